/*
 * Shows a stop's package number as a small extra-bold label on the primary container color, with
 * its text built by packageNumberLabel.
 */
package com.example.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Stop

internal class ImportEditStopContent(
    private val stop: Stop
) {
    @Composable
    fun Content() {
        // A non-null positionLabel wins; otherwise originalNumber is used as text, so
        // originalNumber 7 passes "7" to packageNumberLabel.
        val label = packageNumberLabel(
            stop.positionLabel ?: stop.originalNumber.toString()
        )

        Text(
            label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
