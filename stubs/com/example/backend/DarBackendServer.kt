// Stand-in for the Dar shop backend (the HTTPS service DarBackend.kt calls, not served here): a small
// HTTP server on this machine's loopback address, in the app's own process. It prices with the
// app's catalog and pricing rules (DarCatalog, PricingCalculator), keeps orders per signed-in user
// in memory, and knows a user by the bearer ID token that the Firebase Auth stand-in issued
// (IdTokens). A placed order is also recorded as the member's cloud order (users/{uid}/orders/{id})
// in the Firestore stand-in of the same process, where the app's order history reads it; its id is
// the reference with "_" for "-", as the app names order documents. start() binds a free port and
// points DarBackend at it through the system property "dar.api.base.url"; stop() shuts it and
// clears the property.
//
// POST /v1/quote   {items: [{productId, variantId, quantity}], cityId, promoCode}  -> quote
// POST /v1/orders  the same plus address {recipientName, phone, district, streetAndBuilding,
//                  deliveryNotes}, deliverySlot and paymentMethod (enum names)     -> 201 {order}
// GET /v1/orders   -> {orders: [...]}, newest first
// DELETE /v1/account -> {anonymizedOrders: n}: the user's orders are kept without owner or address
// Errors: {error: {code, message}}; 401 for a missing or unknown token, 400 for a bad request.
package com.example.backend

import com.example.data.DarCatalog
import com.example.domain.OrderDomainService
import com.example.domain.PricingCalculator
import com.example.domain.PromoValidationResult
import com.example.model.BagItem
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.example.model.OrderMilestoneStatus
import com.google.firebase.Timestamp
import com.google.firebase.auth.IdTokens
import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DarBackendServer private constructor(private val server: HttpServer) {
    private class Rejection(val status: Int, val code: String, message: String) : Exception(message)

    private val ordersByUser = HashMap<String, MutableList<JSONObject>>()
    private val anonymizedOrders = mutableListOf<JSONObject>()
    private var orderCount = 0

    val url: String = server.address.let { address ->
        val host = address.address.hostAddress.let { if (':' in it) "[$it]" else it }
        "http://$host:${address.port}"
    }

    init {
        server.createContext("/") { exchange ->
            try {
                respond(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun stop() {
        server.stop(0)
        if (System.getProperty(BASE_URL_PROPERTY) == url) System.clearProperty(BASE_URL_PROPERTY)
    }

    private fun respond(exchange: HttpExchange) {
        val (status, body) = try {
            val uid = exchange.requestHeaders.getFirst("Authorization")
                ?.removePrefix("Bearer ")?.trim()?.let { IdTokens.uidFor(it) }
                ?: throw Rejection(401, "UNAUTHENTICATED", "A valid ID token is required.")
            synchronized(this) { route(exchange, uid) }
        } catch (e: Rejection) {
            e.status to JSONObject().put("error", JSONObject().put("code", e.code).put("message", e.message))
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange, uid: String): Pair<Int, JSONObject> =
        when (exchange.requestMethod to exchange.requestURI.path.trimEnd('/')) {
            "POST" to "/v1/quote" -> 200 to quote(readBody(exchange)).first
            "POST" to "/v1/orders" -> 201 to JSONObject().put("order", placeOrder(uid, readBody(exchange)))
            "GET" to "/v1/orders" -> 200 to JSONObject().put("orders", JSONArray(ordersByUser[uid].orEmpty().reversed()))
            "DELETE" to "/v1/account" -> {
                val orders = ordersByUser.remove(uid).orEmpty()
                orders.forEach { it.put("userId", JSONObject.NULL).put("address", JSONObject.NULL) }
                anonymizedOrders += orders
                200 to JSONObject().put("anonymizedOrders", orders.size)
            }
            else -> throw Rejection(404, "NOT_FOUND", "No such endpoint.")
        }

    private fun readBody(exchange: HttpExchange): JSONObject = try {
        JSONObject(exchange.requestBody.bufferedReader(Charsets.UTF_8).readText())
    } catch (e: JSONException) {
        throw Rejection(400, "INVALID_JSON", "The request body is not a JSON object.")
    }

    /** The priced quote and the bag it priced. */
    private fun quote(request: JSONObject): Pair<JSONObject, List<BagItem>> {
        val items = request.optJSONArray("items") ?: throw Rejection(400, "INVALID_ITEMS", "items must be an array.")
        val bag = (0 until items.length()).map { index ->
            val item = items.optJSONObject(index) ?: throw Rejection(400, "INVALID_ITEMS", "Each item must be an object.")
            val piece = DarCatalog.findPiece(item.optString("productId"))
                ?: throw Rejection(400, "UNKNOWN_PRODUCT", "Unknown product \"${item.optString("productId")}\".")
            val variantId = item.optString("variantId")
            if (piece.variants.none { it.id == variantId }) {
                throw Rejection(400, "UNKNOWN_VARIANT", "Unknown variant \"$variantId\" for ${piece.id}.")
            }
            val quantity = item.opt("quantity") as? Int
            if (quantity == null || quantity !in 1..20) {
                throw Rejection(400, "INVALID_QUANTITY", "quantity must be a whole number from 1 to 20.")
            }
            BagItem(pieceId = piece.id, finishId = variantId, quantity = quantity)
        }
        val cityId = request.optString("cityId")
        val city = DarCatalog.saudiCities.find { it.id == cityId }
            ?: throw Rejection(400, "UNKNOWN_CITY", "Unknown city \"$cityId\".")
        val promoCode = if (request.isNull("promoCode")) null else request.optString("promoCode")
        val pricing = DarCatalog.calculateCartPricing(bag, city, promoCode)
        val promoStatus = when (PricingCalculator.validatePromoCode(promoCode.orEmpty(), pricing.subtotalSar, DarCatalog.promoCodes)) {
            is PromoValidationResult.Valid -> "APPLIED"
            is PromoValidationResult.EmptyInput -> "NONE"
            is PromoValidationResult.InvalidCode -> "INVALID"
            is PromoValidationResult.BelowMinimumOrder -> "BELOW_MINIMUM"
        }
        val json = JSONObject()
            .put("itemCount", pricing.itemCount)
            .put("subtotalSar", pricing.subtotalSar)
            .put("discountSar", pricing.discountSar)
            .put("deliveryFeeSar", pricing.deliveryFeeSar)
            .put("netExclVatSar", pricing.netExclVatSar)
            .put("vatIncludedSar", pricing.vatIncludedSar)
            .put("totalSar", pricing.totalSar)
            .put("appliedPromoCode", pricing.appliedPromoCode ?: JSONObject.NULL)
            .put("promoStatus", promoStatus)
        return json to bag
    }

    private fun placeOrder(uid: String, request: JSONObject): JSONObject {
        val (priced, bag) = quote(request)
        if (bag.isEmpty()) throw Rejection(400, "EMPTY_ORDER", "An order needs at least one item.")
        val addressJson = request.optJSONObject("address") ?: JSONObject()
        val address = DeliveryAddress(
            recipientName = addressJson.optString("recipientName"),
            phoneNumber = addressJson.optString("phone"),
            district = addressJson.optString("district"),
            streetAndBuilding = addressJson.optString("streetAndBuilding"),
            deliveryNotes = addressJson.optString("deliveryNotes"),
        )
        if (!address.isValid()) throw Rejection(400, "INVALID_ADDRESS", "The delivery address is incomplete.")
        val slot = request.optString("deliverySlot")
        if (DeliverySlot.entries.none { it.name == slot }) throw Rejection(400, "INVALID_SLOT", "Unknown delivery slot \"$slot\".")
        val payment = request.optString("paymentMethod")
        if (DemoPaymentMethod.entries.none { it.name == payment }) {
            throw Rejection(400, "INVALID_PAYMENT_METHOD", "Unknown payment method \"$payment\".")
        }
        orderCount += 1
        val reference = "DAR-S%05d".format(orderCount)
        val createdAt = Instant.now()
        val order = priced
            .put("id", reference.replace("-", "_"))
            .put("referenceNumber", reference)
            .put("status", OrderMilestoneStatus.ORDER_RECORDED_DEMO.name)
            .put("createdAt", createdAt.toString())
            .put("userId", uid)
            .put("cityId", request.optString("cityId"))
            .put("items", request.optJSONArray("items"))
            .put("address", addressJson)
            .put("deliverySlot", slot)
            .put("paymentMethod", payment)
        ordersByUser.getOrPut(uid) { mutableListOf() } += order
        recordCloudOrder(uid, order, bag, address, Timestamp(Date.from(createdAt)))
        return order
    }

    /** Writes the order as the member's cloud order, in the fields of FirestoreOrder. */
    private fun recordCloudOrder(uid: String, order: JSONObject, bag: List<BagItem>, address: DeliveryAddress, createdAt: Timestamp) {
        // Without a Firebase app in this process there is no cloud to record in.
        val db = runCatching { FirebaseFirestore.getInstance() }.getOrNull() ?: return
        val lineItemsSummary = OrderDomainService.buildPurchasedLineItems(bag, DarCatalog.pieces).map { item ->
            mapOf(
                "pieceId" to item.pieceId,
                "finishId" to item.finishId,
                "sku" to item.sku,
                "titleEn" to item.pieceTitle.en,
                "titleAr" to item.pieceTitle.ar,
                "finishNameEn" to item.finishName.en,
                "finishNameAr" to item.finishName.ar,
                "finishHex" to item.finishHex,
                "quantity" to item.quantity,
                "unitPriceSar" to item.unitPriceSar,
                "lineTotalSar" to item.lineTotalSar,
            )
        }
        val amounts = listOf("itemCount", "subtotalSar", "discountSar", "deliveryFeeSar", "netExclVatSar", "vatIncludedSar", "totalSar")
        db.collection("users").document(uid).collection("orders").document(order.getString("id")).set(
            mapOf(
                "userId" to uid,
                "referenceNumber" to order.getString("referenceNumber"),
                "status" to order.getString("status"),
                "cityId" to order.getString("cityId"),
                "recipientName" to address.recipientName,
                "phoneNumber" to address.phoneNumber,
                "district" to address.district,
                "streetAndBuilding" to address.streetAndBuilding,
                "deliveryNotes" to address.deliveryNotes,
                "deliverySlotName" to order.getString("deliverySlot"),
                "paymentMethodName" to order.getString("paymentMethod"),
                "promoCode" to if (order.isNull("appliedPromoCode")) "" else order.getString("appliedPromoCode"),
                "demoPayment" to true,
                "lineItemsSummary" to lineItemsSummary,
                "createdAt" to createdAt,
                "updatedAt" to createdAt,
            ) + amounts.associateWith { order.getInt(it) },
        )
    }

    companion object {
        /** The setting DarBackend reads its base URL from. */
        const val BASE_URL_PROPERTY = "dar.api.base.url"

        /** Starts a server on a free loopback port and points DarBackend at it. */
        fun start(): DarBackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            return DarBackendServer(http).also {
                http.start()
                System.setProperty(BASE_URL_PROPERTY, it.url)
            }
        }
    }
}
