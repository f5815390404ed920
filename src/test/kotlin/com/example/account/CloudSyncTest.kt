package com.example.account

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import com.example.MainActivity
import com.example.data.CustomerAccountRepository
import com.example.data.order
import com.example.data.savedAddress
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 28 (and the silent restore of job 27): the member's screens follow the Firestore stand-in; a failed listener shows its error with Retry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class CloudSyncTest {
    @get:Rule(order = 0)
    val host = MemberHost("omar@example.com", cloud = {
        recordOrder(order("DAR_C1"))
        saveAddress(savedAddress("c1"))
        System.setProperty("dar.firestore.denied", "users") // the first listeners are refused
    })

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun restoredMemberFollowsCloudDataAndRetriesAfterAFailedListener() {
        compose.tap("nav_tab_account")
        compose.awaitTag("account_sync_error")
        compose.onNodeWithText("PERMISSION_DENIED", substring = true).assertExists()

        System.clearProperty("dar.firestore.denied")
        compose.tap("account_retry_sync")
        compose.tap("account_link_orders")
        compose.onNodeWithTag("order_history_card_DAR-C1").assertExists()
        // A change made elsewhere (another device) reaches the open screen.
        runBlocking { CustomerAccountRepository(host.db).recordOrder(order("DAR_C2")) }
        compose.waitForIdle()
        compose.onNodeWithTag("order_history_card_DAR-C2").assertExists()
        compose.tap("orders_back_button")
        compose.tap("account_link_addresses")
        compose.onNodeWithText("Home c1", substring = true).assertExists()
    }
}
