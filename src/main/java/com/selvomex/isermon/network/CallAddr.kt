package com.selvomex.isermon.network

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.selvomex.isermon.Isermon
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.SharedPref

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response

/**
 * One request. With isGet false the params are posted as form fields to url + the service's
 * endpoint, with the stored token; with isGet true url is fetched as written, the params
 * as its query and the headers sent. The body reaches listener on the main thread; a request that
 * fails hands on an empty body, which checkSuccess reads as a failure.
 *
 * The system property isermon.server (unset by default) sends every request to that address
 * instead, keeping path and query.
 */
class CallAddr(
    private val mContext: Context,
    private val listener: OnWebResponse,
    private val params: Map<*, *>,
    private val url: String,
    private val service: CommonUtilities.Services,
    private val isGet: Boolean,
    private val headers: Map<String, String> = HashMap()
) {
    val TAG: String = CallAddr::class.java.simpleName

    fun execute() {
        Isermon.instance.client.newCall(buildRequest()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                CommonUtilities.instance._log(TAG, "${service.name} failed: $e")
                deliver("")
            }

            override fun onResponse(call: Call, response: Response) {
                deliver(response.use { it.body()?.string() ?: "" })
            }
        })
    }

    private fun buildRequest(): Request {
        val builder = Request.Builder()
        if (isGet) {
            val httpUrl = HttpUrl.get(url).newBuilder()
            params.forEach { (key, value) -> httpUrl.addQueryParameter(key.toString(), value.toString()) }
            builder.url(redirect(httpUrl.build()))
            headers.forEach { (key, value) -> builder.addHeader(key, value) }
        } else {
            val form = FormBody.Builder()
            params.forEach { (key, value) -> form.add(key.toString(), value.toString()) }
            val token = SharedPref.getPrefValUpdated(mContext, "token").toString()
            if (token.isNotEmpty()) form.add("token", token)
            builder.url(redirect(HttpUrl.get(url + service.endpoint))).post(form.build())
        }
        return builder.build()
    }

    private fun redirect(target: HttpUrl): HttpUrl {
        val server = System.getProperty("isermon.server")
        if (server.isNullOrEmpty()) return target
        val address = HttpUrl.get(server)
        return target.newBuilder().scheme(address.scheme()).host(address.host()).port(address.port()).build()
    }

    private fun deliver(body: String) {
        Handler(Looper.getMainLooper()).post { listener.onWebResponse(service, body) }
    }
}
