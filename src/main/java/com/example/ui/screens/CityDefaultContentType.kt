package com.example.ui.screens

// Default content type of the city chips: every item has none.
@Suppress("LocalVariableName")
object CityDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every city chip under one shared content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
