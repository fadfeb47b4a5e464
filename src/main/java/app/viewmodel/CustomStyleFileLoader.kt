/*
 * Flow body that chooses a style config name from the route flags, downloads it with Glide and
 * emits the file, or null when neither flag is set.
 */
package app.viewmodel

import app.core.AppGlobals
import app.core.NavRoutes
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import java.io.File

/**
 * @description 根据配置下载自定义样式文件，无需下载时发送 null
 */
class CustomStyleFileLoader: suspend (FlowCollector<File?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<File?>) {
        // Auto login wins when both flags are on.
        val onlineFileName = if (NavRoutes.isAutoLoginEnabled()) {
            "vn_origin_e"
        } else if (NavRoutes.isCustomStyleEnabled()) {
            "vn_origin_c"
        } else null
        // get() blocks until the download completes and throws if it fails.
        val file = onlineFileName?.let {
            Glide.with(AppGlobals.instance.context)
                .downloadOnly()
                .load(OnlineResourceManager.customStyleConfig(it))
                .submit()
                .get()
        }
        collector.emit(file)
    }
}
