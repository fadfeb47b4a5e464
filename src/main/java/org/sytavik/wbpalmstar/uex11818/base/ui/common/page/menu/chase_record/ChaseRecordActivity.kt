/*
 * Every load goes through loadList, which records the page in `page` and asks ChaseRecordViewModel
 * for it with a query built from the two spinners' current positions. observeList reads `page`
 * when the answer comes to decide whether the rows replace or follow those shown, and whether
 * load-more stays on. Stopping a chase runs confirmStop, then ChaseRecordViewModel.cancelChasing,
 * then observeStop, which reloads page 1. The spinners' positions index the view model's
 * dateOptions, gameNames and gameIds, so those lists must line up position for position.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.base2.EventBusActivity
import app.binding.ActivityChaseRecordBinding
import app.coroutine.ResourceUtils
import app.dialog.ConfirmDialog
import app.tallanix.TallaNixFragment
import app.util.DimensionUtils
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.ChaseRecordViewModel
import delegate.ActivityBindingDelegate
import extensions.defaultCommit
import fragment.BindingMode
import kotlinx.coroutines.flow.launchIn
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseRecordInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record_detail.ChaseRecordDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import util.collectIn
import viewbinding.createBinding
import java.util.Calendar

/**
 * The member's chase orders (opened from the side menu): filtered by day (the default is the last
 * seven days) and by chaseable game, pulled to refresh and loaded a page at a time. A row opens
 * the order's turns (ChaseRecordDetailActivity); a chasing order can be stopped here after a
 * confirmation, which refunds its open turns.
 */
class ChaseRecordActivity : EventBusActivity() {

    private val binding by ActivityBindingDelegate {
        createBinding(this, ActivityChaseRecordBinding::class.java, BindingMode.INFLATE)
    }
    private val chaseRecordViewModel: ChaseRecordViewModel by ActivityBindingDelegate {
        ViewModelProvider(this, AppViewModelFactory.getInstance()).get(ChaseRecordViewModel::class.java)
    }

    /**
     * Row taps go to openDetail and stop-button taps to confirmStop, so the adapter itself never
     * talks to the view model.
     */
    private val chaseRecordAdapter = ChaseRecordAdapter(onOpen = ::openDetail, onStop = ::confirmStop)

    /** The page last asked for, stepped back if it fails; the first page replaces the rows, later ones are added. */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = chaseRecordAdapter
        binding.btnBack.setOnClickListener { finish() }
        // The keyboard is hidden first so it does not stay over the drawer; a GameMenuRefreshEvent
        // is posted on the default bus before the menu opens, never when it closes.
        binding.btnMenu.setOnClickListener {
            hideKeyboard(this)
            if (binding.drawerLayout.isDrawerOpen(binding.menuContainer)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.menuContainer)
            }
        }
        // Pull-to-refresh always restarts at page 1, while load-more asks for the page after
        // `page`. Because a failed page steps `page` back, the next load-more asks for the same
        // page again: if page 2 fails, `page` drops to 1 and the next swipe asks for 2 again.
        binding.refreshLayout.setOnRefreshListener { loadList(1) }
        binding.refreshLayout.setOnLoadMoreListener { loadList(page + 1) }
        setupFilters()
        showTallaNixFragment()
        observeList()
        observeStop()
    }

    /** Reloads on every return, so a turn cancelled on the detail page shows here too. */
    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so this is the screen's first load as well.
        loadList(1)
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // A skin without this colour resource falls back to transparent.
        val highlightColor = ResourceUtils.getColorResource(this, "skinAccent$skinStyle") ?: Color.TRANSPARENT
        binding.titleBar.k(highlightColor)
        binding.titleBar.setIconColorFilter(highlightColor)
        // The drawable is named from the lowercased skin style, so a style "Blue" looks for
        // skin_bar_blue.
        binding.skinBar.background = ResourceUtils.getDrawableResource(this, "skin_bar_${skinStyle.lowercase()}")
    }

    private fun setupFilters() {
        // The adapters show the view model's lists as they stand now, so position N here is index
        // N of dateOptions and gameNames.
        binding.spDate.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, chaseRecordViewModel.dateOptions)
        binding.spGame.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, chaseRecordViewModel.gameNames)
        // Each spinner's first call is its own initial selection; onResume loads then.
        fun reload() = object : AdapterView.OnItemSelectedListener {
            private var ready = false
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (ready) loadList(1) else ready = true
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // reload() is called once per spinner, so each listener has its own `ready` flag and
        // swallows only its own spinner's first selection.
        binding.spDate.onItemSelectedListener = reload()
        binding.spGame.onItemSelectedListener = reload()
    }

    private fun showTallaNixFragment() {
        try {
            val tag = TallaNixFragment::class.java.simpleName
            val fm = supportFragmentManager
            // An existing fragment under the same tag (one restored after recreation) is shown
            // again rather than added a second time.
            var fragmentInstance = fm.findFragmentByTag(tag) as? TallaNixFragment
            if (fragmentInstance != null) {
                fm.defaultCommit(fragmentInstance, tag, false, null) { show(fragmentInstance) }
            } else {
                fragmentInstance = TallaNixFragment.newInstance()
                fm.defaultCommit(fragmentInstance, tag, false, null) { add(R.id.tallaNixContainer, fragmentInstance, tag) }
            }
            fragmentInstance.setLeftClickListener { binding.drawerLayout.closeDrawers() }
            binding.menuContainer.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The query of the chosen filters for [page]: a chosen day, or today and the six days before. */
    private fun query(page: Int): ChaseRecordInput {
        val datePosition = binding.spDate.selectedItemPosition
        val gamePosition = binding.spGame.selectedItemPosition
        return ChaseRecordInput().apply {
            this.page = page
            pageSize = PAGE_SIZE
            // Position 0 means the default range. For example, if today is day 10, the query runs
            // from day 4 00:00:00 to day 10 23:59:59. Any other position sends that one day from
            // its first to its last second.
            if (datePosition > 0) {
                val day = chaseRecordViewModel.dateOptions[datePosition]
                startTime = "$day 00:00:00"
                endTime = "$day 23:59:59"
            } else {
                val first = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -6) }
                startTime = TimeUtil.format(first.time, "yyyy-MM-dd") + " 00:00:00"
                endTime = TimeUtil.format(Calendar.getInstance().time, "yyyy-MM-dd") + " 23:59:59"
            }
            // An empty game id, or a position with no id (such as -1 when nothing is selected),
            // sends no game id.
            gameId = chaseRecordViewModel.gameIds.getOrNull(gamePosition)?.takeIf { it.isNotEmpty() }
        }
    }

    private fun loadList(page: Int) {
        // Set before the request so that the observer, not the caller, decides whether to replace
        // or append.
        this.page = page
        chaseRecordViewModel.loadChaseList(query(page))
    }

    private fun observeList() {
        chaseRecordViewModel.chaseListFlow.collectIn(this) {
            when (it) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    // Both are finished because the answer may belong to either a refresh or a
                    // load-more.
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    val output: ChaseRecordOutput? = it.data
                    // A response that reports failure is handled like an error: it changes no rows
                    // and steps a later page back.
                    if (output?.success == false) {
                        if (page > 1) page--
                        showError(output.toErrorOutput())
                    } else {
                        if (page == 1) chaseRecordAdapter.setRows(output?.rows) else chaseRecordAdapter.addRows(output?.rows)
                        val total = output?.total ?: 0
                        // Load-more stays on only while fewer rows are shown than the server's
                        // total. For example, with a total of 45 and PAGE_SIZE 20, it is on after
                        // 20 and 40 rows and off after 45. A missing total counts as 0, which
                        // turns it off.
                        binding.refreshLayout.setEnableLoadMore(chaseRecordAdapter.itemCount < total)
                        binding.tvEmpty.visibility = if (chaseRecordAdapter.itemCount == 0) View.VISIBLE else View.GONE
                    }
                }
                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    if (page > 1) page--
                    showError(it.error)
                }
                // A null value changes nothing on the screen.
                null -> {}
            }
        }
    }

    private fun openDetail(row: ChaseRecordOutput.RowsData) {
        // A row without an id opens nothing; the id is passed as a Long under "chase-id".
        startActivity(Intent(this, ChaseRecordDetailActivity::class.java).putExtra("chase-id", (row.id ?: return).toLong()))
    }

    private fun confirmStop(row: ChaseRecordOutput.RowsData) {
        val chaseId = row.id ?: return
        val dialog = ConfirmDialog(this)
        dialog.setTitle(getString(R.string.stopChaseTitle))
        dialog.setMessage(getString(R.string.stopChaseMessage))
        dialog.setPositiveListener {
            // The loading indicator goes up here and is taken down in observeStop, whether the
            // stop succeeds or fails.
            mainViewModel.setLoading(true)
            chaseRecordViewModel.cancelChasing(chaseId)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun observeStop() {
        chaseRecordViewModel.cancelChasingFlow.collectIn(this) {
            // Loading values are ignored here because confirmStop has already shown the indicator.
            when (it) {
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    val output = it.data
                    if (output.isSuccess()) {
                        ToastUtil.showIconToast(this, getString(R.string.stopChaseSuccess), R.drawable.icToastSuccess)
                        // Page 1 is reloaded so the stopped order shows its new state. Collection
                        // of UserDataManager.userMoney is started in the screen's lifecycle scope
                        // because stopping refunds the open turns.
                        loadList(1)
                        UserDataManager.userMoney.launchIn(lifecycleScope)
                    } else {
                        showError(output.errorOutput)
                    }
                }
                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    showError(it.error)
                }
                else -> {}
            }
        }
    }

    /**
     * Wraps only the response's msg, so showError gets the server's message for a failed page.
     */
    private fun ChaseRecordOutput.toErrorOutput() = ErrorOutput(msg)

    companion object {
        // The number of rows each page request asks for, used by query.
        const val PAGE_SIZE = 20
    }
}
