// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), a cloud service that is not
// served here: an in-memory document store, one per FirebaseApp and database name, kept for the life
// of the process. It holds only the members the app calls. Writes apply at once, every Task it
// returns is already complete, and snapshot listeners are called on the writing thread, once when
// registered and again after every change to what they watch. FieldValue.serverTimestamp() is
// stored as the Timestamp of the write. Test-only switch: the system property "dar.firestore.denied"
// names a path prefix where access is refused as security rules refuse it (PERMISSION_DENIED):
// listeners there get the error once and hear nothing more, reads and writes there fail.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import java.util.Date
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor(private val app: FirebaseApp) {
    // document path -> fields; sorted, so a collection's documents come in id order
    private val documents = TreeMap<String, Map<String, Any?>>()
    private val watchers = CopyOnWriteArrayList<Watcher>()

    private class Watcher(val path: String, val notify: () -> Unit)

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath.trim('/'))

    fun batch(): WriteBatch = WriteBatch(this)

    internal fun read(path: String): Map<String, Any?>? = synchronized(documents) { documents[path] }

    internal fun readCollection(path: String): List<Pair<String, Map<String, Any?>>> = synchronized(documents) {
        documents.tailMap("$path/").entries
            .takeWhile { it.key.startsWith("$path/") }
            .filter { it.key.lastIndexOf('/') == path.length }
            .map { it.key to it.value }
    }

    internal fun write(changes: List<Pair<String, Map<String, Any?>?>>) {
        synchronized(documents) {
            changes.forEach { (path, data) -> if (data == null) documents.remove(path) else documents[path] = data }
        }
        val touched = changes.flatMap { (path, _) -> listOf(path, path.substringBeforeLast('/')) }.toSet()
        watchers.filter { it.path in touched }.forEach { it.notify() }
    }

    internal fun denied(path: String): FirebaseFirestoreException? {
        val prefix = System.getProperty("dar.firestore.denied")?.trim('/')?.ifEmpty { null } ?: return null
        if (path != prefix && !path.startsWith("$prefix/")) return null
        return FirebaseFirestoreException("PERMISSION_DENIED: Missing or insufficient permissions.", FirebaseFirestoreException.Code.PERMISSION_DENIED)
    }

    internal fun watch(path: String, fail: (FirebaseFirestoreException) -> Unit, notify: () -> Unit): ListenerRegistration {
        denied(path)?.let { fail(it); return ListenerRegistration {} }
        val watcher = Watcher(path, notify)
        watchers.add(watcher)
        notify()
        return ListenerRegistration { watchers.remove(watcher) }
    }

    companion object {
        private const val DEFAULT_DATABASE = "(default)"
        private val instances = HashMap<String, FirebaseFirestore>()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = getInstance(FirebaseApp.getInstance(), DEFAULT_DATABASE)

        @JvmStatic
        fun getInstance(database: String): FirebaseFirestore = getInstance(FirebaseApp.getInstance(), database)

        /** Throws, as Firestore does, when [FirebaseApp] has not been initialised. */
        @JvmStatic
        fun getInstance(app: FirebaseApp, database: String): FirebaseFirestore = synchronized(instances) {
            val key = "${app.name}/$database"
            // A FirebaseApp set up anew under the same name starts with an empty store.
            instances[key]?.takeIf { it.app === app } ?: FirebaseFirestore(app).also { instances[key] = it }
        }

        /** Values as Firestore keeps them: whole numbers as Long, Date as Timestamp, copies of maps and lists. */
        internal fun normalise(value: Any?, now: Timestamp): Any? = when (value) {
            is FieldValue -> now
            is Int, is Short, is Byte -> (value as Number).toLong()
            is Float -> value.toDouble()
            is Date -> Timestamp(value)
            is Enum<*> -> value.name
            is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to normalise(v, now) }
            is Collection<*> -> value.map { normalise(it, now) }
            is Array<*> -> value.map { normalise(it, now) }
            null, is String, is Long, is Double, is Boolean, is Timestamp, is DocumentReference -> value
            else -> throw IllegalArgumentException("Unsupported type for Firestore: ${value.javaClass.name}")
        }
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val order: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        Query(firestore, collectionPath, order + (field to direction), limit)

    fun limit(limit: Long): Query = Query(firestore, collectionPath, order, limit)

    fun get(): Task<QuerySnapshot> = firestore.denied(collectionPath)?.let { Tasks.forException(it) } ?: Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.watch(collectionPath, { listener.onEvent(null, it) }) { listener.onEvent(snapshot(), null) }

    private fun snapshot(): QuerySnapshot {
        var docs = firestore.readCollection(collectionPath)
        // As in Firestore, ordering by a field leaves out the documents that lack it.
        docs = docs.filter { (_, data) -> order.all { data[it.first] != null } }
        if (order.isNotEmpty()) {
            docs = docs.sortedWith { a, b ->
                order.firstNotNullOfOrNull { (field, direction) ->
                    compareField(a.second[field], b.second[field])
                        .let { if (direction == Direction.DESCENDING) -it else it }
                        .takeIf { it != 0 }
                } ?: 0
            }
        }
        limit?.let { docs = docs.take(it.toInt()) }
        return QuerySnapshot(docs.map { (path, data) -> DocumentSnapshot(DocumentReference(firestore, path), data) })
    }

    private fun compareField(a: Any?, b: Any?): Int = when {
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Timestamp && b is Timestamp -> a.compareTo(b)
        a is String && b is String -> a.compareTo(b)
        a is Boolean && b is Boolean -> a.compareTo(b)
        else -> typeRank(a).compareTo(typeRank(b))
    }

    // Firestore's order between values of different types.
    private fun typeRank(v: Any?): Int = when (v) {
        null -> 0; is Boolean -> 1; is Number -> 2; is Timestamp -> 3; is String -> 4; else -> 5
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, val path: String) :
    Query(firestore, path) {
    fun document(documentPath: String): DocumentReference {
        require(documentPath.isNotBlank()) { "Invalid document path: empty" }
        return DocumentReference(firestore, "$path/${documentPath.trim('/')}")
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, "$path/${collectionPath.trim('/')}")

    fun get(): Task<DocumentSnapshot> = firestore.denied(path)?.let { Tasks.forException(it) } ?: Tasks.forResult(snapshot())

    fun set(data: Any): Task<Void> {
        firestore.denied(path)?.let { return Tasks.forException(it) }
        require(data is Map<*, *>) { "Only maps are written by this stand-in" }
        @Suppress("UNCHECKED_CAST")
        firestore.write(listOf(path to FirebaseFirestore.normalise(data, Timestamp.now()) as Map<String, Any?>))
        return Tasks.forResult(null)
    }

    /** Changes the given fields (a dotted key names a nested field); fails when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> {
        firestore.denied(path)?.let { return Tasks.forException(it) }
        val current = firestore.read(path) ?: return Tasks.forException(
            FirebaseFirestoreException("NOT_FOUND: No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND)
        )
        val now = Timestamp.now()
        val updated = current.toMutableMap()
        data.forEach { (key, value) -> updated.putAt(key.split('.'), FirebaseFirestore.normalise(value, now)) }
        firestore.write(listOf(path to updated))
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        firestore.denied(path)?.let { return Tasks.forException(it) }
        firestore.write(listOf(path to null))
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.watch(path, { listener.onEvent(null, it) }) { listener.onEvent(snapshot(), null) }

    private fun snapshot() = DocumentSnapshot(this, firestore.read(path))

    private fun MutableMap<String, Any?>.putAt(keys: List<String>, value: Any?) {
        if (keys.size == 1) {
            this[keys[0]] = value
        } else {
            @Suppress("UNCHECKED_CAST")
            val child = ((this[keys[0]] as? Map<String, Any?>)?.toMutableMap() ?: mutableMapOf())
            child.putAt(keys.drop(1), value)
            this[keys[0]] = child
        }
    }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path && other.firestore === firestore
    override fun hashCode() = path.hashCode()
}

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val deletes = mutableListOf<String>()

    fun delete(documentRef: DocumentReference): WriteBatch = apply { deletes += documentRef.path }

    /** Applies every queued write together. */
    fun commit(): Task<Void> {
        deletes.firstNotNullOfOrNull(firestore::denied)?.let { return Tasks.forException(it) }
        firestore.write(deletes.map { it to null })
        return Tasks.forResult(null)
    }
}

/** A value that the store replaces on write: the write's own time. */
class FieldValue private constructor() {
    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = FieldValue()
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { NOT_FOUND, PERMISSION_DENIED }
}

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DocumentId

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServerTimestamp

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreExtraProperties
