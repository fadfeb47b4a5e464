/*
 * Shows a dialog listing pending bets, where the user can edit each bet's multiple, or every bet's
 * multiple at once through a footer row, before confirming. The caller fills the public fields and
 * bets before the view binds, because bindContent reads them only once to style and fill the
 * views, and observeViewModels then wires up the results. Confirming builds a BetAddRequest from
 * bets and the persisted ignore flag and passes it to betViewModel. On success the dialog closes
 * after its callbacks run, while error 2826 marks the odds as changed and rebinds the rows
 * instead. Multiple edits flow from the EditText watchers into bets and then into
 * recalculateTotals, which recomputes the total and each bet's odds on Main.
 */
package app.bet.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import java.math.BigDecimal
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.edit
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.NavResIds
import app.constants.StringRes
import app.binding2.DialogEditableBetBinding
import app.binding2.ItemBetBinding
import app.binding2.ItemFooterBinding
import androidx.recyclerview.widget.DividerItemDecoration as LinearDividerDecoration
import delegate.ViewBindingProperty as PropertyDelegate
import delegate.getValue
import app.chat.dpToPx as dp
import display.setFontWeight
import android.graphics.drawable.StateListDrawable as SelectorDrawable
import app.coroutine.coroutineErrorHandler
import app.coroutine.ResourceUtils.getDrawableResource as getDrawableByName
import app.coroutine.launch
import app.coroutine.setMargins
import app.coroutine.setSize
import fragment.BaseBindingDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.Bet
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import quota.QuotaViewModel
import spans.createBallText
import app.util.formatAmount
import app.util.ToastUtil.showIconToast as showToast
import app.util.trackClick as track
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import solmevia.SolmeViaViewModel

/**
 * Dialog fragment whose rows, totals and request all read and change the one bets list that the
 * caller supplies.
 */
class EditableBetDialog : BaseBindingDialogFragment<DialogEditableBetBinding>() {

    /**
     * Invoked once in bindContent to show or hide the variable-odds group; null counts as false.
     */
    var oddsVisibilityProvider: (() -> Boolean)? = null
    /**
     * Read only when the confirm button is pressed, so its value at that moment goes into the
     * request.
     */
    var remarkProvider: (() -> String?)? = null
    /**
     * Runs after a successful bet and before dismiss(), while the dialog is still attached.
     */
    var onSuccess: (() -> Unit)? = null
    /**
     * Runs from onDismiss, so it fires after any dismissal, including cancel, success, a non-2826
     * error and removal of the last bet.
     */
    var onDismissCallback: (() -> Unit)? = null
    /**
     * Chooses the issue label text and whether each row adds an issue line; it must be set before
     * binding because it is read during bind.
     */
    var gameCode: String? = null
    /**
     * Shown as text in countValue and in the issue line of rows for the listed game codes.
     */
    var issueNumber: Long = 0L
    /**
     * Initial amount shown in amountValue until recalculateTotals overwrites it; it is also sent
     * as a string with the bet request.
     */
    var displayAmount = 0.0
    private var totalBetAmount = 0.0
    private var inputEmpty: Boolean = false
    /**
     * Set to true only on error 2826; it is passed to each bet's getOddsBlock, so later odds
     * lookups can return different values.
     */
    var oddsChanged: Boolean = false
        private set
    /**
     * Filled by the caller; rows change multiple in place, the delete button removes entries, and
     * it is sent as-is in the request.
     */
    val bets: MutableList<Bet> = mutableListOf()
    /**
     * Stores the "is_ignore" flag in the "VariableOdds" preferences file, so the ignore choice
     * carries over to later dialogs.
     */
    private val sharedPreferences by lazy {
        requireContext().getSharedPreferences(
            "VariableOdds",
            Context.MODE_PRIVATE
        )
    }
    /**
     * Scoped to the activity, so loading state and messages go to the host screen rather than to
     * this dialog.
     */
    private val mainViewModel: MainViewModel by PropertyDelegate {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }
    /**
     * Scoped to this dialog through the app factory; it places bets and emits the success and
     * error events observed below.
     */
    private val betViewModel: SolmeViaViewModel by AppViewModelFactory.getInstance().let { factory ->
        PropertyDelegate { ViewModelProvider(this, factory)[SolmeViaViewModel::class.java] }
    }
    private val quotaViewModel: QuotaViewModel by AppViewModelFactory.getInstance().let { factory ->
        PropertyDelegate { ViewModelProvider(this, factory)[QuotaViewModel::class.java] }
    }
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let { factory ->
        PropertyDelegate { ViewModelProvider(this, factory)[TopInfoViewModel::class.java] }
    }
    override val binding: DialogEditableBetBinding by PropertyDelegate {
        DialogEditableBetBinding.inflate(layoutInflater)
    }

    /**
     * Styling and content come first and observers second, so events arrive only after the views
     * exist.
     */
    override fun DialogEditableBetBinding.onBindBinding() {
        bindContent(this)
        observeViewModels()
    }

    /**
     * Sizes and margins use dp values converted to pixels, and text sizes use COMPLEX_UNIT_PX, so
     * text follows screen density but not the user's font scale.
     */
    private fun bindContent(binding: DialogEditableBetBinding) = with(binding) {
        root.setMargins(left = 20.dp<Int>(), right = 20.dp<Int>())
        root.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 12.dp<Float>()
            setColor(Color.WHITE)
        }

        topTitle.setSize(height = 46.dp<Int>())
        topTitle.setFontWeight(500)
        topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())

        card.setMargins(left = 12.dp<Int>(), right = 12.dp<Int>(), bottom = 16.dp<Int>())
        card.radius = 6.dp<Float>()
        card.strokeWidth = 1.dp<Int>()

        recycler.run {
            // Lets the EditText inside a row take focus when the row itself does not.
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = BetListAdapter()
            // With no animator, notifyItemRangeChanged rebinds rows without change animations.
            itemAnimator = null
            val decoration = LinearDividerDecoration(context, LinearLayoutManager.VERTICAL)
            val dividerDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setSize(1.dp<Int>(), 1.dp<Int>())
                setColor(Color.parseColor("#EBEBEB"))
            }
            decoration.setDrawable(InsetDrawable(dividerDrawable, 0, 0, 0, 0))
            addItemDecoration(decoration)
        }

        headerContent.setSize(90.dp<Int>(), 32.dp<Int>())
        headerContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        headerOdds.setSize(width = 90.dp<Int>())
        headerOdds.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        headerMultiple.setSize(width = 90.dp<Int>())
        headerMultiple.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        variableOddsHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())

        summaryTitle.setMargins(left = 24.dp<Int>(), top = 16.dp<Int>())
        summaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        countLabel.setMargins(left = 2.dp<Int>())
        countLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        // Only the listed codes use StringRes.issue; any other code, and a null gameCode, fall to
        // StringRes.issue_label.
        countLabel.text = getString(
            when (gameCode) {
                "syxw_rx", "ck3_sbth", "pl3_z3", "pl3_z6", "ssc_z3", "ssc_z6",
                "pl3_zhc", "lhc_zxbz", "lhc_lma", "syxw_zhi", "syxw_zhu" -> StringRes.issue
                else -> StringRes.issue_label
            }
        )

        countValue.setMargins(left = 2.dp<Int>())
        countValue.setFontWeight(600)
        countValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        countValue.text = issueNumber.toString()

        amountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        amountLabel.setMargins(top = 8.dp<Int>(), bottom = 24.dp<Int>())

        amountValue.setMargins(left = 2.dp<Int>())
        amountValue.setFontWeight(600)
        amountValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        // Starts from the caller's displayAmount; the first recalculateTotals replaces it with the
        // sum of betMoney.
        amountValue.text = displayAmount.formatAmount() + " " + AppConfigManager.currency

        // 取消按钮
        cancelButton.setSize(88.dp<Int>(), 32.dp<Int>())
        cancelButton.setMargins(bottom = 12.dp<Int>())
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        cancelButton.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 4.dp<Float>()
            setColor(Color.parseColor("#FFA929"))
        }
        // dismiss() leads to onDismiss and so to onDismissCallback.
        cancelButton.setOnClickListener {
            track(it)
            dismiss()
        }

        // 确认按钮
        confirmButton.setSize(width = 88.dp<Int>())
        confirmButton.setMargins(left = 28.dp<Int>())
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        confirmButton.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 4.dp<Float>()
            setColor(Color.parseColor("#3A81E5"))
        }
        // placeBet runs asynchronously; the dialog stays open until a success or error event comes
        // back.
        confirmButton.setOnClickListener {
            track(it)
            placeBet()
        }

        variableOddsTitle.setMargins(bottom = 8.dp<Int>())
        variableOddsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        variableOddsLayout.setMargins(bottom = 16.dp<Int>())

        // 忽略按钮
        ignoreIcon.setSize(12.dp<Int>(), 12.dp<Int>())
        val ignoreDrawable = SelectorDrawable()
        ignoreDrawable.addState(
            intArrayOf(android.R.attr.state_selected),
            getDrawableByName(ignoreIcon.context, addSkinColorSuffix("ic_bet_ignore_variable_odds"))
        )
        ignoreDrawable.addState(
            intArrayOf(-android.R.attr.state_selected),
            getDrawableByName(ignoreIcon.context, "ic_bet_ignore_variable_odds_idle")
        )
        ignoreIcon.setImageDrawable(ignoreDrawable)
        // The selector shows the selected drawable when the stored flag is true, so the icon
        // starts out in the last saved state.
        ignoreIcon.isSelected = sharedPreferences.getBoolean("is_ignore", false)
        // Flips the selected state and saves it right away; placeBet later reads isSelected from
        // the view, not from preferences.
        ignoreIcon.setOnClickListener { view ->
            track(view)
            view.isSelected = !view.isSelected
            sharedPreferences.edit {
                putBoolean("is_ignore", view.isSelected)
            }
        }

        ignoreText.setMargins(left = 4.dp<Int>())
        ignoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())

        // Evaluated only here, so a provider that changes later has no effect until the view is
        // bound again.
        groupBetVariableOdds.isVisible = oddsVisibilityProvider?.invoke() ?: false

        val constraints = ConstraintSet()
        constraints.clone(contentLayout)
        // Caps the list at 168dp; with more rows the list scrolls inside that height.
        constraints.constrainMaxHeight(recycler.id, 168.dp<Int>())
        // Side 4 is ConstraintSet.BOTTOM, so this sets a 20dp bottom margin on the cancel button
        // in the content layout.
        constraints.setMargin(cancelButton.id, 4, 20.dp<Int>())
        constraints.applyTo(contentLayout)
    }

    private fun placeBet() {
        // The game id comes from GameConfigManager.lastGameCode, not from the gameCode field, and
        // may be null if no game data matches.
        lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            val request = BetAddRequest(
                GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId,
                remarkProvider?.invoke(),
                bets,
                binding.ignoreIcon.isSelected,
            )
            // The result comes back through getSuccessMessage or getErrorMessage, which
            // observeViewModels handles.
            betViewModel.placeBetFlow(request, displayAmount.toString())
        }
    }

    /**
     * Reloads the current game's turn odds using the turn number from topInfoViewModel, or "" when
     * there is none, and then signals listeners to refresh.
     */
    fun refreshQuota() {
        quotaViewModel.loadTargetGameTurnOdds(
            GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId,
            topInfoViewModel.gameTime?.t?.turnNum ?: ""
        )
        quotaViewModel.emitRefreshSignal()
    }

    private fun observeViewModels() {
        // Acts only when getContentIfNotHandled returns content; the order is loading off, toast,
        // quota refresh, onSuccess, then dismiss.
        betViewModel.getSuccessMessage().observe(this) { event ->
            if (event.getContentIfNotHandled() != null) {
                mainViewModel.setLoading(false)
                showToast(context, getString(StringRes.bet_success), null)
                refreshQuota()
                onSuccess?.invoke()
                dismiss()
            }
        }
        // An odds or quota update from either flow recalculates totals and rebinds rows without
        // reloading the quota, since reloadQuota is false.
        UserMessageService.updateOddsQuotaFlow.launch(viewLifecycleOwner) {
            refreshOdds(false)
        }
        PlayManager.oddsQuotaChangedFlow.launch(viewLifecycleOwner) {
            refreshOdds(false)
        }
        // Events whose content is not an ErrorOutput are ignored, and loading stays as it was.
        betViewModel.getErrorMessage().observe(this) { event ->
            val error = event.getContentIfNotHandled() as? ErrorOutput
            if (error != null) {
                mainViewModel.setLoading(false)
                // Code 2826: the odds have changed, reload them instead of closing
                if (error.code != 2826) {
                    mainViewModel.showMessage(
                        if (error.msg.isNullOrEmpty()) getString(StringRes.default_error) else error.msg ?: ""
                    )
                    dismiss()
                } else {
                    // Set before refreshOdds so the rebinding and the total pass both ask
                    // getOddsBlock with true.
                    oddsChanged = true
                    showToast(
                        requireContext(),
                        getString(StringRes.odds_changed),
                        NavResIds.ic_toast_warning
                    )
                    // The default reloadQuota=true also fetches fresh turn odds, unlike the
                    // flow-driven refreshes.
                    refreshOdds()
                }
            }
        }
    }

    /**
     * Sums betMoney with BigDecimal so the total does not collect double rounding. It also
     * refreshes each bet's odds in the same pass, on Main, where bets is changed. refreshList
     * rebinds rows 0 until bets.size, which does not include the footer.
     */
    private fun recalculateTotals(refreshList: Boolean = false) {
        // The loop runs on Main because it writes bet.odds and reads bets, which the row listeners
        // change on Main.
        lifecycleScope.launch(Dispatchers.Main + coroutineErrorHandler()) {
            var total = BigDecimal.ZERO
            for (bet in bets) {
                total = total.add(bet.betMoney)
                // An empty bets list gives a total of 0, shown as 0 formatted plus the currency.
                bet.odds = bet.getOddsBlock?.invoke(oddsChanged)
            }
            totalBetAmount = total.toDouble()
            binding.amountValue.text = total.toDouble().formatAmount() + " " + AppConfigManager.currency
            if (refreshList) {
                binding.recycler.adapter?.notifyItemRangeChanged(0, bets.size)
            }
        }
    }

    /**
     * Callers on any thread can use this; the work waits until the lifecycle is at least RESUMED,
     * so a paused dialog updates when it comes back.
     */
    fun refreshOdds(reloadQuota: Boolean = true) {
        lifecycleScope.launch {
            lifecycle.withResumed {
                // recalculateTotals switches to Main itself, so this extra launch only schedules
                // it; rows are always rebound here.
                lifecycleScope.launch(Dispatchers.Default) {
                    recalculateTotals(true)
                }
                if (reloadQuota) {
                    quotaViewModel.loadTargetGameTurnOdds(
                        GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId,
                        topInfoViewModel.gameTime?.t?.turnNum ?: ""
                    )
                    quotaViewModel.emitRefreshSignal()
                }
            }
        }
    }

    /**
     * Inner class, so it reads the dialog's bets, oddsChanged and issueNumber directly, and rows
     * write multiples back into bets.
     */
    inner class BetListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // With more than one bet an extra footer row edits the multiple of all bets
        override fun getItemCount(): Int =
            if (bets.size > 1) bets.size + 1 else 1

        /**
         * Example: with 3 bets there are 4 items and only position 3 is type 1 (footer). With 0 or
         * 1 bets there is a single type-0 row, and for an empty list its bind returns at once.
         */
        override fun getItemViewType(position: Int): Int =
            if (bets.size <= 1 || position != bets.size) 0 else 1

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is BetItemViewHolder -> holder.bind(position)
                is FooterViewHolder -> holder.onBindFooter()
            }
        }

        /**
         * viewType 1 makes a footer holder, and every other value makes a bet row.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder =
            if (viewType == 1) {
                val binding =
                    ItemFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                FooterViewHolder(binding, parent)
            } else {
                val binding =
                    ItemBetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BetItemViewHolder(binding, parent)
            }

        /**
         * Row holder that is also the TextWatcher of its own multiple field; the watcher is
         * attached only during bind.
         */
        inner class BetItemViewHolder(
            val binding: ItemBetBinding,
            val parent: ViewGroup
        ) :
            RecyclerView.ViewHolder(binding.root), TextWatcher {

            init {
                binding.content.setSize(width = 90.dp<Int>())
                binding.content.setPadding(4.dp<Int>(), 10.dp<Int>(), 4.dp<Int>(), 10.dp<Int>())
                binding.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                binding.odds.setSize(width = 90.dp<Int>())
                binding.odds.setPadding(4.dp<Int>(), 10.dp<Int>(), 4.dp<Int>(), 10.dp<Int>())
                binding.odds.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                binding.multipleContainer.setSize(width = 90.dp<Int>())
                binding.multiple.setSize(68.dp<Int>(), 18.dp<Int>())
                binding.multiple.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                // setTextCursorDrawable needs API 29; older devices keep the default cursor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val cursor = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 2.dp<Float>()
                        setColor(Color.parseColor("#3E4558"))
                    }
                    val cursorLayer = LayerDrawable(arrayOf(cursor))
                    cursorLayer.setLayerGravity(0, Gravity.CENTER)
                    cursorLayer.setLayerSize(0, 1.dp<Int>(), 10.dp<Int>())
                    binding.multiple.setTextCursorDrawable(cursorLayer)
                }
                // The border turns from grey to blue while the field has focus.
                binding.multiple.background = StateListDrawable().apply {
                    addState(intArrayOf(-android.R.attr.state_focused), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 2.dp<Float>()
                        setStroke(0.6.dp<Int>(), Color.parseColor("#C7D0DF"))
                    })
                    addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 2.dp<Float>()
                        setStroke(0.6.dp<Int>(), Color.parseColor("#3A81E5"))
                    })
                }
                // On blur, empty or zero input becomes 1, and leading zeros are stripped: "007"
                // becomes "7", while "00" parses to 0 and becomes "1".
                binding.multiple.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        inputEmpty = false
                        if (multiple == 0) {
                            // setText("1") then fires afterTextChanged, which schedules a second
                            // update with updateText=false.
                            scheduleTextUpdate(binding, 1)
                        } else if (binding.multiple.text.toString().startsWith("0")) {
                            binding.multiple.setText(binding.multiple.text.toString().trimStart('0'))
                        }
                    }
                }
                binding.deleteButton.setSize(15.dp<Int>(), 15.dp<Int>())
                // Removes the bet at this row's position and updates the list, or closes the
                // dialog when no bets remain.
                binding.deleteButton.setOnClickListener { view ->
                    track(view)
                    bets.removeAt(bindingAdapterPosition)
                    if (bets.isNotEmpty()) {
                        this@BetListAdapter.notifyItemRemoved(bindingAdapterPosition)
                        // Example: with 2 bets the rows are bet, bet, footer. Removing either bet
                        // notifies its position, leaving the footer at index 1, and getItemCount
                        // now returns 1, so index 1 is removed too.
                        if (bets.size == 1) this@BetListAdapter.notifyItemRemoved(1)
                        recalculateTotals()
                    } else {
                        dismiss()
                    }
                }
                // Gives the content and odds cells a 36dp minimum height even when their text is
                // short.
                val constraints = ConstraintSet()
                constraints.clone(binding.root)
                constraints.constrainMinHeight(binding.content.id, 36.dp<Int>())
                constraints.constrainMinHeight(binding.odds.id, 36.dp<Int>())
                constraints.applyTo(binding.root)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            /**
             * Blank text parses to 0, and that 0 is written into the bet until the field loses
             * focus and becomes 1.
             */
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    inputEmpty = true
                }
                scheduleTextUpdate(binding, updateText = false)
            }

            fun bind(position: Int) {
                // Guards the single placeholder row that getItemCount returns for an empty list.
                if (bets.isEmpty()) return
                val bet = bets.getOrNull(position)
                val builder = SpannableStringBuilder()
                builder.append(bet?.displayTitle)
                builder.append(" ")
                run {
                    // For category "obsanor" the info is built by createBallText from the play;
                    // otherwise it is the bet's displayInfo.
                    val info: CharSequence? =
                        if (GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.cateCode == "obsanor") {
                            // For "obsanor" with no play, this leaves the run block early. Both the
                            // info and the issue line are then skipped.
                            val play = bet?.play ?: return@run
                            createBallText(play, 10.dp<Int>(), 18.dp<Float>(), 1.5.dp<Float>())
                        } else {
                            bet?.displayInfo
                        }
                    builder.append(info)
                    // This list also includes "pl3_q2" and "pl3_x2", which the countLabel list
                    // does not have.
                    when (gameCode) {
                        "syxw_rx", "ck3_sbth", "pl3_q2", "pl3_x2", "pl3_z3", "pl3_z6", "ssc_z3",
                        "ssc_z6", "pl3_zhc", "lhc_zxbz", "lhc_lma", "syxw_zhi", "syxw_zhu" -> {
                            builder.append("\n")
                            builder.append(getString(StringRes.issue))
                            builder.append(" ")
                            builder.append(issueNumber.toString())
                        }
                    }
                }

                val content = binding.content
                // Measured after layout because width is 0 before then: text wider than the inner
                // width keeps 10dp vertical padding, and narrower text drops it to 0.
                content.doOnLayout {
                    if (content.paint.measureText(builder.toString()) >
                        content.width - content.paddingLeft - content.paddingRight
                    ) {
                        content.setPadding(4.dp<Int>(), 10.dp<Int>(), 4.dp<Int>(), 10.dp<Int>())
                    } else {
                        content.setPadding(4.dp<Int>(), 0, 4.dp<Int>(), 0)
                    }
                }
                // The text is parsed as HTML, and each "|" is wrapped in a coloured font tag.
                content.text = Html.fromHtml(
                    builder.toString().replace("|", "<font color=#EC8989>|</font>")
                )

                // For "a/b" odds the highest value is shown
                val odds = bet?.getOddsBlock?.invoke(oddsChanged)
                    ?.let { value -> if (value.contains("/")) value.split("/").maxBy { it.toDouble() } else value }
                    ?: 0
                binding.odds.text = "@$odds"

                // The watcher is removed around setText so that rebinding does not start a
                // scheduleTextUpdate for this row.
                binding.multiple.removeTextChangedListener(this)
                binding.multiple.setText(bet?.multiple.toString())
                binding.multiple.addTextChangedListener(this)
                // Writes the bet's multiple, or 1 when the bet is null, back through the setter to
                // the bet at bindingAdapterPosition.
                multiple = bet?.multiple ?: 1
            }

            /**
             * fallbackMultiple applies only when the field parses to 0. updateText=true rewrites
             * the field, and false only stores the parsed value.
             */
            fun scheduleTextUpdate(itemBinding: ItemBetBinding, fallbackMultiple: Int = 0, updateText: Boolean = true) {
                lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
                    withContext(Dispatchers.Main) {
                        // Example: empty text with fallback 1 gives 1. Text "5" with fallback 1
                        // stays 5. Text "" with fallback 0 stays 0.
                        val value = if (multiple == 0 && fallbackMultiple > 0) fallbackMultiple else multiple
                        if (updateText) {
                            itemBinding.multiple.setText(value.toString())
                        }
                        multiple = value
                    }
                    // Rows are not rebound here because only this row changed and it already shows
                    // its own text.
                    recalculateTotals(false)
                }
            }

            /**
             * The getter reads the field with commas removed, so "1,200" gives 1200, and anything
             * unparsable gives 0. The setter writes only to the bet at this row's position;
             * getOrNull skips NO_POSITION (-1).
             */
            private var multiple: Int
                get() = binding.multiple.text.toString().trim().replace(",", "").toIntOrNull() ?: 0
                set(value) {
                    bets.getOrNull(bindingAdapterPosition)?.multiple = value
                }
        }

        /**
         * Footer shown only with two or more bets; its multiple field applies one value to all of
         * them.
         */
        inner class FooterViewHolder(
            val binding: ItemFooterBinding,
            val parent: ViewGroup,
        ) : RecyclerView.ViewHolder(binding.root), TextWatcher {

            init {
                binding.label.setSize(width = 90.dp<Int>())
                binding.label.setPadding(12.dp<Int>(), 0, 12.dp<Int>(), 0)
                binding.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                binding.firstColumn.setSize(width = 90.dp<Int>())
                binding.secondColumn.setSize(width = 90.dp<Int>())
                binding.multiple.setSize(68.dp<Int>(), 18.dp<Int>())
                binding.multiple.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val cursor = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 2.dp<Float>()
                        setColor(Color.parseColor("#3E4558"))
                    }
                    val cursorLayer = LayerDrawable(arrayOf(cursor))
                    cursorLayer.setLayerGravity(0, Gravity.CENTER)
                    cursorLayer.setLayerSize(0, 1.dp<Int>(), 10.dp<Int>())
                    binding.multiple.setTextCursorDrawable(cursorLayer)
                }
                binding.multiple.background = StateListDrawable().apply {
                    addState(intArrayOf(-android.R.attr.state_focused), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 2.dp<Float>()
                        setStroke(0.6.dp<Int>(), Color.parseColor("#C7D0DF"))
                    })
                    addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 2.dp<Float>()
                        setStroke(0.6.dp<Int>(), Color.parseColor("#3A81E5"))
                    })
                }
                // Attached once in init, unlike bet rows, because bind never rewrites the footer's
                // text.
                binding.multiple.addTextChangedListener(this)
                // Same blur rules as bet rows: zero or empty input becomes 1, and leading zeros
                // are stripped.
                binding.multiple.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        inputEmpty = false
                        if (multiple == 0) {
                            scheduleFooterTextUpdate(binding, 1)
                        } else if (binding.multiple.text.toString().startsWith("0")) {
                            binding.multiple.setText(binding.multiple.text.toString().trimStart('0'))
                        }
                    }
                }
                val constraints = ConstraintSet()
                constraints.clone(binding.root)
                constraints.constrainMinHeight(binding.label.id, 36.dp<Int>())
                constraints.applyTo(binding.root)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    inputEmpty = true
                }
                scheduleFooterTextUpdate(binding, updateText = false)
            }

            /**
             * Same value rules as scheduleTextUpdate, but the parsed value goes to every bet.
             */
            fun scheduleFooterTextUpdate(footerBinding: ItemFooterBinding, fallbackMultiple: Int = 0, updateText: Boolean = true) {
                lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
                    withContext(Dispatchers.Main) {
                        val value = if (multiple == 0 && fallbackMultiple > 0) fallbackMultiple else multiple
                        if (updateText) {
                            footerBinding.multiple.setText(value.toString())
                        }
                        multiple = value
                    }
                    // Rows are rebound here so each bet row shows the multiple the footer just
                    // set.
                    recalculateTotals(true)
                }
            }

            private var multiple: Int
                get() = binding.multiple.text.toString().trim().replace(",", "").toIntOrNull() ?: 0
                set(value) {
                    // Example: typing 3 sets multiple = 3 on all bets, and an empty field sets 0
                    // on all bets until blur makes it 1.
                    bets.forEach { it.multiple = value }
                }

            /**
             * Left empty: the footer keeps whatever the user typed, since nothing here resets it.
             */
            fun onBindFooter() {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The window background is transparent, so only the root's rounded white drawable
            // shows. The window fills the width, wraps the height, is centred, and dims what is
            // behind it by 0.55.
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.CENTER)
            setDimAmount(0.55f)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog with this fragment's theme; all window settings are applied later in
        // onStart.
        return object : Dialog(requireContext(), theme) {}
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, then the caller's callback.
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    companion object
}
