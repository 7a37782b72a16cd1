package com.example.ui

/** A French message per field in error; null where the field is fine or was not checked. */
data class AuthValidationResult(
    val emailError: String? = null,
    val passwordError: String? = null,
    val confirmationError: String? = null,
    val fullNameError: String? = null,
    val phoneError: String? = null,
) {
    val isValid: Boolean
        get() = listOf(emailError, passwordError, confirmationError, fullNameError, phoneError).all { it == null }
}

private val EMAIL_SHAPE = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")

/** Appwrite refuses passwords shorter than this. */
private const val MIN_PASSWORD_LENGTH = 8

/** Checks the sign-in, sign-up and profile fields; a null argument is not checked. */
fun validateAuthInput(
    email: String,
    password: String,
    confirmPassword: String? = null,
    fullName: String? = null,
    phone: String? = null,
): AuthValidationResult = AuthValidationResult(
    emailError = when {
        email.isBlank() -> "Saisissez votre email."
        !EMAIL_SHAPE.matches(email.trim()) -> "Adresse email invalide."
        else -> null
    },
    passwordError = when {
        password.isEmpty() -> "Saisissez votre mot de passe."
        password.length < MIN_PASSWORD_LENGTH -> "Le mot de passe doit contenir au moins $MIN_PASSWORD_LENGTH caractères."
        else -> null
    },
    confirmationError = if (confirmPassword != null && confirmPassword != password) "Les mots de passe ne correspondent pas." else null,
    fullNameError = if (fullName != null && fullName.isBlank()) "Saisissez votre nom complet." else null,
    phoneError = if (phone != null && normalizeFrenchPhone(phone) == null) "Numéro français invalide." else null,
)

/** A French number written nationally (0 and 9 digits) or as +33 becomes its +33 form; else null. */
fun normalizeFrenchPhone(phone: String): String? {
    val compact = phone.filterNot { it == ' ' || it == '.' || it == '-' }
    return when {
        Regex("""0[1-9]\d{8}""").matches(compact) -> "+33" + compact.drop(1)
        Regex("""\+33[1-9]\d{8}""").matches(compact) -> compact
        else -> null
    }
}
