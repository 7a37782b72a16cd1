package com.example.ui

// Default content type for list items: none.
private object NullStopContentType : Function1<Any, Nothing?> {
    /**
     * Every item reports the same null type, so items are never told apart by type.
     */
    override fun invoke(it: Any): Nothing? = null
}
