/*
 * Draws the signed-in screen: a scaffold with feedback and sign-out actions, two tabs that switch
 * between the packages editor and the stops list, and consent and feedback dialogs above them.
 * Tour data lives in the activity's GofoViewModel. The composables read its flows through
 * collectAsState and call its methods to edit, delete, clear, import and open the map. Each
 * dialog's visibility is remembered local state: setting it opens the dialog and resetting it
 * closes the dialog. Consent answers and feedback go straight to TelemetryClient.
 */
package com.example

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.data.Stop
import com.example.data.TelemetryClient
import com.example.ui.AuthUiState
import com.example.ui.BatchProgressCard
import com.example.ui.DeliveredHeaderItem
import com.example.ui.DeliveredStopGroupItem
import com.example.ui.GofoViewModel
import com.example.ui.ImportEditItem
import com.example.ui.ImportEditOptimizeButton
import com.example.ui.ImportEditPasteCard
import com.example.ui.ImportEditScreenItemContent
import com.example.ui.ImportEditViewMapButton
import com.example.ui.ItemContentTypeAt
import com.example.ui.NullItemContentType
import com.example.ui.PendingStopGroupItem
import com.example.ui.StopsHeaderRow
import com.example.ui.stopGroups
import kotlinx.coroutines.launch

/** The signed-in screen: the packages and stops tabs, feedback, sign-out and the consent dialog. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun authBody(activity: MainActivity, uiState: AuthUiState) {
    // gofoViewModel is lateinit, so it must be assigned in onCreate before setContent, or this
    // read throws.
    val viewModel = activity.gofoViewModel
    val snackbarHostState = remember { SnackbarHostState() }
    // Index 0 is the packages tab and 1 the stops tab; plain remember starts again at 0 whenever
    // this composable re-enters composition or the activity is recreated.
    var tab by remember { mutableIntStateOf(0) }
    // The stored answer is checked only when this state is first created; after that, the buttons
    // below clear the flag.
    var askConsent by remember { mutableStateOf(!TelemetryClient.hasAnsweredConsent(activity)) }
    var feedbackOpen by remember { mutableStateOf(false) }
    // The screen's scope outlives the feedback dialog, which closes before the result comes back.
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    IconButton(onClick = { feedbackOpen = true }) {
                        Icon(Icons.Default.Email, contentDescription = stringResource(R.string.send_feedback))
                    }
                    IconButton(onClick = activity.authViewModel::signOut) {
                        Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = stringResource(R.string.sign_out))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text(stringResource(R.string.tab_packages)) })
                Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text(stringResource(R.string.tab_stops)) })
            }
            // Only the selected tab is composed, so switching tabs drops the other tab's
            // remembered state, such as pasted text or manual entries.
            if (tab == 0) PackagesTab(activity, viewModel) else StopsTab(viewModel, snackbarHostState)
        }
    }
    // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog open
    // until one of the two buttons records an answer.
    if (askConsent) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.consent_title)) },
            text = { Text(stringResource(R.string.consent_body)) },
            confirmButton = {
                TextButton(onClick = { TelemetryClient.grantConsent(activity); askConsent = false }) {
                    Text(stringResource(R.string.consent_accept))
                }
            },
            dismissButton = {
                TextButton(onClick = { TelemetryClient.denyConsent(activity); askConsent = false }) {
                    Text(stringResource(R.string.consent_decline))
                }
            },
        )
    }
    if (feedbackOpen) {
        FeedbackDialog(onClose = { feedbackOpen = false }) { message, category ->
            TelemetryClient.sendFeedback(activity, message, category) { sent ->
                scope.launch {
                    snackbarHostState.showSnackbar(if (sent) "Merci, votre avis a été envoyé." else "Envoi de l’avis impossible.")
                }
            }
        }
    }
}

@Composable
private fun FeedbackDialog(onClose: () -> Unit, onSend: (message: String, category: String) -> Unit) {
    // This state lives inside the dialog, so each reopening starts from "bug" with an empty
    // message.
    var category by remember { mutableStateOf("bug") }
    var message by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(stringResource(R.string.feedback_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The first string of each pair is the category sent with the feedback; the
                    // resource is only its label.
                    listOf(
                        "bug" to R.string.feedback_category_bug,
                        "suggestion" to R.string.feedback_category_suggestion,
                        "other" to R.string.feedback_category_other,
                    ).forEach { (value, label) ->
                        FilterChip(selected = category == value, onClick = { category = value }, label = { Text(stringResource(label)) })
                    }
                }
                // Send stays disabled while the message is blank, and it sends the trimmed text,
                // so "  late  " goes out as "late".
                OutlinedTextField(
                    value = message,
                    onValueChange = { message = it },
                    label = { Text(stringResource(R.string.feedback_message_label)) },
                    placeholder = { Text(stringResource(R.string.feedback_message_placeholder)) },
                    minLines = 3,
                )
            }
        },
        confirmButton = {
            TextButton(
                enabled = message.isNotBlank(),
                onClick = {
                    onSend(message.trim(), category)
                    onClose()
                },
            ) { Text(stringResource(R.string.feedback_send)) }
        },
        dismissButton = { TextButton(onClick = onClose) { Text(stringResource(R.string.cancel)) } },
    )
}

@Composable
private fun PackagesTab(context: Context, viewModel: GofoViewModel) {
    // These five are kept as State objects because item composables receive them and read them
    // themselves; the delegated values below are read only here.
    val stops = viewModel.stops.collectAsState()
    val ocrParsedStops = viewModel.ocrParsedStops.collectAsState()
    val isGofoResult = viewModel.isGofoResult.collectAsState()
    val batchProgress = viewModel.batchProgress.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val isOptimized by viewModel.isOptimized.collectAsState()
    val departure by viewModel.departure.collectAsState()
    val invalidDeparture by viewModel.invalidDeparture.collectAsState()
    // This form state is hoisted into the tab so the paste card can both read and write it; it is
    // lost when the tab leaves composition.
    val isPasteExpanded = remember { mutableStateOf(false) }
    val isManualExpanded = remember { mutableStateOf(false) }
    val pasteText = remember { mutableStateOf("") }
    val manualNum = remember { mutableStateOf("") }
    val manualRecipient = remember { mutableStateOf("") }
    val manualAddress = remember { mutableStateOf("") }
    val manualTracking = remember { mutableStateOf("") }
    // A non-null stop in either holder opens its dialog after the list; the dialog closes by
    // setting the holder back to null.
    val editingStop = remember { mutableStateOf<Stop?>(null) }
    val deletingStop = remember { mutableStateOf<Stop?>(null) }
    val confirmClearAll = remember { mutableStateOf(false) }
    // The picker returns the chosen content URIs, possibly an empty list, straight to
    // extractScreenshots.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents(), viewModel::extractScreenshots)

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { ImportEditItem(context, viewModel) }
        item {
            ImportEditPasteCard(
                picker, isPasteExpanded, isManualExpanded, viewModel, context, pasteText, stops,
                manualNum, manualRecipient, manualAddress, manualTracking,
            )
        }
        // The card shows while a batch with a known total is loading or while parsed stops wait
        // for import; loading with a total of 0 and no parsed stops hides it.
        if ((isLoading.value && batchProgress.value.total > 0) || ocrParsedStops.value.isNotEmpty()) {
            item { BatchProgressCard(batchProgress, isGofoResult, ocrParsedStops, isLoading, viewModel) }
        }
        item { StopsHeaderRow(stops, confirmClearAll) }
        // The stop count is read during composition, so any change to the stops flow recomposes
        // the list with the new count.
        items(stops.value.size) { index -> ImportEditScreenItemContent(stops.value, editingStop, deletingStop)(this, index) }
        item {
            OutlinedTextField(
                value = departure,
                onValueChange = { viewModel.departure.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.start_search_label)) },
                placeholder = { Text(stringResource(R.string.start_search_placeholder)) },
                isError = invalidDeparture,
                supportingText = if (invalidDeparture) {
                    { Text(stringResource(R.string.invalid_departure_warning)) }
                } else null,
                singleLine = true,
            )
        }
        item { with(ImportEditOptimizeButton(viewModel, departure.isNotBlank(), stops, isLoading, isOptimized)) { Content() } }
        item {
            // The directions URI is asked for only on click, so it reflects the stops at that
            // moment.
            with(ImportEditViewMapButton { context.startActivity(Intent(Intent.ACTION_VIEW, viewModel.mapsDirectionsUri())) }) {
                Content()
            }
        }
    }
    editingStop.value?.let { EditStopDialog(it, viewModel, editingStop) }
    // The confirmation message shows the stop's number, and deletion happens only after the user
    // confirms.
    deletingStop.value?.let { stop ->
        ConfirmDialog(
            title = R.string.delete_package_title,
            message = stringResource(R.string.delete_package_message, stop.number),
            confirm = R.string.delete,
            onConfirm = { viewModel.deleteStop(stop) },
            onClose = { deletingStop.value = null },
        )
    }
    if (confirmClearAll.value) {
        ConfirmDialog(
            title = R.string.clear_tour_title,
            message = stringResource(R.string.clear_tour_message),
            confirm = R.string.delete_all,
            onConfirm = viewModel::clearStops,
            onClose = { confirmClearAll.value = false },
        )
    }
}

@Composable
private fun EditStopDialog(stop: Stop, viewModel: GofoViewModel, editingStop: MutableState<Stop?>) {
    // Keying on the stop resets both fields when the dialog opens for a different stop.
    var number by remember(stop) { mutableStateOf(stop.number.toString()) }
    var tracking by remember(stop) { mutableStateOf(stop.trackingCode) }
    // Save stays disabled until the trimmed number parses as an Int; " 12 " saves 12, "12a" cannot
    // be saved, and the tracking code is saved trimmed even if empty.
    AlertDialog(
        onDismissRequest = { editingStop.value = null },
        title = { Text(stringResource(R.string.edit_package_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(number, { number = it }, label = { Text(stringResource(R.string.edit_number_label)) }, singleLine = true)
                OutlinedTextField(tracking, { tracking = it }, label = { Text(stringResource(R.string.edit_tracking_label)) }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(
                enabled = number.trim().toIntOrNull() != null,
                onClick = {
                    viewModel.updateStop(stop, number.trim().toInt(), tracking.trim())
                    editingStop.value = null
                },
            ) { Text(stringResource(R.string.save)) }
        },
        dismissButton = { TextButton(onClick = { editingStop.value = null }) { Text(stringResource(R.string.cancel)) } },
    )
}

@Composable
private fun ConfirmDialog(title: Int, message: String, confirm: Int, onConfirm: () -> Unit, onClose: () -> Unit) {
    // Confirming runs the action first and then onClose, so the dialog's state holder is cleared
    // only after the action has been called.
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(stringResource(title)) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = { onConfirm(); onClose() }) {
                Text(stringResource(confirm), color = MaterialTheme.colorScheme.error)
            }
        },
        dismissButton = { TextButton(onClick = onClose) { Text(stringResource(R.string.cancel)) } },
    )
}

@Composable
private fun StopsTab(viewModel: GofoViewModel, snackbarHostState: SnackbarHostState) {
    val stops by viewModel.stops.collectAsState()
    // A group counts as delivered only when every stop in it is delivered, so one pending stop
    // keeps the whole group in the pending list; an empty group would count as delivered.
    val (delivered, pending) = stopGroups(stops).partition { group -> group.all { it.delivered } }
    // The delivered section starts collapsed and collapses again whenever this tab re-enters
    // composition.
    val showDelivered = remember { mutableStateOf(false) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(pending.size, contentType = ItemContentTypeAt(NullItemContentType, pending)) { index ->
            PendingStopGroupItem(pending, viewModel, snackbarHostState)(this, index)
        }
        // The header appears only when at least one group is delivered; the delivered items below
        // are added only while it is expanded.
        if (delivered.isNotEmpty()) item { DeliveredHeaderItem(showDelivered, delivered)(this) }
        if (showDelivered.value) {
            items(delivered.size, contentType = ItemContentTypeAt(NullItemContentType, delivered)) { index ->
                DeliveredStopGroupItem(delivered, viewModel, snackbarHostState)(this, index)
            }
        }
    }
}
