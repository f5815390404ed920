/*
 * Turns bag items, city, promo code and checkout details into JSON bodies, sends them through the
 * private call helper over HttpURLConnection, and maps each reply into a Quote, a RemoteOrder, a
 * list of them or a count. quote and placeOrder share quoteBody, and placeOrder adds address, slot
 * and payment fields to that same object. call first gets the Firebase ID token, then runs the
 * request on the IO dispatcher. It turns every outcome into a Result: parsed JSON on 2xx, a
 * Failure variant otherwise. The object holds no mutable state, and baseUrl is read again on each
 * access.
 */
package com.example.data

import android.util.Log
import com.example.BuildConfig
import com.example.model.BagItem
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject

/**
 * Client for the Dar backend.
 *
 * Prices come from the server: [quote] returns a server-priced quote and
 * [placeOrder] records the order on the server. The client never sends a
 * price — only piece/finish ids, quantities, the city, and an optional promo
 * code. Each request carries the caller's Firebase ID token.
 *
 * Errors are returned as failed [Result]s wrapping a [BackendException], whose
 * [Failure] lets the UI show a specific message without try/catch blocks
 * scattered through callers.
 */
object DarBackend {

    /**
     * Base URL of the backend, without a trailing slash: the system property "dar.api.base.url"
     * when set (a run or test pointing at a local server), else BuildConfig.DAR_API_BASE_URL.
     */
    val baseUrl: String
        get() = System.getProperty("dar.api.base.url", BuildConfig.DAR_API_BASE_URL).trim().trimEnd('/')

    /**
     * True only when baseUrl starts with an http or https scheme, so a blank build value gives
     * false; call does not read this flag itself.
     */
    val isConfigured: Boolean
        get() = baseUrl.startsWith("https://") || baseUrl.startsWith("http://")

    /** Server-priced quote. Mirrors the order quote response. */
    data class Quote(
        val itemCount: Int,
        val subtotalSar: Int,
        val discountSar: Int,
        val deliveryFeeSar: Int,
        val netExclVatSar: Int,
        val vatIncludedSar: Int,
        val totalSar: Int,
        val appliedPromoCode: String?,
        val promoStatus: String,
    )

    /** An order as recorded by the server (read back from history). */
    data class RemoteOrder(
        val id: String,
        val referenceNumber: String,
        val status: String,
        val totalSar: Int,
        val itemCount: Int,
        val subtotalSar: Int,
        val discountSar: Int,
        val deliveryFeeSar: Int,
        val netExclVatSar: Int,
        val vatIncludedSar: Int,
        val createdAt: String,
    )

    /**
     * Only call creates these: 401 gives Unauthorized, other 4xx give Rejected, and 5xx, any other
     * status or a thrown exception gives Unavailable; a missing token also gives Unauthorized.
     */
    sealed interface Failure {
        /** The server rejected the request with a code + message. */
        data class Rejected(val code: String, val message: String) : Failure
        /** Signed out / token invalid. */
        data class Unauthorized(val message: String) : Failure
        /** Network or server problems. */
        data class Unavailable(val message: String) : Failure
    }

    /**
     * The when is an exhaustive expression over the sealed interface, so adding a Failure variant
     * will not compile until a branch is added here.
     */
    class BackendException(val failure: Failure) : Exception(
        when (failure) {
            is Failure.Unauthorized -> failure.message
            is Failure.Rejected -> failure.message
            is Failure.Unavailable -> failure.message
        }
    )

    // ─── Quote ────────────────────────────────────────────────────────────────

    suspend fun quote(
        items: List<BagItem>,
        cityId: String,
        promoCode: String?,
    ): Result<Quote> = call(
        method = "POST",
        path = "/v1/quote",
        body = quoteBody(items, cityId, promoCode),
    ) { json -> parseQuote(json) }

    // ─── Place order ──────────────────────────────────────────────────────────

    suspend fun placeOrder(
        items: List<BagItem>,
        cityId: String,
        promoCode: String?,
        address: DeliveryAddress,
        slot: DeliverySlot,
        paymentMethod: DemoPaymentMethod,
    ): Result<RemoteOrder> = call(
        method = "POST",
        path = "/v1/orders",
        body = quoteBody(items, cityId, promoCode).apply {
            // Address fields go under one nested object; JSONObject.put drops a key whose value is
            // null, so a null field is left out rather than sent as null.
            put("address", JSONObject()
                .put("recipientName", address.recipientName)
                .put("phone", address.phoneNumber)
                .put("district", address.district)
                .put("streetAndBuilding", address.streetAndBuilding)
                .put("deliveryNotes", address.deliveryNotes))
            // The slot and payment method are sent as their name strings, so renaming those values
            // changes what the server receives.
            put("deliverySlot", slot.name)
            put("paymentMethod", paymentMethod.name)
        },
    ) { json -> parseOrder(json.getJSONObject("order")) }

    // ─── Order history ────────────────────────────────────────────────────────

    suspend fun listOrders(): Result<List<RemoteOrder>> = call(
        method = "GET",
        path = "/v1/orders",
    ) { json ->
        val array = json.optJSONArray("orders") ?: JSONArray()
        (0 until array.length()).map { parseOrder(array.getJSONObject(it)) }
    }

    // ─── Account deletion ─────────────────────────────────────────────────────

    /**
     * Anonymizes the account's server-side footprint. Returns the number of
     * order rows anonymized.
     */
    suspend fun deleteAccount(): Result<Int> = call(
        method = "DELETE",
        path = "/v1/account",
    ) { json -> json.optInt("anonymizedOrders", 0) }

    // ─── Internals ────────────────────────────────────────────────────────────

    private fun quoteBody(items: List<BagItem>, cityId: String, promoCode: String?): JSONObject =
        JSONObject()
            .put("items", JSONArray().apply {
                // Each item becomes one entry with its quantity clamped to 1..20, so 0 is sent as
                // 1 and 35 as 20; an empty bag sends an empty items array.
                items.forEach { item ->
                    put(JSONObject()
                        .put("productId", item.pieceId)
                        .put("variantId", item.finishId)
                        .put("quantity", item.quantity.coerceIn(1, 20)))
                }
            })
            .put("cityId", cityId)
            .put("promoCode", promoCode ?: JSONObject.NULL)

    /**
     * Missing numbers read as 0 through optInt. optString gives blank text for a missing key and
     * the text null for a JSON null, so both cases leave appliedPromoCode null, and promoStatus
     * falls back to NONE.
     */
    private fun parseQuote(json: JSONObject): Quote = Quote(
        itemCount = json.optInt("itemCount"),
        subtotalSar = json.optInt("subtotalSar"),
        discountSar = json.optInt("discountSar"),
        deliveryFeeSar = json.optInt("deliveryFeeSar"),
        netExclVatSar = json.optInt("netExclVatSar"),
        vatIncludedSar = json.optInt("vatIncludedSar"),
        totalSar = json.optInt("totalSar"),
        appliedPromoCode = json.optString("appliedPromoCode").takeIf { it.isNotBlank() && it != "null" },
        promoStatus = json.optString("promoStatus", "NONE"),
    )

    /**
     * Parses both the single order in a placeOrder reply and each entry of the listOrders array;
     * absent fields become empty strings or 0, and a missing status reads as ORDER_RECORDED_DEMO.
     */
    private fun parseOrder(json: JSONObject): RemoteOrder = RemoteOrder(
        id = json.optString("id"),
        referenceNumber = json.optString("referenceNumber"),
        status = json.optString("status", "ORDER_RECORDED_DEMO"),
        totalSar = json.optInt("totalSar"),
        itemCount = json.optInt("itemCount"),
        subtotalSar = json.optInt("subtotalSar"),
        discountSar = json.optInt("discountSar"),
        deliveryFeeSar = json.optInt("deliveryFeeSar"),
        netExclVatSar = json.optInt("netExclVatSar"),
        vatIncludedSar = json.optInt("vatIncludedSar"),
        createdAt = json.optString("createdAt"),
    )

    /**
     * Authenticated request. Every call attaches the current Firebase ID token
     * (forceRefresh=false — uses the cached token).
     */
    private suspend fun <T> call(
        method: String,
        path: String,
        body: JSONObject? = null,
        parse: (JSONObject) -> T,
    ): Result<T> = withContext(Dispatchers.IO) {
        // runCatching turns any failure in getting the token into null, and a signed-out user also
        // gives null; either way the Unauthorized branch below returns before any network request.
        val token = runCatching {
            Firebase.auth.currentUser?.getIdToken(false)?.await()?.token
        }.getOrNull()
        if (token.isNullOrBlank()) {
            // return@withContext leaves only the withContext block, which is the whole function
            // body, so the failure becomes the function's result.
            return@withContext Result.failure(
                BackendException(Failure.Unauthorized("Sign-in is required."))
            )
        }

        try {
            // The URL is built by plain concatenation, so path must begin with a slash, as every
            // caller's does; a malformed baseUrl throws here and ends as Unavailable.
            val connection = (URL("$baseUrl$path").openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                setRequestProperty("accept", "application/json")
                setRequestProperty("authorization", "Bearer $token")
                // doOutput and content-type are set only when there is a body, so GET and DELETE
                // go out without one.
                if (body != null) {
                    doOutput = true
                    setRequestProperty("content-type", "application/json; charset=utf-8")
                }
            }
            try {
                if (body != null) {
                    // The body is written before responseCode is read, because reading
                    // responseCode sends the request and waits for the status.
                    connection.outputStream.use { out -> out.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
                val status = connection.responseCode
                // On 2xx the text comes from inputStream, otherwise from errorStream, which may be
                // null. A null or blank body becomes an empty JSONObject, while non-JSON text
                // makes the constructor throw, which ends as Unavailable.
                val text = (if (status in 200..299) connection.inputStream else connection.errorStream)
                    ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                val json = if (text.isNullOrBlank()) JSONObject() else JSONObject(text)
                when {
                    // parse runs inside the try, so a 2xx reply missing a required key, such as
                    // order for placeOrder, throws JSONException and is reported as Unavailable.
                    status in 200..299 -> Result.success(parse(json))
                    // 401 is tested before the 4xx range, so it maps to Unauthorized rather than
                    // Rejected.
                    status == 401 -> Result.failure(
                        BackendException(Failure.Unauthorized("Session expired. Please sign in again."))
                    )
                    status in 400..499 -> {
                        // Expects an error object holding code and message; optString gives empty
                        // text for a missing key, so the defaults apply only when error itself is
                        // absent.
                        val error = json.optJSONObject("error")
                        Result.failure(
                            BackendException(
                                Failure.Rejected(
                                    code = error?.optString("code") ?: "REJECTED",
                                    message = error?.optString("message")
                                        ?: "The request was rejected.",
                                )
                            )
                        )
                    }
                    else -> Result.failure(
                        BackendException(Failure.Unavailable("Server error ($status)."))
                    )
                }
            } finally {
                // disconnect runs on every path once the connection exists, including when
                // writing, reading or parse throws.
                connection.disconnect()
            }
        } catch (e: BackendException) {
            // This catch comes before the general one, so a BackendException thrown inside keeps
            // its own Failure instead of becoming Unavailable.
            Result.failure(e)
        } catch (e: Exception) {
            // Only the exception class name is logged, not its message.
            Log.w(TAG, "Backend call failed: ${e.javaClass.simpleName}")
            Result.failure(BackendException(Failure.Unavailable("Network unavailable.")))
        }
    }

    private const val TAG = "DarBackend"
    /**
     * Used separately for connecting and for reading, so one call may wait about 20 seconds for
     * each.
     */
    private const val TIMEOUT_MS = 20_000
}
