// Stand-in for the Appwrite project behind the Appwrite Android SDK (io.appwrite:sdk-for-android),
// which the registry does not serve. One in-memory project, shared by every Client of the process:
// accounts, email codes, the session, JWTs, prefs and function executions.
package io.appwrite

import io.appwrite.exceptions.AppwriteException
import io.appwrite.models.Execution
import io.appwrite.models.User
import java.io.File
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

object AppwriteStandIn {
    class Account(val id: String, val email: String) {
        var password: String? = null
        var name = ""
        var phone = ""
        var prefs: Map<String, Any> = emptyMap()
        fun toUser() = User(id, email, name, phone, io.appwrite.models.Preferences(prefs))
    }

    private val random = SecureRandom()
    private val accounts = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, String>()

    /** Every 6-digit code sent, by email address: what a run reads instead of a mailbox. */
    val outbox = mutableMapOf<String, MutableList<String>>()

    /** The Google account that the OAuth screen signs in with; null ends it as cancelled. */
    @Volatile var googleEmail: String? = null

    /** Set by a test to hold each email-code check pending until it completes, as a slow network does. */
    @Volatile var pendingAnswer: CompletableDeferred<Unit>? = null

    /** Each function execution: its function id and request body. */
    val executions = mutableListOf<Pair<String, String>>()

    @Volatile private var sessionUserId: String? = null

    @Synchronized fun accountByEmail(email: String) = accounts.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    @Synchronized fun createEmailToken(userId: String, email: String): String {
        val account = accountByEmail(email) ?: Account(userId, email).also { accounts[userId] = it }
        val secret = (random.nextInt(900_000) + 100_000).toString()
        tokens[account.id] = secret
        outbox.getOrPut(email) { mutableListOf() }.add(secret)
        return account.id
    }

    @Synchronized fun createSession(userId: String, secret: String) {
        if (tokens[userId] != secret) throw AppwriteException("Invalid token passed in the request.", 401, "user_invalid_token")
        tokens.remove(userId)
        openSession(userId)
    }

    @Synchronized fun createEmailPasswordSession(email: String, password: String) {
        val account = accountByEmail(email)
        if (account?.password == null || account.password != password) {
            throw AppwriteException("Invalid credentials. Please check the email and password.", 401, "user_invalid_credentials")
        }
        openSession(account.id)
    }

    @Synchronized fun signInWithGoogle() {
        val email = googleEmail ?: throw IllegalStateException("User cancelled the login")
        val account = accountByEmail(email) ?: Account(ID.unique(), email).also { accounts[it.id] = it }
        sessionUserId = account.id
    }

    private fun openSession(userId: String) {
        if (sessionUserId != null) {
            throw AppwriteException("Creation of a session is prohibited when a session is active.", 401, "user_session_already_exists")
        }
        sessionUserId = userId
    }

    @Synchronized fun current(): Account = sessionUserId?.let { accounts[it] }
        ?: throw AppwriteException("User (role: guests) missing scopes ([\"account\"])", 401, "general_unauthorized_scope")

    @Synchronized fun deleteSession() {
        current()
        sessionUserId = null
    }

    fun newJwt(): String = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    @Synchronized fun execute(functionId: String, body: String): Execution = when (functionId) {
        "gofo-events" -> Execution(201, "{}")
        "gofo-extract" -> readImage(JSONObject(body).getString("image"))
        else -> throw AppwriteException("Function with the requested ID could not be found.", 404, "function_not_found")
    }.also { executions.add(functionId to body) }

    /** gofo-extract: the text that Debian's tesseract reads from the image. */
    private fun readImage(base64: String): Execution {
        val image = File.createTempFile("gofo-extract", ".png")
        return try {
            image.writeBytes(Base64.getDecoder().decode(base64))
            val process = ProcessBuilder("tesseract", image.path, "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val text = process.inputStream.bufferedReader().readText()
            if (process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0) Execution(200, text) else Execution(500, "")
        } finally {
            image.delete()
        }
    }
}
