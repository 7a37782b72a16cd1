package com.example.data

/** Outcome of an AuthRepository call. */
sealed interface AuthResult {
    /** Every outcome that is not a failure. */
    sealed interface Success : AuthResult

    data class SignedIn(val email: String) : Success
    data class OtpRequired(val email: String, val message: String) : Success
    data class ProfileCompletion(val email: String, val missingFullName: Boolean, val missingPhone: Boolean) : Success
    data class Failure(val message: String) : AuthResult
}
