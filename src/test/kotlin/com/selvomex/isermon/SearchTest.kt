/*
 * Robolectric tests of the search and playlist screens inside TabBarActivity, run against the
 * backend that TestSupport talks to. Each test signs a user in, launches the activity, then drives
 * the search box, a tab or a row. It then waits in rowsOf until the list's adapter reaches an
 * expected state before reading any row. Bookmarks are checked two ways: by the drawable the row
 * shows and by the favourite_list the server returns. Rows are read again after each change,
 * because a row taken before the list redraws can be stale.
 */
package com.selvomex.isermon

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.adapter.NoItemAdapter
import com.selvomex.isermon.adapter.YoutubeSearchAdapter
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.fragment.PlaylistFragment
import com.selvomex.isermon.fragment.SearchFragment
import com.selvomex.isermon.fragment.VerseSelectionFragment
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest : AppTest() {

    /**
     * Shared singleton that holds the stored selection; it is read here after a verse's chapter is
     * opened.
     */
    private val util = CommonUtilities.instance

    /**
     * The fragment now in the container; the !! fails the test if the container is empty.
     */
    private fun TabBarActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)!!

    /**
     * Polls until the list has an adapter that the ready predicate accepts, then returns the rows
     * on screen. A null adapter makes the let yield null, which is not true, so the poll keeps
     * waiting; the predicate is how callers tell the NoItemAdapter placeholder apart from real
     * results.
     */
    private fun TabBarActivity.rowsOf(id: Int, what: String, ready: (RecyclerView.Adapter<*>) -> Boolean): List<View> {
        val list = findViewById<RecyclerView>(id)
        TestSupport.waitUntil(what) { list.adapter?.let(ready) == true }
        return list.rows()
    }

    /**
     * Fires IME_ACTION_SEARCH the way the keyboard's search key would, so the search runs through
     * the box's editor-action handling.
     */
    private fun TabBarActivity.search(keyword: String) {
        val box = findViewById<EditText>(R.id.searchET)
        box.setText(keyword)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Reads the favourites straight from the server rather than from the screen, so assertions see
     * what was actually saved.
     */
    private fun favourites(token: String) =
        ResponseHandler.parseFavouriteList(TestSupport.post("favourite_list", mapOf("token" to token)))

    /**
     * The resource id the bookmark icon's drawable was created from, as Robolectric's shadow
     * reports it.
     */
    private fun View.bookmark() = shadowOf(findViewById<ImageView>(R.id.bookMarkBtn).drawable).createdFromResId

    @Test
    fun keywordFindsVideosWithDurationAndViewsAndVersesThatOpenTheirChapter() {
        TestSupport.signedInUser("search@example.com", "de4e12af7f28f599-02")
        val activity = TestSupport.launch(TabBarActivity::class.java)
        activity.click(R.id.tab_search)
        activity.search("shepherd")
        // The adapter counts as ready only once every item has a non-empty viewCount, so the views
        // column is filled when it is read; single() also requires exactly one video.
        val video = activity.rowsOf(R.id.videoRecycler, "the video's views") {
            it is YoutubeSearchAdapter && it.list.all { v -> v.viewCount.isNotEmpty() } }.single()
        assertEquals(listOf("The Good Shepherd", "Grace Chapel", "4:13", "1.5K views"), listOf(video.text(R.id.videoName),
            video.text(R.id.channelName), video.text(R.id.duration), video.text(R.id.views)))
        // The relative age depends on today's date, so either unit is accepted; the first argument
        // shows the actual text if the check fails.
        assertTrue(video.text(R.id.time), video.text(R.id.time).endsWith("days ago") || video.text(R.id.time).endsWith("years ago"))

        val verse = activity.rowsOf(R.id.bibleRecycler, "the verses") { it.itemCount > 0 }.single()
        assertEquals("Psalms 23:1" to "The LORD is my shepherd; I shall not want.", verse.text(R.id.referenceTxt) to verse.text(R.id.verseTxt).trim())
        // Opening the chapter must both show the verse screen and store the book and chapter of
        // the verse it came from, here PSA and PSA.23.
        verse.findViewById<View>(R.id.viewChapterTxt).performClick()
        assertEquals(VerseSelectionFragment::class.java, activity.shown().javaClass)
        assertEquals("PSA" to "Psalms", util.getSelectedBook(activity).let { it.id to it.name })
        assertEquals("PSA.23" to "23", util.getSelectedChapter(activity).let { it.id to it.number })
    }

    @Test
    fun nothingFoundOffersTheSuggestedKeywordWhichSearchesAgain() {
        TestSupport.signedInUser("suggest@example.com", "de4e12af7f28f599-02")
        val activity = TestSupport.launch(TabBarActivity::class.java)
        // The misspelt keyword goes in through the fragment's "data" argument instead of being
        // typed.
        activity.addFragment(SearchFragment().apply { arguments = Bundle().apply { putString("data", "shepard") } }, false)
        // With no hits, the Bible list holds the NoItemAdapter placeholder, whose single row
        // carries the suggested spelling.
        val none = activity.rowsOf(R.id.bibleRecycler, "the suggestion") { it is NoItemAdapter }.single()
        assertEquals("No results found. Did you mean:" to "shepherd", none.text(R.id.noItemText) to none.text(R.id.suggestionTxt))
        assertTrue(activity.findViewById<RecyclerView>(R.id.videoRecycler).adapter is NoItemAdapter)
        // Tapping the suggestion must put it in the search box and run the search again.
        none.findViewById<View>(R.id.suggestionTxt).performClick()
        assertEquals("shepherd", activity.findViewById<EditText>(R.id.searchET).text.toString())
        // Waits until the placeholder is replaced by real verse results.
        val verse = activity.rowsOf(R.id.bibleRecycler, "the verses") { it !is NoItemAdapter }.single()
        assertEquals("Psalms 23:1", verse.text(R.id.referenceTxt))
    }

    @Test
    fun videoRowsPlayShareAndBookmark() {
        val token = TestSupport.signedInUser("videos@example.com", "de4e12af7f28f599-02")
        val activity = TestSupport.launch(TabBarActivity::class.java)
        activity.click(R.id.tab_search)
        activity.search("creation light")
        // The first item's duration is filled before its row is read.
        var video = activity.rowsOf(R.id.videoRecycler, "the videos") { it is YoutubeSearchAdapter && it.list[0].duration.isNotEmpty() }.single()
        // The expected duration has its minute and second fields unpadded.
        assertEquals("1:2:3", video.text(R.id.duration))

        video.findViewById<View>(R.id.parentLayout).performClick()
        // Playing uses the vnd.youtube scheme followed by the video id.
        assertEquals("vnd.youtube:sermon00002", shadowOf(activity).nextStartedActivity.dataString)
        video.findViewById<View>(R.id.shareBtn).performClick()
        // Sharing starts a chooser, so the real send intent is the one wrapped in EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://www.youtube.com/watch?v=sermon00002"))

        // The video starts out not bookmarked.
        assertEquals(R.drawable.ic_bookmark, video.bookmark())
        video.findViewById<View>(R.id.bookMarkBtn).performClick()
        // The rows are fetched anew on each poll because the list redraws after the bookmark call,
        // and the old row may no longer be shown.
        TestSupport.waitUntil("the bookmark") { activity.findViewById<RecyclerView>(R.id.videoRecycler).rows().single().bookmark() == R.drawable.ic_bookmark_select }
        val saved = favourites(token).single()
        // The server keeps the raw view count, 1250000, not the "K"-style text shown on screen.
        assertEquals(listOf("sermon00002", "In the Beginning", "1:2:3", "1250000"),
            listOf(saved.videoId, saved.title, saved.duration, saved.viewCount))

        // Takes the redrawn row so the second click lands on the view now on screen.
        video = activity.findViewById<RecyclerView>(R.id.videoRecycler).rows().single()
        video.findViewById<View>(R.id.bookMarkBtn).performClick()
        TestSupport.waitUntil("the removed bookmark") { activity.findViewById<RecyclerView>(R.id.videoRecycler).rows().single().bookmark() == R.drawable.ic_bookmark }
        // Removing the bookmark must also delete it on the server.
        assertEquals(0, favourites(token).size)
    }

    @Test
    fun playlistListsFavouritesAndTheBookmarkRemovesThem() {
        val token = TestSupport.signedInUser("playlist@example.com", "de4e12af7f28f599-02")
        // Seeds two favourites through the API before launch, so the playlist has to load them
        // from the server; durations are sent in ISO 8601 form.
        for ((id, title) in listOf("sermon00001" to "The Good Shepherd", "sermon00004" to "Rest on the Seventh Day")) {
            TestSupport.post("favourite", mapOf("token" to token, "video_id" to id, "video_title" to title, "video_duration" to "PT38M40S",
                "view_count" to "12300", "channel_title" to "Hillside Church", "video_publish" to "2022-03-06T11:15:00.000Z"))
        }
        val activity = TestSupport.launch(TabBarActivity::class.java)
        activity.click(R.id.tab_playlist)
        assertEquals(PlaylistFragment::class.java, activity.shown().javaClass)
        val rows = activity.rowsOf(R.id.recyclerView, "the favourites") { it.itemCount == 2 }
        assertEquals(listOf("The Good Shepherd", "Rest on the Seventh Day"), rows.map { it.text(R.id.videoName) })
        // Traced: PT38M40S is shown as "38:40", and 12300 views as "12K views" rather than 12.3K;
        // every playlist item starts out bookmarked.
        assertEquals(listOf("38:40", "12K views", R.drawable.ic_bookmark_select), listOf(rows[0].text(R.id.duration), rows[0].text(R.id.views), rows[0].bookmark()))

        rows[1].findViewById<View>(R.id.parentLayout).performClick()
        assertEquals("vnd.youtube:sermon00004", shadowOf(activity).nextStartedActivity.dataString)
        // Unbookmarking on the playlist removes the row as well as the favourite.
        rows[0].findViewById<View>(R.id.bookMarkBtn).performClick()
        // Waits for a single remaining item and for a real adapter rather than the placeholder.
        val left = activity.rowsOf(R.id.recyclerView, "one left") { it.itemCount == 1 && it is YoutubeSearchAdapter }
        assertEquals("Rest on the Seventh Day", left.single().text(R.id.videoName))
        assertEquals(listOf("sermon00004"), favourites(token).map { it.videoId })

        left.single().findViewById<View>(R.id.bookMarkBtn).performClick()
        // Once the last favourite is removed, the placeholder takes the list over.
        val none = activity.rowsOf(R.id.recyclerView, "no favourites") { it is NoItemAdapter }.single()
        assertEquals("No favourite videos yet.", none.text(R.id.noItemText))
    }
}
