package com.pridatro.scribe.internal.network

import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

/**
 * Installs TlsSocketFactory with the platform default trust manager. If there is no single X509
 * trust manager, or a listed exception occurs, the builder is returned unchanged.
 */
internal fun OkHttpClient.Builder.attachTlsSocketFactory(): OkHttpClient.Builder {
    try {
        val trustManager = getTrustManager()
        if (trustManager != null) {
            val sslContext: SSLContext =
                SSLContext.getInstance("TLS")
            // Null arguments select the default key managers, trust managers and random source.
            sslContext.init(null, null, null)
            val sslSocketFactory: SSLSocketFactory =
                sslContext.socketFactory
            this.sslSocketFactory(
                TlsSocketFactory(sslSocketFactory),
                trustManager
            )
        }
    } catch (e: NoSuchAlgorithmException) {
        // Do nothing really
    } catch (e: KeyManagementException) {
        // Do nothing really
    } catch (e: IllegalStateException) {
        // Do nothing really
    }



    return this
}

internal fun getTrustManager(): X509TrustManager? {
    try {
        val trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        )
        trustManagerFactory?.init(null as KeyStore?)
        val trustManagers = trustManagerFactory?.trustManagers
        if (trustManagers != null) {
            // Only exactly one X509TrustManager is accepted. Any other result gives null, and the
            // caller then sets no factory.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                return null
            }
        }
        return trustManagers?.get(0) as X509TrustManager?
    } catch (e: NoSuchAlgorithmException) {
        return null
    } catch (e: KeyStoreException) {
        return null
    }
}
