/*
 * Declares the app's colour tokens as Compose Color values: a dark tonal palette, a smaller light
 * palette, deprecated Motion aliases that resolve to dark tokens, and two navigation brand
 * colours. Each literal is packed as 0xAARRGGBB, so the leading FF makes every colour fully
 * opaque. The values are plain top-level vals with no theme logic, so editing one affects only
 * code that reads that name.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// --- Dark tonal palette ---
val VkBackground = Color(0xFF131313)
/**
 * Holds the same value as VkBackground but is a separate val, so changing one does not change the
 * other.
 */
val VkSurfaceDim = Color(0xFF131313)
val VkSurfaceBright = Color(0xFF3A3939)
val VkSurfaceContainerLowest = Color(0xFF0E0E0E)
val VkSurfaceContainerLow = Color(0xFF1C1B1B)
val VkSurfaceContainer = Color(0xFF201F1F)
val VkSurfaceContainerHigh = Color(0xFF2A2A2A)
val VkSurfaceContainerHighest = Color(0xFF353534)
val VkOnSurface = Color(0xFFE5E2E1)
val VkOnSurfaceVariant = Color(0xFFE7BDB2)
/**
 * Same value as VkOnSurface, so the inverse surface matches the normal foreground text colour.
 */
val VkInverseSurface = Color(0xFFE5E2E1)
val VkInverseOnSurface = Color(0xFF313030)
val VkOutline = Color(0xFFAD887E)
val VkOutlineVariant = Color(0xFF5D4038)
val VkPrimary = Color(0xFFFFB5A0)
val VkOnPrimary = Color(0xFF601400)
val VkPrimaryContainer = Color(0xFFFF5625)
val VkOnPrimaryContainer = Color(0xFF541100)
val VkInversePrimary = Color(0xFFB12D00)
/**
 * The tint, VkPrimary and VkPrimaryFixedDim all share one value; keep them in step if the primary
 * colour changes.
 */
val VkSurfaceTint = Color(0xFFFFB5A0)
val VkPrimaryFixed = Color(0xFFFFDBD1)
val VkPrimaryFixedDim = Color(0xFFFFB5A0)
val VkOnPrimaryFixed = Color(0xFF3B0900)
val VkOnPrimaryFixedVariant = Color(0xFF872000)
val VkSecondary = Color(0xFFC8C6C5)
val VkOnSecondary = Color(0xFF313030)
val VkSecondaryContainer = Color(0xFF474746)
val VkOnSecondaryContainer = Color(0xFFB7B5B4)
val VkSecondaryFixed = Color(0xFFE5E2E1)
val VkSecondaryFixedDim = Color(0xFFC8C6C5)
val VkOnSecondaryFixed = Color(0xFF1C1B1B)
val VkOnSecondaryFixedVariant = Color(0xFF474746)
val VkTertiary = Color(0xFF00E639)
val VkOnTertiary = Color(0xFF003907)
val VkTertiaryContainer = Color(0xFF00A827)
val VkOnTertiaryContainer = Color(0xFF003205)
val VkTertiaryFixed = Color(0xFF72FF70)
/**
 * Matches VkTertiary, just as VkPrimaryFixedDim matches VkPrimary.
 */
val VkTertiaryFixedDim = Color(0xFF00E639)
val VkOnTertiaryFixed = Color(0xFF002203)
val VkOnTertiaryFixedVariant = Color(0xFF00530E)
val VkError = Color(0xFFFFB4AB)
val VkOnError = Color(0xFF690005)
val VkErrorContainer = Color(0xFF93000A)
val VkOnErrorContainer = Color(0xFFFFDAD6)
/**
 * Shares its value with VkSurfaceContainerHighest.
 */
val VkSurfaceVariant = Color(0xFF353534)

// --- Light palette ---
val VkLightBackground = Color(0xFFFFF8F6)
/**
 * The light set has no surface-container, fixed, inverse or tint tokens, so it cannot be swapped
 * name-for-name with the dark set.
 */
val VkLightSurface = Color(0xFFFFFFFF)
val VkLightSurfaceVariant = Color(0xFFF5DED8)
val VkLightOnSurface = Color(0xFF1A1110)
val VkLightOnSurfaceVariant = Color(0xFF53433F)
val VkLightOutline = Color(0xFF85736E)
val VkLightOutlineVariant = Color(0xFFD8C2BC)
/**
 * Equal to the dark VkInversePrimary, and VkLightPrimaryContainer equals the dark VkPrimaryFixed.
 */
val VkLightPrimary = Color(0xFFB12D00)
val VkLightOnPrimary = Color(0xFFFFFFFF)
val VkLightPrimaryContainer = Color(0xFFFFDBD1)
val VkLightOnPrimaryContainer = Color(0xFF3B0900)
val VkLightSecondary = Color(0xFF5A5453)
val VkLightOnSecondary = Color(0xFFFFFFFF)
val VkLightSecondaryContainer = Color(0xFFE5E2E1)
val VkLightOnSecondaryContainer = Color(0xFF1C1B1B)
val VkLightTertiary = Color(0xFF006D1F)
val VkLightOnTertiary = Color(0xFFFFFFFF)
val VkLightTertiaryContainer = Color(0xFFB8F5BC)
val VkLightOnTertiaryContainer = Color(0xFF002204)
val VkLightError = Color(0xFFBA1A1A)
val VkLightOnError = Color(0xFFFFFFFF)
val VkLightErrorContainer = Color(0xFFFFDAD6)
val VkLightOnErrorContainer = Color(0xFF410002)

// --- Legacy names, kept as aliases of the Vk tokens ---
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkBackground"))
val MotionBackground = VkBackground
/**
 * Each alias is initialised from its Vk val; top-level vals in a file are initialised in
 * declaration order, so the targets above are already set. ReplaceWith lets the IDE rewrite
 * callers to the named token.
 */
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkSurfaceContainerLow"))
val MotionSurface = VkSurfaceContainerLow
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkSurfaceContainerHigh"))
val MotionSurfaceHigh = VkSurfaceContainerHigh
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkPrimaryContainer"))
val MotionOrange = VkPrimaryContainer
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkOnPrimary"))
val MotionOnOrange = VkOnPrimary
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkOnSurface"))
val MotionText = VkOnSurface
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkSecondary"))
val MotionTextMuted = VkSecondary
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkOutlineVariant"))
val MotionOutline = VkOutlineVariant
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkError"))
val MotionError = VkError
@Deprecated("Use Vk* tokens instead", ReplaceWith("VkTertiary"))
val MotionSuccess = VkTertiary

// --- Navigation app brand colors ---
val GpsGoogleMaps = Color(0xFF10B981)
val GpsWaze = Color(0xFF2693FF)
