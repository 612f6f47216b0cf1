/*
 * Collects app-wide helpers in one singleton, reached through CommonUtilities.instance, which a
 * private holder object builds lazily on first use because the constructor is private. The methods
 * are mostly independent of each other. UI helpers cover toasts, snackbars, dialogs, the keyboard,
 * animations and HTML links. Response checks read the "success", "msg" and "message" fields of
 * JSON strings. Persistence helpers turn models into JSON with Gson and store them through
 * SharedPref under fixed keys, giving back default models when the stored string is empty. The
 * only shared mutable state is the companion's toast and loadingDialog, so showToast cancels the
 * previous toast and showLoading calls hideLoading first.
 */
package com.selvomex.isermon.util

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.location.Geocoder
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.android.material.circularreveal.CircularRevealCompat
import com.google.android.material.circularreveal.CircularRevealWidget
import com.google.android.material.circularreveal.CircularRevealWidget.CircularRevealScrimColorProperty.CIRCULAR_REVEAL_SCRIM_COLOR
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvomex.isermon.R
import com.selvomex.isermon.classes.WebLink
import com.selvomex.isermon.customviews.TouchImageView
import com.selvomex.isermon.fragment.CommonMessageDialogFragment
import com.selvomex.isermon.interfaces.Constants
import com.selvomex.isermon.models.BibleModel
import com.selvomex.isermon.models.BookModel
import com.selvomex.isermon.models.ChapterModel
import com.selvomex.isermon.models.LoginModel
import com.selvomex.isermon.models.VerseModel
import com.wang.avi.AVLoadingIndicatorView

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlin.math.sqrt

import org.json.JSONException
import org.json.JSONObject

class CommonUtilities private constructor() {
    /**
     * Each constant carries the path segment stored in endpoint for one server call. The first
     * seven constants hold an empty segment, so a caller that appends endpoint to a base address
     * gets the base address unchanged for them.
     */
    enum class Services(val endpoint: String) {
        SEARCH_YOUTUBE(""),
        YOUTUBE_VIDEO_DETAILS(""),
        GET_BOOKS(""),
        GET_CHAPTERS(""),
        GET_VERSES(""),
        GET_SPECIFIC_VERSE(""),
        BIBLE_SEARCH(""),

        REGISTER_LOGIN("register"),
        FORGOT_PASSWORD("forgotpassword"),
        AUTO_SUGGEST("autosuggest"),
        FAVOURITE_VIDEO("favourite"),
        FAVOURITE_VIDEO_LIST("favourite_list"),
        FAVOURITE_DELETE("favourite_delete"),
        LOGOUT("logout"),
        APP_SETTINGS("settings"),
        GET_SETTINGS("getsettings"),
        CHECK_TOKEN("checktoken"),
        SEARCH("search"),
        GET_PROFILE("getprofile"),
        SET_PROFILE("setprofile"),
        GET_BOOK_ISERMON("books"),
        GET_CHAPTERS_ISERMON("chapters"),
        GET_VERSES_ISERMON("verses"),
        BIBLE_SEARCH_ISERMON("bibleSearch")
    }

    companion object {

        /**
         * A lazy delegate touches Util only on the first read of instance, so the single
         * CommonUtilities object is created then, and every later read returns that same object.
         */
        private val instanceDelegate = lazy { Util.INSTANCE }

        val TAG: String = CommonUtilities::class.java.simpleName
        /**
         * toast and loadingDialog are shared by all callers, so only one toast and one loading
         * dialog are tracked at a time.
         */
        var toast: Toast? = null
        var loadingDialog: Dialog? = null

        val instance: CommonUtilities by instanceDelegate

    }

    /**
     * Each constant selects the matching android.util.Log method in _log, so W maps to Log.w.
     */
    enum class logs { e, W, i, d, wtf, v }

    /**
     * Logcat truncates long entries, so the text is logged in slices of at most 4000 characters.
     * For example, 9000 characters give iterationNumber 2 and three entries: 0 to 4000, 4000 to
     * 8000 and 8000 to 9000. The default level is error.
     */
    fun _log(tag: String, data: String, type: logs = logs.e) {
        val LOGCAT_MAX_SIZE = 4000

        val iterationNumber = data.length / LOGCAT_MAX_SIZE
        for (i in 0..iterationNumber) {
            val start = LOGCAT_MAX_SIZE * i
            var end = LOGCAT_MAX_SIZE * (i + 1)
            // Clamping end keeps substring from running past the last character on the final
            // slice.
            end = if (end > data.length) data.length else end//can only go to maximum data.length()
            val newData = data.substring(start, end)
            when (type) {
                CommonUtilities.logs.e -> Log.e(tag, newData)
                CommonUtilities.logs.W -> Log.w(tag, newData)
                CommonUtilities.logs.wtf -> Log.wtf(tag, newData)
                CommonUtilities.logs.i -> Log.i(tag, newData)
                CommonUtilities.logs.d -> Log.d(tag, newData)
                CommonUtilities.logs.v -> Log.v(tag, newData)
            }
        }

    }

    fun showToast(
        context: Context,
        msg: String,
        shortLength: Boolean = false,
        gravity: Int = Gravity.CENTER
    ) {
        // Cancelling the previous toast before making a new one keeps rapid calls from queuing a
        // backlog of messages.
        toast?.cancel()
        toast = Toast.makeText(context, msg, if (shortLength) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)

        toast?.setGravity(gravity, 0, 0)
        // Bottom gravity alone would place the toast at the default bottom position, so it is
        // raised 30 pixels instead; every other gravity uses no offset.
        if (Gravity.BOTTOM == gravity) {
            toast?.setGravity(gravity, 0, 30)
        }
        toast?.show()

    }

    fun showSnackBar(root: View?, message: String, clickListener: View.OnClickListener, clickText: String) {
        if (root != null && root.context != null) {
            // LENGTH_INDEFINITE keeps this snackbar up until its action is used or it is dismissed
            // in some other way, so the action text is tinted red to stand out.
            val snackbar = Snackbar.make(root, message, Snackbar.LENGTH_INDEFINITE).setAction(clickText, clickListener)
            snackbar.setActionTextColor(Color.RED).show()
        }
    }

    fun showSnackBar(root: View?, message: String, shortLength: Boolean) {
        // Nothing is shown when the root or its context is missing, so a caller may pass a view
        // that has already been detached.
        if (root != null && root.context != null) {
            Snackbar.make(root, message, if (shortLength) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG).show()
        }
    }

    // Hides the soft keyboard
    fun hideKeyboard(activity: Activity) {
        // An activity that is finishing is skipped. A missing focused view is also skipped,
        // because there is then no window token to hide the keyboard from.
        if (activity.isFinishing) return
        try {
            val focusedView = activity.currentFocus
            if (focusedView != null) {
                val inputManager = activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(focusedView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            _log(CommonUtilities.TAG, Log.getStackTraceString(e))
        }

    }

    fun showLoading(context: Context, vararg transparent: Boolean) {
        // Only one loading dialog is held, in the companion field loadingDialog, so any earlier one
        // is dismissed before it is replaced.
        hideLoading(context)
        loadingDialog = Dialog(context)
        loadingDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Only a single true argument selects the transparent background. No arguments, false, or
        // more than one argument fall back to the tinted loading colour.
        val isTransparent = transparent.size == 1 && transparent[0]
        loadingDialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                when {
                    isTransparent -> Color.TRANSPARENT
                    else -> ContextCompat.getColor(context, R.color.colorRedTransparentLoading)
                }
            )
        )
        // Touching outside dismisses the dialog directly, which leaves loadingDialog pointing at a
        // dialog that is no longer shown until the next showLoading or hideLoading call.
        loadingDialog?.setCanceledOnTouchOutside(true)
        loadingDialog?.setOnDismissListener {
        }
        val inflate = LayoutInflater.from(context).inflate(R.layout.custom_loading_layout, null, false)
        val mLoadingAviIndicatorView = inflate.findViewById<AVLoadingIndicatorView>(R.id.avi_loading)
        loadingDialog?.addContentView(inflate, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        loadingDialog?.window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        //stop work only for activity
        val activity = (context as FragmentActivity)
        if (!activity.isFinishing) {
            loadingDialog?.show()
            mLoadingAviIndicatorView.show()
        }
    }

    fun hideLoading(context: Context?) {
        try {
            loadingDialog?.let {
                // A null context leaves the dialog and the loadingDialog field as they are.
                context ?: return
                // A dialog that exists but is not showing is kept in the field. It is replaced
                // only by the next showLoading call. Any exception raised while hiding is
                // swallowed.
                if (it.isShowing) {
                    // The indicator is looked up again through the window's decor view, because
                    // the view found in showLoading is a local there and is not kept.
                    it.window?.decorView?.findViewById<AVLoadingIndicatorView>(R.id.avi_loading)?.hide()
                    it.dismiss()
                    loadingDialog = null
                }
            }
        } catch (e: Exception) {
        }
    }

    // Creating alert dialog
    fun showAlertMessage(
        context: Context,
        msg: String,
        positiveText: String = "OK",
        negativeText: String = "",
        posListener: DialogInterface.OnClickListener? = null,
        negListener: DialogInterface.OnClickListener? = null
    ) {
        // The dialog cannot be cancelled by back or by touching outside, so each button must
        // dismiss it. With no listener given, a button simply dismisses. The negative button is
        // added only when negativeText is not empty.
        val localBuilder = AlertDialog.Builder(context)

        localBuilder.setMessage(msg)
        localBuilder.setCancelable(false)
        posListener?.let {
            localBuilder.setPositiveButton(positiveText, posListener)
        } ?: localBuilder.setPositiveButton(positiveText) { dialogInterface, i -> dialogInterface.dismiss() }

        if (negativeText.isNotEmpty()) {
            negListener?.let {
                localBuilder.setNegativeButton(negativeText, negListener)
            } ?: localBuilder
                .setNegativeButton(negativeText) { dialogInterface, i -> dialogInterface.dismiss() }
        }
        val localAlertDialog = localBuilder.create()
        localAlertDialog.show()
    }

    // Creating alert dialog
    fun showMessageDialog(
        act: FragmentActivity,
        message: String,
        subMessage: String = "",
        posBtnText: String = "OK",
        negBtnText: String = "",
        listener: CommonMessageDialogFragment.CommonDialogClickListener? = null
    ): CommonMessageDialogFragment {
        // The texts travel to the fragment as arguments under fixed keys, which the fragment must
        // read back with the same names. The listener is set on the fragment directly. The
        // fragment's class name is used as its transaction tag, and the fragment is returned so
        // the caller can dismiss it later.
        val newFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("_dialog_message", message)
        bundle.putString("_dialog_submessage", subMessage)
        bundle.putString("_dialog_pos_txt", posBtnText)
        bundle.putString("_dialog_neg_txt", negBtnText)
        newFragment.arguments = bundle
        newFragment.mListener = listener
        newFragment.show(act.supportFragmentManager, newFragment.javaClass.simpleName)

        return newFragment
    }

    // Creating alert dialog
    /*for ios like list dialog*/
    fun showListDialog(
        context: Context,
        arr: Array<String>,
        title: String = "",
        listener: DialogInterface.OnClickListener
    ) {

        // An empty title is still set. The listener receives the index of the tapped entry in arr.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setItems(arr, listener)

        val localAlertDialog = builder.create()
        localAlertDialog.show()
    }

    /**
     * Returns true only when the key exists and its integer value is exactly 1. Malformed JSON, or
     * a "success" value that cannot be read as an int, ends in the catch and gives false.
     */
    fun checkSuccess(response: String): Boolean {
        try {
            val json = JSONObject(response)
            if (json.has("success") && json.getInt("success") == 1)
                return true
        } catch (e: JSONException) {
            _log(CommonUtilities.TAG, Log.getStackTraceString(e))
            return false
        }
        return false
    }

    /**
     * This mirrors checkSuccess but matches 0. A missing key or unparsable JSON gives false here
     * too, so a false result from both checks means the response carried no usable flag.
     */
    fun checkSuccessZero(response: String): Boolean {
        try {
            val json = JSONObject(response)
            if (json.has("success") && json.getInt("success") == 0)
                return true
        } catch (e: JSONException) {
            _log(CommonUtilities.TAG, Log.getStackTraceString(e))
            return false
        }
        return false
    }

    fun getMessage(response: String): String {
        try {
            val json = JSONObject(response)
            // "msg" wins when both keys are present. The fixed high-traffic text is returned both
            // when neither key exists and when the response is not valid JSON.
            return when {
                json.has("msg") -> json.getString("msg")
                json.has("message") -> json.getString("message")
                else -> "Sorry, we are currently experiencing high traffic on our servers. Please try again after some time."
            }

        } catch (e: JSONException) {
            _log(CommonUtilities.TAG, Log.getStackTraceString(e))
            return "Sorry, we are currently experiencing high traffic on our servers. Please try again after some time."
        }

    }

    private fun checkPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Collects only the permissions not yet granted. The order of the input array is kept.
     */
    private fun getNeededGrantPermissionsList(context: Context, permissions: Array<String>): List<String> {
        val requestPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (!checkPermission(context, permission)) {
                requestPermissions.add(permission)
            }
        }
        return requestPermissions
    }

    fun checkGrantResults(context: Context, permissions: Array<String>): Boolean {
        val requestPermissions = getNeededGrantPermissionsList(context, permissions)
        // True when nothing is missing, which includes an empty permissions array.
        return requestPermissions.size <= 0
    }

    fun fromHtml(html: String): Spanned {

        // From API 24 on, fromHtml needs a mode flag; FROM_HTML_MODE_LEGACY keeps the older
        // one-argument parsing behaviour.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }

    }

    /**
     * The range and flags are read before anything changes, because once a span is removed its
     * start and end can no longer be looked up. The URLSpan is then swapped for a span that opens
     * the in-app WebLink screen with the address under "_link", instead of handing the link to an
     * outside app.
     */
    fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)

        val inAppLinkSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(widget.context, WebLink::class.java)
                intent.putExtra("_link", span.url)
                widget.context.startActivity(intent)
            }
        }
        strBuilder.setSpan(inAppLinkSpan, start, end, flags)
        strBuilder.removeSpan(span)
    }

    fun setTextViewHTML(text: TextView, html: String) {
        val sequence = fromHtml(html)
        val strBuilder = SpannableStringBuilder(sequence)
        // The spans are collected into an array before the loop, so replacing them in
        // makeLinkClickable does not disturb the iteration.
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)

        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        text.text = strBuilder
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The input is parsed in the device's default locale and printed with Locale.US, so month and
     * day names in the output are English. An input that fails to parse gives an empty string.
     */
    fun convertDate(string: String, patternFrom: String, patternInto: String): String {
        val format = SimpleDateFormat(patternFrom)
        val fmtOut = SimpleDateFormat(patternInto, Locale.US)
        try {
            val dateObj = format.parse(string)
            return fmtOut.format(dateObj)
        } catch (e: ParseException) {
            _log("CommonUtil", Log.getStackTraceString(e))
            return ""
        }

    }

    /**
     * When parsing fails, the current time is returned, so a caller cannot tell a bad input apart
     * from a genuine "now".
     */
    fun getDateObject(string: String, patternFrom: String): Date {
        val format = SimpleDateFormat(patternFrom, Locale.US)
        try {
            val date = format.parse(string) ?: Date()
            return date
        } catch (e: ParseException) {
            _log("CommonUtil", Log.getStackTraceString(e))
            return Date()
        }

    }

    // Email pattern validator - it checks whether the entered string matches the email address format
    fun isValidEmail(target: CharSequence): Boolean {
        return if (TextUtils.isEmpty(target))
            false
        else
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * All three flags are cleared so the field cannot take focus from a touch, from the keyboard
     * or from a click. Its text can still be set in code.
     */
    fun disableEditText(ed: EditText) {
        ed.isFocusable = false
        ed.isClickable = false
        ed.isFocusableInTouchMode = false
    }

    /**
     * Any failure to read the package information is logged, and "1.0" is returned in its place.
     */
    fun getVersionName(context: Context): String {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            _log(CommonUtilities.TAG, Log.getStackTraceString(e))
            return "1.0"
        }
    }

    @SuppressLint("HardwareIds")
    fun getDeviceID(context: Context): String {
        try {
            // Any exception thrown while reading the telephony device ID falls through to the
            // catch. The catch returns the ANDROID_ID secure setting instead.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            val isPermissionReadPhoneStateGranted = ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED

            return if (isPermissionReadPhoneStateGranted)
                telephonyManager.deviceId

            else
                telephonyManager.deviceId

        } catch (e: Exception) {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

    }

    /**
     * The whole list is stored as one JSON string under "verses", replacing whatever was saved
     * before.
     */
    fun saveVerseList(context: Context, list: List<VerseModel>) {
        val gson = Gson()
        val json = gson.toJson(list)
        SharedPref.setPrefVal(context, "verses", json)
    }

    fun getVerseList(context: Context): List<VerseModel> {
        val gson = Gson()
        // SharedPref must return a String for this key, or the cast throws. An empty stored string
        // means nothing is saved and gives an empty list.
        val json = SharedPref.getPrefVal(context, "verses") as String
        val typeDest: Type = object : TypeToken<List<VerseModel>>() {

        }.type
        return if (json.isEmpty()) ArrayList() else gson.fromJson(json, typeDest)
    }

    fun getUserModel(context: Context): LoginModel {
        val gson = Gson()
        val json = SharedPref.getPrefVal(context, "_user_model") as String
        // An empty stored string gives a fresh LoginModel rather than null, so callers always
        // receive a model.
        return if (json.isEmpty()) LoginModel() else gson.fromJson(json, LoginModel::class.java)
    }

    fun saveUserModel(context: Context, m: LoginModel) {
        val gson = Gson()
        val json = gson.toJson(m)
        SharedPref.setPrefVal(context, "_user_model", json)
        // The token is also stored under its own "token" key, but only when it is not empty.
        // Saving a model with an empty token therefore keeps any token stored earlier.
        if (m.token.isNotEmpty())
            SharedPref.setPrefVal(context, "token", m.token)
    }

    /**
     * This getter and the book and chapter ones below share one pattern: the JSON stored under a
     * Constants key is decoded, and an empty string gives a default model.
     */
    fun getSelectedBible(context: Context): BibleModel {
        val gson = Gson()
        val json = SharedPref.getPrefVal(context, Constants.SELECTED_BIBLE) as String
        return if (json.isEmpty()) BibleModel() else gson.fromJson(json, BibleModel::class.java)
    }

    fun saveSelectedBible(context: Context, m: BibleModel) {
        val gson = Gson()
        val json = gson.toJson(m)
        SharedPref.setPrefVal(context, Constants.SELECTED_BIBLE, json)
    }

    fun getSelectedBook(context: Context): BookModel {
        val gson = Gson()
        val json = SharedPref.getPrefVal(context, Constants.SELECTED_BOOK) as String
        return if (json.isEmpty()) BookModel() else gson.fromJson(json, BookModel::class.java)
    }

    fun saveSelectedBook(context: Context, m: BookModel) {
        val gson = Gson()
        val json = gson.toJson(m)
        SharedPref.setPrefVal(context, Constants.SELECTED_BOOK, json)
    }

    fun getSelectedChapter(context: Context): ChapterModel {
        val gson = Gson()
        val json = SharedPref.getPrefVal(context, Constants.SELECTED_CHAPTER) as String
        return if (json.isEmpty()) ChapterModel() else gson.fromJson(json, ChapterModel::class.java)
    }

    fun saveSelectedChapter(context: Context, m: ChapterModel) {
        val gson = Gson()
        val json = gson.toJson(m)
        SharedPref.setPrefVal(context, Constants.SELECTED_CHAPTER, json)
    }


    // Checks whether current OS is less than Android M (6.0) or not
    fun isOSLowerThanMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
    }

    /**
     * Method setCorners
     * To set radius to the views
     */
    fun setCorners(v: View, radius: Float) {
        // The view's existing background, including any colour it had, is replaced by a new
        // drawable that carries only the given radius.
        val shape = GradientDrawable()
        shape.cornerRadius = radius
        v.background = shape
    }

    /**
     * The file is written in 1024-byte chunks until read returns 0 or less, where -1 marks the end
     * of the stream. This method owns both streams: it closes the caller's input as well as the
     * output, each in its own try, so a failure closing one still closes the other.
     */
    fun copyInputStreamToFile(input: InputStream, file: File) {
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            val buffer = ByteArray(1024) // or other buffer size
            var read: Int = input.read(buffer)
            while (read > 0) {
                output.write(buffer, 0, read)
                read = input.read(buffer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The caller learns that the file is incomplete; both streams are still closed.
            throw e
        } finally {
            try {
                output?.close()
            } catch (e: Exception) {
                _log(CommonUtilities.TAG, Log.getStackTraceString(e))
            }
            try {
                input.close()
            } catch (e: Exception) {
                _log(CommonUtilities.TAG, Log.getStackTraceString(e))
            }
        }
    }

    /**
     * The returned extension includes the dot and runs from the last dot to the end. For example,
     * "a/song.mp3" gives ".mp3", and a path with no dot gives "".
     */
    fun getFileExtension(path: String): String {
        return if (path.isNotEmpty()) {
            val lastIndexOf = path.lastIndexOf(".")
            if (lastIndexOf >= 0) path.substring(lastIndexOf) else ""
        } else {
            ""
        }
    }

    /**
     * Method getCurrentTime
     * To get the current time
     */
    fun getCurrentTime(): String {
        // Uses the default locale and time zone, with day first and a 24-hour clock.
        return SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date())
    }

    fun shareApp(mContext: Context) {
        // The shared text comes from the "share_text" preference, and the subject is built from
        // the app name.
        val argument = SharedPref.getPrefVal(mContext, "share_text") as String
        _log(CommonUtilities.TAG, argument)
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, "Download " + mContext.getString(R.string.app_name))
        share.putExtra(Intent.EXTRA_TEXT, argument)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity.
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(Intent.createChooser(share, "Share Via"))
    }

    fun rateAppOnClick(mContext: Context) {
        // The store app is tried first through the market scheme. If no app handles it, the web
        // store page is tried next, and a toast is shown only when both fail.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.packageName))

        if (!initActivity(mContext, marketIntent)) {
            //market app not available
            val webIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.packageName))

            if (!initActivity(mContext, webIntent)) {
                //browser not found
                Toast.makeText(mContext, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    // A helper method to start the activity, handling exception
    fun initActivity(mContext: Context, aIntent: Intent): Boolean {
        // Only ActivityNotFoundException is turned into false; any other exception still
        // propagates to the caller.
        try {
            mContext.startActivity(aIntent)
        } catch (e: ActivityNotFoundException) {
            return false
        }

        return true
    }

    fun fadeInOutAnimation(fadeIn: Boolean, durationMillis: Long, listener: Animation.AnimationListener?): Animation {
        val fadeInAnim: Animation = when {
            fadeIn -> AlphaAnimation(0.0f, 1.0f)
            else -> AlphaAnimation(1.0f, 0.0f)
        }

        // The fixed 300 ms start offset comes before durationMillis, so the animation ends
        // durationMillis plus 300 ms after it starts. The listener may be null.
        fadeInAnim.interpolator = DecelerateInterpolator()
        fadeInAnim.duration = durationMillis
        fadeInAnim.startOffset = 300
        fadeInAnim.setAnimationListener(listener)
        return fadeInAnim
    }

    fun <T> circularRevealFromMiddle(circularRevealWidget: T, context: Context) where T : View, T : CircularRevealWidget? {
        val color = ContextCompat.getColor(context, R.color.colorAccent)
        // post defers the work until the view has been laid out, so width and height are no longer
        // zero.
        circularRevealWidget.post {
            val width = circularRevealWidget.width
            val height = circularRevealWidget.height
            // Half the diagonal is the distance from the centre to a corner, so the circle ends up
            // covering the whole view. A 300 by 400 view has a diagonal of 500 and an end radius
            // of 250, growing from 10.
            val diagonal = sqrt((width * width + height * height).toDouble()).toInt()
            val animatorSet = AnimatorSet()
            // Below Lollipop the animator set stays empty, so starting it shows no reveal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animatorSet.playTogether(
                    CircularRevealCompat.createCircularReveal(
                        circularRevealWidget, (width / 2).toFloat(), (height / 2).toFloat(),
                        10f, (diagonal / 2).toFloat()
                    ),
                    ObjectAnimator.ofArgb(
                        circularRevealWidget,
                        CIRCULAR_REVEAL_SCRIM_COLOR,
                        color, Color.TRANSPARENT
                    )
                )
            }
            animatorSet.duration = 300
            animatorSet.start()
        }
    }

    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // The scale is densityDpi divided by 160. On a 480 dpi screen 10 dp becomes 30 px, and
        // convertPixelsToDp divides by the same factor.
        val px = dp * (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
        return px
    }

    fun convertPixelsToDp(px: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val dp = px / (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
        return dp
    }

    fun setLocationAddress(context: Context, lat: Double, lng: Double) {

        // Geocoder lookups can block, so the lookup runs on AsyncTask's background executor, and
        // the method returns before anything is stored.
        AsyncTask.execute {
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                val addresses = geocoder.getFromLocation(lat, lng, 1)

                // An empty result list throws at index 0 and is caught. Any null field throws at
                // its !!, which stops the writes that follow, but the values stored before it stay
                // saved.
                val address = addresses[0].getAddressLine(0)
                val city = addresses[0].locality
                val state = addresses[0].adminArea
                val country = addresses[0].countryName

                SharedPref.setPrefVal(context, "address", address!!)
                SharedPref.setPrefVal(context, "city", city!!)
                SharedPref.setPrefVal(context, "state", state!!)
                SharedPref.setPrefVal(context, "country", country!!)
                _log(CommonUtilities.TAG, "Address " + addresses[0].toString())

            } catch (e: Exception) {
                _log(CommonUtilities.TAG, "Address: Error " + Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Method getVisiblePercent
     *
     * To get the visibility percent of the passed view
     */
    fun getVisiblePercent(v: View): Int {
        if (v.isShown) {
            val r = Rect()
            v.getGlobalVisibleRect(r)
            // The percentage is the visible area over the full area, using integer maths: a
            // 200x100 view with a 200x50 visible rect gives 50, and a view of no area gives 0.
            // -1 means the view is not shown.
            return r.width() * r.height() * 100 / maxOf(v.width * v.height, 1)
        }
        return -1
    }

    fun checkCardType(cardNumber: String): String {
        // Every character that is not a digit is removed first, so spaces and dashes are accepted.
        // The patterns are tried in order and the first match wins. For example, a number starting
        // 34 or 37 is AmericanExpress, because that test runs before the DinersClub test.
        val ccnNumeric = cardNumber.replace("\\D+".toRegex(), "")

        // A leading 4 followed by at least six more digits matches Visa, so seven digits are the
        // shortest number that matches it.
        if (ccnNumeric matches (Regex("^4[0-9]{6,}$"))) {
            return "Visa"
        }
        if (ccnNumeric matches (Regex("^5[1-5][0-9]{5,}$"))) {
            return "MasterCard"
        }
        if (ccnNumeric matches (Regex("^3[47][0-9]{5,}$"))) {
            return "AmericanExpress"
        }
        if (ccnNumeric matches (Regex("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$"))) {
            return "DinersClub"
        }
        if (ccnNumeric matches (Regex("^6(?:011|5[0-9]{2})[0-9]{3,}$"))) {
            return "Discover"
        }
        if (ccnNumeric matches (Regex("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$"))) {
            return "JCB"
        }
        return "unknown"
    }

    fun showImageDialog(context: Context, path: Any) {
        // This is a local Dialog, not the shared loadingDialog, so hideLoading never closes it.
        val imageDialog = Dialog(context)
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        imageDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        imageDialog.setCanceledOnTouchOutside(true)
        imageDialog.setOnDismissListener {
        }
        val inflate = LayoutInflater.from(context).inflate(R.layout.my_profile_full_dialog, null)
        val imageView: TouchImageView = inflate.findViewById(R.id.dialog_img_view)
        val tvCross: TextView = inflate.findViewById(R.id.tv_cross)

        tvCross.setOnClickListener {
            imageDialog.dismiss()
        };

        imageView.loadImage(context, false, path, ImageView.ScaleType.FIT_CENTER)
        imageDialog.addContentView(
            inflate,
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        )
        imageDialog.window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        imageDialog.show()
    }


    /**
     * The map is stored as a single JSON string under "saved_chat_transaction".
     */
    fun saveCallData(context: Context, map: HashMap<String, Any>) {

        val gson = Gson()
        val json = gson.toJson(map)
        SharedPref.setPrefVal(context, "saved_chat_transaction", json)
    }

    fun getSavedCallData(context: Context): HashMap<String, Any> {
        val gson = Gson()
        val json = SharedPref.getPrefVal(context, "saved_chat_transaction") as String
        // The values are decoded with a HashMap<String, String> type token, and an empty stored
        // string gives an empty map.
        val typeDest: Type = object : TypeToken<HashMap<String, String>>() {

        }.type
        return if (json.isEmpty()) HashMap() else gson.fromJson(json, typeDest)
    }

    fun clearCallData(context: Context) {
        // Writing an empty string under the key makes getSavedCallData return an empty map
        // afterwards.
        SharedPref.setPrefVal(context, "saved_chat_transaction", "")
    }

    fun enableDarkMode() {
        // AppCompatDelegate applies the night mode across the whole app, not just one activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    fun enableLightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    fun isDarkModeEnabled(context: Context): Boolean {
        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. A value outside the
        // three listed cases also returns false.
        val currentNightMode: Int =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_NO -> {
            } // Night mode is not active we're using the light theme
            Configuration.UI_MODE_NIGHT_YES -> {
                return true
            } // Night mode is active, we're using dark theme
            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                return true
            } // Night mode is not set, treated as dark theme
        }
        return false
    }

    fun setClipboard(context: Context, text: String) {
        // Before Honeycomb only the older text ClipboardManager exists; from then on a plain-text
        // ClipData with the label "Copied Text" becomes the primary clip.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            var clipboard: android.text.ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
            clipboard.text = text
        } else {
            var clipboard: android.content.ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            var clip = ClipData.newPlainText("Copied Text", text)
            clipboard.setPrimaryClip(clip)
        }
    }

    /**
     * Divides by 1000 at each level, truncating rather than rounding, and recurses until the value
     * is below 1000. For example, 1599 gives 1.5K, 1500000 recurses once to 1.5M, and 25000 gives
     * a round 25.0, printed as 25K. Callers start with iteration 0, and iteration must stay below
     * 4 to index K, M, B, T.
     */
    fun coolFormat(n: Double, iteration: Int): String {
        // Long division by 100 drops the lower digits before the division by 10.0, which leaves
        // one decimal place.
        val d: Double = (n.toLong() / 100) / 10.0
        val isRound: Boolean = (d * 10).rem(10) == 0.0//true if the decimal part is equal to 0 (then it's trimmed anyway)
        return if (d < 1000) //this determines the class, i.e. 'k', 'm' etc
        {
            (if (d > 99.9 || isRound || !isRound && d > 9.99) //this decides whether to trim the decimals
                d.toInt() * 10 / 10 else
                "" + d) // (int) d * 10 / 10 drops the decimal
                .toString() + "" + charArrayOf('K', 'M', 'B', 'T')[iteration]
        } else coolFormat(
            d,
            iteration + 1
        )
    }

    fun watchYoutubeVideo(context: Context, id: String) {
        // The YouTube app scheme is tried first, and only an ActivityNotFoundException falls back
        // to the web watch page.
        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$id"))
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$id"))
        try {
            context.startActivity(appIntent)
        } catch (ex: ActivityNotFoundException) {
            context.startActivity(webIntent)
        }

    }

    /**
     * The rectangle is in screen coordinates and has the view's current size. If
     * getLocationOnScreen throws a NullPointerException, an empty Rect is returned.
     */
    fun locateView(v: View): Rect {
        val screenPosition = IntArray(2)
        try {
            v.getLocationOnScreen(screenPosition)
        } catch (npe: NullPointerException) {
            return Rect()
        }

        val location = Rect()
        location.left = screenPosition[0]
        location.top = screenPosition[1]
        location.right = location.left + v.width
        location.bottom = location.top + v.height
        return location
    }

    fun shareText(context: Context, txt: String, isLink: Boolean) {

        // isLink only selects which attribution sentence is appended after two line breaks.
        val share_text = if (isLink) {
            "$txt\n\n This youtube link is shared from iSermonNow app."
        } else {
            "$txt\n\n This was shared by iSermonNow app."
        }
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, "iSermonNow app")
        share.putExtra(Intent.EXTRA_TEXT, share_text)
        context.startActivity(Intent.createChooser(share, "Share using"))
    }

    /**
     * The holder object is initialised on its first access, which the lazy instanceDelegate puts
     * off until instance is first read.
     */
    private object Util {

        val INSTANCE = CommonUtilities()
    }
}
