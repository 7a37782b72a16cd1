/*
 * Rules of TelemetryClient at the unit level: an event is delivered only with consent and a
 * session at tracking time, feedback fails at once without a session, and a failed send stays
 * queued for the next flush. TelemetryClient is called statically, so its state carries between
 * tests, and each test sets consent and session itself.
 */
package com.example

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.TelemetryClient
import io.appwrite.AppwriteStandIn
import io.appwrite.Client
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TelemetryRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val client = Client(context)

    /** Events of [event] delivered so far, after the flush running in the background has had its time. */
    private fun delivered(event: String): Int {
        TelemetryClient.flush()
        Thread.sleep(500)
        // Counts bodies containing the quoted event name, so one event name cannot match inside
        // another.
        return synchronized(AppwriteStandIn) { AppwriteStandIn.executions.toList() }.count { "\"$event\"" in it.second }
    }

    @Test
    fun eventsNeedConsentAndASession() {
        TelemetryClient.initAppwrite(client, "gofo-events", "gofo-events")
        TelemetryClient.onSessionChanged("rules-user")
        // Tracked before consent: dropped.
        TelemetryClient.track(context, "before_consent")
        TelemetryClient.grantConsent(context)
        TelemetryClient.onSessionChanged(null)
        // Tracked with no session: dropped.
        TelemetryClient.track(context, "without_session")
        TelemetryClient.onSessionChanged("rules-user")
        TelemetryClient.track(context, "denied_later")
        // Denying consent before the flush means even the event tracked with consent and session
        // is not delivered.
        TelemetryClient.denyConsent(context)
        assertEquals(0, delivered("before_consent") + delivered("without_session") + delivered("denied_later"))
    }

    @Test
    fun feedbackWithoutSessionFails() {
        TelemetryClient.grantConsent(context)
        TelemetryClient.onSessionChanged(null)
        var result: Boolean? = null
        // The result is read right after the call without waiting, so the callback fires before
        // sendFeedback returns.
        TelemetryClient.sendFeedback(context, "Bonjour", "other") { result = it }
        assertEquals(false, result)
    }

    @Test
    fun failedSendIsKeptForTheNextFlush() {
        TelemetryClient.grantConsent(context)
        TelemetryClient.onSessionChanged("rules-user")
        // An unknown function makes the send fail. Pointing back at the right function lets the
        // next flush deliver the same event exactly once.
        TelemetryClient.initAppwrite(client, "no-such-function", "gofo-events")
        TelemetryClient.track(context, "kept_event")
        assertEquals(0, delivered("kept_event"))
        TelemetryClient.initAppwrite(client, "gofo-events", "gofo-events")
        assertEquals(1, delivered("kept_event"))
    }
}
