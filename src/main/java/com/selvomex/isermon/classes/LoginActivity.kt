/*
 * Signs a user in with email and password and sends them on to the next screen. The sign-in button
 * runs validate, then executeQuery sends the trimmed credentials with fixed login flags through
 * CallAddr while a loading indicator shows. onWebResponse hides the indicator, parses and saves
 * the user, and restores any saved bible, book and chapter choice before opening the tab bar. When
 * no bible is stored it opens quick settings instead. The forgot-password link opens
 * ForgotPassword, and the back icon closes this screen.
 */
package com.selvomex.isermon.classes

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.selvomex.isermon.R
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.isValidEmail
import com.selvomex.isermon.util.showSnack
import com.selvomex.isermon.util.util

import kotlinx.android.synthetic.main.login.*

class LoginActivity : AppCompatActivity(), OnWebResponse {

    val TAG: String = this::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login)

        ic_back.setOnClickListener({
            finish()
        })


        signInBtn.setOnClickListener {

            if (validate()) {
                executeQuery(CommonUtilities.Services.REGISTER_LOGIN)
            }

        }


        forgotPassword.setOnClickListener {
            startActivity(Intent(this, ForgotPassword::class.java))
        }



    }


    // Checks the fields in order and reports only the first problem: with a bad email and an empty
    // password, the snack says only "Please enter valid email". Both fields are trimmed first, so
    // a password of only spaces counts as empty. Returns true only when no message was set.
    private fun validate(): Boolean {

        var msg = ""

        if (emailET.text.trim().toString().isValidEmail() == false) {
            msg = "Please enter valid email"
        }
        else if (passwordET.text.trim().isEmpty()) {
            msg = "Please enter password"
        }

        if (msg.isNotEmpty()) {
            parentLayout.showSnack(msg)
        }

        return msg.isEmpty()

    }


    // Only REGISTER_LOGIN builds a request. Any other service leaves callAddr null, so nothing is
    // sent while online.
    private fun executeQuery(service: CommonUtilities.Services) {

        var callAddr: CallAddr? = null

        val sMap = HashMap<String, String>()

        when (service) {


            CommonUtilities.Services.REGISTER_LOGIN -> {

                sMap.put("email", emailET.text.trim().toString())
                sMap.put("pass", passwordET.text.trim().toString())
                sMap.put("is_login", "1")
                sMap.put("type", "DIRECT")

                callAddr = CallAddr(this, this, sMap, "https://api.host.example/", service, false)
            }

            else -> {

                util._log(TAG, "executeQuery not handled ${service.endpoint}")

            }
        }


        if (NetworkStatus.isOnline(this)) {

            callAddr?.let { addr ->

                addr.execute()

                util.showLoading(this)

            }
        }
        else {
            util.showToast(this, getString(R.string.no_internet))
        }
    }




    override fun onWebResponse(service: CommonUtilities.Services, response: String) {

        util.hideLoading(this)

        when (service) {



            CommonUtilities.Services.REGISTER_LOGIN -> {

                if (util.checkSuccess(response)) {

                    try {

                        // Parsing and saving sit inside the try, so a malformed reply is caught
                        // below and only logged, leaving this screen open with no message.
                        val lModel = ResponseHandler.parseLoginModel(response)

                        util.saveUserModel(this, lModel)

                        // The app moves to another screen only when the reply carries a token.
                        // With an empty token the user model is still saved, but the screen stays
                        // as it is.
                        if (lModel.token.isNotEmpty()) {

                            // A stored bible means setup is done; otherwise go through quick settings first
                            if (lModel.bible_id.trim().isNotEmpty()) {

                                // Each selection is read back from storage, changed and saved
                                // again, so fields not set here keep their stored values.
                                val bibleModel = util.getSelectedBible(this)
                                bibleModel.id = lModel.bible_id
                                bibleModel.displayName = lModel.bible_display_name
                                util.saveSelectedBible(this, bibleModel)


                                if (lModel.book_id.trim().isNotEmpty()) {

                                    val bookModel = util.getSelectedBook(this)
                                    bookModel.id = lModel.book_id
                                    bookModel.name = lModel.book_name
                                    util.saveSelectedBook(this, bookModel)

                                }


                                if (lModel.chapter_id.trim().isNotEmpty()) {

                                    val chapterModel = util.getSelectedChapter(this)
                                    chapterModel.id = lModel.chapter_id
                                    // The chapter takes its book and bible ids straight from the
                                    // reply, so an empty book_id is saved with it even when the
                                    // book block above was skipped.
                                    chapterModel.bookId = lModel.book_id
                                    chapterModel.bibleId = lModel.bible_id
                                    util.saveSelectedChapter(this, chapterModel)

                                }



                                val intent = Intent(this, TabBarActivity::class.java)
                                // Clearing the task removes this login screen and anything under
                                // it, so Back from the tab bar does not return here. QuickSettings
                                // below is started without these flags, which leaves login on the
                                // stack.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                            }
                            else {
                                startActivity(Intent(this, QuickSettings::class.java))
                            }


                        }

                    } catch (e: Exception) {
                        util._log(TAG, Log.getStackTraceString(e))
                    }

                }
                else {

                    util.showMessageDialog(this, util.getMessage(response))

                }


            }



            else -> util._log(TAG, "onWebResponse not handled ${service.endpoint}")

        }


    }




}
