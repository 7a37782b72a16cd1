/*
 * A click callback that opens its stop for editing by writing it into the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Stop

internal class StopEditAction(
    private val stop: Stop,
    private val editingStop: MutableState<Stop?>
) : () -> Unit {
    override fun invoke() {
        editingStop.value = stop
    }
}
