/*
 * Turns Retrofit responses and suspend requests into RepoApiResult values of Loading, Success or
 * Error, and runs them in viewModelScope. An HTTP response becomes a result through
 * Response.toApiResult, which the flow mappers and collectApiResultWithResponse reuse. The
 * collectApiResult variants push results into a shared flow or a collector. next consumes a result
 * flow through per-state callbacks.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NavRoutes
import app.coroutine.JsonUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import kotlinx.coroutines.launch
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Open so that ViewModels can inherit these helpers; every job they start is tied to
 * viewModelScope and stops when the ViewModel is cleared.
 */
open class ApiResultCollector : ViewModel() {

    /**
     * 扩展：网络响应 -> RepoApiResult
     * - 成功：判断业务成功
     * - 失败：解析 errorBody -> ErrorOutput
     */
    inline fun <reified T : BaseResponseData> Response<T>.toApiResult(): RepoApiResult<T> =
        if (isSuccessful) {
            // A 2xx status alone is not success: a null body or a body whose isSuccess() is false
            // becomes an Error that may still carry the body.
            val data = body()
            if (data != null && data.isSuccess()) {
                RepoApiResult.Success(data)
            } else {
                RepoApiResult.Error(
                    error = toErrorOutput(),
                    data = data
                )
            }
        } else {

            // The error text is read into a string once and reused for both parses below, because
            // an OkHttp ResponseBody can be consumed only once.
            val errorJson = errorBody()?.string()

            // Null or blank text, or text that fromJson does not turn into an object, falls back
            // to ErrorOutput(); statusCode is copied from code() only onto a parsed object, so the
            // fallback keeps its default statusCode.
            val errorOutput: ErrorOutput = errorJson
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    JsonUtils.fromJson(it, NavRoutes.moshi, ErrorOutput::class.java)?.apply {
                        this.statusCode = this@toApiResult.code()
                    }
                }
                ?: ErrorOutput()

            // The same error text is also parsed as T, so a non-2xx reply can still reach next's
            // onErrorWithData with a typed payload; this is null on blank or unparsed text.
            val unknownData = errorJson
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    JsonUtils.fromJson(
                        json = it,
                        moshi = NavRoutes.moshi,
                        clazz = T::class.java
                    )
                }

            RepoApiResult.Error(
                error = errorOutput,
                data = unknownData
            )
        }

    /**
     * 扩展：把响应流映射为 RepoApiResult 流
     */
    inline fun <reified T : BaseResponseData> Flow<Response<T>>.toApiResult(
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Flow<RepoApiResult<T>> {
        // The receiver is kept here because inside the anonymous Flow, this refers to that object.
        val upstream = this
        // 逐个把响应转换为 RepoApiResult
        return object : Flow<RepoApiResult<T>> {
            override suspend fun collect(collector: FlowCollector<RepoApiResult<T>>) {
                upstream.collect(object : FlowCollector<Response<T>> {
                    override suspend fun emit(value: Response<T>) {
                        // Responses are converted one by one in arrival order, and flowOn runs the
                        // collection and the error-body reads on the given dispatcher.
                        collector.emit(value.toApiResult())
                    }
                })
            }
        }.flowOn(dispatcher)
    }

    /**
     * 通用异步执行器：
     * @param onResult 拿到结果后的回调（可选）
     * @param block 真正的 Repository 请求
     */
    fun <T> MutableSharedFlow<RepoApiResult<T>>.collectApiResult(
        onResult: (suspend (T) -> Unit)? = null,
        block: suspend () -> T
    ) = flow { emit(block()) }
        .onStart { emit(RepoApiResult.Loading) }
        .onEach {
            // The chain's own values are raw T, so emit here and in onStart and catch resolves to
            // the receiver shared flow. onResult runs before Success is sent, and an exception it
            // throws ends up as Error.
            onResult?.invoke(it)
            emit(RepoApiResult.Success(it))
        }
        .catch { e ->
            emit(RepoApiResult.Error(e.toErrorOutput()))
        }
        .flowOn(Dispatchers.IO)
        .launchIn(viewModelScope)

    /** The same for a state that starts empty (null) before its first request. */
    @JvmName("collectApiResultIntoNullable")
    fun <T> MutableSharedFlow<RepoApiResult<T>?>.collectApiResult(
        onResult: (suspend (T) -> Unit)? = null,
        block: suspend () -> T
    ) = flow { emit(block()) }
        .onStart { emit(RepoApiResult.Loading) }
        .onEach {
            onResult?.invoke(it)
            emit(RepoApiResult.Success(it))
        }
        .catch { e ->
            emit(RepoApiResult.Error(e.toErrorOutput()))
        }
        .flowOn(Dispatchers.IO)
        .launchIn(viewModelScope)

    /**
     * The same for a flow given as the first argument, which may be typed wider than the results
     * (a state flow of Any?): Loading, then Success with [request]'s result or Error with its failure.
     */
    fun <T> collectApiResult(stateFlow: FlowCollector<RepoApiResult<T>>, request: suspend () -> T) =
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is emitted on the IO dispatcher before the request starts, so collectors are
            // not told on the main thread.
            stateFlow.emit(RepoApiResult.Loading)
            val result = try {
                RepoApiResult.Success(request())
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Cancellation is rethrown, so clearing the ViewModel stops the job instead of
                // emitting an Error.
                throw e
            } catch (e: Throwable) {
                RepoApiResult.Error<T>(e.toErrorOutput())
            }
            stateFlow.emit(result)
        }

    //将异步请求结果转换为统一管理的 RepoApiResult 流，处理加载、成功、失败状态
    inline fun <reified T : BaseResponseData> MutableSharedFlow<RepoApiResult<T>>.collectApiResultWithResponse(
        noinline onResult: (suspend (T) -> Unit)? = null,
        noinline block: suspend () -> Response<T>   // 注意这里返回原始响应
    ): Job {
        val started = flow { emit(block()) }
            .onStart {
                // started emits Response values, so Loading cannot go into it and is sent to the
                // receiver shared flow instead.
                emit(RepoApiResult.Loading)
            }
        return object : Flow<RepoApiResult<T>> {
            override suspend fun collect(collector: FlowCollector<RepoApiResult<T>>) {
                started.collect(object : FlowCollector<Response<T>> {
                    override suspend fun emit(value: Response<T>) {
                        // HTTP failures become Error values here and do not throw, so the catch
                        // below sees only thrown exceptions such as network failures or a failing
                        // onResult.
                        collector.emit(value.toApiResult())             // 转成 RepoApiResult<T>
                    }
                })
            }
        }
            .flowOn(Dispatchers.Unconfined)
            .onEach { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        // 成功时执行你自定义回调
                        result.data?.let { data ->
                            onResult?.invoke(data)
                        }
                    }
                    is RepoApiResult.Error -> {
                        // 失败回调已在 toApiResult 自动解析 errorBody
                    }
                    is RepoApiResult.Loading -> {
                        // 已处理 Loading
                    }
                }
                // The onEach lambda has no collector of its own, so this emits into the receiver
                // shared flow, which is where the results go; launchIn only drives the chain.
                emit(result)
            }
            .catch { e ->
                // 兜底：网络异常
                this@collectApiResultWithResponse.emit(RepoApiResult.Error(e.toErrorOutput()))
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }


    inline fun <reified T : BaseResponseData> doNetwork(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        noinline apiFun: suspend () -> Response<T>
    ): Flow<Response<T>> = flow {
        // The flow is cold, so apiFun runs again on each collection.
        emit(apiFun())
    }.flowOn(dispatcher)

    /**
     * 扩展函数，用于消费 RepoApiResult 流
     */
    fun <T : BaseResponseData> Flow<RepoApiResult<T>>.next(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        onLoading: (() -> Unit)? = null,
        onError: ((ErrorOutput) -> Unit)? = null,
        onErrorWithData: ((ErrorOutput, T) -> Unit)? = null,
        onSuccess: (T?) -> Unit
    ): Job = this
        .onStart {
            // 使用 emit() 发射 RepoApiResult.Loading
            emit(RepoApiResult.Loading)
        }
        .onEach { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    // data is passed as it is, so onSuccess must accept null.
                    onSuccess(result.data)
                }

                is RepoApiResult.Error -> {
                    // 如果有 data，调用 onErrorWithData；否则调用 onError
                    if (result.data != null && onErrorWithData != null) {
                        // onErrorWithData is used only when both the payload and the handler
                        // exist; otherwise the error goes to onError and is dropped if that is
                        // null.
                        onErrorWithData(result.error, result.data)
                    } else {
                        onError?.invoke(result.error)
                    }
                }

                // onStart has already emitted one Loading, so onLoading runs before any upstream
                // value and runs again if the upstream also sends Loading. Because flowOn comes
                // after onEach and catch, every callback runs on dispatcher, which is IO unless
                // another is passed.
                RepoApiResult.Loading -> {
                    onLoading?.invoke()
                }
            }
        }
        .catch { throwable ->
            onError?.invoke(throwable.toErrorOutput())
        }
        .flowOn(dispatcher)
        .launchIn(viewModelScope)

}
