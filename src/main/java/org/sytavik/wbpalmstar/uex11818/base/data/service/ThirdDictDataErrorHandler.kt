package org.sytavik.wbpalmstar.uex11818.base.data.service

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

/**
 * Emits nothing and does not rethrow, so the flow completes quietly.
 */
suspend fun FlowCollector<Map<String, List<ZenvoDexOutput.ThirdDict>>?>.onThirdDictDataError(
    cause: Throwable
) {
    // Errors while loading the dictionary are ignored.
}
