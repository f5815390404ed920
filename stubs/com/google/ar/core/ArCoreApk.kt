// Stand-in for Google's ARCore (com.google.ar.core.ArCoreApk): a device service that is not served
// here. It holds only the members the app calls. Its answer is chosen by the system property
// "dar.arcore.availability" (a name of ArCoreApk.Availability); with none set it answers
// UNSUPPORTED_DEVICE_NOT_CAPABLE, as a device without ARCore does.
package com.google.ar.core

import android.content.Context

class ArCoreApk private constructor() {
    enum class Availability {
        UNKNOWN_CHECKING,
        UNKNOWN_ERROR,
        UNKNOWN_TIMED_OUT,
        SUPPORTED_APK_TOO_OLD,
        SUPPORTED_INSTALLED,
        SUPPORTED_NOT_INSTALLED,
        UNSUPPORTED_DEVICE_NOT_CAPABLE;

        val isTransient: Boolean get() = this == UNKNOWN_CHECKING
    }

    fun checkAvailability(context: Context): Availability =
        System.getProperty(AVAILABILITY_PROPERTY)?.let { Availability.valueOf(it) }
            ?: Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE

    companion object {
        const val AVAILABILITY_PROPERTY = "dar.arcore.availability"
        private val instance = ArCoreApk()

        @JvmStatic
        fun getInstance(): ArCoreApk = instance
    }
}
