/*
 * Feeds hand-written JSON to the ResponseHandler parsers and checks the models they return, then
 * checks the count shortening of CommonUtilities.coolFormat and the relative ages of
 * TimeShow.formatTime. The reading parsers take records whose data_string field holds a further
 * JSON text as a string, which q builds by quoting; each case adds a broken data_string or an odd
 * content value to show what is kept.
 */
package com.selvomex.isermon

import com.selvomex.isermon.helpers.TimeShow
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ParsersTest : AppTest() {

    /**
     * Quotes and escapes text, so nested JSON becomes a string value inside the outer JSON.
     */
    private fun q(text: String) = JSONObject.quote(text)

    @Test
    fun readingParsersDropBrokenBooksLeaveOutIntrosAndStripVerseNumbers() {
        // The middle record's data_string is not valid JSON; the result still holds GEN and EXO in
        // order, so one bad record is skipped without stopping the rest.
        val books = ResponseHandler.parseBooksListIsermon("{\"data\":[{\"data_string\":" + q("{\"id\":\"GEN\",\"name\":\"Genesis\"}") +
            "},{\"data_string\":\"{broken\"},{\"data_string\":" + q("{\"id\":\"EXO\",\"name\":\"Exodus\"}") + "}]}")
        assertEquals(listOf("GEN", "EXO"), books.map { it.id })

        // A broken chapter between each two is left out, and the ones after it stay.
        val chapters = ResponseHandler.parseChapterListIsermon("{\"data\":[" + listOf("intro", "1", "2").joinToString(",{\"data_string\":\"{broken\"},") {
            "{\"data_string\":" + q("{\"id\":\"GEN.$it\",\"number\":\"$it\"}") + "}" } + "]}")
        // Of intro, 1 and 2 only 1 and 2 remain, and the two broken records in between are dropped
        // as well.
        assertEquals(listOf("1", "2"), chapters.map { it.number })

        // Content cases in order: HTML with a leading 12 loses tags and number; the text null
        // falls back to data_string; absent content uses data_string; empty content stays empty;
        // text with no number is kept whole.
        val verses = ResponseHandler.parseVerseListIsermon("{\"data\":[" +
            "{\"verse_id\":\"a\",\"content\":" + q("<p>12In the beginning</p>") + "}," +
            "{\"verse_id\":\"b\",\"content\":\"null\",\"data_string\":" + q("{\"content\":\"3And God said\"}") + "}," +
            "{\"verse_id\":\"c\",\"data_string\":" + q("{\"content\":\"4And God saw\"}") + "}," +
            "{\"verse_id\":\"d\",\"content\":\"\"}," +
            "{\"verse_id\":\"e\",\"data_string\":" + q("{\"content\":\"And God called\"}") + "}]}")
        assertEquals(listOf("In the beginning", "And God said", "And God saw", "", "And God called"), verses.map { it.content })
        // Every parsed verse starts unselected.
        assertEquals(listOf(false, false, false, false, false), verses.map { it.isSelected })

        // Only a verse number is cut from the text, and a broken data string loses no result.
        val found = ResponseHandler.parseBibleSearchIsermon("{\"data\":[" +
            "{\"id\":\"1\",\"content\":" + q("<p><span>16</span>For God so loved</p>") + ",\"data_string\":\"{broken\"}," +
            "{\"id\":\"2\",\"content\":" + q("<p>The LORD is my shepherd</p>") + ",\"data_string\":" + q("{\"name\":\"Psalms\"}") + "}]}")
        // The first result keeps its text but gets an empty name from its broken data_string, and
        // its span holding 16 is removed.
        assertEquals(listOf("For God so loved" to "", "The LORD is my shepherd" to "Psalms"), found.map { it.text.trim() to it.name })
    }

    @Test
    fun videoParsersTurnIsoDurationsIntoClockTimesAndSkipNonVideos() {
        // The second item's id has a channelId and no videoId, so it is skipped; the first item's
        // blank description becomes No Description.
        val found = ResponseHandler.parseSearchResults("{\"items\":[" +
            "{\"id\":{\"videoId\":\"v1\"},\"snippet\":{\"publishedAt\":\"p\",\"channelId\":\"c\",\"title\":\"t\",\"description\":\" \"," +
            "\"thumbnails\":{\"high\":{\"url\":\"u\"}},\"channelTitle\":\"ct\"}}," +
            "{\"id\":{\"channelId\":\"c\"},\"snippet\":{\"publishedAt\":\"p\",\"channelId\":\"c\",\"title\":\"chan\",\"description\":\"d\"," +
            "\"thumbnails\":{\"high\":{\"url\":\"u\"}},\"channelTitle\":\"ct\"}}]}")
        assertEquals(listOf("v1" to "No Description"), found.map { it.videoId to it.description })

        val details = ResponseHandler.parseContentAndStatisticsDetails("{\"items\":[" +
            "{\"id\":\"v1\",\"contentDetails\":{\"duration\":\"PT4M13S\"},\"statistics\":{\"viewCount\":\"7\"}}," +
            "{\"id\":\"v2\",\"contentDetails\":{\"duration\":\"PT1H2M3S\"},\"statistics\":{}}]}")
        // ISO 8601 durations become clock text without zero padding: PT4M13S gives 4:13, PT1H2M3S
        // gives 1:2:3; v2's empty statistics do not stop the parse.
        assertEquals(listOf("4:13", "1:2:3"), details.map { it.duration })
        val favourites = ResponseHandler.parseFavouriteList("{\"data\":[{\"id\":\"1\",\"video_duration\":\"PT4M13S\"}," +
            "{\"id\":\"2\",\"video_duration\":\"25:00\"}]}")
        // An ISO duration is converted while 25:00, already clock text, is kept, and every
        // favourite is marked bookMarked.
        assertEquals(listOf("4:13" to true, "25:00" to true), favourites.map { it.duration to it.bookMarked })
    }

    @Test
    fun shownCountsAndAgesAreShortened() {
        val util = CommonUtilities.instance
        // Worked values: 99 gives 0K, 1549 gives 1.5K, 12300 gives 12K, 1250000 gives 1.2M and
        // 150000 gives 150K.
        assertEquals(listOf("0K", "1.5K", "12K", "1.2M", "150K"),
            listOf(99.0, 1549.0, 12300.0, 1250000.0, 150000.0).map { util.coolFormat(it, 0) })
        val context = TestSupport.context
        val now = System.currentTimeMillis()
        // Each offset is subtracted from now; 800 days shows as 2 years ago.
        assertEquals(listOf("30 seconds ago", "5 minutes ago", "3 hours ago", "2 days ago", "2 years ago"),
            listOf(30_000L, 300_000L, 3 * 3_600_000L, 2 * 86_400_000L, 800 * 86_400_000L).map {
                TimeShow.formatTime(Date(now - it), context) })
    }
}
