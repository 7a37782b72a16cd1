/*
 * Shows a parsed stop's package badge text, preferring positionLabel and otherwise falling back to
 * originalNumber converted to a string. When both are null, packageNumberLabel receives null and
 * decides what to display. The text is extra bold with small padding, so it can sit inside a
 * compact badge.
 */
package com.example.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.network.ParsedStop

/** Package number badge text for a parsed stop (position label, else original number). */
@Composable
fun ParsedStopLabel(parsed: ParsedStop) {
    Text(
        text = packageNumberLabel(parsed.positionLabel ?: parsed.originalNumber?.toString()),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.ExtraBold
    )
}
