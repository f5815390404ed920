/*
 * Signs a Google credential into Firebase Auth and builds CustomerAccountRepository on a named
 * Firestore database. It then drives every write path and reads each one back through the matching
 * observe call for uid "u1". All sections share one signed-in user and one database, so they run
 * in order: profile, addresses, cart, wishlist, orders and tickets. Last, deleteUserData must
 * leave every observe call empty.
 */
package com.example.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.NotificationPreferences
import com.example.model.OrderMilestoneStatus
import com.example.model.WishlistState
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerAccountRepositoryTest {
    @Test
    fun writesAreObservedWhereTheyAreWritten() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Reuses a FirebaseApp already initialized in this process; otherwise it creates one with
        // the minimal id, key and project the builder needs.
        val app = FirebaseApp.getApps(context).firstOrNull() ?: FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("dar").build(),
        )
        val claims = """{"sub":"u1","email":"noura@example.com","name":"Noura"}"""
        // Builds a three-part, dot-separated token whose middle part is the claims JSON in
        // base64url without padding. Its "sub" claim becomes the uid "u1" that the observe calls
        // read, as the profile assertion confirms.
        val token = "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".s"
        Firebase.auth.signInWithCredential(GoogleAuthProvider.getCredential(token, null)).await()
        // The named database "account-test" keeps these documents apart from the app's default
        // Firestore instance.
        val repo = CustomerAccountRepository(FirebaseFirestore.getInstance(app, "account-test"), Firebase.auth)

        // Profile: created once, then updated; every catalog city is kept.
        repo.ensureProfileExists("Noura", "noura@example.com", "alula", AppLanguage.EN, NotificationPreferences())
        repo.upsertProfile("Noura Saleh", "noura@example.com", "0551234567", "diriyah", AppLanguage.AR, NotificationPreferences())
        repo.updateNotificationPreferences(NotificationPreferences(orderUpdates = false, privatePreviews = true))
        // The profile reflects the later upsert rather than the ensureProfileExists values: name,
        // phone, city and language come from the second call.
        val profile = repo.observeProfile("u1").first()!!
        assertEquals(listOf("u1", "Noura Saleh", "0551234567", "diriyah", false),
            listOf(profile.uid, profile.displayName, profile.phone, profile.preferredCityId, profile.isGuest))
        assertEquals(NotificationPreferences(orderUpdates = false, privatePreviews = true),
            repo.observeNotificationPreferences("u1").first())

        // Addresses: a new default clears the old one; setDefaultAddress switches back.
        assertTrue(repo.saveAddress(savedAddress("addr_1", default = true)).isSuccess)
        repo.saveAddress(savedAddress("addr_2", default = true))
        // Addresses come back with the default first, so addr_2 leads once it is saved as the new
        // default and addr_1 loses the flag.
        assertEquals(listOf("addr_2" to true, "addr_1" to false), repo.observeAddresses("u1").first().map { it.id to it.defaultAddress })
        repo.setDefaultAddress("addr_1")
        assertEquals(savedAddress("addr_1", default = true), repo.observeAddresses("u1").first().first())

        // Cart: add, increment (blank sku keeps the stored one), change variant, quantity to zero, remove.
        repo.addOrIncrementCartItem("alula_boucle_sofa", "boucle_ivory", 2, "SKU-I")
        repo.addOrIncrementCartItem("alula_boucle_sofa", "boucle_ivory", 1, "")
        repo.addOrIncrementCartItem("olaya_dining_chair", "muted_sage_weave", 1, "SKU-C")
        repo.changeCartVariant("alula_boucle_sofa", "boucle_ivory", "deep_forest_linen", "SKU-F")
        repo.updateCartQuantity("olaya_dining_chair", "muted_sage_weave", -1)
        // Worked trace: 2 then 1 more gives quantity 3 on the ivory line, and the blank sku keeps
        // SKU-I. The variant change moves all 3 to deep_forest_linen with SKU-F. The chair line at
        // 1 plus -1 reaches 0 and is dropped.
        assertEquals(listOf(BagItem("alula_boucle_sofa", "deep_forest_linen", 3, "SKU-F")), repo.observeCart("u1").first())
        repo.removeCartItem("alula_boucle_sofa", "deep_forest_linen")
        assertEquals(emptyList<BagItem>(), repo.observeCart("u1").first())

        // Wishlist
        repo.addWishlistItem("alula_boucle_sofa")
        repo.mergeWishlistItems(setOf("diriyah_wool_rug", "hegra_plinth_console"))
        repo.removeWishlistItem("hegra_plinth_console")
        assertEquals(WishlistState(setOf("alula_boucle_sofa", "diriyah_wool_rug"), true), repo.observeWishlist("u1").first())

        // Orders come newest first (by their createdAt), tickets from supportTickets.
        repo.recordOrder(order("DAR_1"))
        // A few milliseconds between the two records make DAR_2's createdAt strictly later, so the
        // newest-first order is decided by time rather than by a tie.
        Thread.sleep(5)
        repo.recordOrder(order("DAR_2"))
        repo.advanceOrderMilestone("DAR_1", OrderMilestoneStatus.ATELIER_INSPECTION)
        val orders = repo.observeOrders("u1").first()
        assertEquals(listOf("DAR_2", "DAR_1"), orders.map { it.id })
        assertTrue(orders[0].createdEpochMillis > orders[1].createdEpochMillis)
        // The repository stamps its own createdAt, so the stored order is compared with that field
        // reset to the fixture's value.
        assertEquals(order("DAR_1", OrderMilestoneStatus.ATELIER_INSPECTION),
            orders[1].copy(createdEpochMillis = order("DAR_1").createdEpochMillis))
        repo.submitSupportTicket(ticket("SUP_1"))
        val tickets = repo.observeSupportTickets("u1").first()
        // The ticket's timestamp is reset the same way before comparing, and the stored copy reads
        // back with syncedToCloud set to true.
        assertEquals(listOf(ticket("SUP_1").copy(syncedToCloud = true)), tickets.map { it.copy(createdEpochMillis = 1_700_000_000_000) })

        // deleteUserData leaves nothing to observe.
        assertTrue(repo.deleteUserData().isSuccess)
        // After deletion the profile document is gone, so observeProfile yields null rather than
        // an empty profile.
        assertEquals(null, repo.observeProfile("u1").first())
        assertEquals(listOf(0, 0, 0), listOf(repo.observeAddresses("u1").first().size,
            repo.observeOrders("u1").first().size, repo.observeSupportTickets("u1").first().size))
        assertEquals(WishlistState(emptySet(), true), repo.observeWishlist("u1").first())
    }
}
