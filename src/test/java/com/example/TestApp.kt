package com.example

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import io.appwrite.AppwriteStandIn
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Drives MainActivity as a user would, on the in-memory Appwrite stand-in. */
object TestApp {
    const val PASSWORD = "motdepasse1"

    /** Robolectric freezes on a text field in a dialog when the screen size is set (its issue 8460). */
    const val TALL_SCREEN = "w411dp-h891dp"

    /** Closes a session that an earlier test left open in the process-wide stand-in. */
    fun signedOutProject() {
        runCatching { AppwriteStandIn.deleteSession() }
        AppwriteStandIn.googleEmail = null
    }

    /** An account with a password, a name and a phone, as sign-up leaves it. */
    fun account(email: String, name: String = "Ana Livreur", phone: String = "+33612345678") {
        AppwriteStandIn.createEmailToken(io.appwrite.ID.unique(), email)
        AppwriteStandIn.accountByEmail(email)!!.apply {
            password = PASSWORD
            this.name = name
            this.phone = phone
        }
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    fun ComposeTestRule.signIn(email: String, password: String = PASSWORD) {
        onNodeWithTag("auth_email").performTextReplacement(email)
        onNodeWithTag("auth_password").performTextReplacement(password)
        onNodeWithTag("auth_submit").performClick()
        waitForIdle()
    }

    /** A new account signed in through the form; telemetry [consent] answered in its dialog. */
    fun ComposeTestRule.signedInApp(email: String, consent: Boolean = false): ActivityScenario<MainActivity> {
        signedOutProject()
        account(email)
        val scenario = launch()
        signIn(email)
        onNodeWithText(if (consent) "Accepter" else "Refuser").performClick()
        waitForIdle()
        return scenario
    }

    /** The node, scrolled into view first where it sits in the screen's list. */
    fun ComposeTestRule.visible(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        val found = onAllNodes(matcher).fetchSemanticsNodes()
        when {
            found.isEmpty() -> onNode(hasScrollToIndexAction()).performScrollToNode(matcher)
            hasAnyAncestor(hasScrollAction()).matches(found[0]) -> onNode(matcher).performScrollTo()
        }
        return onNode(matcher)
    }

    fun ComposeTestRule.visible(text: String) = visible(hasText(text))

    fun ComposeTestRule.type(label: String, text: String) =
        visible(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    fun ComposeTestRule.click(text: String) {
        visible(text).performClick()
        waitForIdle()
    }

    fun ComposeTestRule.assertTourHas(count: Int) = visible("$count colis dans la tournée").assertExists()

    /** A tour of three packages, pasted as the courier would. */
    fun ComposeTestRule.pasteTour(text: String = THREE_STOPS) {
        click("Coller une liste")
        type("Texte copié depuis GoFo", text)
        click("Ajouter la liste")
    }

    const val THREE_STOPS = "1\nJean Dupont\n12 rue de la Paix, Paris\nGF11111111\n" +
        "2\nAnne Roy\n3 avenue Foch, Lyon\nGF22222222\n" +
        "3\nMarie Curie\n8 quai Claude Bernard, Lyon\nGF33333333"

    /** Runs the main looper until [condition] holds: for work that the app does off the main thread. */
    fun ComposeTestRule.waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition still false after 60 s" }
            mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        waitForIdle()
    }

    fun ComposeTestRule.activity(scenario: ActivityScenario<MainActivity>): MainActivity {
        lateinit var activity: MainActivity
        scenario.onActivity { activity = it }
        return activity
    }
}
