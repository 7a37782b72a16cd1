package com.example.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Builds the list content of the import/edit screen from its captured state.
class ImportEditScreenLambda3(
    private val scraperReady: Boolean,
    private val canForceImport: Boolean,
    private val context: Context,
    private val viewModel: GofoViewModel,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val importUrl: MutableState<String>,
    private val importUrlError: MutableState<String?>,
    private val pendingImport: MutableState<ShopifyProduct?>,
    private val scrapeActive: State<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val dialogText: MutableState<String>,
    private val dialogOpen: MutableState<Boolean>,
    private val selectedItem: MutableState<String?>,
    private val isImporting: State<Boolean?>,
    private val hasError: State<String?>,
    private val isReady: State<Boolean>,
    private val hasItems: State<Boolean>,
    private val dismissed: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val isBusy: MutableState<Boolean>,
    private val message: MutableState<String?>,
) : Function1<LazyListScope, Unit> {

    /**
     * Implementing Function1 lets this object stand in for a LazyListScope.() -> Unit content
     * lambda that carries all the screen state it captured.
     */
    override fun invoke(scope: LazyListScope) {
        // Arguments are positional and must stay in the same order as the parameters of
        // importEditScreenContent, with the scope passed last.
        importEditScreenContent(scraperReady, canForceImport, context, viewModel, launcher, importUrl, importUrlError, pendingImport, scrapeActive, showDialog, dialogText, dialogOpen, selectedItem, isImporting, hasError, isReady, hasItems, dismissed, onDismiss, isBusy, message, scope)
    }
}
