/*
 * Unit tests for the import rules: how GofoTextParser splits text into numbered packages, and
 * which blocks it rejects or counts as duplicates. Also covered: how GofoViewModel keeps numbers
 * and codes unique against an existing tour, and how the accessibility setting string is matched.
 */
package com.example

import androidx.test.core.app.ApplicationProvider
import com.example.accessibility.AccessibilityServiceState
import com.example.data.Stop
import com.example.network.GofoTextParser
import com.example.network.ParsedStop
import com.example.ui.GofoViewModel
import io.appwrite.Client
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImportRulesTest {
    @Test
    fun numberLinesAndEmptyLinesStartPackages() {
        // "#4" numbers the first block. The un-numbered "2 rue B, Nice" block takes startIndex 20,
        // and "N° 9" numbers the last. The line before the address becomes the name, and
        // AB12345678 becomes the tracking code.
        val result = GofoTextParser.parse("#4\n\nA. Martin\n1 rue A, Lyon\nAB12345678\n\n2 rue B, Nice\n\nN° 9\n3 rue C", startIndex = 20)
        assertEquals(
            listOf(
                ParsedStop(4, null, "1 rue A, Lyon", "A. Martin", "AB12345678"),
                ParsedStop(20, null, "2 rue B, Nice", null, null),
                ParsedStop(9, null, "3 rue C", null, null),
            ),
            result.stops,
        )
    }

    @Test
    fun trackingCodeIsOneLongTokenHoldingADigit() {
        // "ABCDEFGHIJ" has no digit, so it is read as the name. "GF12345" (7 characters) is too
        // short for a code, and "Rue X 12345678" is not one token, so both join the address with
        // ", ". AB12CD34 (8 characters with digits) is a code.
        val stops = GofoTextParser.parse("1\nABCDEFGHIJ\nGF12345\nRue X 12345678\n2\nrue Y\nAB12CD34", 1).stops
        assertEquals(ParsedStop(1, null, "GF12345, Rue X 12345678", "ABCDEFGHIJ", null), stops[0])
        assertEquals("AB12CD34", stops[1].trackingCode)
    }

    @Test
    fun blocksWithoutAddressAreRejectedAndRepeatsAreDuplicates() {
        // Block 1 has only a code and is rejected. Block 2 is kept. Block 3 has taken number 3 and
        // is a duplicate. Block 4 reuses GF33333333 but is kept, because the duplicate block 3
        // added nothing. The last block repeats number 2 and is a duplicate. That gives kept [2,
        // 4], rejected 1 and duplicate 2.
        val result = GofoTextParser.parse(
            "1\nGF11111111\n2\nrue A\n3\nrue B\nGF33333333\n4\nrue C\nGF33333333\n2\nrue D",
            startIndex = 1,
            takenNumbers = setOf(3),
        )
        assertEquals(listOf(2, 4), result.stops.map { it.originalNumber })
        assertEquals(1, result.rejected)
        assertEquals(2, result.duplicate)
        // A tracking code already in takenCodes also counts as a duplicate.
        assertEquals(1, GofoTextParser.parse("5\nrue E\nGF55555555", 1, takenCodes = setOf("GF55555555")).duplicate)
    }

    @Test
    fun manualAndPastedPackagesKeepNumbersUnique() {
        val viewModel = GofoViewModel(ApplicationProvider.getApplicationContext(), Client(ApplicationProvider.getApplicationContext()))
        val tour = listOf(Stop(7, "A", "rue A, Lyon", "GF77777777"))
        assertEquals(tour[0], viewModel.getStopByNumber(tour, 7))
        assertEquals(null, viewModel.getStopByNumber(tour, 8))
        // Against a tour holding number 7 and GF77777777, block 7 clashes on number and block 8 on
        // code, so only block 9 is added and 1 is returned. The stops then hold the old 7 followed
        // by the new 9, whose city "Nice" comes from its address.
        assertEquals(1, viewModel.importFromText("7\nrue B\n8\nrue C, Paris\nGF77777777\n9\nB. Roy\nrue D, Nice", 2, tour))
        assertEquals(listOf(7, 9), viewModel.stops.value.map { it.number })
        assertEquals("Nice", viewModel.stops.value[1].city)
    }

    @Test
    fun serviceIsEnabledOnlyWhenSettingsListIt() {
        val service = "com.example/com.example.accessibility.GofoScraperService"
        // A missing setting means disabled.
        assertEquals(false, AccessibilityServiceState.isEnabledSetting(null, "com.example"))
        // The setting is a colon-separated list, and a match in any position counts.
        assertEquals(true, AccessibilityServiceState.isEnabledSetting("a.b/.C:$service", "com.example"))
        // The short ".Class" form relative to the package is accepted.
        assertEquals(true, AccessibilityServiceState.isEnabledSetting("com.example/.accessibility.GofoScraperService", "com.example"))
        // The same entry does not match when a different package name is asked for.
        assertEquals(false, AccessibilityServiceState.isEnabledSetting(service, "com.other"))
    }
}
