/*
 * Turns JSON response strings into the app's model objects: video playlists, video search results,
 * video durations and view counts, Bible details, books, chapters, verses, Bible searches, login
 * data, favourites and saved searches. Every public parser starts from an empty list or a fresh
 * model and fills it inside a try block. Any exception goes to util._log with its stack trace, so
 * a bad response gives an empty or partly filled result instead of an error. The parsers named
 * "Isermon", and parseSearchList, take some or all of each entry's fields from a nested JSON text
 * under "data_string". clockDuration and the verseNumber pattern are shared by several parsers,
 * and parseVerseList hands each entry to parseVerse.
 */
package com.selvomex.isermon.util

import android.util.Log

import com.selvomex.isermon.models.BibleModel
import com.selvomex.isermon.models.BibleSearchModel
import com.selvomex.isermon.models.BookModel
import com.selvomex.isermon.models.ChapterModel
import com.selvomex.isermon.models.LoginModel
import com.selvomex.isermon.models.PlayListModel
import com.selvomex.isermon.models.PlaylistVideo
import com.selvomex.isermon.models.SearchModel
import com.selvomex.isermon.models.VerseModel

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no mutable state, only the log tag and a compiled pattern, so its parsers can be called in
 * any order.
 */
object ResponseHandler {
    /**
     * For an object, this::class is the object's own class, so every log line below carries
     * "ResponseHandler" as its tag.
     */
    val TAG : String = this::class.java.simpleName
    // A verse number of one or two digits that opens a verse's text
    private val verseNumber = Regex("^\\d{1,2}")
    /**
     * Reads the "items" array of a playlist listing. The id, snippet title, channel id, high
     * thumbnail URL and item count are all read with get calls, so a missing key throws. The loop
     * then stops, the playlists parsed before it are kept and later ones are lost. A response that
     * is not JSON, or that has no "items", gives an empty list.
     */
    fun parsePlayLists(response : String) : List<PlayListModel>{
        val playListList:ArrayList<PlayListModel> = ArrayList()
        try {
            val jsonObject = JSONObject(response)
            val playlists = jsonObject.getJSONArray("items")

            (0 until playlists.length()).forEach {
                val playlist = playlists.getJSONObject(it)
                val snippetObj = playlist.getJSONObject("snippet")
                val playListModel = PlayListModel()
                playListModel.id = playlist.getString("id")
                playListModel.title= snippetObj.getString("title")
                playListModel.channelId = snippetObj.getString("channelId")
                playListModel.image = snippetObj.getJSONObject("thumbnails").getJSONObject("high").getString("url")
                playListModel.itemCount = playlist.getJSONObject("contentDetails").getInt("itemCount")
                playListList.add(playListModel)
            }
        }
        catch (ex:Exception){
           // Any error ends parsing here, and the list built so far is returned below.
           util._log(TAG,Log.getStackTraceString(ex))
        }
        return playListList
    }

    /**
     * Reads the "items" array of a search response and keeps only video results. The snippet
     * fields and the high thumbnail are required, so an item missing any of them ends the loop,
     * and the videos already added are kept.
     */
    fun parseSearchResults(response: String): List<PlaylistVideo>{
        val playVideoList:ArrayList<PlaylistVideo> = ArrayList()
        try {
            val jsonObject = JSONObject(response)
            val items = jsonObject.getJSONArray("items")
            (0 until items.length()).forEach {
                val item = items.getJSONObject(it)
                val snippetObj = item.getJSONObject("snippet")

                val video = PlaylistVideo()
                video.id = item.getString("id")
                video.channelId= snippetObj.getString("channelId")
                video.channelTitle = snippetObj.getString("channelTitle")
                video.title= snippetObj.getString("title")
                video.description = snippetObj.getString("description")
                video.videoPublishedAt = snippetObj.getString("publishedAt")
                // A description that is empty or only whitespace, such as "  ", is shown as "No
                // Description".
                if (video.description.trim().length==0){
                    video.description = "No Description"
                }
                video.image = snippetObj.getJSONObject("thumbnails").getJSONObject("high").getString("url")

                // Only video results carry a videoId; channels and playlists are skipped
                val videoIdObj = item.getJSONObject("id")
                // optString gives "" when there is no videoId, but such items are never added,
                // because the has check below decides whether the item goes into the list.
                video.videoId = videoIdObj.optString("videoId")
                if (videoIdObj.has("videoId")){
                    playVideoList.add(video)
                }
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return playVideoList
    }

    /**
     * Each result carries only the video id, a clock-style duration and the view count, and the
     * other PlaylistVideo fields keep the model's defaults. "contentDetails" and "statistics" must
     * be objects, or the loop stops with the videos parsed so far.
     */
    fun parseContentAndStatisticsDetails(response: String) : List<PlaylistVideo>{
        val playListVideoList:ArrayList<PlaylistVideo> = ArrayList()
        try {
            val jsonObject = JSONObject(response)
            val items = jsonObject.getJSONArray("items")
            (0 until items.length()).forEach {
                val item = items.getJSONObject(it)
                val video = PlaylistVideo()
                video.videoId = item.optString("id")

                val contentDetailsObj = item.getJSONObject("contentDetails")
                // A missing duration gives "", which clockDuration returns unchanged because it
                // holds no unit letter.
                video.duration = clockDuration(contentDetailsObj.optString("duration"))

                val statisticsObj = item.getJSONObject("statistics")
                // The view count stays a string and is "" when the statistics object has none.
                video.viewCount = statisticsObj.optString("viewCount")

                playListVideoList.add(video)
            }
        }
        catch (ex:Exception){
           util._log(TAG,Log.getStackTraceString(ex))
        }

        return playListVideoList
    }


    // Turns an ISO 8601 duration like "PT1H2M3S" into "1:2:3"
    private fun clockDuration(duration: String): String {
        // removePrefix leaves a value without "PT" unchanged, and the steps below then work on it
        // as given.
        var timeDuration = duration
        timeDuration = timeDuration.removePrefix("PT")
        // Each unit letter becomes a separator and the trailing "S" is dropped, so
        // "PT4M13S" becomes "4M13S", then "4:13S", then "4:13". Numbers are not
        // zero-padded. A unit left out after hours or minutes counts as 0, so "PT4M"
        // becomes "4:0" and "PT1H5S" becomes "1:0:5".
        if (timeDuration.contains("H") && !timeDuration.contains("M")){
            // This step runs before the seconds step, so an hours-only value gets both fillers:
            // "1H" becomes "1H0M", then "1H0M0S", and finally "1:0:0".
            timeDuration = timeDuration.replace("H","H0M")
        }
        if ((timeDuration.contains("H") || timeDuration.contains("M")) && !timeDuration.contains("S")){
            timeDuration += "0S"
        }
        // A "DT" day separator becomes ":" before the hour, minute and second letters are handled.
        if (timeDuration.contains("DT")){
            timeDuration = timeDuration.replace("DT",":")
        }
        if (timeDuration.contains("H")){
            timeDuration = timeDuration.replace("H",":")
        }
        if (timeDuration.contains("M")){
            timeDuration = timeDuration.replace("M",":")
        }
        // A seconds-only value gets no filler, so "PT45S" becomes "45", with no minutes part.
        if (timeDuration.contains("S")){
            timeDuration = timeDuration.replace("S","")
        }
        return timeDuration
    }

    /**
     * Reads one Bible's details from a top-level object. A response that is not valid JSON is
     * logged, and the BibleModel comes back holding only its default values.
     */
    fun parseBible(response: String): BibleModel {
        val bibleModel = BibleModel()
        try {
            val resObj = JSONObject(response)
            // The Bible's own fields are read from the top-level object and the language fields
            // from its "language" object; any missing key becomes "".
            bibleModel.id = resObj.optString("id")
            bibleModel.dblId = resObj.optString("dblId")
            bibleModel.relatedDbl = resObj.optString("relatedDbl")
            bibleModel.name = resObj.optString("name")
            bibleModel.nameLocal = resObj.optString("nameLocal")
            bibleModel.abbreviation = resObj.optString("abbreviation")
            bibleModel.abbreviationLocal = resObj.optString("abbreviationLocal")
            bibleModel.description = resObj.optString("description")
            bibleModel.descriptionLocal = resObj.optString("descriptionLocal")
            // optJSONObject gives null when "language" is absent or is not an object, and the
            // empty fallback lets the five reads below run instead of failing on null.
            val languageObj = resObj.optJSONObject("language") ?: JSONObject()
            bibleModel.language_id = languageObj.optString("id")
            bibleModel.language_name = languageObj.optString("name")
            bibleModel.language_nameLocal = languageObj.optString("nameLocal")
            bibleModel.language_script = languageObj.optString("script")
            bibleModel.language_scriptDirection = languageObj.optString("scriptDirection")
            bibleModel.type = resObj.optString("type")
            bibleModel.updatedAt = resObj.optString("updatedAt")

        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return bibleModel
    }

    /**
     * Reads the "data" array into books. Only "data" itself is required, and each entry must be an
     * object. A field read with optString falls back to "". A response without "data" gives an
     * empty list.
     */
    fun parseBooksList(response: String): List<BookModel>{
        val bookList:ArrayList<BookModel> = ArrayList()
        try {
            val resObj = JSONObject(response)
            val dataList = resObj.getJSONArray("data")
            (0 until dataList.length()).forEach {
                val dataObj = dataList.getJSONObject(it)
                val bookModel = BookModel()
                bookModel.id = dataObj.optString("id")
                bookModel.bibleId = dataObj.optString("bibleId")
                bookModel.abbreviation = dataObj.optString("abbreviation")
                bookModel.name = dataObj.optString("name")
                bookModel.nameLong = dataObj.optString("nameLong")

                bookList.add(bookModel)
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return bookList
    }


    /**
     * Reads the "data" array into chapters, with the same optional-field handling as the books
     * parser.
     */
    fun parseChapterList(response: String): List<ChapterModel>{
        val chapterList:ArrayList<ChapterModel> = ArrayList()
        try {
            val resObj = JSONObject(response)
            val dataList = resObj.getJSONArray("data")
            (0 until dataList.length()).forEach {
                val dataObj = dataList.getJSONObject(it)
                val chapterModel = ChapterModel()
                chapterModel.id = dataObj.optString("id")
                chapterModel.bibleId = dataObj.optString("bibleId")
                chapterModel.bookId = dataObj.optString("bookId")
                chapterModel.number = dataObj.optString("number")
                chapterModel.reference = dataObj.optString("reference")

                // Introduction entries are left out: a number such as "intro" is dropped, while
                // "1" is kept. The check is case-sensitive.
                if (!chapterModel.number.trim().contains("intro")){
                    chapterList.add(chapterModel)
                }
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return chapterList
    }


    /**
     * Turns each "data" entry back into JSON text and hands it to parseVerse, so both parsers
     * share one field mapping. An entry that is not an object stops the loop, and the verses
     * already added are kept.
     */
    fun parseVerseList(response: String): List<VerseModel>{
        val verseList:ArrayList<VerseModel> = ArrayList()
        try {
            val resObj = JSONObject(response)
            val dataList = resObj.getJSONArray("data")
            (0 until dataList.length()).forEach {
                val verseObj = dataList.getJSONObject(it).toString()
                verseList.add(parseVerse(verseObj))
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }

        return verseList
    }

    /**
     * Reads a single verse object. The content is passed through util.fromHtml and turned into a
     * String, and the other fields become "" when absent. Text that is not valid JSON still yields
     * a VerseModel, holding its defaults, after the error is logged.
     */
    fun parseVerse(response: String): VerseModel {
        val verseModel = VerseModel()
        try {
            val resObj = JSONObject(response)
            verseModel.id = resObj.optString("id")
            verseModel.orgId = resObj.optString("orgId")
            verseModel.bookId = resObj.optString("bookId")
            verseModel.chapterId = resObj.optString("chapterId")
            verseModel.bibleId = resObj.optString("bibleId")
            verseModel.reference = resObj.optString("reference")
            verseModel.content = util.fromHtml(resObj.optString("content")).toString()

        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return verseModel
    }

    /**
     * Unlike the other parsers, this one expects the response to be a JSON array itself, not an
     * object holding "data". Fields absent from an entry become "".
     */
    fun parseBibleSearchVerses(response: String): List<BibleSearchModel>{
        val searchList:ArrayList<BibleSearchModel> = ArrayList()
        try {
            val resObj = JSONArray(response)
            (0 until resObj.length()).forEach {
                val dataObj = resObj.getJSONObject(it)
                val searchModel = BibleSearchModel()
                searchModel.id = dataObj.optString("id")
                searchModel.orgId = dataObj.optString("orgId")
                searchModel.bookId = dataObj.optString("bookId")
                searchModel.bibleId = dataObj.optString("bibleId")
                searchModel.chapterId = dataObj.optString("chapterId")
                searchModel.reference = dataObj.optString("reference")
                searchModel.text = dataObj.optString("text")

                searchList.add(searchModel)
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return searchList
    }

    /**
     * Reads the user's profile, saved reading place and token from the "data" object. Without
     * "data", the returned model holds only its defaults.
     */
    fun parseLoginModel(response: String): LoginModel {
        val loginModel = LoginModel()
        try {
            val resObj = JSONObject(response)
            val dataObj = resObj.getJSONObject("data")

            loginModel.name = dataObj.optString("name")
            loginModel.email = dataObj.optString("email")
            loginModel.gender = dataObj.optString("gender")
            // optInt gives 0 for a missing key, so dark mode is on only when the value is 1; a
            // value of 0 or 2 turns it off.
            loginModel.dark_mode = dataObj.optInt("dark_mode")==1
            loginModel.bible_id = dataObj.optString("bible_id")
            loginModel.bible_display_name = dataObj.optString("bible_display_name")
            loginModel.book_id = dataObj.optString("book_id")
            loginModel.book_name = dataObj.optString("book_name")
            loginModel.chapter_id = dataObj.optString("chapter_id")
            loginModel.chapter_num = dataObj.optString("chapter_num")
            loginModel.verse_id = dataObj.optString("verse_id")
            loginModel.section_id = dataObj.optString("section_id")
            loginModel.dob = dataObj.optString("dob")
            loginModel.token = dataObj.optString("token")
            // The verse-of-the-day block has its own try, so a bad "verse" leaves verseOfDay at
            // the model's default while every profile field above stays set. Its keys are
            // snake_case, its orgId is not set, and its content is stored as given, without
            // util.fromHtml.
            if (dataObj.has("verse")){
                try {
                val verseObj = dataObj.getJSONObject("verse")
                val model = VerseModel()
                model.id = verseObj.optString("verse_id")
                model.bibleId = verseObj.optString("bible_id")
                model.bookId = verseObj.optString("book_id")
                model.chapterId = verseObj.optString("chapter_id")
                model.reference = verseObj.optString("reference")
                model.content = verseObj.optString("content")
                loginModel.verseOfDay = model
                }
                catch (ex:Exception){
                    util._log(TAG,Log.getStackTraceString(ex))
                }
            }

        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return loginModel
    }

    /**
     * Reads saved favourites from "data". All fields are optional, and every entry is marked
     * bookMarked.
     */
    fun parseFavouriteList(response: String): List<PlaylistVideo>{
        val playListVideoList:ArrayList<PlaylistVideo> = ArrayList()
        try {
            val jsonObject = JSONObject(response)
            val items = jsonObject.getJSONArray("data")
            (0 until items.length()).forEach {
                val item = items.getJSONObject(it)

                val video = PlaylistVideo()
                video.id = item.optString("id")
                video.videoId= item.optString("video_id")
                video.title= item.optString("video_title")
                video.description = item.optString("video_description")
                video.image = item.optString("video_thumb")
                video.videoPublishedAt = item.optString("video_publish")
                video.viewCount = item.optString("view_count")
                video.channelId = item.optString("channel_id")
                video.channelTitle = item.optString("channel_title")
                video.duration = item.optString("video_duration")

                // Stored durations may still be in ISO 8601 form
                if (video.duration.contains("PT")) {
                    video.duration = clockDuration(video.duration)
                }
                video.bookMarked= true
                playListVideoList.add(video)

            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return playListVideoList
    }

    /**
     * Reads saved search entries from "data". data_string is stored raw first and then parsed as a
     * book object.
     */
    fun parseSearchList(response: String): List<SearchModel>{
        val searchList:ArrayList<SearchModel> = ArrayList()
        try {
            val resObj = JSONObject(response)
            val dataList = resObj.getJSONArray("data")
            (0 until dataList.length()).forEach {
                val dataObj = dataList.getJSONObject(it)
                val searchModel = SearchModel()
                searchModel.id = dataObj.optString("id")
                searchModel.bible_id = dataObj.optString("bible_id")
                searchModel.book_id = dataObj.optString("book_id")
                searchModel.book_name = dataObj.optString("book_name")
                searchModel.data_string = dataObj.optString("data_string")
                // A data_string that is not valid JSON, including a missing one read as "", is
                // logged here. The entry is still added, with bookModel left at its default.
                try {
                    val bookObj = JSONObject(searchModel.data_string)
                    val bookModel = BookModel()
                    bookModel.id = bookObj.optString("id")
                    bookModel.bibleId = bookObj.optString("bibleId")
                    bookModel.abbreviation = bookObj.optString("abbreviation")
                    bookModel.name = bookObj.optString("name")
                    bookModel.nameLong = bookObj.optString("nameLong")

                    searchModel.bookModel = bookModel
                }
                catch (ex:Exception){
                    util._log(TAG,Log.getStackTraceString(ex))
                }

                searchList.add(searchModel)
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return searchList
    }

    /**
     * Takes each book's fields only from the nested data_string, so the outer entry's own keys are
     * not read.
     */
    fun parseBooksListIsermon(response: String): List<BookModel>{
        val bookList:ArrayList<BookModel> = ArrayList()
        try {
            val resObj = JSONObject(response)
            val dataList = resObj.getJSONArray("data")
            (0 until dataList.length()).forEach {
                val dataObj = dataList.getJSONObject(it)
                val bookModel = BookModel()
                // Unlike parseSearchList, an entry whose data_string does not parse is logged and
                // left out, because the add sits inside this try. A missing data_string reads as
                // "", which also fails to parse.
                try {
                    val dataString = JSONObject(dataObj.optString("data_string"))
                    bookModel.id = dataString.optString("id")
                    bookModel.bibleId = dataString.optString("bibleId")
                    bookModel.abbreviation = dataString.optString("abbreviation")
                    bookModel.name = dataString.optString("name")
                    bookModel.nameLong = dataString.optString("nameLong")

                    bookList.add(bookModel)
                }
                catch (ex:Exception){
                    util._log(TAG,Log.getStackTraceString(ex))
                }
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return bookList
    }

    /**
     * Works like parseChapterList, but each chapter's fields come from the nested data_string.
     */
    fun parseChapterListIsermon(response: String): List<ChapterModel>{
        val chapterList:ArrayList<ChapterModel> = ArrayList()
        try {
            val resObj = JSONObject(response)
            val dataList = resObj.getJSONArray("data")
            (0 until dataList.length()).forEach {
                val dataObj = dataList.getJSONObject(it)
                val chapterModel = ChapterModel()
                // A chapter whose "data_string" fails to parse is left out, and the loop goes on.
                val dataString = try {
                    JSONObject(dataObj.optString("data_string"))
                } catch (ex: Exception) {
                    util._log(TAG, Log.getStackTraceString(ex))
                    // return@forEach ends only this entry's lambda, so the loop moves on to the
                    // next chapter.
                    return@forEach
                }
                chapterModel.id = dataString.optString("id")
                chapterModel.bibleId = dataString.optString("bibleId")
                chapterModel.bookId = dataString.optString("bookId")
                chapterModel.number = dataString.optString("number")
                chapterModel.reference = dataString.optString("reference")

                // Applies the same intro filter as parseChapterList: a number containing "intro"
                // is left out.
                if (!chapterModel.number.trim().contains("intro")) {
                    chapterList.add(chapterModel)
                }
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return chapterList
    }

    /**
     * Reads verses whose ids use snake_case keys. The content comes from "content" when it is
     * present and usable, and otherwise from the "content" inside data_string. Both paths remove a
     * leading verse number.
     */
    fun parseVerseListIsermon(response: String): List<VerseModel>{
        val verseList:ArrayList<VerseModel> = ArrayList()
        try {
            val resObj = JSONObject(response)
            val dataList = resObj.getJSONArray("data")
            (0 until dataList.length()).forEach {
                val verseObj = dataList.getJSONObject(it)
                val model = VerseModel()
                model.id = verseObj.optString("verse_id")
                model.bibleId = verseObj.optString("bible_id")
                model.bookId = verseObj.optString("book_id")
                model.chapterId = verseObj.optString("chapter_id")
                model.reference = verseObj.optString("reference")
                // Each verse starts unselected.
                model.selected = false
                try {
                    // getString throws when "content" is absent, which sends this verse to the
                    // catch fallback below.
                    model.content = util.fromHtml(verseObj.getString("content")).toString()
                    model.content = model.content.trim()
                    // Fall back to the raw verse data when no content was stored;
                    // in both cases up to two leading verse-number digits are dropped
                    if (model.content.trim() == "null"){
                        // A data_string that does not parse throws here, and the verse also ends
                        // in the catch fallback.
                        val  verseObjData = JSONObject(verseObj.optString("data_string"))
                        model.content = util.fromHtml(verseObjData.optString("content")).toString()
                        model.content = model.content.trim()
                        // content[0] throws on empty text, so empty content, or content that was
                        // only a number such as "5", also ends in the catch fallback.
                        if (model.content[0].toString().toIntOrNull()!=null){
                            model.content = model.content.substring(1)
                            if (model.content[0].toString().toIntOrNull()!=null){
                                model.content = model.content.substring(1)
                            }
                        }
                    }
                    else{
                        // "12In" becomes "2In" and then "In". A third digit stays, and a space
                        // after the number is kept, because the text is not trimmed again: "5 In"
                        // becomes " In".
                        if (model.content[0].toString().toIntOrNull()!=null){
                            model.content = model.content.substring(1)
                            if (model.content[0].toString().toIntOrNull()!=null){
                                model.content = model.content.substring(1)
                            }
                        }
                    }

                }
                catch (ex:Exception){
                    // This fallback drops only a leading verse number. A "data_string" that is
                    // missing or not valid JSON gives empty text, and the later verses still follow.
                    val  verseObjData = try { JSONObject(verseObj.optString("data_string")) } catch (e: Exception) { JSONObject() }
                    model.content = util.fromHtml(verseObjData.optString("content")).toString()
                    // Trimming before the pattern lets a number behind leading spaces still be
                    // found, so "  7Text" becomes "Text".
                    model.content = model.content.trim().replaceFirst(verseNumber, "")
                }


                // The verse is added whichever content path set its text.
                verseList.add(model)
            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }

        return verseList
    }

    /**
     * Reads Bible search hits from "data". The ids and reference come from the entry, the text
     * comes from "content" or the nested data_string, and name and nameLong come only from
     * data_string.
     */
    fun parseBibleSearchIsermon(response: String): List<BibleSearchModel>{
        val searchList:ArrayList<BibleSearchModel> = ArrayList()
        try {
            val resObj = JSONObject(response)
            val dataList = resObj.getJSONArray("data")
            (0 until dataList.length()).forEach {
                val dataObj = dataList.getJSONObject(it)
                val searchModel = BibleSearchModel()
                searchModel.id = dataObj.optString("id")
                searchModel.bibleId = dataObj.optString("bible_id")
                searchModel.bookId = dataObj.optString("book_id")
                searchModel.bookName = dataObj.optString("book_name")
                searchModel.chapterId = dataObj.optString("chapter_id")
                searchModel.reference = dataObj.optString("reference")
                searchModel.text = util.fromHtml( dataObj.optString("content")).toString()
                try {
                    // getString throws when "content" is absent, which moves to the catch fallback
                    // that uses data_string.
                    searchModel.text = util.fromHtml( dataObj.getString("content")).toString()
                    if (searchModel.text.trim() == "null"){
                        val dataInnerObj = JSONObject(dataObj.optString("data_string"))
                        searchModel.text = util.fromHtml( dataInnerObj.optString("content")).toString()
                        // Only a leading verse number is removed, so "5Text" and "16Text" become
                        // "Text" and a text without one stays whole.
                        searchModel.text = searchModel.text.replaceFirst(verseNumber, "")
                    }
                    else{
                        // Empty text falls back on "data_string" in the catch below.
                        check(searchModel.text.isNotEmpty())
                        searchModel.text = searchModel.text.replaceFirst(verseNumber, "")
                    }

                }
                catch (ex:Exception){
                    // A data_string that is not valid JSON becomes an empty object, so a bad value
                    // cannot end the loop at this point.
                    val dataInnerObj = try { JSONObject(dataObj.optString("data_string")) } catch (e: Exception) { JSONObject() }
                    searchModel.text = util.fromHtml( dataInnerObj.optString("content")).toString()
                    // Unlike the verse parser, this text is not trimmed first, so the pattern
                    // removes a number only when it is the very first character.
                    searchModel.text = searchModel.text.replaceFirst(verseNumber, "")
                }
                // "data_string" is parsed again here. A value that is not valid JSON leaves the
                // name empty, and the later results still follow.
                val dataInnerObj = try { JSONObject(dataObj.optString("data_string")) } catch (e: Exception) { JSONObject() }
                searchModel.name =  dataInnerObj.optString("name")
                searchModel.nameLong =  dataInnerObj.optString("nameLong")

                // Each entry is added once its text and names are set, even when both were left
                // empty.
                searchList.add(searchModel)

            }
        }
        catch (ex:Exception){
            util._log(TAG,Log.getStackTraceString(ex))
        }
        return searchList
    }
}
