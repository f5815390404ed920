package com.example.ui.screens

// Default content type of the label chips: every item has none.
@Suppress("LocalVariableName")
object LabelDefaultContentType : kotlin.Function1<kotlin.Any?, kotlin.Nothing?> {
    /**
     * Returning null puts every label chip under one shared content type.
     */
    override fun invoke(p1: kotlin.Any?): kotlin.Nothing? {
        return null
    }
}
