/*
 * Binds DarViewModel.selectCity to a one-argument function object that forwards a city id, with
 * the same target and descriptor as SelectCityRef.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SelectCityOtherRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    1,
    receiver,
    DarViewModel::class.java,
    "selectCity",
    "selectCity(Ljava/lang/String;)V",
    0
) {
    operator fun invoke(cityId: String) {
        (this.receiver as DarViewModel).selectCity(cityId)
    }
}
