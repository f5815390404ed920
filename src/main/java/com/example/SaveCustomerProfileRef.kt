/*
 * Turns DarViewModel.saveCustomerProfile into a bound three-argument function object that forwards
 * the profile fields unchanged, with no checks on empty strings.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 3 and the three String entries in the descriptor must change together with invoke's
 * parameter list.
 */
internal class SaveCustomerProfileRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    3,
    receiver,
    DarViewModel::class.java,
    "saveCustomerProfile",
    "saveCustomerProfile(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
    0
) {
    /**
     * Keep displayName, phone and preferredCityId in saveCustomerProfile's declared order.
     */
    operator fun invoke(displayName: String, phone: String, preferredCityId: String) {
        (this.receiver as DarViewModel).saveCustomerProfile(displayName, phone, preferredCityId)
    }
}
