/*
 * Shows a list of chase periods, lets the user set a base amount and a multiple, totals the
 * selected periods and submits them as one chase bet. Period data arrives through setData or
 * setGameChaseData. filterChaseList trims it, using calculateMaxLevel and the host's shared
 * limits, before the adapter receives it. The adapter reports selection changes through a listener
 * that recomputes totalAmount and the summary text, and a bet click checks the balance, builds the
 * request from getSelectedBets and hands it to the bet view model. Limits, defaults, chaseType and
 * selectMode live in static members of GameSolmeViaChaseNumberActivity, so this fragment and its
 * host share that state.
 */
package ui.chasenumber

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import app.binding.FragmentGameVietnamChaseNumberBinding
import java.util.UUID
import calc.preciseSubtract
import app.constants.ColorRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.collectWithLifecycle
import app.coroutine.getColorResource
import app.coroutine.setImageRes
import delegate.ViewBindingProperty
import app.dialog.ConfirmDialog
import app.util.NumberFormatUtil
import app.util.SpanFormatter
import app.util.ToastUtil
import app.util.formatNumericString
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.viewmodel.AppViewModelFactory
import app.viewmodel.BetViewModel2
import app.viewmodel.GameCateViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBets
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.GameSolmeViaChaseNumberActivity
import kotlin.math.pow

class ChaseNumberFragment:BaseFragment() {
    val binding: FragmentGameVietnamChaseNumberBinding by ViewBindingProperty(BindingFactory(this))
    /**
     * Comes from the host activity's ViewModelProvider, so loading state set here is visible to
     * the activity and to anything else sharing that view model.
     */
    private val mainViewModel:GameCateViewModel by ViewBindingProperty(MainViewModelFactory(this))
    /**
     * Scoped to this fragment with the app-wide factory; placeBet sends requests through it and
     * observeBetResult listens to its chase-bet flow.
     */
    private val betViewModel: BetViewModel2 by ViewBindingProperty(BetViewModelFactory(this, AppViewModelFactory.getInstance()))
    /**
     * Holds the unfiltered periods; refreshList always filters from this full list, not from what
     * the adapter currently shows.
     */
    private var chaseList: List<ChaseNumberOutput.ChaseSelectData> = ArrayList()
    private var adapter = ChaseNumberAdapter()
    /**
     * One dialog instance is reused for both the max-total and the single-bet messages and is
     * reconfigured each time it is shown.
     */
    private var dialog:ConfirmDialog?=null
    /**
     * Starts true, so the first refreshList from setupAdapter may show limit dialogs; it becomes
     * false once the single-bet dialog is dismissed.
     */
    private var skipMinDialog = true
    private var skipSelectDialog = false
    private var amountChanged = true
    /**
     * Selected multiples summed and multiplied by minMoneyEachChase; onBetClick compares this
     * value against the balance.
     */
    private var totalAmount = 0L
    private val layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // BindingFactory creates the binding lazily, so this first access inflates the layout.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be GameSolmeViaChaseNumberActivity, otherwise this cast throws.
        dialog = ConfirmDialog(activity as GameSolmeViaChaseNumberActivity)
        initView()
    }


    private fun initView(){
        // Set before the simulated panel click below, which writes selectMode again.
        GameSolmeViaChaseNumberActivity.selectMode = 1
        setupPlusMinus()
        setupButtons()
        setupAdapter()
        // Summary shown before any period is chosen, with both counts at zero and highlighted the
        // way onAmountChanged does later.
        val summary = getString(StringRes.chase_bet_summary, "0", "0".formatNumericString())
        binding.tvBet.text = with(SpanFormatter) {
            buildSpannableFromList(summary, listOf("0","0"), ColorRes.chase_highlight)
        }


        // The simulated tap runs onCheckClick and flips the check; if the check starts unselected,
        // it ends selected with selectMode 1.
        binding.panelBetGroup.root.performClick()

        observeBetResult()
    }

    private fun observeBetResult(){
        // Collected with the fragment lifecycle; only Success and Error are handled, and any other
        // state is ignored.
        betViewModel.getChaseBet().collectWithLifecycle(this@ChaseNumberFragment) {
            when (it) {
                is RepoApiResult.Success -> {
                    // Anything thrown while reporting success, the host cast included, becomes a
                    // failure message carrying the exception text.
                    try {
                        mainViewModel.setLoading(false)
                        Log.e("CNTNumberFragment", "下注 成功!!!")
                        ToastUtil.showIconToastDefault(context,getString(StringRes.bet_success),null)
                        val biz = activity as GameSolmeViaChaseNumberActivity
                        // Finishing the host also closes this fragment, so nothing else runs after
                        // a successful bet.
                        biz.finish()
                    }

                    catch (e: Exception) {
                        e.printStackTrace()
                        onBetFailed(ErrorOutput(e.message))
                    }
                }
                is RepoApiResult.Error -> onBetFailed(it.error)
                else -> Unit
            }
        }
    }

    private fun onBetFailed(output: ErrorOutput){
        Log.e("CNTNumberFragment", "下注 失敗!!!")
        // Clears the loading indicator that placeBet turned on, then shows the error.
        mainViewModel.setLoading(false)
        showError(output)
    }

    /**
     * Sends one request for all valid selections; with none, only a toast appears.
     */
    private fun placeBet(){
        val data = GameConfigManager.getNowGameData()
        val chase = getSelectedBets()
        if ( chase.size > 0) {
            // A fresh UUID per call makes each submission's chaseBetNo distinct.
            // currentChaseSerial takes the first selected entry, which follows the map's iteration
            // order, and stake divides the host's totalAmount by betAmountNum.
            val bodyParams = ChaseBetAddInput(
                gameId = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId,
                currentDate = data.first,
                chaseBetNo = UUID.randomUUID().toString(),
                chase = chase,
                currentChaseSerial = chase[0].turnNum,
                type = 2,
                gameSubCode = data.second?.subPlayNameCode,
                stake = GameSolmeViaChaseNumberActivity.totalAmount / GardeLixManager.betAmountNum.toInt(),
                stakeNumber = GardeLixManager.betAmountNum.toInt(),
                stakeType = GameSolmeViaChaseNumberActivity.stakeType
            )
            // Loading goes on before the request; the Success branch or onBetFailed turns it off.
            mainViewModel.setLoading(true)
            betViewModel.chaseBet(bodyParams)
        } else {
            ToastUtil.showToastWithGravity(AppGlobals.context, getString(
                StringRes.chase_select_empty),0,Gravity.BOTTOM)
        }
    }

    /**
     * Keeps only entries marked selected whose multiple is above zero, with a null multiple
     * counted as zero. For example, selections with multiples 2, 0 and 4 yield two ChaseBets.
     */
    private fun getSelectedBets():ArrayList<ChaseBets>{
        val chase = ArrayList<ChaseBets>()
        adapter.selectedMap?.let { map ->
            for (item in map) {
                if (item.value.isSelect == true && (item.value.multiple?.toLong() ?: 0L) > 0L) {
                    val c = ChaseBets(item.value.turnNum, item.value.multiple?.toInt())
                    chase.add(c)
                }
            }
        }
        return chase
    }

    private fun onBetClick(view: View) {
        when {
            // preciseSubtract lets a balance exactly equal to totalAmount pass; only a negative
            // difference blocks the bet.
            preciseSubtract(UserDataManager.getMoney(), totalAmount.toDouble()) < 0.0 -> {
                val note: String? = getActivity()?.getResources()
                    ?.getString(StringRes.insufficient_balance)
                ToastUtil.showToastWithGravity(
                    getContext(),
                    note,
                    Toast.LENGTH_SHORT,
                    Gravity.BOTTOM
                )
            }
            else->{
                placeBet()
            }
        }
    }


    private fun setupButtons() {
        binding.btnConfirm.setOnClickListener(::onInputConfirm)
        binding.btnBet.setOnClickListener(::onBetClick)
        binding.panelBetGroup.root.setOnClickListener(::onCheckClick)
    }

    private fun onCheckClick(v:View){
        binding.panelBetGroup.ivCheck.isSelected = !binding.panelBetGroup.ivCheck.isSelected
        // selectMode mirrors the check: 1 when selected, 0 otherwise.
        GameSolmeViaChaseNumberActivity.selectMode = if (binding.panelBetGroup.ivCheck.isSelected) 1 else 0
    }
    private fun onInputConfirm(v:View){

        // Clearing focus fires the panels' focus listeners, which normalise blank, zero and
        // oversized values before they are read below.
        binding.multiplePanel.clearEditFocus()
        binding.amountPanel.clearEditFocus()

        // amountChanged records whether the entered amount differs from defaultAmount.
        amountChanged = binding.amountPanel.getEditTextValue() != GameSolmeViaChaseNumberActivity.defaultAmount
        GameSolmeViaChaseNumberActivity.amount = binding.amountPanel.getEditTextValue()
        GameSolmeViaChaseNumberActivity.multiple = binding.multiplePanel.getEditTextValue()
        // Passing true allows the limit dialogs during refiltering; the list then scrolls back to
        // its first period.
        refreshList(true)
        binding.recyclerView.smoothScrollToPosition(0)
    }
    private fun setupPlusMinus(){
        binding.multiplePanel.setMaxLength(15)

        // 倍數最大不能超過 可下注期數總數
        binding.multiplePanel.setMax(chaseList.size)
        binding.multiplePanel.setDefaltEditTextValue(GameSolmeViaChaseNumberActivity.defaultMultiple)
        binding.multiplePanel.setUnbounded(false)
        binding.multiplePanel.setFocusListener { view, hasFocus ->
            if (!hasFocus){

                // On losing focus, a blank or "0" entry falls back to defaultMultiple, a value
                // above the period count is lowered to it, and clampToMax applies the panel's max
                // last.
                if (binding.multiplePanel.getEditText().isBlank() || binding.multiplePanel.getEditText() == "0"){
                    binding.multiplePanel.setDefaltEditTextValue(GameSolmeViaChaseNumberActivity.defaultMultiple)
                }

                if (binding.multiplePanel.getEditTextValue() > chaseList.size){
                    binding.multiplePanel.setDefaltEditTextValue(chaseList.size)
                }

                binding.multiplePanel.clampToMax()
            }
        }
        // 金额输入框,不能超过10000
        binding.amountPanel.setMaxLength(15)
        binding.amountPanel.setDefaltEditTextValue(GameSolmeViaChaseNumberActivity.defaultAmount)
        binding.amountPanel.setUnbounded(false)
        binding.amountPanel.setFocusListener { view, hasFocus ->

            if (!hasFocus){

                // A blank or "0" amount is restored to defaultAmount before the 10000 cap is
                // checked.
                if (binding.amountPanel.getEditText().isBlank() || binding.amountPanel.getEditText() == "0"){
                    binding.amountPanel.setDefaltEditTextValue(GameSolmeViaChaseNumberActivity.defaultAmount)
                }

                if (binding.amountPanel.getEditTextValue() > 10000){
                    binding.amountPanel.setDefaltEditTextValue(10000)
                }
            }
        }
    }

    private fun setupAdapter(){
        adapter = ChaseNumberAdapter()
        // The adapter reports loading, selection and visibility changes back through this
        // listener.
        adapter.chaseListener = object : GameSolmeViaChaseNumberActivity.ChaseListener{
            override fun onLoadingChanged(loading: Boolean) {
                mainViewModel.setLoading(loading)
            }

            override fun onAmountChanged(  ) {
                // If any selected item has a null multiple, the running amount becomes null and
                // stays null, so totalAmount falls back to 0. Example: selected multiples 1, 2 and
                // 4 with minMoneyEachChase 2 give levels 3, amount 7 and a total of 14.
                var amount:Long? = 0L
                var levels = 0
                adapter.selectedMap?.let { map ->
                    for (item in map){
                        if (item.value.isSelect == true){
                            amount = amount?.let { a ->
                                item.value.multiple?.let {
                                    a + it.toLong()
                                }
                            }
                            levels++
                        }
                    }
                }
                val totalBets = levels
                val tb = amount?.times(GardeLixManager.minMoneyEachChase)
                totalAmount = tb ?: 0
                val t1 = NumberFormatUtil.formatFloorValue(totalBets)
                val t2 =  NumberFormatUtil.formatFloorValue(tb)
                val totalBetsSpanned = t2.formatNumericString()
                val summary = getString(StringRes.chase_bet_summary, t1, totalBetsSpanned)
                binding.tvBet.text = with(SpanFormatter) {
                    buildSpannableFromList(summary, listOf(t1, totalBetsSpanned), ColorRes.chase_highlight)
                }

            }

            // Level changes are ignored here; levels are counted in onAmountChanged instead.
            override fun onLevelChanged(levels: Int) {
            }

            override fun onVisibilityChanged(visible: Boolean) {
                binding.tvTotalTips.visibility = if (visible) View.VISIBLE else View.GONE
            }

        }
        adapter.itemClickListener = object : GameSolmeViaChaseNumberActivity.ItemClickListener{
            override fun onItemClick(amount: Int) {
                // An amount equal to maxTotal opens the cumulative-limit dialog; any other value
                // is shown as a single-bet limit.
                when(amount){
                    GameSolmeViaChaseNumberActivity.maxTotal ->{ // 总投注额 超出 最大限制
                        showSelectDialog()
                    }
                    else -> showMinDialog(amount)
                }
            }
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        // First fill of the list; skipMinDialog is still true at this point, so limit dialogs may
        // appear.
        refreshList(skipMinDialog)
    }


    /**
     * Filters the chase list again and submits it to the adapter.
     */
    private fun refreshList(resetAmount:Boolean){
        // toList copies the filtered ArrayList into a read-only list before submitList, which also
        // receives defaultAmount.
        filterChaseList(chaseList,resetAmount).toList().let {
            adapter.submitList(it, GameSolmeViaChaseNumberActivity.defaultAmount)
        }
    }

    /**
     * 追期之前, 验证可下注期数是否符合最大条件, 过滤掉超过 单投最大倍投 部分, 以及累计总投注上限.
     */
    fun filterChaseList(list:List<ChaseNumberOutput.ChaseSelectData>,  resetAmount:Boolean):ArrayList<ChaseNumberOutput.ChaseSelectData>{
        val filteredList = ArrayList<ChaseNumberOutput.ChaseSelectData>()
        // An empty input returns an empty list and never shows a dialog.
        if (list.size == 0){return filteredList}
        val limit  = calculateMaxLevel() //最大期数
        var shouldShowMaxLimit = false //超过最大期数.
        var sum = 0
        // A limit of zero leaves the result empty, and then only the single-bet dialog can follow.
        if (limit > 0) {
            // Each period's amount is defaultAmount raised to the period index.
            for (multiple in 0 until minOf(limit, list.size)){
                val value = GameSolmeViaChaseNumberActivity.defaultAmount.toDouble().pow(multiple.toDouble()).toInt()
                sum+=value
                // 累计总投注上限
                if (sum > GameSolmeViaChaseNumberActivity.maxTotal){
                    shouldShowMaxLimit = true
                    break
                }
                // 单投最大倍投
                if (value > GameSolmeViaChaseNumberActivity.maxBet){
                    break
                }
                filteredList.add( list[multiple])
            }

        }

        if (resetAmount){
            // The max-total dialog takes priority, so at most one of the two dialogs opens per
            // call.
            if (shouldShowMaxLimit){ showSelectDialog() } else{
                // The single-bet limit dialog is shown when fewer periods survive than
                // defaultMultiple, or than the list has if it is shorter.
                if (filteredList.size < minOf(GameSolmeViaChaseNumberActivity.defaultMultiple, list.size)){ showMinDialog(GameSolmeViaChaseNumberActivity.maxBet) }
            }
        }
        return filteredList
    }

    /**
     * Number of periods whose amount (defaultAmount to the power of the index) stays within maxBet,
     * at most defaultMultiple.
     */
    fun calculateMaxLevel():Int{
        if (GameSolmeViaChaseNumberActivity.defaultAmount.toDouble().pow(GameSolmeViaChaseNumberActivity.defaultMultiple.toDouble()) <= GameSolmeViaChaseNumberActivity.maxBet.toDouble()){
            return GameSolmeViaChaseNumberActivity.defaultMultiple
        } else {
            var multiple = 0
            // With defaultAmount 2 and maxBet 10, the powers 1, 2, 4 and 8 pass and 16 fails, so
            // the loop returns 4. A maxBet below 1 fails at power 0 and returns 0.
            while (GameSolmeViaChaseNumberActivity.defaultAmount.toDouble().pow(multiple.toDouble()) <= GameSolmeViaChaseNumberActivity.maxBet.toDouble()){
                multiple++
            }
            return multiple
        }
    }

    /**
     * Only stores the list and returns the fragment for chaining; filtering happens later, when
     * the view is set up.
     */
    fun setData(data:List<ChaseNumberOutput.ChaseSelectData>):ChaseNumberFragment{
        chaseList = data
        return this
    }


    /**
     * Filters without dialogs. An adapter whose selection map is empty gets submitList; otherwise,
     * including a null map, since null does not equal 0, replaceList is used.
     */
    fun setGameChaseData(gameChaseData:List<ChaseNumberOutput.ChaseSelectData>){
        chaseList = gameChaseData
        filterChaseList(gameChaseData,false).toList().let { list ->
            adapter?.let {
                if (it.selectedMap?.size == 0){
                    adapter.submitList(list, GameSolmeViaChaseNumberActivity.defaultAmount)
                } else{
                    it.replaceList(list)
                }
            }
        }
    }

    /**
     * 累计投注额超过上限时提示使用者
     * */
    private fun showSelectDialog(){
        // Shown only for the SELECT chase type; for other types the call does nothing.
        if (GameSolmeViaChaseNumberActivity.chaseType == GameSolmeViaChaseNumberActivity.ChaseType.SELECT){
            // An open dialog is closed first so the shared instance can take the new message.
            if (dialog?.isShowing == true){
                dialog?.dismiss()
            }
            dialog?.setTitle(null)
            val message = getContext()?.getString(StringRes.chase_max_total_exceeded)
            // The message is formatted with maxAmount floored and given digit grouping.
            dialog?.setMessage(message?.let { String.format(it, NumberFormatUtil.formatFloorValue(GameSolmeViaChaseNumberActivity.maxAmount).formatNumericString()) })
            dialog?.setNegativeText(null)
            dialog?.setPositiveListener(::onCancelSelect)
            // Neither an outside touch nor back closes it, so the positive button, which leads to
            // onCancelSelect, is the only exit.
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            dialog?.show()
        }
    }


    private fun onCancelSelect(v:View){
        skipSelectDialog = false
        dialog?.dismiss()
    }

    // 提示单投最大限额
    private fun showMinDialog(maxAmount:Int){
        // Same pattern as showSelectDialog, but the limit is appended after the text and the
        // button leads to onMinDialogDismiss.
        if (GameSolmeViaChaseNumberActivity.chaseType == GameSolmeViaChaseNumberActivity.ChaseType.SELECT){
            if (dialog?.isShowing == true){
                dialog?.dismiss()
            }
            dialog?.setTitle(null)
            dialog?.setMessage("${AppGlobals.context.resources.getString(
                StringRes.chase_max_bet_limit)} ${NumberFormatUtil.formatWhole(maxAmount.toDouble())}")
            dialog?.setNegativeText(null)
            dialog?.setPositiveListener(::onMinDialogDismiss)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            dialog?.show()
        }

    }

    private fun onMinDialogDismiss(v:View){
        // skipMinDialog is read only by setupAdapter's initial refreshList.
        skipMinDialog = false
        dialog?.dismiss()
    }

   override fun applySkin(skinStyle: String) {
       super.applySkin(skinStyle)
       // The colour resource name is built from skinStyle; without a context the colour falls back
       // to 0.
       val color  = context?.let {
           getColorResource(
               it, "skinAccent${skinStyle}Select") } ?: 0
       binding.persistToastLayout.setCardBackgroundColor(color)
       // The drawable name uses the lowercased style.
       binding.panelBetGroup.ivCheck.setImageRes("bg_radio_button_select_${skinStyle.lowercase()}" )

    }

    fun refreshDialog(){
        // Dismissing and showing again redraws a dialog that is already visible; a hidden dialog
        // is left alone.
        if ( dialog?.isShowing == true){
            dialog?.dismiss()
            dialog?.show()
        }
    }

    private class MainViewModelFactory(private val fragment: Fragment) :(Fragment) -> GameCateViewModel{
        override fun invoke(p1: Fragment): GameCateViewModel {
            // Ignores its argument and uses the captured fragment's activity as the scope.
            return ViewModelProvider(fragment.requireActivity())[GameCateViewModel::class.java]
        }
    }

    private class BetViewModelFactory(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) :(Fragment) -> BetViewModel2{
        override fun invoke(p1: Fragment): BetViewModel2 {
            // Scoped to the captured fragment, so this instance lives as long as the fragment.
            return ViewModelProvider(fragment, factory)[BetViewModel2::class.java]
        }
    }

    private class BindingFactory(private val fragment: Fragment) :(Fragment)->FragmentGameVietnamChaseNumberBinding{
        override fun invoke(p1: Fragment): FragmentGameVietnamChaseNumberBinding {
            // Inflates the fragment's layout without attaching it to a parent.
            return ViewBindingHelper.createFragmentBinding(fragment, FragmentGameVietnamChaseNumberBinding::class.java, null, false, BindingMode.INFLATE)
        }
    }
    companion object{

    }
}
