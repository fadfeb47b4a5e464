/*
 * Shows a form for saving an invitation code: the user picks a member type, edits a rebate value
 * for each game category, and submits. onCreate wires the rebate list, toolbar, help link and two
 * view-model flows, then asks the view model for the rebate list. Rows arrive through rebateFlow
 * into RebateAdapter, whose text watchers write edits and an error flag back into each UserRebate
 * row and call a listener that shows or hides the shared error tip. Pressing save checks the
 * flags, builds one request entry per valid row plus inviteType, and sends it once through
 * submitInvite; inviteSaveFlow then either closes the screen or re-allows submission.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base2.RedEnvelopeRainActivity

import fragment.BindingMode
import fragment.ViewBindingHelper

import app.core.AppGlobals

import delegate.ActivityBindingDelegate

import extensions.collectIn
import extensions.setBackgroundDrawableRes
import extensions.setImageRes

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityNewInvitationCodeBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.BaseFPAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInviteSaveEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteRebateEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.UserRebate
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserRebateEntity
import app.viewmodel.AppViewModelFactory
import app.viewmodel.PopularizeViewModel

import app.constants.DrawableRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes

import app.util.text.SkinColors

import app.util.DimensionUtils
import util.formatFloorValue
import util.formatNumber
import util.showIconToastDefault
import util.trackClick

class NewInvitationCodeActivity : RedEnvelopeRainActivity(), View.OnClickListener {
    /**
     * The view model is fetched lazily through the shared factory and scoped to this activity, so
     * it keeps its state across configuration changes.
     */
    private val popularizeViewModel: PopularizeViewModel by AppViewModelFactory.getInstance().let { factory ->
        lazy {
            ViewModelProvider(this, factory).get(PopularizeViewModel::class.java)
        }
    }

    private val binding: ActivityNewInvitationCodeBinding by ActivityBindingDelegate {
        ViewBindingHelper.create(this, ActivityNewInvitationCodeBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Guards against sending the same save twice; it is set in submitInvite and cleared only when
     * the save result is an error.
     */
    private var submitting = false

    /**
     * The empty UserRebate is handed to the adapter as its default item.
     */
    private val rebateAdapter: RebateAdapter = RebateAdapter(UserRebate())

    var inviteType: Int = 1 //邀请类型 0(必填)   0:代理会员,1:普通会员

    /// 初始化标题.
    private fun initToolbar() {
        binding.toolbar.titleText.setText(resources.getString(StringRes.inviteCodeTitle))
        binding.toolbar.rightAction.visibility = View.GONE

        binding.toolbar.backButton.setOnClickListener(this)
    }

    /// 初始化返水说明、保存按钮与会员类型选择.
    private fun registerIdleLayoutListener() {
        // Fills the rebate explanation from a format string with two converted money amounts, each
        // floored and number-formatted, and each followed by the configured currency.
        binding.content.rebateTipInclude.rebateTip.text =
            getString(
                StringRes.rebateTipFormat,
                ("${AppConfigManager.getCurrentMoneyMagnification(100000).formatFloorValue().formatNumber()}"),
                AppConfigManager.currency,
                ("${AppConfigManager.getCurrentMoneyMagnification(2000).formatFloorValue().formatNumber()}"),
                AppConfigManager.currency
            )
        binding.content.inputErrorTip.text = "*${getString(StringRes.requiredHint)}"

        binding.content.btnSave.setOnClickListener(this)
        binding.content.memberTypeLayout.generalMemberRow
        binding.content.memberTypeLayout.actingMemberRow.setOnClickListener(this)
        binding.content.memberTypeLayout.generalMemberRow.setOnClickListener(this)

        // Applies the starting inviteType (1) so one row shows as selected when the screen opens.
        selectInviteType(inviteType)

        setupOddsLink()
    }

    /// 初始化返水列表.
    fun initRebateList() {
        binding.content.rebateList.apply {
            adapter = rebateAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

    }

    /**
     * Used for both the toolbar back button and the system back action, so the caller always gets
     * RESULT_OK with an empty Intent.
     */
    fun finishWithResult2() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    ///观察保存结果.
    fun observeSaveResult() {
        popularizeViewModel.inviteSaveFlow.collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Success<*> -> {
                    // The toast uses the application context because this activity is already
                    // finishing.
                    finish()
                    showIconToastDefault(
                        AppGlobals.context,
                        AppGlobals.context.getString(StringRes.saveSuccess),
                        null,
                    )
                }

                is RepoApiResult.Error<*> -> {
                    // On failure the error message is shown and the save button and submitting
                    // flag are released, so the user can fix the input and try again.
                    showErrorDialog(result.error.msg)
                    binding.content.btnSave.isEnabled = true
                    submitting = false
                }

                else -> {}
            }
        }
    }

    ///观察返水列表.
    fun observeRebateList() {
        popularizeViewModel.rebateFlow.collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Success<*> -> {
                    // A null response or missing list gives an empty row list instead of failing.
                    val response = result.data as ResponseUserInviteRebateEntity?
                    val rebateGroup = response?.userInviteRebateEntity
                    val rebates = ArrayList<UserRebate>()
                    for (rebate in rebateGroup?.userRebateList ?: ArrayList()) {
                        // Every row is forced to zenvoDex = false before use.
                        rebate.isZenvoDex = false
                        rebates.add(rebate)
                    }
                    // The adapter is given the response list itself, and the rows in rebates are
                    // those same objects, so edits made through the adapter can be seen from
                    // rebates.
                    rebateAdapter.updateData {
                        response?.userInviteRebateEntity?.userRebateList
                    }
                    rebateAdapter.setInputCheckListener(
                        RebateAdapter.CheckInputListener {
                            // Runs after each text change in any row: the shared error tip is
                            // visible while at least one row is flagged, and hidden when none is.
                            val row = rebates.find { it.isInputError }
                            binding.content.inputErrorTip.visibility =
                                if (row != null) View.VISIBLE else View.GONE
                        }
                    )

                    // Nested scrolling is turned off for the rebate list.
                    binding.content.rebateList.isNestedScrollingEnabled = false

                }

                else -> {}
            }
        }
    }

    ///选择类型.
    fun selectInviteType(i: Int) {
        // Only 0 selects the acting member row; any other value is stored as 1 and selects the
        // general member row.
        if (i == 0) {
            binding.content.memberTypeLayout.actingMemberRow.isSelected = true
            binding.content.memberTypeLayout.generalMemberRow.isSelected = false
            inviteType = 0
        } else {
            binding.content.memberTypeLayout.actingMemberRow.isSelected = false
            binding.content.memberTypeLayout.generalMemberRow.isSelected = true
            inviteType = 1
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // Drawable names are built from the lowercased skin style, for example "Blue" gives
        // "skin_bar_blue" and "skin_button_square_shape_blue".
        binding.toolbar.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
        binding.content.btnSave.setBackgroundDrawableRes("skin_button_square_shape_${skinStyle.lowercase()}")
        binding.content.memberTypeLayout.ivActingMember.setImageRes("bg_radio_selector_${skinStyle.lowercase()}")
        binding.content.memberTypeLayout.ivGeneralMember.setImageRes("bg_radio_selector_${skinStyle.lowercase()}")
    }

    ///设置公式入口.
    private fun setupOddsLink() {
        val prefix = getString(StringRes.rebateLinkPrefix)
        var suffixStartIndex = prefix.length
        val end = getString(StringRes.rebateLinkSuffix)

        // The literal "icon" reserves four characters that the image span draws over. With a
        // 10-character prefix, the icon covers 10 to 14 and the clickable part runs from 14 to the
        // end.
        val spannableString = SpannableString("$prefix" + "icon" + "$end")
        // The help icon is sized to a 14 dp square before it is wrapped in the span.
        val iconSize = DimensionUtils.dpToPixelsInt(this, 14f)
        val infoIcon = ContextCompat.getDrawable(this, DrawableRes.helpIcon)
        infoIcon?.setBounds(0, 0, iconSize, iconSize)
        val span =
            if (infoIcon != null) ImageSpan(
                infoIcon,
                ImageSpan.ALIGN_BASELINE
            ) else null
        // suffixStartIndex equals prefix.length, so this span covers exactly the four "icon"
        // characters.
        spannableString.setSpan(span, prefix.length, suffixStartIndex + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(
                        applicationContext,
                        OddsFormActivity::class.java
                    )
                    startActivity(intent)
                }

                // The link takes the skin's primary color and has no underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color =
                        ContextCompat.getColor(
                            applicationContext,
                            SkinColors.getPrimaryColor()
                        )  // 链接颜色
                    ds.isUnderlineText = false  // 下划线
                }
            },
            suffixStartIndex + 4,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        binding.content.oddsLink.movementMethod = LinkMovementMethod.getInstance()

        // Appends rather than replaces, so the link follows any text oddsLink already holds.
        binding.content.oddsLink.append(spannableString)
    }

    //提交邀请码
    fun submitInvite(entity: RequestUserInviteSaveEntity) {
        // A second call while a save is in flight is dropped.
        if (submitting) return
        submitting = true

        popularizeViewModel.saveInvite(entity)
    }

    override fun onBackPressed() {
        finishWithResult2()
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch.
        val id = view?.id
        if (id == binding.toolbar.backButton.id) {
            finishWithResult2()
        } else if (id == binding.content.memberTypeLayout.generalMemberRow.id) {
            selectInviteType(1)
        } else if (id == binding.content.memberTypeLayout.actingMemberRow.id) {
            selectInviteType(0)
        } else if (id == binding.content.btnSave.id) {
            binding.content.btnSave.trackClick()

            var valid = true
            val categories = ArrayList<UserRebateEntity>()

            // Each row's error flag was set by its text watcher. Flagged rows make the form
            // invalid, and the others are turned into request entries from their edited text.
            for (rebate in rebateAdapter.getRebates()) {
                if (rebate.isInputError) {
                    valid = false
                } else {
                    val rebateEntity = UserRebateEntity()
                    rebateEntity.rebate = rebate.editRebate.toInt()
                    rebateEntity.cateId = rebate.cateId
                    categories.add(rebateEntity)
                }
            }
            // Rebinds every row so each input shows its current error state through setValid.
            rebateAdapter.notifyDataSetChanged()

            if (valid) {
                val requestUserInviteSaveEntity = RequestUserInviteSaveEntity()
                // hyType carries the selected member type, 0 or 1, from selectInviteType.
                requestUserInviteSaveEntity.hyType = inviteType
                requestUserInviteSaveEntity.cateRebates = categories
                submitInvite(entity = requestUserInviteSaveEntity)
                binding.content.inputErrorTip.visibility = View.GONE
            } else {
                binding.content.inputErrorTip.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The steps keep this order: the layout is set before views are touched, the adapter is
        // attached before rows can arrive, and both flows are collected before loadRebate is
        // requested.
        super.onCreate(savedInstanceState)
        // 使用 ViewBinding
        setContentView(binding.root)
        // ========== 1. 初始化 RecyclerView ==========
        initRebateList()

        // ========== 2. 初始化 Toolbar ==========
        initToolbar()

        // ========== 3. 初始化返水说明与会员类型 ==========
        registerIdleLayoutListener()

        observeSaveResult()
        // ========== 4. 观察 返水列表 ==========
        observeRebateList()

        // ========== 4. 加载返水列表 ==========
        popularizeViewModel.loadRebate()
    }

    companion object

    /**
     * Binds one row per game category, with a label, an editable rebate and its allowed range. It
     * keeps each row's edited text and error flag inside the UserRebate item.
     */
    class RebateAdapter(t: UserRebate) : BaseFPAdapter() {
        private var rebate: UserRebate
        private var inputCheckListener: RebateAdapter.CheckInputListener? = null
        /**
         * Keyed by input view, so a recycled view holder keeps only the most recent watcher from
         * this adapter and never reports edits for an earlier row.
         */
        private val inputWatchers = HashMap<FrameEditText, TextWatcher>()

        init {
            this.rebate = t
        }

        override fun getDefaultItem(): UserRebate {
            return rebate
        }

        fun getRebates(): ArrayList<UserRebate> {
            return getItems<UserRebate>()
        }

        fun setInputCheckListener(inputCheckListener: RebateAdapter.CheckInputListener) {
            this.inputCheckListener = inputCheckListener
        }

        /**
         * The row is not found by position: the watcher matches the label text against gameCate
         * when the text changes, and takes the first match.
         */
        fun attachInputWatcher(c: TextView, b: FrameEditText) {
            val watcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    val rebate = getRebates().find { it.gameCate == c.getText() }
                    // The category's rebate value is the upper bound, and 0 is used when it is
                    // missing.
                    val max = rebate?.rebate ?: 0
                    if (rebate != null) {
                        // With a max of 5, "3" is accepted, while "7", an empty string or blanks
                        // are flagged.
                        rebate.isInputError =
                            charSequence == null
                                    || charSequence.toString()
                                .isBlank() || charSequence.toString().toLong() > max
                    }
                    if (rebate != null) {
                        // The raw text is stored even when it is flagged, so rebinding the row
                        // restores what the user typed.
                        rebate.editRebate = "${charSequence}"
                    }
                    b.removeTextChangedListener(this)
                    b.addTextChangedListener(this)
                    inputCheckListener?.checkInputListener?.invoke()
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            }
            // Removes any watcher already on this input before adding the new one, so edits are
            // not counted twice.
            inputWatchers[b]?.let { b.removeTextChangedListener(it) }
            b.addTextChangedListener(watcher)
            inputWatchers[b] = watcher
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            if (holder is RebateAdapter.RebateViewHolder) {
                val b = holder
                val rebate: UserRebate = getItems<UserRebate>().get(i)
                b.gameCateText.text = rebate.gameCate

                // The string "x" is treated as "not edited yet". In that case the input starts
                // from the category's rebate value, or "0" when it has none.
                if (rebate.editRebate != "x") {
                    b.rebateInput.setText(rebate.editRebate)
                } else {
                    rebate.editRebate = ("${rebate.rebate ?: 0}")
                    b.rebateInput.setText(rebate.editRebate)
                }

                // Shows the allowed range, from "0" up to the category's rebate value.
                b.maxRebateText.text = String.format(
                    b.itemView.context.getString(StringRes.rebateRangeFormat),
                    "0",
                    rebate.rebate
                )

                b.rebateInput.setValid(!rebate.isInputError)
                attachInputWatcher(b.gameCateText, b.rebateInput)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val v =
                LayoutInflater.from(parent.context).inflate(LayoutIds.rebateItemLayout, parent, false)
            return RebateViewHolder(v)
        }

        /**
         * Looks up the three row views once, when the holder is created.
         */
        inner class RebateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val gameCateText: TextView
            val rebateInput: FrameEditText
            val maxRebateText: TextView

            init {
                gameCateText = view.findViewById(IntConstants.tvGameCate)
                rebateInput = view.findViewById(IntConstants.etRebate)
                maxRebateText = view.findViewById(IntConstants.tvRebateRange)
            }
        }

        /**
         * Wraps the callback that the watchers invoke after each text change.
         */
        class CheckInputListener(val checkInputListener: () -> Unit)
    }
}
