/*
 * Shows a form for adding one stop by hand, with fields for number, recipient, address and
 * tracking number. The caller owns every field value as a MutableState, so this content only reads
 * and writes them, and typed text survives recomposition. Pressing the button passes the values to
 * viewModel.addStopManually, then clears the fields and sets isManualExpanded to false.
 */
package com.example.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.Stop

/**
 * The stops state is read only inside the click handler, where it sets the fallback stop number.
 */
@Composable
internal fun AnimatedVisibilityScope.ImportEditScreenAnimatedContent(
    stops: State<List<Stop>>,
    viewModel: GofoViewModel,
    manualNum: MutableState<String>,
    manualRecipient: MutableState<String>,
    manualAddress: MutableState<String>,
    manualTracking: MutableState<String>,
    isManualExpanded: MutableState<Boolean>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The weights 1f and 2f give the number field one third of the row width and the
            // recipient field two thirds.
            OutlinedTextField(
                value = manualNum.value,
                onValueChange = { manualNum.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("No.") },
                placeholder = { Text("1") },
                singleLine = true,
            )
            OutlinedTextField(
                value = manualRecipient.value,
                onValueChange = { manualRecipient.value = it },
                modifier = Modifier.weight(2f),
                label = { Text("Recipient") },
                placeholder = { Text("Name") },
                singleLine = true,
            )
        }
        OutlinedTextField(
            value = manualAddress.value,
            onValueChange = { manualAddress.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Address") },
            placeholder = { Text("Street, city") },
            singleLine = true,
        )
        OutlinedTextField(
            value = manualTracking.value,
            onValueChange = { manualTracking.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Tracking number") },
            placeholder = { Text("Tracking") },
            singleLine = true,
        )
        // Example: with 3 existing stops, an empty or non-numeric entry such as "abc" gives number
        // 4, while "07" parses to 7.
        Button(
            onClick = {
                // Without a valid number the stop is appended after the existing ones
                viewModel.addStopManually(
                    manualNum.value.toIntOrNull() ?: (stops.value.size + 1),
                    manualAddress.value,
                    manualRecipient.value,
                    manualTracking.value,
                    null,
                )
                manualNum.value = ""
                manualAddress.value = ""
                manualRecipient.value = ""
                manualTracking.value = ""
                isManualExpanded.value = false
            },
            modifier = Modifier.align(Alignment.End),
            enabled = manualAddress.value.isNotEmpty(),
        ) {
            Text("Add stop")
        }
    }
}
