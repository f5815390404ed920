/*
 * Merges five session streams into one SessionBundle flow that the view model can observe as a
 * single value.
 */
package com.example.ui

import com.example.data.PersistedPreferences
import com.example.model.CatalogFilterState
import com.example.model.ConsultationReceipt
import com.example.model.OrderReceipt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal fun DarViewModel.baseSessionFlowBody(
    prefsFlow: Flow<PersistedPreferences>,
    filterFlow: Flow<CatalogFilterState>,
    draftFlow: Flow<CheckoutDraftState>,
    receiptFlow: Flow<OrderReceipt?>,
    consultationFlow: Flow<ConsultationReceipt?>,
): Flow<DarViewModel.SessionBundle> {
    // combine waits until every source has emitted once, then emits a fresh bundle with the latest
    // values whenever any one of them changes.
    return combine(
        prefsFlow,
        filterFlow,
        draftFlow,
        receiptFlow,
        consultationFlow,
    ) { preferences, filter, draft, receipt, consultation ->
        DarViewModel.SessionBundle(preferences, filter, draft, receipt, consultation)
    }
}
