/*
 * Renders the import card, which offers three ways to add stops: picking screenshots through the
 * supplied launcher, pasting text for the view model to parse, and a manual form that builds one
 * Stop. Every text field value and both expanded flags are MutableState owned by the caller, so
 * the card only reads and writes them, and their contents outlive a collapsed section. The paste
 * and manual sections act as accordions, and opening one sets the other's flag to false. Each
 * import action reads stops.value for numbering or duplicate checks, calls the view model and
 * reports through a Toast. On success it clears its inputs and collapses its section.
 */
package com.example.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.Stop

/** Import card: photo picker, paste area and manual entry form. */
@Composable
fun ImportEditPasteCard(
    multiImagePickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    isPasteExpanded: MutableState<Boolean>,
    isManualExpanded: MutableState<Boolean>,
    viewModel: GofoViewModel,
    context: Context,
    pasteText: MutableState<String>,
    stops: State<List<Stop>>,
    manualNum: MutableState<String>,
    manualRecipient: MutableState<String>,
    manualAddress: MutableState<String>,
    manualTracking: MutableState<String>
) {
    // The colours and border match the batch progress card, using a slightly lower alpha on the
    // surface-variant fill.
    Card(
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        content = {
            Column(modifier = Modifier.padding(16.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = stringResource(R.string.card_gofo_photos_title),
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    stringResource(R.string.card_gofo_photos_body),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )

                // This only opens the picker with an image MIME filter. The selected URIs go to
                // the result callback registered with the launcher by the caller, not to this
                // card.
                Button(
                    onClick = { multiImagePickerLauncher.launch("image/*") },
                    modifier = Modifier.fillMaxWidth(),
                    content = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.AddCircle, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
                            Text(stringResource(R.string.import_batch_screenshots))
                        }
                    }
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline)

                // The flag is flipped first and then read back, so the manual section is closed
                // only when this click has just opened the paste section. A click that collapses
                // paste leaves manual unchanged.
                TextButton(
                    onClick = { isPasteExpanded.value = !isPasteExpanded.value; if (isPasteExpanded.value) isManualExpanded.value = false },
                    modifier = Modifier.fillMaxWidth(),
                    content = {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                            // While the section is collapsed, the leading icon shows Info. When it
                            // opens, the leading icon becomes an up arrow, matching the trailing
                            // arrow.
                            Icon(
                                if (isPasteExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.Info,
                                contentDescription = null,
                                modifier = Modifier.padding(end = 8.dp),
                                tint = MaterialTheme.colorScheme.tertiary
                            )
                            Text(
                                stringResource(R.string.import_paste),
                                modifier = Modifier.weight(1f),
                                textAlign = TextAlign.Start,
                                color = MaterialTheme.colorScheme.tertiary,
                                fontWeight = FontWeight.Bold
                            )
                            Icon(
                                if (isPasteExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.tertiary
                            )
                        }
                    }
                )

                // The paste body is composed only while expanded. Because pasteText lives in the
                // caller, text typed here reappears when the section is reopened.
                if (isPasteExpanded.value) {
                    Text(
                        stringResource(R.string.card_paste_tips),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // With maxLines = 4, the field grows to at most four lines, and longer pasted
                    // text scrolls inside it.
                    OutlinedTextField(
                        value = pasteText.value,
                        onValueChange = { pasteText.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.paste_label)) },
                        maxLines = 4,
                        shape = MaterialTheme.shapes.medium,
                    )
                    // isBlank treats whitespace-only input as empty, so the view model is never
                    // called with it.
                    Button(
                        onClick = {
                            if (pasteText.value.isBlank()) {
                                Toast.makeText(context, context.getString(R.string.msg_clipboard_empty), Toast.LENGTH_SHORT).show()
                            } else {
                                // Parsed entries are numbered after the current list. For example,
                                // with 12 stops the first imported stop starts at 13. The current
                                // list is also passed along. The returned value is treated as the
                                // count of stops added.
                                val added = viewModel.importFromText(
                                    text = pasteText.value,
                                    startIndex = stops.value.size + 1,
                                    existingStops = stops.value,
                                )
                                // Only a positive count clears the text and collapses the section.
                                // When nothing is added, the text stays so it can be corrected,
                                // and the longer Toast explains why.
                                if (added > 0) {
                                    Toast.makeText(context, context.getString(R.string.msg_packages_added_from_paste, added), Toast.LENGTH_SHORT).show()
                                    // The paste box is cleared only after a successful import, so
                                    // the same text cannot be submitted again by accident.
                                    pasteText.value = ""
                                    isPasteExpanded.value = false
                                } else {
                                    Toast.makeText(context, context.getString(R.string.msg_no_valid_packages_text), Toast.LENGTH_LONG).show()
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        content = { Text(stringResource(R.string.paste_import_action)) }
                    )
                }

                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline)

                // This mirrors the paste toggle: it flips first, then closes the paste section
                // only if the manual section is now open.
                TextButton(
                    onClick = { isManualExpanded.value = !isManualExpanded.value; if (isManualExpanded.value) isPasteExpanded.value = false },
                    modifier = Modifier.fillMaxWidth(),
                    content = {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                            Icon(
                                if (isManualExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.Edit,
                                contentDescription = null,
                                modifier = Modifier.padding(end = 8.dp),
                                tint = MaterialTheme.colorScheme.tertiary
                            )
                            Text(
                                stringResource(R.string.import_manual),
                                modifier = Modifier.weight(1f),
                                textAlign = TextAlign.Start,
                                color = MaterialTheme.colorScheme.tertiary,
                                fontWeight = FontWeight.Bold
                            )
                            Icon(
                                if (isManualExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.tertiary
                            )
                        }
                    }
                )

                // The manual form is composed only while expanded. Its four values persist in the
                // caller's state while the section is collapsed.
                if (isManualExpanded.value) {
                    // These colours are built once per composition of the expanded form and shared
                    // by all four fields, giving each a white container whether focused or not.
                    val inputColors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = GofoColors.PureWhite,
                        unfocusedContainerColor = GofoColors.PureWhite
                    )

                    OutlinedTextField(
                        value = manualNum.value,
                        onValueChange = { manualNum.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.manual_number_label)) },
                        shape = MaterialTheme.shapes.medium,
                        colors = inputColors,
                        singleLine = true
                    )

                    OutlinedTextField(
                        value = manualRecipient.value,
                        onValueChange = { manualRecipient.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.manual_recipient_label)) },
                        shape = MaterialTheme.shapes.medium,
                        colors = inputColors,
                        singleLine = true
                    )

                    OutlinedTextField(
                        value = manualAddress.value,
                        onValueChange = { manualAddress.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.manual_address_label)) },
                        shape = MaterialTheme.shapes.medium,
                        colors = inputColors,
                        singleLine = true
                    )

                    // KeyboardType.Number only selects the on-screen keyboard. It does not
                    // restrict what is typed, and the tracking value is later stored after trim
                    // without further checks.
                    OutlinedTextField(
                        value = manualTracking.value,
                        onValueChange = { manualTracking.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.manual_tracking_label)) },
                        shape = MaterialTheme.shapes.medium,
                        colors = inputColors,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                    )

                    // Validation runs in a fixed order: parse the number, reject a duplicate, then
                    // build the stop. The input is trimmed before parsing, so " 7 " becomes 7,
                    // while "7a" or an empty field gives null.
                    Button(
                        onClick = {
                            val colis = manualNum.value.trim().toIntOrNull()
                            if (colis == null) {
                                // A number that is missing or not an integer stops the action
                                // here, and none of the fields are cleared.
                                Toast.makeText(context, context.getString(R.string.validate_package_number), Toast.LENGTH_SHORT).show()
                            } else if (viewModel.getStopByNumber(stops.value, colis) != null) {
                                // A non-null result from getStopByNumber means the number is
                                // already in the current list. The stop is not added, and the
                                // typed fields are kept.
                                Toast.makeText(context, context.getString(R.string.validate_duplicate_package), Toast.LENGTH_SHORT).show()
                            } else {
                                // An empty recipient after trimming falls back to the default
                                // string. The city is the second comma-separated part of the
                                // address, trimmed: "12 Main St, Lyon, France" gives "Lyon". An
                                // address with no comma, or a blank address, gives an empty city.
                                val newStop = Stop(
                                    number = colis,
                                    recipient = manualRecipient.value.trim().ifEmpty { context.getString(R.string.recipient_default) },
                                    address = manualAddress.value.trim(),
                                    trackingCode = manualTracking.value.trim(),
                                    city = if (manualAddress.value.isNotBlank()) manualAddress.value.split(",").getOrNull(1)?.trim() ?: "" else ""
                                )
                                // The current list is passed along with the new stop, so the view
                                // model receives the same snapshot that was used for the duplicate
                                // check.
                                viewModel.addStop(newStop, stops.value)
                                // The confirmation message is formatted with the parsed number,
                                // not the raw text typed into the field.
                                Toast.makeText(context, context.getString(R.string.msg_package_added, colis), Toast.LENGTH_SHORT).show()
                                // All four fields are reset only after a successful add, so the
                                // next manual entry starts empty.
                                manualNum.value = ""
                                manualRecipient.value = ""
                                manualAddress.value = ""
                                manualTracking.value = ""
                                // The form collapses after each successful add. It must be
                                // reopened to enter another stop.
                                isManualExpanded.value = false
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        content = { Text(stringResource(R.string.manual_add_action)) }
                    )
                }
            }
        }
    )
}
