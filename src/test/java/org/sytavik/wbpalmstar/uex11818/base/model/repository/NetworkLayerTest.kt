/*
 * Runs the app's repositories from Koin, and a service from ApiClient, against a StubServer
 * started for each test. It covers host time and config, login followed by user info and balance
 * under the session token, the 401 for an unknown token, and how one request splits its
 * parameters. setUp clears the login data, and tearDown clears it and the token before stopping
 * the server, so no session carries into the next test.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.AccountService
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.md5
import app.net.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.OtherTaldaTorInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import retrofit2.HttpException
import server.State
import server.StubServer

/** The app's repositories, interceptor and headers against the running stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {

    private lateinit var stub: StubServer

    /** The first host of the app's list, with the platform label in front, as the splash picks it. */
    private val domain get() = "https://${AppGlobals.channelName}.${ApiUrl.getServerUrlList().first()}"

    @Before
    fun setUp() {
        stub = StubServer.start()
        UserDataManager.setLoginData(null)
    }

    @After
    fun tearDown() {
        UserDataManager.setLoginData(null)
        LoginManager.removeToken()
        stub.stop()
    }

    @Test
    fun hostRepositoryFetchesTheServerTimeAndTheConfig() = runBlocking {
        val hosts = KoinJavaComponent.get<HostRepository>(HostRepository::class.java)
        val host = ApiUrl.getServerUrlList().first()

        // The server's time must be within 60 s of the local clock.
        val time = hosts.time(host)
        assertEquals(true, time.success)
        assertTrue(Math.abs(System.currentTimeMillis() - time.t!!) < 60_000)

        // The first available host must be the domain built above. The config fetched from it
        // names the app's channel and that same domain as its resource host.
        assertEquals(domain, hosts.getAvailableHostList(host).rows!!.first())
        val config = hosts.getHostConfig(domain)
        assertEquals(true, config.success)
        assertEquals(AppGlobals.channelName, config.t!!.platformCode)
        assertEquals(domain, config.t!!.resServerHost)
    }

    @Test
    fun loginThenTheUsersInfoAndBalanceComeWithTheSessionToken() = runBlocking {
        val account = stub.state.register("alice01", "secret1".md5())
        stub.state.post(account, 1500.0, State.BILL_DEPOSIT, "Deposit")
        // The base URL is set before ApiClient creates the service, so the login goes to this
        // domain.
        ApiUrl.setBaseUrl(domain)

        // The password goes out already hashed with md5, as it was registered.
        val response = AccountRepository(ApiClient.createService(AccountService::class.java)).login(
            LoginInput().setAccount("alice01").setPassword("secret1".md5()).setLoginSrc(2).setDeviceSn("")
        )
        val output = response.body()!!
        assertTrue(output.isSuccess)
        // As the login success path: t parsed into the login data, kept with its token.
        val loginData = JsonUtils.fromJson(output.t!!, NavRoutes.moshi, LoginOutput.Data::class.java)!!
        // Both the login data and the saved token are needed for isUserLogin to read true.
        // UserRepository's calls then carry that token.
        UserDataManager.loginData = loginData
        LoginManager.saveToken(loginData.token)
        assertTrue(LoginManager.isUserLogin)

        val users = KoinJavaComponent.get<UserRepository>(UserRepository::class.java)
        assertEquals("alice01", users.getUserInfo().t!!.userName)
        // 1500 is the deposit posted above, compared within 0.001.
        assertEquals(1500.0, users.getUserBalance().balance!!, 0.001)
    }

    @Test
    fun aRequestWithAStaleTokenGetsThe401ThatEndsTheSession() = runBlocking {
        ApiUrl.setBaseUrl(domain)
        // The server never issued this token.
        UserDataManager.loginData = LoginOutput.Data().apply { token = "expired-token" }

        // The call throws HttpException instead of returning. fail stops the test if it returns.
        try {
            KoinJavaComponent.get<UserRepository>(UserRepository::class.java).getUserBalance()
            fail("a stale token was accepted")
        } catch (e: HttpException) {
            // BaseActivity.handleError shows the kick-out dialog for this status.
            assertEquals(401, e.toErrorOutput().statusCode)
        }
    }

    @Test
    fun theOtherBetRecordsQueryLeavesTheSessionTokenOut() {
        // The token goes into bodyParams under x-session-token, while the query string holds only
        // the page.
        val input = OtherTaldaTorInput().setPage("1").setToken("session-1")

        assertEquals("?page=1", input.toUrlParamsFormat())
        assertEquals("session-1", input.bodyParams["x-session-token"])
    }
}
