/*
 * Shows the sign-in UI by collecting the auth view model's state as Compose state and passing it
 * to AuthGate. Each AuthGate callback forwards to the view model, except Google sign-in, which
 * goes to the activity. authEffect runs again whenever the state changes. Content must be called
 * from within a composition.
 */
package com.example

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.example.ui.AuthGate

/**
 * Résout `uiState` au moment de la composition.
 */
internal class AuthContent(
    private val activity: MainActivity,
) {
    @Composable
    fun Content() {
        val authUiState by activity.authViewModel.uiState.collectAsState()
        // Keyed on the state, so each new state value cancels the running effect and starts it
        // again. A recomposition that brings an equal state does not restart it.
        LaunchedEffect(authUiState) {
            authEffect(activity, authUiState)
        }
        AuthGate(
            state = authUiState,
            onSignIn = activity.authViewModel::signIn,
            onSignUp = activity.authViewModel::signUp,
            onSignInWithGoogle = activity::onGoogleSignIn,
            onVerifyOtp = activity.authViewModel::verifySignupOtp,
            onResendOtp = activity.authViewModel::resendSignupOtp,
            onCancelOtp = activity.authViewModel::cancelOtpVerification,
            onCompleteProfile = activity.authViewModel::completeProfile,
            onMessageShown = activity.authViewModel::clearMessage,
            content = {
                // Reads the state when this content is composed, not when it was created.
                authBody(
                    activity = activity,
                    uiState = authUiState,
                )
            },
        )
    }
}
