/*
 * Lets a user ask the server for a password reset by email. A click on the send button checks the
 * address, then executeQuery builds the request and starts a CallAddr call with a loading
 * indicator showing. The reply comes back through onWebResponse, which hides the indicator and
 * shows the server's message in a dialog. The back icon and a dismissed success dialog both close
 * the screen.
 */
package com.selvomex.isermon.classes

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.selvomex.isermon.R
import com.selvomex.isermon.fragment.CommonMessageDialogFragment
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.isValidEmail
import com.selvomex.isermon.util.showSnack
import com.selvomex.isermon.util.util

import kotlinx.android.synthetic.main.forgot_password.*

class ForgotPassword : AppCompatActivity(), OnWebResponse {

    // Log tag taken from the runtime class's simple name, so a subclass would log under its own
    // name.
    val TAG: String = this::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forgot_password)

        sendEmailBtn.setOnClickListener {

            // The raw text is validated here, but executeQuery sends the trimmed value.
            if (emailET.text.toString().isValidEmail() == false) {
                parentLayout.showSnack("Please enter valid email")
            }
            else {
                executeQuery(CommonUtilities.Services.FORGOT_PASSWORD)
            }

        }

        ic_back.setOnClickListener({
            finish()
        })

    }


    // Only FORGOT_PASSWORD builds a request. For any other service callAddr stays null, so when
    // online nothing is sent and no loading indicator appears, while offline the no-internet toast
    // still shows.
    private fun executeQuery(service: CommonUtilities.Services) {

        var callAddr: CallAddr? = null

        val sMap = HashMap<String, String>()

        when (service) {


            CommonUtilities.Services.FORGOT_PASSWORD -> {

                sMap.put("email", emailET.text.toString().trim())

                callAddr = CallAddr(this, this, sMap, "https://api.host.example/", service, false)

            }


            else -> {

                util._log(TAG, "executeQuery not handled ${service.endpoint}")

            }
        }


        if (NetworkStatus.isOnline(this)) {

            callAddr?.let { addr ->

                addr.execute()

                // The indicator is shown only once a request has been started, and onWebResponse
                // hides it, so these two calls must stay paired.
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


            CommonUtilities.Services.FORGOT_PASSWORD -> {

                if (util.checkSuccess(response)) {


                    // On success either dialog button dismisses the dialog and closes this screen,
                    // returning the user to the screen that opened it, such as the login screen.
                    util.showMessageDialog(this, util.getMessage(response), listener = object: CommonMessageDialogFragment.CommonDialogClickListener {

                        override fun positiveButtonClicked(v: View, dialogFragment: CommonMessageDialogFragment, extras: Bundle?) {

                            dialogFragment.dismiss()

                            finish()

                        }

                        override fun negativeButtonClicked(v: View, dialogFragment: CommonMessageDialogFragment, extras: Bundle?) {

                            dialogFragment.dismiss()

                            finish()

                        }

                    })

                } else {

                    // A refusal, such as an unknown email, shows the server's message and keeps
                    // this screen open for another try.
                    util.showMessageDialog(this, util.getMessage(response))

                }

            }

        }


    }






}
