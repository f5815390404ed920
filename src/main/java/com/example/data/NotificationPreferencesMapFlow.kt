/*
 * Adapts a flow of Firestore document snapshots into nullable notification preferences by
 * collecting the source through a NotificationPreferencesSnapshotCollector built around each
 * caller's collector.
 */
package com.example.data

import com.example.model.NotificationPreferences
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationPreferencesMapFlow(
  private val source: Flow<DocumentSnapshot>,
) : Flow<NotificationPreferences?> {
  override suspend fun collect(collector: FlowCollector<NotificationPreferences?>) {
    source.collect(NotificationPreferencesSnapshotCollector(collector))
  }
}
