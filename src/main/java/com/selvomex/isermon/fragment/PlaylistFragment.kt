package com.selvomex.isermon.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.adapter.NoItemAdapter
import com.selvomex.isermon.adapter.YoutubeSearchAdapter
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.PlaylistVideo
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil

/**
 * The user's favourite videos. The bookmark removes a video from the list.
 */
class PlaylistFragment : Fragment(), OnWebResponse, YoutubeSearchAdapter.ClickListener {

    private lateinit var mContext: Context
    val TAG: String = this::class.java.simpleName
    private var videoList: MutableList<PlaylistVideo> = ArrayList()
    private var removePos = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.playlist_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        executeQuery(CommonUtilities.Services.FAVOURITE_VIDEO_LIST)
    }

    private fun executeQuery(service: CommonUtilities.Services) {
        val params = HashMap<String, String>()
        var callAddr: CallAddr? = null
        when (service) {
            CommonUtilities.Services.FAVOURITE_VIDEO_LIST -> {
                callAddr = CallAddr(mContext, this, params, "https://api.host.example/", service, false)
            }
            CommonUtilities.Services.FAVOURITE_DELETE -> {
                params["id"] = videoList[removePos].id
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
        if (!getUtil().checkSuccess(response)) {
            getUtil().showMessageDialog(requireActivity(), getUtil().getMessage(response))
            return
        }
        when (service) {
            CommonUtilities.Services.FAVOURITE_VIDEO_LIST -> {
                videoList = ResponseHandler.parseFavouriteList(response).toMutableList()
                showList()
            }
            CommonUtilities.Services.FAVOURITE_DELETE -> {
                videoList.removeAt(removePos)
                showList()
            }
            else -> getUtil()._log(TAG, "onWebResponse not handled ${service.name}")
        }
    }

    private fun showList() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            if (videoList.isEmpty()) NoItemAdapter(mContext, getString(R.string.no_favourites))
            else YoutubeSearchAdapter(mContext, videoList, this)
    }

    override fun onFavouriteClick(pos: Int) {
        removePos = pos
        executeQuery(CommonUtilities.Services.FAVOURITE_DELETE)
    }

    override fun onShareClick(pos: Int) {
        getUtil().shareText(mContext, "https://www.youtube.com/watch?v=${videoList[pos].videoId}", true)
    }

    override fun onVideoClick(pos: Int) {
        getUtil().watchYoutubeVideo(mContext, videoList[pos].videoId)
    }
}
