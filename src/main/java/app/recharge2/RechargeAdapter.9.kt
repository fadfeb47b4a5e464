/*
 * Binds each recharge activity card in a RecyclerView and picks which prize tier's reward text,
 * minimum amount and prize list to show, based on the current deposit amount. The adapter holds
 * the activity list, the selected (expanded) position, a time-limited mode flag and the deposit
 * string. Each FooterViewHolder reads this state in bind and reports taps back through
 * RechargeActionListener and the onPrizeSelected and onPrizeClaimed lambdas. In time-limited mode
 * the checkbox toggles the activity and the inner prize list shows only the last prize the deposit
 * reaches. Otherwise card taps go to onActCodeClicked and the full prize list is shown.
 */
package app.recharge2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRechargeActBinding
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.currency.ThemeColors
import app.util.ActAdapter2
import app.util.ClickTracker
import app.util.NumberFormatUtil
import app.util.NumberFormatUtils
import app.util.hide
import app.util.setOnSafeClickListener
import app.util.show
import com.google.android.material.tabs.TabLayoutMediator
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput

@SuppressLint("NotifyDataSetChanged")
class RechargeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One twelfth of the screen width, using integer division; a width of 1080 gives 90.
     */
    private val horizontalPadding = AppGlobals.instance.screenWidth/12

    /**
     * Piecewise linear mapping of screen width, evaluated once at construction in integer math
     * (multiply before divide). Widths 1281–2000 rise from about 1000 toward 1600: 1500 gives
     * 500*600/1000+1000 = 1300. Widths 721–1279 fall from 1000 toward 721: 1080 gives 1000 -
     * 360*280/560 = 820. Widths 181–719 use the branch below: 540 gives 720 - 360*200/540 = 587,
     * with the fraction truncated. Any width outside these three ranges yields -2.
     */
    private val itemHeight: Int = if (AppGlobals.instance.screenWidth in 1281..2000) {
        ((AppGlobals.instance.screenWidth - 1000) * (1600 - 1000) / (2000 - 1000) + 1000)
    }
    else if (AppGlobals.instance.screenWidth in 721..1279) {
        (1000 - (AppGlobals.instance.screenWidth - 720) * (1000 - 720) / (1280 - 720))
    }
    else if ( AppGlobals.instance.screenWidth in 181..719) {
        // From 720 down to 520px
        (720 - (AppGlobals.instance.screenWidth - 180) * (720 - 520) / (720 - 180))
    }
    else {
        -2
    }
    /**
     * Uses the same piecewise formula and ranges as itemHeight, so for a given screen width both
     * get the same value.
     */
    private val itemHeight2: Int = if (AppGlobals.instance.screenWidth in 1281..2000) {
        ((AppGlobals.instance.screenWidth - 1000) * (1600 - 1000) / (2000 - 1000) + 1000)
    }
    else if (AppGlobals.instance.screenWidth in 721..1279) {
        (1000 - (AppGlobals.instance.screenWidth - 720) * (1000 - 720) / (1280 - 720))
    }
    else if ( AppGlobals.instance.screenWidth in 181..719) {
        // From 720 down to 520px
        (720 - (AppGlobals.instance.screenWidth - 180) * (720 - 520) / (720 - 180))
    }
    else {
        -2
    }


    /**
     * Activity cards backing the list. getItemCount reports its size and bind indexes straight
     * into it, so a bound position must stay below items.size.
     */
    private val items: MutableList<RechargeConfigOutput.RechAct> = mutableListOf()
        /**
         * Position of the expanded card. It starts at 0, so the first card is expanded on its
         * first bind.
         */
        private var selectedPosition = 0
        private var selectedPosition2 = 0
        private var hasPrizeChecked = false
        /**
         * Notifies the old position before overwriting it and the new one after, so both rows
         * rebind: bind collapses the old card and expands the new one. Passing the current
         * position just rebinds that row twice.
         */
        fun setSelectedPosition(position: Int) {
        notifyItemChanged(selectedPosition)
        selectedPosition = position
        notifyItemChanged(selectedPosition)
    }

    /**
     * Switches the adapter between two modes. When true, cards show cbItem, checkbox taps toggle
     * the activity, card taps are ignored, and each prize list holds at most the one reached
     * prize. When false, card taps report the activity and the full prize list is shown.
     */
    private var isTimeLimited = false
    /**
     * Raw deposit text. Commas are stripped before parsing, and null or unparseable text counts as
     * 0.0, so "1,500" is compared as 1500.0 against each prize's requireAmount.
     */
    private var depositAmount: String? = null
    var listener: RechargeActionListener? = null
    /**
     * Both lambdas receive the card's activity and the index in prizeList of the tapped prize id.
     * That index is -1 when no prize has that id.
     */
    var onPrizeSelected: (RechargeConfigOutput.RechAct, Int) -> Unit = { _, _ -> }
    var onPrizeClaimed: (RechargeConfigOutput.RechAct, Int) -> Unit = { _, _ -> }

    /**
     * Every row gets the same layout and holder type, whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        FooterViewHolder(ItemRechargeActBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? FooterViewHolder)?.bind(position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Of these callbacks, the holder calls onActCodeClicked on card taps and onPrizeClick when a
     * checkbox toggles.
     */
    interface RechargeActionListener {
        fun onActCodeClicked(act: RechargeConfigOutput.RechAct, code: String)
        fun onDepositClick(act: RechargeConfigOutput.RechAct, position_selected: Int)
        fun onPrizeClick(act: RechargeConfigOutput.RechAct, position_selected: Int)
        fun onRechargeClicked(act: RechargeConfigOutput.RechAct, position_selected: Int)
        fun onRangeChanged(start: Int, end: Int)
    }


    /**
     * The text fields live on the holder and survive recycling. bind clears the reward and amount
     * texts first, then sets them only in the branches that assign them.
     */
    inner class FooterViewHolder(
        private val binding: ItemRechargeActBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Index of the last prize tier the deposit reaches. It is reset to 0 when the scan reads
         * the first prize.
         */
        private var iconResId: Int = 0
        /**
         * Passed to onActCodeClicked; when it is null the listener receives an empty string.
         */
        private var titleText: String? = null
        /**
         * Reward label. When null, bind falls back to the default reward label.
         */
        private var subtitleText: String? = null
        /**
         * Reward value, passed through trimTrailingZeros before it is displayed.
         */
        private var footnoteText: String? = null
        /**
         * Required amount of the chosen tier. It is shown formatted and decides whether the
         * minimum-recharge row is visible.
         */
        private var buttonText: String? = null
        /**
         * Mediator linking the tabs to the pager from the previous bind, kept so it can be
         * detached when the holder is rebound.
         */
        private var tabMediator: TabLayoutMediator? = null

        /**
         * Maps a prize id back to its index in prizeList. A null list drops the event, and an
         * unknown id reports -1 from indexOfFirst.
         */
        private fun notifyPrizeSelected(act: RechargeConfigOutput.RechAct, rechargeAdapter: RechargeAdapter,id: String) {
            val position = act.prizeList?.indexOfFirst { it.id == id } ?: return
            rechargeAdapter.onPrizeSelected.invoke(act, position)
        }

        /**
         * Same lookup as notifyPrizeSelected, but reports through onPrizeClaimed.
         */
        private fun notifyRewardSelected(act: RechargeConfigOutput.RechAct, rechargeAdapter: RechargeAdapter,id: String) {
            val position = act.prizeList?.indexOfFirst { it.id == id } ?: return
            rechargeAdapter.onPrizeClaimed.invoke(act, position)
        }
        /**
         * Rebuilds the tab pager for this activity with a fresh adapter and mediator, so the tab
         * titles match the new pages. Tab 0 gets the first title and every other tab gets the
         * second.
         */
        private fun updateInfoButton(binding: ItemRechargeActBinding, act: RechargeConfigOutput.RechAct) {
            ImageLoader.load(
                binding.ivDepositPromotionPic,
                AppConfigManager.getAppConfig().resServerHost + act.h5Image,
                errorResId = DrawableRes.defaultPromotionImage
            )
            // Detaching first stops the mediator from the previous bind from reacting to this
            // pager and its new adapter.
            tabMediator?.detach()
            binding.prizeSchementViewpages.adapter = ViewPagerAdapter2(act)
            tabMediator = TabLayoutMediator(binding.tabLayatty, binding.prizeSchementViewpages) { tab, position2 ->
                tab.text = if (position2 == 0) {
                    binding.root.context.getString(StringRes.firstTabTitle)
                } else {
                    binding.root.context.getString(StringRes.secondTabTitle) }
            }.also { it.attach() }
        }
        // Helper for checkbox click
        private fun onCheckboxClick(holder: FooterViewHolder, view: View,) {
            holder.onCheckToggled(view)
        }

        // Helper for item click logic
        private fun onItemClick(view: View, skip: Boolean) {
            // skip is true for whichever root-click path does not match the current mode, so only
            // one of the two paths gets past this check.
            if (skip) return
            // A holder that is unbound or waiting for layout has no adapter position to look up.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track (view)
            // getOrNull returns null instead of throwing if the position has run past items after
            // a data change.
            val act = items.getOrNull(bindingAdapterPosition) ?: return
            listener?.onActCodeClicked(act, titleText ?: "")
        }

        /**
         * Toggle path used by the checkbox. It reports the activity, flips its checked flag and
         * makes this card the selected, expanded one.
         */
        private fun onCheckToggled(view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            val currentPosition = bindingAdapterPosition
            val act = items.getOrNull(currentPosition) ?: return

            // The listener runs before checked flips, so it sees the activity's previous checked
            // state.
            listener?.onPrizeClick(act, currentPosition)
            act.checked = !act.checked
            // Rebinds the previously selected row and this one, which collapses the old card and
            // expands this card.
            setSelectedPosition(currentPosition)
        }
        /**
         * Called from the prize adapter's refresh hook. In time-limited mode it replays a tap
         * through the container's current click listener; otherwise it does nothing.
         */
        private fun clickCheckbox(rechargeAdapter: RechargeAdapter, binding: ItemRechargeActBinding,) {
            if (rechargeAdapter.isTimeLimited) binding.checkboxContainer.callOnClick()
        }

        init {
            // Two click handlers are installed on the container. The path through
            // onEnabledCheckboxClick toggles only in time-limited mode.
            binding.checkboxContainer.setOnClickListener { v -> onCheckboxClick( this@FooterViewHolder, v) }
            binding.checkboxContainer.setOnSafeClickListener { v -> onEnabledCheckboxClick (this@RechargeAdapter, this@FooterViewHolder, v) }
            // onItemClickEnabled acts only when the adapter is not time-limited.
            // onItemClickDisabled acts only when the adapter is time-limited.
            binding.root.setOnSafeClickListener { v ->
                onItemClickEnabled(this@FooterViewHolder,this@RechargeAdapter,v)
                onItemClickDisabled(this@FooterViewHolder,this@RechargeAdapter,v)
            }
        }

        /**
         * Fills one card from items[position], the adapter's mode and the deposit. Every view
         * whose state depends on the activity is set here, because the holder may still be showing
         * another card's data.
         */
        fun bind(position: Int) {
            val act = items[position]
            val rechargeAdapter = this@RechargeAdapter
            val binding = binding
            // Only the ph country theme recolors the max-reward label and value; other themes
            // leave those colors unchanged.
            if (AppGlobals.instance.getCountryTheme() == "ph") {
                ResourceUtils.setTextColorRes( binding.tvMaxRewardLabel,("ph_" + "primary_text").addAppearanceSuffix())
                ResourceUtils. setTextColorRes(binding.tvMaxReward,("ph_"+ "primary_text").addAppearanceSuffix())
            }
            binding.tvActivityName.setTextColor(ThemeColors.getHeadingTextColor(binding.root.context))
            binding.tvSubtitle.setTextColor(ThemeColors.getSkinColorFallback(binding.root.context) )
            binding.cbItem.visibility = if (rechargeAdapter.isTimeLimited) View.VISIBLE else View.GONE
            // Hidden first. Only a percentage prize (rewardValueType 2 or 5 with numericType 1 or
            // 2) turns it back on during the scan.
            binding.llMaxReward.visibility  = View.GONE

            ImageLoader.load(
                binding.ivDepositPromotionPic,
                AppConfigManager.getAppConfig().resServerHost + act.h5Image,
                errorResId = DrawableRes.defaultPromotionImage
            )

            // Deposit as a number. Null or "abc" gives 0.0, so then only prizes whose
            // requireAmount is 0 or less, or missing, count as reached.
            val deposit = NumberFormatUtils.removeCommas(rechargeAdapter.depositAmount)?.toDoubleOrNull() ?: 0.0
            (binding.rvPrizeConfigs.adapter as? GarreLinAdapter2)?.setItems(act.prizeList?.map { it.config })

            // The last prize whose required amount the deposit reaches is kept
            var selectedPrize: RechargeConfigOutput.Prize? = null
            // Prizes are read in list order. Index 0 always fills the texts; a later prize
            // overwrites them only when the deposit reaches its requireAmount, so the last prize
            // reached wins. For example, with amounts 100, 500 and 1000 and a deposit of 600, the
            // texts come from index 1. A card with no prizes shows none of the last card's texts.
            subtitleText = null
            footnoteText = null
            buttonText = null
            // A null prizeList skips the scan, so the texts stay cleared and selectedPrize stays
            // null.
            act.prizeList?.forEachIndexed { index, prize ->
                val value = prize.requireAmount?.let { NumberFormatUtils.removeCommas(it) }
                    ?.toDoubleOrNull() ?: 0.0
                if (index == 0) {
                    iconResId = 0
                    // The first prize becomes selectedPrize only in time-limited mode and only if
                    // reached. With amounts 100 and 500 and a deposit of 50, the texts still come
                    // from index 0 but selectedPrize stays null.
                    if (rechargeAdapter.isTimeLimited && deposit >= value) selectedPrize = prize
                    // rewardValueType 1 and 4 read rewardAmount or the random min/max, and 2 and 5
                    // read the percentage fields. Any other type leaves the texts cleared above.
                    when (prize.rewardValueType?.toIntOrNull()) {
                        1, 4 -> {
                            // numericType 1 shows a fixed amount with no label, and 2 shows the
                            // random min-to-max range under the random-reward label. Other values
                            // leave the texts as cleared.
                            when (prize.numericType?.toIntOrNull()) {
                                1 -> {
                                    subtitleText = null
                                    footnoteText = prize.rewardAmount?.let { ActAdapter2.formatter(it) }
                                }
                                2 -> {
                                    subtitleText =
                                        binding.root.context.getString(StringRes.randomRewardLabel)
                                    footnoteText =
                                        "${prize.minRandomReward?.let { ActAdapter2.formatter(it) } ?: ""} ~ ${
                                            prize.maxRandomReward?.let { ActAdapter2.formatter(it) }
                                        }"
                                }
                            }
                        }

                        2, 5 -> {
                            when (prize.numericType?.toIntOrNull()) {
                                1 -> {
                                    subtitleText =
                                        binding.root.context.getString(StringRes.rewardPercentageLabel)
                                    footnoteText = "${
                                        NumberFormatUtil.trimTrailingZeros(
                                            prize.rewardPercentage.toString()
                                        )
                                    }%"
                                    binding.llMaxReward.visibility = View.VISIBLE
                                    binding.tvMaxReward.text = prize.maxReward?.let { ActAdapter2.formatter(it) }
                                }

                                2 -> {
                                    subtitleText = binding.root.context.getString(StringRes.rewardPercentageLabel)
                                    footnoteText = "${
                                        NumberFormatUtil.trimTrailingZeros(
                                            prize.minRewardPercentage.toString()
                                        )
                                    }% ~ ${
                                        NumberFormatUtil.trimTrailingZeros(
                                            prize.maxRewardPercentage.toString()
                                        )
                                    }%"
                                    binding.llMaxReward.visibility = View.VISIBLE
                                    binding.tvMaxReward.text = prize.maxReward?.let { ActAdapter2.formatter(it) }
                                }
                            }
                        }
                    }
                    // The first prize always supplies the minimum amount, whether or not the
                    // deposit reaches it.
                    buttonText = prize.requireAmount

                    (binding.rvPrizeConfigs.adapter as? GarreLinAdapter2)?.setSelectedPosition(0)
                } else {
                    // Later prizes change nothing unless reached. A reached prize with an
                    // unhandled type keeps the earlier prize's texts, but still takes over
                    // buttonText, iconResId and the inner adapter's selected index.
                    if (deposit >= value) {
                        if (rechargeAdapter.isTimeLimited) selectedPrize = prize
                        iconResId = index
                        when (prize.rewardValueType?.toIntOrNull()) {
                            1, 4 -> {
                                // An earlier percentage prize may have shown the max-reward row,
                                // so a reached fixed or random prize hides it again.
                                binding.llMaxReward.visibility = View.GONE
                                when (prize.numericType?.toIntOrNull()) {
                                    1 -> {
                                        subtitleText = null
                                        footnoteText = prize.rewardAmount?.let { ActAdapter2.formatter(it) }
                                    }
                                    2 -> {
                                        subtitleText =
                                            binding.root.context.getString(StringRes.randomRewardLabel)
                                        footnoteText =
                                            "${prize.minRandomReward?.let { ActAdapter2.formatter(it) } ?: ""}~${
                                                prize.maxRandomReward?.let { ActAdapter2.formatter(it) }
                                            }"
                                    }
                                }
                            }

                            2, 5 -> {
                                when (prize.numericType?.toIntOrNull()) {
                                    1 -> {
                                        subtitleText = binding.root.context.getString(StringRes.rewardPercentageLabel)
                                        footnoteText = "${
                                            NumberFormatUtil.trimTrailingZeros(
                                                prize.rewardPercentage.toString()
                                            )
                                        }%"
                                        binding.llMaxReward.visibility = View.VISIBLE
                                        binding.tvMaxReward.text = prize.maxReward?.let { ActAdapter2.formatter(it) }
                                    }

                                    2 -> {
                                        subtitleText =
                                            binding.root.context.getString(StringRes.rewardPercentageLabel)
                                        footnoteText = "${
                                            NumberFormatUtil.trimTrailingZeros(
                                                prize.minRewardPercentage.toString()
                                            )
                                        }%~${
                                            NumberFormatUtil.trimTrailingZeros(
                                                prize.maxRewardPercentage.toString()
                                            )
                                        }%"
                                        binding.llMaxReward.visibility = View.VISIBLE
                                        binding.tvMaxReward.text = prize.maxReward?.let { ActAdapter2.formatter(it) }
                                    }
                                }
                            }
                        }

                        buttonText = prize.requireAmount
                        (binding.rvPrizeConfigs.adapter as? GarreLinAdapter2)?.setSelectedPosition(index)
                    }
                }
            }
            // Texts are written only after the scan, so each shows the value left by the last
            // prize that assigned it.
            binding.tvActivityName.text = act.activityName.toString()
            binding.tvRewardLabel.text = (subtitleText ?: binding.root.context.getString(StringRes.rewardLabel)).toString().addColon()
            binding.tvRewardValue.text = footnoteText?.let { NumberFormatUtil.trimTrailingZeros(it) }
            binding.tvMaxRewardLabel.text =  binding.root.context.getString(StringRes.maxRewardLabel).addColon()
            // Minimum amount is formatted by ActAdapter2.formatter and prefixed with ": ".
            binding.tvMinRechMoney.text = ": ${buttonText?.let { ActAdapter2.formatter(it) }}"
            binding.tvRechDailyClaimLimit.text = ": ${act.rechDailyClaimLimit}"
            // The week-time row appears only outside time-limited mode and only when cycle is
            // exactly the string "14". Its text is set under the same condition just below.
            binding.rlWeekTime.visibility = if (!rechargeAdapter.isTimeLimited && act.cycle == "14") View.VISIBLE else View.GONE
            if (!rechargeAdapter.isTimeLimited && act.cycle == "14") {
                binding.tvWeekTime.text =  ThemeColors.getRechargeCycleText (binding.root.context, act)
            }
            updateInfoButton(binding, act)
            // The row is shown only when NumberFormatUtils.isPositive accepts buttonText, and the
            // same rule applies to the daily claim limit row.
            if (NumberFormatUtils.isPositive(buttonText)) binding.minRechMoneyLayout.show() else binding.minRechMoneyLayout.hide()
            if (NumberFormatUtils.isPositive(act.rechDailyClaimLimit)) binding.rechDailyClaimLimitLayout.show() else binding.rechDailyClaimLimitLayout.hide()

            // A new prize adapter is built on every bind, so its callbacks capture this bind's act
            // rather than a recycled card's.
            binding.rvPrizes.adapter = RechargePrizeAdapter().apply {
                setOnRefresh { clickCheckbox(rechargeAdapter, binding,) }
                setOnItemClick { id -> notifyPrizeSelected(act, rechargeAdapter, id) }
                setOnBuyClick { id -> notifyRewardSelected(act, rechargeAdapter, id)
                }
                // Time-limited mode passes only the selected prize plus the deposit. If no prize
                // was reached, updateData is not called at all.
                if (rechargeAdapter.isTimeLimited) {
                    selectedPrize?.let { updateData(listOf(it), act, rechargeAdapter.depositAmount) }
                } else {
                    act.prizeList?.let { updateData(it) }
                }
            }
            // Expansion follows selectedPosition, so the two notifications from
            // setSelectedPosition collapse one card and expand another.
            binding.expandIndicator.isSelected = false
            setExpanded(rechargeAdapter.selectedPosition == position)
        }

        /**
         * Second checkbox route. It toggles only in time-limited mode.
         */
        private fun onEnabledCheckboxClick(rechargeAdapter: RechargeAdapter,holder: FooterViewHolder, view: View) {
            if (rechargeAdapter.isTimeLimited)
                holder.onCheckToggled(view)
        }

        /**
         * Skips when time-limited, so card taps report the activity only in the normal mode.
         */
        private fun onItemClickEnabled(holder: FooterViewHolder,rechargeAdapter: RechargeAdapter, view: View) {
            holder.onItemClick(view, rechargeAdapter.isTimeLimited)
        }
        /**
         * Skips unless time-limited, the opposite of onItemClickEnabled.
         */
        private fun onItemClickDisabled(holder: FooterViewHolder,rechargeAdapter: RechargeAdapter,view: View) {
            holder.onItemClick(view, !rechargeAdapter.isTimeLimited)
        }
    }
}
