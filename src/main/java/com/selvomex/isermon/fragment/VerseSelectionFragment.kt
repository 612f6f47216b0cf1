package com.selvomex.isermon.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.adapter.VerseSelectionAdapter
import com.selvomex.isermon.adapter.VerseTextAdapter
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.VerseModel
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil

import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * The verses of the saved chapter, as a grid of numbers and as the chapter's text. A number marks
 * its verse and brings it into view; a verse's text opens it alone.
 */
class VerseSelectionFragment : Fragment(), OnWebResponse, VerseSelectionAdapter.ClickListener,
    VerseTextAdapter.VerseClickListener {

    private lateinit var mContext: Context
    val TAG: String = this::class.java.simpleName
    private var verseList: MutableList<VerseModel> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.verse_selection_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userModel = getUtil().getUserModel(mContext)
        view.findViewById<TextView>(R.id.screenTitle).text = "${userModel.book_name} ${userModel.chapter_num}"
        view.findViewById<RecyclerView>(R.id.verseGrid).layoutManager = GridLayoutManager(mContext, 6)
        view.findViewById<RecyclerView>(R.id.verseText).layoutManager = LinearLayoutManager(mContext)
        executeQuery(CommonUtilities.Services.GET_VERSES_ISERMON)
    }

    private fun executeQuery(service: CommonUtilities.Services) {
        val params = HashMap<String, String>()
        var callAddr: CallAddr? = null
        when (service) {
            CommonUtilities.Services.GET_VERSES_ISERMON -> {
                params["bible_id"] = getUtil().getSelectedBible(mContext).id
                params["chapter_id"] = getUtil().getSelectedChapter(mContext).id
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
            CommonUtilities.Services.GET_VERSES_ISERMON -> {
                if (getUtil().checkSuccess(response)) {
                    verseList = ResponseHandler.parseVerseListIsermon(response).toMutableList()
                    getUtil().saveVerseList(mContext, verseList)
                    requireView().findViewById<RecyclerView>(R.id.verseGrid).adapter =
                        VerseSelectionAdapter(mContext, verseList, this)
                    requireView().findViewById<RecyclerView>(R.id.verseText).adapter =
                        VerseTextAdapter(mContext, verseList, this)
                } else {
                    getUtil().showMessageDialog(requireActivity(), getUtil().getMessage(response))
                }
            }
            else -> getUtil()._log(TAG, "onWebResponse not handled ${service.name}")
        }
    }

    override fun onItemClicked(pos: Int) {
        verseList.forEachIndexed { index, verse -> verse.selected = index == pos }
        requireView().findViewById<RecyclerView>(R.id.verseGrid).adapter?.notifyDataSetChanged()
        val verseText = requireView().findViewById<RecyclerView>(R.id.verseText)
        verseText.adapter?.notifyDataSetChanged()
        verseText.scrollToPosition(pos)
    }

    override fun onVerseClicked(pos: Int, v: HtmlTextView) {
        val fragment = SingleVerseFragment()
        fragment.verse = verseList[pos]
        fragment.posClicked = pos
        fragment.verseList = verseList
        (activity as TabBarActivity).addFragment(fragment, false)
    }
}
