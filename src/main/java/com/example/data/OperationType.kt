package com.example.data

/** Kind of Firestore access reported by [handleFirestoreError]; [value] is what the log shows. */
enum class OperationType(val value: String) {
    CREATE("create"),
    UPDATE("update"),
    DELETE("delete"),
    LIST("list"),
    GET("get"),
    WRITE("write"),
}
