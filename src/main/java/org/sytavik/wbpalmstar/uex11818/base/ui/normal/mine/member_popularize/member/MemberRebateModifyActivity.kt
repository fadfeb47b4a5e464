/*
 * Shows the current user's per-category rebate rows and member type, lets the user change them
 * when the account allows it, and submits the result. onCreate binds the views, then attaches
 * collectors to two PopularizeViewModel flows, and only then calls loadLowerRebate. The loaded
 * result fills the adapter and sets the member type. Pressing OK builds a save request from the
 * adapter's rebate map and selectedMemberType. The save flow then drives the loading indicator and
 * ends in either closing the page or an error dialog.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.member

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.MemberRebateAdapter
import app.base2.RedEnvelopeRainActivity
import databinding.ActivityMemberRebateModifyBinding
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import coroutine.collectWithLifecycle
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInviteSaveEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.UserMemberRebate
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserMemberRebateEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserRebateEntity
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.PopularizeViewModel

/**
 * 修改会员返水页面
 */
class MemberRebateModifyActivity : RedEnvelopeRainActivity(), View.OnClickListener {

    /**
     * Built with the app-wide AppViewModelFactory instance; it provides both the rebate-list flow
     * and the save flow used below.
     */
    private val popularizeViewModel: PopularizeViewModel by ActivityBindingDelegate {
        ViewModelProvider(this, AppViewModelFactory.getInstance()).get(PopularizeViewModel::class.java)
    }
    /**用户账号是否可修改返水 */
    var canModifyOdds: Boolean = UserDataManager.getUserInfo().isModfiyOdds?.equals("1") ?: false
    /**当前选中的会员类型 */
    var selectedMemberType = 0

    /**
     * One adapter instance is shared by the RecyclerView and by submitRebates, which reads the
     * edited values back through getRebateMap.
     */
    val adapter: MemberRebateAdapter by lazy { MemberRebateAdapter() }

    private val binding: ActivityMemberRebateModifyBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityMemberRebateModifyBinding::class.java, BindingMode.INFLATE)
    }

    private fun initRecyclerView() {
        // Set before the adapter is attached, so rows are bound already knowing whether they may
        // be edited.
        adapter.setModifiable(canModifyOdds)
        binding.rvRebate.apply {
            adapter = this@MemberRebateModifyActivity.adapter
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun initToolbar() {
        binding.toolbarLayout.tvTitle.text = resources.getString(StringRes.memberRebateModifyTitle)
        binding.toolbarLayout.btnRight.visibility = View.GONE
        binding.toolbarLayout.btnBack.setOnClickListener(this)
    }

    /**
     * Keeps the two option views and selectedMemberType in step: 0 selects the general option, and
     * any other value selects the acting option and stores 1. For example, memberType 2 selects
     * the acting option and stores 1.
     */
    private fun updateMemberType(memberType: Int) {
        if (0 == memberType) {
            binding.memberTypeLayout.generalMemberOption.isSelected = true
            binding.memberTypeLayout.actingMemberOption.isSelected = false
            selectedMemberType = 0
        } else {
            binding.memberTypeLayout.generalMemberOption.isSelected = false
            binding.memberTypeLayout.actingMemberOption.isSelected = true
            selectedMemberType = 1
        }
    }

    private fun registerIdleLayoutListener() {
        // Without modify rights the editable section is hidden and both type options are disabled,
        // while still showing the current selection.
        if (!canModifyOdds) {
            binding.editableSection.visibility = View.GONE
            binding.memberTypeLayout.generalMemberOption.isEnabled = false
            binding.memberTypeLayout.actingMemberOption.isEnabled = false
        }
        binding.memberTypeLayout.generalMemberOption.setOnClickListener(this)
        binding.memberTypeLayout.actingMemberOption.setOnClickListener(this)
        updateMemberType(selectedMemberType)

        binding.btnOk.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)
        // Alpha 77 out of 255 draws the cancel background at about 30% opacity.
        binding.btnCancel.background.alpha = 77
    }

    private fun loadRebates() {
        // Only Success is handled; Loading and Error emissions leave the list untouched.
        popularizeViewModel.lowerRebateFlow.collectWithLifecycle(this) { result ->
            if (result is RepoApiResult.Success<*>) {
                val res = result.data as ResponseUserMemberRebateEntity?
                var data = ArrayList<UserMemberRebate>()
                // If the response or its entity is null, an empty list is still passed to the
                // adapter and the member type stays as it was; a null hyType falls back to 0.
                res?.userMemberRebateEntity?.apply {
                    userRebateList.forEach {
                        // zenvoDex is set to false on every row before it reaches the adapter.
                        it.isZenvoDex = false
                        data.add(it)
                    }
                    updateMemberType(hyType ?: 0)
                }

                adapter.setData(data)
                binding.rvRebate.isNestedScrollingEnabled = false
            }
        }
    }

    private fun observeSaveState() {
        // Loading shows the indicator; Success hides it, closes the page and toasts with the
        // application context, since the activity is already finishing; Error hides it and shows
        // the error message.
        popularizeViewModel.inviteSaveFlow.collectWithLifecycle(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success<*>) {
                mainViewModel.setLoading(false)
                finish()
                ToastUtil.showResourceToast(AppGlobals.context, StringRes.saveSuccess)
            } else if (result is RepoApiResult.Error<*>) {
                mainViewModel.setLoading(false)
                showErrorDialog(result.error.msg)
            }
        }
    }

    /**
     * Copies only cateId and rebate from each map value into a fresh UserRebateEntity; the map
     * keys are not sent. An empty map yields an empty cateRebates list.
     */
    private fun submitRebates() {
        val newEntity = RequestUserInviteSaveEntity()
        newEntity.hyType = selectedMemberType
        val cateList = ArrayList<UserRebateEntity>()
        val rebateDataMap = adapter.getRebateMap()
        rebateDataMap.forEach {
            val itemEntity = UserRebateEntity()
            itemEntity.cateId = it.value.cateId
            itemEntity.rebate = it.value.rebate
            cateList.add(itemEntity)
        }
        newEntity.cateRebates = cateList
        popularizeViewModel.saveInvite(newEntity)
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // Lowercasing with Locale.ROOT keeps resource names independent of the device locale; for
        // example, skin "Blue" gives "skin_bar_blue".
        ResourceUtils.setBackgroundDrawableRes(binding.toolbarLayout.toolBar, "skin_bar_${skinStyle.lowercase(Locale.ROOT)}")
        ResourceUtils.setImageRes(binding.memberTypeLayout.ivActingMember, "bg_radio_selector_${skinStyle.lowercase(Locale.ROOT)}")
        ResourceUtils.setImageRes(binding.memberTypeLayout.ivGeneralMember, "bg_radio_selector_${skinStyle.lowercase(Locale.ROOT)}")

        ResourceUtils.setBackgroundDrawableRes(
            binding.btnOk,
            "skin_button_square_shape_${skinStyle.lowercase(Locale.ROOT)}"
        )
        ResourceUtils.setBackgroundDrawableRes(
            binding.btnCancel,
            "skin_btn_credit_effect_${skinStyle.lowercase(Locale.ROOT)}_light"
        )

        ResourceUtils.setTextColorRes(
            binding.btnCancel,
            "skin_select_button_text_effect_${skinStyle.lowercase(Locale.ROOT)}_light"
        )
    }

    override fun onClick(v: View?) {
        // Dispatches by view id; a null view gives a null id that matches no branch.
        val id = v?.id
        if (id == binding.toolbarLayout.btnBack.id) {
            onBackPressed()
        } else if (id == binding.btnOk.id) {
            submitRebates()
        } else if (id == binding.btnCancel.id) {
            finish()
        } else if (id == binding.memberTypeLayout.generalMemberOption.id) {
            updateMemberType(0)
        } else if (id == binding.memberTypeLayout.actingMemberOption.id) {
            updateMemberType(1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The listeners and the adapter are set up before the flows are collected. The load
        // request is issued last, after both collectors are attached.
        initToolbar()
        registerIdleLayoutListener()
        initRecyclerView()
        loadRebates()
        observeSaveState()

        popularizeViewModel.loadLowerRebate()
    }
}
