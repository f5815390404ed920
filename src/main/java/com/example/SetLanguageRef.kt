/*
 * Binds DarViewModel.setLanguage so that invoke forwards an AppLanguage value to the view model.
 */
package com.example

import com.example.model.AppLanguage
import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the AppLanguage entry in the descriptor describe the single parameter that invoke
 * accepts.
 */
internal class SetLanguageRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    1,
    receiver,
    DarViewModel::class.java,
    "setLanguage",
    "setLanguage(Lcom/example/model/AppLanguage;)V",
    0
) {
    operator fun invoke(language: AppLanguage) {
        (this.receiver as DarViewModel).setLanguage(language)
    }
}
