/*
 * Turns a flow of Retrofit responses into a flow of RepoApiResult values, one per response. Each
 * response is sorted first by HTTP success and then by the body's own isSuccess check. Failures
 * carry an ErrorOutput plus whatever BaseResponseData could be parsed. Collecting simply forwards
 * to the source, so the source runs once for each collector.
 */
package app.viewmodel

import app.core.NavRoutes
import app.coroutine.JsonUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import retrofit2.Response

/**
 * 包装 获取数据
 */
class MappedStateFlow(private val source :Flow<Response<*>>,private val apiCollector: ApiResultCollector):Flow<Any?> {
    override suspend fun collect(p1: FlowCollector<Any?>) {
        source.apply {
            collect(object :FlowCollector<Response<*>>{
                override suspend fun emit(value: Response<*>) {
                    val emitData:RepoApiResult<*>
                    if(value.isSuccessful){
                        // Bodies must be BaseResponseData or null; any other type makes this cast
                        // throw.
                        val v = value.body() as BaseResponseData?
                        emitData = if(v != null&&v.isSuccess()){
                            RepoApiResult.Success(v)
                        }else{
                            // A missing body, or one that fails isSuccess, still counts as an
                            // error; it is built from the response and keeps the parsed body.
                            RepoApiResult.Error(
                                value.toErrorOutput(),v
                            )
                        }
                    }else{
                        // The error body text is read once and reused for both parses below,
                        // because a response body can be consumed only once.
                        val msg = value.errorBody()?.string()
                        // Blank or missing text gives a default ErrorOutput without the HTTP
                        // status code; parsed output gets statusCode from the response, for
                        // example 404.
                        emitData = RepoApiResult.Error(
                            msg?.let {
                                if(it.isBlank()) null
                                else JsonUtils.fromJson(it,NavRoutes.getMoshi(),ErrorOutput::class.java)
                            }?.apply {
                                statusCode = value.code()
                            }?:ErrorOutput(),
                            msg?.let {
                                if(it.isBlank()) null
                                else JsonUtils.fromJson(it,NavRoutes.getMoshi(),BaseResponseData::class.java)
                            }
                        )
                    }
                    p1.emit(emitData)
                }
            })
        }
        
    }

}
