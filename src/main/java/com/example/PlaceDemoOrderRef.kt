/*
 * Binds the suspending DarViewModel.placeDemoOrder so that invoke can pass a delivery address and
 * return the view model's Boolean result.
 */
package com.example

import com.example.model.DeliveryAddress
import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 counts the continuation parameter of the suspend function, which also makes the JVM
 * return type Object.
 */
internal class PlaceDemoOrderRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    2,
    receiver,
    DarViewModel::class.java,
    "placeDemoOrder",
    "placeDemoOrder(Lcom/example/model/DeliveryAddress;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
) {
    suspend operator fun invoke(address: DeliveryAddress): Boolean =
        (receiver as DarViewModel).placeDemoOrder(address)
}
