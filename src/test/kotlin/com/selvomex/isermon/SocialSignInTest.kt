/*
 * Drives Google and Facebook sign-in without their real screens. Each test clicks a login button,
 * checks which SDK activity was started for result, then hands back the result that activity would
 * return, through Robolectric's receiveResult. The app then signs in to the backend: a first
 * sign-in leads to QuickSettings, and an account that already has a Bible chosen goes to the tabs.
 * FacebookGraph installs a process-wide https handler, so the Facebook SDK's Graph request gets
 * the test's JSON instead of reaching the network.
 */
package com.selvomex.isermon

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status

import com.selvomex.isermon.classes.DecisionLoginActivity
import com.selvomex.isermon.classes.QuickSettings
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.util.CommonUtilities

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLStreamHandler
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SocialSignInTest : AppTest() {

    @Test
    fun googleAccountFromTheSignInResultSignsInWithGplus() {
        val activity = TestSupport.launch(DecisionLoginActivity::class.java)
        activity.click(R.id.gmailLogin)
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // Google sign-in must be started for result through the Play services sign-in hub.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.component!!.className)

        // What Google's sign-in screen hands back: the account, whose zac() JSON the app sends.
        val account = GoogleSignInAccount.zaa("{\"id\":\"1077\",\"email\":\"naomi@example.com\",\"displayName\":\"Naomi\"," +
            "\"expirationTime\":${System.currentTimeMillis() / 1000 + 3600},\"obfuscatedIdentifier\":\"g-1077\",\"grantedScopes\":[\"email\"]}")
        // These are the extras the Google sign-in client reads from the result.
        val result = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        // Delivers the result to the activity's onActivityResult as if the hub had finished.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result)
        assertEquals(QuickSettings::class.java.name, TestSupport.nextStarted(activity).component!!.className)
        assertEquals("Naomi" to "naomi@example.com", CommonUtilities.instance.getUserModel(activity).let { it.name to it.email })

        // The same account again, now with a Bible chosen, goes straight to the tabs.
        val token = CommonUtilities.instance.getUserModel(activity).token
        // Gives the account a Bible on the server, so the next sign-in skips QuickSettings.
        TestSupport.post("settings", mapOf("token" to token, "bible_id" to "de4e12af7f28f599-02", "bible_display_name" to "KJV"))
        activity.click(R.id.gmailLogin)
        // The same account result is handed back for the second login request.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        assertEquals(TabBarActivity::class.java.name, TestSupport.nextStarted(activity).component!!.className)
    }

    @Test
    fun facebookLoginAndGraphAnswerSignInWithFb() {
        // Setting me is the first use of FacebookGraph, which runs its init and installs the
        // handler before the SDK makes any request.
        FacebookGraph.me = "{\"id\":\"2088\",\"email\":\"orpah@example.com\",\"first_name\":\"Orpah\",\"last_name\":\"Moab\"}"
        val activity = TestSupport.launch(DecisionLoginActivity::class.java)
        activity.click(R.id.fbLogin)
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", login.intent.component!!.className)

        // What Facebook's login screen hands back: a token result for the request it was given.
        val request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!
            .getParcelable<android.os.Parcelable>("request")
        // A token for this app and the same user id as the Graph answer, valid for an hour.
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "2088", listOf("email"), null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), Date(), null)
        // Result.createTokenResult is not public, so it is reached by reflection; invoke with a
        // null receiver works because the method is static.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request!!.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as android.os.Parcelable
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", result))
        assertEquals(QuickSettings::class.java.name, TestSupport.nextStarted(activity).component!!.className)
        // The stored name joins the Graph answer's first and last names.
        assertEquals("Orpah Moab" to "orpah@example.com", CommonUtilities.instance.getUserModel(activity).let { it.name to it.email })
    }

    /** Hands the test's Graph API answer to the Facebook SDK where it would fetch it over https. */
    object FacebookGraph {
        /**
         * JSON returned for requests whose path ends in /me; other paths get an empty object.
         */
        var me = "{}"

        init {
            // The JVM lets the URL stream handler factory be set only once and throws if it is set
            // again, so this runs in the object's init, once per class loader. Returning null for
            // other protocols leaves the default handlers in place.
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(url: URL) = object : HttpURLConnection(url) {
                        private val sent = ByteArrayOutputStream()
                        override fun connect() {
                            // Only hosts whose name starts with "graph." are served; any other
                            // https host fails as if offline.
                            if (!url.host.startsWith("graph.")) throw IOException("No network here: $url")
                        }
                        override fun disconnect() {}
                        override fun usingProxy() = false
                        // Checking the response code runs connect first, so disallowed hosts fail
                        // here too; otherwise the answer is 200.
                        override fun getResponseCode(): Int = connect().let { 200 }
                        // Request bodies are collected here and never read.
                        override fun getOutputStream() = sent
                        override fun getInputStream() = ByteArrayInputStream(
                            (if (url.path.endsWith("/me")) me else "{}").toByteArray())
                    }
                }
            }
        }
    }
}
