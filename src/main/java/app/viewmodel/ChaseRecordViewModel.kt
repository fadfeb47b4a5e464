/*
 * Backs the chase-record screens. Four request methods each hand one repository call to
 * collectApiResult on that method's own private state flow. The UI reads the matching read-only
 * flow, which stays null until that request is first made. Separately, the init block fills three
 * filter lists once, at construction: date choices, plus game-name and game-id lists whose indexes
 * line up, so a position picked in the name list gives the id at the same position.
 */
package app.viewmodel

import app.constants.StringRes
import app.core.AppGlobals
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseRecordInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordDetailOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.ChaseRecordRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record_detail.ChaseRecordDetailAdapter
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

class ChaseRecordViewModel(private val chaseRecordRepository: ChaseRecordRepository) : ApiResultCollector() {

    private val mutableChaseList = MutableStateFlow<RepoApiResult<ChaseRecordOutput>?>(null)
    val chaseListFlow = mutableChaseList.asStateFlow()

    private val mutableCancelChasing = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val cancelChasingFlow = mutableCancelChasing.asStateFlow()

    private val mutableCancelChase = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val cancelChaseFlow = mutableCancelChase.asStateFlow()

    private val mutableChaseDetail = MutableStateFlow<RepoApiResult<ChaseRecordDetailOutput>?>(null)
    val chaseDetailFlow = mutableChaseDetail.asStateFlow()

    /**
     * Cancels a single entry from the detail list, passing the whole item to the repository. Its
     * outcome goes to cancelChaseFlow, which is kept apart from cancelChasingFlow so the two
     * cancel actions are observed separately.
     */
    fun cancelChase(params: ChaseRecordDetailAdapter.ChaseRecordDetailItem) {
        mutableCancelChase.collectApiResult(
            block = { chaseRecordRepository.chaseCancel(params) }
        )
    }

    fun loadChaseDetail(chaseId: Long) {
        mutableChaseDetail.collectApiResult(
            block = { chaseRecordRepository.chaseDetail(chaseId) }
        )
    }

    fun cancelChasing(chasingId: Int) {
        mutableCancelChasing.collectApiResult(
            block = { chaseRecordRepository.chasingCancel(chasingId) }
        )
    }

    fun loadChaseList(chaseRecordInput: ChaseRecordInput) {
        mutableChaseList.collectApiResult(
            block = { chaseRecordRepository.getChaseList(chaseRecordInput) }
        )
    }

    /**
     * Index 0 of each list is the default option. gameIds holds an empty string there so it stays
     * aligned with gameNames.
     */
    val dateOptions: MutableList<String> = arrayListOf()
    val gameNames: MutableList<String> = arrayListOf()
    val gameIds: MutableList<String> = arrayListOf()

    init {
        // 初筛选器数据
        dateOptions.add(AppGlobals.instance.context.getString(StringRes.default_date_option))
        // Seven dated entries follow the default: i = 0 is today and i = 6 is six days back,
        // giving eight options in all. A fresh Calendar on each pass keeps the day offsets from
        // adding up.
        for (i in 0 until 7) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -i)
            dateOptions.add(TimeUtil.format(calendar.time, "yyyy-MM-dd"))
        }
        gameNames.add(AppGlobals.instance.context.getString(StringRes.default_game_option))
        gameIds.add("")
        // Each category lists its games as a comma-separated id string, and each id is matched as
        // text against the games list. Ids with no match give -1 or null and are skipped. A game
        // is added only if supportOfficial is 1, chaseable is "1" and its id is not already
        // present. For example, categories "5,7" and "7,9" yield game 7 once, in first-seen order.
        val games = GameConfigManager.navGameInfoData?.games
        GameConfigManager.navGameInfoData?.gameCates?.forEach {
            it.gameIds?.split(",")?.forEach { gameId ->
                games?.indexOfFirst { game -> "${game.id}" == gameId }.apply {
                    if (this != null && this >= 0) {
                        val gameName = games!![this]
                        gameName.supportOfficial?.let {official->
                            if (official == 1 && gameName.chaseable == "1" && !gameIds.contains("${gameName.id}")) {
                                gameNames.add("${gameName.name}")
                                gameIds.add("${gameName.id}")
                            }
                        }
                    }
                }
            }
        }
    }
}
