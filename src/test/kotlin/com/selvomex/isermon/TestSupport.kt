package com.selvomex.isermon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment

import com.facebook.internal.FacebookInitProvider
import com.selvomex.isermon.fragment.CommonMessageDialogFragment
import com.selvomex.isermon.models.BibleModel
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler

import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.file.Paths
import java.time.Duration

import server.StubServer

/** Test helpers: the stand-in server, waiting for answers, and reading the screen. */
object TestSupport {
    val serverUrl: String by lazy {
        val url = StubServer(Paths.get("stubs/server-data.txt")).start(0)
        System.setProperty("isermon.server", url)
        url
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until the condition holds, while requests finish in the background. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        serverUrl
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Waits until no request is running and every answer has reached its screen. */
    fun settle() {
        val dispatcher = Isermon.instance.client.dispatcher()
        var quiet = 0
        waitUntil("the requests to finish") {
            quiet = if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) quiet + 1 else 0
            quiet > 5
        }
    }

    /** Starts the activity as Android would, with the content providers of the manifest. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(context, cls)): T {
        serverUrl
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.selvomex.isermon.FacebookInitProvider")
        // Activities of earlier tests are closed, so a night-mode change recreates only this test's.
        if (launchedIn !== context) {
            launched.forEach { runCatching { it.pause().stop().destroy() } }
            launched.clear()
            launchedIn = context
        }
        return Robolectric.buildActivity(cls, intent).setup().also { launched.add(it) }.get()
    }

    private val launched = ArrayList<ActivityController<*>>()
    private var launchedIn: Context? = null

    /** Waits for the activity to start another one and returns that intent. */
    fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil("an activity to start") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /** Every visible text under the view. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return out
    }

    fun dialogMessage(activity: FragmentActivity): String? {
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<CommonMessageDialogFragment>().lastOrNull()
        return dialog?.view?.findViewById<TextView>(R.id.message)?.text?.toString()
    }

    /** Posts to the stand-in backend as the app does and returns the body. */
    fun post(service: String, fields: Map<String, String>): String {
        val connection = URL("$serverUrl/$service").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(fields.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
        }
        return connection.inputStream.use { String(it.readBytes()) }
    }

    /** A new account, signed in on the device as the login screen leaves it. */
    fun signedInUser(email: String, bibleId: String = ""): String {
        post("register", mapOf("is_login" to "0", "type" to "DIRECT", "name" to "Ruth", "email" to email,
            "pass" to "secret1", "gender" to "F", "dob" to "03/05/1990"))
        val answer = post("register", mapOf("is_login" to "1", "type" to "DIRECT", "email" to email, "pass" to "secret1"))
        val model = ResponseHandler.parseLoginModel(answer)
        if (bibleId.isNotEmpty()) {
            post("settings", mapOf("token" to model.token, "bible_id" to bibleId, "bible_display_name" to "KJV - King James Version"))
            model.bible_id = bibleId
            model.bible_display_name = "KJV - King James Version"
            CommonUtilities.instance.saveSelectedBible(context, BibleModel(id = bibleId, displayName = model.bible_display_name))
        }
        CommonUtilities.instance.saveUserModel(context, model)
        return model.token
    }
}

/** Waits for the snackbar to show the message, and fails with the one it shows otherwise. */
fun Activity.assertSnackbar(expected: String) {
    var shown: String? = null
    for (step in 1..40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        shown = findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        if (shown == expected) {
            // Let it time out and hide, so that no later snackbar waits on this one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            return
        }
    }
    org.junit.Assert.assertEquals(expected, shown)
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
}

fun Activity.type(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}

/** The rows the list shows, laid out on a tall screen. */
fun androidx.recyclerview.widget.RecyclerView.rows(): List<View> {
    shadowOf(Looper.getMainLooper()).idle()
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 6000)
    return (0 until childCount).map { getChildAt(it) }
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Each test ends once the requests it started have been answered, so none reaches the next test. */
abstract class AppTest {
    @org.junit.After
    fun settleRequests() {
        TestSupport.settle()
    }
}
