/*
 * Shows the detail of one chase record, chosen by the "chase-id" intent extra, as a vertical list,
 * and lets the user cancel an entry after confirming in a dialog. onCreate wires up the refresh,
 * back and menu controls, the side menu fragment and the list. It then asks ChaseRecordViewModel
 * for the detail and collects the model's detail and cancel result flows. Detail results fill the
 * title and the adapter, and a successful cancel requests the detail again and reloads the user's
 * money. The isLoadingDetail flag is set in loadDetailIfNeeded and cleared only by the detail
 * observer, so a second detail request cannot start while one is outstanding.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record_detail

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import kotlinx.coroutines.flow.launchIn as reload
import app.base2.EventBusActivity
import app.tallanix.TallaNixFragment
import app.binding.ActivityChaseRecordDetailBinding
import delegate.ActivityBindingDelegate as ActivityDelegate
import app.dialog.ConfirmDialog
import org.greenrobot.eventbus.EventBus as EventDispatcher
import app.coroutine.ResourceUtils
import util.collectIn
import util.showToast
import extensions.defaultCommit
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.util.DimensionUtils
import app.util.ToastUtil
import fragment.BindingMode
import viewbinding.createBinding
import app.viewmodel.AppViewModelFactory
import app.viewmodel.ChaseRecordViewModel

class ChaseRecordDetailActivity : EventBusActivity() {
    /**
     * loadDetailIfNeeded sets this flag, and observeChaseDetail clears it on every success or
     * failure outcome, but not on Loading.
     */
    var isLoadingDetail = false
    /**
     * onCreate overwrites this from the "chase-id" extra, and 9999L is both the starting value and
     * the fallback when the extra is absent; loadChaseDetail receives this id.
     */
    var chaseId: Long = 9999L

    //<editor-fold desc="🔵 Injected Components">
    private val binding by ActivityDelegate {
        // onCreate hands the root of this inflated binding to setContentView before any view is
        // touched.
        createBinding(this, ActivityChaseRecordDetailBinding::class.java, BindingMode.INFLATE)
    }
    /**
     * This model comes from the shared AppViewModelFactory instance and is scoped to this
     * activity's ViewModelStore.
     */
    private val chaseRecordViewModel: ChaseRecordViewModel by ActivityDelegate {
        ViewModelProvider(this, AppViewModelFactory.getInstance()).get(ChaseRecordViewModel::class.java)
    }
    //</editor-fold>

    /** 下拉刷新 */
    private fun bindRefresh() {
        // The refresh indicator is finished as soon as the request is issued; if a detail load is
        // already running, loadDetailIfNeeded returns early and the pull only closes the
        // indicator.
        binding.refreshLayout.setOnRefreshListener {
            loadDetailIfNeeded()
            binding.refreshLayout.finishRefresh()
        }
    }

    /**
     * setupRecyclerView attaches this adapter to the list, and observeChaseDetail replaces its
     * contents through setData.
     */
    private val chaseRecordDetailAdapter = ChaseRecordDetailAdapter()

    //<editor-fold desc="🟣 Initialization">
    private fun showTallaNixFragment() {
        // Any exception while setting up the menu is printed and swallowed, so onCreate carries on
        // without the side menu.
        try {
            val containerId = R.id.tallaNixContainer
            val tag = TallaNixFragment::class.java.simpleName
            val fm = supportFragmentManager
            // Reuses a TallaNixFragment already registered under this tag instead of adding a second
            // one to the container.
            var fragmentInstance = fm.findFragmentByTag(tag) as? TallaNixFragment
            if (fragmentInstance != null) {
                fm.defaultCommit(fragmentInstance, tag, false, null) { show(fragmentInstance) }
            } else {
                fragmentInstance = TallaNixFragment.newInstance()
                fm.defaultCommit(fragmentInstance, tag, false, null) { add(containerId, fragmentInstance, tag) }
            }
            // Both branches reach this line, so the drawer-closing listener is attached whether
            // the fragment was reused or newly added.
            fragmentInstance.setLeftClickListener { binding.drawerLayout.closeDrawers() }
            binding.menuContainer.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = chaseRecordDetailAdapter
        // Tapping an item's chip never cancels directly; it only opens the confirmation dialog.
        chaseRecordDetailAdapter.setOnChipClickListener(object : ChipClickListener<ChaseRecordDetailAdapter.ChaseRecordDetailItem> {
            override fun onItemClick(item: ChaseRecordDetailAdapter.ChaseRecordDetailItem) {
                showCancelConfirm(item)
            }
        })
    }

    private fun showCancelConfirm(item: ChaseRecordDetailAdapter.ChaseRecordDetailItem) {
        try {
            val dialog = ConfirmDialog(this@ChaseRecordDetailActivity)
            dialog.setTitle(getString(R.string.cancelChaseTitle))
            dialog.setMessage(getString(R.string.cancelChaseMessage))
            // Only the positive action sends the cancel, and the dialog is dismissed after the
            // request is issued; no other listener is set here.
            dialog.setPositiveListener {
                applyCancelChase(item)
                dialog.dismiss()
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClicks() {
        binding.btnBack.setOnClickListener { finish() }
        binding.btnMenu.setOnClickListener {
            hideKeyboard(this)
            // The button toggles the drawer, and GameMenuRefreshEvent is posted on the default bus
            // only when opening, so subscribers can refresh the menu before it is shown.
            if (binding.drawerLayout.isDrawerOpen(binding.menuContainer)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventDispatcher.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.menuContainer)
            }
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // Resource names are built from the style: style "Blue" looks up color "skinAccentBlue"
        // and drawable "skin_bar_blue". A null color falls back to Color.TRANSPARENT, and a null
        // drawable clears the bar background.
        val highlightColor = ResourceUtils.getColorResource(this@ChaseRecordDetailActivity, "skinAccent$skinStyle") ?: Color.TRANSPARENT
        applySkinBar(highlightColor, ResourceUtils.getDrawableResource(this@ChaseRecordDetailActivity, "skin_bar_${skinStyle.lowercase()}"))
    }
    //</editor-fold>

    //<editor-fold desc="🟢 Internal Logic">
    fun loadDetailIfNeeded() {
        // At most one detail request runs at a time. The flag stays set until the detail response
        // has been handled, so pull-to-refresh and the reload after a cancel are skipped
        // while it is set.
        if (isLoadingDetail) {
            return
        }
        this@ChaseRecordDetailActivity.isLoadingDetail = true
        // onCreate, pull-to-refresh and the cancel observer all pass through this guard; the
        // result arrives later on chaseDetailFlow, not as a return value.
        chaseRecordViewModel.loadChaseDetail(chaseId)
    }

    fun observeCancelChase() {
        // Loading is ignored because applyCancelChase already showed the loading indicator; every
        // Success and Error path hides it again, and a null emission is skipped.
        chaseRecordViewModel.cancelChaseFlow.collectIn(this) {
            // This local failure handler hides the loading indicator and toasts the output's
            // message, which may be null.
            fun showCancelError(output: ErrorOutput?) {
                Log.e("ChaseRecordDetailActy", "\u64a4\u5355\u5931\u6557!!!")
                try {
                    mainViewModel.setLoading(false)
                    showToast(output?.msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            when (it) {
                is RepoApiResult.Loading -> {}
                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading(false)
                        val cancelOutput = it.data
                        // A Success that carries no data is treated as a failure with an empty
                        // ErrorOutput.
                        if (cancelOutput == null) {
                            showCancelError(ErrorOutput())
                            return@collectIn
                        }

                        if (cancelOutput.isSuccess()) {
                            Log.i("ChaseRecordDetailActy", "\u8ffd\u865f\u64a4\u55ae\u6210\u529f!!!")
                            ToastUtil.showIconToastLayout(
                                this,
                                getString(R.string.cancelChaseSuccess),
                                R.color.toastSuccess,
                                R.drawable.icToastSuccess
                            )
                            // The list is reloaded to show the cancelled entry's new state, unless
                            // a detail load is still outstanding; the next line launches
                            // collection of the userMoney flow in lifecycleScope, with launchIn
                            // imported as reload.
                            loadDetailIfNeeded()
                            // 更新餘額
                            UserDataManager.userMoney.reload(lifecycleScope)
                        } else {
                            showCancelError(cancelOutput.errorOutput)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showCancelError(ErrorOutput(e.message))
                    }
                }
                is RepoApiResult.Error -> {
                    showCancelError(it.error)
                }
                null -> {}
            }
        }
    }

    fun observeChaseDetail() {
        // Loading shows the indicator; every Success and Error outcome clears isLoadingDetail and
        // hides the indicator, either directly or through showDetailError.
        chaseRecordViewModel.chaseDetailFlow.collectIn(this) {
            fun showDetailError(output: ErrorOutput?) {
                Log.e("ChaseRecordDetailActy", "\u67e5\u8a62 \u8ffd\u53f7\u8be6\u60c5 \u5931\u6557!!!")
                // The error UI and the flag reset run on the UI thread; showError is skipped for a
                // null output, but the loading state and the refresh indicator are still reset.
                runOnUiThread {
                    if (output != null) {
                        showError(output)
                    }
                    mainViewModel.setLoading(false)
                    this@ChaseRecordDetailActivity.isLoadingDetail = false
                    binding.refreshLayout.finishRefresh()
                }
            }

            when (it) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success -> {
                    // The refresh indicator is finished before the payload is checked, so it
                    // closes even when the payload turns out to be a failure.
                    binding.refreshLayout.finishRefresh()
                    try {
                        val chaseRecord = it.data
                        if (chaseRecord == null) {
                            showDetailError(ErrorOutput())
                            return@collectIn
                        }
                        // A false or null success flag both lead to the generic
                        // loadChaseDetailFailed message.
                        if (chaseRecord.success == true) {
                            Log.i("ChaseRecordDetailActy", "\u67e5\u8a62 \u8ffd\u53f7\u8be6\u60c5 \u6210\u529f!!!")
                            mainViewModel.setLoading(false)
                            this@ChaseRecordDetailActivity.isLoadingDetail = false
                            // The payload t may be null, in which case the title is cleared and
                            // the adapter is handed null.
                            binding.tvGameName.text = chaseRecord.t?.gameName
                            chaseRecordDetailAdapter.setData(chaseRecord.t)
                        } else {
                            showDetailError(ErrorOutput(getString(R.string.loadChaseDetailFailed)))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showDetailError(ErrorOutput(getString(R.string.loadChaseDetailFailed)))
                    }

                }
                is RepoApiResult.Error -> {
                    showDetailError(it.error)
                }
                null -> {}
            }
        }
    }

    fun applyCancelChase(item: ChaseRecordDetailAdapter.ChaseRecordDetailItem?) {
        // A null item is ignored without showing the loading indicator; otherwise the indicator
        // stays on until observeCancelChase handles the result.
        if (item == null) return
        mainViewModel.setLoading(true)
        chaseRecordViewModel.cancelChase(item)
    }

    fun applySkinBar(@ColorInt highlightColor: Int, drawable: Drawable?) {
        // The title bar icons are tinted and the same color is passed to k; the skin bar
        // background is replaced, or cleared when drawable is null.
        binding.titleBar.k(highlightColor)
        binding.titleBar.setIconColorFilter(highlightColor)
        binding.skinBar.background = drawable
    }
    //</editor-fold>

    //<editor-fold desc="🟠 Lifecycle">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come first, because every later step reaches the views through binding.
        setContentView(binding.root)

        // intent args
        chaseId = intent.getLongExtra("chase-id", 9999L)

        // binding operations
        bindRefresh()
        bindClicks()

        // fragment
        showTallaNixFragment()

        setupRecyclerView()

        // The detail request is sent only after chaseId has been read from the intent, and before
        // the two result flows start being collected.
        loadDetailIfNeeded()

        observeCancelChase()
        observeChaseDetail()
    }
    //</editor-fold>

    //<editor-fold desc="🔴 Companion Object">
    companion object {
    }
    //</editor-fold>
}
