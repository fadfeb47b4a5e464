/*
 * Shows a paged list of lower-level users' commissions, filtered by date type and an optional user
 * name. fetchData builds a request from the current page, dateType and search text and hands it to
 * PopularizeViewModel. observeData collects reportListFlow and uses the echoed reload flag to
 * append or replace rows. It also toggles the empty view and the loading flag in the
 * activity-scoped MainViewModel. Pull-to-refresh, search, setDateType and the adapter's load-more
 * footer all route through fetchData and share the page and dateType state.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.commission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import databinding.FragmentCommissionBinding
import delegate.ViewBindingProperty
import extensions.collect
import extensions.resName
import extensions.set背景色
import base.BaseFragment
import listener.OnLoadMoreListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.BaseFPAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerStatListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerReportListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerReportEntity
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes
import util.formatAmount
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.viewmodel.PopularizeViewModel

class CommissionFragment : BaseFragment(), View.OnClickListener {
    /**
     * This view model is scoped to the activity, so the loading state set here is shared with the
     * host screen.
     */
    private val mainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    /**
     * This view model is scoped to the fragment and built lazily through the shared factory on
     * first use.
     */
    private val popularizeViewModel by AppViewModelFactory.getInstance().let { factory ->
        lazy { ViewModelProvider(this, factory).get(PopularizeViewModel::class.java) }
    }
    /**
     * The blank entity passed in is what the adapter returns from createEmptyItem.
     */
    private val adapter = ReportAdapter(UserLowerReportEntity())
    /**
     * The page number is 1-based. A refresh resets it to 1 and each load-more increments it.
     */
    private var page = 1
    /**
     * dateType holds a CommissionActivity.Date value and stays 0 (ALL) until setDateType is
     * called.
     */
    private var dateType = 0
    private val binding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(this, FragmentCommissionBinding::class.java, null, false, BindingMode.INFLATE)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            adapter = this@CommissionFragment.adapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        // The first page is requested here, before observeData starts collecting results.
        refreshData()
        // The adapter calls this when its load-more footer is bound, which requests the next page.
        adapter.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                fetchData(true)
            }
        })
        binding.run {
            refreshLayout.setOnRefreshListener { refreshData() }
        }
    }

    private fun initView() {
        binding.run {
            search.setOnClickListener(this@CommissionFragment)
        }
    }

    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        binding.run {
            // 设置控件背景
            memberPopularizeBlockLabel.set背景色("skinAccent${skinStyle}Select")

            // 设置图标
            search.resName = "icon_search_${skinStyle.lowercase()}"
        }
    }

    fun refreshData() {
        fetchData(false)
    }

    /**
     * Passing true fetches the next page for appending, and false restarts at page 1. For example,
     * page 3 becomes 4 on load-more, or 1 on refresh. The same flag goes to loadReportList and
     * comes back as Pair.first.
     */
    private fun fetchData(reload: Boolean) {
        if (reload) {
            page++
        } else {
            page = 1
        }

        val condition = RequestUserLowerStatListEntity().apply {
            this.page = this@CommissionFragment.page
            // Each request asks for 10 rows per page.
            pageSize = 10
            type = dateType
            reportType = 1
            // Blank or whitespace-only search text leaves userName at its default.
            if (!binding.searchInput.text.isNullOrBlank()) {
                userName = binding.searchInput.text.toString()
            }
        }
        popularizeViewModel.loadReportList(condition, reload)
    }

    private fun observeData() {
        popularizeViewModel.reportListFlow.collect(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    // 显示加载中
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success<*> -> {
                    // The refresh indicator and the loading flag are cleared on both success and
                    // error.
                    binding.refreshLayout.finishRefresh()
                    mainViewModel.setLoading(false)
                    val data = result.data as Pair<Boolean, ResponseUserLowerReportListEntity?>?
                    val lowerRegListEntity = data?.second
                    val rows = lowerRegListEntity?.rows
                    // A null response or null rows clears the list and shows the empty view.
                    if (lowerRegListEntity == null || rows == null) {
                        adapter.clear()
                        binding.emptyView.visibility = View.VISIBLE
                    } else {
                        if (rows.size > 0) {
                            binding.emptyView.visibility = View.GONE
                            // The total is updated before rows are added, so the footer's end
                            // check sees the current count.
                            adapter.updateTotal(lowerRegListEntity.total)
                            // A true flag means the rows came from a load-more and are appended.
                            // Otherwise they replace the list.
                            if (data!!.first) {
                                adapter.addDatas { lowerRegListEntity.rows }
                            } else {
                                adapter.setDatas { lowerRegListEntity.rows }
                            }
                        } else {
                            adapter.clear()
                            binding.emptyView.visibility = View.VISIBLE
                        }
                    }
                }

                is RepoApiResult.Error<*> -> {
                    binding.refreshLayout?.finishRefresh()
                    mainViewModel.setLoading(false)
                }
            }
        }
    }

    /**
     * The activity's spinner calls this. It reloads page 1 with the new date type and keeps the
     * current search text.
     */
    fun setDateType(type:Int){
       dateType = type
        refreshData()
    }

    override fun onClick(v: View?) {
        when (v) {
            // The search button hides the keyboard and reloads page 1 filtered by the typed name.
            binding.search -> {
                hideSoftInput()
                refreshData()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is created lazily without a parent, and its root becomes the fragment view.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        initView()
        // The skin is applied once from the current setting, after the views are set up.
        applySkin(SystemSettingsManager.getSkinStyle())
        observeData()
    }

    class ReportAdapter(t:UserLowerReportEntity) : BaseFPAdapter() {
        private var defaultEntity = t

        override fun createEmptyItem(): UserLowerReportEntity {
            // The same default instance is returned for every call.
            return defaultEntity
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                holder.userNameView.text = (dataList()[position] as UserLowerReportEntity).userName
                // A null commission is formatted as 0.
                holder.commissionView.text = ((dataList()[position] as UserLowerReportEntity).commission ?: 0).formatAmount()
            } else if (holder is LoadMoreViewHolder) {
                // When the footer sits at position totalCount(), it shows the no-more-data text
                // and requests nothing. For example, with 20 rows out of a total of 20, the footer
                // at index 20 stops paging. Otherwise binding the footer triggers the next page.
                if(position == totalCount()){
                    holder.loadMoreView.text = AppGlobals.getContext().getString(StringRes.noMoreData)
                    return
                }
                holder.loadMoreView.text = AppGlobals.getContext().getString(StringRes.loadingMore)
                onLoadMoreListener()?.onLoadMore()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The LOAD_MORE view type gets the footer layout, and every other type gets a
            // commission row.
            val viewHolder = if (viewType == BaseFPAdapter.ItemType.LOAD_MORE.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemLoadMore, parent, false)
                LoadMoreViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.itemCommission, parent, false)
                ItemViewHolder(view)
            }
            return viewHolder
        }

        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val userNameView : TextView = view.findViewById(IntConstants.tvUserName)
            val commissionView : TextView = view.findViewById(IntConstants.tvCommission)
        }

        inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val loadMoreView : TextView = view.findViewById(IntConstants.tvLoadMore)
            init {
                loadMoreView.visibility = View.GONE
            }
        }
    }
}
