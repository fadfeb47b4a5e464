/*
 * Combines the app and cocos update results: it triggers the web resource updater for the cocos
 * version under the given host, then returns the app result tagged with that host.
 */
package app.viewmodel

import app.core.AppGlobals
import app.util.WebResourceUpdater
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckCocosUpdateForAndroidOnlyOutput

/**
 * @description 合并版本更新信息
 */
class UpdateCombiner(private val host: String) : suspend (CheckAppUpdateForAndroidOnlyOutput?, CheckCocosUpdateForAndroidOnlyOutput?) -> CheckAppUpdateForAndroidOnlyOutput {
    override suspend fun invoke(
        appUpdate: CheckAppUpdateForAndroidOnlyOutput?,
        cocosUpdate: CheckCocosUpdateForAndroidOnlyOutput?
    ): CheckAppUpdateForAndroidOnlyOutput {
        // A missing app result fails the combine, unlike a missing cocos result.
        if (appUpdate == null) throw Exception("Check Update Failed")
        val version = cocosUpdate?.version.toString()
        WebResourceUpdater.getInstance(AppGlobals.instance.context)
            .setDownloadUrl(host, version)
            .setProjectName(version)
            .checkAndUpdate()
        // Mutates the incoming app result rather than copying it.
        appUpdate.host = host
        return appUpdate
    }
}
