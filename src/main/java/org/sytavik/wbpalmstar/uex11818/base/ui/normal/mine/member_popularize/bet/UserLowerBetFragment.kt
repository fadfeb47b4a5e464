/*
 * Shows a paged list of bets placed by lower-level users, fetched through PopularizeViewModel and
 * drawn by the nested UserLowerBetAdapter. Pull-to-refresh and the adapter's load-more row both
 * call requestBetList, which moves the page counter and sends a request built from the current
 * filter fields. Results come back on betListFlow, and the Pair's first flag decides whether rows
 * are appended or the list is replaced. The fields page and loadingMore are shared by the request
 * side and the observer: loadingMore blocks repeated load-more calls until a result or error
 * clears it, and an error steps page back.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.bet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import androidx.core.content.ContextCompat as ContextColors
import app.core.AppGlobals
import databinding.FragmentBetBinding
import delegate.ViewBindingProperty
import flow.launchAndCollectIn
import fragment.BindingMode
import fragment.ViewBindingHelper
import listener.OnLoadMoreListener
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.BaseFPAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerBetListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerBetListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerBetEntity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes
import app.util.CurrencyFormatter
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.viewmodel.PopularizeViewModel

class UserLowerBetFragment : BaseFragment() {
    /**
     * Taken from the host activity's ViewModelProvider, so setLoading updates the instance shared
     * by everything in that activity, not a copy owned by this fragment.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }
    /**
     * The factory is fetched once, when the property is set up. The ViewModel is scoped to this
     * fragment, so it survives as long as the fragment does.
     */
    private val popularizeViewModel: PopularizeViewModel by run {
        val factory = AppViewModelFactory.getInstance()
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(this, factory)[PopularizeViewModel::class.java]
        }
    }

    /**
     * Inflated without a parent through ViewBindingHelper, and onCreateView returns its root, so
     * all binding.content views come from this one inflation.
     */
    private val binding: FragmentBetBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, FragmentBetBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * The type, gameId, settleType and userName filters are read on every request, so changing
     * them affects the next refresh or load-more.
     */
    var type = 0
    /**
     * A single adapter for the fragment's lifetime. The empty entity passed in is what getItem
     * returns.
     */
    private val adapter = UserLowerBetAdapter(UserLowerBetEntity())
    var gameId: Long = 0
    var settleType: Int = 0
    var userName = ""
    /**
     * The page last asked for. It starts at 1 and is only changed by requestBetList and by the
     * error path.
     */
    private var page = 1
    private var loadingMore = false

    companion object {
        /**
         * Only settleType is set here. type, gameId and userName keep their defaults (0, 0 and
         * empty) unless a caller assigns them later.
         */
        fun newInstance(settleType: Int): UserLowerBetFragment {
            val fragment = UserLowerBetFragment()
            fragment.settleType = settleType
            return fragment
        }
    }

    fun requestBetList(
        type: Int,
        userName: String,
        gameId: Long?,
        settleType: Int,
        isLoadMore: Boolean
    ) {
        // A refresh restarts at page 1 and a load-more asks for the next page, so page holds the
        // page that was last requested; a failed load-more steps it back.
        if (isLoadMore) page++ else page = 1
        // isLoadMore is passed to the view model along with the request. The observer below uses
        // data.first to choose between appending rows and replacing them.
        popularizeViewModel.loadBetList(
            RequestUserLowerBetListEntity().apply {
                this.page = this@UserLowerBetFragment.page
                // Every page asks for 10 rows, whether it is a refresh or a load-more.
                this.pageSize = 10
                this.type = type
                // A filter is copied into the request only when it differs from its neutral value
                // (empty name, game 0, SettleType.ALL). Otherwise the request keeps whatever
                // default RequestUserLowerBetListEntity gives that field.
                if (userName.isNotEmpty()) this.userName = userName
                if (gameId != 0L) this.gameId = gameId
                if (settleType != SettleType.ALL.type) this.settleType = settleType
            }, isLoadMore
        )
    }

    // 更新空视图的显示状态
    private fun updateEmptyView(itemCount: Int) {
        binding.content.emptyView.visibility = if (itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun setupViews() {
        binding.content.recyclerView.apply {
            adapter = this@UserLowerBetFragment.adapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        adapter.setLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // The load-more row calls this each time it is bound, which can happen several
                // times while scrolling. The flag makes only the first call send a request until
                // Success or Error resets it. For example, two binds on page 1 request page 2
                // once.
                if (loadingMore) return
                loadingMore = true
                requestBetList(type, userName, gameId, settleType, true)
            }
        })

        // A pull always restarts from page 1 with the filter values current at that moment.
        binding.content.refreshLayout.setOnRefreshListener(this::onRefresh)
    }

    private fun onRefresh(refreshlayout: RefreshLayout) {
        requestBetList(type, userName, gameId, settleType, false)
    }

    private fun observeBetList() {
        // Collected with this fragment as the owner. Each emission drives both the shared loading
        // indicator and the list.
        popularizeViewModel.betListFlow.launchAndCollectIn(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    // Clearing the flag and stopping the spinner here covers both refresh and
                    // load-more results.
                    loadingMore = false
                    binding.content.refreshLayout.finishRefresh()
                    val data: Pair<Boolean, ResponseUserLowerBetListEntity?>? = result.data
                    val rows = data?.second?.rows

                    // An empty page from a load-more keeps the rows already shown, while an empty
                    // refresh clears them. In the load-more case page is not stepped back, so the
                    // next load-more asks for the page after it.
                    if (rows.isNullOrEmpty()) {
                        if (data?.first != true) adapter.clear()
                    } else {
                        // The server total is stored so the load-more row can compare its position
                        // against totalCount() and stop requesting.
                        adapter.setTotalCount(data?.second?.total)
                        if (data?.first == true) adapter.addDatas {
                            data.second?.rows
                        } else adapter.setDatas {
                            data?.second?.rows
                        }
                    }

                    // 数据加载完成后更新空视图显示状态
                    if (data?.first != true) updateEmptyView(rows?.size ?: 0)
                }
                is RepoApiResult.Error -> {
                    // A failed load-more undoes its increment. For example, if page 3 fails, page
                    // goes back to 2 and the next load-more asks for 3 again. A failed refresh
                    // leaves page at 1 and keeps any existing rows.
                    mainViewModel.setLoading(false)
                    loadingMore = false
                    binding.content.refreshLayout.finishRefresh()
                    // 刷新请求失败时也显示空视图
                    if (page > 1) page-- else updateEmptyView(0)
                }
                else -> Unit
            }
        }
    }

    /**
     * Binds bet rows and a trailing load-more row. onCreateViewHolder picks the layout by checking
     * whether viewType equals ItemType.LOAD_MORE.ordinal.
     */
    class UserLowerBetAdapter(private var template: UserLowerBetEntity) : BaseFPAdapter<UserLowerBetEntity>() {

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val userNameText: TextView = itemView.findViewById(IntConstants.tvUserName)
            val gameNameText: TextView = itemView.findViewById(IntConstants.tvGameName)
            val addTimeText: TextView = itemView.findViewById(IntConstants.tvAddTime)
            val statusText: TextView = itemView.findViewById(IntConstants.tvStatus)
            val rewardText: TextView = itemView.findViewById(IntConstants.tvReward)
            val commissionText: TextView = itemView.findViewById(IntConstants.tvCommission)
            val betMoneyText: TextView = itemView.findViewById(IntConstants.tvBetMoney)
        }

        inner class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val loadMoreText: TextView = itemView.findViewById(IntConstants.tvLoadMore)

            init {
                // Nothing in onBindViewHolder changes this visibility, so the text assigned there
                // stays hidden while the bind still triggers loading.
                loadMoreText.visibility = View.GONE
            }
        }


        /**
         * Returns the template entity passed to the constructor.
         */
        override fun getItem(): UserLowerBetEntity {
            return template
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = currentList()
            if (holder is ItemViewHolder) {
                val bet = data[position]
                holder.userNameText.text = bet.userName
                holder.gameNameText.text = bet.gameName
                holder.addTimeText.text = TimeUtil.formatTime(bet.addTime)
                // The amount is written only when betMoney is present. A null leaves the view's
                // current text unchanged.
                bet.betMoney?.let {
                    holder.betMoneyText.text =
                        CurrencyFormatter.format(it.toDouble())
                }

                // The bet's type selects the layout. A settled bet shows the reward, an unsettled
                // bet shows a status label, and any other type shows the reward view.
                when (bet.type) {
                    SettleType.SETTLEMENT.type -> {
                        holder.rewardText.visibility = View.VISIBLE
                        holder.statusText.visibility = View.GONE
                        bet.reward?.let {
                            val rewardAmount = it.toDouble()
                            // The reward's colour comes from its sign. For example, a reward of -5
                            // gets rewardNegative and 0 gets rewardZero.
                            when {
                                rewardAmount > 0 -> holder.rewardText.setTextColor(
                                    ContextColors.getColor(
                                        AppGlobals.instance.context,
                                        ColorRes.rewardPositive
                                    )
                                )

                                rewardAmount < 0 -> holder.rewardText.setTextColor(
                                    ContextColors.getColor(
                                        AppGlobals.instance.context,
                                        ColorRes.rewardNegative
                                    )
                                )

                                else -> holder.rewardText.setTextColor(
                                    ContextColors.getColor(
                                        AppGlobals.instance.context,
                                        ColorRes.rewardZero
                                    )
                                )
                            }
                        }
                    }

                    SettleType.UNSETTLEMENT.type -> {
                        holder.rewardText.visibility = View.GONE
                        holder.statusText.visibility = View.VISIBLE
                        holder.statusText.text =
                            AppGlobals.instance.context.getString(SettleType.UNSETTLEMENT.id)
                        holder.statusText.setTextColor(
                            ContextColors.getColor(
                                AppGlobals.instance.context,
                                ColorRes.unsettled
                            )
                        )
                    }

                    else -> {
                        holder.statusText.visibility = View.GONE
                        holder.rewardText.visibility = View.VISIBLE
                    }
                }

                // This runs after the when above, so every type except SETTLEMENT ends with
                // rewardText GONE, including the else branch that made it visible. The shown
                // amount is rewardRebate with its minus sign removed (for example, -12.5 becomes
                // 12.5), so the sign appears only through the colour.
                if (bet.type == SettleType.SETTLEMENT.type) {
                    holder.rewardText.run {
                        visibility = View.VISIBLE
                        text = CurrencyFormatter.format(
                            bet.rewardRebate.toString().replace("-","").toDouble()
                        )
                    }
                } else {
                    holder.rewardText.visibility = View.GONE
                }

                if (bet.type == SettleType.SETTLEMENT.type) {
                    holder.commissionText.run {
                        visibility = View.VISIBLE
                        // A missing commission is formatted as 0 and wrapped as " (amount)" after
                        // the reward.
                        text =
                            " (" + CurrencyFormatter.format(bet.commission ?: 0) + ")"
                    }
                } else {
                    holder.commissionText.visibility = View.GONE
                }
            } else if (holder is LoadMoreViewHolder) {
                // When the footer's position equals the server total, every row is loaded, so the
                // footer is blanked and no request is made. For any other position, binding the
                // footer requests the next page through the fragment's listener.
                if (position == totalCount()) {
                    holder.loadMoreText.text = ""
                } else {
                    holder.loadMoreText.text =
                        AppGlobals.instance.context.getString(StringRes.loadingMore)
                    loadMoreListener()?.onLoadMore()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Any view type other than LOAD_MORE is inflated as a bet row.
            return if (viewType == ItemType.LOAD_MORE.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutIds.itemLoadMore,
                    parent, false
                )
                LoadMoreViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutIds.itemUserLowerBet,
                    parent, false
                )
                ItemViewHolder(view)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view comes from the binding delegate, so the inflater and container passed in are
        // not used.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and refresh listener are attached before the observer starts, so the first
        // result finds a list to fill. No request is sent from here.
        setupViews()
        observeBetList()
    }
}
