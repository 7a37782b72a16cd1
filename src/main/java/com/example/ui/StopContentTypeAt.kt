package com.example.ui

import com.example.data.Stop

// Maps a list index to the content type of the item at that position.
private class StopContentTypeAt(
    private val getter: (Stop) -> Any?,
    private val source: List<Stop>
) : Function1<Int, Any?> {
    /**
     * An index outside source throws; a null result is still a valid type.
     */
    override fun invoke(index: Int): Any? = getter(source[index])
}
