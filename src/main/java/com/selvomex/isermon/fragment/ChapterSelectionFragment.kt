package com.selvomex.isermon.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.adapter.ChapterSelectionAdapter
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.ChapterModel
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil

/**
 * The chapters of the saved book; a tap saves the chapter and opens its verses.
 */
class ChapterSelectionFragment : Fragment(), OnWebResponse, ChapterSelectionAdapter.ClickListener {

    private lateinit var mContext: Context
    val TAG: String = this::class.java.simpleName
    private var chapterList: List<ChapterModel> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.chapter_selection_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.screenTitle).text = getUtil().getUserModel(mContext).book_name
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mContext, 5)
        executeQuery(CommonUtilities.Services.GET_CHAPTERS_ISERMON)
    }

    private fun executeQuery(service: CommonUtilities.Services) {
        val params = HashMap<String, String>()
        var callAddr: CallAddr? = null
        when (service) {
            CommonUtilities.Services.GET_CHAPTERS_ISERMON -> {
                params["bible_id"] = getUtil().getSelectedBible(mContext).id
                params["book_id"] = getUtil().getSelectedBook(mContext).id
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
        when (service) {
            CommonUtilities.Services.GET_CHAPTERS_ISERMON -> {
                if (getUtil().checkSuccess(response)) {
                    chapterList = ResponseHandler.parseChapterListIsermon(response)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                        ChapterSelectionAdapter(mContext, chapterList, this)
                } else {
                    getUtil().showMessageDialog(requireActivity(), getUtil().getMessage(response))
                }
            }
            else -> getUtil()._log(TAG, "onWebResponse not handled ${service.name}")
        }
    }

    override fun onItemClicked(pos: Int) {
        val chapter = chapterList[pos]
        getUtil().saveSelectedChapter(mContext, chapter)
        val userModel = getUtil().getUserModel(mContext)
        userModel.chapter_id = chapter.id
        userModel.chapter_num = chapter.number
        getUtil().saveUserModel(mContext, userModel)
        (activity as TabBarActivity).addFragment(VerseSelectionFragment(), false)
    }
}
