package com.example.ui

import com.example.data.Stop

/**
 * Maps an item index to the [contentType] of the stop group at that index.
 */
class ItemContentTypeAt(
    val contentType: Function1<List<Stop>, Any?>,
    private val items: List<List<Stop>>,
) : Function1<Int, Any?> {
    /**
     * index outside the bounds of items makes items[index] throw.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
