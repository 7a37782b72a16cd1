package com.example.ui

import androidx.compose.ui.graphics.Color

object GofoColors {
    val PureWhite = Color(0xFFFFFFFF)
}
