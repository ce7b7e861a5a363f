/*
 * Launches MainActivity the way the launcher does and, when the tab property is favorites or
 * settings, switches the bottom navigation to that tab. Any other value leaves the start tab in
 * place. It then lets about two seconds of real and looper time pass, prints the replacement's URL
 * and every visible text, and draws the decor view into a PNG file. visibleTexts() walks the view
 * tree depth first and reads Compose semantics wherever a Compose root is hosted.
 */
package com.ixrorel

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.alsavia.R
import com.alsavia.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the app as the launcher starts it (TestAppSabor starts the listings replacement,
 * then MainActivity), optionally on the tab -Dtab=map|favorites|settings; prints the visible texts and
 * writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.mainMenuBottomNavigationView)
        when (System.getProperty("tab")) {
            "favorites" -> tabs.selectedItemId = R.id.main_menu_tab_favorites
            "settings" -> tabs.selectedItemId = R.id.main_menu_tab_settings
        }
        // Each round sleeps 100 ms so background threads can progress, then runs 100 ms of main
        // looper time so the work they posted is executed.
        repeat(20) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val root = activity.window.decorView
        println("Listings replacement: ${TestAppSabor.server?.url}")
        visibleTexts(root).forEach { println("  $it") }
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws when
        // either side is zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        // use() closes the stream. PNG is lossless, so the quality value 100 makes no difference.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: target/start-screen.png (${root.width}x${root.height})")
    }

    private fun visibleTexts(view: View): List<String> = when {
        // getGlobalVisibleRect returns false when no part of the view is on screen, so clipped
        // views add nothing, just like hidden ones.
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        // Compose content has no TextViews, so its unmerged semantics nodes are read, and each
        // node's Text list is flattened into plain strings.
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Children are visited in index order, so the texts come out in drawing order.
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
