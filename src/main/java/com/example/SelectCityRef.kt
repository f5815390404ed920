/*
 * Wraps DarViewModel.selectCity as a bound one-argument function object; invoke passes the city id
 * string unchanged to the view model.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SelectCityRef(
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
