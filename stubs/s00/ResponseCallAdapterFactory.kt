// Retrofit CallAdapter.Factory for Retrofit interfaces whose (suspend) methods return s00.w_2<T>,
// the obfuscated retrofit2.Response: the body type T is converted as usual and every HTTP answer,
// successful or not, reaches the caller wrapped in w_2 (as a Response<T> return type would).
// Network failures still throw. Add it with Retrofit.Builder.addCallAdapterFactory(ResponseCallAdapterFactory()).
package s00

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Retrofit

class ResponseCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A suspend method returning w_2<T> reaches Retrofit as Call<w_2<T>>.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val inner = getParameterUpperBound(0, returnType)
        if (getRawType(inner) != w_2::class.java) return null
        check(inner is ParameterizedType) { "w_2 must be parameterized as w_2<Foo>" }
        val bodyType = getParameterUpperBound(0, inner)
        return object : CallAdapter<Any?, Call<w_2<Any?>>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any?>): Call<w_2<Any?>> = WrappedCall(call)
        }
    }

    private class WrappedCall<T>(private val delegate: Call<T>) : Call<w_2<T>> {
        override fun execute(): retrofit2.Response<w_2<T>> = wrap(delegate.execute())

        override fun enqueue(callback: Callback<w_2<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: retrofit2.Response<T>) {
                    callback.onResponse(this@WrappedCall, wrap(response))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onFailure(this@WrappedCall, t)
                }
            })
        }

        private fun wrap(response: retrofit2.Response<T>): retrofit2.Response<w_2<T>> =
            retrofit2.Response.success(w_2(response), response.headers())

        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun clone(): Call<w_2<T>> = WrappedCall(delegate.clone())
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
