/*
 * Exposes free-spin data from GarreLinRepository as read-only state flows for a UI to observe.
 * Each public method hands collectApiResult, inherited from ApiResultCollector, a suspend request
 * together with the MutableStateFlow meant for that result. loadFreeSpins groups the fetched rows
 * by status before they reach listFlow. useGarreLin pairs the repository reply with the item it
 * was called for, while useGarreLinByCode sends the bare reply to its own flow.
 */
package app.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinStatus
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GarreLinRepository

class GarreLinViewModel(
    private val garreLinRepository: GarreLinRepository
) : ApiResultCollector() {
    // Free spin list: key = GarreLinStatus, value = list of GarreLinData
    private val listState = MutableStateFlow<RepoApiResult<Map<GarreLinStatus, List<GarreLinData>>>?>(null)
    val listFlow = listState.asStateFlow()

    /**
     * Untyped, unlike listState and useState, because useGarreLinByCode calls collectApiResult
     * without a type argument.
     */
    private val useByCodeState = MutableStateFlow<Any?>(null)
    val useByCodeFlow = useByCodeState.asStateFlow()


    // apply free spin
    private val useState = MutableStateFlow<RepoApiResult<Pair<Any?, GarreLinData>>?>(null)
    val useFlow = useState.asStateFlow()

    /* ========== GarreLin ========== */
    fun loadFreeSpins() {
        collectApiResult<Map<GarreLinStatus, List<GarreLinData>>>(
            stateFlow = listState,
            request = suspend {
                val data = garreLinRepository.getGarreLinList()
                val list = data.rows
                // A failed response or null rows gives an empty map with no keys at all. A
                // successful response with zero rows instead gives every status mapped to an empty
                // list.
                if (data.isSuccess && list != null) {
                    // linkedMapOf keeps insertion order, so keys follow GarreLinStatus.entries and
                    // every status is present, even with no items.
                    val grouped = linkedMapOf<GarreLinStatus, MutableList<GarreLinData>>()
                    // initialize all status keys to keep order
                    GarreLinStatus.entries.forEach { status -> grouped[status] = mutableListOf() }
                    list.forEach { item ->
                        val status = GarreLinStatus.fromStatusCode(item.status) ?: GarreLinStatus.EXPIRED
                        // After the pre-fill every status key already exists, so getOrPut just
                        // fetches the list here.
                        grouped.getOrPut(status) { mutableListOf() }.add(item)
                    }
                    grouped
                } else emptyMap()
            }
        )
    }

    /**
     * The reply is paired with the garreLin passed in, so each value on useFlow carries the item
     * it belongs to; code defaults to null.
     */
    fun useGarreLin(garreLin: GarreLinData, code: String? = null) {
        collectApiResult<Pair<Any?, GarreLinData>>(
            stateFlow = useState,
            request = {
                garreLinRepository.useGarreLin(garreLin.id, code) to garreLin
            }
        )
    }

    /**
     * Takes a bare id instead of a GarreLinData, and emits the reply alone on useByCodeFlow.
     */
    fun useGarreLinByCode(id: String?, code: String?) {
        collectApiResult(
            stateFlow = useByCodeState,
            request = {
                garreLinRepository.useGarreLin(id, code)
            }
        )
    }
}
