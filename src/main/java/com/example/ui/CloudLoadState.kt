/*
 * Closed set of load states, where only Error carries data: a message.
 */
package com.example.ui

sealed interface CloudLoadState {
    data object Guest : CloudLoadState
    data object Loading : CloudLoadState
    data object Ready : CloudLoadState
    data class Error(val message: String) : CloudLoadState
}
