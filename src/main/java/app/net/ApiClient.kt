package app.net

import app.net.intercept.RequestInterceptor
import app.util.CommonLoginOutputAdapter
import app.util.NowUrlUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import json.SerializeNulls
import okhttp3.ConnectionPool
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.PlayItemModeType
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The Retrofit builder of the platform API. Every service shares one OkHttpClient whose
 * RequestInterceptor sets the app's headers (language, session token, signature, version, trace
 * id, device id), moves guests to the /api/front/wl/ paths and points each request at the host in
 * use (NowUrlUtils), so the services can be built before the host is known.
 */
object ApiClient {

    /** The pool the client uses; RequestInterceptor empties it before retrying a broken connection. */
    private val connectionPool = ConnectionPool()

    /**
     * Moshi for the bodies: the generated adapters of the data classes, SerializeNulls for the
     * classes that ask for it, the play-mode enum's adapter, the login answer's adapter (its t
     * comes as an object or as JSON text), ArrayList fields (the generated adapters ask for them) read
     * as lists, and reflection last for the rest.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(JsonAdapter.Factory { type, _, moshi ->
            if (type == CommonLoginOutput::class.java) CommonLoginOutputAdapter(moshi) else null
        })
        .add(SerializeNulls.factory)
        .add(PlayItemModeType.Companion.Adapter())
        .add(JsonAdapter.Factory { type, annotations, moshi ->
            if (Types.getRawType(type) != ArrayList::class.java) return@Factory null
            val element = Types.collectionElementType(type, ArrayList::class.java)
            val list = moshi.adapter<List<Any?>>(Types.newParameterizedType(List::class.java, element), annotations)
            object : JsonAdapter<ArrayList<Any?>>() {
                override fun fromJson(reader: com.squareup.moshi.JsonReader) = list.fromJson(reader)?.let { ArrayList(it) }
                override fun toJson(writer: com.squareup.moshi.JsonWriter, value: ArrayList<Any?>?) = list.toJson(writer, value)
            }.nullSafe()
        })
        .add(KotlinJsonAdapterFactory())
        .build()

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectionPool(connectionPool)
            .addInterceptor(RequestInterceptor(connectionPool))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(NowUrlUtils.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(JsonTextConverterFactory)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    fun <T> createService(service: Class<T>): T = retrofit.create(service)

    /** org.json bodies (some repositories build a JSONObject) are sent as their JSON text. */
    private object JsonTextConverterFactory : Converter.Factory() {
        private val JSON = "application/json; charset=UTF-8".toMediaType()

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (type == JSONObject::class.java || type == JSONArray::class.java) {
                Converter<Any, RequestBody> { it.toString().toRequestBody(JSON) }
            } else {
                null
            }
    }
}
