/*
 * Adapts a flow of query snapshots into order lists by collecting the source through an
 * OrdersMapCollector built around each caller's collector.
 */
package com.example.data

import com.example.model.CustomerOrder
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OrdersMapFlow(
  private val source: Flow<QuerySnapshot>,
) : Flow<List<CustomerOrder>> {
  override suspend fun collect(collector: FlowCollector<List<CustomerOrder>>) {
    source.collect(OrdersMapCollector(collector))
  }
}
