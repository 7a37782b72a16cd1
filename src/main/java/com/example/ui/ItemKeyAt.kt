package com.example.ui

import com.example.data.Stop

/**
 * Maps an item index to the [key] of the stop group at that index.
 */
class ItemKeyAt(
    val key: Function1<List<Stop>, Any?>,
    private val items: List<List<Stop>>,
) : Function1<Int, Any?> {
    /**
     * index must lie in 0 until items.size, or items[index] throws.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
