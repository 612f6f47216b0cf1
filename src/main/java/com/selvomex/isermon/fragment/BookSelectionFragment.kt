package com.selvomex.isermon.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.adapter.BibleBookAdapter
import com.selvomex.isermon.adapter.SearchAdapter
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.BookModel
import com.selvomex.isermon.models.SearchModel
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil

/**
 * The books of the selected Bible, and the books found by the keyword in the search box. A tap on
 * either list saves the book and opens its chapters.
 */
class BookSelectionFragment : Fragment(), OnWebResponse, BibleBookAdapter.ClickListener,
    SearchAdapter.ClickListener {

    private lateinit var mContext: Context
    val TAG: String = this::class.java.simpleName
    private var bookList: List<BookModel> = ArrayList()
    private var searchList: List<SearchModel> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.book_selection_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bibleName = getUtil().getSelectedBible(mContext).displayName
        if (bibleName.isNotEmpty()) view.findViewById<TextView>(R.id.screenTitle).text = bibleName
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        view.findViewById<EditText>(R.id.searchET).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty box lists all the books again.
                executeQuery(if (keyword().isEmpty()) CommonUtilities.Services.GET_BOOK_ISERMON else CommonUtilities.Services.SEARCH)
            }
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        executeQuery(CommonUtilities.Services.GET_BOOK_ISERMON)
    }

    private fun keyword(): String = requireView().findViewById<EditText>(R.id.searchET).text.toString().trim()

    private fun executeQuery(service: CommonUtilities.Services) {
        val params = HashMap<String, String>()
        var callAddr: CallAddr? = null
        when (service) {
            CommonUtilities.Services.GET_BOOK_ISERMON -> {
                params["bible_id"] = getUtil().getSelectedBible(mContext).id
                callAddr = CallAddr(mContext, this, params, "https://api.host.example/", service, false)
            }
            CommonUtilities.Services.SEARCH -> {
                params["keyword"] = keyword()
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
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        when (service) {
            CommonUtilities.Services.GET_BOOK_ISERMON -> {
                bookList = ResponseHandler.parseBooksListIsermon(response)
                recyclerView.adapter = BibleBookAdapter(mContext, bookList, this)
            }
            CommonUtilities.Services.SEARCH -> {
                searchList = ResponseHandler.parseSearchList(response)
                recyclerView.adapter = SearchAdapter(mContext, searchList, this)
            }
            else -> getUtil()._log(TAG, "onWebResponse not handled ${service.name}")
        }
    }

    override fun onItemClicked(pos: Int) {
        openBook(bookList[pos])
    }

    override fun onBookRowClick(pos: Int) {
        openBook(searchList[pos].bookModel)
    }

    private fun openBook(book: BookModel) {
        getUtil().saveSelectedBook(mContext, book)
        val userModel = getUtil().getUserModel(mContext)
        userModel.book_id = book.id
        userModel.book_name = book.name
        getUtil().saveUserModel(mContext, userModel)
        (activity as TabBarActivity).addFragment(ChapterSelectionFragment(), false)
    }
}
