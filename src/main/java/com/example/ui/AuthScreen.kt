/*
 * AuthGate picks one full-screen Compose screen from an AuthUiState value and shows the app
 * content only in the SignedIn case. Each screen keeps what the user types in remembered local
 * state. It checks that input through validateAuthInput or a length rule, and only then passes
 * trimmed values up through the callback lambdas; the screens never change AuthUiState themselves.
 * A message carried by the state is copied into local state by a LaunchedEffect and then
 * acknowledged through onMessageShown. AuthBackground, GofoTitleHeader, survivalFieldColors and
 * the private values at the end give every screen the same layered backdrop, header and field
 * styling.
 */
package com.example.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R

/**
 * Routes each AuthUiState case to one screen and hands each callback straight to the screen that
 * uses it. AuthGate holds no state of its own, so what is drawn depends only on the state passed
 * in. A new state value on recomposition swaps the whole screen. The content slot is composed only
 * in the SignedIn case, so the app below is not built while the user is still signing in.
 */
@Composable
fun AuthGate(
    state: AuthUiState,
    onSignIn: (String, String) -> Unit,
    onSignUp: (String, String, String, String) -> Unit,
    onSignInWithGoogle: () -> Unit,
    onVerifyOtp: (String, String) -> Unit,
    onResendOtp: (String) -> Unit,
    onCancelOtp: () -> Unit,
    onCompleteProfile: (String, String) -> Unit,
    onMessageShown: () -> Unit,
    content: @Composable () -> Unit
) {
    // Each branch is a separate composable call, so moving to another case removes the previous
    // screen from composition and drops its remembered fields. For example, going from
    // OtpVerification back to SignedOut shows an empty sign-in form with the first tab selected.
    when (state) {
        // Loading is compared by equality rather than with an is check, and no data is read from
        // it; the loading screen shows only a spinner.
        AuthUiState.Loading -> AuthLoadingScreen()
        is AuthUiState.SignedOut -> AuthScreen(
            message = state.message,
            onSignIn = onSignIn,
            onSignUp = onSignUp,
            onSignInWithGoogle = onSignInWithGoogle,
            onMessageShown = onMessageShown
        )
        is AuthUiState.OtpVerification -> OtpVerificationScreen(
            email = state.email,
            message = state.message,
            isLoading = state.isLoading,
            onVerifyOtp = onVerifyOtp,
            onResendOtp = onResendOtp,
            onCancel = onCancelOtp,
            onMessageShown = onMessageShown
        )
        is AuthUiState.ProfileCompletion -> ProfileCompletionScreen(
            completion = state,
            onComplete = onCompleteProfile,
            onMessageShown = onMessageShown
        )
        is AuthUiState.SignedIn -> content()
    }
}

/**
 * Asks only for the profile fields that the ProfileCompletion state marks as missing. It validates
 * them on submit and reports them through onComplete. The caller's isLoading flag disables the
 * submit button and puts a spinner in place of its label.
 */
@Composable
private fun ProfileCompletionScreen(
    completion: AuthUiState.ProfileCompletion,
    onComplete: (String, String) -> Unit,
    onMessageShown: () -> Unit
) {
    // Both values start empty, and the field for a value that is not missing is never shown. So a
    // field that is not shown still sends an empty string to onComplete after the trim.
    var fullName by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    // Holds the per-field errors from the last submit. Unlike the sign-in form, typing here does
    // not clear a field's error, so it stays visible until the button is pressed again.
    var validation by remember { mutableStateOf(AuthValidationResult()) }
    // A local copy of the state's message, so the text stays on screen after onMessageShown has
    // been called.
    var profileMessage by remember { mutableStateOf<String?>(null) }
    // Runs again only when completion.message changes. A change to null restarts the effect, but
    // the let skips it, so the text already copied stays on screen.
    LaunchedEffect(completion.message) {
        completion.message?.let {
            profileMessage = it
            onMessageShown()
        }
    }
    AuthBackground {
        // The column fills the screen and scrolls vertically, so the centred form can still be
        // reached when the keyboard or a small display leaves too little height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows the same logo header as the other screens, with the profile-completion title
            // under it.
            GofoTitleHeader(stringResource(R.string.auth_complete_profile))
            Spacer(modifier = Modifier.height(20.dp))
            // The outer column draws the form panel's background and border. Its padding is set on
            // the inner column, so the border hugs the panel's edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(FormBackground)
                    .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // survivalFormHorizontal is passed as the horizontal padding and 24.dp as the
                // vertical padding. These are the positional arguments of padding(horizontal,
                // vertical).
                Column(
                    modifier = Modifier.padding(survivalFormHorizontal, 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.auth_complete_profile_message),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                    // The email is only displayed, and only when the state carries one; a null
                    // email shows nothing here.
                    completion.email?.let { email ->
                        Text(
                            text = email,
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelMedium,
                            modifier = Modifier.padding(bottom = 16.dp)
                        )
                    }
                    // Both the label and the field are left out unless the state marks the full
                    // name as missing.
                    if (completion.missingFullName) {
                        Text(
                            text = stringResource(R.string.auth_full_name),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium,
                            modifier = Modifier.padding(bottom = 6.dp)
                        )
                        // The Next action moves focus onward from this field. When the phone is
                        // not missing, this field is the last input in the form.
                        OutlinedTextField(
                            value = fullName,
                            onValueChange = { fullName = it },
                            supportingText = validation.fullNameError?.let { error ->
                                { Text(error) }
                            },
                            isError = validation.fullNameError != null,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Next
                            ),
                            singleLine = true,
                            colors = survivalFieldColors(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 14.dp)
                                .testTag("profile_fullname")
                        )
                    }
                    // Both the label and the field are left out unless the state marks the phone
                    // as missing.
                    if (completion.missingPhone) {
                        Text(
                            text = stringResource(R.string.auth_phone_number),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium,
                            modifier = Modifier.padding(bottom = 6.dp)
                        )
                        // Unlike the sign-up phone field, this one keeps whatever characters are
                        // typed, with no digit filter and no length cap. It relies on
                        // validateAuthInput at submit time.
                        OutlinedTextField(
                            value = phone,
                            onValueChange = { phone = it },
                            placeholder = { Text(stringResource(R.string.auth_phone_placeholder)) },
                            supportingText = validation.phoneError?.let { error ->
                                { Text(error) }
                            },
                            isError = validation.phoneError != null,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Phone,
                                imeAction = ImeAction.Done
                            ),
                            singleLine = true,
                            colors = survivalFieldColors(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 14.dp)
                                .testTag("profile_phone")
                        )
                    }
                    // Every message on this screen is drawn in the error color; there is no
                    // success styling here.
                    profileMessage?.let {
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.testTag("profile_message")
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // Each press replaces all earlier field errors with the new result and clears
                    // the shown message. onComplete fires only when result.isValid is true. A null
                    // email from the state reaches the validator as an empty string through
                    // orEmpty.
                    Button(
                        onClick = {
                            // Only the missing profile fields matter here; the password is a stand-in value
                            val result = validateAuthInput(
                                email = completion.email.orEmpty(),
                                password = "placeholder",
                                fullName = if (completion.missingFullName) fullName else null,
                                phone = if (completion.missingPhone) phone else null
                            )
                            validation = result
                            profileMessage = null
                            if (result.isValid) onComplete(fullName.trim(), phone.trim())
                        },
                        enabled = !completion.isLoading,
                        shape = RectangleShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .testTag("profile_submit")
                    ) {
                        // While the state reports loading, a small spinner replaces the label and
                        // the enabled flag above blocks repeat presses.
                        if (completion.isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = MaterialTheme.colorScheme.onPrimary,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Text(stringResource(R.string.auth_finalize))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stacks three full-size layers in a Box: the city image, a full-size box filled with a fixed
 * color, and then the screen's content. Later children of a Box draw on top of earlier ones.
 */
@Composable
private fun AuthBackground(content: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // ContentScale.Crop scales the image until it covers the whole box, cutting off whatever
        // goes past the edges. contentDescription is null, so accessibility services skip it.
        Image(
            painter = painterResource(R.drawable.bg_auth_city),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Drawn after the image and before the content, so it covers the picture but not the form.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x990A0A0A))
        )
        // Composed last, so the screen's own layout sits above both background layers.
        content()
    }
}

/**
 * A single centred spinner on the theme background. The test tag lets UI tests tell the Loading
 * state apart from the other screens.
 */
@Composable
private fun AuthLoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.testTag("auth_loading"))
    }
}

/**
 * Collects a six-digit code for the given email and passes both to onVerifyOtp. It also offers
 * resend and back actions. Every input and button is disabled while isLoading is true.
 */
@Composable
private fun OtpVerificationScreen(
    email: String,
    message: String?,
    isLoading: Boolean,
    onVerifyOtp: (String, String) -> Unit,
    onResendOtp: (String) -> Unit,
    onCancel: () -> Unit,
    onMessageShown: () -> Unit
) {
    // Holds only digits, at most six of them, because of the filter in onValueChange below.
    var token by remember { mutableStateOf("") }
    var tokenError by remember { mutableStateOf<String?>(null) }
    var otpMessage by remember { mutableStateOf<String?>(null) }
    // Resolved here during composition because stringResource is a composable call. It cannot be
    // made inside the onClick lambda, which only assigns the captured string.
    val codeError = stringResource(R.string.auth_code_error)
    // Copies a non-null message into otpMessage and then acknowledges it. The effect restarts only
    // when message differs from the value it had before.
    LaunchedEffect(message) {
        message?.let {
            otpMessage = it
            onMessageShown()
        }
    }
    AuthBackground {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            GofoTitleHeader(stringResource(R.string.auth_email_verification))
            Spacer(modifier = Modifier.height(24.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(FormBackground)
                    .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The email is formatted into the localised sentence through the string resource's
                // format argument.
                Text(
                    text = stringResource(R.string.auth_code_sent_to, email),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Each edit clears both the code error and the shown message, so stale feedback
                // goes away as soon as the user types.
                OutlinedTextField(
                    value = token,
                    onValueChange = {
                        token = it.filter(Char::isDigit).take(6)
                        tokenError = null
                        otpMessage = null
                    },
                    label = { Text(stringResource(R.string.auth_code_label)) },
                    supportingText = tokenError?.let { error -> { Text(error) } },
                    isError = tokenError != null,
                    enabled = !isLoading,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Done
                    ),
                    colors = survivalFieldColors(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("auth_otp")
                )
                // Shown between the code field and the submit button. The local copy is cleared on
                // typing and on resend.
                otpMessage?.let {
                    Spacer(modifier = Modifier.height(12.dp))
                    // Confirmation that a code was sent is shown as a success, anything else as an error
                    val isSuccess = it.contains("envoyé", ignoreCase = true)
                    // The contains check with ignoreCase finds the word anywhere in the text. For
                    // example, "Un nouveau code a été ENVOYÉ" is drawn in the tertiary color, and
                    // "Code invalide" is drawn in the error color.
                    Text(
                        text = it,
                        color = if (isSuccess) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.testTag("auth_message")
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                // Only a code of exactly six characters is sent. The filter already caps input at
                // six digits, so the error path means too few. For example, "1234" sets the error
                // and makes no call.
                Button(
                    onClick = {
                        if (token.length != 6) {
                            tokenError = codeError
                        } else {
                            // Sends the same email this screen was given, together with the
                            // six-digit token.
                            onVerifyOtp(email, token)
                        }
                    },
                    enabled = !isLoading,
                    shape = RectangleShape,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .testTag("auth_otp_submit")
                ) {
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = MaterialTheme.colorScheme.onPrimary,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(stringResource(R.string.auth_validate_code))
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Clears the shown message before asking for a new code, so the next message the
                // state delivers is the only one visible.
                TextButton(
                    enabled = !isLoading,
                    onClick = {
                        otpMessage = null
                        onResendOtp(email)
                    },
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .testTag("auth_otp_resend")
                ) {
                    Text(stringResource(R.string.auth_resend_code))
                }
                // Passes onCancel straight through. The typed code is dropped once the parent
                // switches away and this screen leaves composition.
                TextButton(
                    enabled = !isLoading,
                    onClick = onCancel,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .testTag("auth_otp_cancel")
                ) {
                    Text(stringResource(R.string.auth_back_to_sign_in))
                }
            }
        }
    }
}

/**
 * Sign-in and sign-up form with two tabs that share one set of remembered fields. Submitting
 * validates the visible fields and calls onSignIn or onSignUp; Google sign-in skips validation
 * entirely.
 */
@Composable
private fun AuthScreen(
    message: String?,
    onSignIn: (String, String) -> Unit,
    onSignUp: (String, String, String, String) -> Unit,
    onSignInWithGoogle: () -> Unit,
    onMessageShown: () -> Unit
) {
    // 0 selects the sign-in tab and 1 selects the register tab. These are the only values set,
    // through the tab clicks and the message effect.
    var selectedTab by remember { mutableStateOf(0) }
    var email by remember { mutableStateOf("") }
    var fullName by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // Controls only the main password field; the confirmation field is always masked.
    var passwordVisible by remember { mutableStateOf(false) }
    var validation by remember { mutableStateOf(AuthValidationResult()) }
    var authMessage by remember { mutableStateOf<String?>(null) }
    // Derived on every recomposition, so changing selectedTab switches the title, the visible
    // fields, the IME actions and the submit callback together.
    val isRegister = selectedTab == 1

    // Any incoming message also jumps back to the sign-in tab. Unlike a tab click, this keeps the
    // typed fields; the register-only ones are just hidden.
    LaunchedEffect(message) {
        message?.let {
            authMessage = it
            selectedTab = 0
            onMessageShown()
        }
    }

    AuthBackground {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header title follows the selected tab.
            GofoTitleHeader(
                title = stringResource(
                    if (isRegister) R.string.auth_create_access else R.string.auth_driver_access
                )
            )
            Spacer(modifier = Modifier.height(20.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(FormBackground)
                    .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A transparent tab strip with no divider, placed inside the bordered form panel.
                TabRow(
                    selectedTabIndex = selectedTab,
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.primary,
                    indicator = { tabPositions ->
                        TabRowDefaults.SecondaryIndicator(
                            modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                            color = MaterialTheme.colorScheme.primary
                        )
                    },
                    divider = {}
                ) {
                    // A tab click, even on the tab that is already selected, empties every field,
                    // hides the password and clears all errors and the message.
                    listOf(R.string.auth_tab_sign_in, R.string.auth_tab_register).forEachIndexed { index, titleRes ->
                        Tab(
                            selected = selectedTab == index,
                            onClick = {
                                // Switching between sign-in and sign-up starts from an empty form
                                selectedTab = index
                                email = ""
                                fullName = ""
                                phone = ""
                                password = ""
                                confirmPassword = ""
                                passwordVisible = false
                                validation = AuthValidationResult()
                                authMessage = null
                            },
                            text = { Text(stringResource(titleRes)) }
                        )
                    }
                }
                Column(
                    modifier = Modifier.padding(survivalFormHorizontal, 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Full name and phone appear only on the register tab.
                    if (isRegister) {
                        // Editing the name clears only the full-name error through copy, and
                        // leaves the other fields' errors in place.
                        OutlinedTextField(
                            value = fullName,
                            onValueChange = {
                                fullName = it
                                validation = validation.copy(fullNameError = null)
                            },
                            label = { Text(stringResource(R.string.auth_full_name)) },
                            supportingText = validation.fullNameError?.let { error ->
                                { Text(error) }
                            },
                            isError = validation.fullNameError != null,
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Next
                            ),
                            colors = survivalFieldColors(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("auth_full_name")
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // Keeps digits only, capped at ten. For example, typing "+225 07 12 34 56
                        // 78" stores "2250712345", because the first ten digits are kept and the
                        // rest are dropped.
                        OutlinedTextField(
                            value = phone,
                            onValueChange = {
                                phone = it.filter(Char::isDigit).take(10)
                                validation = validation.copy(phoneError = null)
                            },
                            label = { Text(stringResource(R.string.auth_phone_number)) },
                            placeholder = { Text(stringResource(R.string.auth_phone_placeholder)) },
                            prefix = { Text("🇨🇮") },
                            supportingText = validation.phoneError?.let { error -> { Text(error) } },
                            isError = validation.phoneError != null,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Phone,
                                imeAction = ImeAction.Next
                            ),
                            colors = survivalFieldColors(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("auth_phone"),
                            singleLine = true
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                    // Shown on both tabs. Edits clear only the email error.
                    OutlinedTextField(
                        value = email,
                        onValueChange = {
                            email = it
                            validation = validation.copy(emailError = null)
                        },
                        label = { Text(stringResource(R.string.auth_email)) },
                        supportingText = validation.emailError?.let { error -> { Text(error) } },
                        isError = validation.emailError != null,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Next
                        ),
                        colors = survivalFieldColors(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("auth_email")
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The IME action is Next on the register tab, because the confirmation field
                    // follows. On the sign-in tab it is Done, because this is the last field.
                    OutlinedTextField(
                        value = password,
                        onValueChange = {
                            password = it
                            validation = validation.copy(passwordError = null)
                        },
                        label = { Text(stringResource(R.string.auth_password)) },
                        trailingIcon = {
                            TextButton(onClick = { passwordVisible = !passwordVisible }) {
                                // The trailing button toggles the shared visibility flag, and its
                                // label names the action it will take next.
                                Text(
                                    stringResource(
                                        if (passwordVisible) R.string.auth_password_hide else R.string.auth_password_show
                                    )
                                )
                            }
                        },
                        supportingText = validation.passwordError?.let { error ->
                            { Text(error) }
                        },
                        isError = validation.passwordError != null,
                        singleLine = true,
                        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = if (isRegister) ImeAction.Next else ImeAction.Done
                        ),
                        colors = survivalFieldColors(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("auth_password")
                    )
                    // Appears only on the register tab, and its masking ignores the show/hide
                    // toggle.
                    if (isRegister) {
                        Spacer(modifier = Modifier.height(12.dp))
                        OutlinedTextField(
                            value = confirmPassword,
                            onValueChange = {
                                confirmPassword = it
                                validation = validation.copy(confirmationError = null)
                            },
                            label = { Text(stringResource(R.string.auth_password_confirm)) },
                            supportingText = validation.confirmationError?.let { error ->
                                { Text(error) }
                            },
                            isError = validation.confirmationError != null,
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Done
                            ),
                            colors = survivalFieldColors(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("auth_password_confirmation")
                        )
                    }
                    // Drawn between the last field and the submit button. It is cleared by tab
                    // clicks and by every submit.
                    authMessage?.let {
                        Spacer(modifier = Modifier.height(12.dp))
                        // Account creation confirmation is shown as a success, anything else as an error
                        val isSuccess = it.startsWith("Compte créé")
                        // startsWith is case-sensitive and only matches at the start. For example,
                        // "Compte créé, vérifiez vos emails" is drawn in the tertiary color, while
                        // "Erreur : compte créé ?" is drawn in the error color.
                        Text(
                            text = it,
                            color = if (isSuccess) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.testTag("auth_message")
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // Hidden register-only fields go to the validator as null. The result replaces
                    // all earlier errors and the message is cleared. Callbacks run only when
                    // isValid is true. Email, name and phone are trimmed before they are sent, but
                    // the password is sent exactly as typed.
                    Button(
                        onClick = {
                            val result = validateAuthInput(
                                email = email,
                                password = password,
                                confirmPassword = if (isRegister) confirmPassword else null,
                                fullName = if (isRegister) fullName else null,
                                phone = if (isRegister) phone else null
                            )
                            validation = result
                            authMessage = null
                            if (result.isValid) {
                                // Sign-up receives four values in this order: email, password,
                                // full name and phone.
                                if (isRegister) {
                                    onSignUp(email.trim(), password, fullName.trim(), phone.trim())
                                } else {
                                    onSignIn(email.trim(), password)
                                }
                            }
                        },
                        shape = RectangleShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .testTag("auth_submit")
                    ) {
                        Text(stringResource(if (isRegister) R.string.auth_create_account_action else R.string.auth_sign_in_action))
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // The two dividers share the leftover width equally through weight(1f), so the
                    // small label sits centred between them.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        HorizontalDivider(
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
                        )
                        Text(
                            text = stringResource(R.string.auth_or),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                            fontSize = 11.sp
                        )
                        HorizontalDivider(
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // Calls onSignInWithGoogle directly, with no validation and no change to the
                    // local form state.
                    Button(
                        onClick = onSignInWithGoogle,
                        shape = RectangleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF1A1A1A),
                            contentColor = Color.White
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.5f))
                            .testTag("auth_google")
                    ) {
                        Text(stringResource(R.string.auth_continue_with_google))
                    }
                }
            }
        }
    }
}


/**
 * Draws the logo next to a three-part wordmark, with the screen's title centred under them.
 */
@Composable
private fun GofoTitleHeader(title: String) {
    // The accent color used only for the middle part of the wordmark.
    val red = Color(0xFFFF4000)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(R.drawable.ic_gofo_logo),
                contentDescription = stringResource(R.string.auth_logo_description),
                modifier = Modifier.size(48.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Three spans share the ExtraBold weight. Only the middle "//" span takes the accent
            // color; the two outer words are white.
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.ExtraBold)) {
                        append("DÉTOUR ")
                    }
                    withStyle(SpanStyle(color = red, fontWeight = FontWeight.ExtraBold)) {
                        append("//")
                    }
                    withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.ExtraBold)) {
                        append(" ZÉRO")
                    }
                },
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Start
            )
        }
        Spacer(modifier = Modifier.height(6.dp))
        // The extra letterSpacing widens the gaps between the title's characters on top of the
        // labelLarge style.
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
            letterSpacing = 3.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Must be composable because it reads MaterialTheme.colorScheme. The error container uses the same
 * fill as the focused and unfocused ones. Error border and label colors are not set here, so the
 * library defaults apply.
 */
@Composable
private fun survivalFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedContainerColor = SurvivalFieldBackground,
    unfocusedContainerColor = SurvivalFieldBackground,
    errorContainerColor = SurvivalFieldBackground,
    cursorColor = MaterialTheme.colorScheme.primary,
    focusedBorderColor = MaterialTheme.colorScheme.primary,
    unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f),
    focusedTrailingIconColor = MaterialTheme.colorScheme.primary,
    unfocusedTrailingIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
    focusedLabelColor = MaterialTheme.colorScheme.primary,
    unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant
)

/**
 * The fill behind every form panel on the three input screens.
 */
private val FormBackground = Color(0xE0101010)
/**
 * Used for the text field containers in the focused, unfocused and error states alike.
 */
private val SurvivalFieldBackground = Color(0xFF1C1C1C)
/**
 * Horizontal padding shared by the form panels of the sign-in and profile screens.
 */
private val survivalFormHorizontal = 20.dp
