/*
 * Shows the app's settings screen and sends each tap to the matching action. After the view is
 * created, it fills in the selected bible name, the dark mode switch and the version label. Every
 * tappable row uses this fragment as its click listener, so onClick picks the action. A row either
 * opens another fragment through TabBarActivity, starts QuickSettings, rates the app or begins
 * sign-out. Sign-out goes from a confirmation dialog to executeQuery, which runs a CallAddr
 * request with this fragment as its callback. onWebResponse then clears the stored session and
 * restarts at Splash.
 */
package com.selvomex.isermon.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import com.selvomex.isermon.R
import com.selvomex.isermon.classes.QuickSettings
import com.selvomex.isermon.classes.Splash
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.models.BibleModel
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.SharedPref
import com.selvomex.isermon.util.getUtil

class SettingsFragment : Fragment(), OnWebResponse, View.OnClickListener {
    /**
     * Set in onAttach, which runs before onViewCreated, onClick and onWebResponse read it; as a
     * lateinit property, reading it before attach throws.
     */
    private lateinit var mContext: Context
    val TAG: String = this::class.java.simpleName
    /**
     * Filled in onViewCreated from the stored selected bible; the bible name label uses the user
     * model instead.
     */
    lateinit var bibleModel: BibleModel
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bibleModel = getUtil().getSelectedBible(mContext)

        requireView().findViewById<TextView>(R.id.bibleName).text =
            getUtil().getUserModel(mContext).bible_display_name

        requireView().findViewById<SwitchCompat>(R.id.darkModeSwitch).isChecked =
            getUtil().isDarkModeEnabled(mContext)
        // Each theme change adds a new SettingsFragment through TabBarActivity. Its onViewCreated
        // reads isDarkModeEnabled again, so the new instance shows the switch in the state just
        // chosen.
        requireView().findViewById<SwitchCompat>(R.id.darkModeSwitch)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    getUtil()
                        .enableDarkMode()
                    (activity as TabBarActivity)
                        .addFragment(SettingsFragment(), false)
                } else {
                    getUtil()
                        .enableLightMode()
                    (activity as TabBarActivity)
                        .addFragment(SettingsFragment(), false)
                }
            }


        // All eight views share this fragment as their listener, so onClick tells them apart by
        // comparing the clicked view with each one.
        arrayOf(
            requireView().findViewById<LinearLayout>(R.id.bibleContainer),
            requireView().findViewById<TextView>(R.id.logout),
            requireView().findViewById<TextView>(R.id.myProfile),
            requireView().findViewById<TextView>(R.id.rateApp),
            requireView().findViewById<TextView>(R.id.terms),
            requireView().findViewById<TextView>(R.id.privacyTxt),
            requireView().findViewById<TextView>(R.id.about),
            requireView().findViewById<TextView>(R.id.help)
        ).forEach {
            it.setOnClickListener(this)
        }

        // The label is "Version " followed by whatever getVersionName returns, for example
        // "Version 2.1".
        requireView().findViewById<TextView>(R.id.versionTxt).text =
            "Version " + getUtil().getVersionName(mContext)
    }

    override fun onClick(v: View?) {
        // The views are looked up again on every click and compared with ==. The first match in
        // this chain wins, and a view that matches none does nothing.
        if (v == requireView().findViewById<TextView>(R.id.logout)) {
            askForLogout()
        } else if (v == requireView().findViewById<LinearLayout>(R.id.bibleContainer)) {
            val quickSettingsIntent = Intent(mContext, QuickSettings::class.java)
            // The boolean extra tells QuickSettings that it was opened from this screen.
            quickSettingsIntent.putExtra("came_from_settings", true)
            startActivity(quickSettingsIntent)
        } else if (v == requireView().findViewById<TextView>(R.id.myProfile)) {
            (activity as TabBarActivity)
                .addFragment(ProfileFragment(), false)
        } else if (v == requireView().findViewById<TextView>(R.id.terms)) {
            (activity as TabBarActivity)
                .addFragment(TermsAndConditionsFragment(), false)
        } else if (v == requireView().findViewById<TextView>(R.id.privacyTxt)) {
            (activity as TabBarActivity)
                .addFragment(PrivacyPolicyFragment(), false)
        } else if (v == requireView().findViewById<TextView>(R.id.rateApp)) {
            getUtil().rateAppOnClick(mContext)
        } else if (v == requireView().findViewById<TextView>(R.id.about)) {
            (activity as TabBarActivity)
                .addFragment(AboutFragment(), false)
        } else if (v == requireView().findViewById<TextView>(R.id.help)) {
            (activity as TabBarActivity)
                .addFragment(HelpFragment(), false)
        }
    }

    /**
     * Only the positive button starts the LOGOUT request. The negative button just closes the
     * dialog and leaves the session as it is.
     */
    private fun askForLogout() {
        getUtil()
            .showMessageDialog(
                activity!!,
                "Are you sure you want to sign out?",
                "",
                "Yes",
                "No",
                object : CommonMessageDialogFragment.CommonDialogClickListener {

                    override fun positiveButtonClicked(
                        dialogView: View,
                        dialogFragment: CommonMessageDialogFragment,
                        data: Bundle?
                    ) {
                        dialogFragment.dismiss()
                        executeQuery(CommonUtilities.Services.LOGOUT)
                    }

                    override fun negativeButtonClicked(
                        dialogView: View,
                        dialogFragment: CommonMessageDialogFragment,
                        data: Bundle?
                    ) {
                        dialogFragment.dismiss()
                    }

                })
    }

    /**
     * Only the LOGOUT case creates a CallAddr, passing this fragment as the OnWebResponse
     * receiver, so its result comes back through onWebResponse. Services other than LOGOUT and
     * APP_SETTINGS are only logged.
     */
    private fun executeQuery(service: CommonUtilities.Services) {

        val params = HashMap<String, String>()
        var addr: CallAddr? = null
        when (service) {
            CommonUtilities.Services.LOGOUT -> {
                addr = CallAddr(
                    mContext,
                    this,
                    params,
                    "https://api.app.example/",
                    service,
                    false
                )
            }
            CommonUtilities.Services.APP_SETTINGS -> {
                params["dark_mode"] =
                    if (requireView().findViewById<SwitchCompat>(R.id.darkModeSwitch).isChecked) "on" else "off"
            }
            else -> {
                getUtil()
                    ._log(TAG, "executeQuery not handled ${service.endpoint}")
            }
        }
        // Connectivity is checked after the request is built. When offline, a no-internet toast is
        // shown and no request starts. When a request does start, the loading indicator appears,
        // and onWebResponse hides it.
        if (NetworkStatus.isOnline(mContext)) {
            if (null != addr) {
                addr.execute()
                getUtil()
                    .showLoading(mContext)
            }
        } else {
            getUtil().showToast(mContext, getString(R.string.no_internet))
        }
    }


    override fun onWebResponse(service: CommonUtilities.Services, response: String) {
        // Hides the loading indicator for every service before looking at the response.
        getUtil()
            .hideLoading(mContext)
        when (service) {
            CommonUtilities.Services.LOGOUT -> {
                if (getUtil()
                        .checkSuccess(response)
                ) {
                    SharedPref.logout(mContext)
                    val intent = Intent(mContext, Splash::class.java)
                    // CLEAR_TASK together with NEW_TASK removes the existing activities, so Splash
                    // becomes the root and Back can't return to the signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    // On failure, the message parsed from the response is shown in a dialog, and
                    // the stored session stays untouched.
                    getUtil().showMessageDialog(
                        activity!!, getUtil()
                            .getMessage(response)
                    )
                }
            }
            else -> {
            }
        }
    }
}
