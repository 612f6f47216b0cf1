/*
 * Resolves the launcher activity from the package manager the way the system does, builds it
 * through Robolectric and makes it visible, then waits until the splash picture is in place. It
 * then draws the decor view into a bitmap, writes it as PNG and prints every text found under the
 * root.
 */
package com.selvomex.isermon

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The start command (see README), not a test: starts the stand-in server, launches the manifest's
 * launcher activity as Android would, saves the screen to target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        println("Stand-in server: ${TestSupport.serverUrl}")
        // The class name is read from the launcher intent's component, so the command follows
        // whichever activity the manifest names.
        val launcher = TestSupport.context.packageManager.getLaunchIntentForPackage(TestSupport.context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launcher.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launcher).setup().visible().get()
        // The picture counts as applied once the scale type is CENTER_CROP; drawing before that
        // would capture a screen without it.
        TestSupport.waitUntil("the splash picture") {
            activity.findViewById<ImageView>(R.id.activity_bg).scaleType == ImageView.ScaleType.CENTER_CROP
        }
        val root = activity.window.decorView
        // coerceAtLeast(1) is needed because createBitmap rejects a zero width or height, which a
        // view that is not laid out reports.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative, so the file lands under the directory the command runs from.
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${cls.simpleName} saved to ${file.absolutePath}")
        TestSupport.texts(root).forEach { println("  $it") }
    }
}
