/*
 * Lays out the tour list header, with the package count on the left and a clear-all button on the
 * right, pushed apart by SpaceBetween. The button never clears anything itself. It only sets the
 * caller's confirmClearAll flag, leaving the caller to confirm and perform the removal.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.example.R
import com.example.data.Stop

/** Tour list header with clear-all action. */
@Composable
fun StopsHeaderRow(
    stops: State<List<Stop>>,
    confirmClearAll: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The count is stops.value.size, formatted into the tour_packages_count string, so it
        // updates whenever the list state changes.
        Text(
            text = stringResource(R.string.tour_packages_count, stops.value.size),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // The clear-all button is hidden when the list is empty, so a confirmation can never be
        // requested with nothing to remove.
        if (stops.value.isNotEmpty()) {
            TextButton(onClick = { confirmClearAll.value = true }) {
                ClearAllButtonContent()
            }
        }
    }
}
