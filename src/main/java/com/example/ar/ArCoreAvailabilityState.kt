/*
 * Turns the raw ARCore install and support status into five app-level states, each carrying a
 * bilingual short label and a longer detail text. The companion's converter is the only link
 * between the two enums. The three unknown outcomes (still checking, error, timed out) collapse
 * into one state, so a caller cannot tell them apart once converted.
 */
package com.example.ar

import com.example.model.BilingualText
import com.google.ar.core.ArCoreApk

/**
 * Maps Google Play ARCore availability outcomes into localized descriptions
 * that tell the user whether the device supports live ARCore camera tracking.
 */
enum class ArCoreAvailabilityState(
    val label: BilingualText,
    val detail: BilingualText
) {
    /**
     * Device is capable and the AR service is present in a usable version, which is the only state
     * whose text reports readiness.
     */
    SUPPORTED_INSTALLED(
        label = BilingualText(
            en = "ARCore Installed & Ready",
            ar = "خدمة ARCore مثبتة وجاهزة"
        ),
        detail = BilingualText(
            en = "This Android device supports ARCore and has Google Play Services for AR installed.",
            ar = "هذا الجهاز يدعم ARCore وتتوفر عليه خدمات Google Play للواقع المعزز."
        )
    ),

    /**
     * Hardware is capable, but the installed AR service must be updated before it can be used.
     */
    SUPPORTED_APK_TOO_OLD(
        label = BilingualText(
            en = "ARCore Update Required",
            ar = "يتطلب تحديث ARCore"
        ),
        detail = BilingualText(
            en = "This device supports ARCore, but Google Play Services for AR needs an update.",
            ar = "الجهاز يدعم ARCore ولكن خدمات الواقع المعزز تحتاج إلى تحديث."
        )
    ),

    /**
     * Hardware is capable, but the AR service is absent, so its label pairs a positive and a
     * negative fact.
     */
    SUPPORTED_NOT_INSTALLED(
        label = BilingualText(
            en = "ARCore Supported · Not Installed",
            ar = "الجهاز داعم · الخدمة غير مثبتة"
        ),
        detail = BilingualText(
            en = "This device supports ARCore hardware tracking, but Google Play Services for AR is not installed.",
            ar = "الجهاز يدعم تقنية ARCore لكن تطبيق خدمات الواقع المعزز غير مثبت بعد."
        )
    ),

    /**
     * Covers both real hardware and emulators that lack the needed sensors, as the detail text
     * says.
     */
    UNSUPPORTED_DEVICE(
        label = BilingualText(
            en = "ARCore Unsupported on Device",
            ar = "الجهاز لا يدعم ARCore"
        ),
        detail = BilingualText(
            en = "Motion tracking and depth sensors required by ARCore are unavailable on this device or emulator.",
            ar = "مستشعرات تتبع الحركة والعمق المطلوبة لتقنية ARCore غير متوفرة على هذا الجهاز أو المحاكي."
        )
    ),

    /**
     * Catch-all target for every unknown outcome, including a check that has not finished yet, so
     * it may be temporary rather than final.
     */
    CHECKING_OR_UNKNOWN(
        label = BilingualText(
            en = "ARCore Capability Unverified",
            ar = "حالة ARCore غير مؤكدة"
        ),
        detail = BilingualText(
            en = "ARCore availability could not be verified at this time on the current runtime.",
            ar = "تعذر التحقق من جاهزية ARCore في بيئة التشغيل الحالية."
        )
    );

    /**
     * Holds the single converter, so no instance is needed to map a status.
     */
    companion object {
        /**
         * Translates raw Google Play ARCore API availability state into our localized ArCoreAvailabilityState.
         */
        fun fromArCoreAvailability(availability: ArCoreApk.Availability): ArCoreAvailabilityState {
            // The when has no else branch and is used as an expression, so it compiles only while
            // every listed Availability constant is handled.
            return when (availability) {
                ArCoreApk.Availability.SUPPORTED_INSTALLED -> SUPPORTED_INSTALLED
                ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD -> SUPPORTED_APK_TOO_OLD
                ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED -> SUPPORTED_NOT_INSTALLED
                // Only this value maps to the unsupported state, so a failed or unfinished check
                // never marks the device as incapable.
                ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE -> UNSUPPORTED_DEVICE
                // These three values share one arm, for example a timeout and an error both yield
                // CHECKING_OR_UNKNOWN.
                ArCoreApk.Availability.UNKNOWN_CHECKING,
                ArCoreApk.Availability.UNKNOWN_ERROR,
                ArCoreApk.Availability.UNKNOWN_TIMED_OUT -> CHECKING_OR_UNKNOWN
            }
        }
    }
}
