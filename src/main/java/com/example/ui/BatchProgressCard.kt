/*
 * Wraps the batch OCR progress display in a full-width Material 3 card with a translucent
 * surface-variant fill, a 1 dp outline border and no elevation. The five inputs pass unchanged to
 * BatchProgressContent, which supplies the whole card body, so this function sets only the card's
 * look.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.network.ParsedStop

/** Card holding the batch OCR progress and results. */
@Composable
fun BatchProgressCard(
    batchProgress: State<GofoViewModel.BatchProgress>,
    isGofoResult: State<Boolean>,
    ocrParsedStops: State<List<ParsedStop>>,
    isLoading: State<Boolean>,
    viewModel: GofoViewModel
) {
    // BatchProgressContent(...) returns a function rather than drawing directly. The content block
    // calls that function with the card's ColumnScope receiver (this), so its composables are
    // placed in the card's column.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        content = {
            BatchProgressContent(
                batchProgress = batchProgress,
                isGofoResult = isGofoResult,
                ocrParsedStops = ocrParsedStops,
                isLoading = isLoading,
                viewModel = viewModel,
            )(this)
        },
    )
}
