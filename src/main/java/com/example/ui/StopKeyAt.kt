package com.example.ui

import com.example.data.Stop

// Maps a list index to the key of the item at that position.
private class StopKeyAt(
    private val getter: (Stop) -> Any,
    private val source: List<Stop>
) : Function1<Int, Any> {
    /**
     * Reads source on each call, so index must be valid for the list at that moment.
     */
    override fun invoke(index: Int): Any = getter(source[index])
}
