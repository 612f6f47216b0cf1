/*
 * Checks that the manifest's launcher is Splash, that it shows both ways in and a picture, and
 * that each button opens its screen. It also follows the preference splash_img_pos, which each
 * launch moves forward to pick the next picture and wraps after the last.
 */
package com.selvomex.isermon

import android.content.Intent
import android.widget.ImageView

import com.selvomex.isermon.classes.DecisionLoginActivity
import com.selvomex.isermon.classes.RegisterActivity
import com.selvomex.isermon.classes.Splash
import com.selvomex.isermon.util.SharedPref

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTest() {

    @Test
    fun launcherShowsSplashWithPictureAndItsTwoWaysIn() {
        val launcher = TestSupport.context.packageManager.getLaunchIntentForPackage(TestSupport.context.packageName)!!
        assertEquals(Splash::class.java.name, launcher.component!!.className)
        // Launched with the launcher intent itself, as the system would start it.
        val splash = TestSupport.launch(Splash::class.java, launcher)
        val texts = TestSupport.texts(splash.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Sign in", "Create account")))
        val picture = splash.findViewById<ImageView>(R.id.activity_bg)
        // The picture is set asynchronously, so the wait needs both the crop scale type and a
        // drawable.
        TestSupport.waitUntil("the picture") { picture.scaleType == ImageView.ScaleType.CENTER_CROP && picture.drawable != null }
        // The next launch shows the next of the five pictures, and after the fifth the first again.
        assertEquals(1, SharedPref.getPrefValUpdated(splash, "splash_img_pos", "int"))
        // Setting position 4 and launching once more stores 0: the count wraps after the fifth
        // picture (positions 0 to 4).
        SharedPref.setPrefVal(splash, "splash_img_pos", 4, "int")
        TestSupport.launch(Splash::class.java, launcher)
        assertEquals(0, SharedPref.getPrefValUpdated(splash, "splash_img_pos", "int"))

        // Each click is checked by taking the next started intent, so the two checks read the two
        // intents in order.
        splash.findViewById<android.view.View>(R.id.createAccount).performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        splash.findViewById<android.view.View>(R.id.btnSignIn).performClick()
        assertEquals(DecisionLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
