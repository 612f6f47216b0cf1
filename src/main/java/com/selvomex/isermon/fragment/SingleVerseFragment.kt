/*
 * Shows one verse and lets the user copy it or search with its text. When the view is created, it
 * reads the selected bible, book, chapter and user from getUtil, fills the header labels, and
 * binds a SingleVerseAdapter built from `verse` to a RecyclerView. When the adapter reports a
 * tapped HtmlTextView through onClicked, a popup opens above that text offering copy or search.
 * Tapping the screen title opens a popup beside it with search only. Both search paths dismiss the
 * popup and push a SearchFragment through the hosting TabBarActivity, with the text under "data".
 * The caller must assign `verse` and `posClicked` before the view is created.
 */
package com.selvomex.isermon.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.adapter.SingleVerseAdapter
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.models.BibleModel
import com.selvomex.isermon.models.BookModel
import com.selvomex.isermon.models.ChapterModel
import com.selvomex.isermon.models.VerseModel
import com.selvomex.isermon.util.getUtil
import com.selvomex.isermon.util.underline

import org.sufficientlysecure.htmltextview.HtmlTextView

class SingleVerseFragment: Fragment(), SingleVerseAdapter.ClickListener {

    private lateinit var mContext: Context
    private var bibleModel: BibleModel? = null
    /**
     * This is lateinit and read when the adapter is built, so it must be set before onViewCreated
     * runs, or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var verse: VerseModel
    lateinit var adapter: SingleVerseAdapter
    lateinit var layoutManager: LinearLayoutManager
    private lateinit var bookModel: BookModel
    val TAG = this::class.java.simpleName
    /**
     * Only its size is read here, for logging.
     */
    var verseList: List<VerseModel> = arrayListOf()
    private lateinit var chapterModel: ChapterModel
    /**
     * Zero-based index; the header shows it plus one, so a value of 4 displays "5".
     */
    var posClicked = 0

    /**
     * The context is kept because onViewCreated and both popups need it after attachment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    
        
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.single_verse, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    
        /****  object initialization   ****/
        bibleModel = getUtil().getSelectedBible(mContext)
        bookModel = getUtil().getSelectedBook(mContext)
        chapterModel = getUtil().getSelectedChapter(mContext)

        view.findViewById<TextView>(R.id.bookName).text = bookModel.name
        view.findViewById<TextView>(R.id.chapterName).text = chapterModel.number
        view.findViewById<TextView>(R.id.verseNumber).text = (posClicked+1).toString()
        view.findViewById<TextView>(R.id.bookName).underline()
        view.findViewById<TextView>(R.id.chapterName).underline()

        getUtil()._log(TAG, "Verse list size ${verseList.size}")

        val user = getUtil().getUserModel(mContext)

        view.findViewById<TextView>(R.id.bookNameTxt).text = user.book_name
        view.findViewById<TextView>(R.id.screenTitle).text = user.book_name

        // Passing this fragment as the ClickListener routes taps on verse text back to onClicked.
        adapter = SingleVerseAdapter(mContext, verse, this)
        layoutManager = LinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        view.findViewById<TextView>(R.id.screenTitle).setOnClickListener(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                showYoutubePopup(v as TextView)
            }
        })


    }

    override fun onClicked(v: HtmlTextView) {
        showPopup(v)
    }

    private fun showPopup(v: HtmlTextView){
        try {
            val view = LayoutInflater.from(mContext).inflate(R.layout.custom_view_selection, null, false);
            val popup = PopupWindow(mContext)

            popup.contentView = view
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Focusable lets the popup take input, so the back key closes it.
            popup.isFocusable = true

            val location: Rect = getUtil().locateView(v)
            // x is the middle of the tapped view, used as the popup's left edge, and y is 120 px
            // above the view's top. For a view with left 40, width 200 and top 500, that gives x
            // 140 and y 380.
            val x = location.left + (v.width / 2)
            val y = location.top - 120

            // The transparent drawable leaves only the inflated layout visible.
            popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // With no gravity, x and y are offsets from the window origin.
            popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y)

            val copyTxt = view.findViewById<TextView>(R.id.copyTxt)
            val youtube = view.findViewById<ImageView>(R.id.youtube)

            copyTxt.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v2: View?) {
                    // This copies the outer verse view `v`, not the clicked button `v2`.
                    getUtil().setClipboard(mContext, v.text.toString())
                    getUtil().showToast(mContext, "Copied to clipboard")
                    popup.dismiss()
                }
            })

            youtube.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v2: View?) {
                    // Dismissing first means the popup does not stay over the pushed fragment.
                    popup.dismiss()
                    getUtil()._log(TAG, "on youtube click ${v.text}")
                    // The text travels in the arguments under "data". If the host activity is not
                    // a TabBarActivity, the cast throws ClassCastException.
                    val searchFragment = SearchFragment()
                    val bundle = Bundle()
                    bundle.putString("data", v.text.toString())
                    searchFragment.arguments = bundle
                    (activity as TabBarActivity).addFragment(searchFragment, false)
                }
            })

            popup.setOnDismissListener {
                
            }




        }catch (e: Exception){
            // Any failure while building or showing the popup is shown as a toast with the full
            // stack trace instead of ending the app.
            getUtil().showToast(mContext, Log.getStackTraceString(e))
        }
    }

    private fun showYoutubePopup(v: TextView){
        val view = LayoutInflater.from(mContext).inflate(R.layout.custom_view_youtube_popup, null, false);
        val popup = PopupWindow(mContext)

        popup.contentView = view
        popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.isFocusable = true

        val location: Rect = getUtil().locateView(v)
        // The popup's left edge sits at the title's right edge. y is the title's vertical middle
        // raised by 50 px: top 100 and height 60 give 100 + 30 − 50 = 80.
        val  x = location.right

        val y = location.top + ((v.height / 2) - 50)

        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y)

        val youtube = view.findViewById<ImageView>(R.id.youtube)



        // This follows the same search flow as showPopup, but sends the title's text instead of a
        // verse.
        youtube.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v2: View?) {
                popup.dismiss()
                getUtil()._log(TAG, "on youtube click ${v.text}")
                val searchFragment = SearchFragment()
                val bundle = Bundle()
                bundle.putString("data", v.text.toString())
                searchFragment.arguments = bundle
                (activity as TabBarActivity).addFragment(searchFragment, false)
            }
        })

        popup.setOnDismissListener {
            
        }




    }

}
