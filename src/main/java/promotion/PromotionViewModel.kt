/*
 * Backs a promotion screen. On creation it loads two promotion sources in parallel, stores both
 * results in PromotionManager, and publishes Loading, Empty or Content. Claim, bonus-collect and
 * redirect requests each report through their own state flow via collectApiResult; each of these
 * flows starts as null. Category filtering reads PromotionManager's general list, so it returns
 * items only after the combined load has stored them.
 */
package promotion

import androidx.lifecycle.viewModelScope
import app.coroutine.AppCoroutineContext
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CollectPageInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PromotionRepository

/**
 * 优惠视图模型
 */
class PromotionViewModel(
    val repository: PromotionRepository
) : ApiResultCollector() {

    //UI状态
    private val _uiState = MutableStateFlow<UIState>(UIState.Loading)

    /**
     * Typed as SharedFlow but backed by the StateFlow, so a new collector still gets the latest
     * state first, starting with Loading.
     */
    val uiState: SharedFlow<UIState> = _uiState

    //领取奖励事件
    private val _awardState = MutableStateFlow<AppApiResult<Any?>?>(null)
    val awardStateFlow: StateFlow<AppApiResult<Any?>?> = _awardState.asStateFlow()

    //领取红利事件
    private val _bonusCollectState = MutableStateFlow<AppApiResult<Boolean?>?>(null)
    val bonusCollectStateFlow: StateFlow<AppApiResult<Boolean?>?> = _bonusCollectState.asStateFlow()

    //提示跳转状态
    private val _redirectState = MutableStateFlow<AppApiResult<Boolean?>?>(null)
    val redirectStateFlow: StateFlow<AppApiResult<Boolean?>?> = _redirectState.asStateFlow()

    //优惠事件
    private val promotionEvents = MutableSharedFlow<AnyEvent>()

    //优惠界面选择的类目
    var selectedCategory: String?=null

    /**
     * Both flows are cold, so nothing is requested until launchIn below starts the combined flow.
     */
    init {
        //并发获取两种优惠数据
        val promotionsFlow = flow<PromotionOutput?> {
            //挂起
            val response = if (!LoginManager.isLogin()) {
                // The login check runs when the flow is collected, not when it is built.
                repository.getPromotions()
            } else {
                repository.getPromotionsLogin()
            }
            // The catch below turns a failure into a null emission, so combine still gets one
            // value from each side and is not blocked by one failed request.
            emit(response)
        }.catch { e ->
            emit(null)  // 错误时返回空
        }.flowOn(
            Dispatchers.IO +
                    AppCoroutineContext.current)


        //可以理解为非阻塞并发执行
        val promotionsV2Flow = flow<PromotionV2Output?> {
            val response =  repository.getPromotionsV2()
            emit(response)
        }.catch { e ->
            emit(null)
        }.flowOn(
            Dispatchers.IO +
                    AppCoroutineContext.current)
        // The block runs once both sources have emitted. For example, if the first request fails
        // (null) and the V2 request returns data, the manager gets (null, data) and the state
        // becomes Content.
        val combFlow=promotionsFlow.combine(promotionsV2Flow) { promotionsResult, v2Result ->
                PromotionManager.setActivityData(promotionsResult?.t, v2Result?.t)
                // Empty only when neither response carries data. A response that succeeds with a
                // null t counts the same as a failure.
                _uiState.value = if (promotionsResult?.t == null && v2Result?.t == null) {
                    UIState.Empty
                } else {
                    UIState.Content(
                        isGeneralEmpty = PromotionManager.getGeneralList().isEmpty(),
                        isRecommendedEmpty = PromotionManager.getRecommendedList().isEmpty()
                    )
                }
            }
            .catch { e ->
                PromotionManager.setActivityData(null, null)
                // If storing or reading the manager's lists throws, the stored data is cleared so
                // the lists do not stay stale behind an Empty screen.
                _uiState.value = UIState.Empty
            }
        // The collection is tied to viewModelScope and stops when the ViewModel is cleared.
        combFlow.flowOn(
            Dispatchers.Default +
                    AppCoroutineContext.current
        ).launchIn(viewModelScope)


        //登录后要去请求
        if (LoginManager.isLogin() && !LoginManager.isGuestLogin()) {
            // Guest logins are excluded.
            fetchBonusRedirect()
        }


    }

    /**
     * 申请优惠
     *
     * @param awardId ID
     */
    fun claimAward(awardId: String) {
        collectApiResult(_awardState) {
            repository.applyAward(awardId)
        }
    }


    /**
     * 根据类目过滤页面数据
     */
    fun filterByCategory(category:String?=selectedCategory):List<Promotion>{
        // The default is read at call time, so a call with no argument keeps the current
        // selection, and passing null clears it.
        if(category != selectedCategory){
            selectedCategory = category
        }
        // The category field is split on commas and matched by whole token. For example, "a,b"
        // matches "b" but not "a,". A promotion with a null category is dropped when a filter is
        // set, and no filter keeps all.
        return  PromotionManager.getGeneralList().filter { promotion ->
            category?.let {  promotion.category?.split(",")?.contains(it) == true }?:true
        }
    }

    /**
     * 领取红利
     */
    fun collectBonus(collectPageInput: CollectPageInput) {
        collectApiResult(_bonusCollectState) {
            repository.getBonusCollect(collectPageInput)
        }
    }

    /**
     * 获取跳转状态
     */
    fun fetchBonusRedirect() {
        collectApiResult(_redirectState) {
            repository.getBonusRedirectEvent()
        }
    }


    /**
     * 标记优惠为已经阅读
     *
     * @param promotionId
     */
    fun markPromotionRead(promotionId: Long?) {
        // Silently does nothing for users who are not logged in.
        if (!LoginManager.isUserLogin()) {
            return
        }
        // Fire-and-forget: no state reports whether the update succeeded.
        viewModelScope.launch(
            Dispatchers.Default +
                    AppCoroutineContext.current) {
            repository.updatePromotionActivityRead(promotionId)
        }
    }

    /**
     * 标记普通优惠为已经阅读
     *
     * @param promotionId
     */
    fun markGeneralPromotionRead(promotionId: Long?) {
        // Same login guard as markPromotionRead.
        if (!LoginManager.isUserLogin()) {
            return
        }
        viewModelScope.launch(
            Dispatchers.Default +
                    AppCoroutineContext.current
        ) {
            repository.updatePromotionGeneralActivityRead(promotionId)
        }
    }
}
