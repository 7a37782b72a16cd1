package com.example.ui

/**
 * Returns null for every item.
 */
object NullItemKey : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument; every item, including null, yields null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
