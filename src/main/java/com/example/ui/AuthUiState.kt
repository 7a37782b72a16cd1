/*
 * Lists what the auth gate can show. The OTP and profile states carry an optional message and a
 * loading flag, and telemetry counts only SignedIn as having a user.
 */
package com.example.ui

/** What the auth gate shows. */
sealed interface AuthUiState {
    data object Loading : AuthUiState
    data class SignedOut(val message: String? = null) : AuthUiState
    data class OtpVerification(val email: String, val message: String? = null, val isLoading: Boolean = false) : AuthUiState
    data class ProfileCompletion(
        val email: String?,
        val missingFullName: Boolean,
        val missingPhone: Boolean,
        val message: String? = null,
        val isLoading: Boolean = false,
    ) : AuthUiState
    data class SignedIn(val email: String) : AuthUiState
}
