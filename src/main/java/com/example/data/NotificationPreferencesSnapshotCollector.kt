/*
 * Turns each Firestore document snapshot into notification preferences and forwards the result
 * downstream.
 */
package com.example.data

import com.example.model.NotificationPreferences
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.FlowCollector

class NotificationPreferencesSnapshotCollector(
    private val downstream: FlowCollector<NotificationPreferences?>
) : FlowCollector<DocumentSnapshot> {
    override suspend fun emit(value: DocumentSnapshot) {
        // A missing document emits null; otherwise the snapshot is read as a FirestoreUserProfile,
        // with pending server timestamps estimated, and then converted.
        downstream.emit(
            value
                .takeIf { it.exists() }
                ?.toObject(
                    FirestoreUserProfile::class.java,
                    DocumentSnapshot.ServerTimestampBehavior.ESTIMATE
                )
                ?.toNotificationPreferences()
        )
    }
}
