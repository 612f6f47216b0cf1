/*
 * Runs a sign-up screen that collects name, email, password, gender and date of birth, checks
 * them, and sends them as a registration request. The chosen birth date lives in mCalendar, with
 * day, month and year seeding the picker, and both the displayed date and the date sent to the
 * server are formatted from that one calendar. The create button calls validate and then
 * executeQuery, which builds the field map and a CallAddr. The reply returns through
 * onWebResponse, which saves the parsed user model and opens QuickSettings when it carries a
 * token, or otherwise shows the server's message.
 */
package com.selvomex.isermon.classes

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.selvomex.isermon.R
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil
import com.selvomex.isermon.util.isValidEmail
import com.selvomex.isermon.util.showSnack

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.create_account.*

class RegisterActivity : AppCompatActivity(), OnWebResponse {
    val TAG = javaClass.simpleName
    // Starts at the current moment and holds the chosen birth date; setupDate and getDOBForAPI
    // both read it.
    private val mCalendar = Calendar.getInstance()
    // Together with month and year, this is the picker's initial selection; month is zero-based,
    // as in Calendar.MONTH.
    private var day = 0
    private var month = 0
    private var year = 0
    // Holds the one-letter code "M" or "F" sent as the gender field and stays empty until the
    // dialog is used; validate checks genderET's text, not this value.
    var genderValue = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.create_account)

        // Seeding from the calendar makes the first opening of the picker show today's date.
        day = mCalendar.get(Calendar.DAY_OF_MONTH)
        month = mCalendar.get(Calendar.MONTH)
        year = mCalendar.get(Calendar.YEAR)

        ic_back.setOnClickListener { finish() }
        createAccountBtn.setOnClickListener {
            if (validate())
                executeQuery(CommonUtilities.Services.REGISTER_LOGIN)
        }

        dobET.setOnClickListener {
            openDatePicker()
        }

        genderET.setOnClickListener {
            showGenderDialog()
        }

        termsTxt.setOnClickListener {
            val intent = Intent(this, WebLink::class.java)
            intent.putExtra("_link", "https://app-host.example/terms-conditions")
            startActivity(intent)
        }

        privacyTxt.setOnClickListener {
            val intent = Intent(this, WebLink::class.java)
            intent.putExtra("_link", "https://app-host.example/privacy-policy")
            startActivity(intent)
        }
    }

    private fun showGenderDialog() {
        // The array order fixes the `which` indices below: 0 is Male and 1 is Female.
        val items = arrayOf("Male", "Female")
        getUtil().showListDialog(
            this, items, "Select Gender",
            DialogInterface.OnClickListener { _, which ->
                when (which) {
                    0 -> {
                        genderET.setText("Male")
                        genderValue = "M"
                    }
                    1 -> {
                        genderET.setText("Female")
                        genderValue = "F"
                    }
                }
            })
    }

    private fun openDatePicker() {
        // Listener arguments are year, zero-based month (as in Calendar.MONTH) and day of month,
        // so pickedMonth can go straight into the calendar.
        val dialog = DatePickerDialog(this, { _, pickedYear, pickedMonth, pickedDay ->
            day = pickedDay
            month = pickedMonth
            year = pickedYear

            // Only the date fields change, so the time of day kept from the calendar's creation
            // does not show in either date format.
            mCalendar.set(Calendar.DAY_OF_MONTH, day)
            mCalendar.set(Calendar.MONTH, pickedMonth)
            mCalendar.set(Calendar.YEAR, pickedYear)
            setupDate()
        }, year, month, day)

        val datePicker = dialog.datePicker
        // Future dates cannot be picked; no minimum date is set.
        datePicker.maxDate = System.currentTimeMillis()

        dialog.show()
    }

    private fun setupDate() {
        // For example, 5 March 2001 shows here as 05-03-2001, while getDOBForAPI sends 03/05/2001.
        val fmt = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val dateStr = fmt.format(mCalendar.timeInMillis)
        dobET.setText(dateStr)
        getUtil()._log(TAG, "Age calculated $dateStr")
    }

    // If no date was picked this would return today's date, but validate blocks an empty dobET
    // before any request is built.
    private fun getDOBForAPI(): String {
        val fmt = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        return fmt.format(mCalendar.timeInMillis)
    }

    private fun validate(): Boolean {
        // The first failing check wins and only its message is shown; for example, an empty name
        // with a bad email reports only the name.
        val err = when {
            nameET.text.toString().trim().isEmpty() -> "Please enter your name"
            // The same message covers both an empty address and one that fails the format check.
            !emailET.text.toString().trim().isValidEmail() -> "Please enter your email"
            passwordET.text.toString().trim().isEmpty() -> "Please enter password"
            // The length is counted after trimming, so "  abc  " counts as 3 characters and is
            // rejected.
            passwordET.text.toString().trim().length < 6 -> "Password should be a minimum of 6 characters"
            genderET.text.toString().trim().isEmpty() -> "Please select gender"
            dobET.text.toString().trim().isEmpty() -> "Please select Date of Birth"
            else -> ""
        }
        if (err.isNotEmpty()) {
            parentLayout.showSnack(err)
        }
        // An empty message means every check passed.
        return err.isEmpty()
    }

    private fun executeQuery(query: CommonUtilities.Services) {
        val fields = HashMap<String, String>()
        // For any service other than REGISTER_LOGIN the call stays null, and nothing is sent.
        var call: CallAddr? = null
        when (query) {
            CommonUtilities.Services.REGISTER_LOGIN -> {
                fields["pass"] = passwordET.text.toString().trim()
                fields["is_login"] = "0"
                fields["dob"] = getDOBForAPI()
                fields["name"] = nameET.text.toString().trim()
                fields["gender"] = genderValue
                fields["email"] = emailET.text.toString().trim()
                fields["type"] = "DIRECT"

                call = CallAddr(this, this, fields, "https://api.app-host.example/", query, false)
            }
            else -> {
                getUtil()._log(TAG, "executeQuery not handled ${query.endpoint}")
            }
        }

        // The connection is checked only after the call is built; when offline, a toast is shown
        // and the request is dropped.
        if (NetworkStatus.isOnline(this@RegisterActivity)) {
            if (call != null) {
                call.execute()
                // The loading indicator shown here is hidden at the start of onWebResponse.
                getUtil().showLoading(this@RegisterActivity)
            }
        } else
            getUtil().showToast(this@RegisterActivity, getString(R.string.no_internet))
    }

    override fun onWebResponse(service: CommonUtilities.Services, response: String) {
        // The indicator is hidden before the service is checked, whatever the reply.
        getUtil().hideLoading(this@RegisterActivity)
        when (service) {
            CommonUtilities.Services.REGISTER_LOGIN -> {
                if (getUtil().checkSuccess(response)) {
                    try {
                        var model = ResponseHandler.parseLoginModel(response)
                        getUtil().saveUserModel(this@RegisterActivity, model)

                        // The model is saved before this check, so a reply with an empty token is
                        // still stored while the user stays on this screen and sees the message.
                        if (model.token.isNotEmpty())
                            startActivity(
                                Intent(
                                    this@RegisterActivity,
                                    QuickSettings::class.java
                                )
                            )
                        else
                            getUtil().showMessageDialog(this@RegisterActivity, getUtil().getMessage(response))
                    } catch (e: Exception) {
                        // A failure is logged and the server's message shown; the user stays on
                        // this screen.
                        getUtil()._log(
                            TAG,
                            android.util.Log.getStackTraceString(e)
                        )
                        getUtil().showMessageDialog(this@RegisterActivity, getUtil().getMessage(response))
                    }
                } else {
                    getUtil()
                        .showMessageDialog(
                            this@RegisterActivity,
                            getUtil().getMessage(response)
                        )
                }
            }
        }
    }
}
