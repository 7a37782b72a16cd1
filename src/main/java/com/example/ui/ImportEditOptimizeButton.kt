/*
 * Renders a full-width primary button, shown as a lazy list item, that starts route optimization
 * through the handler built by optimizeTourneeAction from the view model. The button is enabled
 * only while there is at least one stop, the departure is valid and no load is running.
 * OptimizeButtonContent draws its label from the optimized flag and the stop list state.
 */
package com.example.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.Stop

internal class ImportEditOptimizeButton(
    private val viewModel: GofoViewModel,
    private val hasValidDeparture: Boolean,
    private val stops: State<List<Stop>>,
    private val isLoading: State<Boolean>,
    private val isOptimized: Boolean
) {
    @Composable
    fun LazyItemScope.Content() {
        // Keyed on viewModel, so recompositions reuse the same click handler and a new one is
        // built only when the view model instance changes.
        val onClick = remember(viewModel) {
            optimizeTourneeAction(viewModel)
        }

        // Reading stops.value and isLoading.value here subscribes this composable to both states,
        // so the enabled flag updates when either one changes.
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .testTag("btn_optimize_route"),
            enabled = stops.value.isNotEmpty() && hasValidDeparture && !isLoading.value,
            shape = MaterialTheme.shapes.small,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        ) {
            OptimizeButtonContent(isOptimized = isOptimized, stops = stops)
        }
    }
}
