/*
 * Application subclass that holds one OkHttpClient with 30-second connect and read timeouts,
 * reached through a companion instance that is constructed lazily on first access.
 */
package com.selvomex.isermon

import android.app.Application

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class Isermon : Application() {

    companion object {
        val instance: Isermon by lazy { Util.INSTANCE }
    }

    private object Util {
        val INSTANCE = Isermon()
    }

    override fun onCreate() {
        super.onCreate()
    }

    val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build()

}
