/*
 * Outcome of an account action: idle, loading, or a success or error result carrying a bilingual
 * message.
 */
package com.example.ui

import com.example.model.BilingualText

sealed interface AccountActionState {
    data object Idle : AccountActionState
    data object Loading : AccountActionState
    data class Success(val message: BilingualText) : AccountActionState
    data class Error(val message: BilingualText) : AccountActionState
}
