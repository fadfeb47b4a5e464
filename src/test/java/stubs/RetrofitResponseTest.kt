package stubs

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import s00.ResponseCallAdapterFactory
import s00.w_2
import u00.a_2
import u00.f_2
import u00.o_2
import u00.s_2
import u00.t_2

class RetrofitResponseTest {
    interface Api {
        @o_2("/api/front/{kind}/save")
        suspend fun save(@s_2("kind") kind: String, @t_2("lang") lang: String, @a_2 body: Map<String, String>): w_2<Map<String, Any>>

        @f_2("/api/front/info")
        suspend fun info(): w_2<Map<String, Any>>
    }

    private val server = MockWebServer()
    private val api = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(MoshiConverterFactory.create())
        .addCallAdapterFactory(ResponseCallAdapterFactory())
        .build()
        .create(Api::class.java)

    @After
    fun stop() = server.shutdown()

    @Test
    fun requestFollowsAnnotationsAndBodyComesBackInW2() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok"}"""))

        val response = api.save("favorite", "en", mapOf("gameId" to "7"))

        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/api/front/favorite/save?lang=en", request.path)
        assertEquals("""{"gameId":"7"}""", request.body.readUtf8())
        assertTrue(response.e())
        assertEquals(200, response.b())
        assertEquals("ok", response.a()!!["msg"])
    }

    @Test
    fun httpErrorIsReturnedWithItsErrorBody() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"msg":"expired"}"""))

        val response = api.info()

        assertEquals("GET", server.takeRequest().method)
        assertFalse(response.e())
        assertEquals(401, response.b())
        assertEquals(null, response.a())
        assertEquals("""{"msg":"expired"}""", response.d()?.m())
    }
}
