/*
 * Wraps a platform SSL socket factory so that each socket it creates has its enabled TLS versions
 * narrowed to TLSv1.1 and TLSv1.2, where the socket supports them. The cipher-suite queries and
 * every createSocket overload pass straight through to the wrapped factory, and then the socket
 * goes through the same protocol step before it is returned. attachTlsSocketFactory builds that
 * wrapped factory from a default TLS context and installs it on an OkHttp builder, together with
 * the platform's default X509 trust manager from getTrustManager. If no trust manager can be
 * found, or setup throws, the builder is returned untouched and OkHttp keeps its own defaults.
 */
package com.pridatro.scribe.internal.network

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

/**
 * Enables TLSv1.1 and TLSv1.2 on created sockets where the socket supports them.
 */
internal class TlsSocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor(
    private val internalSSLSocketFactory: SSLSocketFactory
) : SSLSocketFactory() {

    /**
     * Cipher suites are not changed; both lists come from the wrapped factory.
     */
    override fun getDefaultCipherSuites(): Array<String> {
        return internalSSLSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return internalSSLSocketFactory.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(
        s: Socket,
        host: String,
        port: Int,
        autoClose: Boolean
    ): Socket? {
        // Every overload follows the same pattern: the wrapped factory creates the socket and
        // enableTLSOnSocket adjusts it. Any IOException from the wrapped factory reaches the
        // caller.
        return internalSSLSocketFactory
            .createSocket(s, host, port, autoClose)
            .enableTLSOnSocket()
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(
        host: String,
        port: Int
    ): Socket? {
        return internalSSLSocketFactory
            .createSocket(host, port)
            .enableTLSOnSocket()
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int
    ): Socket? {
        return internalSSLSocketFactory
            .createSocket(host, port, localHost, localPort)
            .enableTLSOnSocket()
    }

    @Throws(IOException::class)
    override fun createSocket(
        host: InetAddress,
        port: Int
    ): Socket? {
        return internalSSLSocketFactory
            .createSocket(host, port)
            .enableTLSOnSocket()
    }

    @Throws(IOException::class)
    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket? {
        return internalSSLSocketFactory
            .createSocket(address, port, localAddress, localPort)
            .enableTLSOnSocket()
    }

    /**
     * A null or non-SSL socket is returned as is. For an SSL socket, the enabled protocols are
     * replaced by whichever of TLSv1.1 and TLSv1.2 it supports. For example, a socket supporting
     * TLSv1, TLSv1.1 and TLSv1.2 ends up with exactly TLSv1.1 and TLSv1.2 enabled.
     */
    private fun Socket?.enableTLSOnSocket(): Socket? {
        if (this != null && this is SSLSocket) {
            val supportedTls = mutableListOf<String>()

            listOf("TLSv1.1", "TLSv1.2").forEach { protocol ->
                if (supportedProtocols.contains(protocol)) {
                    supportedTls.add(protocol)
                }
            }

            // If the socket supports neither version, its enabled protocols stay as they were,
            // instead of being set to an empty array.
            if (supportedTls.isNotEmpty()) {
                enabledProtocols = supportedTls.toTypedArray()
            }
        }
        return this
    }
}

/**
 * Returns the same builder in every case, so it can be chained. The custom factory is installed
 * only when a trust manager is found and context setup succeeds.
 */
internal fun OkHttpClient.Builder.attachTlsSocketFactory(): OkHttpClient.Builder {
    try {
        val trustManager = getTrustManager()
        if (trustManager != null) {
            val sslContext: SSLContext =
                SSLContext.getInstance("TLS")
            // Passing nulls tells JSSE to use the default key managers, trust managers and random
            // source.
            sslContext.init(null, null, null)
            val sslSocketFactory: SSLSocketFactory =
                sslContext.socketFactory
            // OkHttp takes the factory together with the trust manager that it uses to validate
            // certificate chains.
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

/**
 * Returns the default X509 trust manager, but only when the default factory yields exactly one
 * trust manager and that one is X509. Otherwise, or when the algorithm or key store fails, the
 * result is null.
 */
internal fun getTrustManager(): X509TrustManager? {
    try {
        val trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        )
        // Initialising with a null KeyStore loads the platform's default trusted certificates.
        trustManagerFactory?.init(null as KeyStore?)
        val trustManagers = trustManagerFactory?.trustManagers
        if (trustManagers != null) {
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                return null
            }
        }
        // Reached with a null array only when trustManagers was null, and then null is returned.
        return trustManagers?.get(0) as X509TrustManager?
    } catch (e: NoSuchAlgorithmException) {
        return null
    } catch (e: KeyStoreException) {
        return null
    }
}
