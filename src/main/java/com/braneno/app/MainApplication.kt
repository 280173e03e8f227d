/*
 * Sets up the app process: it queues setup of the push messaging, purchases and attribution SDKs
 * on a main-thread coroutine, starts Koin dependency injection with appModule, and builds Coil's
 * app-wide image loader. MainScope dispatches to the main thread without running inline, so the
 * launched SDK setup runs only after onCreate, and therefore startKoin, has returned.
 */
package com.braneno.app

import android.app.Application

import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.size.Precision
import coil.util.DebugLogger

import com.braneno.app.core.di.appModule

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

import com.appsflyer.AppsFlyerLib
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

class MainApplication : Application(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()

        // Held weakly so the queued block skips all SDK setup if the application object is gone by
        // the time it runs.
        val app = WeakReference(this)

        applicationScope.launch {
            app.get()?.let {
                OneSignal.Debug.logLevel = LogLevel.ERROR
                OneSignal.initWithContext(it, it.getString(R.string.onesignal_app_id))

                Purchases.logLevel = com.revenuecat.purchases.LogLevel.DEBUG

                val revenuCatAppId = it.getString(R.string.revenuecat_app_id)
                Purchases.configure(
                    PurchasesConfiguration.Builder(it, revenuCatAppId).build()
                )

                AppsFlyerLib.getInstance().setDebugLog(true)
                AppsFlyerLib.getInstance().init(
                    it.getString(R.string.appsflyer_dev_key),
                    null,
                    it
                )
                AppsFlyerLib.getInstance().start(it)
            }
        }

        startKoin {
            androidLogger()
            androidContext(this@MainApplication)
            modules(appModule)
        }
    }

    /**
     * Coil calls this to build its shared loader. Images are cached in memory and on disk, and
     * respectCacheHeaders(false) keeps HTTP cache headers from deciding what is stored or reused.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader(this)
            .newBuilder()
            .memoryCachePolicy(CachePolicy.ENABLED)
            .precision(Precision.INEXACT)
            .memoryCache {
                // Capped at a quarter of the memory available to the app. Strong references keep
                // recently used bitmaps from being dropped early.
                MemoryCache.Builder(this@MainApplication)
                    .maxSizePercent(0.25)
                    .strongReferencesEnabled(true)
                    .build()
            }
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCache {
                // Stored under the app's cacheDir, which the system may clear when storage runs
                // low.
                DiskCache.Builder()
                    .maxSizeBytes(276824064L)
                    .directory(cacheDir)
                    .build()
            }
            .logger(DebugLogger())
            .respectCacheHeaders(false)
            .build()
    }

    companion object {
        val applicationScope: CoroutineScope = MainScope()
    }

}
