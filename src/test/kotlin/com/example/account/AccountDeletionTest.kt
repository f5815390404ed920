/*
 * Signs in a member who has one cloud order and one bag item on the device, then tries to delete
 * the account three times from the account screen. The first try points the backend address at a
 * server that is no longer running. The second sets the property for this member's Firestore path.
 * The third clears both. Each failed try must show its own exact message and leave the cloud order
 * in place. The last try must remove the auth user, invalidate an ID token taken earlier, empty
 * the orders collection and clear the stored bag.
 */
package com.example.account

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import com.example.MainActivity
import com.example.backend.DarBackendServer
import com.example.data.order
import com.google.firebase.Firebase
import com.google.firebase.auth.IdTokens
import com.google.firebase.auth.auth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 30: account deletion through the backend, then cloud data, auth user and device data; each failure with its message. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AccountDeletionTest {
    /**
     * Order 0 makes MemberHost run before the activity starts, so the app opens with the session
     * and data already in place.
     */
    @get:Rule(order = 0)
    val host = MemberHost("dana@example.com", cloud = { recordOrder(order("DAR_D1")) }) {
        addToBag("alula_boucle_sofa", "boucle_ivory")
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend = DarBackendServer.start()

    @After
    fun backendDown() = backend.stop()

    /**
     * Used only for the failing tries: it waits up to five seconds for the error tag, then
     * requires the exact message.
     */
    private fun delete(message: String) {
        compose.scrollTo("account_screen", "account_delete")
        compose.tap("account_delete")
        compose.awaitTag("account_delete_error")
        compose.onNodeWithTag("account_delete_error", useUnmergedTree = true).assertTextEquals(message)
    }

    @Test
    fun deletesEverythingInOrderAndReportsEachFailure() {
        compose.tap("nav_tab_account")
        compose.awaitText("dana@example.com")
        val user = Firebase.auth.currentUser!!
        // The token is taken before deletion, so the test can later check that it no longer
        // resolves to a user.
        val token = runBlocking { user.getIdToken(false).await().token!! }

        // This is the address of a server started and stopped straight away, so nothing answers
        // there when the delete call is made.
        System.setProperty(DarBackendServer.BASE_URL_PROPERTY, DarBackendServer.start().apply { stop() }.url)
        delete("The account service could not be reached. Nothing was deleted.")
        assertEquals(1, host.cloudCount("orders"))

        System.setProperty(DarBackendServer.BASE_URL_PROPERTY, backend.url)
        System.setProperty("dar.firestore.denied", "users/${user.uid}")
        delete("Cloud data could not be deleted. Please try again.")
        // The property is cleared so that the final try is not refused by Firestore.
        System.clearProperty("dar.firestore.denied")
        assertEquals(1, host.cloudCount("orders")) // and the auth user is still there

        compose.scrollTo("account_screen", "account_delete")
        compose.tap("account_delete")
        compose.awaitTag("account_deleted")
        assertNull(Firebase.auth.currentUser)
        // The token taken earlier no longer maps to a uid.
        assertNull(IdTokens.uidFor(token))
        val cloud = runBlocking { host.db.collection("users").document(user.uid).collection("orders").get().await().size() }
        assertEquals(0, cloud)
        // The device's stored bag is emptied as well.
        assertEquals(0, runBlocking { host.prefs.preferencesFlow.first().bagItems.size })
    }
}
