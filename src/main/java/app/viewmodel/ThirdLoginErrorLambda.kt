/*
 * Error handler for the channel-config flow: logs the exception, then emits a default
 * GetThirdLoginChannelConfigOutput so downstream gets a value instead of the failure.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetThirdLoginChannelConfigOutput

/**
 * 第三方渠道配置错误处理：打印异常并发射一个空的配置
 */
class ThirdLoginErrorLambda {
    suspend operator fun invoke(
        collector: FlowCollector<GetThirdLoginChannelConfigOutput>,
        error: Throwable
    ) {
        error.printStackTrace()
        collector.emit(GetThirdLoginChannelConfigOutput())
    }
}
