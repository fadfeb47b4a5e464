/*
 * Builds a guide screen from one deposit-info result. It fills three cards with fixed rule rows
 * and a list of game groups. onBindingReady sizes and styles the cards, sets up the list and then
 * asks the view model for deposit info. Each Success result is stored in depositData. It then
 * rebuilds the rows of the two info containers on the main thread and starts grouping the game
 * products on Dispatchers.Default, which submits its list back through the main thread. The card
 * styling and each info row choose their colours and icons by country theme, using "ph" or any
 * other value, and by appearance style.
 */
package app.ui.section

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import app.viewmodel.ViewModelFactory
import app.viewmodel.YuebaoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppGlobals
import app.constants.DrawableRes
import app.constants.StringRes
import app.chat.dpToPx
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData
import app.coroutine.coroutineErrorHandler
import app.coroutine.getColorResource
import app.coroutine.launchCollect
import app.coroutine.setImageRes
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.coroutine.updateMargins
import app.coroutine.updateSize
import px.viewBinding
import px.viewModel
import fragment.BaseBindingFragment
import fragment.BindingMode
import app.binding.FragmentYuebaoGuideBinding
import app.binding.InfoRowBinding
import app.util.formatAmount
import app.util.formatRate
import app.util.trackClick

class YuebaoGuideFragment : BaseBindingFragment<FragmentYuebaoGuideBinding>() {

    /**
     * Inflated by the delegate rather than taken from an existing view, so the property and the
     * onBindingReady receiver refer to the same binding object.
     */
    override val binding: FragmentYuebaoGuideBinding by viewBinding(null, false, CreateMethod.INFLATE)

    /**
     * Stays null until the first Success result. Every reader treats null as empty: no product
     * groups, a "0%" rate, no valid-check row, and a dialog built with null list and percentage.
     */
    var depositData: YuebaoDepositInfoData.Data? = null

    private val yuebaoViewModel: YuebaoViewModel by viewModel(ViewModelFactory.getInstance())

    /**
     * A null percentage counts as 0. Only a value whose toInt() is at least 1 makes this true, so
     * one that converts down to 0 does not.
     */
    private fun isValidCheckPositive() : Boolean{
        return  (depositData?.validCheckPercentage?.toInt() ?: 0) > 0
    }

    /**
     * Only RepoApiResult.Success is handled; any other result leaves the views as they were.
     * Exceptions thrown in the handling block are printed and go no further, so a failure after
     * depositData is assigned can leave some rows rebuilt and others not.
     */
    private fun loadDepositInfo() {
        yuebaoViewModel.getDepositInfo().launchCollect(this, onResult = { result ->
            if (result is RepoApiResult.Success) {
                try {
                    depositData = result.data?.t
                    // Runs alongside the row rebuilding below and is not awaited. The rows do not
                    // depend on it; it reads depositData as it stands when it runs.
                    lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
                        buildProductGroups(binding)
                    }
                    // The audit icon and text are only ever made visible here. A later result
                    // whose percentage is not positive leaves them as they are.
                    if(isValidCheckPositive()){
                        binding.ivAudit.visibility = View.VISIBLE
                        binding.tvAuditType.visibility = View.VISIBLE
                    }

                    // Both builders clear the rows from the previous result first, so a repeated
                    // result replaces the rows rather than appending to them.
                    bindTransferLimitRows(binding)
                    bindInterestRows(binding)
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Order matters: the adapter must be set before loadDepositInfo, because buildProductGroups
     * casts recyclerList.adapter to SectionAdapter and skips the submit when that cast gives null.
     */
    override fun FragmentYuebaoGuideBinding.onBindingReady() {
        applyLayoutDimensions(this)
        applyCardStyles(this)

        row3.tvTitle.setText(getString(StringRes.yuebao_guide_interest_title))
        row1.tvTitle.setText(getString(StringRes.yuebao_guide_transfer_title))
        row2.tvTitle.setText(getString(StringRes.yuebao_guide_bet_title))

        recyclerList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = SectionAdapter()

        }
        // Reads depositData at click time, so the dialog shows whatever the latest Success result
        // held.
        tvAuditType.setOnClickListener {
            trackClick(it)
            AuditGameDialog(depositData?.auditGameList, depositData?.validCheckPercentage).show(
                parentFragmentManager, AuditGameDialog::class.simpleName
            )
        }
        loadDepositInfo()
    }

    /**
     * Keeps child 0 and removes everything after it. For example, with 4 children it removes 3
     * views starting at index 1.
     */
    private fun bindTransferLimitRows(binding: FragmentYuebaoGuideBinding){
        if (binding.container1.childCount > 1) {
            binding.container1.removeViews(1, binding.container1.childCount - 1)
        }

        // formatRate output gets a "%" appended. A null rate gives "0%" instead.
        val text1 = String.format(getString(StringRes.yuebao_guide_transfer_limit_rate), "${depositData?.transferInLimitRate?.let { formatRate(it) } ?: 0}%")
        val row1 = createInfoRow(text1, binding.container1)
        binding.container1.addView(row1)

        // Only the argument passed into the same format string depends on the country theme.
        val row2 = if(AppGlobals.getCountryTheme() == "vi"){
            String.format(getString(StringRes.yuebao_guide_transfer_time),"7")
        }else{
            String.format(getString(StringRes.yuebao_guide_transfer_time),"8")
        }
        val row2View = createInfoRow(row2, binding.container1)
        binding.container1.addView(row2View)

        val content3 = getString(StringRes.yuebao_guide_transfer_notice)
        val row3View = createInfoRow(content3, binding.container1)
        binding.container1.addView(row3View)
    }
    /**
     * Turns each product into a (category, name, sort) triple and drops any product missing one of
     * the three. It then groups by category, orders names within a group by sort, and joins them
     * with "、" under a fixed header pair. For example, A(cat X, sort 2), B(cat X, sort 1) and
     * C(cat Y, sort 5) give [header, X to "B、A", Y to "C"]. groupBy keeps the categories in the
     * order they first appear.
     */
    private suspend fun buildProductGroups(binding: FragmentYuebaoGuideBinding) : Any {
        val tempList = depositData?.gameProductList?.mapNotNull { product ->
            val gameId = product.gameId?.toLongOrNull()
            // Products of type "1" need a gameId that parses as a Long. They are resolved through
            // the game code lookup and all share the single native category label. Every other
            // product, including type "1" with a non-numeric gameId, is resolved by firmCode.
            if (gameId != null && product.type == "1") {
                val data = GameConfigManager.getGameDataByCode(
                    GameConfigManager.getGameCodeByGameId(gameId)
                )
                // If the fragment has no context, the product is dropped rather than the call
                // throwing.
                Triple(context?.getString(StringRes.native_game_category) ?: return@mapNotNull null, data?.name ?: return@mapNotNull null, data?.sort ?: return@mapNotNull null)
            } else {
                // The firm entry supplies the name and sort. Its gameCateCode is matched against
                // the category list to get the category's typeName.
                val category = GameConfigManager.getZenvoDexData()?.gameFirmMap?.get(product.firmCode)
                Triple(
                    GameConfigManager.getZenvoDexData()?.gameCatList?.find { it.code == category?.gameCateCode }?.typeName ?: return@mapNotNull null,
                    category?.firmName ?: return@mapNotNull null,
                    category?.sort ?: return@mapNotNull null
                )
            }
        } ?: emptyList()

        val newGroupList = mutableListOf<Pair<String, String>>()
        // requireContext throws IllegalStateException if the fragment is detached by the time this
        // line runs on the background thread.
        newGroupList.add(requireContext().getString(StringRes.yuebao_guide_game_type_header) to requireContext().getString(StringRes.yuebao_guide_game_name_header))

        newGroupList.addAll(
            tempList.groupBy { it.first }
                .mapValues { entry ->
                    entry.value.map {  it.second to it.third }
                        .sortedBy { it.second }
                        .joinToString("、") { it.first }
                }
                .toList()
        )

        // 切回 Main 线程更新 Adapter
        return withContext(Dispatchers.Main) {
            // The list is submitted from a Runnable posted to the view's queue, after the
            // withContext switch to the main thread.
            binding.container3.post {
                val adapter = binding.recyclerList.adapter as? SectionAdapter
                adapter?.submitList(newGroupList)
            }
        }
    }
    /**
     * Always adds four fixed rule rows, then two conditional ones. The valid-check row needs a
     * positive percentage. The limit row needs interestLimit to parse as a non-zero number: "0",
     * "abc" and null add nothing, while "5000" adds a row.
     */
    private fun bindInterestRows(binding: FragmentYuebaoGuideBinding){
        if (binding.container3.childCount > 1) {
            binding.container3.removeViews(1, binding.container3.childCount - 1)
        }
        val row1Str = getString(StringRes.yuebao_guide_interest_rule_1)
        val row1 = createInfoRow(row1Str, binding.container3)
        binding.container3.addView(row1)
        val row2Str = getString(StringRes.yuebao_guide_interest_rule_2)
        val row2 = createInfoRow(row2Str, binding.container3)
        binding.container3.addView(row2)

        val row3Str = getString(StringRes.yuebao_guide_interest_rule_3)
        val row3 = createInfoRow(row3Str, binding.container3)
        binding.container3.addView(row3)

        val row4Str = getString(StringRes.yuebao_guide_interest_rule_4)
        val row4 = createInfoRow(row4Str, binding.container3)
        binding.container3.addView(row4)

        if(isValidCheckPositive()){
            val row5Str = getString(StringRes.yuebao_guide_interest_valid_check)
            val row5 = createInfoRow(row5Str, binding.container3)
            binding.container3.addView(row5)
        }

        val interestLimit = depositData?.interestLimit?.toDoubleOrNull()
        if(interestLimit != null && interestLimit != 0.0){
            // A space is put before the amount formatted without separators, and the result fills
            // the string's argument.
            val row6Str = getString(StringRes.yuebao_guide_interest_limit," " + depositData?.interestLimit.formatAmount(withSeparator = false))
            val row6 = createInfoRow(row6Str, binding.container3)
            binding.container3.addView(row6)
        }

    }
    /**
     * Styles the three cards alike. Each container gets an 8dp rounded background, its title row a
     * background rounded only at the top, and its icon background an 8dp rounded shape. Under "ph"
     * the colours come from resource names built by the suffix helpers; other themes use white,
     * and a missing resource gives colour 0.
     */
    private fun applyCardStyles(binding: FragmentYuebaoGuideBinding) {

        val layout3Bg = GradientDrawable().apply {
            cornerRadius = 8.dpToPx<Float>()
            if (AppGlobals.getCountryTheme() == "ph") {
                val ph_blue_card_3_bg = addAppearanceSuffix("ph_blue_card_3_bg")
                // The skin suffix is added only when the appearance is not DAY. The border colour
                // below always gets both suffixes.
                val name = if (AppGlobals.getAppearanceStyle() != AppearanceStyle.DAY) {
                    addSkinColorSuffix(ph_blue_card_3_bg)
                } else {
                    ph_blue_card_3_bg
                }
                // context here is the fragment's, because GradientDrawable has none. A detached
                // fragment or a missing resource gives colour 0.
                val id = context?.getColorResource(name) ?: 0
                setColor(id)
                setStroke(1.dpToPx<Int>(), context?.getColorResource(
                    addSkinColorSuffix(addAppearanceSuffix("yuebao_guide_rule_color_border"))
                ) ?: 0)
            }else{
                setColor(Color.WHITE)
                setStroke(1.dpToPx<Int>(), Color.WHITE)
            }
        }
        binding.container3.background = layout3Bg

        val item1Bg = GradientDrawable().apply {
            // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. The first four values round the top corners and the zeros keep the
            // bottom ones square.
            cornerRadii = floatArrayOf(
                8.dpToPx<Float>(), 8.dpToPx<Float>(),
                8.dpToPx<Float>(), 8.dpToPx<Float>(),
                0f, 0f, 0f, 0f
            )
            // Under "ph" the appearance suffix is added before the skin suffix. Other themes use
            // only the skin suffix.
            if (AppGlobals.getCountryTheme() == "ph") {
                setColor(
                    binding.row3.root.context.getColorResource(
                        addSkinColorSuffix(
                            addAppearanceSuffix("yuebao_guide_title_bg_color")
                        )
                    ) ?: 0
                )
            }else{
                setColor(
                    binding.row3.root.context.getColorResource(
                        addSkinColorSuffix("yuebao_guide_title_bg_color")
                    ) ?: 0
                )
            }
        }
        binding.row3.root.background = item1Bg

        val item1IconBg = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED, 8.dpToPx<Float>()).build()
        binding.row3.ivIconBg.shapeAppearanceModel = item1IconBg


        val layout1Bg = GradientDrawable().apply {
            cornerRadius = 8.dpToPx<Float>()
            if (AppGlobals.getCountryTheme() == "ph") {
                val ph_blue_card_3_bg = addAppearanceSuffix("ph_blue_card_3_bg")
                val name = if (AppGlobals.getAppearanceStyle() != AppearanceStyle.DAY) {
                    addSkinColorSuffix(ph_blue_card_3_bg)
                } else {
                    ph_blue_card_3_bg
                }
                val id = context?.getColorResource(name) ?: 0
                setColor(id)
                setStroke(1.dpToPx<Int>(), context?.getColorResource(
                    addSkinColorSuffix(addAppearanceSuffix("yuebao_guide_rule_color_border"))
                ) ?: 0)
            }else{
                setColor(Color.WHITE)
                setStroke(1.dpToPx<Int>(), Color.WHITE)
            }
        }
        binding.container1.background = layout1Bg

        val item2Bg = GradientDrawable().apply {
            cornerRadii = floatArrayOf(
                8.dpToPx<Float>(), 8.dpToPx<Float>(),
                8.dpToPx<Float>(), 8.dpToPx<Float>(),
                0f, 0f, 0f, 0f
            )
            if (AppGlobals.getCountryTheme() == "ph") {
                setColor(
                    binding.row1.root.context.getColorResource(
                        addSkinColorSuffix(
                            addAppearanceSuffix("yuebao_guide_title_bg_color")
                        )
                    ) ?: 0
                )
            }else{
                setColor(
                    binding.row1.root.context.getColorResource(
                        addSkinColorSuffix("yuebao_guide_title_bg_color")
                    ) ?: 0
                )
            }
        }
        binding.row1.root.background = item2Bg

        val item2IconBg = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED, 8.dpToPx<Float>()).build()
        binding.row1.ivIconBg.shapeAppearanceModel = item2IconBg

        val layout2Bg = GradientDrawable().apply {
            cornerRadius = 8.dpToPx<Float>()
            if (AppGlobals.getCountryTheme() == "ph") {
                val ph_blue_card_3_bg = addAppearanceSuffix("ph_blue_card_3_bg")
                val name = if (AppGlobals.getAppearanceStyle() != AppearanceStyle.DAY) {
                    addSkinColorSuffix(ph_blue_card_3_bg)
                } else {
                    ph_blue_card_3_bg
                }
                val id = context?.getColorResource(name) ?: 0
                setColor(id)
                setStroke(1.dpToPx<Int>(), context?.getColorResource(
                    addSkinColorSuffix(addAppearanceSuffix("yuebao_guide_rule_color_border"))
                ) ?: 0)
            }else{
                setColor(Color.WHITE)
                setStroke(1.dpToPx<Int>(), Color.WHITE)
            }
        }
        binding.container2.background = layout2Bg

        val item3Bg = GradientDrawable().apply {
            cornerRadii = floatArrayOf(
                8.dpToPx<Float>(), 8.dpToPx<Float>(),
                8.dpToPx<Float>(), 8.dpToPx<Float>(),
                0f, 0f, 0f, 0f
            )
            if (AppGlobals.getCountryTheme() == "ph") {
                setColor(
                    binding.row2.root.context.getColorResource(
                        addSkinColorSuffix(
                            addAppearanceSuffix("yuebao_guide_title_bg_color")
                        )
                    ) ?: 0
                )
            }else{
                setColor(
                    binding.row2.root.context.getColorResource(
                        addSkinColorSuffix("yuebao_guide_title_bg_color")
                    ) ?: 0
                )
            }
        }
        binding.row2.root.background = item3Bg


        val item3IconBg = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED, 8.dpToPx<Float>()).build()
        binding.row2.ivIconBg.shapeAppearanceModel = item3IconBg

        if (AppGlobals.getCountryTheme() == "ph") {
            binding.row3.tvTitle.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.row3.ivIcon.setImageResource(DrawableRes.ic_value_added_yuebao)
            // Under "ph" the suffix choice here is the reverse of the card backgrounds above: DAY
            // takes the skin suffix and other appearances take the appearance suffix.
            binding.row3.ivIconBg.setImageRes(
                if ( AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY){
                    addSkinColorSuffix("ic_yuebao_icon_bg")
                }else {
                    addAppearanceSuffix("ic_yuebao_icon_bg")
                }
            )
            binding.row1.tvTitle.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.row1.ivIcon.setImageResource(DrawableRes.ic_yuebao_rule)
            binding.row1.ivIconBg.setImageRes(
                if ( AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY){
                    addSkinColorSuffix("ic_yuebao_icon_bg")
                }else {
                    addAppearanceSuffix("ic_yuebao_icon_bg")
                }
            )
            binding.row2.tvTitle.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.row2.ivIcon.setImageResource(DrawableRes.ic_yuebao_bet)
            binding.row2.ivIconBg.setImageRes(
                if ( AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY){
                    addSkinColorSuffix("ic_yuebao_icon_bg")
                }else {
                    addAppearanceSuffix("ic_yuebao_icon_bg")
                }
            )
            // this.binding is the fragment property. When called from onBindingReady it is the
            // same object as the binding parameter.
            this.binding.ivAudit.setImageRes(addSkinColorSuffix("ic_audit_type"))
            this.binding.tvAuditType.setTextColorRes(
                addSkinColorSuffix(
                    addAppearanceSuffix("ph_theme_skin_design_3")
                )
            )

        }else{
            binding.row3.tvTitle.setTextColorRes(addSkinColorSuffix("yuebao_guide_title_color"))
            binding.row3.ivIcon.setImageResource(DrawableRes.ic_value_added_yuebao)
            binding.row3.ivIconBg.setImageRes(addSkinColorSuffix("ic_yuebao_icon_bg"))
            binding.row1.tvTitle.setTextColorRes(addSkinColorSuffix("yuebao_guide_title_color"))
            binding.row1.ivIcon.setImageResource(DrawableRes.ic_yuebao_rule)
            binding.row1.ivIconBg.setImageRes(addSkinColorSuffix("ic_yuebao_icon_bg"))
            binding.row2.tvTitle.setTextColorRes(addSkinColorSuffix("yuebao_guide_title_color"))
            binding.row2.ivIcon.setImageResource(DrawableRes.ic_yuebao_bet)
            binding.row2.ivIconBg.setImageRes(addSkinColorSuffix("ic_yuebao_icon_bg"))
            binding.ivAudit.setImageResource(DrawableRes.yb_icon_audit_type)
            binding.tvAuditType.setTextColorRes(addSkinColorSuffix("yuebao_guide_audit_color"))
        }

        // Uses a 1dp rectangle as the divider between list items. Zero insets wrap it unchanged.
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val dividerDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setSize(1.dpToPx<Int>(), 1.dpToPx<Int>())
            if (AppGlobals.getCountryTheme() == "ph") {
                setColor(context?.getColorResource(addAppearanceSuffix("ph_all_item_divider"))
                    ?: 0)
            }else{
                setColor(Color.parseColor("#E5EAEC"))
            }
        }
        dividerItemDecoration.setDrawable(InsetDrawable(dividerDrawable, 0, 0, 0, 0))

        // Each call adds one more decoration, so this method is meant to run once per view.
        binding.recyclerList.addItemDecoration(dividerItemDecoration)

        // Uses the same colour source as the list divider, so the card outline and the item
        // separators match.
        binding.cardContainer.strokeColor = if (AppGlobals.getCountryTheme() == "ph") {
            binding.cardContainer.context.getColorResource(addAppearanceSuffix("ph_all_item_divider")) ?: 0
        } else {
            Color.parseColor("#E5EAEC")
        }
    }

    /**
     * Sets sizes in code, converting each dp value to pixels.
     */
    private fun applyLayoutDimensions(binding: FragmentYuebaoGuideBinding) {
        //layout3
        binding.container3.setPadding(
            1.dpToPx<Int>(),
            1.dpToPx<Int>(),
            1.dpToPx<Int>(),
            16.dpToPx<Int>()
        )
        // Only the first two cards give their title row a bottom margin; card 2 below leaves it
        // and its bottom padding at 0.
        binding.row3.root.updateSize(height = 35.dpToPx<Int>()) // 固定高度
        binding.row3.root.updateMargins(bottom = 8.dpToPx<Int>())
        binding.row3.ivIconBg.setSize(31.dpToPx<Int>(), 31.dpToPx<Int>())
        binding.row3.ivIcon.setSize(24.dpToPx<Int>(), 24.dpToPx<Int>())
        // The 24dp icon sits in a 31dp background with a 3dp start and top offset. That is close
        // to centred, since (31 − 24) / 2 = 3.5.
        binding.row3.ivIcon.updateMargins(start = 3.dpToPx<Int>(), top = 3.dpToPx<Int>())
        binding.row3.tvTitle.updateMargins(start = 8.dpToPx<Int>())

        // The size is given in pixels converted from dp, so it does not follow the user's font
        // scale the way an sp size would.
        binding.row3.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX ,14.dpToPx<Float>())

        //layout1
        binding.container1.setPadding(
            1.dpToPx<Int>(),
            1.dpToPx<Int>(),
            1.dpToPx<Int>(),
            16.dpToPx<Int>()
        )
        binding.row1.root.updateSize(height = 35.dpToPx<Int>()) // 固定高度
        binding.row1.root.updateMargins(bottom = 8.dpToPx<Int>())
        binding.row1.ivIconBg.setSize(31.dpToPx<Int>(), 31.dpToPx<Int>())
        binding.row1.ivIcon.setSize(24.dpToPx<Int>(), 24.dpToPx<Int>())
        binding.row1.ivIcon.updateMargins(start = 3.dpToPx<Int>(), top = 3.dpToPx<Int>())
        binding.row1.tvTitle.updateMargins(start = 8.dpToPx<Int>())

        binding.row1.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX ,14.dpToPx<Float>())

        //layout2
        binding.container2.setPadding(
            1.dpToPx<Int>(),
            1.dpToPx<Int>(),
            1.dpToPx<Int>(),
            0
        )
        binding.row2.root.updateSize(height = 35.dpToPx<Int>()) // 固定高度
        binding.row2.ivIconBg.setSize(31.dpToPx<Int>(), 31.dpToPx<Int>())
        binding.row2.ivIcon.setSize(24.dpToPx<Int>(), 24.dpToPx<Int>())
        binding.row2.ivIcon.updateMargins(start = 3.dpToPx<Int>(), top = 3.dpToPx<Int>())
        binding.row2.tvTitle.updateMargins(start = 8.dpToPx<Int>())
        binding.row2.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX ,14.dpToPx<Float>())

        //cardView
        binding.cardContainer.setMargins(
            12.dpToPx<Int>(),
            12.dpToPx<Int>(),
            12.dpToPx<Int>(),
            16.dpToPx<Int>()
        )
        binding.cardContainer.radius = 4.dpToPx<Float>()
        binding.cardContainer.strokeWidth = 1.dpToPx<Int>()
        binding.ivAudit.updateMargins(end = 2.dpToPx<Int>())
        binding.tvAuditType.updateMargins(top = 10.dpToPx<Int>(), end = 12.dpToPx<Int>())
    }


    /**
     * Inflates a row without attaching it. Each caller adds the returned view to the container
     * itself, and the container is passed only for layout params.
     */
    fun createInfoRow(text: String, container: ViewGroup): LinearLayout {
        val rowBinding = InfoRowBinding.inflate(
            LayoutInflater.from(context), container, false
        )

        rowBinding.root.setPadding(
            15.dpToPx<Int>(),       // 左
            4.dpToPx<Int>(),       // 上
            15.dpToPx<Int>(),       // 右
            4.dpToPx<Int>()        // 下
        )
        rowBinding.dot.setSize(
            4.dpToPx<Int>(), // 指定宽
            4.dpToPx<Int>() // 指定高
        )
        // The 4dp top margin lowers the dot toward the first line of text.
        rowBinding.dot.updateMargins(top = 4.dpToPx<Int>())
        // 构造 GradientDrawable 作为圆点背景
        val dotDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL  // 圆形
            // Under "ph" the dot colour comes from a suffixed resource, where a missing resource
            // gives 0. Other themes use a differently named skin resource.
            if (AppGlobals.getCountryTheme() == "ph") {
                setColor(rowBinding.dot.context?.getColorResource(addSkinColorSuffix(addAppearanceSuffix(
                    "ph_main_tab_text_selected"
                ))) ?: 0)// 圆点背景色
            }else{
                setColor(rowBinding.dot.context?.getColorResource(addSkinColorSuffix(
                    "yuebao_guide_title_point_color"
                )) ?: 0)// 圆点背景色
            }

        }
        rowBinding.dot.background = dotDrawable
        rowBinding.tvText.apply {
            updateMargins(start = 4.dpToPx<Int>()) // 起始边
            // Uses 12dp in pixels, like the card titles, so it ignores the font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX ,12.dpToPx<Float>())
            setTextColor(if (AppGlobals.getCountryTheme() == "ph") {
                context?.getColorResource(addSkinColorSuffix(addAppearanceSuffix(
                    "yuebao_guide_content_color"
                ))) ?: 0
            }else {
                Color.parseColor("#373D4D")
            })
            // The function parameter shadows TextView.text inside apply, so this assigns the
            // caller's string.
            this.text = text
        }
        return rowBinding.root
    }


}
