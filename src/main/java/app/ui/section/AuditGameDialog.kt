/*
 * Shows a dialog listing audit game entries, grouped under horizontal tabs, with a rate line at
 * the top. The constructor writes the games and rate into the fragment arguments. onBindContent
 * styles the views, builds the tabs and wires the close button. buildTabItems fills gameLists, a
 * map from tab label to the display names under it. GameTabAdapter reports each selection through
 * its listener, whose handler rebuilds contentLayout with one card per label. Sizes are dp values
 * multiplied by the screen density, and any result between 0 and 1 is raised to 1 before rounding.
 */
package app.ui.section

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import app.R
import app.core.AppGlobals
import app.chat.applyFontWeight
import app.chat.getScreenDensity
import app.coroutine.getResourceId
import app.coroutine.getThemeColor
import app.coroutine.setBackgroundByName
import app.coroutine.setLayoutSize
import app.coroutine.setMargins
import app.coroutine.setPaddings
import app.coroutine.setTextColorByName
import app.coroutine.setWidthAndHeight
import n.StateListBuilder
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import delegate.argument
import delegate.viewBinding
import util.GsonParser

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import app.binding.DialogYuebaoAuditGameBinding
import app.binding.ItemAuditGameSectionBinding
import app.binding.ItemAuditTabBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData

/**
 * The constructor parameters are only written into the arguments bundle. The lazy and delegated
 * properties below read them back, so no field holds the constructor values directly.
 */
class AuditGameDialog(
    auditGames: ArrayList<YuebaoDepositInfoData.AuditGame>? = null,
    rate: String? = null
) : BaseBindingDialogFragment<DialogYuebaoAuditGameBinding>() {
    // Kept in the arguments (the games as JSON), so a dialog that the system re-creates shows the same games and rate
    init {
        // The list is serialized as a typed array so the same array class can be used to parse it
        // back. A null list stores a null string under "auditGames".
        arguments = bundleOf(
            "auditGames" to auditGames?.let { GsonParser.toJson(it.toTypedArray(), Array<YuebaoDepositInfoData.AuditGame>::class.java) },
            "rate" to rate
        )
    }

    /**
     * Parsed once, on first access. The spread turns the parsed array back into a mutable
     * ArrayList, and the result stays null when parsing yields null.
     */
    private val auditGames by lazy {
        GsonParser.fromJson(requireArguments().getString("auditGames"), Array<YuebaoDepositInfoData.AuditGame>::class.java)?.let { arrayListOf(*it) }
    }
    /**
     * Read from the same bundle key the constructor writes, and null when no rate was passed.
     */
    private val rate: String? by argument("rate")
    override val binding: DialogYuebaoAuditGameBinding by viewBinding(mode = BindingMode.INFLATE)
    /**
     * One adapter instance, shared by the RecyclerView and by the listener wiring in
     * setupRecycler.
     */
    private var adapter = GameTabAdapter()
    /**
     * Maps each tab label to the names listed under it. LinkedHashMap keeps insertion order, which
     * is the order the all-tab shows its sections in. buildTabItems clears and refills this map,
     * and addSection sorts its lists in place.
     */
    private val gameLists: MutableMap<String, ArrayList<String>> = LinkedHashMap()

    override fun DialogYuebaoAuditGameBinding.onBindContent() {
        // For the "ph" flavor, the title color and root background are chosen by resource name,
        // with appearance and skin suffixes added. Other flavors keep the layout's values here.
        if (AppGlobals.flavor == "ph") {
            tvTitle.setTextColorByName(addAppearanceSuffix("ph_primary_text"))
            root.setBackgroundByName(addSkinColorSuffix(addAppearanceSuffix("bg_agent_info_rule")))
        }
        setupViews(this)
    }

    /**
     * The order matters: setupRecycler fills gameLists and triggers the first section render
     * before the close button and the rate text are set.
     */
    private fun setupViews(dialogBinding: DialogYuebaoAuditGameBinding) {
        applyStyles(dialogBinding)
        setupRecycler(dialogBinding)
        collectAuditNames()
        collectGameNames()
        setupCloseButton(dialogBinding)
        // Example: a rate of "3.5" shows as the audit-rate label, a colon, then "3.5%".
        binding.tvRate.text = getString(R.string.audit_rate) + ":" + rate + "%"
    }

    private fun applyStyles(dialogBinding: DialogYuebaoAuditGameBinding) {
        dialogBinding.root.apply {
            setLayoutSize(height = (388 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setMargins(
                left = (24 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                right = (24 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // A rounded drawable built in code replaces the root background, so the 12 dp corners
            // scale with density. Its color is white, or the theme color for "ph" when that color
            // resolves.
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12 * getScreenDensity()
                setColor(
                    if (AppGlobals.flavor == "ph") {
                        // getThemeColor can return null when the named color is not found; white
                        // is used then.
                        context.getThemeColor(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2"))) ?: Color.WHITE
                    } else Color.WHITE
                )
            }
            background = drawable
        }
        dialogBinding.tvTitle.apply {
            // Text size is given in raw pixels as 16 × density. It scales with density but ignores
            // the user's font-scale setting.
            setLayoutSize(height = (46 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            applyFontWeight(500)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * getScreenDensity())
            setTextColor(if (AppGlobals.flavor == "ph") {
                context.getThemeColor(addAppearanceSuffix("ph_primary_text")) ?: Color.WHITE
            } else "#333333".toColorInt())
        }
        dialogBinding.divider.apply {
            // The divider is 0.8 dp thick. At density 0.75 that is 0.6 px, which the clamp lifts
            // to 1 px; at density 3 it is 2.4 px, rounded to 2.
            setLayoutSize(height = (getScreenDensity() * 0.8).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt())
            setBackgroundColor(if (AppGlobals.flavor == "ph") {
                context.getThemeColor(addAppearanceSuffix("ph_all_item_divider")) ?: Color.TRANSPARENT
            } else "#E5EAEC".toColorInt())
        }

        dialogBinding.tvRate.apply {
            setMargins(
                left = (16 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                top = (8 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            applyFontWeight(400)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * getScreenDensity())
            setTextColor(if (AppGlobals.flavor == "ph") {
                context.getThemeColor(addAppearanceSuffix("ph_secondary_text")) ?: Color.WHITE
            } else "#5F616D".toColorInt())
        }

        // RecyclerView styling
        dialogBinding.rvTabs.apply {
            setLayoutSize(height = (24 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setMargins(top = (8 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            fadingEdgeLength = (12 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            addItemDecoration(GameSectionDecoration())
        }

        dialogBinding.layoutContainer.apply {
            setMargins(
                left = (12 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                top = (10 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                right = (12 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // Only bottom padding is set, so the last section card keeps 14 dp of space below it.
            setPadding(0, 0, 0, (14 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
        }
        // Close button styling
        dialogBinding.ivClose.apply {
            setWidthAndHeight(
                (28 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (28 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(top = (24 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
        }
    }

    private fun setupRecycler(dialogBinding: DialogYuebaoAuditGameBinding) {
        dialogBinding.rvTabs.apply {
            // Horizontal and not reversed, so tabs run left to right in list order, with the
            // all-tab first.
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = this@AuditGameDialog.adapter
            this@AuditGameDialog.adapter.apply {
                // The listener must be in place before setData runs. setData selects the first tab
                // and calls the listener at once; with the adapter's default no-op listener, the
                // content would stay empty until a tap.
                listener = object : GameTabAdapter.OnTabSelectedListener {
                    override fun onTabSelected(entity: GameTabAdapter.TabItem) {
                        showSection(entity.label, binding.contentLayout)
                    }
                }
                // buildTabItems runs as the argument, so gameLists is already filled when
                // setData's callback reaches showSection.
                setData(buildTabItems())
            }
            // buildTabItems runs again here, clearing and refilling gameLists with the same data.
            // The strip is hidden with fewer than three tabs. For example, the all-tab plus one
            // label makes two tabs, and the all-tab would then show only that one section.
            this.visibility = if (buildTabItems().size < 3) View.GONE else View.VISIBLE
        }
    }

    /**
     * Rebuilds the content on every selection. removeAllViews runs first, so cards from the
     * previous tab never stack up.
     */
    private fun showSection(category: String?, sectionsContainer: ViewGroup) {
        binding.contentLayout.removeAllViews()
        when (category) {
            // The all-tab walks every gameLists entry in insertion order. It skips the empty key,
            // which collects entries that had no label.
            getString(R.string.agency_all)-> { // Handle Full list case
                gameLists.forEach { (k, v) ->
                    if (k.isNotEmpty()) {
                        addSection(k, sectionsContainer)
                    }
                }
            }
            // The game-name tab and every other label each render a single card, looked up by that
            // label.
            getString(R.string.activity_game_info_tab_game_name)-> { // Handle specific category case
                if (category.isNotEmpty()) addSection(category, sectionsContainer)
            }
            else -> if (!category.isNullOrEmpty()) addSection(category, sectionsContainer)
        }
    }

    /**
     * Inflated without attaching and added at the end, after styling. This way styleSectionHeader
     * still sees the child count from before this card was added.
     */
    private fun addSection(category: String?, sectionsContainer: ViewGroup) {
        val sectionBinding = ItemAuditGameSectionBinding.inflate(
            LayoutInflater.from(context),
            sectionsContainer,
            false
        )

        // Section header styling
        sectionBinding.styleSectionHeader()
        sectionBinding.styleSectionCard()
        sectionBinding.tvCategory.text = category
        // Sorts the shared list in place by natural String order, so it stays sorted on later
        // renders. A label with no entry sorts nothing and gets an empty tag list.
        gameLists[category]?.sort()

        // game names
        sectionBinding.tagView.setTags(gameLists[category] ?: arrayListOf(), TagClickListener())
        binding.contentLayout.addView(sectionBinding.root)
    }

    private fun ItemAuditGameSectionBinding.styleSectionHeader() {
        cardSection.apply {
            // The first card gets no top margin and each later card gets 10 dp. This works because
            // contentLayout's child count is read before the current card is added.
            setMargins(top = if (binding.contentLayout.childCount == 0) 0 else (10 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            radius = 8 * getScreenDensity()
        }

        // Category title styling
        tvCategory.apply {
            setLayoutSize(height = (28 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            applyFontWeight(400)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * getScreenDensity())
        }

        // Tag colors and styling
        tagView.apply {
            // The tag area gets the same 8 dp padding on all four sides.
            setPaddings(
                (8 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (8 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (8 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (8 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setCornerRadius(4 * getScreenDensity())
            setVerticalSpacing((6 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setHorizontalSpacing((6 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setTextFontSize(12 * getScreenDensity())
            setTextFontWeight(400)
        }
    }

    /**
     * Sets only colors, backgrounds, strokes and corner radii; the sizes are set in
     * styleSectionHeader. Outside "ph" the colors are fixed; inside it they come from the theme,
     * with white as the fallback.
     */
    private fun ItemAuditGameSectionBinding.styleSectionCard() {
        root.apply {
            setCardBackgroundColor(if (AppGlobals.flavor == "ph") {
                requireContext().getThemeColor(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2"))) ?: Color.WHITE
            } else Color.WHITE)
            radius = 8 * getScreenDensity()
            setStrokeWidth((1 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setStrokeColor(if (AppGlobals.flavor == "ph") {
                    requireContext().getThemeColor(addSkinColorSuffix(addAppearanceSuffix("ph_main_card"))) ?: Color.WHITE
            } else "#F1F1F6".toColorInt())        }
        // Category title styling
        tvCategory.apply {
            setTextColor(if (AppGlobals.flavor == "ph") {
                requireContext().getThemeColor(addAppearanceSuffix("ph_primary_text")) ?: Color.WHITE
            } else "#5F616D".toColorInt())
            setBackgroundColor(if (AppGlobals.flavor == "ph") {
                requireContext().getThemeColor(addSkinColorSuffix(addAppearanceSuffix("ph_main_card"))) ?: Color.WHITE
            } else "#F1F1F6".toColorInt())

        }
        tagView.apply {
            setTextColor(if (AppGlobals.flavor == "ph") {
                requireContext().getThemeColor(addAppearanceSuffix("ph_primary_text")) ?: Color.WHITE
            } else "#2C344D".toColorInt())
            setTagBackgroundColor(if (AppGlobals.flavor == "ph") {
                requireContext().getThemeColor(addSkinColorSuffix(addAppearanceSuffix("ph_main_card"))) ?: Color.WHITE
            } else "#F6F6FA".toColorInt())
            setCornerRadius(4 * getScreenDensity())
        }
    }

    /**
     * Returns the all-tab followed by one tab per distinct label, and rebuilds gameLists as a side
     * effect. Example: entries of type "1", "2" and "1" produce the all-tab, the game-name tab and
     * the category's type name. Both game names end up under the game-name label.
     */
    private fun buildTabItems(): List<GameTabAdapter.TabItem> {
        val items = mutableListOf<GameTabAdapter.TabItem>()

        // Add "Full List"
        items.add(GameTabAdapter.TabItem().apply { label = getContext()?.getString(R.string.agency_all) })

        // Cleared here so that repeated calls do not append duplicate names.
        gameLists.clear()
        // Add audit type
        auditGames?.forEach { auditGame ->
            val tab = GameTabAdapter.TabItem()
            // Stays empty for an unknown setting type or a name that does not resolve, so nothing
            // is added to the list.
            var cn = ""
            // "1": single game, "2": game category, "3": game firm
            when (auditGame.settingType) {
                "1" -> {
                    tab.label = getString(R.string.activity_game_info_tab_game_name)
                    cn = getGameName(auditGame.auditGameId ?: "")
                }
                "2" -> {
                    // Types "2" and "3" both take their tab label from the type name matching
                    // gameCategory. A category entry and a firm entry with the same gameCategory
                    // therefore share one tab. The name shown inside comes from auditGameCategory
                    // or firmCode.
                    tab.label = GameConfigManager.zenvoDexData?.gameCatList?.find { it.code == auditGame.gameCategory }?.typeName
                    cn = getCategoryName( auditGame.auditGameCategory ?: "")
                }
                "3" -> {
                    tab.label = GameConfigManager.zenvoDexData?.gameCatList?.find { it.code == auditGame.gameCategory }?.typeName
                    cn = getFirmName( auditGame.firmCode ?: "")
                }
            }
            // When the label is null, an empty list is stored under the empty key. The lookup on
            // the next line uses null and finds nothing, so no name is added and no tab is
            // created.
            if (gameLists[tab.label] == null)
                gameLists[tab.label ?: ""] = ArrayList()
            if (cn.isNotEmpty())  gameLists[tab.label]?.add(cn)

            // Every entry with a label adds a tab here, so duplicates occur; they are removed
            // below.
            if (!tab.label.isNullOrEmpty()) items.add(tab)
        }

        // distinctBy keeps the first tab for each label, in order, so the all-tab stays first.
        val uniqueItems = items.distinctBy { it.label }

        return uniqueItems.toList()
    }

    /**
     * An empty string stands for an unknown id; the callers skip empty names.
     */
    private fun getGameName(gameId: String): String {
        return GameConfigManager.getPlayDataGameByGameId(gameId)?.name ?: ""
    }

    private fun getFirmName(firmCode: String): String {
        // When firm data is missing, an empty map is used, so an unknown code yields an empty
        // name.
        val firms = GameConfigManager.zenvoDexData?.gameFirmMap ?:  mutableMapOf()
        return firms[firmCode]?.firmName ?: ""
    }

    private fun getCategoryName(auditCode: String): String {
        val categoryList = GameConfigManager.zenvoDexData?.gameCatList ?: mutableListOf()
        return categoryList.find { it.code ==  auditCode}?.typeName ?: ""
    }

    /**
     * A single-selection tab strip. The item list holds the selection state, and each holder shows
     * it through the view's selected state. The listener is told about every selection, including
     * the initial one from setData.
     */
    class GameTabAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The default listener does nothing. The adapter works before a real listener is assigned,
         * but selections made before then reach nobody.
         */
        var listener: OnTabSelectedListener = object : OnTabSelectedListener {
            override fun onTabSelected(entity: TabItem) {
            }
        }
        private val items: MutableList<TabItem> = mutableListOf()

        override fun getItemCount() = items.size

        /**
         * The as? cast matches every holder, since onCreateViewHolder only creates TabViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? TabViewHolder)?.bind(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemAuditTabBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return TabViewHolder(binding)
        }

        class TabItem {
            var label: String? = null
            var selected: Boolean = false
        }

        interface OnTabSelectedListener {
            fun onTabSelected(entity: TabItem)
        }

        /**
         * Declared inner so the holder can read the adapter's items and listener directly.
         */
        inner class TabViewHolder(
            private val binding: ItemAuditTabBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Styling runs once, when the holder is created. bind only changes the text and
             * selection, so recycled holders keep these settings.
             */
            init {
                binding.tvTab.apply {
                    // -1 is MATCH_PARENT, so each tab fills the strip's 24 dp height.
                    setLayoutSize(height = -1)
                    setPadding(
                        (12 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                        0,
                        (12 * getScreenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                        0
                    )
                    // The color list below puts the selected state first. The unselected spec
                    // matches every other state.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * getScreenDensity())

                    // Color states
                    setTextColor(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(android.R.attr.state_selected),  // Selected
                                intArrayOf(-android.R.attr.state_selected)  // Unselected
                            ),
                            intArrayOf(
                                if (AppGlobals.flavor == "ph") {
                                    context.getThemeColor(addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))) ?: Color.TRANSPARENT
                                } else context.getThemeColor("skinAccent" + SystemSettingsManager.getSkinStyle()) ?: Color.WHITE,
                                if (AppGlobals.flavor == "ph") {
                                    context.getThemeColor(addAppearanceSuffix("ph_main_tab_text_unselected")) ?: Color.TRANSPARENT
                                } else "#2C344D".toColorInt()

                            )
                        )
                    )
                    val cardBackgroundSelector = StateListBuilder()
                    cardBackgroundSelector.addState(
                        intArrayOf(
                            -android.R.attr.state_selected // Unselected state
                        ), GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 20 * getScreenDensity()
                            setColor(
                                if (AppGlobals.flavor == "ph") {

                                    // In "ph", the unselected background uses a themed dialog
                                    // color only in night appearance; otherwise it is a fixed
                                    // light gray.
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                                        context.getThemeColor(addSkinColorSuffix(addAppearanceSuffix("ph_card_dialog_bg"))) ?: Color.TRANSPARENT

                                    } else  "#F4F4F4".toColorInt()
                                } else  "#F6F6FA".toColorInt()

                            )
                        }
                    )
                    cardBackgroundSelector.addState(
                        intArrayOf(
                            android.R.attr.state_selected // Selected state
                        ), GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 20 * getScreenDensity()
                            // The selected background reads the tab's selected text color resource
                            // as a hex string and derives its tint from it.
                            if (AppGlobals.flavor == "ph") {
                                val colorHex = context.getString(
                                    context.getResourceId(
                                        "color",
                                        addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                                    )
                                ).uppercase()
                                // Replacing the "#FF" prefix swaps full opacity for alpha 0x1F,
                                // about 12 %. For example, "#FF3A7BFF" becomes "#1F3A7BFF". A
                                // string without that prefix passes through unchanged.
                                val bgColor = colorHex.replace("#FF","#1F")
                                setColor(Color.parseColor(bgColor))
                                // The stroke is 0.8 dp wide, clamped to at least 1 px, and uses
                                // the theme's design color.
                                setStroke((getScreenDensity() * 0.8).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                                    context.getThemeColor(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) ?:  Color.WHITE)
                            } else {
                                val colorHex = context.getString(
                                    context.getResourceId(
                                        "color",
                                        addSkinColorSuffix("yuebao_guide_title_color")
                                    )
                                ).uppercase()
                                // The same tint is derived as in the "ph" branch, but from the
                                // yuebao guide title color with the skin suffix.
                                val bgColor = colorHex.replace("#FF","#1F")
                                setColor(Color.parseColor(bgColor))
                                setStroke((getScreenDensity() * 0.8).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                                    context.getThemeColor(addSkinColorSuffix("yuebao_guide_title_color")) ?:  Color.WHITE)
                            }
                        }
                    )
                    // Background by selection state
                    background = cardBackgroundSelector
                }
                // Click listener setup
                binding.root.setOnClickListener {
                    // A tap can arrive while the row has no known position; such a tap is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Clearing every item first keeps exactly one tab selected.
                    clearSelection()
                    this@GameTabAdapter.items[adapterPosition].selected = true
                    binding.tvTab.isSelected = this@GameTabAdapter.items[adapterPosition].selected
                    listener.onTabSelected(this@GameTabAdapter.items[adapterPosition])
                    // Rebinds all rows so the previously selected tab redraws as unselected. By
                    // this point the listener has already rebuilt the content.
                    this@GameTabAdapter.notifyDataSetChanged()
                }
            }
            /**
             * Leaves every item unselected.
             */
            fun clearSelection() {
                items.forEachIndexed { _, item ->
                    if (item.selected) {
                        item.selected = false
                    } else {
                        item.selected = false
                    }
                }
            }

            /**
             * Reads the adapter's items by position, so the items come from setData.
             */
            fun bind(position: Int) {
                binding.tvTab.text = items[position].label
                binding.tvTab.isSelected = items[position].selected
            }
        }

        /**
         * Replaces the list, marks the first item selected and reports it to the listener before
         * the refresh. An empty list skips the callback and leaves the content as it was.
         */
        fun setData(data: List<TabItem>) {
            items.clear()
            items.addAll(data)
            if (items.isNotEmpty()) {
                items.firstOrNull()?.apply { this.selected = true }
                listener.onTabSelected(items.first())
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Closes the dialog. Tapping outside does not, because onStart turns that off.
     */
    private fun setupCloseButton(dialogBinding: DialogYuebaoAuditGameBinding) {
        dialogBinding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    // The collected names are not used further.
    private  fun collectAuditNames() {
        // Resolves type "2" entries to category names and type "3" entries to firm names, dropping
        // entries that do not resolve.
        val categoryNames = auditGames?.filter { it.settingType == "2" }?.map { auditGame ->
            val category = GameConfigManager.zenvoDexData?.gameCatList ?: mutableListOf()
            category.find { it.code ==  auditGame.auditGameCategory}?.typeName
        }?.filter { !it.isNullOrEmpty() }
            ?: arrayListOf()
        val firmNames = auditGames?.filter { it.settingType == "3" }?.map { auditGame ->
            val firms = GameConfigManager.zenvoDexData?.gameFirmMap ?: mutableMapOf()
            firms[auditGame.firmCode]?.firmName ?: ""
        }?.filter { it.isNotEmpty() }
            ?: arrayListOf()
        categoryNames + firmNames
    }

    // The collected names are not used further.
    private fun collectGameNames() {
        // Resolves type "1" entries to game names, dropping ids with no match.
        val gameNames = auditGames?.filter { it.settingType == "1"}?.map { auditGame ->
            GameConfigManager.getPlayDataGameByGameId(auditGame.auditGameId ?: "")?.name
        }?.filter { !it.isNullOrEmpty() } ?: arrayListOf()
    }

    /**
     * Runs after super.onStart, when the dialog's window can be configured.
     */
    override fun onStart() {
        super.onStart()
        // Dims the screen behind the dialog to 70 %.
        dialog?.window?.setDimAmount(0.7f)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        dialog?.setCanceledOnTouchOutside(false)
        // The window fills the screen. The visible card's size comes from the 388 dp height and 24
        // dp side margins set in applyStyles.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
