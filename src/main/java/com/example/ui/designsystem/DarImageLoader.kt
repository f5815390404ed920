/*
 * Lazily builds one Coil ImageLoader and returns that same instance to every caller. get uses
 * double-checked locking on the volatile field, and builds from the application context so no
 * Activity is held for the life of the process.
 */
package com.example.ui.designsystem

import android.content.Context
import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy

/**
 * Process-wide Coil loader with disk + memory caches.
 */
object DarImageLoader {
    @Volatile
    private var instance: ImageLoader? = null

    fun get(context: Context): ImageLoader = instance ?: synchronized(this) {
        instance ?: build(context.applicationContext).also { instance = it }
    }

    private fun build(appContext: Context): ImageLoader =
        ImageLoader.Builder(appContext)
            .memoryCache {
                MemoryCache.Builder(appContext)
                    .maxSizePercent(0.22)
                    .strongReferencesEnabled(true)
                    .build()
            }
            .diskCache {
                // The disk cache is capped at 32 MiB under the app's cache directory. Because
                // cache headers are ignored, cached images are reused whatever headers the server
                // sends.
                DiskCache.Builder()
                    .directory(appContext.cacheDir.resolve("dar_image_cache"))
                    .maxSizeBytes(32L * 1024 * 1024)
                    .build()
            }
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .respectCacheHeaders(false)
            .crossfade(DarMotion.ImageCrossfadeDurationMs)
            .allowHardware(true)
            .build()
}
