package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import com.example.data.Stop

/**
 * Item content of the pending stop group list: one card per group.
 */
class PendingStopGroupItem(
    private val items: List<List<Stop>>,
    private val viewModel: GofoViewModel,
    private val snackbarHostState: SnackbarHostState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid position in items; an index taken from a longer list throws here.
        DedicatedStopGroupCard(items[index], viewModel, snackbarHostState)
    }
}
