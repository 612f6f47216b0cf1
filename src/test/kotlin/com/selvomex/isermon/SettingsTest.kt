/*
 * Robolectric tests of the More tab and the pages reachable from it: the chosen Bible and version,
 * night mode, rating, the profile, the text pages, the web link screen and logout. Most tests
 * start from settings(), which signs in with a Bible chosen, launches the tabs and opens More.
 * Night mode is a process-wide AppCompatDelegate setting, so resetNightMode puts it back after
 * each test. Server-side effects are checked by posting to the backend directly through
 * TestSupport.
 */
package com.selvomex.isermon

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat

import com.selvomex.isermon.classes.QuickSettings
import com.selvomex.isermon.classes.Splash
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.classes.WebLink
import com.selvomex.isermon.fragment.AboutFragment
import com.selvomex.isermon.fragment.HelpFragment
import com.selvomex.isermon.fragment.PrivacyPolicyFragment
import com.selvomex.isermon.fragment.ProfileFragment
import com.selvomex.isermon.fragment.SettingsFragment
import com.selvomex.isermon.fragment.TermsAndConditionsFragment
import com.selvomex.isermon.models.BookModel
import com.selvomex.isermon.models.ChapterModel
import com.selvomex.isermon.models.VerseModel
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.SharedPref

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    private val util = CommonUtilities.instance

    /**
     * The default night mode is static and outlives the activity, so without this reset a test
     * that turns it on would leak it into later tests.
     */
    @After
    fun resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * Signs in with a Bible chosen, then opens More, the screen every test below starts from.
     */
    private fun settings(email: String): TabBarActivity {
        TestSupport.signedInUser(email, "de4e12af7f28f599-02")
        return TestSupport.launch(TabBarActivity::class.java).also { it.click(R.id.tab_more) }
    }

    private fun TabBarActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)!!

    private fun TabBarActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun settingsShowsTheBibleAndVersionAndOpensBibleChoiceNightModeAndRating() {
        val activity = settings("settings@example.com")
        assertEquals("KJV - King James Version", activity.text(R.id.bibleName))
        assertEquals("Version 1.0.4", activity.text(R.id.versionTxt))

        activity.click(R.id.bibleContainer)
        val choice = shadowOf(activity).nextStartedActivity
        assertEquals(QuickSettings::class.java.name, choice.component!!.className)
        // The extra lets QuickSettings tell that it was opened from settings.
        assertTrue(choice.hasExtra("came_from_settings"))

        val before = activity.shown()
        // Turning the switch on changes the night mode and recreates the screen, so the fragment
        // becomes a new instance but is still SettingsFragment.
        activity.findViewById<SwitchCompat>(R.id.darkModeSwitch).isChecked = true
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertNotSame(before, activity.shown())
        assertEquals(SettingsFragment::class.java, activity.shown().javaClass)

        activity.click(R.id.rateApp)
        // Rating opens the market link for the app's own package.
        assertEquals("market://details?id=com.selvomex.isermon", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun profileIsFilledFromTheServerCheckedAndSaved() {
        val activity = settings("profile@example.com")
        // An answer that reaches the profile after it was left is dropped.
        activity.click(R.id.myProfile)
        // Keeps a handle on the profile fragment that is about to be left.
        val left = activity.shown() as ProfileFragment
        activity.click(R.id.tab_home)
        // Advances the main looper by a second and settles pending work so leaving the profile
        // completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestSupport.settle()
        // Sends a profile request on behalf of the fragment already left; its answer must be
        // dropped without touching the screen.
        CallAddr(activity, left, HashMap<String, String>(), "https://api.app-backend.example/",
            CommonUtilities.Services.GET_PROFILE, false).execute()
        TestSupport.settle()
        activity.click(R.id.tab_more)
        activity.click(R.id.myProfile)
        assertEquals(ProfileFragment::class.java, activity.shown().javaClass)
        // Opening the profile again must fill it from the server.
        TestSupport.waitUntil("the profile") { activity.text(R.id.nameET) == "Ruth" }
        assertEquals(listOf("profile@example.com", "Female", "05-03-1990"),
            listOf(activity.text(R.id.emailET), activity.text(R.id.genderET), activity.text(R.id.dobET)))

        // A name of only whitespace counts as empty and is rejected with a snackbar.
        activity.type(R.id.nameET, " ")
        activity.click(R.id.updateBtn)
        activity.assertSnackbar("Please enter your name")

        activity.type(R.id.nameET, "Ruth of Moab")
        activity.click(R.id.updateBtn)
        // The update is asynchronous, so the test waits until the server's reply shows in a
        // dialog.
        TestSupport.waitUntil("the server's message") { TestSupport.dialogMessage(activity) != null }
        assertEquals("Profile updated.", TestSupport.dialogMessage(activity))
        assertEquals("Ruth of Moab", util.getUserModel(activity).name)
        // Reads the profile back from the server; the gender shown as "Female" is stored as "F".
        val stored = TestSupport.post("getprofile", mapOf("token" to util.getUserModel(activity).token))
        assertEquals("Ruth of Moab" to "F", ResponseHandler.parseLoginModel(stored).let { it.name to it.gender })
    }

    @Test
    fun textPagesShowTheirTitleAndText() {
        val activity = settings("pages@example.com")
        val pages = listOf(R.id.terms to TermsAndConditionsFragment::class.java, R.id.privacyTxt to PrivacyPolicyFragment::class.java,
            R.id.about to AboutFragment::class.java, R.id.help to HelpFragment::class.java)
        // More is reopened each time because each page replaces the settings screen in the
        // container.
        val titles = pages.map { (row, page) ->
            activity.click(R.id.tab_more)
            activity.click(row)
            assertEquals(page, activity.shown().javaClass)
            // Over 100 characters shows the page's body text was loaded, not left empty.
            assertTrue(activity.text(R.id.textView).length > 100)
            activity.text(R.id.screenTitle)
        }
        assertEquals(listOf("Terms of Use", "Privacy Policy", "About", "Help"), titles)
    }

    @Test
    fun webLinkLoadsTheGivenPage() {
        val link = "https://www.app-site.example/terms-conditions"
        // WebLink takes the page to load from the "_link" extra.
        val activity = TestSupport.launch(WebLink::class.java, Intent(TestSupport.context, WebLink::class.java).putExtra("_link", link))
        assertEquals(link, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        activity.click(R.id.ic_back)
        // The back icon finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun logoutAsksFirstThenEndsTheSessionButKeepsTheReadingPlace() {
        val activity = settings("logout@example.com")
        val token = util.getUserModel(activity).token
        // Stores a reading place and a push token that logout must leave in place.
        util.saveSelectedBook(activity, BookModel("GEN", "de4e12af7f28f599-02", "Gen", "Genesis", "Genesis"))
        util.saveSelectedChapter(activity, ChapterModel("GEN.1", "de4e12af7f28f599-02", "GEN", "1", "Genesis 1"))
        util.saveVerseList(activity, listOf(VerseModel(id = "GEN.1.1", content = "In the beginning")))
        SharedPref.setPrefVal(activity, "fcm_token", "fcm-1")

        // Opens the sign-out question, waits for its message, then presses the given button in the
        // last fragment added, which is the dialog.
        fun answer(button: Int) {
            activity.click(R.id.logout)
            TestSupport.waitUntil("the question") { TestSupport.dialogMessage(activity) == "Are you sure you want to sign out?" }
            activity.supportFragmentManager.fragments.last().requireView().findViewById<View>(button).performClick()
        }
        // Declining must keep the session.
        answer(R.id.negativeButton)
        TestSupport.waitUntil { true }
        assertEquals(token, util.getUserModel(activity).token)

        answer(R.id.positiveButton)
        // Confirming restarts the app at Splash and clears the stored token to an empty string.
        assertEquals(Splash::class.java.name, TestSupport.nextStarted(activity).component!!.className)
        assertEquals("", SharedPref.getPrefValUpdated(activity, "token"))
        assertEquals("", util.getUserModel(activity).token)
        // The chosen Bible, reading place, saved verses and push token all survive logout.
        assertEquals(listOf("de4e12af7f28f599-02", "GEN", "GEN.1", "In the beginning", "fcm-1"), listOf(
            util.getSelectedBible(activity).id, util.getSelectedBook(activity).id, util.getSelectedChapter(activity).id,
            util.getVerseList(activity)[0].content, SharedPref.getPrefValUpdated(activity, "fcm_token")))
        // After logout the server must report the old token as unknown; it is mapped to 0 or 1 so
        // a failure prints a plain flag.
        assertEquals(0, ResponseHandler.parseLoginModel(TestSupport.post("checktoken", mapOf("token" to token))).let {
            if (it.token.isEmpty()) 0 else 1 })
    }
}
