// Stand-in for Cloud Firestore's snapshots (com.google.firebase:firebase-firestore): DocumentSnapshot
// and QuerySnapshot of the in-memory store in FirebaseFirestore.kt, with only the members the app
// calls. toObject fills a class that has a no-argument constructor (a Kotlin class whose
// parameters all have defaults) field by field from the document's fields of the same name; a field
// marked @DocumentId gets the document id. Server timestamps are already resolved when written, so
// the ServerTimestampBehavior argument changes nothing here.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date

class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    private val data: Map<String, Any?>?,
) {
    enum class ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }

    val id: String get() = reference.id

    fun exists(): Boolean = data != null

    /** A dotted name reads a nested field. */
    operator fun get(field: String): Any? =
        field.split('.').fold(data as Any?) { value, key -> (value as? Map<*, *>)?.get(key) }

    fun getString(field: String): String? = get(field)?.let { it as? String ?: mismatch(field, it, "String") }

    fun getLong(field: String): Long? = get(field)?.let { (it as? Number ?: mismatch(field, it, "Number")).toLong() }

    fun getBoolean(field: String): Boolean? = get(field)?.let { it as? Boolean ?: mismatch(field, it, "Boolean") }

    fun <T> toObject(valueType: Class<T>): T? = toObject(valueType, ServerTimestampBehavior.NONE)

    fun <T> toObject(valueType: Class<T>, serverTimestampBehavior: ServerTimestampBehavior): T? {
        val fields = data ?: return null
        val target = valueType.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        // Unlike Firestore, which fills an object only through its setters and public fields, this
        // stub writes every non-static declared field directly, private ones and those behind
        // Kotlin `val`s included, matching each by its JVM field name.
        generateSequence<Class<*>>(valueType) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
            .forEach { field ->
                field.isAccessible = true
                when {
                    field.isAnnotationPresent(DocumentId::class.java) ->
                        field.set(target, if (field.type == DocumentReference::class.java) reference else id)
                    field.name in fields -> field.set(target, convert(fields[field.name], field))
                }
            }
        return target
    }

    private fun convert(value: Any?, field: Field): Any? {
        val type = field.type
        if (value == null) {
            if (type.isPrimitive) fail(field, "null")
            return null
        }
        return when {
            type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (value as? Number)?.toLong()
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as? Number)?.toInt()
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as? Number)?.toDouble()
            type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as? Number)?.toFloat()
            type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> value as? Boolean
            type == Date::class.java -> (value as? Timestamp)?.toDate()
            type.isEnum -> (value as? String)?.let { name -> type.enumConstants.firstOrNull { (it as Enum<*>).name == name } }
            type.isInstance(value) -> value
            else -> null
        } ?: fail(field, value.javaClass.simpleName)
    }

    private fun fail(field: Field, found: String): Nothing = throw RuntimeException(
        "Could not deserialize object. Failed to convert value of type $found to ${field.type.simpleName} (found in field '${field.name}') at ${reference.path}"
    )

    private fun mismatch(field: String, value: Any, expected: String): Nothing =
        throw RuntimeException("Field '$field' is not a $expected (found ${value.javaClass.simpleName})")
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()

    fun size(): Int = documents.size

    fun <T> toObjects(clazz: Class<T>, serverTimestampBehavior: DocumentSnapshot.ServerTimestampBehavior): List<T> =
        documents.mapNotNull { it.toObject(clazz, serverTimestampBehavior) }
}
