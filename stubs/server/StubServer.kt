// Stands in for the app's platform server (the HTTPS API of ApiUrl.kt and the Retrofit interfaces,
// its static files) and its chat server (the .do paths and STOMP over a websocket), which can't be
// had. One okhttp3 MockWebServer on a free local port answers both. It is reached as an HTTPS
// proxy: start() sets https.proxyHost/https.proxyPort for this JVM, so every https:// URL the app
// builds (any host name: ApiUrl's host list, the saved host, chatHost from the config) is tunnelled
// here with CONNECT and needs no name lookup. The TLS certificate is signed by a CA kept in
// target/stub-server (or -Dstubserver.dir), and that CA is put in a trust store that start() makes
// the JVM's default one (javax.net.ssl.trustStore).
package server

import java.io.File
import java.security.KeyStore
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class StubServer private constructor(
    private val server: MockWebServer,
    /** What the server holds: accounts, sessions, balances, bets, messages, chat rooms. */
    val state: State,
    private val savedProperties: Map<String, String?>,
) {
    /** The local port the proxy listens on. */
    val port: Int get() = server.port

    /** Stops the server and puts back the proxy properties that start() replaced. */
    fun stop() {
        for ((key, value) in savedProperties) {
            if (value == null) System.clearProperty(key) else System.setProperty(key, value)
        }
        state.chat.closeAll()
        // The listening socket is closed first; a request the app still has in flight may keep its
        // handler past MockWebServer's 5 s wait, which then gives up: that handler ends on its own.
        try {
            server.shutdown()
        } catch (e: java.io.IOException) {
            if (e.message != "Gave up waiting for queue to shut down") throw e
        }
    }

    companion object {
        /** Host names the app builds its URLs from (ApiUrl.getServerUrlList, without ports). */
        val KNOWN_HOSTS = listOf(
            "test-host.example",
            "host-a1.example", "host-a2.example", "host-a3.example", "host-a4.example",
            "host-b1.example", "host-b2.example",
            "host-c1.example", "host-c2.example", "host-c3.example", "host-c4.example", "host-c5.example",
        )

        const val TRUST_PASSWORD = "changeit"

        private val dir: File
            get() = File(System.getProperty("stubserver.dir") ?: "target/stub-server")

        /**
         * Starts the stand-in on a free local port with fresh state and points this JVM's HTTPS
         * traffic at it. Call it before the app makes its first request; stop() undoes it.
         */
        @JvmStatic
        fun start(): StubServer {
            val ca = certificateAuthority()
            installTrustStore(ca)
            val leaf = HeldCertificate.Builder()
                .commonName("stub-server")
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("*.example")
                .apply {
                    for (host in KNOWN_HOSTS) {
                        addSubjectAlternativeName(host)
                        addSubjectAlternativeName("*.$host")
                    }
                }
                .signedBy(ca)
                .build()
            val tls = HandshakeCertificates.Builder().heldCertificate(leaf, ca.certificate).build()

            val state = State()
            val router = Routes.build(state)
            val server = MockWebServer()
            server.protocols = listOf(Protocol.HTTP_1_1)
            server.useHttps(tls.sslSocketFactory(), true)
            server.dispatcher = object : Dispatcher() {
                // Every connection starts with CONNECT; its answer turns the socket into TLS.
                override fun peek(): MockResponse =
                    MockResponse().apply { socketPolicy = SocketPolicy.UPGRADE_TO_SSL_AT_END }

                override fun dispatch(request: RecordedRequest): MockResponse {
                    if (request.method == "CONNECT") {
                        // A host taken down (State.unreachableHosts) is refused as a proxy refuses
                        // a host it can't reach.
                        val host = request.requestLine.split(' ').getOrElse(1) { "" }.substringBefore(':')
                        if (state.unreachableHosts.any { host == it || host.endsWith(".$it") }) {
                            return MockResponse().setResponseCode(502)
                        }
                        return MockResponse().apply { socketPolicy = SocketPolicy.UPGRADE_TO_SSL_AT_END }
                    }
                    return router.handle(request)
                }
            }
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)

            val saved = linkedMapOf<String, String?>()
            fun set(key: String, value: String) {
                saved[key] = System.getProperty(key)
                System.setProperty(key, value)
            }
            set("https.proxyHost", "127.0.0.1")
            set("https.proxyPort", server.port.toString())
            return StubServer(server, state, saved)
        }

        /** The CA is made once and kept, so the trust store written from it stays valid. */
        private fun certificateAuthority(): HeldCertificate {
            val file = File(dir, "ca.pem")
            if (file.isFile) {
                runCatching { return HeldCertificate.decode(file.readText()) }
            }
            val ca = HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("stub-server CA")
                .duration(3650, java.util.concurrent.TimeUnit.DAYS)
                .build()
            dir.mkdirs()
            file.writeText(ca.certificatePem() + ca.privateKeyPkcs8Pem())
            return ca
        }

        /**
         * Writes target/stub-server/trust.p12 with the CA and makes it the default trust store,
         * unless -Djavax.net.ssl.trustStore already names a file (then that file is written).
         */
        private fun installTrustStore(ca: HeldCertificate) {
            val path = System.getProperty("javax.net.ssl.trustStore") ?: File(dir, "trust.p12").path
            val store = KeyStore.getInstance("PKCS12")
            store.load(null, null)
            store.setCertificateEntry("stub-server-ca", ca.certificate)
            val file = File(path)
            file.absoluteFile.parentFile.mkdirs()
            file.outputStream().use { store.store(it, TRUST_PASSWORD.toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
    }
}
