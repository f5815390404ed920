package com.example.data

import com.example.model.OrderMilestoneStatus
import com.example.model.SupportTicketReceipt
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

// Firestore write operations for order milestones, support tickets and wishlist items.
class CustomerAccountRepository : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    private val db = FirebaseFirestore.getInstance()

    // ---- Order milestones ----

    /**
     * Sets the stored status of the order to [nextStatus] and refreshes its update timestamp.
     */
    override suspend fun advanceOrderMilestone(
        orderId: String,
        nextStatus: OrderMilestoneStatus,
    ): Result<Unit> {
        // Placeholder path so the error handler still gets a path if the user or ID check throws
        // before the real reference exists.
        var path = "users/orders/$orderId"
        return try {
            val uid = requireUserId()
            require(isValidFirestoreId(orderId)) { "Invalid order ID." }
            val oRef = db.collection("users").document(uid).collection("orders").document(orderId)
            path = oRef.path
            // update() fails on a missing document, so this never creates an order.
            oRef.update(
                mapOf(
                    "status" to nextStatus.name,
                    "updatedAt" to FieldValue.serverTimestamp(),
                ),
            ).await()
            Result.success(Unit)
        } catch (c: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine is not logged or returned as a
            // failed update.
            throw c
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, path)
            Result.failure(e)
        }
    }

    // ---- Support tickets (demo) ----

    override suspend fun submitSupportTicket(ticket: SupportTicketReceipt): Result<Unit> {
        var path = "users/supportTickets"
        return try {
            val uid = requireUserId()
            // Prefer the ticket id, then the reference number, then a random id.
            val docId = if (isValidFirestoreId(ticket.id)) {
                ticket.id
            } else {
                // Hyphens become underscores before the reference number is tried as a document
                // ID.
                val refKey = ticket.referenceNumber.replace("-", "_")
                if (isValidFirestoreId(refKey)) {
                    refKey
                } else {
                    "sup_" + UUID.randomUUID().toString().replace("-", "").take(10)
                }
            }
            val ref = db.collection("users").document(uid).collection("supportTickets").document(docId)
            path = ref.path
            // Fields are trimmed and cut before validation, so over-long input is shortened, not
            // rejected, while "  A  " becomes "A" and fails the 2-character minimum.
            val name = ticket.customerName.trim().take(80)
            val contact = ticket.contactPhoneOrEmail.trim().take(120)
            val body = ticket.message.trim().take(1000)
            require(name.length >= 2) { "Name too short." }
            require(contact.length >= 5) { "Contact too short." }
            require(body.length >= 10) { "Message must be at least 10 characters." }
            val createdAt: Any = FieldValue.serverTimestamp()
            // set() replaces any existing ticket that has the same document ID.
            ref.set(
                mapOf(
                    "userId" to uid,
                    "referenceNumber" to ticket.referenceNumber.trim().take(32),
                    "topic" to ticket.topic.name,
                    "customerName" to name,
                    "contactPhoneOrEmail" to contact,
                    "relatedOrderRef" to ticket.relatedOrderRef.trim().take(32),
                    "message" to body,
                    "ticketStatus" to "SUBMITTED_DEMO",
                    "createdAt" to createdAt,
                    "updatedAt" to FieldValue.serverTimestamp(),
                ),
            ).await()
            Result.success(Unit)
        } catch (c: CancellationException) {
            throw c
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.CREATE, path)
            Result.failure(e)
        }
    }

    // ---- Cloud wishlist ----

    override suspend fun addWishlistItem(productId: String): Result<Unit> {
        var path = "users/wishlist/$productId"
        return try {
            val uid = requireUserId()
            require(isValidFirestoreId(productId) && productId.length <= 64) { "Invalid product ID." }
            val ref = db.collection("users").document(uid).collection("wishlist").document(productId)
            path = ref.path
            val snap = ref.get().await()
            // An existing item is left untouched, so a repeat add still succeeds and keeps its
            // original createdAt.
            if (!snap.exists()) {
                ref.set(
                    mapOf(
                        "userId" to uid,
                        "productId" to productId,
                        "createdAt" to FieldValue.serverTimestamp(),
                        "updatedAt" to FieldValue.serverTimestamp(),
                    ),
                ).await()
            }
            Result.success(Unit)
        } catch (c: CancellationException) {
            throw c
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, path)
            Result.failure(e)
        }
    }

}
