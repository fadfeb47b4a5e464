/*
 * Backs a points-mall screen. It loads the mall index (balance, rules, banners, categories and
 * products), the points bill and the redemption history, and it submits redemptions, publishing
 * each result on its own flow. loadMelnoVikIndex fills the index flows and the master product
 * list, then calls filterByCategory. filterByCategory builds filteredProductsFlow from that list,
 * the selected category and the current filter, and setFilterType changes the filter and runs the
 * same step again. Redemption and index responses are turned into RepoApiResult values by
 * convertRepositoryOutput before next's onError/onSuccess handlers send them to errorFlow,
 * resultFlow or the index flows.
 */
package app.brivotia

import androidx.lifecycle.viewModelScope
import app.constants.StringRes
import app.core.AppGlobals
import app.core.defaultGson
import app.coroutine.JsonUtils
import app.product.model.ProductCategory
import app.product.model.ProductFilter
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.Calendar
import timber.log.Timber
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ExpiredPoints
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Image
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PointBillOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PointRule
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductFilterType
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductIndexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductRedeem
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedeemNotify
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PointsRepository
import org.sytavik.wbpalmstar.uex11818.base.network.request.brivotia.RedeemRequest
import retrofit2.Response

class MelnoVikViewModel constructor(
    val repository: PointsRepository,
) : ApiResultCollector() {

    private val _pointRule: MutableStateFlow<PointRule?> = MutableStateFlow(null)
    val pointRuleFlow = _pointRule.asStateFlow()

    private val _points: MutableStateFlow<Long> = MutableStateFlow(0L)
    val pointsFlow = _points.asStateFlow()

    private val _expiredPoints: MutableStateFlow<ExpiredPoints?> = MutableStateFlow(null)
    val expiredPointsFlow = _expiredPoints.asStateFlow()

    private val _images: MutableSharedFlow<List<Image>> = MutableSharedFlow()
    val imagesFlow = _images.asSharedFlow()

    private val _limitProducts: MutableStateFlow<List<Product>> = MutableStateFlow(emptyList())
    val limitProductsFlow = _limitProducts.asStateFlow()

    private val _redeemNotifies: MutableStateFlow<List<RedeemNotify>> =
        MutableStateFlow(mutableListOf())
    val redeemNotifiesFlow = _redeemNotifies.asStateFlow()

    private val _categories: MutableStateFlow<List<ProductCategory>> =
        MutableStateFlow(mutableListOf())
    val categoriesFlow = _categories.asStateFlow()

    private val _filteredProducts: MutableStateFlow<List<Product>> = MutableStateFlow(emptyList())
    val filteredProductsFlow = _filteredProducts.asStateFlow()

    private val _pointBill: MutableStateFlow<RepoApiResult<PointBillOutput>?> = MutableStateFlow(null)
    val pointBillFlow = _pointBill.asStateFlow()

    /**
     * Each page of redemptions as it arrives (an empty list when the request fails), replayed to a
     * late collector.
     */
    private val _redeemResult: MutableSharedFlow<List<ProductRedeem>> = MutableSharedFlow(replay = 1)
    val redeemResultFlow = _redeemResult.asSharedFlow()

    /**
     * Starts as true, so the screen reads as blocked until an index load succeeds. It then becomes
     * false for any server value other than 1, including null.
     */
    private val _blocked: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val blockedFlow = _blocked.asStateFlow()

    private val _result: MutableStateFlow<RepoApiResult<BaseResponseData>?> = MutableStateFlow(null)
    val resultFlow = _result.asStateFlow()

    /**
     * Master copy of the index's products. Only loadMelnoVikIndex replaces its contents, and
     * filterByCategory always filters a copy of it.
     */
    private var allProducts: MutableList<Product> = mutableListOf()

    /**
     * Stays null until filterByCategory first gets a non-null category. After that, setFilterType
     * reaches it through filterByCategory's default argument.
     */
    private var selectedCategory: ProductCategory? = null

    /**
     * Starts as RECOMMEND with isAscend true. Because PRICES flips the direction, the first PRICES
     * selection sorts descending.
     */
    private var _filter: ProductFilter = ProductFilter(
        type = ProductFilterType.RECOMMEND,
        isSelect = true,
        isAscend = true
    )
    val filter: ProductFilter
        get() = _filter

    private val _error: MutableStateFlow<String?> = MutableStateFlow(null)
    val errorFlow = _error.asStateFlow()

    /**
     * 获取积分账单
     * @param pointQueryType 积分流水类型，为空时不传
     */
    fun loadPointBill(page: Int, pointQueryType: Int? = null) {
        val map = buildMap<String, Any> {
            val calendar = Calendar.getInstance()
            put("page", page)
            put("pageSize", 20)
            pointQueryType?.let { put("pointQueryType", it) }
            // endTime is taken before calendar.add changes the same Calendar, so the query covers
            // the 30 days ending at the moment of the call. Called on day D at 10:00, startTime is
            // D-30 at 10:00.
            put("endTime", calendar.timeInMillis)
            calendar.add(Calendar.DATE, -30)
            put("startTime", calendar.timeInMillis)
        }
        // The repository call is handed to the base class's collectApiResult, which targets
        // _pointBill rather than returning a value.
        _pointBill.collectApiResult {
            repository.getPointBill(map)
        }
    }

    // Turns a raw response into a RepoApiResult; on HTTP failure the error body is parsed
    // both as ErrorOutput and as the expected data type.
    private inline fun <reified T : BaseResponseData> convertRepositoryOutput(response: Response<T>): RepoApiResult<T> =
        if (response.isSuccessful) {
            val data = response.body()
            if (data != null && data.isSuccess) {
                RepoApiResult.Success(data)
            } else {
                // A 2xx reply can also become Error, either when its body is null or when
                // isSuccess is false. The body, if there is one, is kept in the Error.
                RepoApiResult.Error(response.toErrorOutput(), data)
            }
        } else {
            // OkHttp's string() consumes the body, so it is read once into a local and that text
            // is parsed twice, as ErrorOutput and as T.
            val errorBody = response.errorBody()?.string()
            val errorOutput = errorBody?.let {
                if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), ErrorOutput::class.java)
            }?.apply {
                // statusCode is set only on an ErrorOutput parsed from the body. A missing or
                // blank body falls through to a plain ErrorOutput() that carries no HTTP code.
                statusCode = response.code()
            } ?: ErrorOutput()
            val data = errorBody?.let {
                if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), T::class.java)
            }
            RepoApiResult.Error(errorOutput, data)
        }

    /**
     * 获取兑换记录
     * @param status 兑换状态参数，为空时不传
     */
    fun loadRedeemList(page: Int, status: Int? = null) {
        val map = buildMap<String, Any> {
            val calendar = Calendar.getInstance()
            put("page", page)
            put("pageSize", 20)
            status?.let { put("status", it) }
            put("endTime", calendar.timeInMillis)
            calendar.add(Calendar.DATE, -30)
            put("startTime", calendar.timeInMillis)
        }
        // runCatching turns any exception from the request into an empty list. Collectors
        // therefore see an empty page instead of a failure, and replay hands that page to late
        // subscribers too.
        viewModelScope.launch {
            _redeemResult.emit(
                runCatching { repository.getProductRedeemList(map).rows }.getOrNull().orEmpty()
            )
        }
    }

    /**
     * 兑换商品
     */
    fun redeemProduct(
        productId: Int?,
        redeemCode: String? = null,
        addressId: String? = null,
        captcha: String? = null
    ) {
        // Positional arguments: here captcha comes before redeemCode, the reverse of this method's
        // parameter order.
        flow {
            emit(
                repository.postRedeem(
                    RedeemRequest(
                        productId,
                        captcha,
                        redeemCode,
                        addressId,
                        1
                    )
                )
            )
        }.flowOn(Dispatchers.IO)
            .map {
                convertRepositoryOutput<BaseResponseData>(it)
            }.flowOn(Dispatchers.IO)
            .next(onError = {
                viewModelScope.launch {
                    // The failure is published as an Error result on resultFlow.
                    _result.emit(RepoApiResult.Error(it))
                }
            }, onSuccess = {
                viewModelScope.launch {
                    // A success with no body is published as a default BaseResponseData, so
                    // collectors never receive a null payload.
                    _result.emit(RepoApiResult.Success(it ?: BaseResponseData()))
                }
            })
    }

    /**
     * The default is read on every call, so filterByCategory() reapplies the last selection. A
     * null argument leaves selectedCategory unchanged.
     */
    fun filterByCategory(category: ProductCategory? = selectedCategory) {
        if (category != null) {
            selectedCategory = category
        }
        // The "all" entry is recognised by its localized name, so this must match the name given
        // to the first category in loadMelnoVikIndex.
        val products = if (category?.name == AppGlobals.context.getString(StringRes.all_category)) {
            allProducts
        } else {
            allProducts.filter {
                // cateId is a comma list compared token by token. With cateId "3,12", typeCode 12
                // matches, but typeCode 1 does not match "12".
                it.cateId?.split(",")?.contains(category?.typeCode.toString()) ?: false
            }
        }.toMutableList()
        if (_filter.type == ProductFilterType.CAN_BUY) {
            // isCanBuy is true for products that cannot be bought, so removing those keeps only
            // items that are in stock, affordable and not purchase-limited.
            products.removeIf {
                isCanBuy(it)
            }
        } else if (_filter.type == ProductFilterType.PRICES) {
            // compareValues ranks null first, so a null or non-numeric realPoints sorts to the
            // front when ascending and to the end when descending. RECOMMEND skips both branches
            // and keeps the server's order.
            if (products.size > 1) {
                if (_filter.isAscend)
                    products.sortWith { o1, o2 ->
                        compareValues(o1.realPoints?.toLongOrNull(), o2.realPoints?.toLongOrNull())
                    }
                else
                    products.sortWith { o1, o2 ->
                        compareValues(o2.realPoints?.toLongOrNull(), o1.realPoints?.toLongOrNull())
                    }
            }
        }
        viewModelScope.launch {
            // sortedWith is stable and false sorts before true. Stock of null or ≤0 therefore
            // moves to the end, and each group keeps its earlier order: stocks [0,5,3] become
            // [5,3,0].
            _filteredProducts.emit(products.sortedWith { o1, o2 ->
                compareValues((o1.stock ?: 0) <= 0, (o2.stock ?: 0) <= 0)
            })
        }
    }

    fun setFilterType(type: ProductFilterType) {
        when (type) {
            ProductFilterType.PRICES -> {
                // Every PRICES call reverses the direction, including when switching to it from
                // another type. The other types leave isAscend alone, so it carries over.
                _filter = _filter.copy(type = type, isAscend = !_filter.isAscend)
            }

            ProductFilterType.RECOMMEND, ProductFilterType.CAN_BUY -> {
                _filter = _filter.copy(type = type)
            }
        }
        // Refilters with the stored selectedCategory so the new filter applies at once.
        filterByCategory()
    }

    /**
     * 积分商城首页
     */
    fun loadMelnoVikIndex() {
        val repoMelnoVikIndexOutput: Flow<Response<ProductIndexOutput>> =
            flow {
                // The login check runs when the flow is collected, choosing the member or the
                // guest endpoint.
                if (LoginManager.isLogin())
                    emit(repository.getMelnoVikIndex())
                else
                    emit(repository.getMelnoVikIndexByGuest())
            }.flowOn(Dispatchers.IO)
        val result = repoMelnoVikIndexOutput.map {
            convertRepositoryOutput(it)
        }.flowOn(Dispatchers.IO)

        // next comes from the base class. onError gets an error whose msg goes to errorFlow, and
        // onSuccess gets the possibly null response data.
        result.next(onError = {
            Timber.e("Api fail : $it")
            viewModelScope.launch {
                _error.emit(it.msg)
            }
        }, onSuccess = {
            viewModelScope.launch {
                (it?.t ?: return@launch).apply {
                    // A null payload returns early above, leaving every index flow as it was.
                    _pointRule.emit(pointRule)
                    // A missing balance counts as 0. isCanBuy compares prices against this value.
                    _points.emit(points?.toLong() ?: 0L)
                    _expiredPoints.emit(expiredPoints)
                    // Banners are ordered by their sort field, and a missing list is published as
                    // empty.
                    _images.emit(images?.sortedWith { o1, o2 ->
                        compareValues(o1.sort, o2.sort)
                    } ?: emptyList())
                    _limitProducts.emit(limitProducts ?: emptyList())
                    _redeemNotifies.emit(redeemNotifies ?: mutableListOf())
                    _blocked.emit(blocked == 1)
                    // The synthetic first entry has typeCode -1 and starts selected.
                    // filterByCategory recognises it only by this localized name.
                    val categories = arrayListOf(
                        ProductCategory(
                            name = AppGlobals.context.getString(StringRes.all_category), typeCode = -1, isSelected = true
                        )
                    )
                    // Server categories follow the "all" entry in the order they were received.
                    categories.addAll(
                        productCateVO?.map {
                            ProductCategory(it.name, it.id)
                        } ?: mutableListOf<ProductCategory>()
                    )
                    _categories.emit(categories)
                    // Points are emitted above before the list is refilled and filtered, so a
                    // CAN_BUY filter checks against the new balance.
                    allProducts.clear()
                    allProducts.addAll(products ?: emptyList())
                    // Every successful index load resets the selection to the "all" entry and
                    // republishes the filtered list.
                    filterByCategory(categories.first())
                }

            }
        })
    }

    // True when the product cannot be bought: out of stock, more expensive than the current points, or purchase-limited.
    private fun isCanBuy(it: Product) =
        (it.stock ?: 0) <= 0 || (it.realPoints?.toLong() ?: 0L) > pointsFlow.value || it.isLimitPurchase

    companion object
}
