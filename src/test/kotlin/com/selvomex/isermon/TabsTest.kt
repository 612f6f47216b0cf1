/*
 * Robolectric tests of the bottom tab bar in TabBarActivity: which fragment each tab shows and
 * which icon it lights, pressing back twice to exit, the verse of the day on Home, and the Home
 * tiles. Screens are checked by the class of the fragment in the container, and icons by the
 * drawable resource each image was created from. Tests sign in with a Bible chosen before launch,
 * and later steps change the stored user model to steer where Home leads.
 */
package com.selvomex.isermon

import android.widget.ImageView
import android.widget.TextView

import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.fragment.BookSelectionFragment
import com.selvomex.isermon.fragment.ChapterSelectionFragment
import com.selvomex.isermon.fragment.HomeFragment
import com.selvomex.isermon.fragment.PlaylistFragment
import com.selvomex.isermon.fragment.SearchFragment
import com.selvomex.isermon.fragment.SettingsFragment
import com.selvomex.isermon.fragment.VerseSelectionFragment
import com.selvomex.isermon.models.VerseModel
import com.selvomex.isermon.util.CommonUtilities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TabsTest : AppTest() {

    private val util = CommonUtilities.instance

    private fun TabBarActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)!!

    /**
     * Drawable ids of the five tab icons, in the order home, read, search, playlist, more.
     */
    private fun TabBarActivity.litIcons() = listOf(R.id.ic_home, R.id.ic_read, R.id.ic_search, R.id.ic_playlist, R.id.ic_more)
        .map { shadowOf(findViewById<ImageView>(it).drawable).createdFromResId }

    @Test
    fun eachTabShowsItsScreenAndLightsOnlyItsIconAndBackTwiceExits() {
        TestSupport.signedInUser("tabs@example.com", "de4e12af7f28f599-02")
        val activity = TestSupport.launch(TabBarActivity::class.java)
        val tabs = listOf(R.id.tab_home, R.id.tab_read, R.id.tab_search, R.id.tab_playlist, R.id.tab_more)
        val screens = listOf(HomeFragment::class.java, BookSelectionFragment::class.java, SearchFragment::class.java,
            PlaylistFragment::class.java, SettingsFragment::class.java)
        val on = listOf(R.drawable.ic_home, R.drawable.ic_book, R.drawable.ic_search, R.drawable.ic_playlist, R.drawable.ic_more)
        val off = listOf(R.drawable.ic_home_disable, R.drawable.ic_book_disable, R.drawable.ic_search_disable,
            R.drawable.ic_playlist_disable, R.drawable.ic_more_disable)
        // For tab i every icon should be its disabled form except the i-th; for i = 2 that is
        // home_disable, book_disable, ic_search, playlist_disable and more_disable.
        tabs.forEachIndexed { i, tab ->
            activity.click(tab)
            assertEquals(screens[i], activity.shown().javaClass)
            assertEquals(off.mapIndexed { j, icon -> if (i == j) on[j] else icon }, activity.litIcons())
        }
        // Waits until the shown fragment is resumed before testing back.
        TestSupport.waitUntil { activity.shown().isResumed }

        // The first press only shows the toast.
        activity.onBackPressed()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        // Advances 2100 ms, past the window for a second press, so the next press counts as a
        // first one again and does not exit; the press after it, inside the window, finishes the
        // activity.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** The tabs with Home opened by its tab, as a user would, once the screen is up. */
    private fun home() = TestSupport.launch(TabBarActivity::class.java).also { it.click(R.id.tab_home) }

    @Test
    fun homeShowsTheVerseOfTheDayFetchingItWhenOnlyItsIdsAreStored() {
        TestSupport.signedInUser("home@example.com", "de4e12af7f28f599-02")
        val stored = util.getUserModel(TestSupport.context)
        // After sign-in only the verse's id is stored, with empty content.
        assertEquals("JHN.3.16" to "", stored.verseOfDay.id to stored.verseOfDay.content)
        var activity = home()
        val verseText = { activity.findViewById<TextView>(R.id.verseDayText).text.toString() }
        TestSupport.waitUntil("the verse") { verseText().isNotEmpty() }
        assertTrue(verseText(), verseText().startsWith("For God so loved the world"))
        assertEquals("John 3:16", activity.findViewById<TextView>(R.id.verseInfoText).text.toString())
        // The fetched text is kept, so the next visit shows it at once.
        assertTrue(util.getUserModel(activity).verseOfDay.content.startsWith("For God so loved the world"))
        // Relaunched with no wait, so the saved text has to be shown straight away.
        activity = home()
        assertTrue(verseText().startsWith("For God so loved the world"))

        // No verse of the day: a welcome instead.
        util.saveUserModel(activity, util.getUserModel(activity).apply { verseOfDay = VerseModel() })
        activity = home()
        TestSupport.waitUntil("the welcome") { verseText().isNotEmpty() }
        // The welcome is followed by the signed-in user's name.
        assertEquals("Welcome Ruth", verseText())
    }

    @Test
    fun homeTilesOpenContinueReadingByProgressAndThePlaylistAndSearchTabs() {
        TestSupport.signedInUser("tiles@example.com", "de4e12af7f28f599-02")
        val activity = TestSupport.launch(TabBarActivity::class.java)
        // Returns to Home before each tile click, so each tile is tested from the same screen.
        fun fromHome(tile: Int): Any {
            activity.click(R.id.tab_home)
            activity.click(tile)
            return activity.shown().javaClass
        }
        // With no book stored, continue reading opens book selection; storing a book, then a
        // chapter, moves the target to chapters and then to verses.
        assertEquals(BookSelectionFragment::class.java, fromHome(R.id.btn_continue_reading))
        util.saveUserModel(activity, util.getUserModel(activity).apply { book_id = "GEN"; book_name = "Genesis" })
        assertEquals(ChapterSelectionFragment::class.java, fromHome(R.id.btn_continue_reading))
        util.saveUserModel(activity, util.getUserModel(activity).apply { chapter_id = "GEN.1"; chapter_num = "1" })
        assertEquals(VerseSelectionFragment::class.java, fromHome(R.id.btn_continue_reading))
        // The tile also lights the matching tab's icon; index 1 is the read tab.
        assertEquals(R.drawable.ic_book, activity.litIcons()[1])
        assertEquals(PlaylistFragment::class.java, fromHome(R.id.btn_playlist))
        assertEquals(R.drawable.ic_playlist, activity.litIcons()[3])
        assertEquals(SearchFragment::class.java, fromHome(R.id.searchContainer))
        assertEquals(R.drawable.ic_search, activity.litIcons()[2])
    }
}
