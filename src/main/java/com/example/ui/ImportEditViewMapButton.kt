/*
 * Renders an outlined, full-width "VIEW ON MAP" button for a lazy list item. A click calls the
 * onViewMap callback passed in by the caller. The private viewMapLabel composable builds the label
 * as a row with a small map icon followed by the text. The outline and the text use the theme's
 * outline and onSurface colors.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

internal class ImportEditViewMapButton(
    private val onViewMap: () -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        // No enabled argument is given, so the button can always be clicked. heightIn keeps it at
        // least 48dp tall, and the test tag lets UI tests find it.
        OutlinedButton(
            onClick = onViewMap,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .testTag("btn_view_optimized_map"),
            shape = MaterialTheme.shapes.small,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.onSurface
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            viewMapLabel()
        }
    }
}

@Composable
private fun viewMapLabel() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A null contentDescription marks the icon as decorative, so the text beside it is what
        // accessibility services read.
        Icon(
            Icons.Default.Map,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        // Leaves an 8dp gap between the 16dp icon and the text.
        Spacer(modifier = Modifier.width(8.dp))
        Text("VIEW ON MAP", style = MaterialTheme.typography.labelMedium)
    }
}
