package com.example.account

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.credentials.playservices.CredentialProviderMetadataHolder
import com.example.MainActivity
import com.example.data.order
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 29: sign-out clears the credentials, signs out of Firebase and detaches the cloud data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SignOutTest {
    @get:Rule(order = 0)
    val host = MemberHost("sara@example.com", cloud = { recordOrder(order("DAR_S1")) })

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun signOut() {
        compose.scrollTo("account_screen", "account_sign_out")
        compose.tap("account_sign_out")
        compose.awaitTag("account_sign_in")
        assertNull(Firebase.auth.currentUser)
    }

    @Test
    fun signOutClearsCredentialsAndDetachesCloudData() {
        compose.tap("nav_tab_account")
        compose.awaitText("sara@example.com") // restored silently at start
        signOut()
        compose.tap("account_link_orders")
        compose.onNodeWithTag("order_history_card_DAR-S1").assertDoesNotExist()
        compose.tap("orders_back_button")
        // The credentials were cleared: a restart does not sign the account back in.
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
        assertNull(Firebase.auth.currentUser)

        // Sign in again; then the credential provider is gone, and sign-out still signs out.
        compose.scrollTo("account_screen", "account_sign_in")
        compose.tap("account_sign_in")
        compose.tap("google_sign_in_button")
        compose.tap("auth_back_button")
        compose.awaitText("sara@example.com")
        host.app.packageManager.setComponentEnabledSetting(
            ComponentName(host.app, CredentialProviderMetadataHolder::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0,
        )
        signOut()
    }
}
