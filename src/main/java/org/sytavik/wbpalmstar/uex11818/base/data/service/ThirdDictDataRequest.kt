/*
 * Fetches the third-dictionary map for a version string by asking the static resource repository
 * that AppViewModelFactory's shared instance supplies.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

suspend fun requestThirdDictData(thirdDictVersion: String): Map<String, List<ZenvoDexOutput.ThirdDict>> {
    return (AppViewModelFactory.getInstance()
        .getStaticResRepository())
        .thirdDictData(thirdDictVersion)
}
