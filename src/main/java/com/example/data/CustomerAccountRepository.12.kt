package com.example.data

import com.example.model.BagItem
import java.util.concurrent.CancellationException
import kotlin.text.Regex

class CustomerAccountRepository : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    override suspend fun mergeCartItems(items: List<BagItem>): Result<Unit> {
        // An empty list succeeds at once, with no user check or write.
        if (items.isEmpty()) return Result.success(Unit)
        val cartPath = "users/cart"
        return try {
            requireUserId()
            // Each item's own result is not checked; only thrown exceptions fail the merge.
            items.forEach { item ->
                addOrIncrementCartItem(pieceId = item.pieceId, finishId = item.finishId, quantity = item.quantity, variantSku = item.variantSku)
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being reported as a
            // failed merge.
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, cartPath)

            Result.failure(e)
        }
    }

    /**
     * Key is "<pieceId>__<finishId>", cut to at most 128 characters; "p1" and "gold" give
     * "p1__gold".
     */
    private fun cartDocId(pieceId: String, finishId: String): String =
        "${pieceId}__${finishId}".take(128)

    /**
     * Any id outside VALID_CITY_IDS falls back to "riyadh".
     */
    private fun sanitizeCityId(cityId: String): String =
        if (cityId in VALID_CITY_IDS) cityId else "riyadh"

    /**
     * Accepts 1 to 128 letters, digits, underscores, dots or hyphens.
     */
    private fun isValidFirestoreId(id: String): Boolean =
        id.length in 1..128 && id.matches(ID_REGEX)

    private companion object {
        val VALID_CITY_IDS: Set<String> = setOf(
            "riyadh", "jeddah", "makkah", "madinah", "dammam", "khobar",
            "dhahran", "tabuk", "abha", "khamis_mushait", "hail", "bisha",
            "sakaka", "arar", "al_baha", "jazan", "najran", "yanbu",
            "qatif", "taif", "buraidah", "unaizah", "riyadh_al_khabra",
            "hafar_al_batin", "jubail", "al_ula", "al_bukayriyah",
            "al_mubarraz", "al_hanakiyah", "dumat_al_jandal",
            "sharurah", "rabigh", "afif", "badri_al_mahd"
        )

        val ID_REGEX = Regex("^[a-zA-Z0-9_.-]{1,128}$")
    }
}
