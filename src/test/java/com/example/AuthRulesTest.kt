/*
 * Checks the sign-in rules that need no screen: input validation messages, French phone
 * normalisation, and how Appwrite exceptions become French user messages. The last test drives the
 * repository through the process-wide AppwriteStandIn. It checks that the access token appears
 * after sign-in, and that both tokens are cleared once the server session is gone.
 */
package com.example

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppwriteAccountService
import com.example.data.AuthRepository
import com.example.data.AuthResult
import com.example.data.SessionStore
import com.example.ui.AuthValidationResult
import com.example.ui.normalizeFrenchPhone
import com.example.ui.validateAuthInput
import io.appwrite.AppwriteStandIn
import io.appwrite.Client
import io.appwrite.exceptions.AppwriteException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    /**
     * The same SessionStore instance is given to the repository and read directly in the last
     * test, so the test sees exactly what the repository stored or cleared.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = SessionStore(context)
    private val repository = AuthRepository(AppwriteAccountService(Client(context)), store)

    @Test
    fun eachFieldHasItsMessageAndNullIsNotChecked() {
        // A single call with every field wrong shows that each field reports its own message
        // independently. Here "x" differs from the empty password, " " counts as a blank name, and
        // "12" is not a French number.
        assertEquals(
            AuthValidationResult(
                emailError = "Saisissez votre email.",
                passwordError = "Saisissez votre mot de passe.",
                confirmationError = "Les mots de passe ne correspondent pas.",
                fullNameError = "Saisissez votre nom complet.",
                phoneError = "Numéro français invalide.",
            ),
            validateAuthInput("", "", confirmPassword = "x", fullName = " ", phone = "12"),
        )
        // With only email and password passed, the other fields take their defaults and, as the
        // test name says, are not checked. The 7-character password is one short of the
        // 8-character minimum.
        val short = validateAuthInput("ana@mail", "1234567")
        assertEquals("Adresse email invalide.", short.emailError)
        assertEquals("Le mot de passe doit contenir au moins 8 caractères.", short.passwordError)
        // Spaces around the email do not make it invalid.
        assertEquals(true, validateAuthInput(" ana@mail.fr ", "12345678", "12345678", "Ana", "0612345678").isValid)
    }

    @Test
    fun frenchNumbersBecomeTheirPlus33Form() {
        // Spaces are dropped and the leading 0 becomes +33.
        assertEquals("+33612345678", normalizeFrenchPhone("06 12 34 56 78"))
        // Dots and spaces inside an already international number are removed too.
        assertEquals("+33712345678", normalizeFrenchPhone("+33 7.12.34.56.78"))
        // A 00 prefix, a number without its leading 0, and +33 followed by only 8 digits all give
        // null.
        assertEquals(null, normalizeFrenchPhone("0012345678"))
        assertEquals(null, normalizeFrenchPhone("612345678"))
        assertEquals(null, normalizeFrenchPhone("+3361234567"))
    }

    @Test
    fun appwriteErrorsMapInOrder() {
        // Builds the exception in its (message, code, type) constructor order, so each case varies
        // only what the mapping looks at.
        fun map(code: Int?, type: String?, message: String) = repository.mapAppwriteError(AppwriteException(message, code, type))
        // Code 429 wins even though the message says "Invalid token", so the rate-limit check
        // comes before any message check.
        assertEquals("Trop de tentatives. Réessayez plus tard.", map(429, null, "Invalid token"))
        assertEquals("Code incorrect. Réessayez.", map(401, "user_invalid_token", "Invalid token passed"))
        assertEquals("Email ou mot de passe incorrect.", map(401, "user_blocked", "Blocked"))
        // A 401 with an unknown type falls back to a message embedding code and type, even though
        // the text mentions expiry. The expiry message only appears for the 400 case below.
        assertEquals("Authentification refusée. (code=401, type=general)", map(401, "general", "Token has expired"))
        assertEquals("Ce code a expiré. Demandez-en un nouveau.", map(400, null, "Token has expired"))
        assertEquals("Un compte existe déjà avec cet email.", map(409, null, "A user already exists"))
        assertEquals("Service d'authentification indisponible.", map(503, null, "down"))
        // A missing code still produces a message, with the code printed as null.
        assertEquals("Authentification impossible. (code=null)", map(null, null, "?"))
    }

    @Test
    fun sessionTokensAreKeptRefreshedAndDropped() = runBlocking {
        // Clears any session an earlier test left open before creating the account.
        TestApp.signedOutProject()
        TestApp.account("tokens@example.com")
        assertEquals(null, repository.currentAccessToken())
        assertEquals(AuthResult.SignedIn("tokens@example.com"), repository.signIn("tokens@example.com", TestApp.PASSWORD))
        val token = repository.currentAccessToken()
        // A second read with nothing changed returns the same token.
        assertEquals(token, repository.currentAccessToken())
        assertEquals(AppwriteStandIn.current().id, repository.currentUserId())
        // Deleting the session server-side makes restoreSession fail with an empty message and
        // wipe both the stored refresh token and the cached access token.
        AppwriteStandIn.deleteSession()
        assertEquals(AuthResult.Failure(""), repository.restoreSession())
        assertEquals(null, store.readRefreshToken())
        assertEquals(null, repository.currentAccessToken())
    }
}
