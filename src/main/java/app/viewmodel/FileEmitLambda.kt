package app.viewmodel

import java.io.File

/**
 * 将 [File] 发射到 [SplashViewModel] 的默认主机状态流
 */
private class FileEmitLambda {
    /**
     * Suspends until the shared default host state flow accepts the file.
     */
    suspend fun invokeFile(file: File) {
        SplashViewModel.defaultHostStateOf().emit(file)
    }
}
