/*
 * Orders customer orders newest first by comparing creation times in reverse.
 */
package com.example.ui

import com.example.model.CustomerOrder

private class CustomerOrderNewestFirst : Comparator<CustomerOrder> {
    override fun compare(a: CustomerOrder, b: CustomerOrder): Int =
        compareValues(b.createdEpochMillis, a.createdEpochMillis)
}
