/*
 * Maps PromotionFragment's names onto PromotionViewModel, the promotion adapters and
 * ConfirmDialog, mostly as one-line forwards. The state property turns the view model's UIState
 * flow into PromotionState. The three result flows are either passed through or recast to a typed
 * RepoApiResult. Each click setter wraps a fragment-side OnItemClickListener or lambda in the
 * listener type that the adapter holds.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion

import app.dialog.ConfirmDialog
import app.promotion.BonusCollectAdapter
import app.promotion.PromotionAdapter
import app.promotion.PromotionCategoryAdapter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import listener.OnItemClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CollectPageInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusCollectActivity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionImageCategory
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.vm.PromotionState
import promotion.PromotionViewModel
import promotion.UIState

// PromotionFragment's calls under the names it uses, on the view model, adapters and dialog.

/** The lists' state: Loading, Error when nothing came, Success once PromotionManager holds them. */
val PromotionViewModel.promotionState: Flow<PromotionState>
    get() = uiState.map {
        // The when is an expression with no else, so it must cover every UIState case. A new case
        // fails to compile here until it is mapped.
        when (it) {
            UIState.Loading -> PromotionState.Loading
            UIState.Empty -> PromotionState.Error
            is UIState.Content -> PromotionState.Success
        }
    }

val PromotionViewModel.applyAwardResult: Flow<RepoApiResult<Any?>?> get() = awardStateFlow

/**
 * An unchecked cast only changes the static type. A result carrying some other data type would
 * fail only where its data is read as BonusCollectOutput.
 */
@Suppress("UNCHECKED_CAST")
val PromotionViewModel.collectListResult: Flow<RepoApiResult<BonusCollectOutput>?>
    get() = bonusCollectStateFlow.map { it as RepoApiResult<BonusCollectOutput>? }

/**
 * The same unchecked cast, applied to redirectStateFlow and read as the same collect-list type.
 */
@Suppress("UNCHECKED_CAST")
val PromotionViewModel.reloadResult: Flow<RepoApiResult<BonusCollectOutput>?>
    get() = redirectStateFlow.map { it as RepoApiResult<BonusCollectOutput>? }

/**
 * With no argument, the view model's selectedCategory is used, read at the moment of the call.
 */
fun PromotionViewModel.getPromotionsByCategory(category: String? = selectedCategory): List<Promotion> = filterByCategory(category)

fun PromotionViewModel.readImagePromotion(id: Long?) = markGeneralPromotionRead(id)

fun PromotionViewModel.readPromotion(id: Long?) = markPromotionRead(id)

fun PromotionViewModel.applyAward(id: String) = claimAward(id)

fun PromotionViewModel.getBonusCollectList(input: CollectPageInput) = collectBonus(input)

fun PromotionViewModel.reloadCollectActivities() = fetchBonusRedirect()

fun PromotionAdapter.setPromotions(type: PromotionType, list: List<Promotion>) = updateItems(type, list)

/** A general promotion's tap. */
fun PromotionAdapter.setOnImageClick(listener: OnItemClickListener<Promotion>) {
    // Each call builds a new wrapper and replaces any general listener set before.
    generalListener = object : app.app.ChipClickListener<Promotion> {
        override fun onPromotionClick(item: Promotion) = listener.onItemClick(item)
    }
}

/** A recommended promotion's tap. */
fun PromotionAdapter.setOnActionClick(listener: OnItemClickListener<Promotion>) {
    recommendListener = object : app.app.ChipClickListener<Promotion> {
        override fun onPromotionClick(item: Promotion) = listener.onItemClick(item)
    }
}

fun PromotionCategoryAdapter.setOnCategoryClick(listener: OnItemClickListener<PromotionImageCategory>) {
    // The chip listener hands over Any, and the cast throws ClassCastException for an item that is
    // not a PromotionImageCategory.
    this.listener = object : chip.ChipClickListener {
        override fun onChipClick(item: Any) = listener.onItemClick(item as PromotionImageCategory)
    }
}

/**
 * This setter and the three below each store their value on the adapter, replacing the previous
 * one.
 */
fun BonusCollectAdapter.setOnApplyClick(onApply: (BonusCollectActivity) -> Unit) { onClaimClick = onApply }

fun BonusCollectAdapter.setOnLoadMore(onMore: () -> Unit) { onLoadMore = onMore }

fun BonusCollectAdapter.setOnItemClick(onItem: (BonusCollectActivity) -> Unit) { onDetailClick = onItem }

fun BonusCollectAdapter.setTotal(total: Int) { totalCount = total }

fun ConfirmDialog.setTitleText(title: String?) = setTitle(title)

fun ConfirmDialog.setContent(content: String?) = setMessage(content)

/** The close button shows when [visible]. */
fun ConfirmDialog.setCloseVisible(visible: Boolean) { if (visible) enableCloseButton() }
