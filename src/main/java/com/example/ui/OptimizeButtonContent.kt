/*
 * Fills the optimize button with an icon and a bold label. The icon is Refresh once the tour is
 * optimized and PlayArrow before that, with an 8 dp gap before the label. The label text comes
 * from optimizationActionLabel, based on the current stop count and the optimized flag.
 */
package com.example.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Stop

/** Optimize button content (icon + label). */
@Composable
fun OptimizeButtonContent(
    isOptimized: Boolean,
    stops: State<List<Stop>>
) {
    Icon(
        if (isOptimized) Icons.Default.Refresh else Icons.Default.PlayArrow,
        contentDescription = null
    )
    // These three children have no layout of their own. They line up horizontally only when called
    // inside a row, such as a button's content slot.
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = optimizationActionLabel(stops.value.size, isOptimized),
        fontWeight = FontWeight.Bold
    )
}
