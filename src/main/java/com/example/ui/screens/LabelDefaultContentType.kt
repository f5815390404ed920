package com.example.ui.screens

// Default content type of the label chips: every item has none.
@Suppress("LocalVariableName")
object LabelDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every label chip under one shared content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
