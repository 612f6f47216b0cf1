/*
 * Shows a launch screen whose background cycles through five images on successive launches,
 * tracked by an index kept in SharedPref under "splash_img_pos". It offers sign-in and
 * account-creation buttons. If a non-blank token is already saved, it sends a CHECK_TOKEN request
 * through CallAddr, and the reply arrives in onWebResponse. On success the returned login model is
 * saved, and the app opens either TabBarActivity, with the saved bible, book and chapter, or
 * QuickSettings. executeQuery shows the loading indicator and onWebResponse hides it, so both
 * paths must keep that pairing.
 */
package com.selvomex.isermon.classes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selvomex.isermon.R
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.SharedPref
import com.selvomex.isermon.util.loadImage
import com.selvomex.isermon.util.util

class Splash : AppCompatActivity(), OnWebResponse {

    val TAG: String = Splash::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        var posR = R.drawable.splash_light1
        // The stored value is cast to Number, so a non-numeric value would throw here; any index
        // outside 0–4 leaves posR at the splash_light1 default.
        var pos = (SharedPref.getPrefValUpdated(this, "splash_img_pos", "int") as Number).toInt()
        util._log(TAG, pos.toString() + " get")

        when (pos) {
            0 -> posR = R.drawable.splash_light1
            1 -> posR = R.drawable.splash_black1
            2 -> posR = R.drawable.splash_black2
            3 -> posR = R.drawable.splash_black3
            4 -> posR = R.drawable.splash_black4
        }
        val ivBg = findViewById<ImageView>(R.id.activity_bg)
        ivBg.loadImage(this, false, posR)

        // Rotate to the next splash background for the following launch
        pos = if (pos == 4) 0 else (pos + 1)
        util._log(TAG, pos.toString() + " set")
        SharedPref.setPrefVal(this, "splash_img_pos", pos, "int")

        val signIn = findViewById<RelativeLayout>(R.id.btnSignIn)
        signIn.setOnClickListener {
            val i = Intent(this@Splash, DecisionLoginActivity::class.java)
            startActivity(i)
            // Only the sign-in path finishes Splash, so Back from the login flow does not return
            // here, while account creation keeps Splash on the stack.
            finish()
        }
        val createAccount = findViewById<TextView>(R.id.createAccount)
        createAccount.setOnClickListener {
            val i = Intent(this@Splash, RegisterActivity::class.java)
            startActivity(i)
        }

        val model = util.getUserModel(this)
        val token = model.token
        // A blank or whitespace-only token counts as signed out, so no request is made and the
        // user must press a button.
        if (token.trim().length > 0) {
            executeQuery(CommonUtilities.Services.CHECK_TOKEN)
        }
    }


    private fun executeQuery(service: CommonUtilities.Services) {
        var connection: CallAddr? = null
        // The CHECK_TOKEN request is sent with an empty parameter map.
        val data = HashMap<String?, Any?>()
        when (service) {
            CommonUtilities.Services.CHECK_TOKEN -> {
                connection = CallAddr(this, this, data
                        , "https://api.appbackend.example/", CommonUtilities.Services.CHECK_TOKEN, false)
            }
            else -> {
                util._log(TAG, "executeQuery not handled " + service.name)
            }
        }
        // When offline, only a toast is shown and the loader never appears, so no matching
        // hideLoading is needed.
        if (NetworkStatus.isOnline(this)) {
            if (connection != null) {
                connection.execute()
                util.showLoading(this)
            }
        } else {
            util.showToast(this, getString(R.string.no_internet))
        }
    }

    override fun onWebResponse(service: CommonUtilities.Services, response: String) {
        // The loader is hidden before any branch so that error, parse-failure and unhandled paths
        // do not leave it spinning.
        util.hideLoading(this)
        when (service) {
            CommonUtilities.Services.CHECK_TOKEN -> if (util.checkSuccess(response)) {
                try {
                    val model = ResponseHandler.parseLoginModel(response)
                    util.saveUserModel(this, model)
                    // A success reply with an empty token opens nothing, and the user stays on the
                    // splash.
                    if (model.token.length > 0) {
                        // A non-blank bible_id means setup is done; book and chapter are each
                        // stored only when their own ids are non-blank.
                        if (model.bible_id.trim().length > 0) {
                            var bibleModel = util.getSelectedBible(this)
                            bibleModel.id = model.bible_id
                            bibleModel.displayName = model.bible_display_name
                            util.saveSelectedBible(this, bibleModel)

                            if (model.book_id.trim().length > 0) {
                                var bookModel = util.getSelectedBook(this)
                                bookModel.id = model.book_id
                                bookModel.name = model.book_name
                                util.saveSelectedBook(this, bookModel)
                            }
                            if (model.chapter_id.trim().length > 0) {
                                var chapterModel = util.getSelectedChapter(this)
                                chapterModel.id = model.chapter_id
                                chapterModel.bookId = model.book_id
                                chapterModel.bibleId = model.bible_id
                                util.saveSelectedChapter(this, chapterModel)
                            }
                            val i = Intent(this, TabBarActivity::class.java)
                            // CLEAR_TASK with NEW_TASK removes Splash and every other activity in
                            // the task, so Back from the tabs exits the app.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(i)
                            // The return skips the QuickSettings fallback below.
                            return
                        }
                        // A valid token with no bible chosen sends the user to QuickSettings,
                        // leaving Splash on the stack.
                        var i = Intent(this, QuickSettings::class.java)
                        startActivity(i)
                    }
                } catch (e: Exception) {
                    // Any parse or save error is only logged, and the user remains on the splash.
                    util._log(TAG, Log.getStackTraceString(e))
                }
            } else {
                // A reply that fails checkSuccess but passes checkSuccessZero sends the user to
                // log in again; any other reply shows the server message.
                if (util.checkSuccessZero(response)) {
                    val i = Intent(this, LoginActivity::class.java)
                    startActivity(i)
                } else {
                    util.showMessageDialog(this, util.getMessage(response))
                }
            }
            else -> {
                util._log(TAG, "onWebResponse not handled " + service.name)
            }
        }
    }

}
