/*
 * Supplies the app's Material 3 theme by choosing one of two fixed palettes, dark or light, and
 * passing it to MaterialTheme with the shared MotionShapes and Typography. The dark flag defaults
 * to the system setting, and the light palette borrows dark colors for its inverse roles.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Dark palette: primary takes the container color and primaryContainer a raised surface tone,
 * while surface and background use different colors. Roles not named here keep the darkColorScheme
 * defaults.
 */
private val VanguardKineticColorScheme = darkColorScheme(
    primary = VkPrimaryContainer,
    onPrimary = VkOnPrimary,
    primaryContainer = VkSurfaceContainerHigh,
    onPrimaryContainer = VkOnSurface,
    inversePrimary = VkInversePrimary,

    secondary = VkSecondary,
    onSecondary = VkOnSecondary,
    secondaryContainer = VkSecondaryContainer,
    onSecondaryContainer = VkOnSecondaryContainer,

    tertiary = VkTertiary,
    onTertiary = VkOnTertiary,
    tertiaryContainer = VkTertiaryContainer,
    onTertiaryContainer = VkOnTertiaryContainer,

    background = VkBackground,
    onBackground = VkOnSurface,

    surface = VkSurfaceContainerLow,
    onSurface = VkOnSurface,
    surfaceVariant = VkSurfaceVariant,
    onSurfaceVariant = VkOnSurfaceVariant,
    surfaceTint = VkSurfaceTint,

    inverseSurface = VkInverseSurface,
    inverseOnSurface = VkInverseOnSurface,

    error = VkError,
    onError = VkOnError,
    errorContainer = VkErrorContainer,
    onErrorContainer = VkOnErrorContainer,

    outline = VkOutline,
    outlineVariant = VkOutlineVariant
)

/**
 * Light palette: inversePrimary, inverseSurface and inverseOnSurface reuse the dark palette's
 * primary, surface and onSurface colors, so inverse elements show the dark look.
 */
private val VanguardKineticLightColorScheme = lightColorScheme(
    primary = VkLightPrimary,
    onPrimary = VkLightOnPrimary,
    primaryContainer = VkLightPrimaryContainer,
    onPrimaryContainer = VkLightOnPrimaryContainer,
    inversePrimary = VkPrimaryContainer,

    secondary = VkLightSecondary,
    onSecondary = VkLightOnSecondary,
    secondaryContainer = VkLightSecondaryContainer,
    onSecondaryContainer = VkLightOnSecondaryContainer,

    tertiary = VkLightTertiary,
    onTertiary = VkLightOnTertiary,
    tertiaryContainer = VkLightTertiaryContainer,
    onTertiaryContainer = VkLightOnTertiaryContainer,

    background = VkLightBackground,
    onBackground = VkLightOnSurface,

    surface = VkLightSurface,
    onSurface = VkLightOnSurface,
    surfaceVariant = VkLightSurfaceVariant,
    onSurfaceVariant = VkLightOnSurfaceVariant,
    surfaceTint = VkLightPrimary,

    inverseSurface = VkSurfaceContainerLow,
    inverseOnSurface = VkOnSurface,

    error = VkLightError,
    onError = VkLightOnError,
    errorContainer = VkLightErrorContainer,
    onErrorContainer = VkLightOnErrorContainer,

    outline = VkLightOutline,
    outlineVariant = VkLightOutlineVariant
)

/**
 * With the default argument, the theme recomposes into the other palette when the system dark
 * setting changes.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Accepted but not used: the Vanguard Kinetic palette is always applied.
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // True picks the dark palette and false the light one.
    val colorScheme = if (darkTheme) VanguardKineticColorScheme else VanguardKineticLightColorScheme

    // Shapes and typography stay the same in both modes. Only the colors switch.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = MotionShapes,
        typography = Typography,
        content = content
    )
}
