/*
 * Renders the OCR or Gofo parsing results card and lets the user cancel or import them. The class
 * holds Compose State handles and the view model, and invoke reads those values so the content
 * recomposes whenever progress, loading, result type or the parsed list changes. A header row
 * shows the result count and, once a batch has a total, the processed counter. While loading, a
 * progress bar and an error count follow. When stops exist, Gofo results get a short preview and
 * other results get a full card per stop, and then Cancel and Import buttons that call back into
 * the view model.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Collections
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.network.ParsedStop

/**
 * Zawartość kolumny (16 dp) z postępem batcha, listą OCR i przyciskami + podgląd pakietu Gofo.
 */
internal class BatchProgressContent(
    private val batchProgress: State<GofoViewModel.BatchProgress>,
    private val isGofoResult: State<Boolean>,
    private val ocrParsedStops: State<List<ParsedStop>>,
    private val isLoading: State<Boolean>,
    private val viewModel: GofoViewModel
) {
    /**
     * Reads each State value during composition, so a new value published by the view model
     * redraws this block without any explicit refresh call.
     */
    @Composable
    @Suppress("ViewModelForwarding")
    operator fun invoke(card: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The icon and the header text both switch on isGofoResult, so both change
                // together when the result type flips.
                Icon(imageVector = if (isGofoResult.value) Icons.Default.PhoneAndroid else Icons.Default.Collections, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Text(text = if (isGofoResult.value) stringResource(R.string.ocr_gofo_results, ocrParsedStops.value.size) else stringResource(R.string.ocr_results, ocrParsedStops.value.size), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                // The weighted spacer takes the remaining width and pushes the batch counter to
                // the row's end.
                Spacer(Modifier.weight(1f))
                // A total of zero means no batch is known, so the processed-of-total label is
                // hidden instead of showing 0 of 0.
                if (batchProgress.value.total > 0) {
                    Text(text = stringResource(R.string.batch_progress, batchProgress.value.processed, batchProgress.value.total), style = MaterialTheme.typography.labelMedium)
                }
            }
            
            // Progress bar for batch processing
            if (isLoading.value && batchProgress.value.total > 0) {
                // Progress is processed divided by total, for example 3 of 8 gives 0.375.
                // coerceAtLeast(1) keeps the divisor at one or more.
                LinearProgressIndicator(
                    progress = { batchProgress.value.processed.toFloat() / batchProgress.value.total.coerceAtLeast(1) },
                    modifier = Modifier.fillMaxWidth()
                )
                // Shows the batch error count from the same progress snapshot as the bar above.
                Text(
                    text = stringResource(R.string.batch_processing, batchProgress.value.errors),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            
            // The preview or list and both action buttons appear only when at least one stop was
            // parsed, so an empty result shows just the header.
            if (ocrParsedStops.value.isNotEmpty()) {
                if (isGofoResult.value) {
                    // Gofo results: count plus a preview of the first three stops
                    Text(
                        text = stringResource(R.string.ocr_ready_count, ocrParsedStops.value.size),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Only the first three stops are previewed, however many were parsed.
                    ocrParsedStops.value.take(3).forEach { stop ->
                        val pos = stop.positionLabel ?: stop.originalNumber?.toString() ?: "?"
                        Text(text = stringResource(R.string.ocr_preview_line, pos, stop.address), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    }
                    // Summarises the remainder, for example five stops give three preview lines
                    // plus a note for 2 more.
                    if (ocrParsedStops.value.size > 3) {
                        Text(text = stringResource(R.string.ocr_preview_more, ocrParsedStops.value.size - 3), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    }
                } else {
                    // Full OCR list
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Unlike the Gofo branch, every stop gets its own bordered card, with no
                        // limit on count.
                        ocrParsedStops.value.forEach { stop ->
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colorScheme.surface, shape = MaterialTheme.shapes.small)
                                    .border(1.dp, MaterialTheme.colorScheme.outline, MaterialTheme.shapes.small)
                                    .padding(10.dp)
                            ) {
                                // Highlighted badge framing the stop's label above the address.
                                Surface(
                                    shape = RoundedCornerShape(6.dp),
                                    color = MaterialTheme.colorScheme.primaryContainer,
                                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
                                ) { ParsedStopLabel(stop) }
                                // Fixed gap between the badge and the address line.
                                Spacer(modifier = Modifier.height(6.dp))
                                Text(text = stop.address, fontWeight = FontWeight.Bold)
                                // Null or blank recipients are skipped entirely instead of
                                // rendering an empty label.
                                if (!stop.recipient.isNullOrBlank()) {
                                    Text(text = stringResource(R.string.package_recipient, stop.recipient), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
                                }
                                // Same rule for the tracking code, which is shown in a smaller
                                // label style.
                                if (!stop.trackingCode.isNullOrBlank()) {
                                    Text(text = stringResource(R.string.package_tracking, stop.trackingCode), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                                }
                            }
                        }
                    }
                }
                // Both buttons take weight 1f, so they split the row width equally.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // Cancel discards the parsed data without importing; the error colour marks it
                    // as destructive.
                    OutlinedButton(onClick = { viewModel.clearParsedData() }, colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error), modifier = Modifier.weight(1f), content = { Text(stringResource(R.string.cancel)) })
                    // Passes clearParsedData as the callback to importParsedStops, so the parsed
                    // list is cleared through that callback when the import invokes it. The label
                    // counts packages for Gofo results and stops otherwise.
                    Button(onClick = { viewModel.importParsedStops { viewModel.clearParsedData() } }, enabled = ocrParsedStops.value.isNotEmpty(), shape = RectangleShape, modifier = Modifier.weight(1f), content = { Text(if (isGofoResult.value) stringResource(R.string.import_packages, ocrParsedStops.value.size) else stringResource(R.string.import_stops, ocrParsedStops.value.size)) })
                }
            }
        }
    }
}
