/*
 * Exercises DarBackend's quote, placeOrder, listOrders and deleteAccount against a
 * DarBackendServer that is started fresh on loopback before each test and stopped after it. signIn
 * passes a user's Google credential through Firebase Auth, and each "sub" becomes a separate
 * account. Orders placed as one user are therefore invisible to another. Failures are read from
 * the BackendException inside each Result and compared as DarBackend.Failure values.
 */
package com.example.data

import com.example.backend.DarBackendServer
import com.example.data.DarBackend.Failure
import com.example.model.BagItem
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.google.firebase.Firebase
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DarBackend against the shop backend stand-in on loopback, signed in through the Auth stand-in. */
@RunWith(RobolectricTestRunner::class)
class DarBackendTest {
    private lateinit var server: DarBackendServer
    private val chaise = listOf(BagItem("tuwaiq_modular_chaise", "boucle_ivory", 1))
    private val address = DeliveryAddress("Noura Saleh", "0551234567", "Al Olaya", "King Fahd Rd 12")

    @Before fun start() { server = DarBackendServer.start() }

    /**
     * Signing out after each test keeps the next test from starting as whichever user signed in
     * last here.
     */
    @After fun stop() { server.stop(); Firebase.auth.signOut() }

    private fun signIn(sub: String) = runBlocking {
        val payload = JSONObject().put("sub", sub).put("email", "$sub@example.com").put("name", sub).toString()
        val encode = { s: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray()) }
        // The middle of the three dot-separated parts carries the claims JSON, base64url-encoded
        // without padding. Sub, email and name are all derived from the one id.
        Firebase.auth.signInWithCredential(GoogleAuthProvider.getCredential("${encode("{}")}.${encode(payload)}.sig", null)).await()
    }

    /**
     * Expects a failed Result carrying a BackendException; a successful Result or another
     * exception type makes the cast itself fail the test.
     */
    private fun failure(result: Result<*>) = (result.exceptionOrNull() as DarBackend.BackendException).failure

    @Test fun quoteOrdersListAndAccountDeletion() = runBlocking {
        signIn("noura")
        // 16,800 less DAR10's 10 %, over the free-delivery threshold; VAT is the 15 % inside the total.
        val quote = DarBackend.quote(chaise, "jeddah", "dar10").getOrThrow()
        // Worked numbers: 16,800 − 1,680 = 15,120. The VAT inside the total is 15,120 × 15 / 115 ≈
        // 1,972.17, kept as 1,972, which leaves 13,148 net.
        assertEquals(listOf(1, 16800, 1680, 0, 15120, 1972, 13148), with(quote) {
            listOf(itemCount, subtotalSar, discountSar, deliveryFeeSar, totalSar, vatIncludedSar, netExclVatSar)
        })
        // The lowercase "dar10" passed in comes back normalized to upper case.
        assertEquals("DAR10" to "APPLIED", quote.appliedPromoCode to quote.promoStatus)

        val first = DarBackend.placeOrder(chaise, "jeddah", "DAR10", address, DeliverySlot.MORNING, DemoPaymentMethod.DEMO_CARD).getOrThrow()
        val second = DarBackend.placeOrder(chaise.map { it.copy(quantity = 2) }, "riyadh", null, address, DeliverySlot.EVENING, DemoPaymentMethod.DEMO_MADA).getOrThrow()
        assertEquals(15120 to "ORDER_RECORDED_DEMO", first.totalSar to first.status)
        // Two chaises at 16,800 with no promo give 33,600, so no delivery fee was added for riyadh
        // either.
        assertEquals(33600, second.totalSar)
        // Orders are listed newest first: the second order placed leads.
        assertEquals(listOf(second.referenceNumber, first.referenceNumber), DarBackend.listOrders().getOrThrow().map { it.referenceNumber })

        signIn("omar")
        assertEquals(emptyList<Any>(), DarBackend.listOrders().getOrThrow())
        signIn("noura")
        // The 2 returned matches the two orders noura placed; the empty list below shows both are
        // gone.
        assertEquals(2, DarBackend.deleteAccount().getOrThrow())
        assertEquals(emptyList<Any>(), DarBackend.listOrders().getOrThrow())
    }

    @Test fun rejectionsAndUnavailability() = runBlocking {
        assertEquals(Failure.Unauthorized("Sign-in is required."), failure(DarBackend.listOrders()))
        for (token in listOf(null, "forged")) {
            // These raw HTTP requests bypass DarBackend to check the server's own answer, once
            // with no authorization header and once with a token Auth did not issue.
            val connection = URL("${server.url}/v1/orders").openConnection() as HttpURLConnection
            token?.let { connection.setRequestProperty("authorization", "Bearer $it") }
            assertEquals(401, connection.responseCode)
            assertEquals("UNAUTHENTICATED", JSONObject(connection.errorStream.reader().readText()).getJSONObject("error").getString("code"))
        }

        signIn("noura")
        val unknown = failure(DarBackend.quote(listOf(BagItem("no_such_piece", "boucle_ivory", 1)), "riyadh", null))
        assertEquals("UNKNOWN_PRODUCT", (unknown as Failure.Rejected).code)
        assertTrue(unknown.message.contains("no_such_piece"))
        // An empty DeliveryAddress is refused at placement. The list check below shows that
        // neither rejected call recorded an order.
        val badAddress = DarBackend.placeOrder(chaise, "riyadh", null, DeliveryAddress(), DeliverySlot.MORNING, DemoPaymentMethod.DEMO_MADA)
        assertEquals("INVALID_ADDRESS", (failure(badAddress) as Failure.Rejected).code)
        assertEquals(emptyList<Any>(), DarBackend.listOrders().getOrThrow())

        server.stop()
        // The URL still points at the stopped server's port, so the call cannot connect and is
        // reported as Unavailable.
        System.setProperty(DarBackendServer.BASE_URL_PROPERTY, server.url)
        assertEquals(Failure.Unavailable("Network unavailable."), failure(DarBackend.listOrders()))
    }
}
