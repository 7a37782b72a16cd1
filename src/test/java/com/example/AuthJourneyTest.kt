package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.TestApp.account
import com.example.TestApp.launch
import com.example.TestApp.signIn
import com.example.TestApp.signedInApp
import com.example.TestApp.signedOutProject
import com.example.data.SessionStore
import io.appwrite.AppwriteStandIn
import kotlinx.coroutines.CompletableDeferred
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TestApp.TALL_SCREEN)
class AuthJourneyTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun assertSignedIn() {
        compose.waitForIdle()
        compose.onNodeWithText("Arrêts").assertExists()
    }

    @Test
    fun storedSessionIsRestoredAtStart() {
        signedOutProject()
        account("restore@example.com")
        AppwriteStandIn.createEmailPasswordSession("restore@example.com", TestApp.PASSWORD)
        SessionStore(ApplicationProvider.getApplicationContext()).saveRefreshToken(AppwriteStandIn.current().id)
        launch()
        assertSignedIn()
    }

    @Test
    fun signInChecksFieldsAndPassword() {
        signedOutProject()
        account("driver@example.com")
        launch()
        compose.onNodeWithTag("auth_submit").performClick()
        compose.onNodeWithText("Saisissez votre email.").assertExists()
        compose.signIn("driver@example.com", "mauvais-passe")
        compose.onNodeWithText("Email ou mot de passe incorrect.").assertExists()
        compose.signIn("driver@example.com")
        assertSignedIn()
    }

    @Test
    fun signUpAsksForTheEmailCode() {
        signedOutProject()
        val scenario = launch()
        fun signUp() {
            compose.onNodeWithText("Inscription").performClick()
            compose.onNodeWithTag("auth_full_name").performTextReplacement("Léa Martin")
            compose.onNodeWithTag("auth_phone").performTextReplacement("0612345678")
            compose.onNodeWithTag("auth_email").performTextReplacement("new@example.com")
            compose.onNodeWithTag("auth_password").performTextReplacement(TestApp.PASSWORD)
            compose.onNodeWithTag("auth_password_confirmation").performTextReplacement(TestApp.PASSWORD)
            compose.onNodeWithTag("auth_submit").performClick()
            compose.waitForIdle()
        }
        signUp()
        compose.onNodeWithTag("auth_otp_cancel").performClick()
        compose.onNodeWithTag("auth_submit").assertExists()
        // A code check still pending when the sign-up is cancelled signs nobody in.
        signUp()
        AppwriteStandIn.pendingAnswer = CompletableDeferred()
        compose.onNodeWithTag("auth_otp").performTextReplacement(AppwriteStandIn.outbox.getValue("new@example.com").last())
        compose.onNodeWithTag("auth_otp_submit").performClick()
        scenario.onActivity { it.authViewModel.cancelOtpVerification() }
        AppwriteStandIn.pendingAnswer?.complete(Unit)
        AppwriteStandIn.pendingAnswer = null
        compose.waitForIdle()
        compose.onNodeWithTag("auth_submit").assertExists()
        signUp()
        val sent = AppwriteStandIn.outbox.getValue("new@example.com").last()
        compose.onNodeWithTag("auth_otp").performTextReplacement(if (sent == "111111") "222222" else "111111")
        compose.onNodeWithTag("auth_otp_submit").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Code incorrect. Réessayez.").assertExists()
        compose.onNodeWithTag("auth_otp_resend").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Nouveau code envoyé.").assertExists()
        compose.onNodeWithTag("auth_otp").performTextReplacement(AppwriteStandIn.outbox.getValue("new@example.com").last())
        compose.onNodeWithTag("auth_otp_submit").performClick()
        assertSignedIn()
        val account = AppwriteStandIn.accountByEmail("new@example.com")!!
        check(account.name == "Léa Martin" && account.phone == "+33612345678" && account.password == TestApp.PASSWORD)
    }

    @Test
    fun googleSignInUsesTheGoogleAccount() {
        signedOutProject()
        account("google@example.com")
        launch()
        compose.onNodeWithTag("auth_google").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Connexion Google annulée.").assertExists()
        AppwriteStandIn.googleEmail = "google@example.com"
        compose.onNodeWithTag("auth_google").performClick()
        assertSignedIn()
    }

    @Test
    fun missingNameAndPhoneAreAskedAfterSignIn() {
        signedOutProject()
        AppwriteStandIn.googleEmail = "first.time@example.com"
        launch()
        compose.onNodeWithTag("auth_google").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("profile_submit").performClick()
        compose.onNodeWithText("Saisissez votre nom complet.").assertExists()
        compose.onNodeWithTag("profile_fullname").performTextReplacement("Paul Durand")
        compose.onNodeWithTag("profile_phone").performTextReplacement("07 11 22 33 44")
        compose.onNodeWithTag("profile_submit").performClick()
        assertSignedIn()
        check(AppwriteStandIn.accountByEmail("first.time@example.com")!!.name == "Paul Durand")
    }

    @Test
    fun signOutReturnsToTheForm() {
        compose.signedInApp("leaving@example.com")
        compose.onNodeWithContentDescription("Déconnexion").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("auth_submit").assertExists()
        check(SessionStore(ApplicationProvider.getApplicationContext()).readRefreshToken() == null)
    }
}
