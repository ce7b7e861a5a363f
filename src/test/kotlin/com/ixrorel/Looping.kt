package com.ixrorel

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs what is due on the main looper, the app's UI thread in the tests. */
fun idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    shadowOf(Looper.getMainLooper()).idle()
}

/** Idles until [find] gives a value, for what the app does on other threads; fails after 15 s. */
fun <T : Any> waitFor(find: () -> T?): T {
    val end = System.currentTimeMillis() + 15000
    while (System.currentTimeMillis() < end) {
        idle()
        find()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
