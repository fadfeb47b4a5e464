package app.network

/** A Retrofit call's answer, under the name the repositories' callers use (the repositories import Response as ApiResult). */
typealias ApiResult<T> = retrofit2.Response<T>
