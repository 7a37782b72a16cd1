/*
 * Handles Appwrite account authentication: email/password sign-in, email-code sign-up, Google
 * OAuth completion, profile completion and sign-out, each turning service calls and exceptions
 * into an AuthResult with a French message for the user. Successful paths share one sequence: read
 * the account with get(), mint a JWT with createJWT(), copy token, id and email into volatile
 * in-memory fields through storeSession, and usually persist the account id with
 * SessionStore.saveRefreshToken. Sign-up takes two calls: signUp keeps password, name and phone in
 * memory and saves the code's user id, then verifySignupOtp reads that id back, opens the session
 * and applies the kept values. CancellationException is rethrown everywhere, so coroutine
 * cancellation is never reported as a failed result.
 */
package com.example.data

import io.appwrite.ID
import io.appwrite.exceptions.AppwriteException
import java.util.concurrent.CancellationException

/**
 * All state apart from what SessionStore persists lives in this instance's fields and is lost with
 * it.
 */
class AuthRepository(
    private val accountService: AppwriteAccountService,
    private val sessionStore: SessionStore,
) {
    // JWT tokens are kept in memory only — they expire after 15 minutes and are never persisted
    @Volatile private var _accessToken: String? = null
    /**
     * Epoch milliseconds after which the token counts as stale; 0 while signed out, set to now
     * plus JWT_TTL_MS on every store or refresh.
     */
    @Volatile private var _accessTokenExpiry: Long = 0L

    // Returns a fresh JWT, silently refreshing it from Appwrite if it expires within REFRESH_MARGIN_MS
    suspend fun currentAccessToken(): String? {
        // With no cached token no refresh is attempted, so a signed-out caller gets null without a
        // network call.
        val cached = _accessToken ?: return null
        // Example: a token stored at t = 1,000,000 ms expires at 1,900,000; the cached value is
        // returned until t reaches 1,840,000, after which a refresh is tried.
        if (System.currentTimeMillis() < _accessTokenExpiry - REFRESH_MARGIN_MS) return cached
        // If the refresh fails, the old value is returned even when it is past its expiry, and the
        // expiry is not advanced, so the next call tries again.
        return try {
            val jwt = accountService.createJWT()
            _accessToken = jwt.jwt
            // The expiry is computed locally from JWT_TTL_MS, not read from the token.
            _accessTokenExpiry = System.currentTimeMillis() + JWT_TTL_MS
            jwt.jwt
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            cached // keep the cached token when the refresh fails
        }
    }

    /**
     * Set only by storeSession; null before any successful sign-in or restore and after
     * clearSession.
     */
    fun currentUserId(): String? = _userId

    @Volatile private var _userId: String? = null
    @Volatile private var _email: String? = null
    @Volatile private var _fullName: String? = null
    @Volatile private var _phone: String? = null
    /**
     * Kept between signUp and verifySignupOtp and never persisted; after a process restart
     * verification only opens the session and applies none of them.
     */
    @Volatile private var pendingSignupPassword: String? = null
    @Volatile private var pendingSignupName: String? = null
    @Volatile private var pendingSignupPhone: String? = null

    // Reads the stored refresh token (= userId), then fetches a fresh JWT to hydrate in-memory state.
    suspend fun restoreSession(): AuthResult {
        // The stored value only decides whether a restore is tried; it is not compared with the id
        // that get() returns.
        val userId = sessionStore.readRefreshToken()
        // An empty message marks the case where there is nothing to restore.
        if (userId.isNullOrBlank()) return AuthResult.Failure("")
        return try {
            val account = accountService.get()
            val jwt = accountService.createJWT()
            storeSession(jwt.jwt, account.id, account.email)
            AuthResult.SignedIn(account.email)
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            sessionStore.clear()
            clearSession()
            AuthResult.Failure("")
        } catch (e: Exception) {
            AuthResult.Failure("Restauration de session impossible. Vérifiez votre réseau.")
        }
    }

    suspend fun completeOAuthSession(): AuthResult {
        return try {
            val loggedUser = accountService.get()
            val jwt = accountService.createJWT()
            storeSession(jwt.jwt, loggedUser.id, loggedUser.email)
            // Persisting the id lets restoreSession attempt a restore on the next launch.
            sessionStore.saveRefreshToken(loggedUser.id)
            AuthResult.SignedIn(loggedUser.email)
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            sessionStore.clear()
            clearSession()
            when {
                e.code == 401 ->
                    AuthResult.Failure("La session Google n'a pas été créée. Réessayez.")
                else -> AuthResult.Failure("Finalisation Google impossible. (code=${e.code ?: "inconnu"})")
            }
        } catch (_: Exception) {
            AuthResult.Failure("Finalisation Google impossible. Vérifiez votre réseau.")
        }
    }

    suspend fun signIn(email: String, password: String): AuthResult {
        // Only the email is trimmed; the password is passed unchanged.
        val normalizedEmail = email.trim()
        return try {
            accountService.createEmailPasswordSession(normalizedEmail, password)
            val loggedUser = accountService.get()
            val jwt = accountService.createJWT()
            storeSession(jwt.jwt, loggedUser.id, loggedUser.email)
            sessionStore.saveRefreshToken(loggedUser.id)
            AuthResult.SignedIn(loggedUser.email)
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            // An already active session is reused when it belongs to the same email instead of
            // being reported as an error.
            if (e.type == SESSION_ALREADY_EXISTS_TYPE) {
                recoverExistingSession(normalizedEmail)
            } else {
                AuthResult.Failure(mapAppwriteError(e))
            }
        } catch (_: Exception) {
            AuthResult.Failure("Connexion impossible. Vérifiez votre réseau.")
        }
    }

    suspend fun signUp(email: String, password: String, fullName: String, phone: String): AuthResult {
        // Stored before the request so verifySignupOtp can apply them once the session exists; a
        // failed request clears them right away.
        pendingSignupPassword = password
        pendingSignupName = fullName.trim()
        pendingSignupPhone = phone.trim()
        val result = requestEmailToken(email.trim(), "Inscription impossible. Vérifiez votre réseau.")
        if (result is AuthResult.Failure) clearPendingSignup()
        return result
    }

    suspend fun verifySignupOtp(email: String, token: String): AuthResult {
        val normalizedEmail = email.trim()
        val normalizedOtp = token.trim()
        return try {
            // This is the user id saved by requestEmailToken; the return inside the elvis leaves
            // the function with OtpRequired, keeping the caller on the code step.
            val userId = sessionStore.readRefreshToken()
                ?: return AuthResult.OtpRequired(normalizedEmail, "Session expirée. Recommencez.")
            accountService.createSession(userId, normalizedOtp)
            // Name and phone are applied only when a password is pending, and updatePhone is given
            // that password. If any of these calls throws, clearPendingSignup is skipped and the
            // kept values remain for another attempt.
            pendingSignupPassword?.let { pwd ->
                accountService.updatePassword(pwd)
                pendingSignupName?.let { accountService.updateName(it) }
                pendingSignupPhone?.let { accountService.updatePhone(it, pwd) }
            }
            clearPendingSignup()
            val loggedUser = accountService.get()
            val jwt = accountService.createJWT()
            storeSession(jwt.jwt, loggedUser.id, loggedUser.email)
            sessionStore.saveRefreshToken(loggedUser.id)
            AuthResult.SignedIn(loggedUser.email)
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            // Errors give OtpRequired instead of Failure, so the caller stays on the verification
            // step with the mapped message.
            AuthResult.OtpRequired(normalizedEmail, mapAppwriteError(e))
        } catch (_: Exception) {
            AuthResult.OtpRequired(normalizedEmail, "Vérification impossible. Vérifiez votre réseau.")
        }
    }

    fun cancelPendingSignup() {
        clearPendingSignup()
        // Also clears the persisted store, which holds the user id saved by requestEmailToken.
        sessionStore.clear()
    }

    /**
     * Uses the same path as signUp and overwrites the stored user id with the one from the new
     * token; kept sign-up values are left untouched.
     */
    suspend fun resendSignupOtp(email: String): AuthResult =
        requestEmailToken(
            email.trim(),
            "Renvoi impossible. Vérifiez votre réseau.",
            "Nouveau code envoyé.",
        )

    suspend fun signOut(): AuthResult = clearRemoteSession(reportFailure = true)

    // Clears the current session before an OAuth sign-in.
    suspend fun prepareOAuthSignIn(): AuthResult = clearRemoteSession(reportFailure = false)

    /**
     * reportFailure only changes the wording of error messages. The finally block runs on success,
     * error and cancellation alike, so local state is always cleared even when the remote delete
     * fails.
     */
    private suspend fun clearRemoteSession(reportFailure: Boolean): AuthResult {
        return try {
            accountService.deleteSession(CURRENT_SESSION_ID)
            // A 401 or 404 below gives this same result, so callers cannot tell a deleted session
            // from one that was already gone.
            AuthResult.Failure("") // treat as clean state
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            // 401 and 404 are handled like success.
            if (e.code == 401 || e.code == 404) {
                AuthResult.Failure("")
            } else {
                AuthResult.Failure(
                    if (reportFailure) {
                        "Déconnexion distante impossible. (code=${e.code})"
                    } else {
                        "Impossible de fermer la session précédente. Réessayez. (code=${e.code})"
                    },
                )
            }
        } catch (_: Exception) {
            AuthResult.Failure(
                if (reportFailure) {
                    "Déconnexion distante impossible. Vérifiez votre réseau."
                } else {
                    "Impossible de fermer la session précédente. Vérifiez votre réseau."
                },
            )
        } finally {
            sessionStore.clear()
            clearSession()
        }
    }

    /**
     * Returns SignedIn when both name and phone are present, otherwise ProfileCompletion flagging
     * what is missing; it also refreshes the JWT and is one of two paths that fill _fullName and
     * _phone.
     */
    suspend fun needsProfileCompletion(): AuthResult {
        return try {
            val account = accountService.get()
            val name = account.name.takeIf { it.isNotBlank() }
            // Falls back to the phone preference because completeProfile stores it there. Example:
            // blank account phone with preference "12345" gives "12345"; both blank gives null and
            // sets the missing-phone flag.
            val phone = account.phone.takeIf { it.isNotBlank() }
                ?: account.prefs.data[PHONE_PREF_KEY]?.toString()?.takeIf { it.isNotBlank() }
            val jwt = accountService.createJWT()
            storeSession(jwt.jwt, account.id, account.email, name, phone)
            if (name != null && phone != null) {
                AuthResult.SignedIn(account.email)
            } else {
                AuthResult.ProfileCompletion(account.email, name == null, phone == null)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            // 401 and 404 give an empty message, the same as an empty restore.
            if (e.code == 401 || e.code == 404) {
                AuthResult.Failure("")
            } else {
                AuthResult.Failure("Vérification du profil impossible. (code=${e.code})")
            }
        } catch (_: Exception) {
            AuthResult.Failure("Vérification du profil impossible. Vérifiez votre réseau.")
        }
    }

    suspend fun completeProfile(fullName: String, phone: String): AuthResult {
        return try {
            val name = fullName.trim()
            val phoneNumber = phone.trim()
            // Blank inputs skip their update, so empty fields just re-read the account and can
            // return ProfileCompletion again.
            if (name.isNotBlank()) accountService.updateName(name)
            if (phoneNumber.isNotBlank()) {
                // Saved as a preference rather than through updatePhone, which takes a password
                // that this path does not have.
                accountService.updatePrefs(mapOf(PHONE_PREF_KEY to phoneNumber))
            }
            // The account is read again so the result reflects what the server holds, not the
            // inputs.
            val account = accountService.get()
            val finalName = account.name.takeIf { it.isNotBlank() }
            val finalPhone = account.phone.takeIf { it.isNotBlank() }
                ?: account.prefs.data[PHONE_PREF_KEY]?.toString()?.takeIf { it.isNotBlank() }
            val jwt = accountService.createJWT()
            storeSession(jwt.jwt, account.id, account.email, finalName, finalPhone)
            if (finalName != null && finalPhone != null) {
                AuthResult.SignedIn(account.email)
            } else {
                AuthResult.ProfileCompletion(account.email, finalName == null, finalPhone == null)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            AuthResult.Failure("Mise à jour du profil impossible. (code=${e.code})")
        } catch (_: Exception) {
            AuthResult.Failure("Mise à jour du profil impossible. Vérifiez votre réseau.")
        }
    }

    /**
     * These stay null after sign-in, restore, OAuth or code verification, because those paths call
     * storeSession without name or phone.
     */
    fun currentFullName(): String? = _fullName
    fun currentPhone(): String? = _phone

    // Reuses the already active session if it belongs to the expected email
    private suspend fun recoverExistingSession(expectedEmail: String): AuthResult {
        return try {
            val account = accountService.get()
            // Compared without regard to case; a session for another email is left in place and
            // reported.
            if (account.email.equals(expectedEmail, ignoreCase = true)) {
                val jwt = accountService.createJWT()
                storeSession(jwt.jwt, account.id, account.email)
                sessionStore.saveRefreshToken(account.id)
                AuthResult.SignedIn(account.email)
            } else {
                AuthResult.Failure("Une autre session est déjà active. Déconnectez-la puis réessayez.")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            AuthResult.Failure(mapAppwriteError(e))
        } catch (_: Exception) {
            AuthResult.Failure("Récupération de session impossible. Vérifiez votre réseau.")
        }
    }

    private suspend fun requestEmailToken(
        email: String,
        networkFallbackMessage: String,
        successMessage: String = "Code envoyé. Consultez votre email.",
    ): AuthResult {
        return try {
            // ID.unique() requests a new user id, but token.userId is what gets saved, and
            // verifySignupOtp later passes it to createSession.
            val token = accountService.createEmailToken(ID.unique(), email)
            sessionStore.saveRefreshToken(token.userId)
            AuthResult.OtpRequired(email, successMessage)
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppwriteException) {
            AuthResult.Failure(mapAppwriteError(e))
        } catch (_: Exception) {
            AuthResult.Failure(networkFallbackMessage)
        }
    }

    /**
     * Overwrites every in-memory field together; omitted name and phone reset to null instead of
     * keeping earlier values.
     */
    private fun storeSession(jwt: String, userId: String, email: String, fullName: String? = null, phone: String? = null) {
        _accessToken = jwt
        _accessTokenExpiry = System.currentTimeMillis() + JWT_TTL_MS
        _userId = userId
        _email = email
        _fullName = fullName
        _phone = phone
    }

    private fun clearSession() {
        _accessToken = null
        _accessTokenExpiry = 0L
        _userId = null
        _email = null
        _fullName = null
        _phone = null
        // Also drops any kept sign-up password, name and phone.
        clearPendingSignup()
    }

    private fun clearPendingSignup() {
        pendingSignupPassword = null
        pendingSignupName = null
        pendingSignupPhone = null
    }

    /**
     * The first matching branch wins. Example: code 401 with message "Invalid token" yields the
     * wrong-code text before the 401 checks; code 401 with a message containing "expired" yields
     * the refused-authentication text, because the 401 branches come before the expiry check.
     */
    internal fun mapAppwriteError(e: AppwriteException): String {
        // Substring checks run on the lowercased message, so they ignore case; a null message
        // becomes empty and matches none.
        val message = e.message.orEmpty().lowercase()
        return when {
            e.code == 429 -> "Trop de tentatives. Réessayez plus tard."

            message.contains("invalid token") || message.contains("invalid secret") ->
                "Code incorrect. Réessayez."

            e.code == 401 && e.type in CREDENTIAL_ERROR_TYPES ->
                "Email ou mot de passe incorrect."

            e.code == 401 ->
                "Authentification refusée. (code=401, type=${e.type ?: "inconnu"})"

            message.contains("token has expired") || message.contains("expired") ->
                "Ce code a expiré. Demandez-en un nouveau."

            message.contains("user already exists") ->
                "Un compte existe déjà avec cet email."

            // A null code skips this branch and falls to the generic message, which then shows
            // code=null.
            e.code != null && e.code!! >= 500 ->
                "Service d'authentification indisponible."

            else -> "Authentification impossible. (code=${e.code})"
        }
    }

    private companion object {
        const val SESSION_ALREADY_EXISTS_TYPE = "user_session_already_exists"
        /**
         * Passed to deleteSession to target the session in use instead of a specific session id.
         */
        const val CURRENT_SESSION_ID = "current"
        const val JWT_TTL_MS = 15 * 60 * 1000L   // access token lifetime: 15 minutes
        /**
         * Together with JWT_TTL_MS, a token is reused for 14 minutes before a refresh is tried.
         */
        const val REFRESH_MARGIN_MS = 60 * 1000L  // refresh when < 1 min remains
        const val PHONE_PREF_KEY = "phone"
        /**
         * Only these types map a 401 to the wrong-credentials message; any other 401 shows its
         * code and type.
         */
        val CREDENTIAL_ERROR_TYPES = setOf(
            "user_invalid_credentials",
            "user_blocked",
        )
    }
}
