/*
 * Wraps another preferences collector and passes every emitted value, null included, straight
 * through to it.
 */
package com.example.data

import com.example.model.NotificationPreferences
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationPreferencesCollector(
    private val downstream: FlowCollector<NotificationPreferences?>
) : FlowCollector<NotificationPreferences?> {
    override suspend fun emit(value: NotificationPreferences?) {
        downstream.emit(value)
    }
}
