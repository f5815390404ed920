/*
 * Converts each query snapshot into domain orders sorted newest first, then hands the whole list
 * to the downstream collector.
 */
package com.example.data

import com.example.model.CustomerOrder
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class OrdersMapCollector(
  private val downstream: FlowCollector<List<CustomerOrder>>,
) : FlowCollector<QuerySnapshot> {
  override suspend fun emit(value: QuerySnapshot) {
    // ESTIMATE gives server timestamps that are still pending a local estimate instead of null
    // while a write is unconfirmed.
    downstream.emit(
      value
        .toObjects(FirestoreOrder::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
        .map { it.toDomain() }
        .sortedByDescending { it.createdEpochMillis },
    )
  }
}
