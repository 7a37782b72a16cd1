package com.example.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R

// Font families loaded from the bundled font resources
// Anton = heavy condensed display (for display/headline/title large styles)
// JetBrains Mono = monospace UI/body type (for body/titles)
// Archivo Narrow = condensed sans (for labels)
private val AntonFont = FontFamily(
    Font(R.font.anton_regular, FontWeight.Normal),
    Font(R.font.anton_regular, FontWeight.Bold),
    Font(R.font.anton_regular, FontWeight.ExtraBold),
    Font(R.font.anton_regular, FontWeight.Black)
)

/**
 * All three weights point to the same jetbrains_mono resource. Styles that ask for Normal, Medium
 * or Bold each find an exact weight entry, and all of them load that one file.
 */
private val JetBrainsMonoFont = FontFamily(
    Font(R.font.jetbrains_mono, FontWeight.Normal),
    Font(R.font.jetbrains_mono, FontWeight.Medium),
    Font(R.font.jetbrains_mono, FontWeight.Bold)
)

/**
 * SemiBold and ExtraBold are mapped to the bold file. labelMedium and labelSmall ask for SemiBold,
 * so they render with archivo_narrow_bold rather than falling back to the nearest registered
 * weight. Only Normal uses the regular file.
 */
private val ArchivoNarrowFont = FontFamily(
    Font(R.font.archivo_narrow_regular, FontWeight.Normal),
    Font(R.font.archivo_narrow_bold, FontWeight.Bold),
    Font(R.font.archivo_narrow_bold, FontWeight.SemiBold),
    Font(R.font.archivo_narrow_bold, FontWeight.ExtraBold)
)

// Set of Material typography styles to start with
val Typography = Typography(
    // Display Large — 48sp Anton
    displayLarge = TextStyle(
        fontFamily = AntonFont,
        fontWeight = FontWeight.Normal,
        fontSize = 48.sp,
        lineHeight = (48 * 1.1).sp,
        letterSpacing = 0.96.sp
    ),
    // Headline Large — 32sp Anton
    headlineLarge = TextStyle(
        fontFamily = AntonFont,
        fontWeight = FontWeight.Normal,
        fontSize = 32.sp,
        lineHeight = (32 * 1.2).sp,
        letterSpacing = 0.sp
    ),
    // Headline Medium — 24sp Anton
    headlineMedium = TextStyle(
        fontFamily = AntonFont,
        fontWeight = FontWeight.Normal,
        fontSize = 24.sp,
        lineHeight = (24 * 1.2).sp,
        letterSpacing = 0.sp
    ),
    // Headline Small — 28sp Anton
    headlineSmall = TextStyle(
        fontFamily = AntonFont,
        fontWeight = FontWeight.Normal,
        fontSize = 28.sp,
        lineHeight = (28 * 1.2).sp,
        letterSpacing = 0.sp
    ),
    // Title Large — 20sp Anton
    titleLarge = TextStyle(
        fontFamily = AntonFont,
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
        lineHeight = (20 * 1.2).sp
    ),
    // Title Medium — JetBrains Mono Medium
    titleMedium = TextStyle(
        fontFamily = JetBrainsMonoFont,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = (16 * 1.4).sp
    ),
    // Title Small — JetBrains Mono Medium
    titleSmall = TextStyle(
        fontFamily = JetBrainsMonoFont,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = (14 * 1.4).sp
    ),
    // Body Large — JetBrains Mono Medium
    bodyLarge = TextStyle(
        fontFamily = JetBrainsMonoFont,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = (16 * 1.5).sp
    ),
    // Body Medium — JetBrains Mono Normal
    bodyMedium = TextStyle(
        fontFamily = JetBrainsMonoFont,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = (14 * 1.5).sp
    ),
    // Body Small — JetBrains Mono Normal
    bodySmall = TextStyle(
        fontFamily = JetBrainsMonoFont,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = (12 * 1.5).sp
    ),
    // Label Large — Archivo Narrow Bold
    labelLarge = TextStyle(
        fontFamily = ArchivoNarrowFont,
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
        lineHeight = 18.sp,
        letterSpacing = 0.sp
    ),
    // Label Medium — Archivo Narrow SemiBold
    labelMedium = TextStyle(
        fontFamily = ArchivoNarrowFont,
        fontWeight = FontWeight.SemiBold,
        fontSize = 12.sp,
        lineHeight = 12.sp,
        letterSpacing = (12 * 0.1).sp
    ),
    // Label Small — Archivo Narrow SemiBold
    labelSmall = TextStyle(
        fontFamily = ArchivoNarrowFont,
        fontWeight = FontWeight.SemiBold,
        fontSize = 11.sp,
        lineHeight = 11.sp,
        letterSpacing = 0.88.sp
    )
)

// Custom flat shapes for sharp-edged kinetic aesthetic layout
val MotionShapes = Shapes(
    extraSmall = RoundedCornerShape(0.dp),
    small = RoundedCornerShape(2.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(4.dp),
    extraLarge = RoundedCornerShape(4.dp)
)
