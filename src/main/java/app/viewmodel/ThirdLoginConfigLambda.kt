/*
 * Applies third-party login channel settings. For each enabled row, it copies the app IDs into
 * AppConfigManager. For the Facebook channel, it also sets up the Facebook SDK when both
 * credentials are present.
 */
package app.viewmodel

import com.facebook.FacebookSdk
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetThirdLoginChannelConfigOutput
import app.core.AppGlobals

/**
 * Google / Facebook 第三方渠道配置回调
 */
class ThirdLoginConfigLambda {
    suspend fun invokeOutput(data: GetThirdLoginChannelConfigOutput) {
        // A null row list leaves all settings untouched.
        val rows = data.rows ?: return
        rows.forEach { thirdLoginConfigData ->
            if (thirdLoginConfigData.isEnable) {
                // Channels other than "1" and "2" are ignored, and a later enabled row for the
                // same channel overwrites the earlier values.
                when (thirdLoginConfigData.thirdChannel) {
                    // Google
                    "1" -> {
                        AppConfigManager.googleAppId = thirdLoginConfigData.appId
                    }
                    // Facebook
                    "2" -> {
                        // The values are stored as given, before the emptiness check below.
                        AppConfigManager.fbAppId = thirdLoginConfigData.appId
                        AppConfigManager.fbClientToken = thirdLoginConfigData.clientToken
                        if (
                            !thirdLoginConfigData.appId.isNullOrEmpty()
                            && !thirdLoginConfigData.clientToken.isNullOrEmpty()
                        ) {
                            // Any exception from the SDK setup is swallowed, so a bad config does
                            // not stop the remaining rows.
                            try {
                                FacebookSdk.setApplicationId(thirdLoginConfigData.appId ?: "")
                                FacebookSdk.setClientToken(thirdLoginConfigData.clientToken ?: "")
                                FacebookSdk.sdkInitialize(AppGlobals.context)
                            } catch (_: Exception) {
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
