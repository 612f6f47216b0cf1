/*
 * Walks the Read tab of TabBarActivity: the book list and keyword search, chapters, the verse grid
 * with its text, and one verse with its copy and video-search popup. The helpers find the fragment
 * shown in the container, wait for a list's rows and sign in a user with a Bible before opening
 * the tab. Each tap is checked by the fragment class shown next and by the book or chapter saved
 * both as the selection and in the user model.
 */
package com.selvomex.isermon

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.fragment.BookSelectionFragment
import com.selvomex.isermon.fragment.ChapterSelectionFragment
import com.selvomex.isermon.fragment.SearchFragment
import com.selvomex.isermon.fragment.SingleVerseFragment
import com.selvomex.isermon.fragment.VerseSelectionFragment
import com.selvomex.isermon.util.CommonUtilities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadingTest : AppTest() {

    private val util = CommonUtilities.instance

    /**
     * The fragment in R.id.container is the current screen; the !! fails the test when none is
     * shown.
     */
    private fun TabBarActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)!!

    /**
     * Waits until the list has at least count rows and returns the rows seen on the last check.
     */
    private fun TabBarActivity.list(id: Int = R.id.recyclerView, count: Int = 1): List<android.view.View> {
        var rows: List<android.view.View> = emptyList()
        TestSupport.waitUntil("the list") { rows = findViewById<RecyclerView>(id).rows(); rows.size >= count }
        return rows
    }

    private fun reader(email: String): TabBarActivity {
        TestSupport.signedInUser(email, "de4e12af7f28f599-02")
        // The user has a Bible, so the Read tab opens on the book list rather than a Bible choice.
        return TestSupport.launch(TabBarActivity::class.java).also { it.click(R.id.tab_read) }
    }

    @Test
    fun booksOfTheBibleAndBooksFoundByKeywordOpenTheirChapters() {
        val activity = reader("books@example.com")
        assertEquals(BookSelectionFragment::class.java, activity.shown().javaClass)
        assertEquals(listOf("Genesis", "Psalms", "John"), activity.list(count = 3).map { it.text(R.id.bookName) })

        val search = activity.findViewById<EditText>(R.id.searchET)
        search.setText("gospel")
        // The search action replaces the book list with the books found, so the wait is for
        // exactly one item.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestSupport.waitUntil("the found book") { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        val found = activity.list().single()
        assertEquals("John" to "The Gospel According to St. John", found.text(R.id.referenceTxt) to found.text(R.id.verseTxt))
        found.findViewById<android.view.View>(R.id.parentLayout).performClick()
        assertEquals(ChapterSelectionFragment::class.java, activity.shown().javaClass)
        // Opening a found book saves it twice, as the selected book and in the user model.
        assertEquals("JHN" to "John", util.getSelectedBook(activity).let { it.id to it.name })
        assertEquals("JHN" to "John", util.getUserModel(activity).let { it.book_id to it.book_name })

        activity.click(R.id.tab_read)
        // The Read tab goes back to the book list; its first row, Genesis, becomes the selection
        // and the title shows its name.
        activity.list(count = 3)[0].performClick()
        assertEquals("GEN", util.getSelectedBook(activity).id)
        assertEquals("Genesis", activity.findViewById<android.widget.TextView>(R.id.screenTitle).text.toString())
    }

    @Test
    fun chaptersLeaveOutTheIntroAndATapOpensItsVerses() {
        val activity = reader("chapters@example.com")
        activity.list(count = 3)[0].performClick()
        val chapters = activity.list(count = 2)
        assertEquals(listOf("1", "2"), chapters.map { it.text(R.id.chapterText) })
        chapters[1].findViewById<android.view.View>(R.id.parentLayout).performClick()
        assertEquals(VerseSelectionFragment::class.java, activity.shown().javaClass)
        // The second chapter row is chapter 2, saved with id GEN.2 in both places.
        assertEquals("GEN.2" to "2", util.getSelectedChapter(activity).let { it.id to it.number })
        assertEquals("GEN.2" to "2", util.getUserModel(activity).let { it.chapter_id to it.chapter_num })
    }

    @Test
    fun versesShowAsNumbersAndTextAndANumberMarksItsVerse() {
        val activity = reader("verses@example.com")
        activity.list(count = 3)[0].performClick()
        activity.list(count = 2)[0].performClick()
        // The title joins book name and chapter number.
        assertEquals("Genesis 1", activity.findViewById<android.widget.TextView>(R.id.screenTitle).text.toString())
        val numbers = activity.list(R.id.verseGrid, 5)
        assertEquals(listOf("1", "2", "3", "4", "5"), numbers.map { it.text(R.id.chapterText) })
        val texts = activity.list(R.id.verseText, 5)
        // numTxt shows 1. while html_text starts with the verse number, so the number is cut off
        // before comparing.
        assertEquals("1." to "In the beginning God created the heaven and the earth.",
            texts[0].text(R.id.numTxt) to texts[0].text(R.id.html_text).trim().substringAfter("1").trim())
        assertEquals(5, util.getVerseList(activity).size)
        assertEquals("And God said, Let there be light: and there was light.", util.getVerseList(activity)[2].content)

        // Tapping the third number (index 2) marks that verse both in the grid, by the blue
        // drawable, and in the text list, by the accent background.
        numbers[2].findViewById<android.view.View>(R.id.parentLayout).performClick()
        val cells = activity.list(R.id.verseGrid, 5).map { shadowOf(it.findViewById<android.view.View>(R.id.chapterText).background).createdFromResId }
        assertEquals(listOf(0, 0, 1, 0, 0), cells.map { if (it == R.drawable.rectangle_blue_grid) 1 else 0 })
        val accent = ContextCompat.getColor(activity, R.color.colorAccent)
        assertEquals(listOf(0, 0, 1, 0, 0), activity.list(R.id.verseText, 5).map {
            if ((it.findViewById<android.view.View>(R.id.html_text).background as? ColorDrawable)?.color == accent) 1 else 0 })

        // Tapping the text of index 3 opens SingleVerseFragment at position 3 on verse GEN.1.4,
        // with the whole list of five verses.
        activity.list(R.id.verseText, 5)[3].findViewById<android.view.View>(R.id.html_text).performClick()
        val single = activity.shown() as SingleVerseFragment
        assertEquals(3 to "GEN.1.4", single.posClicked to single.verse.id)
        assertEquals(5, single.verseList.size)
    }

    @Test
    fun oneVerseCopiesToTheClipboardAndSearchesVideosForIt() {
        val activity = reader("single@example.com")
        activity.list(count = 3)[2].performClick()
        activity.list(count = 2)[1].performClick()
        activity.list(R.id.verseText, 2)[0].findViewById<android.view.View>(R.id.html_text).performClick()
        val view = activity.shown().requireView()
        assertEquals(listOf("John", "3", "1", "John"), listOf(view.text(R.id.bookName), view.text(R.id.chapterName),
            view.text(R.id.verseNumber), view.text(R.id.screenTitle)))
        val verse = activity.list(R.id.recyclerView).single()
        val text = "For God so loved the world, that he gave his only begotten Son, that whosoever believeth in him " +
            "should not perish, but have everlasting life."
        assertEquals(text, verse.text(R.id.html_text).trim())

        // Android shows a popup only in a window that is on screen: the token of the screen's own.
        fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.also {
            assertEquals(activity.window.decorView.windowToken!!, (it.contentView.rootView.layoutParams as WindowManager.LayoutParams).token)
        }
        // A tap on the verse opens the popup; its copy option puts the verse text on the
        // clipboard.
        verse.findViewById<android.view.View>(R.id.html_text).performClick()
        popup().contentView.findViewById<android.view.View>(R.id.copyTxt).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString().trim())

        verse.findViewById<android.view.View>(R.id.html_text).performClick()
        // The video option opens SearchFragment with the verse text as its data argument, and the
        // wait checks that videos load for it.
        popup().contentView.findViewById<android.view.View>(R.id.youtube).performClick()
        assertEquals(SearchFragment::class.java, activity.shown().javaClass)
        assertEquals(text, activity.shown().requireArguments().getString("data")!!.trim())
        TestSupport.waitUntil("the videos") { activity.findViewById<RecyclerView>(R.id.videoRecycler).adapter?.itemCount ?: 0 > 0 }

        activity.click(R.id.tab_home)
        // Continue reading on the home tab returns to the chapter left last, John 3.
        activity.click(R.id.btn_continue_reading)
        activity.list(R.id.verseText, 2)[1].findViewById<android.view.View>(R.id.html_text).performClick()
        // The popup from the screen title searches by the book name alone, so data is John.
        activity.findViewById<android.view.View>(R.id.screenTitle).performClick()
        popup().contentView.findViewById<android.view.View>(R.id.youtube).performClick()
        assertEquals("John", activity.shown().requireArguments().getString("data"))
        assertTrue(activity.shown() is SearchFragment)
    }
}
