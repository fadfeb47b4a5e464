/*
 * Error handler for a File flow: prints the stack trace, then emits File("") instead of
 * rethrowing.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import java.io.File

/**
 * 文件流错误处理：打印异常并发射一个空路径的 [File]
 */
private class TokenCheckErrorLambda {
    suspend operator fun invoke(collector: FlowCollector<File>, error: Throwable) {
        error.printStackTrace()
        collector.emit(File(""))
    }
}
