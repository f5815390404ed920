package com.example.ui

// Next step when walking a throwable's cause chain.
internal fun Throwable.cause(): Throwable? = this.cause
