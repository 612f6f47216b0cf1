/*
 * Shows and edits the signed-in user's profile. When the view is created, it fills the fields from
 * the stored user model, then asks the server for the profile and fills them again from the
 * answer. Gender and date of birth are chosen through a list dialog and a date picker, which write
 * genderValue and mCalendar. The update button validates the fields and sends them. Both requests
 * answer through onWebResponse, which on a successful update also saves the new values into the
 * stored model.
 */
package com.selvomex.isermon.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.selvomex.isermon.R
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.LoginModel
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil
import com.selvomex.isermon.util.showSnack

import kotlinx.android.synthetic.main.profile_fragment.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class ProfileFragment : Fragment(), OnWebResponse {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Set in onAttach, which runs before onViewCreated and every handler that uses it.
     */
    private lateinit var mContext: Context
    lateinit var model: LoginModel
    val TAG = ProfileFragment::class.java.simpleName
    /**
     * The one holder of the chosen birth date: setupDate shows it and getDOBForAPI sends it, so
     * the shown and sent dates always agree.
     */
    private val mCalendar: Calendar = Calendar.getInstance()
    /**
     * These mirror mCalendar and seed the date picker; month is zero-based as in Calendar.MONTH,
     * so March is 2.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    /**
     * The gender code sent to the server: "M", "F" or empty.
     */
    private var genderValue = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        day = mCalendar.get(Calendar.DATE)
        month = mCalendar.get(Calendar.MONTH)
        year = mCalendar.get(Calendar.YEAR)
        // The stored model is shown at once, so the fields are not empty while GET_PROFILE is in
        // flight.
        model = getUtil().getUserModel(mContext)
        setupData()
        executeQuery(CommonUtilities.Services.GET_PROFILE)
        genderET.setOnClickListener { showGenderDialog() }
        dobET.setOnClickListener { openDatePicker() }
        updateBtn.setOnClickListener {
            if (validate()) {
                executeQuery(CommonUtilities.Services.SET_PROFILE)
            }
        }


    }



    /**
     * Maps the trimmed gender code "M" or "F" to its word, so any other code leaves the field
     * empty and validate then asks for a gender.
     */
    private fun setupData() {
        nameET.setText(model.name)
        emailET.setText(model.email)
        genderET.setText(
            when {
                model.gender.trim() == "F" -> "Female"
                model.gender.trim() == "M" -> "Male"
                else -> ""
            }
        )
        // keep the value sent on update in step with the gender shown
        genderValue = model.gender.trim().let { if (it == "F" || it == "M") it else "" }
        // For example, "03/15/1990" sets mCalendar to 15 March 1990, month becomes 2, and
        // setupDate shows "15-03-1990".
        val mDate = getUtil().getDateObject(model.dob, "MM/dd/yyyy")
        mCalendar.timeInMillis = mDate.time
        day = mCalendar.get(Calendar.DATE)
        month = mCalendar.get(Calendar.MONTH)
        year = mCalendar.get(Calendar.YEAR)
        setupDate()
    }

    /**
     * Checks name, then gender, then date, and reports only the first empty one in a snackbar;
     * returns true only when none is empty.
     */
    private fun validate(): Boolean {
        var strmessage = ""
        val name = nameET.text.toString()

        if (name.trim().isEmpty())
            strmessage = "Please enter your name"
        else if (genderET.text.toString().trim().isEmpty())
            strmessage = "Please select gender"
        else if (dobET.text.toString().trim().isEmpty())
            strmessage = "Please select Date of Birth"
        if (strmessage.isNotEmpty())
            parentLayout.showSnack(strmessage)
        return strmessage.isEmpty()
    }

    private fun showGenderDialog() {
        val mData = arrayOf("Male", "Female")
        // which is the index into mData, so 0 is Male and 1 is Female; the label and the code are
        // set together so they stay in step.
        getUtil().showListDialog(mContext, mData, "Select Gender") { dialog, which ->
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
        }

    }

    private fun openDatePicker() {
        // The callback's parameters shadow the fields, so the fields are reached through this.
        val dpd = DatePickerDialog(
            mContext, { _, year, month, dayOfMonth ->
                this.day = dayOfMonth
                this.month = month
                this.year = year
                // Only the date fields are set, so the time of day already in mCalendar is kept.
                mCalendar.set(Calendar.DATE, day)
                mCalendar.set(Calendar.MONTH, month)
                mCalendar.set(Calendar.YEAR, year)
                setupDate()
            }, year, month, day
        )
        val dp = dpd.datePicker
        // A date of birth cannot be in the future.
        dp.maxDate = System.currentTimeMillis()


        dpd.show()

    }

    private fun setupDate() {
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val dateStr = simpleDateFormat.format(mCalendar.timeInMillis)
        dobET.setText(dateStr)
        getUtil()._log(TAG, "Age calculated $dateStr")
    }

    /**
     * Uses the same MM/dd/yyyy pattern that setupData parses, so a saved date reads back
     * unchanged.
     */
    private fun getDOBForAPI(): String {
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        return simpleDateFormat.format(mCalendar.timeInMillis)

    }

    private fun executeQuery(service: CommonUtilities.Services) {
        // GET_PROFILE sends this map empty; SET_PROFILE fills it from the fields.
        val param = HashMap<String, String>()
        var callAddr: CallAddr? = null
        when (service) {
            CommonUtilities.Services.GET_PROFILE -> {
                callAddr = CallAddr(
                    mContext,
                    this,
                    param,
                    "https://api.app-backend.example/",
                    service,
                    false
                )
            }
            CommonUtilities.Services.SET_PROFILE -> {
                param["dob"] = getDOBForAPI()
                param["name"] = nameET.text.toString().trim()
                param["gender"] = genderValue
                param["email"] = emailET.text.toString().trim()
                callAddr = CallAddr(
                    mContext,
                    this,
                    param,
                    "https://api.app-backend.example/",
                    service,
                    false
                )
            }
            else -> getUtil()._log(TAG, "executeQuery not handled ${service.name}")
        }
        // When offline, only a toast is shown: no request is made and no loading indicator
        // appears.
        if (NetworkStatus.isOnline(mContext)) {
            if (callAddr != null) {
                callAddr.execute()
                // The indicator shown here is hidden at the top of onWebResponse.
                getUtil().showLoading(mContext)
            }
        } else {
            getUtil().showToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun onWebResponse(service: CommonUtilities.Services, response: String) {
        // Hidden before the isAdded check, so the indicator is dismissed even when the fragment
        // has gone.
        getUtil().hideLoading(mContext)
        // An answer that arrives after the screen was left has no view or activity to show in.
        if (!isAdded) return
        when (service) {
            CommonUtilities.Services.GET_PROFILE -> {
                if (getUtil().checkSuccess(response)) {
                    // The server's profile replaces the stored one shown at start and refills
                    // every field.
                    model = ResponseHandler.parseLoginModel(response)
                    setupData()
                } else {
                    getUtil()
                        .showMessageDialog(activity!!, getUtil().getMessage(response))
                }
            }
            CommonUtilities.Services.SET_PROFILE -> {

                if (getUtil().checkSuccess(response)) {
                    try {

                        // A fresh copy from storage, shadowing the field; values are read from the
                        // fields as they are when the answer arrives.
                        val model = getUtil().getUserModel(mContext)
                        model.name = nameET.text.toString().trim()
                        model.email = emailET.text.toString().trim()
                        model.gender = genderValue
                        model.dob = getDOBForAPI()

                        getUtil().saveUserModel(mContext, model)

                        getUtil()
                            .showMessageDialog(
                                activity!!,
                                getUtil().getMessage(response)
                            )
                    } catch (ex: Exception) {
                        // A failure while saving is only logged, and no dialog is shown.
                        getUtil()._log(TAG, Log.getStackTraceString(ex))
                    }
                } else {
                    getUtil()
                        .showMessageDialog(activity!!, getUtil().getMessage(response))
                }
            }
        }
    }
}
