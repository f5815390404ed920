package com.example.ui.screens

// Default content type of the city chips: every item has none.
@Suppress("LocalVariableName")
object CityDefaultContentType : kotlin.Function1<kotlin.Any?, kotlin.Nothing?> {
    /**
     * Returning null puts every city chip under one shared content type.
     */
    override fun invoke(p1: kotlin.Any?): kotlin.Nothing? {
        return null
    }
}
