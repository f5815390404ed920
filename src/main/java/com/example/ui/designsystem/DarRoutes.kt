/*
 * Holds route patterns with {placeholders}, used to register destinations, next to builder
 * functions that fill them in; each builder's output fits one of these patterns.
 */
package com.example.ui.designsystem

/**
 * The central route map for the primary tabs and the pushed destinations.
 */
object DarRoutes {

    // ---- Primary tabs ------------------------------------------------------

    const val SHOWROOM = "showroom"
    const val CATALOG = "catalog"
    const val SAVED = "saved"
    const val BAG = "bag"
    const val ACCOUNT = "account"

    // ---- Pushed destinations (outside the tab bar) --------------------------

    const val ATELIER = "atelier"
    const val CHECKOUT = "checkout"
    const val ORDER_CONFIRMATION = "order_confirmation"
    const val PRODUCT_DETAIL = "product/{pieceId}"
    /**
     * The id is inserted verbatim, so "p12" gives "product/p12".
     */
    fun productDetail(pieceId: String): String = "product/$pieceId"

    const val AR_PREVIEW = "ar_preview/{pieceId}?finishId={finishId}"
    /**
     * A blank finishId, whether empty or whitespace only, still emits the query key with an empty
     * value, as in "ar_preview/p12?finishId=". The route therefore always fits AR_PREVIEW.
     */
    fun arPreview(
        pieceId: String,
        finishId: String = "",
    ): String =
        if (finishId.isBlank()) {
            "ar_preview/$pieceId?finishId="
        } else {
            "ar_preview/$pieceId?finishId=$finishId"
        }

    // ---- Auth, account, orders and support ----------------------------------

    const val AUTH = "auth"
    const val ORDER_HISTORY = "order_history"
    const val ORDER_DETAIL = "order/{orderId}"
    fun orderDetail(orderId: String): String = "order/$orderId"
    const val SUPPORT_RETURNS_WITH_REF = "support_returns?orderRef={orderRef}"
    const val SUPPORT_RETURNS = "support_returns"
    /**
     * A blank orderRef yields the plain SUPPORT_RETURNS form. "A7" yields
     * "support_returns?orderRef=A7", which matches SUPPORT_RETURNS_WITH_REF.
     */
    fun supportReturns(orderRef: String = ""): String =
        if (orderRef.isBlank()) "support_returns" else "support_returns?orderRef=$orderRef"
    const val ADDRESSES = "addresses"
}
