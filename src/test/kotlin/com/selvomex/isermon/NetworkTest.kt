/*
 * Checks what CallAddr puts on the wire and how screens react to a failed request or a missing
 * network. A loopback HttpServer records each request; withServer sets the isermon.server property
 * so CallAddr sends there and restores the old value after; send runs one CallAddr with a listener
 * and waits for the body. The last two tests go through Splash and LoginActivity and check the
 * message shown and that no next screen is opened.
 */
package com.selvomex.isermon

import android.content.Context
import android.net.ConnectivityManager

import com.sun.net.httpserver.HttpServer

import com.selvomex.isermon.classes.LoginActivity
import com.selvomex.isermon.classes.Splash
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.SharedPref

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NetworkTest : AppTest() {

    /** A server that records each request and answers {"success":1}. */
    private val seen = ArrayList<String>()
    /**
     * Port 0 lets the system choose a free port, read back as server.address.port; the handler
     * runs on the server's own threads, hence the lock on seen.
     */
    private fun recordingServer(): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val body = String(exchange.requestBody.readAllBytes())
            synchronized(seen) {
                // Each record is method, path with query, the api-key header (null when absent)
                // and the body, which is empty for a GET, leaving a trailing space.
                seen.add("${exchange.requestMethod} ${exchange.requestURI} api-key=${exchange.requestHeaders.getFirst("api-key")} $body")
            }
            val answer = "{\"success\":1}".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        return server
    }

    /**
     * The finally block puts the previous address back, so a failing block does not leave later
     * tests pointed at this server.
     */
    private fun <T> withServer(address: String, block: () -> T): T {
        val before = System.getProperty("isermon.server")
        System.setProperty("isermon.server", address)
        try {
            return block()
        } finally {
            System.setProperty("isermon.server", before)
        }
    }

    /**
     * Every call uses the CHECK_TOKEN service, so a POST goes to url plus that service's endpoint,
     * recorded as /checktoken.
     */
    private fun send(url: String, params: Map<String, Any>, isGet: Boolean, headers: HashMap<String, String> = HashMap()): String {
        var answer: String? = null
        val listener = object : OnWebResponse {
            override fun onWebResponse(service: CommonUtilities.Services, response: String) {
                answer = response
            }
        }
        CallAddr(TestSupport.context, listener, params, url, CommonUtilities.Services.CHECK_TOKEN, isGet, headers).execute()
        // The listener is called on the main thread after the request ends, so the body is read
        // only once the wait sees it.
        TestSupport.waitUntil("the answer") { answer != null }
        return answer!!
    }

    @Test
    fun callAddrPostsFormWithTokenAndGetsWithQueryAndHeaders() {
        TestSupport.serverUrl
        val server = recordingServer()
        try {
            withServer("http://127.0.0.1:${server.address.port}") {
                SharedPref.setPrefVal(TestSupport.context, "token", "tok-1")
                // The POST's host is replaced by the recording server, the email is form-encoded
                // as a%40b.c, and the stored token is appended after the params.
                assertEquals("{\"success\":1}", send("https://api.host.example/", mapOf("email" to "a@b.c"), false))
                // The GET keeps its own path and query, sends the api-key header and adds no
                // token.
                send("https://api.scripture.api.bible/v1/bibles/B/verses/V", mapOf("include-verse-numbers" to false),
                    true, hashMapOf("api-key" to "KEY"))
            }
        } finally {
            server.stop(0)
        }
        assertEquals(listOf(
            "POST /checktoken api-key=null email=a%40b.c&token=tok-1",
            "GET /v1/bibles/B/verses/V?include-verse-numbers=false api-key=KEY "), seen)
    }

    @Test
    fun aFailedRequestIsReportedAsAFailureWithTheServersBusyMessage() {
        TestSupport.signedInUser("unreachable@example.com", "de4e12af7f28f599-02")
        // Opening and closing a socket on port 0 yields a port with no listener, so the connection
        // fails and CallAddr hands on an empty body.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        val splash = withServer("http://127.0.0.1:$closed") {
            TestSupport.launch(Splash::class.java).also { splash ->
                TestSupport.waitUntil("the message") { TestSupport.dialogMessage(splash) != null }
            }
        }
        // The empty body counts as a failure, so Splash shows the busy message and opens no next
        // screen.
        assertTrue(TestSupport.dialogMessage(splash)!!.startsWith("Sorry, we are currently experiencing high traffic"))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun offlineShowsNoInternetAndSendsNothing() {
        val manager = TestSupport.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network NetworkStatus.isOnline is false.
        shadowOf(manager).setActiveNetworkInfo(null)
        val activity = TestSupport.launch(LoginActivity::class.java)
        activity.type(R.id.emailET, "offline@example.com")
        activity.type(R.id.passwordET, "secret1")
        activity.click(R.id.signInBtn)
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        TestSupport.settle()
        // After settling, the token is still empty and no screen was opened, showing that no
        // sign-in request was answered.
        assertEquals("", CommonUtilities.instance.getUserModel(activity).token)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
