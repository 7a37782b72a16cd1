/*
 * Drives the authentication screen through a single StateFlow of AuthUiState. Each action first
 * sets Loading, or a loading copy of the current form, then runs a repository call in
 * viewModelScope and maps the AuthResult back to a UI state. A SignedIn result from restore,
 * password, OTP or OAuth sign-in first passes through checkProfileAfterSignIn, which may turn it
 * into ProfileCompletion. With a null repository, the repository-backed actions fall back to a
 * Failure carrying the configuration message. OAuth needs beginOAuthSignIn before
 * completeOAuthSignIn, and the OTP actions only run while the state is OtpVerification.
 */
package com.example.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AuthRepository
import com.example.data.AuthResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A null repository stands for unconfigured authentication; every later call checks it instead of
 * failing at construction.
 */
class AuthViewModel(private val repository: AuthRepository?) : ViewModel() {
    private val configurationError =
        "Authentification non configurée. Contactez l’administrateur."
    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Loading)
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * Set by beginOAuthSignIn and cleared by completeOAuthSignIn or failOAuthSignIn, so a
     * duplicate start or a completion without a start is ignored.
     */
    private var oauthInProgress = false
    /**
     * Holds only the latest verify or resend coroutine, so cancelOtpVerification can stop it
     * before it overwrites SignedOut.
     */
    private var otpJob: Job? = null

    init {
        if (repository == null) {
            _uiState.value = AuthUiState.SignedOut(configurationError)
        } else {
            // The state stays Loading until the restore returns, and a restored session gets the
            // same profile check as a fresh sign-in.
            viewModelScope.launch {
                val result = repository.restoreSession()
                _uiState.value = when (result) {
                    is AuthResult.SignedIn -> checkProfileAfterSignIn(result)
                    else -> result.toUiState()
                }
            }
        }
    }

    fun signIn(email: String, password: String) {
        authenticate {
            repository?.signIn(email, password)
                ?: AuthResult.Failure(configurationError)
        }
    }

    fun signUp(email: String, password: String, fullName: String, phone: String) {
        authenticate {
            if (repository == null) {
                AuthResult.Failure(configurationError)
            } else {
                // An invalid number ends the block early with a Failure, so the repository is
                // never called and the screen shows SignedOut with that message.
                val normalizedPhone = normalizeFrenchPhone(phone)
                    ?: return@authenticate AuthResult.Failure("Numéro français invalide.")
                repository.signUp(email, password, fullName, normalizedPhone)
            }
        }
    }

    fun verifySignupOtp(email: String, token: String) {
        authenticateOtp(email) {
            repository?.verifySignupOtp(email, token) ?: AuthResult.Failure(configurationError)
        }
    }

    fun resendSignupOtp(email: String) {
        authenticateOtp(email) {
            repository?.resendSignupOtp(email) ?: AuthResult.Failure(configurationError)
        }
    }

    fun cancelOtpVerification() {
        // A verify or resend still pending is cancelled, so its result cannot undo the sign-out.
        otpJob?.cancel()
        repository?.cancelPendingSignup()
        // SignedOut without a message is set even when the repository is null.
        _uiState.value = AuthUiState.SignedOut()
    }

    fun completeProfile(fullName: String, phone: String) {
        // Ignored outside the profile form, and repeated taps are dropped while a save is running.
        val current = _uiState.value as? AuthUiState.ProfileCompletion ?: return
        if (current.isLoading) return

        // Only the missing profile fields are checked; the password is a dummy value.
        val validation = validateAuthInput(
            email = current.email.orEmpty(),
            password = "placeholder",
            fullName = fullName.takeIf { current.missingFullName },
            phone = phone.takeIf { current.missingPhone }
        )
        // Only one message is shown; if both fields are invalid, the name error wins.
        if (validation.fullNameError != null || validation.phoneError != null) {
            _uiState.value = current.copy(message = validation.fullNameError ?: validation.phoneError)
            return
        }

        _uiState.value = current.copy(isLoading = true, message = null)
        viewModelScope.launch {
            // If normalizeFrenchPhone returns null, the raw input is sent unchanged; this can
            // happen when the phone field was not required and so was not validated.
            val result = repository?.completeProfile(fullName, normalizeFrenchPhone(phone) ?: phone)
                ?: AuthResult.Failure(configurationError)
            // A ProfileCompletion answer means some fields are still missing, so the form is
            // rebuilt with the new flags. A Failure keeps the current flags and shows the message,
            // and any other result only clears the loading flag.
            _uiState.value = when (result) {
                is AuthResult.SignedIn -> AuthUiState.SignedIn(result.email)
                is AuthResult.ProfileCompletion -> AuthUiState.ProfileCompletion(
                    email = result.email,
                    missingFullName = result.missingFullName,
                    missingPhone = result.missingPhone,
                    message = "Certains champs n'ont pas pu être mis à jour."
                )
                is AuthResult.Failure -> AuthUiState.ProfileCompletion(
                    email = current.email,
                    missingFullName = current.missingFullName,
                    missingPhone = current.missingPhone,
                    message = result.message.ifBlank { null }
                )
                else -> current.copy(isLoading = false)
            }
        }
    }

    /**
     * Returning false tells the caller a flow is already running, so it should not open another.
     */
    fun beginOAuthSignIn(): Boolean {
        if (oauthInProgress) return false
        oauthInProgress = true
        _uiState.value = AuthUiState.Loading
        return true
    }

    fun completeOAuthSignIn() {
        // The flag is cleared before launching, so a second completion callback arriving during
        // the repository call is dropped.
        if (!oauthInProgress) return
        oauthInProgress = false
        viewModelScope.launch {
            val result = repository?.completeOAuthSession()
                ?: AuthResult.Failure(configurationError)
            _uiState.value = when (result) {
                is AuthResult.SignedIn -> checkProfileAfterSignIn(result)
                else -> result.toUiState()
            }
        }
    }

    fun failOAuthSignIn(message: String) {
        oauthInProgress = false
        _uiState.value = AuthUiState.SignedOut(message)
    }

    fun signOut() {
        // Skipped while another action is loading. The sign-out result is mapped directly, without
        // a profile check.
        if (_uiState.value is AuthUiState.Loading) return
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            val result = repository?.signOut()
                ?: AuthResult.Failure(configurationError)
            _uiState.value = result.toUiState()
        }
    }

    /**
     * Only SignedOut and OtpVerification messages can be dismissed here; a ProfileCompletion
     * message stays until the next save.
     */
    fun clearMessage() {
        val current = _uiState.value
        if (current is AuthUiState.SignedOut && current.message != null) {
            _uiState.value = current.copy(message = null)
        } else if (current is AuthUiState.OtpVerification && current.message != null) {
            _uiState.value = current.copy(message = null)
        }
    }

    /**
     * Shared guard for signIn and signUp: while any Loading state is showing, a second request is
     * ignored rather than queued.
     */
    private fun authenticate(block: suspend () -> AuthResult) {
        if (_uiState.value is AuthUiState.Loading) return
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            val result = block()
            _uiState.value = when (result) {
                is AuthResult.SignedIn -> checkProfileAfterSignIn(result)
                else -> result.toUiState()
            }
        }
    }

    /**
     * A ProfileCompletion answer wins. Any other answer, such as a Failure, falls back to SignedIn
     * with the original email, so a failed check never blocks a signed-in user.
     */
    private suspend fun checkProfileAfterSignIn(signedIn: AuthResult.SignedIn): AuthUiState {
        if (repository == null) return AuthUiState.SignedIn(signedIn.email)
        val profileCheck = repository.needsProfileCompletion()
        return when (profileCheck) {
            is AuthResult.ProfileCompletion -> AuthUiState.ProfileCompletion(
                email = profileCheck.email,
                missingFullName = profileCheck.missingFullName,
                missingPhone = profileCheck.missingPhone
            )
            is AuthResult.SignedIn -> AuthUiState.SignedIn(profileCheck.email)
            else -> AuthUiState.SignedIn(signedIn.email)
        }
    }

    /**
     * The email argument fills the rebuilt form when the result carries none, for example after a
     * Failure.
     */
    private fun authenticateOtp(email: String, block: suspend () -> AuthResult) {
        val current = _uiState.value as? AuthUiState.OtpVerification ?: return
        if (current.isLoading) return
        _uiState.value = current.copy(message = null, isLoading = true)
        otpJob = viewModelScope.launch {
            val result = block()
            _uiState.value = when (result) {
                is AuthResult.SignedIn -> checkProfileAfterSignIn(result)
                is AuthResult.OtpRequired -> AuthUiState.OtpVerification(
                    email = result.email,
                    message = result.message
                )
                is AuthResult.Failure -> AuthUiState.OtpVerification(
                    email = email,
                    message = result.message.ifBlank { null }
                )
                else -> AuthUiState.OtpVerification(email = email, message = null)
            }
        }
    }

    /**
     * Blank failure messages become null, so SignedOut shows no empty text. An OtpRequired result
     * opens the code entry form with the repository's message.
     */
    private fun AuthResult.toUiState(): AuthUiState = when (this) {
        is AuthResult.SignedIn -> AuthUiState.SignedIn(email)
        is AuthResult.ProfileCompletion -> AuthUiState.ProfileCompletion(
            email = email,
            missingFullName = missingFullName,
            missingPhone = missingPhone
        )
        is AuthResult.OtpRequired -> AuthUiState.OtpVerification(
            email = email,
            message = message
        )
        is AuthResult.Failure -> AuthUiState.SignedOut(message.ifBlank { null })
    }
}
