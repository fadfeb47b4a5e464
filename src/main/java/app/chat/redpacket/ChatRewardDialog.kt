/*
 * Shows a dialog where the user types an amount to reward the sender of a chat message, then
 * submits it through RankingViewModel. bindMessage should be called before the dialog is shown,
 * because it parses the message content into goodAndGiveInput, which fillViews and submitBet read.
 * onCreateView loads the upper limit into rewardAmount, and baseMoney holds the lower limit.
 * onViewCreated then wires the input watcher, fills the views and starts collecting results. A
 * Loading result disables the confirm button, and an Error result enables it again. A Success
 * result shows a toast, notifies the listener and dismisses the dialog.
 */
package app.chat.redpacket

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.DialogChatRewardBinding
import app.constants.StringRes
import app.core.AppGlobals
import app.core.provideGson
import app.coroutine.JsonUtils
import ext.collectWithLifecycle
import app.util.CurrencyFormatter
import app.util.NumberFormatUtil
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import viewmodel.RankingViewModel
import delegate.ViewBindingProperty
import dialog.EventBusDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RewardFollowBetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.RankRewardOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.WebSocketChatGoodAndGiveInput

class ChatRewardDialog() : EventBusDialogFragment() {

    private var chatMessage: ChatMessage? = null
    private var listener: OnRewardListener?=null
    private var rewardAmount: Double? = null
    /**
     * Read once when the dialog is constructed. It is the smallest accepted amount and also the
     * initial text in the input field.
     */
    private var baseMoney: Int = AppConfigManager.baseMoneyMagnification
    private var goodAndGiveInput: WebSocketChatGoodAndGiveInput? = null
    /**
     * The view model is scoped to this dialog through ViewModelProvider(this, factory). It is
     * created the first time the property is read.
     */
    private val rankingViewModel: RankingViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, RankingViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(this, factory).get(RankingViewModel::class.java)
        }
    }
    private var rankReward: RankRewardOutput? = null


    private val binding: DialogChatRewardBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, DialogChatRewardBinding::class.java, null, false, BindingMode.INFLATE)
    }

    fun interface OnRewardListener {
        fun onRewardSuccess()
    }

    private fun bindListeners() = with(binding) {
        rewardConfirmButton.setOnClickListener {
            onConfirmClick(it)
        }
        rewardCancelButton.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onConfirmClick(view: View) {
        // 輸入框為空或不是數字時不送出
        val amount = binding.etReward.text.toString().toDoubleOrNull() ?: return
        // Amounts outside the range are dropped without any message, since the warning text is
        // already visible for them. With baseMoney 10 and rewardAmount 500, "5" and "500.5" are
        // ignored while "10" and "500" are submitted.
        if (isAmountInRange(amount)){
            submitBet()
        }
    }
    private fun onCancelClick(view: View) {
        this.dismiss()
    }



    /**
     * 設置輸入框文字變化監聽器
     */
    private fun bindTextWatcher() {
        // Makes the field focusable when it is pressed. The listener returns the view's own
        // onTouchEvent result, so normal touch handling still runs.
        binding.etReward.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                binding.etReward.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
            }
            v?.onTouchEvent(event) ?: true
        }
        binding.etReward.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The warning is hidden only when the text parses as a number and passes
                // isAmountInRange. Empty or non-numeric text keeps it visible.
                if (s.isNullOrEmpty()) {
                    binding.warningText.visibility = View.VISIBLE
                } else {
                    binding.warningText.visibility =
                        if (s.toString().toDoubleOrNull()?.let { isAmountInRange(it) } == true) View.INVISIBLE else View.VISIBLE
                }
            }
        })
    }


    /**
     * 填充視圖中的顯示內容和數值
     */
    private fun fillViews() {
        // Any exception while filling the views is printed and ignored, leaving the remaining
        // fields as they were.
        try {
            binding.tvAuthorName.text = chatMessage?.nickName
            binding.rewardCoinIcon.text =
                goodAndGiveInput?.rewardRebate?.let { CurrencyFormatter.formatAmount(it) }
            // This setText fires the TextWatcher. The watcher must already be attached, as
            // onViewCreated does, so the warning state is set for the starting value.
            binding.etReward.setText(baseMoney.toString())
            binding.warningText.text = getString(
                StringRes.rewardAmountRangeHint, CurrencyFormatter.formatAmount(NumberFormatUtil.formatFloorValue(baseMoney).toDouble())
                , CurrencyFormatter.formatAmount(
                    NumberFormatUtil.formatFloorValue(rewardAmount).toDouble()
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyDialogWindowStyle()

        dialog?.setOnDismissListener(this)
        dialog?.setCanceledOnTouchOutside(true)
        // Loaded here so it is ready before onViewCreated uses it in fillViews and
        // isAmountInRange. A null value means there is no upper limit.
        rewardAmount = AppConfigManager.getAppConfig().rankingRewardAmount?.toDouble()
        return binding.root
    }


    // 在Fragment中动态调整布局宽度
    override fun onStart() {
        super.onStart()
        // 設置窗口屬性
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watcher is bound before fillViews so the initial setText updates the warning.
        bindTextWatcher()
        fillViews()
        bindListeners()
        binding.rewardMessageTitle.text = getString(StringRes.rewardMessageTitle) + "："
        observeRewardResult()
    }



    private fun enableButton() {
        binding.rewardConfirmButton.isEnabled = true
    }
    private fun disableButton() {
        binding.rewardConfirmButton.isEnabled = false
    }

    private fun submitBet() {
        val rewardFollowBetInput = RewardFollowBetInput().apply {
            batchNo = goodAndGiveInput?.betId.toString()
            userFk = goodAndGiveInput?.userFk
            // The raw input text is sent exactly as typed, not the parsed Double, so "10.0" stays
            // "10.0".
            money = "" + binding.etReward.text.toString()
            targetBatchNo = goodAndGiveInput?.targetBatchNo
        }
        rankingViewModel.submitRewardFollowBet(rewardFollowBetInput)
    }
    /**
     * 檢查金額是否在允許範圍內
     * @param amount 要檢查的金額
     * @return 如果金額在範圍內返回true，否則返回false
     */
    fun isAmountInRange(amount: Double): Boolean {
        // Both limits are inclusive. When rewardAmount is null, only the lower limit applies.
        return amount >= baseMoney &&
                (rewardAmount?.let { amount <= it } ?: true)
    }


    private fun observeRewardResult() {
        rankingViewModel.rewardFollowBet.collectWithLifecycle(
            this,
        ) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    // The button stays disabled until an Error result arrives or the Success
                    // handler throws.
                    disableButton()
                }
                is RepoApiResult.Success -> {
                    Log.i("ChatRewardDialog","查詢 打賞 成功!!!")
                    // If the toast or the listener throws, the dialog stays open, the button is
                    // enabled again and a failure toast is shown.
                    try {
                        rankReward = result.data
                        // 顯示圖標提示
                        ToastUtil.showIconToastDefault(
                            context, AppGlobals.instance.context.getString(StringRes.rewardSuccess), null
                        )
                        listener?.onRewardSuccess()
                        dismiss()
                    }catch (e:Exception){
                        enableButton()
                        e.printStackTrace()
                        ToastUtil.showCenteredLongToast(context,
                            AppGlobals.instance.context.getString(StringRes.rewardFailed))
                    }
                }

                is RepoApiResult.Error -> {
                    Log.e("ChatRewardDialog","查詢 打賞 失敗!!!")
                    enableButton()
                    showMessageWithTitle(
                        AppGlobals.instance.context.getString(StringRes.errorDialogTitle)
                        ,result.error.msg)
                }
            }
        }
    }


    /**
     * 綁定聊天訊息並解析其中的打賞資料
     *
     * @param chatMessage the message
     */
    fun bindMessage(chatMessage: ChatMessage)= apply {
        this.chatMessage = chatMessage
        // Null or blank content leaves goodAndGiveInput null. Otherwise the content is parsed as
        // JSON into WebSocketChatGoodAndGiveInput. The method returns this dialog so calls can be
        // chained.
        this.goodAndGiveInput = chatMessage?.content?.takeIf { it.isNotBlank() }?.let { content ->
            JsonUtils.fromJson(content, provideGson(), WebSocketChatGoodAndGiveInput::class.java)
        }
    }


    /**
     * 監聽器
     *
     * @param listener 監聽器實現
     */
    fun setListener(listener: OnRewardListener?) {
        // The listener is called once per successful result, just before the dialog dismisses.
        this.listener = listener
    }

    companion object
}
