/*
 * Shows one chat message that carries pushed lottery plans: the message's JSON content is parsed
 * into an output object, its projects are grouped into tabs by plan number type, and the selected
 * tab's first two projects fill the plan A and plan B number rows. bind is the entry point. It
 * resets output, tabList and ballType, then bindHeader builds the tabs and skin, and
 * bindClickListeners wires four bet buttons that read the selected tab. startCountdown enables or
 * dims those buttons on every ticker tick against the bet end time. It only replaces the job
 * reference, so an earlier collection stops only through cancelCountdown.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.BetNumberHolder
import display.screenDensity
import databinding.ItemChatPlanPushCnBinding
import app.dialog.ConfirmDialog
import extensions.collectIn
import extensions.fitToContent
import app.coroutine.fromJson
import extensions.getResourceIdByName
import extensions.getStringResource
import extensions.setBackgroundColorRes
import extensions.setBackgroundDrawableRes
import handler.BetActionHandler
import json.defaultJsonParser
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPlanPushCnOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.LotteryCnProject
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.BetResultViewHolder
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.LotteryZhBetResultStyleRule
import res.R
import timer.Ticker
import utils.BackgroundFactory
import utils.hideView
import utils.parseLongSafe
import utils.trackClick

/**
 * expandChange receives the key "gameId, turnNum" and whether the card is expanded, the same key
 * that bind looks up in collapseList.
 */
class ChatPlanPushCnHolder(
    val binding: ItemChatPlanPushCnBinding,
    private val parent: ViewGroup,
    private val scope: Ticker?,
    private val expandChange: (key: String, isExpand: Boolean) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Collection started by startCountdown; it stays null when no lifecycle owner or ticker is
     * available.
     */
    private var job: Job? = null
    /**
     * Message from the last bind; the bet click handlers do nothing while it is null, and
     * updateOutOfDate writes its flag onto it.
     */
    private var message: ChatMessage? = null
    /**
     * Created once per holder and reused across binds; each setData call resets its selection to
     * the first tab.
     */
    private var tabAdapter = TabAdapter()
    /**
     * Filled from groupBy, which keeps plan number types in first-seen order, so the first tab is
     * the type of the first project; a key may be null.
     */
    private val tabList = mutableListOf<Map.Entry<String?, List<LotteryCnProject>>>()
    /**
     * Defaults to an empty object so header and click code can read fields before any message is
     * bound.
     */
    private var output: ChatPlanPushCnOutput = ChatPlanPushCnOutput()

    /**
     * ONE_TO_TEN uses numbers 1 to 10 with per-number backgrounds; ZERO_TO_NINE uses numbers 0 to
     * 9 with a skin-coloured ball drawable.
     */
    enum class GameBallType { ONE_TO_TEN, ZERO_TO_NINE }

    /**
     * Set in bind before bindHeader, because updateBetResults and buildNumberString read it while
     * the header is built.
     */
    private var ballType: GameBallType = GameBallType.ONE_TO_TEN

    // Converts a dp size to whole pixels, keeping sizes between 0 and 1 pixel at one pixel
    private fun dpToPxInt(dp: Float): Int {
        val px = screenDensity() * dp
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Same clamp for Double input, e.g. density 0.75 and 0.6 dp gives 0.45 px, which becomes 1
     * instead of rounding to 0; zero or negative sizes are not clamped.
     */
    private fun dpToPxInt(dp: Double): Int {
        val px = screenDensity() * dp
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    /**
     * Builds the complement of the shown numbers, e.g. ONE_TO_TEN with items 1, 3 and 5 gives
     * "2,4,6,7,8,9,10"; matching is by exact string, so an item "01" would not remove "1", and
     * duplicates collapse in the set.
     */
    private fun buildNumberString(holder: BetNumberHolder): String {
        val allNumbers = if (ballType == GameBallType.ONE_TO_TEN) {
            (1..10).map { it.toString() }
        } else {
            (0..9).map { it.toString() }
        }
        val selected = holder.items.map { it.content }
        return allNumbers.minus(selected.toSet()).joinToString(",")
    }

    fun startCountdown() {
        // Without a lifecycle owner on the parent view, or without a ticker, no job starts and the
        // buttons keep their current state.
        val lifecycleOwner = parent.findViewTreeLifecycleOwner()

        job = if (lifecycleOwner != null && scope != null) {
            scope.collectIn(lifecycleOwner) {
                // Ticks that arrive while the holder has no adapter position are skipped, so a
                // detached holder does not update views.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@collectIn

                // Remaining time is end time minus device time plus UserDataManager.diffTime, e.g.
                // end 10000, now 9000, diffTime -500 gives 500, which is above zero, so the
                // buttons are enabled.
                val nowInFuture = parseLongSafe(output.betEndTime) - System.currentTimeMillis() +
                        UserDataManager.diffTime > 0L
                binding.layoutContent.btnBetFollow.isEnabled = nowInFuture
                // Expired buttons are disabled and dimmed to 0.2 alpha instead of being hidden.
                binding.layoutContent.btnBetFollow.alpha = if (nowInFuture) 1f else 0.2f
                binding.layoutContent.btnBetOppositeFollow.isEnabled = nowInFuture
                binding.layoutContent.btnBetOppositeFollow.alpha = if (nowInFuture) 1f else 0.2f
                binding.layoutContent.btnBetFollowB.isEnabled = nowInFuture
                binding.layoutContent.btnBetFollowB.alpha = if (nowInFuture) 1f else 0.2f
                binding.layoutContent.btnBetOppositeFollowB.isEnabled = nowInFuture
                binding.layoutContent.btnBetOppositeFollowB.alpha = if (nowInFuture) 1f else 0.2f
            }
        } else {
            null
        }
    }

    fun cancelCountdown() {
        // Clearing the reference lets a later startCountdown begin with no leftover job.
        job?.cancel()
        job = null
    }

    /**
     * Inner class, so its view holders can call the outer dpToPxInt; mData holds its own copy of
     * the entries, filled by setData.
     */
    inner class TabAdapter(
        private val mData: MutableList<Map.Entry<String?, List<LotteryCnProject>>> = ArrayList()
    ) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

        /**
         * Index into mData; with empty data, reading selectedEntry throws
         * IndexOutOfBoundsException, so callers need at least one tab.
         */
        private var selectedIndex = 0
        private var onSelected: (List<LotteryCnProject>) -> Unit = { }

        val selectedEntry: Map.Entry<String?, List<LotteryCnProject>>
            get() = mData[selectedIndex]

        /**
         * Does not call the selection callback; the caller must call selectFirst to show the first
         * tab's numbers.
         */
        fun setData(data: List<Map.Entry<String?, List<LotteryCnProject>>>) {
            selectedIndex = 0
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }

        fun setOnSelectedListener(callback: (List<LotteryCnProject>) -> Unit) {
            onSelected = callback
        }

        /**
         * Reports the first tab without changing selectedIndex, which setData has already reset to
         * 0; first() throws on empty data, so setupProjectList checks tabList first.
         */
        fun selectFirst() {
            onSelected(mData.first().value)
        }

        override fun getItemCount(): Int = mData.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TabViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_plan_type_tab,
                parent, false
            )
            return TabViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: TabViewHolder,
            position: Int
        ) {
            // The tab key is inserted into the format string as it is, including when it is null.
            holder.label.text = holder.itemView.context.getString(R.string.plan_number_type_format, mData[position].key)
            // 设置选中状态
            if (selectedIndex == position) {
                holder.showSelected()
            } else {
                holder.showUnselected()
            }
        }

        /**
         * Inner to TabAdapter, so select writes the adapter's selectedIndex directly.
         */
        inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view),
            View.OnClickListener {
            private val item_container: RelativeLayout = view.findViewById(R.id.item_container)
            val label: TextView = view.findViewById(R.id.title)

            init {
                fitToContent(item_container)
                item_container.setOnClickListener(this)
                label.setPadding(dpToPxInt(8f), 0, dpToPxInt(8f), 0)
            }

            /**
             * A full refresh rebinds every tab, so the previously selected tab goes back to the
             * unselected look.
             */
            fun select(position: Int) {
                selectedIndex = position
                notifyDataSetChanged()
            }

            fun showSelected() {
                // The drawable name comes from the lowercased skin style, e.g. skin "Blue" gives
                // "btn_skin_tab_blue".
                item_container.setBackgroundDrawableRes(
                    "btn_skin_tab_" + SystemSettingsManager.getSkinStyle().lowercase()
                )
                label.setTextColor(Color.WHITE)
            }

            fun showUnselected() {
                // Resource id 0 clears the background.
                item_container.setBackgroundResource(0)
                label.setTextColor(itemView.context.resources.getColor(R.color.tab_text_unselected))
            }

            override fun onClick(v: View?) {
                when (v?.id) {
                    item_container.id -> {
                        // The callback runs before the index changes, so the number rows update
                        // before the tabs are redrawn.
                        onSelected(mData[absoluteAdapterPosition].value)
                        select(absoluteAdapterPosition)
                    }
                }
            }
        }
    }

    /**
     * Follow buttons send the selected tab's project as it is; opposite buttons send a copy whose
     * numbers are the complement of the displayed row. A buttons use project index 0, B buttons
     * use index 1. Called on every bind, which replaces the listeners.
     */
    private fun bindClickListeners(binding: ItemChatPlanPushCnBinding) {
        binding.layoutContent.btnBetFollow.setOnClickListener { v ->
            message?.let {
                // After the end time, the click marks the message out of date and shows the expiry
                // dialog instead of placing a bet.
                if (isBetEnabled) {
                    betHandler.handleBetAction(
                        it, binding.layoutContent.btnBetFollow, output, tabAdapter.selectedEntry.value.first()
                    )
                } else {
                    updateOutOfDate(true)
                    showNoticeDialog()
                }
            }
        }

        binding.layoutContent.btnBetFollowB.setOnClickListener { v ->
            message?.let {
                if (isBetEnabled) {
                    betHandler.handleBetAction(
                        it, binding.layoutContent.btnBetFollowB, output, tabAdapter.selectedEntry.value[1]
                    )
                } else {
                    updateOutOfDate(true)
                    showNoticeDialog()
                }
            }
        }

        binding.layoutContent.btnBetOppositeFollow.setOnClickListener { v ->
            message?.let {
                if (isBetEnabled) {
                    // Only the numbers change: plan number type, play category, minimum money and
                    // max number are copied, and the numbers become buildNumberString of the A
                    // row, e.g. shown "1,2" gives "3,4,5,6,7,8,9,10" for ONE_TO_TEN.
                    val project = tabAdapter.selectedEntry.value.first()
                    betHandler.handleBetAction(
                        it, binding.layoutContent.btnBetOppositeFollow, output, LotteryCnProject(
                            project.planNumberType,
                            project.playCateCode,
                            buildNumberString(numberListAdapterA),
                            project.minMoney,
                            project.maxNum
                        )
                    )
                } else {
                    updateOutOfDate(true)
                    showNoticeDialog()
                }
            }
        }

        binding.layoutContent.btnBetOppositeFollowB.setOnClickListener { v ->
            message?.let {
                if (isBetEnabled) {
                    val project = tabAdapter.selectedEntry.value[1]

                    betHandler.handleBetAction(
                        it, binding.layoutContent.btnBetOppositeFollowB, output, LotteryCnProject(
                            project.planNumberType,
                            project.playCateCode,
                            buildNumberString(numberListAdapterB),
                            project.minMoney,
                            project.maxNum
                        )
                    )
                } else {
                    updateOutOfDate(true)
                    showNoticeDialog()
                }
            }
        }
    }

    private fun showNoticeDialog() {
        // The dialog has a title cleared to null, the expiry message, and a confirm button that
        // only dismisses it; the cancel listener is set to null.
        val context = itemView.context ?: return
        val dialog = ConfirmDialog(context)
        dialog.setTitleText(null)
        dialog.setMessageText(context.getString(R.string.plan_expired_tip))
        dialog.setConfirmClickListener { dialog.dismiss() }
        dialog.setCancelClickListener(null)
        dialog.show()
    }

    /**
     * Compares the parsed end time directly with the device clock and counts equality as still
     * open; the countdown also adds diffTime and needs a strictly positive remainder.
     */
    private val isBetEnabled: Boolean
        get() = parseLongSafe(output.betEndTime) >= System.currentTimeMillis()

    private fun updateOutOfDate(outOfDate: Boolean): Boolean {
        // The flag is stored on the message object, so it stays with that message when the holder
        // is bound to it again.
        this.message?.isOutOfDate = outOfDate
        binding.layoutContent.btnBetFollow.isEnabled = message?.isOutOfDate ?: false
        return message?.isOutOfDate ?: false
    }

    /**
     * setupProjectList runs before applySkin and the login checks, so tabs and number rows exist
     * before buttons are styled or hidden.
     */
    private fun bindHeader(binding: ItemChatPlanPushCnBinding, expand: Boolean) {
        binding.layoutContent.tvGameName.text = output.gameName
        binding.layoutContent.tvTurnNum.text = output.turnNum
        binding.layoutContent.tvPlanA.text =
            binding.layoutContent.tvPlanA.context.getString(R.string.plan_name_format, "\uff21")
        binding.layoutContent.tvPlanA.setTextColor("#333333".toColorInt())
        // Size in raw pixels, density times 12, so the system font scale does not change it.
        binding.layoutContent.tvPlanA.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenDensity() * 12)

        binding.layoutContent.tvPlanB.text =
            binding.layoutContent.tvPlanB.context.getString(R.string.plan_name_format, "B")
        binding.layoutContent.tvPlanB.setTextColor("#333333".toColorInt())
        binding.layoutContent.tvPlanB.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenDensity() * 12)

        setupProjectList()

        binding.layoutContent.tvPlayCateA.setPadding(dpToPxInt(4f), dpToPxInt(4f), dpToPxInt(4f), dpToPxInt(4f))
        binding.layoutContent.tvPlayCateB.setPadding(dpToPxInt(4f), dpToPxInt(4f), dpToPxInt(4f), dpToPxInt(4f))

        val skin = SystemSettingsManager.getSkinStyle()
        applySkin(skin)

        // When features are hidden, only the A follow button is hidden; the login check below can
        // hide all four.
        if (AppConfigManager.isFeaturesHiding()) hideView(binding.layoutContent.btnBetFollow)

        if (!(LoginManager.isLogin())) {
            binding.layoutContent.btnBetFollow.visibility = View.GONE
            binding.layoutContent.btnBetOppositeFollow.visibility = View.GONE
            binding.layoutContent.btnBetFollowB.visibility = View.GONE
            binding.layoutContent.btnBetOppositeFollowB.visibility = View.GONE
        }

        // Restores the expansion state worked out in bind from collapseList; the arrow rotation is
        // set to match.
        binding.layoutContent.expandableLayout.setExpanded(expand, false)
        binding.layoutContent.ivArrow.rotation = if (!expand) 180f else 0f

        binding.layoutContent.titleBar.setOnClickListener {
            trackClick(it)
            binding.layoutContent.expandableLayout.isExpanded = !binding.layoutContent.expandableLayout.isExpanded
        }

        // Every expansion update reports the "gameId, turnNum" key through expandChange, so the
        // owner can record collapsed cards for later binds.
        binding.layoutContent.expandableLayout.setOnExpansionUpdateListener { expansionFraction, state ->
            val expand = state == 0
            expandChange(output.let { "${it.gameId}, ${it.turnNum}" }, expand)
            binding.layoutContent.ivArrow.rotation = if (expand) 180f else 0f
            binding.layoutContent.titleBar.setBackgroundDrawableRes(
                "bg_" + skin.lowercase()
                        + if (expand) "_corner" else "_corner_top"
            )
        }
    }

    /**
     * Colours come from the three skin lookups below. Drawable and colour resources are found by
     * name, built from the skin string.
     */
    private fun applySkin(skin: String) {
        binding.layoutContent.titleBar.setBackgroundDrawableRes(
            "bg_" + skin.lowercase()
                    + if (binding.layoutContent.expandableLayout.isExpanded) "_corner_top" else "_corner"
        )
        // The colour resource name uses the skin string without lowercasing, e.g.
        // "skinBackgroundBlue".
        binding.layoutContent.rvLotteryProjectsList.setBackgroundColorRes("skinBackground$skin")
        binding.layoutContent.btnBetFollow.setTextColor(skinTextColor(skin))

        // A local function makes a new drawable on every call, so each button gets its own
        // instance rather than sharing one drawable between views.
        fun betButtonShape() = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            cornerRadius = screenDensity() * 4
            setStroke(dpToPxInt(0.6), skinTextColor(skin))
            colors = skinGradientColors(skin)
        }
        binding.layoutContent.btnBetFollow.background = betButtonShape()
        binding.layoutContent.btnBetOppositeFollow.setTextColor(skinTextColor(skin))
        binding.layoutContent.btnBetOppositeFollow.background = betButtonShape()
        binding.layoutContent.btnBetFollowB.setTextColor(skinTextColor(skin))
        binding.layoutContent.btnBetFollowB.background = betButtonShape()
        binding.layoutContent.btnBetOppositeFollowB.setTextColor(skinTextColor(skin))
        binding.layoutContent.btnBetOppositeFollowB.background = betButtonShape()

        binding.layoutContent.tvPlayCateA.setTextColor(skinTextColor(skin))
        binding.layoutContent.tvPlayCateA.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = screenDensity() * 4
            setColor(skinBackgroundColor(skin))
        }
        binding.layoutContent.tvPlayCateB.setTextColor(skinTextColor(skin))
        binding.layoutContent.tvPlayCateB.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = screenDensity() * 4
            setColor(skinBackgroundColor(skin))
        }

        // Both colour values are read as resource strings; the accent colour is looked up by name
        // from "skinAccent" plus the skin string.
        binding.viewBackground.background = BackgroundFactory.create(
            binding.viewBackground.context,
            binding.viewBackground.context.resources.getString(R.color.plan_background_base),
            binding.viewBackground.context.resources.getString(
                binding.viewBackground.context.getResourceIdByName("color", "skinAccent${skin}")
            )
        )
    }

    /**
     * Lookup ignores case; any unknown skin falls back to the same pair as "blue".
     */
    private fun skinGradientColors(skin: String): IntArray {
        return when (skin.lowercase()) {
            "blue" -> {
                intArrayOf(
                    "#F3F7FD".toColorInt(),
                    "#E8EFFB".toColorInt()
                )
            }

            "green" -> {
                intArrayOf(
                    "#F3FFF7".toColorInt(),
                    "#EEFFF4".toColorInt()
                )
            }

            "purple" -> {
                intArrayOf(
                    "#F7F7FF".toColorInt(),
                    "#EEF0FF".toColorInt()
                )
            }

            "orange" -> {
                intArrayOf(
                    "#FFFBF4".toColorInt(),
                    "#FFF3DD".toColorInt()
                )
            }

            "dark" -> {
                intArrayOf(
                    "#FFFAF2".toColorInt(),
                    "#FFF7E9".toColorInt()
                )
            }

            "red" -> {
                intArrayOf(
                    "#FFF7F7".toColorInt(),
                    "#FFF1F0".toColorInt()
                )
            }

            else -> {
                intArrayOf(
                    "#F3F7FD".toColorInt(),
                    "#E8EFFB".toColorInt()
                )
            }
        }
    }

    /**
     * Each value is the matching skinTextColor value with an added alpha byte, giving a
     * translucent tint behind the play category labels; unknown skins fall back to blue.
     */
    private fun skinBackgroundColor(skin: String): Int {
        return when (skin.lowercase()) {
            "blue" -> "#1A3A81E5".toColorInt()
            "green" -> "#1A4FB56F".toColorInt()
            "purple" -> "#1A6B6FF2".toColorInt()
            "orange" -> "#1AFFA929".toColorInt()
            "dark" -> "#1ACAAA79".toColorInt()
            "red" -> "#1AED5E59".toColorInt()
            else -> "#1A3A81E5".toColorInt()
        }
    }

    /**
     * Lookup ignores case, and unknown skins use the blue value; button borders and labels share
     * these colours.
     */
    private fun skinTextColor(skin: String): Int {
        return when (skin.lowercase()) {
            "blue" -> "#3A81E5".toColorInt()
            "green" -> "#4FB56F".toColorInt()
            "purple" -> "#6B6FF2".toColorInt()
            "orange" -> "#FFA929".toColorInt()
            "dark" -> "#CAAA79".toColorInt()
            "red" -> "#ED5E59".toColorInt()
            else -> "#3A81E5".toColorInt()
        }
    }

    /**
     * Reused across tab switches, so the opposite buttons always complement whatever row the last
     * selected tab displayed.
     */
    private val numberListAdapterA = BetNumberHolder()
    private val numberListAdapterB = BetNumberHolder()

    /**
     * Runs on each tab selection; layout managers and adapters are assigned again each time, and
     * both rows are rebuilt from the given projects.
     */
    private fun updateBetResults(projects: List<LotteryCnProject>) {
        val first = projects.firstOrNull()
        // The plan numbers are split on commas without trimming; a missing project or a null
        // planNumber gives an empty row.
        val numbersA = first?.planNumber?.split(",") ?: emptyList()
        binding.layoutContent.rvPlanNumbersA.layoutManager = LinearLayoutManager(
            binding.root.context, RecyclerView.HORIZONTAL, false
        )
        binding.layoutContent.rvPlanNumbersA.adapter = numberListAdapterA
        numberListAdapterA.setData(numbersA.mapNotNull {
            BetResultViewHolder.BetResultNumberItem().apply {
                this.content = it
                drawable =
                    if (ballType == GameBallType.ONE_TO_TEN) LotteryZhBetResultStyleRule().parseBetResultToPk10Bg(it)
                    else binding.root.context.getResourceIdByName(
                        "drawable", addSkinColorSuffixWithNoFilter("ic_bet_ball")
                    )
                this.itemType =
                    BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10
            }
        })

        // Plan B reads index 1, and a tab with fewer than two projects gives an empty row.
        val third = projects.getOrNull(1)
        val numberB = third?.planNumber?.split(",") ?: emptyList()
        binding.layoutContent.rvPlanNumbersB.layoutManager = LinearLayoutManager(
            binding.root.context, RecyclerView.HORIZONTAL, false
        )
        binding.layoutContent.rvPlanNumbersB.adapter = numberListAdapterB
        numberListAdapterB.setData(numberB.mapNotNull {
            BetResultViewHolder.BetResultNumberItem().apply {
                this.content = it
                drawable =
                    if (ballType == GameBallType.ONE_TO_TEN) LotteryZhBetResultStyleRule().parseBetResultToPk10Bg(it)
                    else binding.root.context.getResourceIdByName(
                        "drawable", addSkinColorSuffixWithNoFilter("ic_bet_ball")
                    )
                this.itemType =
                    BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10
            }
        })

        // Label keys are "<gameCateCode>_<playCateCode with '-' replaced by '_'>" in lowercase,
        // e.g. "ssc" and "a-b" give "ssc_a_b"; a missing project gives "ssc_null".
        val gameCode = output.gameCateCode

        val firstProj = projects.firstOrNull()
        binding.layoutContent.tvPlayCateA.text = binding.root.context.getStringResource(
            "${gameCode}_${firstProj?.playCateCode?.replace("-", "_")}".lowercase()
        )

        val secondProj = projects.getOrNull(1)
        binding.layoutContent.tvPlayCateB.text = binding.root.context.getStringResource(
            "${gameCode}_${secondProj?.playCateCode?.replace("-", "_")}".lowercase()
        )
    }

    /**
     * The listener is registered before selectFirst, so the first tab's numbers are drawn at once;
     * an empty tabList skips selectFirst, which would throw.
     */
    private fun setupProjectList() {
        binding.layoutContent.rvLotteryProjectsList.adapter = tabAdapter
        binding.layoutContent.rvLotteryProjectsList.layoutManager = LinearLayoutManager(
            binding.root.context, RecyclerView.HORIZONTAL, false
        )
        tabAdapter.setData(tabList)
        tabAdapter.setOnSelectedListener {
            updateBetResults(it)
        }
        if (tabList.isNotEmpty()) {
            tabAdapter.selectFirst()
        }
    }

    /**
     * No-op until the owner assigns a handler; every bet button passes the message, the button,
     * the parsed output and the project.
     */
    var betHandler: BetActionHandler = BetActionHandler { _, _, _, _ -> }

    fun bind(chatMessage: ChatMessage?, collapseList: List<String>) {
        message = chatMessage
        // A null message or blank content gives an empty output, so the holder shows empty tabs
        // instead of stale data.
        output = chatMessage?.content?.takeIf { it.isNotBlank() }?.let {
            fromJson(it, defaultJsonParser(), ChatPlanPushCnOutput::class.java)
        } ?: ChatPlanPushCnOutput()
        tabList.clear()
        tabList.addAll(output.lotteryProjects.groupBy { it.planNumberType }.entries)
        // Only "ssc" selects ZERO_TO_NINE; every other game code ends up as ONE_TO_TEN.
        ballType = when (output.gameCateCode) {
            "pk10 ", "ft10" -> GameBallType.ONE_TO_TEN
            "ssc" -> GameBallType.ZERO_TO_NINE
            else -> GameBallType.ONE_TO_TEN
        }

        // The card starts expanded unless collapseList contains its "gameId, turnNum" key, the
        // same string expandChange reports.
        val isExpanded = collapseList.find {
            it == output.let { "${it.gameId}, ${it.turnNum}" }
        } == null

        // The header goes first because it fills the tabs that the click handlers read through
        // selectedEntry.
        bindHeader(binding, isExpanded)
        bindClickListeners(binding)
    }
}
