/*
 * Packages DarViewModel.bookConsultation as a bound function object whose invoke passes the client
 * name, city and project type straight through.
 */
package com.example

import com.example.model.BilingualText
import com.example.model.SaudiCity
import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity 3 and the descriptor string must stay in step with invoke's three parameters and with
 * bookConsultation's declared signature.
 */
internal class BookConsultationRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    3,
    receiver,
    DarViewModel::class.java,
    "bookConsultation",
    "bookConsultation(Ljava/lang/String;Lcom/example/model/SaudiCity;Lcom/example/model/BilingualText;)V",
    0
) {
    operator fun invoke(clientName: String, city: SaudiCity, projectType: BilingualText) {
        (this.receiver as DarViewModel).bookConsultation(clientName, city, projectType)
    }
}
