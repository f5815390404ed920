/*
 * Passes every orders list straight to the wrapped collector, without filtering, mapping or
 * buffering.
 */
package com.example.data

import com.example.model.CustomerOrder
import kotlinx.coroutines.flow.FlowCollector

internal class OrdersForwarder(
  private val downstream: FlowCollector<List<CustomerOrder>>,
) : FlowCollector<List<CustomerOrder>> {
  override suspend fun emit(value: List<CustomerOrder>) {
    downstream.emit(value)
  }
}
