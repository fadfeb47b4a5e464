package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.binding.ConversionQuotaBinding
import delegate.LifecycleLazy
import ext.defaultCommit
import ext.launchCollect
import ext.setBackgroundColorRes
import ext.setBackgroundDrawableRes
import kotlinx.coroutines.flow.launchIn
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ConversionQuotaData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetAllBalanceOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserBalanceData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota._next.ConversionQuotaNextFragment
import org.sytavik.wbpalmstar.uex11818.base.utils.TransFragUtil
import resources.R
import app.util.CurrencyFormatter
import util.ScreenUtil
import app.util.ToastUtil
import util.formatThousands
import util.track
import app.viewmodel.AccountViewModel
import app.viewmodel.AppViewModelFactory
import app.viewmodel.ZenvoDexViewModel

/**
 * Shows the wallet balance and a per-firm balance list, moves every third-party balance back to
 * the wallet, and opens a detail page for a chosen firm; the loading indicator is shared through
 * mainViewModel by each of its flows.
 */
class ConversionQuotaActivity : RedEnvelopeRainActivity(), RefreshBalanceView.OnViewInteractionListener {

    /**
     * Inflated lazily on first access, which happens in onCreate; init then passes root to
     * setContentView before any view is touched.
     */
    private val binding: ConversionQuotaBinding by LifecycleLazy<ConversionQuotaActivity, ConversionQuotaBinding> {
        ViewBindingHelper.createActivityBinding(this, ConversionQuotaBinding::class.java, BindingMode.INFLATE)
    }

    private val adapter = ConversionQuotaAdapter()
    /**
     * One detail fragment serves every selection; openNextPage replaces its arguments on each call
     * rather than creating a new fragment.
     */
    private val nextFragment = ConversionQuotaNextFragment()

    /**
     * Cleared by loadBalances and set back to true when the account status arrives or its failure
     * handler runs.
     */
    var canLoadUserBalance = true
    /**
     * Cleared when the all-balance flow emits Loading and set back to true only on Success; an
     * Error emission leaves it false.
     */
    var canLoadAllBalance = true

    //用戶VM-負責查詢會員資訊的
    private val userViewModel: AccountViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, LifecycleLazy<ConversionQuotaActivity, AccountViewModel>> { factory ->
        LifecycleLazy<ConversionQuotaActivity, AccountViewModel> {
            // Resolved through the shared factory against this activity, so every access returns
            // the same AccountViewModel for the activity's lifetime.
            ViewModelProvider(this, factory).get(AccountViewModel::class.java)
        }
    }

    private val gameViewModel: ZenvoDexViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, LifecycleLazy<ConversionQuotaActivity, ZenvoDexViewModel>> { factory ->
        LifecycleLazy<ConversionQuotaActivity, ZenvoDexViewModel> {
            ViewModelProvider(this, factory).get(ZenvoDexViewModel::class.java)
        }
    }

    /**
     * When the back stack holds an entry, the detail page is the screen being left, so both the
     * wallet balance and the per-firm balances are requested again before super pops it.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount >= 1) {
            this.loadBalances()
            gameViewModel.getAllBalance()
        }
        hideKeyboard(this)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.init()
    }

    /**
     * Content is set first so the toolbar, list and buttons exist before their listeners are
     * attached; the account status request is sent before the flow observers start, and the
     * all-balance request is sent last.
     */
    private fun ConversionQuotaBinding.init() {
        setContentView(root)
        setupToolbarButtons()

        setupTallaNixFragment()
        setupRecyclerView()
        loadBalances()

        setupActionButtons()
        observeUserBalance()
        observeAllBalances()
        observeTransferAllOut()

        observeUserMoney()
        gameViewModel.getAllBalance()
    }

    private fun ConversionQuotaBinding.setupTallaNixFragment() {
        // The whole setup sits in a try so that any fragment or layout failure is only printed and
        // does not abort onCreate.
        try {
            val id = R.id.fl_bet_bar
            val tag = TallaNixFragment::class.java.simpleName
            //取出 TallaNixFragment Instance
            val fm = supportFragmentManager
            // Reuses a fragment already registered under this tag, as after recreation, and only
            // shows it. A second TallaNixFragment is added only when none exists.
            val fragment = fm.findFragmentByTag(tag) as? TallaNixFragment
            val instance = if (fragment != null) {
                fm.defaultCommit(fragment, tag, false, null) {
                    //切換BetBarFragment
                    show(fragment)
                }
                fragment
            } else {
                TallaNixFragment.newInstance().also {
                    fm.defaultCommit(it, tag, false, null) { add(id, it, tag) }
                }
            }
            // The fragment's left button closes the sliding drawer that holds it.
            instance.setLeftClickListener {
                binding.slidingPanel.close()
            }
            // Makes the drawer container as wide as the screen.
            tallaNixContainer.layoutParams.width = ScreenUtil.getScreenWidth()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun ConversionQuotaBinding.setupActionButtons() {
        btnRecycle.setOnClickListener { onRecycleClick(it) }
        btnRefresh.setOnClickListener { onRefreshClick(it) }
    }

    private fun ConversionQuotaBinding.setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this@ConversionQuotaActivity, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        // A tapped row hands its four strings unchanged to openNextPage.
        adapter.setOnQuotaSelectedListener(object : ConversionQuotaAdapter.OnQuotaSelectedListener {
            override fun onQuotaSelected(firmType: String?, firmName:String?,firmShowName:String?,firmBalance:String?) {
                openNextPage(firmType, firmName,firmShowName,firmBalance)
            }
        })
    }

    private fun ConversionQuotaBinding.setupToolbarButtons() {
        btnBack.setOnClickListener { onBackClick(it) }
        btnMenu.setOnClickListener { onMenuClick(it) }
    }

    @SuppressLint("SetTextI18n")
    private fun observeUserMoney() {
        // Each Success from userBalanceFlow shows UserDataManager.money, not the emitted data;
        // Loading and Error emissions are ignored here.
        UserDataManager.userBalanceFlow.launchCollect(this) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    binding.balanceText.text = CurrencyFormatter.formatAmount(UserDataManager.money)
                }
                else -> {}
            }
        }
    }

    /**
     * Rebuilds firmCache from scratch, keyed by firm type with each entry's remark. A null output
     * leaves the cache empty and passes a null map on, which makes the list empty.
     */
    override fun onBalanceLoaded(allBalanceOutput: ApiOutput<*>?) {
        gameViewModel.firmCache = HashMap()
        (allBalanceOutput?.t as Map<String, GetAllBalanceOutput>?)?.forEach {
            gameViewModel.firmCache[it.key] = it.value.remark
        }
        Log.i("ConversionQuotaActivity","獲取 所有第三方平台餘額 成功!!!")
        updateZenvoDexList(allBalanceOutput?.t as Map<String, GetAllBalanceOutput>?)
    }

    /**
     * Resource names are built from the style: for "Blue", the buttons get color "skinAccentBlue"
     * and the toolbar gets drawable "skin_bar_blue".
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        binding.apply {
            btnRecycle.setBackgroundColorRes("skinAccent$skinStyle")
            toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
            btnRefresh.setBackgroundColorRes("skinAccent$skinStyle")
            btnRecycle.setBackgroundColorRes("skinAccent$skinStyle")
            refreshBalanceView.applySkinStyle()
        }
    }

    /**
     * Packs the selection into four string arguments under fixed keys and switches the content
     * area to the shared detail fragment with a right-to-left animation.
     */
    fun openNextPage(firmType: String?,
                               firmName:String?,
                               firmShowName:String?,
                               firmBalance:String?) {
        val bundle = Bundle().apply {
            this.putString("SelectedFirmType", firmType)
            this.putString("SelectedName", firmName)
            this.putString("SelectedShowName", firmShowName)
            this.putString("SelectedBalance", firmBalance)
        }
        nextFragment.arguments = bundle
        TransFragUtil.switchFragment(
            R.id.fl_content,
            nextFragment,
            "ConversionQuotaNextFragment",
            true, TransFragUtil.FragAnim.RIGHT_LEFT,
            supportFragmentManager
        )
    }

    /**
     * Builds one row's display amount from the firm's entry in the balance map; a firm missing
     * from the map counts as 0.0.
     */
    private fun buildQuotaData(
        firmType: String?,
        name: String?,
        firmShowName: String?,
        balanceMap: Map<String, GetAllBalanceOutput>?
    ): ConversionQuotaData {
        return try {
            val balanceObj = balanceMap?.get(firmType)
            val balanceValue = balanceObj?.money ?: 0.0
            // For KT the amount shown is transRemaining, and only while money is above zero: money
            // 50 shows transRemaining formatted, money 0 shows "0". Other firms show money, so
            // 1234.5 becomes formatThousands("1234.5").
            if (firmType == "KT") {
                val transRemaining = balanceObj?.transRemaining
                val amount = if (balanceValue > 0) {
                    formatThousands(transRemaining.toString())
                } else "0"
                ConversionQuotaData(firmType, name, firmShowName, amount)
            } else {
                ConversionQuotaData(firmType, name, firmShowName, formatThousands(balanceValue.toString()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ConversionQuotaData(firmType, name, firmShowName, "0")
        }
    }


    /**
     * hideInfo is passed to fetchAccountStatus; the result arrives through accountStatusFlow in
     * observeUserBalance.
     */
    fun loadBalances(hideInfo: Boolean = false) {
        canLoadUserBalance = false
        userViewModel.fetchAccountStatus(hideInfo)
    }

    /**
     * Handles the result of transferAllOut: Loading shows the spinner, Success is checked and
     * followed by refreshes, and Error goes to the failure dialog.
     */
    private fun observeTransferAllOut() {
        this.gameViewModel.allTransferOutFlow.launchCollect(this) { input ->
            when (input) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    Log.i("ConversionQuotaActivity","轉出所有第三方餘額到平台賬戶 成功!!!")
                    mainViewModel.setLoading(false)
                    try {
                        val output = input.data as ApiOutput<*>?
                        if (output == null) {
                            ErrorOutput().showTransferFailure()
                            return@launchCollect
                        }
                        // Throwing sends a server-reported failure into the catch below, so its
                        // message ends up in the same failure dialog.
                        if (output.isSuccess != true) throw Exception(output.message)
                        ToastUtil.showIconToast(
                            this@ConversionQuotaActivity,
                            getString(R.string.transfer_out_success),
                            null
                        )

                        //重新觸發更新自己餘額
                        UserDataManager.getUserMoney().launchIn(lifecycleScope)

                        this.gameViewModel.getAllBalance()

                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                        ErrorOutput(e.message).showTransferFailure()
                    }
                }

                is RepoApiResult.Error -> {
                    input.error.showTransferFailure()
                }
                else -> {}
            }
        }
    }


    /**
     * Handles getAllBalance results; only a Success whose output has isSuccess exactly true
     * reaches onBalanceLoaded.
     */
    private fun observeAllBalances() {
        this.gameViewModel.balanceFlow.launchCollect(this) { input ->
            when (input) {
                is RepoApiResult.Loading -> {
                    canLoadAllBalance = false
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {

                    Log.i("ConversionQuotaActivity","獲取 所有第三方平台餘額 成功!!!")
                    canLoadAllBalance = true
                    mainViewModel.setLoading(false)
                    try {
                        val output = input.data as ApiOutput<*>?
                        if (output == null) {
                            ErrorOutput().showBalanceFailure()
                            return@launchCollect
                        }
                        if (output.isSuccess == true) {
                            onBalanceLoaded(output)
                        } else {
                            // isSuccess false or null shows the output's own error through the
                            // main-thread path.
                            output.errorOutput.showBalanceFailure()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorOutput(e.message).showBalanceFailure()
                    }
                }

                is RepoApiResult.Error -> {
                    input.error.showBalanceFailure()
                }
                else -> {}
            }
        }
    }

    /**
     * Fills an empty or null message with the generic transfer-failure text, writing it into this
     * ErrorOutput, before showing the dialog.
     */
    private fun ErrorOutput.showTransferFailure(){
        Log.e("ConversionQuotaActivity","轉出所有第三方餘額到平台賬戶 失敗!!! ${this.msg}")
        mainViewModel.setLoading(false)
        if(this.msg.isNullOrEmpty()) this.msg = getString(R.string.transfer_out_failed)
        this@ConversionQuotaActivity.showErrorDialog(this.msg)
    }

    // Reports the failure on the main thread
    private fun ErrorOutput.showBalanceFailure(){
        postOnMain { this.showBalanceError() }
    }

    /**
     * Hides the spinner and passes this error to showError.
     */
    private fun ErrorOutput.showBalanceError(){
        Log.e("ConversionQuotaActivity","獲取 所有第三方平台餘額 失敗!!! ${this.msg}")
        mainViewModel.setLoading(false)
        showError(this)
    }


    /**
     * Handles fetchAccountStatus results. The data is a pair whose first value says whether to
     * show the refreshed toast and whose second value holds the balance.
     */
    private fun observeUserBalance() {
        this.userViewModel.accountStatusFlow.launchCollect(this) { input ->
            when (input) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success<*> -> {
                    mainViewModel.setLoading(false)
                    //避免閃退,用 Pair<Boolean, UserBalanceData?>? 接是為了有資料再進入 block
                    val pair = (input.data as Pair<Boolean, UserBalanceData?>?)
                    val data = pair?.second
                    // Either a null pair or a null balance counts as a failure; the return stops
                    // this emission only, not the collection.
                    if(pair == null || data == null) {
                        ErrorOutput().showUserBalanceFailure()
                        return@launchCollect
                    }
                    try {
                        Log.i("ConversionQuotaActivity","獲取 用戶餘額 成功!!!")
                        canLoadUserBalance = true
                        // A null balance shows as 0.0.
                        binding.balanceText.text = CurrencyFormatter.formatAmount(data.balance ?: 0.0)
                        // True only for requests that asked for confirmation; a plain load updates
                        // the text silently.
                        if ((input.data as Pair<Boolean, UserBalanceData>).first) {
                            ToastUtil.showIconToast(
                                this@ConversionQuotaActivity,
                                getString(R.string.balance_refreshed),
                                null
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        data.errorOutput.showUserBalanceFailure()
                    }
                }
                is RepoApiResult.Error<*> -> {
                    input.error.showUserBalanceFailure()
                }
            }
        }
    }


    /**
     * Clears the loading state and frees canLoadUserBalance; the user sees only the generic toast,
     * and msg is written only to the log.
     */
    private fun ErrorOutput.showUserBalanceFailure(){
        Log.e("ConversionQuotaActivity","獲取 用戶餘額 失敗!!! ${this.msg}")
        canLoadUserBalance = true
        mainViewModel.setLoading(false)
        ToastUtil.showCenteredLongToast(this@ConversionQuotaActivity, getString(R.string.get_balance_failed))
    }


    /**
     * Rebuilds betRecords from the game config and shows only the firms that also appear in the
     * balance map.
     */
    @SuppressLint("SetTextI18n")
    private fun updateZenvoDexList(balanceMap: Map<String, GetAllBalanceOutput>?) {
        val distinctZenvoDexMap = mutableMapOf<String, String?>()
        // Seeding CG with its localized name makes the blank check below skip every CG entry from
        // the config, so CG is never listed as long as that string is not blank.
        distinctZenvoDexMap["CG"] = getString(R.string.firm_name_cg)

        gameViewModel.betRecords.clear()
        GameConfigManager.getZenvoDexData()?.gameFirmMap?.forEach { (_, item) ->
            if (item.open != 1 || item.sysOpen == 0) return@forEach
            // Deduplicates by firm type; a null type is keyed as "". If a firm's show name is
            // blank, later entries of that type pass this check again and are added again.
            if (distinctZenvoDexMap[item.firmType ?: ""].isNullOrBlank()) {
                distinctZenvoDexMap[item.firmType ?: ""] = item.firmShowName

                val quotaData = buildQuotaData(
                    item.firmType,
                    item.firmName,
                    item.firmShowName,
                    balanceMap
                )

                gameViewModel.betRecords.add(quotaData)
            }

        }

        val mutableList = mutableListOf<ConversionQuotaData>()
        // Row order follows the balance map's iteration order. For example, config firms A and B
        // with balance keys B and C give betRecords [A, B] but display only [B].
        balanceMap?.forEach { (firmType, _) ->
            gameViewModel.betRecords.forEach {
                if (firmType == it.firmType) mutableList.add(it)
            }
        }
        adapter.setData(mutableList)
    }


    /**
     * Called by the refresh view when its refresh ends, to hide the shared spinner.
     */
    override fun onRefreshFinished() {
        mainViewModel.setLoading(false)
    }

    override fun onRefreshStarted() {
        mainViewModel.setLoading(true)
    }

    private fun onRecycleClick(view: View) {
        binding.btnRecycle.track()
        // The outcome is handled in observeTransferAllOut.
        gameViewModel.transferAllOut()
    }

    private fun onRefreshClick(view: View) {
        binding.btnRefresh.track()
        // Reloads only the wallet balance; the per-firm list is not requested again here.
        loadBalances()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Closes the drawer if it is open; otherwise posts a menu refresh event and then opens it.
     */
    private fun onMenuClick(view: View) {
        hideKeyboard(this)
        binding.apply {
            if (slidingPanel.isDrawerOpen(tallaNixContainer)) {
                slidingPanel.close()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                slidingPanel.openDrawer(tallaNixContainer)
            }
        }
    }


    companion object
}
