/*
 * Progress of account deletion: idle, in progress, completed, or failed with a bilingual message.
 */
package com.example.ui

import com.example.model.BilingualText

sealed interface AccountDeletionState {
    data object Idle : AccountDeletionState
    data object InProgress : AccountDeletionState
    data object Completed : AccountDeletionState
    data class Failed(val message: BilingualText) : AccountDeletionState
}
