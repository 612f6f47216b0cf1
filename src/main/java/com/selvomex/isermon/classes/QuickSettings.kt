/*
 * Lets the user pick one of five Bible cards and a light or dark theme, then sends the chosen
 * Bible to the server and, once the server reports success, saves it locally and opens the tab bar
 * screen. onCreate routes every card and the start button to onClick. Each card click resets all
 * cards to the inactive look, highlights its own card and replaces bibleModel with a model parsed
 * from one of the embedded JSON strings. The start button needs bibleModel to be set; it builds an
 * APP_SETTINGS request in executeQuery, and onWebResponse then reads that same bibleModel to
 * update the saved user model.
 */
package com.selvomex.isermon.classes

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.selvomex.isermon.R
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.BibleModel
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities.Services
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil

import kotlinx.android.synthetic.main.quick_settings.*

import java.util.HashMap

/**
 * The activity is its own click listener for the cards and the start button, and it is also the
 * OnWebResponse callback that CallAddr reports back to.
 */
class QuickSettings : AppCompatActivity(), View.OnClickListener, OnWebResponse {
    // Bible metadata parsed into a BibleModel when the matching card is picked
    private var nkjvString = "{\"id\":\"de4e12af7f28f599-02\",\"dblId\":\"de4e12af7f28f599\",\"relatedDbl\":null,\"name\":\"King James (Authorised) Version\",\"nameLocal\":\"King James Version\",\"abbreviation\":\"engKJV\",\"abbreviationLocal\":\"KJV\",\"description\":\"Ecumenical\",\"descriptionLocal\":\"Ecumenical\",\"language\":{\"id\":\"eng\",\"name\":\"English\",\"nameLocal\":\"English\",\"script\":\"Latin\",\"scriptDirection\":\"LTR\"},\"countries\":[{\"id\":\"GB\",\"name\":\"United Kingdom\",\"nameLocal\":\"United Kingdom\"}],\"type\":\"text\",\"updatedAt\":\"2020-02-25T07:04:18.000Z\",\"audioBibles\":[]}"
    private var kjvString = "{\"id\":\"de4e12af7f28f599-02\",\"dblId\":\"de4e12af7f28f599\",\"relatedDbl\":null,\"name\":\"King James (Authorised) Version\",\"nameLocal\":\"King James Version\",\"abbreviation\":\"engKJV\",\"abbreviationLocal\":\"KJV\",\"description\":\"Protestant\",\"descriptionLocal\":\"Protestant\",\"language\":{\"id\":\"eng\",\"name\":\"English\",\"nameLocal\":\"English\",\"script\":\"Latin\",\"scriptDirection\":\"LTR\"},\"countries\":[{\"id\":\"GB\",\"name\":\"United Kingdom\",\"nameLocal\":\"United Kingdom\"}],\"type\":\"text\",\"updatedAt\":\"2020-02-25T07:04:57.000Z\",\"audioBibles\":[]}"
    private var esvString = "{\"id\":\"06125adad2d5898a-01\",\"dblId\":\"06125adad2d5898a\",\"relatedDbl\":null,\"name\":\"Geneva Bible\",\"nameLocal\":\"Geneva Bible\",\"abbreviation\":\"enggnv\",\"abbreviationLocal\":\"GNV\",\"description\":\"common\",\"descriptionLocal\":\"common\",\"language\":{\"id\":\"eng\",\"name\":\"English\",\"nameLocal\":\"English\",\"script\":\"Latin\",\"scriptDirection\":\"LTR\"},\"countries\":[{\"id\":\"GB\",\"name\":\"United Kingdom\",\"nameLocal\":\"United Kingdom\"}],\"type\":\"text\",\"updatedAt\":\"2020-02-25T05:22:59.000Z\",\"audioBibles\":[]}"
    private var asvString = "{\"id\":\"06125adad2d5898a-01\",\"dblId\":\"06125adad2d5898a\",\"relatedDbl\":null,\"name\":\"The Holy Bible, American Standard Version\",\"nameLocal\":\"The Holy Bible, American Standard Version\",\"abbreviation\":\"ASV\",\"abbreviationLocal\":\"ASV\",\"description\":\"Bible\",\"descriptionLocal\":\"Bible\",\"language\":{\"id\":\"eng\",\"name\":\"English\",\"nameLocal\":\"English\",\"script\":\"Latin\",\"scriptDirection\":\"LTR\"},\"countries\":[{\"id\":\"US\",\"name\":\"United States\",\"nameLocal\":\"United States\"}],\"type\":\"text\",\"updatedAt\":\"2020-04-17T15:19:46.000Z\",\"audioBibles\":[]}"
    /**
     * Stays unset until a card is tapped. The start button checks it before sending, so
     * onWebResponse only runs after it has been assigned.
     */
    private lateinit var bibleModel: BibleModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quick_settings)
        // When the activity is opened with the "came_from_settings" extra, the start button shows
        // the continue label instead of its layout text.
        if (intent.extras != null)
            if (intent.hasExtra("came_from_settings")) {
                startBtn.text = getString(R.string.continue_txt)
            }
        // The switch takes its state from the stored mode before the listener is attached, so this
        // first assignment does not call enableDarkMode or enableLightMode.
        switchMode.isChecked = getUtil().isDarkModeEnabled(this@QuickSettings)
        switchMode.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getUtil().enableDarkMode()
            } else {
                getUtil().enableLightMode()
            }
        }
        // The label is chosen once, from the mode in effect when the activity is created.
        modeTxt.text = getString(if (getUtil().isDarkModeEnabled(this@QuickSettings)) R.string.dark_mode else R.string.light_mode)
        // Registers this activity for the five cards and the start button; onClick tells them
        // apart by view reference.
        arrayOf<View>(kjvCard, kivCard, nkjvCard, asvCard, esvCard, startBtn).forEach {
            it.setOnClickListener(this)
        }
    }

    /**
     * Matches v against each view reference; a null v or any other view falls through and does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            kjvCard -> {
                // Clearing every card first means only the card tapped last looks active.
                resetGrid()
                kjvCard.setCardBackgroundColor(ContextCompat.getColor(this@QuickSettings, R.color.grid_active))
                kjvTitle.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                kjvDesc.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                // A tap replaces the whole model. displayName is set after parsing, and that value
                // is what executeQuery sends and onWebResponse saves.
                bibleModel = ResponseHandler.parseBible(kjvString)
                bibleModel.displayName = "KJV - King James Version"
            }
            kivCard -> {
                resetGrid()
                kivCard.setCardBackgroundColor(ContextCompat.getColor(this@QuickSettings, R.color.grid_active))
                kivTitle.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                kivDesc.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                bibleModel = ResponseHandler.parseBible(asvString)
                bibleModel.displayName = "NIV - New International Version"
            }
            nkjvCard -> {
                resetGrid()
                nkjvCard.setCardBackgroundColor(ContextCompat.getColor(this@QuickSettings, R.color.grid_active))
                nkjvTitle.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                nkjvDesc.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                bibleModel = ResponseHandler.parseBible(nkjvString)
                bibleModel.displayName = "NKJV - New King James Version"
            }
            asvCard -> {
                resetGrid()
                asvCard.setCardBackgroundColor(ContextCompat.getColor(this@QuickSettings, R.color.grid_active))
                asvTitle.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                asvDesc.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                bibleModel = ResponseHandler.parseBible(asvString)
                bibleModel.displayName = "ASV - American Standard Version"
            }
            esvCard -> {
                resetGrid()
                esvCard.setCardBackgroundColor(ContextCompat.getColor(this@QuickSettings, R.color.grid_active))
                esvTitle.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                esvDesc.setTextColor(ContextCompat.getColor(this@QuickSettings, R.color.white))
                bibleModel = ResponseHandler.parseBible(esvString)
                bibleModel.displayName = "ESV - English Standard Version"
            }
            startBtn -> {
                // Without this guard, reading the lateinit bibleModel in executeQuery would throw
                // UninitializedPropertyAccessException; the user gets a toast and stays on the
                // screen.
                if (!::bibleModel.isInitialized) {
                    getUtil().showToast(this@QuickSettings, "Please choose Bible Version")
                    return
                }
                executeQuery(Services.APP_SETTINGS)
            }
        }
    }

    /**
     * Resolves both colours once and applies them to all five cards and their title and
     * description texts.
     */
    private fun resetGrid() {
        val grid_inactive = ContextCompat.getColor(this@QuickSettings, R.color.grid_inactive)
        val grey = ContextCompat.getColor(this@QuickSettings, R.color.grey)
        kjvCard.setCardBackgroundColor(grid_inactive)
        kjvTitle.setTextColor(grey)
        kjvDesc.setTextColor(grey)
        kivCard.setCardBackgroundColor(grid_inactive)
        kivTitle.setTextColor(grey)
        kivDesc.setTextColor(grey)
        nkjvCard.setCardBackgroundColor(grid_inactive)
        nkjvTitle.setTextColor(grey)
        nkjvDesc.setTextColor(grey)
        asvCard.setCardBackgroundColor(grid_inactive)
        asvTitle.setTextColor(grey)
        asvDesc.setTextColor(grey)
        esvCard.setCardBackgroundColor(grid_inactive)
        esvTitle.setTextColor(grey)
        esvDesc.setTextColor(grey)
    }

    /**
     * Log tag used when a service reaches a branch with no handling.
     */
    val TAG: String = javaClass.simpleName
    /**
     * Only APP_SETTINGS builds a CallAddr. Any other service is logged and leaves callAddr null,
     * so nothing is sent and no loading indicator appears.
     */
    private fun executeQuery(service: Services) {
        var callAddr: CallAddr? = null
        when (service) {
            Services.APP_SETTINGS -> {
                val query = HashMap<String, String>()
                // Sends the current selection; for example, after tapping asvCard,
                // bible_display_name is "ASV - American Standard Version".
                query["bible_id"] = bibleModel.id
                query["bible_display_name"] = bibleModel.displayName
                callAddr = CallAddr(this, this, query, "https://api.bibleapp.example/", service, false)
            }
            else -> getUtil()._log(TAG, "executeQuery not handled " + service.endpoint)
        }
        // When offline, only a toast is shown and no request is made, so the user can tap start
        // again later.
        if (NetworkStatus.isOnline(this)) {
            if (callAddr != null) {
                // The loading indicator shown here is hidden at the start of onWebResponse.
                callAddr.execute()
                getUtil().showLoading(this)
            }
        } else {
            getUtil().showToast(this, getString(R.string.no_internet))
        }
    }

    /**
     * Hides the loading indicator for every service before branching. When checkSuccess fails,
     * nothing is saved and the user stays on this screen.
     */
    override fun onWebResponse(service: Services, response: String) {
        getUtil().hideLoading(this)
        when (service) {
            Services.APP_SETTINGS -> {
                if (getUtil().checkSuccess(response)) {
                    // Updates the stored user model with the id and display name of the model that
                    // was sent, rather than building a new user model.
                    val userModel = getUtil().getUserModel(this@QuickSettings)
                    userModel.bible_id = bibleModel.id
                    userModel.bible_display_name = bibleModel.displayName
                    // Chapter and book ids are cleared to empty strings, so no earlier chapter or
                    // book is saved together with the new Bible id.
                    userModel.chapter_id = ""
                    userModel.book_id = ""
                    getUtil().saveUserModel(this@QuickSettings, userModel)
                    // Both the user model and the full BibleModel are saved before navigating
                    // away.
                    getUtil().saveSelectedBible(this@QuickSettings, bibleModel)
                    val intent = Intent(this@QuickSettings, TabBarActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK starts TabBarActivity in a fresh task and
                    // removes this activity from the back stack, so pressing back does not return
                    // here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
            }
            else -> getUtil()._log(TAG, "Api not handled " + service.name)
        }
    }
}
