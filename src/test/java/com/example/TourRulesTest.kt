/*
 * Pins two tour rules: nearest-neighbour ordering from a start point, and grouping of stops by
 * address.
 */
package com.example

import com.example.data.Stop
import com.example.ui.orderNearestNeighbour
import com.example.ui.stopGroups
import org.junit.Assert.assertEquals
import org.junit.Test

class TourRulesTest {
    private fun stop(number: Int, address: String = "rue $number", at: Pair<Double, Double>? = null) =
        Stop(number, "R$number", address, "", latitude = at?.first, longitude = at?.second)

    @Test
    fun eachNextStopIsTheNearestToTheLastOne() {
        val ordered = orderNearestNeighbour(
            0.0 to 0.0,
            listOf(stop(1, at = 0.0 to 3.0), stop(2), stop(3, at = 0.0 to 1.0), stop(4, at = 0.0 to -1.5), stop(5)),
        )
        // Trace from (0,0): stop 3 is 1.0 away; from stop 3, stop 1 (2.0) beats stop 4 (2.5); then
        // stop 4; stops 2 and 5 have no coordinates and come last, as given.
        assertEquals(listOf(3, 1, 4, 2, 5), ordered.map { it.number })
    }

    @Test
    fun groupsFollowTheTourByAddress() {
        val groups = stopGroups(listOf(stop(1, "rue A"), stop(2, "rue B"), stop(3, " Rue A "), stop(4, "rue C")))
        // " Rue A " joins stop 1's group, so case and outer spaces are ignored, and groups keep
        // the order in which each address first appears.
        assertEquals(listOf(listOf(1, 3), listOf(2), listOf(4)), groups.map { group -> group.map { it.number } })
    }
}
