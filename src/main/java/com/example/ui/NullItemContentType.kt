package com.example.ui

/**
 * Returns null as the content type of every item.
 */
object NullItemContentType : Function1<Any?, Nothing?> {
    /**
     * Every item, including null, maps to the same null content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
