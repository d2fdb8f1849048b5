/*
 * Sends each encoded batch as a blocking OkHttp POST. The endpoint and user agent are read from
 * SDK storage at each call, and the event count and send time go in headers. One client is built
 * on first use and reused. The call runs on the caller's thread, which therefore cannot be
 * Android's main thread.
 */
package com.pridatro.scribe.internal.network

import android.os.Build
import com.pridatro.scribe.internal.ScribeTimeService
import com.pridatro.scribe.internal.storage.SDKStorage
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * POSTs an encoded batch to the event endpoint and hands back the response's success and body.
 */
internal class NetworkRequestManagerImpl(
    private val sdkStorage: SDKStorage,
    private val timeService: ScribeTimeService
) : NetworkRequestManager {

    /**
     * by lazy puts off building the client, and the pre-Lollipop TLS step, until the first send.
     */
    private val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        // Only pre-Lollipop devices get the extra TLS socket factory attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.attachTlsSocketFactory()
        }
        builder.build()
    }

    /**
     * size is only reported in the X-Event-Count header; the payload goes out as raw octets.
     */
    override fun sendDataToEndPoint(payload: ByteArray, size: Int): NetworkResponse {
        val request = Request.Builder()
            .url(sdkStorage.eventEndPoint)
            .header("User-Agent", sdkStorage.userAgent)
            .header("X-Event-Count", size.toString())
            .header("X-Sent-At", timeService.currentTimeMillis().toString())
            .post(RequestBody.create(MediaType.get("application/octet-stream"), payload))
            .build()
        // use closes the response once the body has been read into a string. An IOException from
        // execute reaches the caller.
        client.newCall(request).execute().use { response ->
            return NetworkResponse(response.isSuccessful, response.body()?.string())
        }
    }
}
