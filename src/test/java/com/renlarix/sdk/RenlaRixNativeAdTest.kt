/*
 * Checks that RenlaRixNativeAd fetches images away from the main thread and hands the results back
 * on it: a preloaded icon lands in iconBitmap, the listener given to the constructor runs on the
 * main looper's thread, and loadImage sets the bitmap into an ImageView there. A URL that cannot
 * be read is logged under the RenlaRix tag with a FileNotFoundException and leaves the earlier
 * bitmap or drawable in place. Posted results only run when the test idles the shadowed main
 * looper, which is why await idles it between sleeps.
 */
package com.renlarix.sdk

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.io.FileNotFoundException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RenlaRixNativeAdTest {
    private val main = Looper.getMainLooper().thread
    /**
     * A real 3x2 PNG in a temp file, so a width of 3 or a height of 2 identifies it in the
     * assertions; its file: URI is what the ad loads.
     */
    private val png = File.createTempFile("image", ".png").apply {
        deleteOnExit()
        outputStream().use { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.toURI().toString()
    private val missing = "file:/no/such/image.png"

    // Lets the download thread work while the main looper runs what it posts.
    private fun await(done: () -> Boolean) {
        // This allows up to 500 rounds of 10 ms, about 5 s, before the final assert fails.
        repeat(500) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(done())
    }

    private fun logged() = ShadowLog.getLogsForTag("RenlaRix").any { it.throwable is FileNotFoundException }

    @Test
    fun iconPreloadSetsIconBitmapAndTheListenerHearsOnTheMainThread() {
        val heard = mutableListOf<Thread>()
        val ad = RenlaRixNativeAd { heard += Thread.currentThread() }
        ad.preloadIcon(png)
        await { heard.size == 1 }
        val icon = ad.iconBitmap!!
        assertEquals(3, icon.width)

        // A missing file still calls the listener, the second time, but iconBitmap keeps the first
        // icon.
        ad.preloadIcon(missing)
        await { heard.size == 2 }
        assertTrue(logged())
        assertSame(icon, ad.iconBitmap)
        assertEquals(listOf(main, main), heard)
    }

    @Test
    fun imageGoesIntoTheViewOnTheMainThread() {
        var setOn: Thread? = null
        val view = object : ImageView(RuntimeEnvironment.getApplication()) {
            override fun setImageBitmap(bm: Bitmap?) { setOn = Thread.currentThread(); super.setImageBitmap(bm) }
        }
        RenlaRixNativeAd().loadImage(png, view)
        await { setOn != null }
        assertSame(main, setOn)
        val shown = view.drawable
        assertEquals(2, (shown as BitmapDrawable).bitmap.height)

        RenlaRixNativeAd().loadImage(missing, view)
        await(::logged)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(shown, view.drawable)
    }
}
