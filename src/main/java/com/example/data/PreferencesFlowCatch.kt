/*
 * Stands in for a failed preferences read by emitting default PersistedPreferences; the error
 * itself is ignored.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<PersistedPreferences>.emitDefaultPreferences(@Suppress("UNUSED_PARAMETER") error: Throwable) {
    emit(PersistedPreferences())
}
