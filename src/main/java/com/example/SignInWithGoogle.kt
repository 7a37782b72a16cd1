/*
 * Starts a Google OAuth2 session through Appwrite's Account service and reports the outcome to the
 * activity's auth view model. The repository prepares the sign-in first. A successful session
 * calls completeOAuthSignIn, and each failure is turned into a French message for failOAuthSignIn.
 */
package com.example

import android.util.Log

import com.example.data.AuthRepository
import com.example.data.AuthResult

import io.appwrite.Client
import io.appwrite.enums.OAuthProvider
import io.appwrite.exceptions.AppwriteException
import io.appwrite.services.Account

import java.util.concurrent.CancellationException

/** Google OAuth2 session. */
suspend fun signInWithGoogle(
    repository: AuthRepository,
    activity: MainActivity,
    client: Client,
) {
    try {
        val prepared = repository.prepareOAuthSignIn()
        when (prepared) {
            is AuthResult.Success -> Unit
            is AuthResult.Failure -> if (prepared.message.isNotBlank()) {
                activity.authViewModel.failOAuthSignIn(prepared.message)
                return
            }
        }

        Account(client).createOAuth2Session(
            activity = activity,
            provider = OAuthProvider.GOOGLE,
        )
        activity.authViewModel.completeOAuthSignIn()
    } catch (error: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being reported as a failed
        // sign-in.
        throw error
    } catch (error: AppwriteException) {
        Log.w("GofoAuth", "Google OAuth failed: code=${error.code}, type=${error.type}")
        activity.authViewModel.failOAuthSignIn(
            when (error.code) {
                401 -> "Connexion Google refusée. Réessayez."
                else -> "Connexion Google impossible. (code=${error.code ?: "inconnu"})"
            },
        )
    } catch (error: Exception) {
        Log.w("GofoAuth", "Google OAuth failed", error)
        activity.authViewModel.failOAuthSignIn(
            if (error.message?.contains("cancel", ignoreCase = true) == true) {
                "Connexion Google annulée."
            } else {
                "Connexion Google impossible. Vérifiez votre réseau."
            },
        )
    }
}
