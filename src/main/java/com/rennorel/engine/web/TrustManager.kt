/*
 * Validates TLS server certificate chains: empty chains are rejected, and all others go to the
 * platform's default trust manager, which is built lazily on first use. Client certificate checks
 * always throw.
 */
package com.rennorel.engine.web

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal object TrustManager : X509TrustManager {
    // Platform default trust manager, used to verify server certificates
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // Null or empty chains fail here before they reach the delegate.
        if (chain.isNullOrEmpty()) throw CertificateException("server certificate chain is empty")
        defaultTrustManager.checkServerTrusted(chain, authType)
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        throw SSLPeerUnverifiedException("verifying client certificates is forbidden")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
