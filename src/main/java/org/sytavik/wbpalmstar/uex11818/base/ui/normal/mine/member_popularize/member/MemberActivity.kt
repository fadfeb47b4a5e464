/*
 * Loads one page of at most 50 lower members from the view model, filtered by the trimmed search
 * text when there is any, and shows them through the inner adapter. A load starts from the search
 * button and from every onResume, and the latter also covers the first display. The results come
 * through usersListFlow, which is collected from onCreate. A success replaces the adapter's whole
 * list and toggles the empty view; an error goes to showError.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.member

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.util.CurrencyFormatter
import app.viewmodel.AppViewModelFactory
import app.viewmodel.PopularizeViewModel
import databinding.ActivityMemberBinding
import databinding.ItemLowerMemberBinding
import delegate.ActivityBindingDelegate
import app.coroutine.CoroutineLauncher
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerUsersListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerUsersListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerUsersEntity

/**
 * The members below the user (FullPromotionActivity's "member"): name, registration, last login,
 * deposits and withdrawals of each, a name search, and the toolbar's add button, which opens
 * NewMemberActivity; a member's row opens the members' rebates (MemberRebateModifyActivity). The list is loaded again on every return, so a member just added shows.
 */
class MemberActivity : RedEnvelopeRainActivity() {

    private val binding: ActivityMemberBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityMemberBinding::class.java, BindingMode.INFLATE)
    }

    private val popularizeViewModel: PopularizeViewModel by ActivityBindingDelegate {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[PopularizeViewModel::class.java]
    }

    private val adapter = MemberAdapter()

    /**
     * A new request is built on every call. It always asks for page 1 only, so the list never
     * holds more than 50 rows. Blank search text leaves userName unset instead of sending an empty
     * name, and "  ab " is sent as "ab".
     */
    private fun load() {
        popularizeViewModel.loadLowerUsers(RequestUserLowerUsersListEntity().apply {
            page = 1
            pageSize = 50
            binding.etSearch.text.toString().trim().takeIf { it.isNotEmpty() }?.let { userName = it }
        }, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.toolbarLayout.tvTitle.text = getString(R.string.member_list_title)
        binding.toolbarLayout.btnBack.setOnClickListener { finish() }
        binding.toolbarLayout.btnRight.setOnClickListener {
            startActivity(Intent(this, NewMemberActivity::class.java))
        }
        // Searching reloads with whatever the search field holds at the moment of the tap.
        binding.btnSearch.setOnClickListener { load() }
        binding.rvMember.layoutManager = LinearLayoutManager(this)
        binding.rvMember.adapter = adapter
        CoroutineLauncher.launch(popularizeViewModel.usersListFlow, this) { result ->
            when (result) {
                is RepoApiResult.Success<*> -> {
                    // The success data is a Pair whose second part carries the rows. A null pair,
                    // a null response or null rows all end as an empty list, which shows the empty
                    // view.
                    val rows = ((result.data as Pair<*, *>?)?.second as ResponseUserLowerUsersListEntity?)?.rows.orEmpty()
                    adapter.items = rows
                    binding.tvEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                }
                is RepoApiResult.Error<*> -> showError(result.error)
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate means the first display and every return to this
        // screen each fetch the list again.
        load()
    }

    private inner class MemberAdapter : RecyclerView.Adapter<MemberAdapter.Holder>() {
        /**
         * Rows change only when a new list is assigned here, and the setter then redraws every
         * row.
         */
        var items: List<UserLowerUsersEntity> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        inner class Holder(val item: ItemLowerMemberBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemLowerMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val member = items[position]
            val row = holder.item
            row.tvUserName.text = member.userName
            // A missing time fills the format with empty text, and a missing amount below is
            // formatted as 0.0.
            row.tvAddTime.text = getString(R.string.member_register_time, member.addTime ?: "")
            row.tvLastLogin.text = getString(R.string.member_last_login, member.lastLoginTime ?: "")
            row.tvRechMoney.text = getString(R.string.member_deposits, CurrencyFormatter.formatAmount(member.rechMoney ?: 0.0))
            row.tvUwMoney.text = getString(R.string.member_withdrawals, CurrencyFormatter.formatAmount(member.uwMoney ?: 0.0))
            row.root.setOnClickListener {
                startActivity(Intent(this@MemberActivity, MemberRebateModifyActivity::class.java))
            }
        }
    }
}
