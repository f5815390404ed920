package com.example.model

/**
 * Axis codes used for spatial orientation.
 */
enum class SpatialAxis(val code: String) {
    /**
     * Only Z has a negative member; each code is a sign followed by an axis letter.
     */
    POSITIVE_X("+X"),
    POSITIVE_Y("+Y"),
    POSITIVE_Z("+Z"),
    NEGATIVE_Z("-Z")
}
