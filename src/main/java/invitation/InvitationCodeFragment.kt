/*
 * Shows the user's invitation codes in a paged list with pull-to-refresh, and opens a screen for
 * adding a new code. Page requests go through PopularizeViewModel, and their results come back on
 * its invitePageFlow, which the fragment collects to drive the loading indicator, the refresh
 * layout, the adapter rows and the empty view. The collector is set up in onViewCreated, before
 * onResume triggers the first page load. The list's load-more row asks the fragment for the next
 * page. Each invite row opens a detail screen, shows a QR code for its code, or shares the link
 * chosen in its spinner.
 */
package invitation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import app.coroutine.ResourceUtils
import app.coroutine.launch
import app.core.AppGlobals
import delegate.ViewBindingProperty
import app.dialog.QrCodeDialog
import app.listener.LoadMoreListener
import app.spinner.LinkSpinnerAdapter
import app.util.ClickTracker
import app.util.startActivityForResultWithFade
import app.util.text.SkinColors
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentInvitationCodeBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.BaseFPAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.spinner.HintSpinner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInvitePageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserInviteListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.handicap.HandicapActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code.NewInvitationCodeActivity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.viewmodel.PopularizeViewModel

/**
 * 邀请码
 */
internal class InvitationCodeFragment : BaseFragment(), View.OnClickListener {

    private val binding: FragmentInvitationCodeBinding by ViewBindingProperty {
        // The binding is inflated with no parent, and onCreateView hands its root to the
        // framework.
        ViewBindingHelper.createBinding(this, FragmentInvitationCodeBinding::class.java, null, false, BindingMode.INFLATE)
    }

    // MainViewModel
    private val mainViewModel: MainViewModel by ViewBindingProperty {
        // Scoped to the host activity, so the loading state set here is the one the activity
        // holds.
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * Built with the shared factory but scoped to this fragment, so the page state lives as long
     * as the fragment does.
     */
    private val popularizeViewModel: PopularizeViewModel by AppViewModelFactory.instance.let<_, ViewBindingProperty<InvitationCodeFragment, PopularizeViewModel>> { factory ->
        ViewBindingProperty { ViewModelProvider(this, factory).get(PopularizeViewModel::class.java) }
    }

    // 邀请码List
    private var adapter: InviteAdapter = InviteAdapter(UserInviteListEntity())

    /**
     * Page number of the most recent request; resetAndLoad puts it back to 1 and each load-more
     * adds one.
     */
    private var pageNumber: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * Reloads from page 1 on every resume, so the list is fresh again after returning from
     * NewInvitationCodeActivity or HandicapActivity.
     */
    override fun onResume() {
        super.onResume()
        // 刷新邀请码列表
        resetAndLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        binding.btnAdd.setOnClickListener(this)
        applyButtonSkin(SystemSettingsManager.getSkinStyle())
        // Starts collecting page results; load requests made later by onResume or pull-to-refresh
        // report through this collector.
        loadInviteList()
    }

    private fun setupViews() {
        // recycler view
        val recyclerView = binding.contentLayout.recyclerView
        adapter.setOnQRCodeCreateListener(object : InviteAdapter.OnQRCodeCreateListener {
            // Receives whatever text the row passes in, here the invitation code, and shows it as
            // a QR dialog. If fragmentManager is null, for example after the fragment has been
            // detached, nothing is shown.
            override fun onQRCodeCreated(url: String) {
                // 显示二维码
                val dialog = QrCodeDialog().setup(requireContext(), url)
                fragmentManager?.let { dialog.show(it, null) }
            }
        })
        adapter.setLoadMoreListener(object : LoadMoreListener {
            override fun onLoadMore() {
                // Requests the next page as a load-more, so the rows that come back are appended
                // rather than replacing the list.
                loadPage(true)
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)

        // refresh layout
        binding.contentLayout.refreshLayout.setOnRefreshListener {
            resetAndLoad()
        }
    }

    override fun applyButtonSkin(skinStyle: String) {
        // Lowercases with Locale.ROOT so the resource name does not change with the device
        // language; for example, a style "Red" gives "skin_button_square_shape_red".
        ResourceUtils.setBackgroundDrawableRes(binding.btnAdd, skinStyle.lowercase(Locale.ROOT).let { "skin_button_square_shape_$it" })
    }

    private fun refreshEmptyState() {
        // Shows the empty placeholder only when the adapter reports zero items, and is rechecked
        // after every success or error.
        binding.contentLayout.emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun resetAndLoad() {
        pageNumber = 1
        loadPage(false)
    }

    /**
     * With loadMore true, the page number is increased before the request is built. After a reset
     * the first load-more therefore asks for page 2, and the next one for page 3, each with 25
     * rows.
     */
    private fun loadPage(loadMore: Boolean) {
        if (loadMore) {
            pageNumber += 1
        }
        popularizeViewModel.loadInvitePage(RequestUserInvitePageEntity().apply {
            // Sent as-is on every page request, together with the current page number.
            hyType = "-1"
            page = pageNumber
            pageSize = 25
        }, loadMore)
    }

    private fun loadInviteList() {
        popularizeViewModel.invitePageFlow.launch(this) {
            when (it) {
                is RepoApiResult.Loading -> {
                    // Loading and Error both change the activity-scoped loading flag, so the
                    // spinner shown by the activity follows this list.
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success<*> -> {
                    mainViewModel.setLoading(false)
                    binding.contentLayout.refreshLayout.finishRefresh()
                    // The result data is read as a pair: the first value says whether the page was
                    // a load-more, and the second holds the response. A null pair gives a null
                    // total and, on the refresh path, an empty list.
                    val result = it.data as Pair<*, *>?
                    val response = result?.second as ResponseUserInviteListEntity?
                    adapter.setTotal(response?.total)
                    // Only an explicit true appends; false or null takes the refresh path.
                    if (result?.first == true) {
                        adapter.addDatas { // 加载更多
                            response?.rows
                        }
                    } else { // 刷新
                        // A refresh replaces the rows shown, with none when the server has none.
                        adapter.setDatas { response?.rows }
                    }
                    // Rechecked after the rows change, so the empty view reflects the new item
                    // count.
                    refreshEmptyState()
                }

                is RepoApiResult.Error<*> -> {
                    mainViewModel.setLoading(false)
                    // Stops the pull-to-refresh animation on failure too; otherwise it would keep
                    // spinning. The rows already shown are left in place.
                    binding.contentLayout.refreshLayout.finishRefresh()
                    refreshEmptyState()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 新增邀请码
            binding.btnAdd.id -> {
                // Opens the new-code screen through the fade helper with request code 3457; the
                // list is reloaded when this fragment resumes.
                activity?.startActivityForResultWithFade(NewInvitationCodeActivity::class.java, 3457)
            }
        }
    }

    /**
     * Adapter with two row kinds, invite rows and a load-more row. Rows, total and the load-more
     * listener are kept by BaseFPAdapter.
     */
    private class InviteAdapter(t: UserInviteListEntity) : BaseFPAdapter() {

        private var entity: UserInviteListEntity = t

        override fun getPlaceholderItem(): UserInviteListEntity {
            // Returns the empty entity passed in at construction, and it is never replaced.
            return entity
        }

        fun setOnQRCodeCreateListener(onQRCodeCreateListener: OnQRCodeCreateListener) {
            qrCodeCreateListener = onQRCodeCreateListener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Only the LOAD_MORE view type gets the load-more row; any other view type is inflated
            // as an invite row.
            return if (viewType == ItemType.LOAD_MORE.ordinal) {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_load_more, parent, false)
                LoadMoreViewHolder(inflate)
            } else {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_invite_info, parent, false)
                InviteViewHolder(inflate)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is InviteViewHolder -> {
                    val maitem = getDataList()[position] as UserInviteListEntity
                    // A missing creation time is passed to the formatter as 0.
                    holder.timeText.text = TimeUtil.formatTime(maitem.createTime ?: 0L)
                    holder.codeText.text = maitem.code
                    holder.regNumText.text = maitem.regNum.toString()
                    holder.bindSpinner(maitem)
                    // 会员
                    if (maitem.hyType == 0) {
                        holder.statusText.text =
                            AppGlobals.instance.context.resources?.getString(R.string.common_member)
                    } else {
                        holder.statusText.text =
                            AppGlobals.instance.context.resources?.getString(R.string.common_agent)
                    }
                }

                is LoadMoreViewHolder -> {
                    // 只有未到总数时才继续加载
                    if (position == getTotal()) {
                        holder.emptyText.text = AppGlobals.instance.context.getString(R.string.text_loading_hint)
                    } else {
                        holder.emptyText.text = AppGlobals.instance.context.getString(R.string.common_text_no_data_hint)
                        getLoadMoreListener()?.onLoadMore()
                    }
                }
            }
        }

        interface OnQRCodeCreateListener {
            fun onQRCodeCreated(url: String)
        }

        /**
         * A no-op default, so a copy tap does nothing until the fragment installs its listener.
         */
        private var qrCodeCreateListener: OnQRCodeCreateListener = object : OnQRCodeCreateListener {
            override fun onQRCodeCreated(url: String) {}
        }

        private inner class InviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            // 邀请时间
            val timeText: TextView = itemView.findViewById(R.id.tv_time)

            // 邀请码
            val codeText: TextView = itemView.findViewById(R.id.tv_code)

            // 注册人数
            val regNumText: TextView = itemView.findViewById(R.id.tv_reg_num)

            // 状态
            val statusText: TextView = itemView.findViewById(R.id.tv_status)

            private val detailLayout: LinearLayout = itemView.findViewById(R.id.detail_layout)
            private val copyLayout: LinearLayout = itemView.findViewById(R.id.copy_layout)
            private val shareLayout: LinearLayout = itemView.findViewById(R.id.share_layout)

            private val linkSpinner: HintSpinner = itemView.findViewById(R.id.spinner_link)

            private var spinnerAdapter: LinkSpinnerAdapter? = null

            /**
             * Called on every bind, so a recycled holder gets a new spinner adapter for the new
             * row. When a row has no share URLs, the spinner is given an empty array.
             */
            fun bindSpinner(response: UserInviteListEntity) {
                val context = AppGlobals.instance.context
                spinnerAdapter = LinkSpinnerAdapter(context).apply {
                    setTextColor(SkinColors.getPrimaryColor())
                }.also { adapter ->
                    statusText.setTextColor(ContextCompat.getColor(AppGlobals.instance.context, SkinColors.getPrimaryColor()))
                    adapter.setDropDownLayout(R.layout.item_link_spinner_dropdown)
                    adapter.setItems(response.agentShareUrls ?: emptyArray())
                    linkSpinner.adapter = adapter
                    // Selection needs no handling, because the share tap reads selectedItem at the
                    // moment of the click.
                    linkSpinner.onItemSelectedListener = SpinnerSelectionListener()
                }
            }

            /**
             * The click listeners are set once per holder; each click looks up its row through
             * adapterPosition, so it uses the item bound at that moment.
             */
            init {
                detailLayout.setOnClickListener(this)
                copyLayout.setOnClickListener(this)
                shareLayout.setOnClickListener(this)
            }

            override fun onClick(v: View?) {
                when (v?.id) {
                    detailLayout.id -> {
                        ClickTracker.track(detailLayout)
                        // Reads the row at click time and passes its id, code, share links,
                        // registration count, creation time, rebate configs and hyType to
                        // HandicapActivity.
                        val maitem = getDataList()[adapterPosition] as UserInviteListEntity
                        val intent = Intent(detailLayout.context, HandicapActivity::class.java)
                        intent.putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_INVITATION_CODE_ID", maitem.id)
                        intent.putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CODE", maitem.code)
                        intent.putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_LINK", maitem.agentShareUrls)
                        intent.putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_REGNUM", maitem.regNum)
                        intent.putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_UPDATE_TIME", maitem.createTime)
                        intent.putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_USER_REBATE_LIST", maitem.rebateConfigs)
                        intent.putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_HYTYPE", maitem.hyType)
                        detailLayout.context.startActivity(intent)
                    }

                    copyLayout.id -> {
                        // 生成二维码
                        qrCodeCreateListener.onQRCodeCreated(codeText.text.toString())
                    }

                    shareLayout.id -> {
                        // If no link is selected, an empty string is shared.
                        ClickTracker.shareLink(AppGlobals.instance.context, (linkSpinner.selectedItem ?: "").toString())
                    }
                }
            }
        }

        private inner class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val emptyText: TextView = itemView.findViewById(R.id.tv_no_data)

            init {
                // The text view starts hidden; onBindViewHolder only changes its text, not its
                // visibility.
                emptyText.visibility = View.GONE
            }
        }

        private class SpinnerSelectionListener : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
