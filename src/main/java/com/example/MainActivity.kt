/*
 * Builds the Appwrite client from the build-config endpoint and project id, and creates the auth
 * repository only when both values are non-blank. Both view models come from one factory,
 * telemetry is set up on the same client, and the UI is handed to AuthContent. When the repository
 * is null, onGoogleSignIn returns at once and authEffect reports a null user. Every field is
 * assigned before setContent because the composables read them from the activity.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.example.data.AppwriteAccountService
import com.example.data.AuthRepository
import com.example.data.SessionStore
import com.example.data.TelemetryClient
import com.example.ui.AuthUiState
import com.example.ui.AuthViewModel
import com.example.ui.GofoViewModel
import com.example.ui.theme.MyApplicationTheme
import io.appwrite.Client
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    lateinit var client: Client
        private set
    var authRepository: AuthRepository? = null
        private set
    lateinit var authViewModel: AuthViewModel
        private set
    lateinit var gofoViewModel: GofoViewModel
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        client = Client(this)
            .setEndpoint(BuildConfig.PUBLIC_APPWRITE_ENDPOINT)
            .setProject(BuildConfig.PUBLIC_APPWRITE_PROJECT_ID)
        // Without an endpoint or project the view model shows its configuration error.
        authRepository = if (BuildConfig.PUBLIC_APPWRITE_ENDPOINT.isBlank() || BuildConfig.PUBLIC_APPWRITE_PROJECT_ID.isBlank()) {
            null
        } else {
            AuthRepository(AppwriteAccountService(client), SessionStore(this))
        }
        // The factory holds one initializer per view model class, and each ViewModelProvider
        // lookup below runs the one that matches the requested class.
        val factory = viewModelFactory {
            initializer { AuthViewModel(authRepository) }
            initializer { GofoViewModel(application, client) }
        }
        // The provider keeps instances across activity recreation, so an initializer runs only
        // when no instance exists yet.
        authViewModel = ViewModelProvider(this, factory)[AuthViewModel::class.java]
        gofoViewModel = ViewModelProvider(this, factory)[GofoViewModel::class.java]
        TelemetryClient.initAppwrite(
            client,
            BuildConfig.GOFO_APPWRITE_TELEMETRY_FUNCTION_ID,
            BuildConfig.GOFO_APPWRITE_FEEDBACK_FUNCTION_ID,
        )
        setContent { MyApplicationTheme { AuthContent(this).Content() } }
    }

    /** Google sign-in: the OAuth session, then its completion in the view model. */
    fun onGoogleSignIn() {
        val repository = authRepository ?: return
        if (!authViewModel.beginOAuthSignIn()) return
        // lifecycleScope cancels this sign-in coroutine when the activity is destroyed.
        lifecycleScope.launch { signInWithGoogle(repository, this@MainActivity, client) }
    }
}

/** Hands the signed-in user's id, or null, to telemetry. */
fun authEffect(activity: MainActivity, state: AuthUiState) {
    // Every state other than SignedIn sends null, so loading, signed-out, OTP and profile steps
    // all look like no user to telemetry.
    TelemetryClient.onSessionChanged(
        if (state is AuthUiState.SignedIn) activity.authRepository?.currentUserId() else null,
    )
}
