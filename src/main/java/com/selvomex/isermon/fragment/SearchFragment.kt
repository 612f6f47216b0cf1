package com.selvomex.isermon.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.BuildConfig
import com.selvomex.isermon.R
import com.selvomex.isermon.adapter.BibleSearchAdapter
import com.selvomex.isermon.adapter.NoItemAdapter
import com.selvomex.isermon.adapter.YoutubeSearchAdapter
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.BibleSearchModel
import com.selvomex.isermon.models.BookModel
import com.selvomex.isermon.models.ChapterModel
import com.selvomex.isermon.models.PlaylistVideo
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil

import org.json.JSONObject

/**
 * Finds sermon videos (YouTube search, then the videos' durations and views) and Bible verses by
 * the keyword in the search box, or at once by the "data" argument. When no verse is found, the
 * keyword the server suggests is offered instead.
 */
class SearchFragment : Fragment(), OnWebResponse, YoutubeSearchAdapter.ClickListener,
    BibleSearchAdapter.ClickListener, NoItemAdapter.SuggestionListener {

    private lateinit var mContext: Context
    val TAG: String = this::class.java.simpleName
    private var keyword = ""
    private var suggestion = ""
    private var videoList: List<PlaylistVideo> = ArrayList()
    private var verseList: List<BibleSearchModel> = ArrayList()
    private var favouritePos = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.videoRecycler).layoutManager = LinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.bibleRecycler).layoutManager = LinearLayoutManager(mContext)
        val searchET = view.findViewById<EditText>(R.id.searchET)
        searchET.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(searchET.text.toString().trim())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        arguments?.getString("data")?.let {
            searchET.setText(it)
            search(it.trim())
        }
    }

    private fun search(text: String) {
        if (text.isEmpty()) return
        keyword = text
        executeQuery(CommonUtilities.Services.SEARCH_YOUTUBE)
        executeQuery(CommonUtilities.Services.BIBLE_SEARCH_ISERMON)
    }

    private fun executeQuery(service: CommonUtilities.Services) {
        val params = HashMap<String, String>()
        var callAddr: CallAddr? = null
        when (service) {
            CommonUtilities.Services.SEARCH_YOUTUBE -> {
                params["part"] = "snippet"
                params["type"] = "video"
                params["maxResults"] = "10"
                params["q"] = keyword
                params["key"] = BuildConfig.GoogleSecAPIKEY
                callAddr = CallAddr(mContext, this, params, "https://www.googleapis.com/youtube/v3/search", service, true)
            }
            CommonUtilities.Services.YOUTUBE_VIDEO_DETAILS -> {
                params["part"] = "contentDetails,statistics"
                params["id"] = videoList.joinToString(",") { it.videoId }
                params["key"] = BuildConfig.GoogleSecAPIKEY
                callAddr = CallAddr(mContext, this, params, "https://www.googleapis.com/youtube/v3/videos", service, true)
            }
            CommonUtilities.Services.BIBLE_SEARCH_ISERMON, CommonUtilities.Services.AUTO_SUGGEST -> {
                params["keyword"] = keyword
                callAddr = CallAddr(mContext, this, params, "https://api.host.example/", service, false)
            }
            CommonUtilities.Services.FAVOURITE_VIDEO -> {
                val video = videoList[favouritePos]
                params["video_id"] = video.videoId
                params["video_title"] = video.title
                params["video_description"] = video.description
                params["video_thumb"] = video.image
                params["video_publish"] = video.videoPublishedAt
                params["view_count"] = video.viewCount
                params["channel_id"] = video.channelId
                params["channel_title"] = video.channelTitle
                params["video_duration"] = video.duration
                callAddr = CallAddr(mContext, this, params, "https://api.host.example/", service, false)
            }
            CommonUtilities.Services.FAVOURITE_DELETE -> {
                params["video_id"] = videoList[favouritePos].videoId
                callAddr = CallAddr(mContext, this, params, "https://api.host.example/", service, false)
            }
            else -> getUtil()._log(TAG, "executeQuery not handled ${service.name}")
        }
        if (NetworkStatus.isOnline(mContext)) {
            if (callAddr != null) {
                callAddr.execute()
                getUtil().showLoading(mContext)
            }
        } else {
            getUtil().showToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun onWebResponse(service: CommonUtilities.Services, response: String) {
        getUtil().hideLoading(mContext)
        if (!isAdded) return
        val videoRecycler = requireView().findViewById<RecyclerView>(R.id.videoRecycler)
        val bibleRecycler = requireView().findViewById<RecyclerView>(R.id.bibleRecycler)
        when (service) {
            CommonUtilities.Services.SEARCH_YOUTUBE -> {
                videoList = ResponseHandler.parseSearchResults(response)
                if (videoList.isEmpty()) {
                    videoRecycler.adapter = NoItemAdapter(mContext, getString(R.string.no_result), suggestion, this)
                } else {
                    videoRecycler.adapter = YoutubeSearchAdapter(mContext, videoList, this)
                    executeQuery(CommonUtilities.Services.YOUTUBE_VIDEO_DETAILS)
                }
            }
            CommonUtilities.Services.YOUTUBE_VIDEO_DETAILS -> {
                val details = ResponseHandler.parseContentAndStatisticsDetails(response).associateBy { it.videoId }
                videoList.forEach { video ->
                    details[video.videoId]?.let {
                        video.duration = it.duration
                        video.viewCount = it.viewCount
                    }
                }
                videoRecycler.adapter?.notifyDataSetChanged()
            }
            CommonUtilities.Services.BIBLE_SEARCH_ISERMON -> {
                verseList = ResponseHandler.parseBibleSearchIsermon(response)
                if (verseList.isEmpty()) {
                    executeQuery(CommonUtilities.Services.AUTO_SUGGEST)
                } else {
                    bibleRecycler.adapter = BibleSearchAdapter(mContext, verseList, this)
                }
            }
            CommonUtilities.Services.AUTO_SUGGEST -> {
                suggestion = if (getUtil().checkSuccess(response)) JSONObject(response).optString("data") else ""
                bibleRecycler.adapter = NoItemAdapter(mContext, getString(R.string.no_result), suggestion, this)
            }
            CommonUtilities.Services.FAVOURITE_VIDEO, CommonUtilities.Services.FAVOURITE_DELETE -> {
                if (getUtil().checkSuccess(response)) {
                    videoList[favouritePos].bookMarked = service == CommonUtilities.Services.FAVOURITE_VIDEO
                    videoRecycler.adapter?.notifyItemChanged(favouritePos)
                } else {
                    getUtil().showMessageDialog(requireActivity(), getUtil().getMessage(response))
                }
            }
            else -> getUtil()._log(TAG, "onWebResponse not handled ${service.name}")
        }
    }

    override fun onSuggestionClick() {
        requireView().findViewById<EditText>(R.id.searchET).setText(suggestion)
        search(suggestion)
    }

    override fun viewChapterClick(pos: Int) {
        val verse = verseList[pos]
        getUtil().saveSelectedBook(mContext, BookModel(verse.bookId, verse.bibleId, "", verse.name, verse.nameLong))
        getUtil().saveSelectedChapter(mContext, ChapterModel(verse.chapterId, verse.bibleId, verse.bookId, verse.chapterId.substringAfterLast('.')))
        val userModel = getUtil().getUserModel(mContext)
        userModel.book_id = verse.bookId
        userModel.book_name = verse.name
        userModel.chapter_id = verse.chapterId
        userModel.chapter_num = verse.chapterId.substringAfterLast('.')
        getUtil().saveUserModel(mContext, userModel)
        (activity as TabBarActivity).selectTab(1)
        (activity as TabBarActivity).addFragment(VerseSelectionFragment(), false)
    }

    override fun onFavouriteClick(pos: Int) {
        favouritePos = pos
        executeQuery(if (videoList[pos].bookMarked) CommonUtilities.Services.FAVOURITE_DELETE else CommonUtilities.Services.FAVOURITE_VIDEO)
    }

    override fun onShareClick(pos: Int) {
        getUtil().shareText(mContext, "https://www.youtube.com/watch?v=${videoList[pos].videoId}", true)
    }

    override fun onVideoClick(pos: Int) {
        getUtil().watchYoutubeVideo(mContext, videoList[pos].videoId)
    }
}
