/*
 * A click callback that marks its stop as pending deletion by writing it into the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Stop

internal class StopDeleteAction(
    private val stop: Stop,
    private val stopPendingDelete: MutableState<Stop?>
) : () -> Unit {
    override fun invoke() {
        stopPendingDelete.value = stop
    }
}
