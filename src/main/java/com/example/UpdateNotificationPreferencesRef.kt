/*
 * Turns DarViewModel.updateNotificationPreferences into a bound one-argument function object that
 * forwards a NotificationPreferences value unchanged.
 */
package com.example

import com.example.model.NotificationPreferences
import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor string names the NotificationPreferences class path and a void return, and it
 * must match the view model's method exactly.
 */
internal class UpdateNotificationPreferencesRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    1,
    receiver,
    DarViewModel::class.java,
    "updateNotificationPreferences",
    "updateNotificationPreferences(Lcom/example/model/NotificationPreferences;)V",
    0
) {
    operator fun invoke(preferences: NotificationPreferences) {
        (this.receiver as DarViewModel).updateNotificationPreferences(preferences)
    }
}
