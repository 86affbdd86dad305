/*
 * Sends OkHttp's HTTP log lines to Logcat at debug level, tagged LoggingInterceptor.
 */
package com.zaltabex.lib_net

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

class LoggingInterceptor : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d("LoggingInterceptor", message)
    }
}
