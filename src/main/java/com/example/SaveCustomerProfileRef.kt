package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Three String parameters share one type, so a swapped order would compile silently.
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
     * Keep p1, p2 and p3 in saveCustomerProfile's declared order.
     */
    operator fun invoke(p1: String, p2: String, p3: String) {
        (this.receiver as DarViewModel).saveCustomerProfile(p1, p2, p3)
    }
}
