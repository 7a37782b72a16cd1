/*
 * Journeys checking that usage events and feedback reach the "gofo-events" function only after
 * consent, keyed by a hashed user id. Delivered calls are read from AppwriteStandIn.executions,
 * then filtered to that function and to the hash of the signed-in account.
 */
package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.TestApp.click
import com.example.TestApp.pasteTour
import com.example.TestApp.signedInApp
import com.example.TestApp.type
import com.example.TestApp.waitFor
import com.example.data.TelemetryClient
import io.appwrite.AppwriteStandIn
import java.security.MessageDigest
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TelemetryJourneyTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * First 16 hex characters (8 bytes) of the SHA-256 of the account id, matching the user_id
     * length the app is expected to send.
     */
    private fun hashOf(email: String) = MessageDigest.getInstance("SHA-256")
        .digest(AppwriteStandIn.accountByEmail(email)!!.id.toByteArray())
        .joinToString("") { "%02x".format(it) }.take(16)

    /**
     * Copies the executions under the AppwriteStandIn lock because background sends append to
     * them. Each entry pairs a function id with a JSON body.
     */
    private fun eventsOf(email: String) = synchronized(AppwriteStandIn) { AppwriteStandIn.executions.toList() }
        .filter { it.first == "gofo-events" }.map { JSONObject(it.second) }
        .filter { it.optString("user_id") == hashOf(email) }

    @Test
    fun consentedEventsAreFlushedWithTheHashedUser() {
        val scenario = compose.signedInApp("stats@example.com", consent = true)
        compose.pasteTour()
        TelemetryClient.flush()
        // Polls because the flush completes in the background.
        compose.waitFor { eventsOf("stats@example.com").any { it.getString("event") == "stops_imported" } }
        val event = eventsOf("stats@example.com").first { it.getString("event") == "stops_imported" }
        check(event.getString("user_id").length == 16)
        // The pasted tour has 3 packages.
        check(event.getJSONObject("properties").getInt("count") == 3)
        // After the activity is recreated the consent dialog is not shown again, so the earlier
        // answer is remembered.
        scenario.recreate()
        compose.waitForIdle()
        check(compose.onAllNodesWithText("Statistiques d’utilisation").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun declinedTelemetrySendsNothing() {
        compose.signedInApp("private@example.com", consent = false)
        compose.pasteTour()
        TelemetryClient.flush()
        // There is no event to wait for, so a fixed pause gives any background flush time to run
        // before asserting that nothing was sent.
        Thread.sleep(300)
        compose.waitForIdle()
        check(eventsOf("private@example.com").isEmpty())
    }

    private fun sendFeedback() {
        compose.onNodeWithContentDescription("Envoyer un avis").performClick()
        compose.waitForIdle()
        compose.click("Suggestion")
        compose.type("Message", "Le tri par quartier serait utile.")
        compose.click("Envoyer")
    }

    @Test
    fun feedbackIsSentOnlyWithConsent() {
        compose.signedInApp("talk@example.com", consent = true)
        sendFeedback()
        compose.waitFor { compose.onAllNodesWithText("Merci, votre avis a été envoyé.").fetchSemanticsNodes().isNotEmpty() }
        // single also proves exactly one feedback event was sent.
        val sent = eventsOf("talk@example.com").single { it.getString("type") == "feedback" }
        check(sent.getString("category") == "suggestion" && sent.getString("message") == "Le tri par quartier serait utile.")

        // Withdrawing consent makes the same feedback fail with an error message.
        TelemetryClient.denyConsent(ApplicationProvider.getApplicationContext())
        sendFeedback()
        compose.waitFor { compose.onAllNodesWithText("Envoi de l’avis impossible.").fetchSemanticsNodes().isNotEmpty() }
    }
}
