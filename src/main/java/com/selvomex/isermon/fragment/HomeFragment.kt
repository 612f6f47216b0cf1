/*
 * Runs the app's home screen: four tappable tiles and a verse-of-the-day card. Each tile switches
 * the host TabBarActivity to a tab and pushes a fragment. The verse comes from the user model
 * saved through util. When only its ids are stored and the device is online, executeQuery sends
 * GET_SPECIFIC_VERSE through CallAddr, and the reply comes back to onWebResponse. That reply
 * replaces verseOfTheDay, is saved back into the user model if it has text, and then
 * setupVerseText fills the card, falling back to a welcome greeting. mContext is set in onAttach,
 * before onViewCreated and the network reply use it.
 */
package com.selvomex.isermon.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.ContextMenu
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.selvomex.isermon.R
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.VerseModel
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.loadImage
import com.selvomex.isermon.util.util

import org.json.JSONObject

class HomeFragment : Fragment(), View.OnClickListener, OnWebResponse {
    /**
     * Assigned in onViewCreated from the stored user model and replaced in onWebResponse;
     * setupVerseText reads it, so a call before assignment throws and lands in that method's
     * catch.
     */
    lateinit var verseOfTheDay : VerseModel

    private lateinit var mContext : Context
    val TAG : String = this::class.java.simpleName

    /**
     * Copied from the stored verse just before the fetch; executeQuery builds the request path
     * from both, so they stay empty until then.
     */
    var bibleId : String = ""
    var verseId : String = ""


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four tiles share this fragment as their listener; onClick tells them apart by
        // comparing the clicked view with each looked-up container.
        arrayOf(
            requireView().findViewById<RelativeLayout>(R.id.btn_continue_reading),
            requireView().findViewById<RelativeLayout>(R.id.btn_playlist),
            requireView().findViewById<RelativeLayout>(R.id.searchContainer),
            requireView().findViewById<RelativeLayout>(R.id.verseDayContainer)).forEach {
            it.setOnClickListener(this)
        }

        // Each image view gets its artwork from a bundled drawable through the loadImage
        // extension.
        requireView().findViewById<ImageView>(R.id.logoImg).loadImage(mContext, false, R.drawable.logo)
        requireView().findViewById<ImageView>(R.id.verseDayImage).loadImage(mContext, false, R.drawable.home_1)
        requireView().findViewById<ImageView>(R.id.searchImage).loadImage(mContext, false, R.drawable.home_2)
        requireView().findViewById<ImageView>(R.id.readingImage).loadImage(mContext, false, R.drawable.home_3)
        requireView().findViewById<ImageView>(R.id.playlistImage).loadImage(mContext, false, R.drawable.home_4)

        try{
            val userModel = util.getUserModel(mContext)
            verseOfTheDay = userModel.verseOfDay
            var content = verseOfTheDay.content
            // Only the verse ids are stored; fetch its text when online
            if(content.trim().isEmpty()){
                // Offline with blank content falls through to setupVerseText, which then shows the
                // welcome text.
                if(NetworkStatus.isOnline(mContext)) {
                    bibleId = verseOfTheDay.bibleId
                    verseId = verseOfTheDay.id
                    executeQuery(CommonUtilities.Services.GET_SPECIFIC_VERSE)
                    // Returning skips setupVerseText here; onWebResponse calls it once the reply
                    // arrives.
                    return
                }
            }
            setupVerseText()

        } catch (ex : Exception){
            // Any exception, such as one from reading the user model, is only logged, and the card
            // keeps its layout text.
            util._log(TAG, Log.getStackTraceString(ex))
        }
    }

    /**
     * Action-mode callback for text selection: it swaps in the selection_menu items and handles a
     * click by the item's title.
     */
    val callback : ActionMode.Callback  = object : ActionMode.Callback {

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {

            item?.let {
                val title = it.title ?: return false
                val view = requireView().findViewById<TextView>(R.id.verseDayText)
                // Without focus the whole text is used; with focus the selection bounds are
                // ordered and clamped at 0, so selStart 12 and selEnd 4 give start 4 and end 12,
                // while -1 and -1 (no selection) give 0 and 0 and an empty string.
                var start = 0
                var end = view.getText().length
                if (requireView().findViewById<TextView>(R.id.verseDayText).isFocused()) {
                    val selStart = requireView().findViewById<TextView>(R.id.verseDayText).getSelectionStart()
                    val selEnd = requireView().findViewById<TextView>(R.id.verseDayText).getSelectionEnd()
                    start = Math.max(0, Math.min(selStart, selEnd))
                    end = Math.max(0, Math.max(selStart, selEnd))
                }
                val selectedText = requireView().findViewById<TextView>(R.id.verseDayText).getText().subSequence(start, end)
                // The title is lower-cased before matching, so a title of Copy or COPY both reach
                // the copy branch.
                when (title.toString().toLowerCase()) {
                    "copy" -> {
                        util.setClipboard(mContext, selectedText.toString())
                        util.showToast(mContext, selectedText.toString())
                    }
                    "youtube" -> {
                    }
                }
            }

            // Returning false reports the click as not consumed, and this method does not finish
            // the action mode.
            return false
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Existing items are cleared first so only the entries inflated from selection_menu
            // remain.
            mode?.menu?.let {
                it.clear()
            }

            mode?.menuInflater?.inflate(R.menu.selection_menu, menu)
            // Returning true lets the action mode start.
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {

        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Returning false tells the framework the menu was not changed on later prepares.
            return false
        }

    }

    /**
     * Fills the verse card from verseOfTheDay. Blank content shows a centred welcome with the
     * user's name and hides the reference line. Otherwise the HTML content is rendered through
     * util.fromHtml, with the reference shown below it.
     */
    private fun setupVerseText(){
        try{
            var content = verseOfTheDay.content
            if(content.trim().isEmpty()) {
                requireView().findViewById<TextView>(R.id.verseDayText).text = "Welcome ${util.getUserModel(mContext).name}"
                requireView().findViewById<TextView>(R.id.verseDayText).gravity = Gravity.CENTER
                requireView().findViewById<TextView>(R.id.verseInfoText).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.verseDayText).text = util.fromHtml(verseOfTheDay.content)
                requireView().findViewById<TextView>(R.id.verseInfoText).text = verseOfTheDay.reference
            }
        } catch (ex : Exception){
            // Same greeting as the blank case, used when verseOfTheDay is unset or rendering
            // fails; the user model is read again here.
            requireView().findViewById<TextView>(R.id.verseDayText).text = "Welcome ${util.getUserModel(mContext).name}"
            requireView().findViewById<TextView>(R.id.verseDayText).gravity = Gravity.CENTER
            requireView().findViewById<TextView>(R.id.verseInfoText).visibility = View.GONE
            util._log(TAG, Log.getStackTraceString(ex))
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        // Both items take the clicked view's id as their item id, so they differ only by title and
        // order (0, then 1).
        menu.add(0, v.getId(), 0, "Copy")
                .setIcon(R.drawable.ic_book)

        menu.add(0, v.getId(), 1, "Select All")
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        util._log(TAG, "Item clicked ${item.title}")
        // Only logs the title; the base class decides the return value.
        return super.onContextItemSelected(item)
    }

    override fun onClick(v: View?) {
        // Each branch selects a tab index on the host (playlist 3, search 2, reading 1) and pushes
        // a new fragment; the cast throws ClassCastException if the host is not a TabBarActivity.
        if(v == requireView().findViewById<RelativeLayout>(R.id.btn_playlist)) {
            (activity as TabBarActivity).selectTab(3)
            (activity as TabBarActivity).addFragment(PlaylistFragment(), false)
        } else if(v == requireView().findViewById<RelativeLayout>(R.id.searchContainer)){
            (activity as TabBarActivity).selectTab(2)
            (activity as TabBarActivity).addFragment(SearchFragment(), false)
        }else if(v == requireView().findViewById<RelativeLayout>(R.id.btn_continue_reading)){
            var userModel = util.getUserModel(mContext)
            var fragment : Fragment
            // Resume at the deepest level the user already picked
            if(userModel.chapter_id.trim().isNotEmpty() && userModel.book_id.trim().isNotEmpty())
                // For example, a set book_id with a blank chapter_id opens
                // ChapterSelectionFragment, and a chapter without a book falls through to
                // BookSelectionFragment.
                fragment = VerseSelectionFragment()
            else if(userModel.book_id.trim().isNotEmpty())
                fragment = ChapterSelectionFragment()
            else
                fragment = BookSelectionFragment()
            (activity as TabBarActivity).selectTab(1)
            (activity as TabBarActivity).addFragment(fragment, false)
        } else if(v == requireView().findViewById<RelativeLayout>(R.id.verseDayContainer)){

        }
    }

    /**
     * Builds a CallAddr for the given service and starts it only when online; any other service
     * leaves callAddr null, so nothing is sent.
     */
    private fun executeQuery(service: CommonUtilities.Services){
        val parameters: HashMap<String, Any> = HashMap<String, Any>()
        var headers : HashMap<String, String> = HashMap<String, String>()
        var callAddr : CallAddr? = null

        when(service){
            CommonUtilities.Services.GET_SPECIFIC_VERSE -> {
                headers["api-key"] = "YOUR_API_KEY"
                val address = "https://api.scripture.api.bible/v1/bibles/${bibleId}/verses/${verseId}"
                parameters["include-chapter-numbers"] = false
                parameters["include-verse-numbers"] = false
                // This fragment is passed as the OnWebResponse listener, so the reply comes back
                // to onWebResponse with the same service value.
                callAddr = CallAddr(mContext, this, parameters, address, service, true, headers)
            }
            else -> {
                util._log(TAG, "executeQuery not handled ${service.name}")
            }
        }

        if(NetworkStatus.isOnline(mContext) && callAddr != null){
            // The progress bar stays visible until onWebResponse hides it.
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            callAddr.execute()
        }
    }

    override fun onWebResponse(service: CommonUtilities.Services, response: String) {
        when(service){
            CommonUtilities.Services.GET_SPECIFIC_VERSE -> {
                try{
                    // Returning here skips all handling, including setupVerseText, while the
                    // fragment is being removed or is not visible, when its view may no longer be
                    // usable.
                    if(isRemoving || !isVisible)
                        return
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    val json : JSONObject = JSONObject(response)
                    // The verse object sits under the top-level data key;
                    // ResponseHandler.parseVerse reads it from its JSON text.
                    val data = json.getJSONObject("data")
                    verseOfTheDay = ResponseHandler.parseVerse(data.toString())
                    // The fetched text is kept, so the next visit shows it without a request.
                    if(verseOfTheDay.content.trim().isNotEmpty()){
                        val userModel = util.getUserModel(mContext)
                        userModel.verseOfDay = verseOfTheDay
                        util.saveUserModel(mContext, userModel)
                    }
                } catch (ex : Exception){
                    util._log(TAG, Log.getStackTraceString(ex))
                }
                // Also runs after a parse failure, so the card shows whatever verseOfTheDay still
                // holds, or the greeting.
                if(!isRemoving)
                    setupVerseText()
            }

            else -> {
                util._log(TAG, "onWebResponse not handled ${service.name}")
            }
        }
    }
}
