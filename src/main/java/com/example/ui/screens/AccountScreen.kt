/*
 * Builds the account tab as a single LazyColumn from DarUiState. Every change goes out through
 * callbacks, so the screen stores nothing itself. The only local state is editable copies of the
 * profile name, phone and preferred city. These drafts are keyed on the profile values, so a new
 * profile from state replaces them, while unsaved typing survives ordinary recomposition. Status
 * for sync errors, profile saves and account deletion is read from state, and messages are picked
 * for the current language by indexing with the language. The sign-in state decides whether the
 * session section offers sign in, or sign out and deletion.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.NotificationPreferences
import com.example.ui.AccountActionState
import com.example.ui.AccountDeletionState
import com.example.ui.CloudLoadState
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarFilterPill
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarTextField
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * The account tab: profile summary and editor, links to saved pieces, addresses, orders and
 * support, language, notification preferences, privacy policy, sign in / sign out and account
 * deletion.
 */
@Composable
fun AccountScreen(
    state: DarUiState,
    onSignIn: () -> Unit,
    onProfileNameSaved: (String, String, String) -> Unit,
    onLanguageUpdate: (AppLanguage) -> Unit,
    onNotificationsToggle: (NotificationPreferences) -> Unit,
    onSavedCollectionsClick: () -> Unit,
    onSavedAddressesClick: () -> Unit,
    onOrderHistoryClick: () -> Unit,
    onSupportReturnsClick: () -> Unit,
    onProductDetailClick: (String) -> Unit,
    onSignOut: () -> Unit,
    onRefreshSession: () -> Unit,
    onDeleteAccount: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    val lang = state.language
    val profile = state.customerProfile
    val ar = lang == AppLanguage.AR
    // Because remember is keyed on displayName, an update to the profile resets this draft to the
    // new value, while typing without saving keeps the edit. The phone and city drafts below work
    // the same way.
    val name = remember(profile.displayName) { mutableStateOf(profile.displayName) }
    val phone = remember(profile.phone) { mutableStateOf(profile.phone) }
    // The city draft is nullable. While it is null, saving falls back to the city currently
    // selected in state.
    val cityId = remember(profile.preferredCityId) { mutableStateOf<String?>(profile.preferredCityId) }
    val cities = state.allCities
    val prefs = state.notificationPreferences

    // Each item has a fixed string key, so the lazy list keeps each section's position and state
    // when sections change.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(colors.canvas).testTag("account_screen"),
        contentPadding = PaddingValues(horizontal = metrics.screenHorizontalPadding, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "account_summary") {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // A blank display name, such as an empty or whitespace-only one, shows a generic
                // guest label in place of an empty heading.
                Text(
                    profile.displayName.ifBlank { if (ar) "ضيف دار" else "DAR guest" },
                    style = MaterialTheme.typography.headlineSmall,
                    color = colors.inkPrimary,
                    modifier = Modifier.testTag("account_name"),
                )
                Text(
                    if (state.isSignedIn) profile.email else if (ar) "تتسوق كضيف على هذا الجهاز" else "Shopping as a guest on this device",
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.inkSecondary,
                )
                // Copying the value into a local lets the `is` check smart-cast it, so
                // cloud.message is read from the same value that was checked.
                val cloud = state.cloudLoadState
                if (cloud is CloudLoadState.Error) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(cloud.message, modifier = Modifier.weight(1f).testTag("account_sync_error"), style = MaterialTheme.typography.bodySmall, color = colors.accentTerracotta)
                        // Retry only calls onRefreshSession, and the error row stays until state
                        // reports a different load state.
                        TextButton(onClick = onRefreshSession, modifier = Modifier.testTag("account_retry_sync")) {
                            Text(if (ar) "إعادة المحاولة" else "Retry", color = colors.forestPrimary)
                        }
                    }
                }
            }
        }
        item(key = "account_profile") {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                AccountSectionTitle(if (ar) "الملف الشخصي" else "Profile")
                DarTextField(value = name.value, onValueChange = { name.value = it }, placeholder = if (ar) "الاسم الكامل" else "Full name", testTag = "profile_name_input")
                // The phone placeholder only shows the expected format. Nothing here checks what
                // is typed.
                DarTextField(value = phone.value, onValueChange = { phone.value = it }, placeholder = "05X XXX XXXX", testTag = "profile_phone_input")
                // The city pill content is built once with the city list, the language and the
                // mutable city draft. The LazyRow then calls it with its item scope and an index.
                val pill = ProfileEditorCityItem(cities, lang, cityId)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keys come from city ids, and LazyRow throws at runtime if two cities share
                    // an id.
                    items(cities.size, key = { cities[it].id }) { pill(this, it) }
                }
                // Saving sends the three current drafts together. For example, an unchanged name,
                // an edited phone and no city chosen send the old name, the new phone and
                // state.selectedCity.id.
                DarPrimaryButton(
                    text = if (ar) "حفظ الملف" else "Save profile",
                    onClick = { onProfileNameSaved(name.value, phone.value, cityId.value ?: state.selectedCity.id) },
                    testTag = "profile_save",
                )
                // Only Success and Error show text. Any other action state leaves this area empty.
                when (val action = state.accountActionState) {
                    is AccountActionState.Success -> Text(action.message[lang], style = MaterialTheme.typography.bodySmall, color = colors.forestPrimary, modifier = Modifier.testTag("account_action_message"))
                    is AccountActionState.Error -> Text(action.message[lang], style = MaterialTheme.typography.bodySmall, color = colors.accentTerracotta, modifier = Modifier.testTag("account_action_message"))
                    else -> Unit
                }
            }
        }
        item(key = "account_links") {
            Column {
                AccountLink(if (ar) "القطع المحفوظة" else "Saved pieces", "account_link_saved", onSavedCollectionsClick)
                // Shows up to three saved pieces in the order of state.allPieces, not the order of
                // the wishlist. Tapping one opens its detail page by id.
                state.allPieces.filter { it.id in state.wishlistIds }.take(3).forEach { piece ->
                    Text(
                        piece.title[lang],
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.inkSecondary,
                        modifier = Modifier.fillMaxWidth().clickable { onProductDetailClick(piece.id) }.padding(start = 12.dp, bottom = 6.dp),
                    )
                }
                AccountLink(if (ar) "العناوين المحفوظة" else "Saved addresses", "account_link_addresses", onSavedAddressesClick)
                AccountLink(if (ar) "سجل الطلبات" else "Order history", "account_link_orders", onOrderHistoryClick)
                AccountLink(if (ar) "الدعم والإرجاع" else "Support & returns", "account_link_support", onSupportReturnsClick)
                AccountLink(if (ar) "سياسة الخصوصية" else "Privacy policy", "account_link_privacy", onPrivacyPolicyClick)
            }
        }
        item(key = "account_language") {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                AccountSectionTitle(if (ar) "اللغة" else "Language")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping the pill that is already selected still calls onLanguageUpdate with
                    // the current language.
                    DarFilterPill(label = "English", selected = lang == AppLanguage.EN, onClick = { onLanguageUpdate(AppLanguage.EN) })
                    DarFilterPill(label = "العربية", selected = lang == AppLanguage.AR, onClick = { onLanguageUpdate(AppLanguage.AR) })
                }
            }
        }
        item(key = "account_notifications") {
            Column {
                AccountSectionTitle(if (ar) "الإشعارات" else "Notifications")
                // Each switch sends a full NotificationPreferences copy with one field changed,
                // built from the prefs read in this composition. The switch moves only when the
                // caller updates the state.
                AccountSwitch(if (ar) "تحديثات الطلبات" else "Order updates", "notify_orders", prefs.orderUpdates) { onNotificationsToggle(prefs.copy(orderUpdates = it)) }
                AccountSwitch(if (ar) "وصول قطع الأتيليه" else "Atelier arrivals", "notify_arrivals", prefs.atelierArrivals) { onNotificationsToggle(prefs.copy(atelierArrivals = it)) }
                AccountSwitch(if (ar) "عروض خاصة" else "Private previews", "notify_previews", prefs.privatePreviews) { onNotificationsToggle(prefs.copy(privatePreviews = it)) }
            }
        }
        item(key = "account_session") {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // A signed-in user sees sign out and delete. onDeleteAccount is called straight
                // from the button.
                if (state.isSignedIn) {
                    DarOutlinedButton(text = if (ar) "تسجيل الخروج" else "Sign out", onClick = onSignOut, testTag = "account_sign_out")
                    DarOutlinedButton(text = if (ar) "حذف الحساب" else "Delete account", onClick = onDeleteAccount, testTag = "account_delete")
                } else {
                    DarPrimaryButton(text = if (ar) "تسجيل الدخول" else "Sign in", onClick = onSignIn, testTag = "account_sign_in")
                }
                // The deletion status is shown whether or not the user is signed in, so a
                // Completed message can appear next to the sign-in button.
                when (val deletion = state.accountDeletionState) {
                    is AccountDeletionState.InProgress -> Text(if (ar) "جارٍ حذف الحساب…" else "Deleting the account…", color = colors.inkSecondary)
                    is AccountDeletionState.Completed -> Text(if (ar) "تم حذف الحساب." else "The account was deleted.", color = colors.forestPrimary, modifier = Modifier.testTag("account_deleted"))
                    is AccountDeletionState.Failed -> Text(deletion.message[lang], color = colors.accentTerracotta, modifier = Modifier.testTag("account_delete_error"))
                    else -> Unit
                }
            }
        }
    }
}

@Composable
private fun AccountSectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.darColors.inkPrimary)
}

@Composable
private fun AccountLink(text: String, tag: String, onClick: () -> Unit) {
    // The clickable and test tag sit on the whole column, so the divider strip is tappable as
    // well.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).testTag(tag)) {
        Text(text, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.darColors.inkPrimary, modifier = Modifier.padding(vertical = 12.dp))
        HorizontalDivider(color = MaterialTheme.darColors.sandHairline)
    }
}

@Composable
private fun AccountSwitch(text: String, tag: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.darColors.inkPrimary, modifier = Modifier.weight(1f))
        // The switch shows only the checked value it is given. onChange reports a toggle, and the
        // switch stays put until the caller passes the new value back.
        Switch(checked = checked, onCheckedChange = onChange, modifier = Modifier.testTag(tag))
    }
}
