// Stand-in for io.appwrite.services.Account of the Appwrite Android SDK, on the in-memory project
// of AppwriteStandIn.
package io.appwrite.services

import android.app.Activity
import io.appwrite.AppwriteStandIn
import io.appwrite.Client
import io.appwrite.enums.OAuthProvider
import io.appwrite.models.Jwt
import io.appwrite.models.Session
import io.appwrite.models.Token
import io.appwrite.models.User

class Account(private val client: Client) {
    suspend fun get(): User<Map<String, Any>> = AppwriteStandIn.current().toUser()

    suspend fun createJWT(): Jwt {
        AppwriteStandIn.current()
        // Unlike the SDK, whose JWT is a signed three-part token, this stub returns 48 random hex
        // characters.
        return Jwt(AppwriteStandIn.newJwt())
    }

    suspend fun createEmailToken(userId: String, email: String): Token = Token(AppwriteStandIn.createEmailToken(userId, email))

    suspend fun createSession(userId: String, secret: String): Session {
        AppwriteStandIn.pendingAnswer?.await()
        AppwriteStandIn.createSession(userId, secret)
        return Session(userId)
    }

    suspend fun createEmailPasswordSession(email: String, password: String): Session {
        AppwriteStandIn.createEmailPasswordSession(email, password)
        return Session(AppwriteStandIn.current().id)
    }

    /** The Google screen is another program: the stand-in signs in AppwriteStandIn.googleEmail. */
    suspend fun createOAuth2Session(activity: Activity, provider: OAuthProvider) {
        AppwriteStandIn.signInWithGoogle()
    }

    /**
     * sessionId is ignored here: the current session always ends, whereas the SDK deletes the
     * session with that id.
     */
    suspend fun deleteSession(sessionId: String): Any = AppwriteStandIn.deleteSession()

    suspend fun updatePassword(password: String): User<Map<String, Any>> =
        AppwriteStandIn.current().apply { this.password = password }.toUser()

    suspend fun updateName(name: String): User<Map<String, Any>> = AppwriteStandIn.current().apply { this.name = name }.toUser()

    suspend fun updatePhone(phone: String, password: String): User<Map<String, Any>> {
        val account = AppwriteStandIn.current()
        if (account.password != password) {
            throw io.appwrite.exceptions.AppwriteException("Invalid credentials.", 401, "user_invalid_credentials")
        }
        return account.apply { this.phone = phone }.toUser()
    }

    suspend fun updatePrefs(prefs: Map<String, Any>): User<Map<String, Any>> =
        AppwriteStandIn.current().apply { this.prefs = prefs }.toUser()
}
