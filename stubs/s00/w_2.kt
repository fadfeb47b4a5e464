// Stands in for retrofit2.Response under its obfuscated name: hands on to the real Response.
// e() = isSuccessful, a() = body, d() = errorBody (its m() = ResponseBody.string()), b() = code.
package s00

class w_2<T>(val response: retrofit2.Response<T>) {
    fun e(): Boolean = response.isSuccessful

    fun a(): T? = response.body()

    fun d(): ErrorBody? = response.errorBody()?.let { ErrorBody(it) }

    fun b(): Int = response.code()

    override fun toString(): String = response.toString()
}

/** okhttp3.ResponseBody as callers reach it through w_2.d(): m() is string(). */
class ErrorBody(val body: okhttp3.ResponseBody) {
    fun m(): String = body.string()
}

/** The readable name some Retrofit interfaces use for the same class. */
typealias Response<T> = w_2<T>
