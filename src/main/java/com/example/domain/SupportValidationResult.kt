/*
 * Holds either a validated support request's fields or a bilingual error, so callers must handle
 * both cases.
 */
package com.example.domain

import com.example.model.BilingualText
import com.example.model.SupportTopic

/** Outcome of validating a support request. */
sealed interface SupportValidationResult {
  data class Valid(
      val topic: SupportTopic,
      val customerName: String,
      val contactPhoneOrEmail: String,
      val relatedOrderRef: String,
      val message: String
  ) : SupportValidationResult

  /**
   * The caller picks the error message for the current language with BilingualText's get operator.
   */
  data class Invalid(val error: BilingualText) : SupportValidationResult
}
