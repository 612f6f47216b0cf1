/*
 * Tests QuickSettings, where the user picks one Bible from five cards, toggles night mode and
 * starts. Starting saves the choice both locally and on the server, checked by asking checktoken
 * for the stored user. A second test reads the KJV JSON the screen holds and checks how parseBible
 * reads its language fields.
 */
package com.selvomex.isermon

import android.content.Intent
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.selvomex.isermon.classes.QuickSettings
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuickSettingsTest : AppTest() {

    /**
     * The switch changes the process-wide default night mode, which outlives the activity, so it
     * is reset after each test.
     */
    @After
    fun resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    @Test
    fun pickingABibleSavesItAndOpensTheTabs() {
        val token = TestSupport.signedInUser("quick@example.com")
        val activity = TestSupport.launch(QuickSettings::class.java)
        activity.click(R.id.startBtn)
        // Start with no card picked only shows a toast and opens nothing.
        assertEquals("Please choose Bible Version", ShadowToast.getTextOfLatestToast())

        activity.click(R.id.kjvCard)
        // After tapping two cards only the last one has the active colour, so the choice is
        // single.
        activity.click(R.id.asvCard)
        val active = ContextCompat.getColor(activity, R.color.grid_active)
        val cards = listOf(R.id.kjvCard, R.id.kivCard, R.id.nkjvCard, R.id.asvCard, R.id.esvCard)
        assertEquals(listOf(false, false, false, true, false),
            cards.map { activity.findViewById<CardView>(it).cardBackgroundColor.defaultColor == active })

        // The switch sets the default night mode directly, to YES when on and NO when off.
        activity.findViewById<SwitchCompat>(R.id.switchMode).isChecked = true
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        activity.findViewById<SwitchCompat>(R.id.switchMode).isChecked = false
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        activity.click(R.id.startBtn)
        assertEquals(TabBarActivity::class.java.name, TestSupport.nextStarted(activity).component!!.className)
        val bible = CommonUtilities.instance.getSelectedBible(activity)
        assertEquals(listOf("06125adad2d5898a-01", "ASV", "ASV - American Standard Version"),
            listOf(bible.id, bible.abbreviation, bible.displayName))
        // The server's copy of the user, read with the same token, holds the picked Bible id.
        val stored = ResponseHandler.parseLoginModel(TestSupport.post("checktoken", mapOf("token" to token)))
        assertEquals("06125adad2d5898a-01", stored.bible_id)

        // The came_from_settings extra turns the start button's label into Continue.
        val fromSettings = TestSupport.launch(QuickSettings::class.java,
            Intent(activity, QuickSettings::class.java).putExtra("came_from_settings", true))
        assertEquals("Continue", fromSettings.findViewById<TextView>(R.id.startBtn).text.toString())
    }

    @Test
    fun parseBibleReadsTheLanguageFromItsOwnObject() {
        val activity = TestSupport.launch(QuickSettings::class.java)
        // kjvString is a private field read by reflection; it holds the Bible JSON behind the KJV
        // card.
        val kjvJson = QuickSettings::class.java.getDeclaredField("kjvString").apply { isAccessible = true }.get(activity) as String
        val bible = ResponseHandler.parseBible(kjvJson)
        assertEquals(listOf("eng", "English", "English", "Latin", "LTR"), listOf(bible.language_id, bible.language_name,
            bible.language_nameLocal, bible.language_script, bible.language_scriptDirection))
        assertEquals("de4e12af7f28f599-02" to "King James (Authorised) Version", bible.id to bible.name)
    }
}
