/*
 * Shows a paged list of wallet records (recharge, withdrawal, red packet, rebate or conversion) in
 * a RecyclerView, and builds the label/value rows for a record's detail view when a row is tapped.
 * updateData sets the records, the current page and the end-of-data flag, then redraws everything.
 * getItemViewType uses currentPage to choose between the item layout and the conversion layout,
 * and always adds one footer after the records. On a tap, buildDetailItems turns the bound record
 * into MoneyDetailOutput rows and passes them, with the record's feedback image URL, to the
 * callback set through setFeedbackAction. Conversion rows show firm names from firmNames, which is
 * filled once at construction.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.history

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes
import app.core.AppGlobals
import app.util.JumpUtil
import util.formatNumber
import util.formatStringAmount

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * Holds one mutable page state (items, currentPage, noMoreData), shared by view-type selection,
 * binding and detail building, so updateData should change all three together.
 */
class MoneyHistoryAdapter (val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View types are returned and compared as ordinals, so getItemViewType and onCreateViewHolder
     * agree as long as both use this enum.
     */
    enum class Type {
        ITEM,
        FOOTER_VIEW,
        CONVERSION_VIEW
    }
    /**
     * Read only when binding the footer, and only when items is not empty: true shows the
     * no-more-data text, false shows the load-more text.
     */
    var noMoreData = false
    /**
     * Reassigned on every onCreateViewHolder call, so it refers to the most recently inflated row
     * view.
     */
    lateinit var layoutView: View
    /**
     * Decides both the layout chosen in getItemViewType and which fields are bound and listed;
     * updateData replaces it.
     */
    var currentPage = NavPage.Companion.WalletRecordPage.RECHARGE
    /**
     * Indexed directly by adapter position, so positions 0 to size-1 are records and position size
     * is the footer.
     */
    var items: List<MoneyHistoryOutput.Data> = mutableListOf()
    /**
     * Maps a firm type code to its display name; keys are nullable so the record's nullable
     * firmTypeOut/firmTypeIn can be looked up directly, and a missing key yields null.
     */
    val firmNames = mutableMapOf<String?, String?>()
    /**
     * Starts as a no-op, so taps on rows do nothing until setFeedbackAction supplies a handler.
     */
    private var feedbackAction: (List<MoneyDetailOutput>, String) -> Unit = ::ignoreFeedback

    init {
        loadFirmNames()
    }

    /**
     * The footer check comes first, so the last position is a footer even on the conversion page.
     * Example: with 3 items, lastIndex is 2, so position 3 is the footer; with no items, lastIndex
     * is -1 and position 0 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == items.lastIndex + 1) {
            Type.FOOTER_VIEW.ordinal
        } else if (currentPage == NavPage.Companion.WalletRecordPage.CONVERSION) {
            Type.CONVERSION_VIEW.ordinal
        } else {
            Type.ITEM.ordinal
        }
    }

    /**
     * With an empty list this is 1, so only the footer (empty-state icon and text) is shown.
     */
    override fun getItemCount(): Int {
        // footer
        return items.size + 1
    }

    /**
     * Default feedback handler; it ignores both arguments.
     */
    private fun ignoreFeedback(billInfo: List<MoneyDetailOutput>, imageUrl: String) {}

    /**
     * Opens the record's voucherPath through JumpUtil.openUrl; used as the click action of the
     * on-chain transaction hash row.
     */
    private fun openVoucher(data: MoneyHistoryOutput.Data) {
        JumpUtil.openUrl(context,data.voucherPath)
    }

    /**
     * Builds detail rows in display order for the current page. Most rows are added only when
     * their content string is not empty, so absent fields drop out of the list instead of showing
     * blank values. Titles come from string resources with addColon applied. Returns an empty list
     * for withdrawal types not matched below.
     */
    fun buildDetailItems(data: MoneyHistoryOutput.Data): List<MoneyDetailOutput> {
        val billInfo = mutableListOf<MoneyDetailOutput>()

        when (currentPage) {
            NavPage.Companion.WalletRecordPage.RECHARGE -> {
                // Bill number
                MoneyDetailOutput(context.getString(StringRes.order_number).addColon(), data.orderNo ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Date Time
                MoneyDetailOutput(context.getString(StringRes.operator_time).addColon(), if (data.operatorTime != null) TimeUtil.formatTime(data.operatorTime) else context.getString(StringRes.operator_time_empty)).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Recharge Type
                MoneyDetailOutput(context.getString(StringRes.type_title).addColon(), MoneyManager.getRechType(data.rechType)).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Recharge Amount
                MoneyDetailOutput("${context.getString(StringRes.recharge_amount)}：", (data.rechMoney ?: 0.0).formatNumber()).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Actual Amount Received
                MoneyDetailOutput(context.getString(StringRes.amount_title).addColon(), (data.actualMoney ?: 0.0).formatNumber().run { if (this == "0") "-" else this }).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Discount Amount
                MoneyDetailOutput(
                    if ((data.rebateMoney ?: 0.0) > 0) {
                        context.getString(StringRes.rebate_amount).addColon()
                    } else {
                        context.getString(StringRes.fee_title).addColon()
                    }, if (data.rebateMoney == null || data.rebateMoney == 0.0) "" else data.rebateMoney.toString().formatStringAmount()).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Recharge Status
                MoneyDetailOutput(context.getString(StringRes.status_title).addColon(), MoneyManager.getRechargeStatus(data.status)).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Currency
                MoneyDetailOutput(
                    context.getString(StringRes.currency_title).addColon(), if (data.rechType == "onChainPayment") {
                        data.cryptoCurrency ?: ""
                    } else {
                        MoneyManager.getRechRule(data.rechType)
                    }.run {
                        if (data.onlinePaymentType == "108") {
                            context.getString(StringRes.online_payment_108)
                        } else {
                            this
                        }
                    }).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Payee
                MoneyDetailOutput(
                    if (data.rechType == "onChainPayment") {
                        context.getString(StringRes.on_chain_payee_title).addColon()
                    } else {
                        context.getString(StringRes.payee_title).addColon()
                    }, data.payee ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Transaction Hash, opens the voucher when clicked
                if (data.rechType == "onChainPayment") {
                    MoneyDetailOutput(context.getString(StringRes.tx_hash_title).addColon(), data.txHashCode ?: "", context.getColor(ColorRes.tx_hash)) {
                        openVoucher(data)
                    }.also {
                        billInfo.add(it)
                    }
                }

                // User Name
                MoneyDetailOutput(context.getString(StringRes.user_name_title).addColon(), data.userName ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Deposit Time
                MoneyDetailOutput(context.getString(StringRes.recharge_time_title).addColon(), TimeUtil.formatTime(data.rechTime)).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Note
                MoneyDetailOutput(context.getString(StringRes.remark_title).addColon(),data.remark?.ifEmpty { context.getString(StringRes.remark_empty) } ?: context.getString(StringRes.remark_empty)).also {
                    billInfo.add(it)
                }
            }

            NavPage.Companion.WalletRecordPage.WITHDRAW -> {
                // Only "CRYPTO" and the four listed normal types produce rows; any other
                // withdrawType, including null, leaves billInfo empty.
                when (data.withdrawType) {
                    "CRYPTO" -> {
                        // Bill number
                        MoneyDetailOutput(context.getString(StringRes.order_number).addColon(), data.orderNo ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Withdrawal Date Time
                        MoneyDetailOutput(context.getString(StringRes.record_time_title).addColon(), TimeUtil.formatTime(data.applyTime)).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Withdrawal Type
                        MoneyDetailOutput(context.getString(StringRes.type_title).addColon(), if (data.channel == 1) {
                            context.getString(StringRes.withdraw_channel_1)
                        } else {
                            context.getString(StringRes.withdraw_channel_other)
                        }).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Currency
                        MoneyDetailOutput(context.getString(StringRes.crypto_currency_title).addColon(), data.cryptoCurrency ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Exchange Rate
                        MoneyDetailOutput(context.getString(StringRes.exchange_rate_title).addColon(), (data.exchangeRate ?: 0.0).formatNumber()).also {
                            billInfo.add(it)
                        }

                        // Exchanged Amount
                        MoneyDetailOutput(context.getString(StringRes.currency_num_title).addColon(), (data.currencyNum ?: "0.0").formatStringAmount()).also {
                            billInfo.add(it)
                        }

                        // Withdrawal Amount
                        MoneyDetailOutput(context.getString(StringRes.amount_title).addColon(), (data.applyMoney ?: 0.0).formatNumber()).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Transaction Fee
                        MoneyDetailOutput(context.getString(StringRes.fee_title).addColon(), (data.fee ?: 0.0).formatNumber()).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Deducted Amount
                        MoneyDetailOutput(context.getString(StringRes.deduct_money_title).addColon(), (0 - (data.deductMoney ?: 0.00)).formatNumber()).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Withdrawal Status
                        MoneyDetailOutput(context.getString(StringRes.status_title).addColon(), MoneyManager.getWithdrawStatus(data.checkStatus)).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Wallet Name
                        MoneyDetailOutput(context.getString(StringRes.bank_name_title).addColon(), data.bankName ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Wallet Address
                        MoneyDetailOutput(context.getString(StringRes.bank_card_title).addColon(), data.bankCard ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Audit Time
                        MoneyDetailOutput(context.getString(StringRes.operator_time).addColon(),if (data.operatorTime != null) TimeUtil.formatTime(data.operatorTime) else context.getString(StringRes.operator_time_empty)).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Reason
                        MoneyDetailOutput(context.getString(StringRes.remark_title).addColon(), data.reason ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }
                    }
                    // Normal
                    "EWALLET", "BANK", "ADMIN_DEDUCT", "ALIPAY" -> {
                        // Bill number
                        MoneyDetailOutput(context.getString(StringRes.order_number).addColon(), data.orderNo ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Withdrawal Date Time
                        MoneyDetailOutput(context.getString(StringRes.record_time_title).addColon(), TimeUtil.formatTime(data.applyTime)).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Withdrawal Type
                        MoneyDetailOutput(context.getString(StringRes.type_title).addColon(), if (data.channel == 1) {
                            context.getString(StringRes.withdraw_channel_1)
                        } else {
                            context.getString(StringRes.withdraw_channel_other)
                        }).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Withdrawal Amount
                        MoneyDetailOutput(context.getString(StringRes.amount_title).addColon(), (data.applyMoney ?: 0.0).formatNumber()).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Transaction Fee
                        MoneyDetailOutput(context.getString(StringRes.fee_title).addColon(), (data.fee ?: 0.0).formatNumber()).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Here the deduction row is added only when deductMoney is present, so a
                        // null deduction is hidden rather than shown as zero.
                        MoneyDetailOutput(context.getString(StringRes.deduct_money_title).addColon(), (0 - (data.deductMoney ?: 0.00)).formatNumber()).also {
                            if (data.deductMoney != null) {
                                if (it.content.isNotEmpty()) {
                                    billInfo.add(it)
                                }
                            }
                        }

                        // Withdrawal Status
                        MoneyDetailOutput(context.getString(StringRes.status_title).addColon(), MoneyManager.getWithdrawStatus(data.checkStatus)).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Bank Name
                        MoneyDetailOutput(context.getString(StringRes.bank_name_title).addColon(), data.bankName ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Bank Account
                        MoneyDetailOutput(context.getString(StringRes.bank_card_title).addColon(), data.bankCard ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Audit Time
                        MoneyDetailOutput(context.getString(StringRes.operator_time).addColon(), if (data.operatorTime != null) TimeUtil.formatTime(data.operatorTime) else context.getString(StringRes.operator_time_empty)).also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }

                        // Reason
                        MoneyDetailOutput(context.getString(StringRes.remark_title).addColon(), data.reason ?: "").also {
                            if (it.content.isNotEmpty()) {
                                billInfo.add(it)
                            }
                        }
                    }
                }
            }

            NavPage.Companion.WalletRecordPage.RED_PACKET -> {
                // Bill number
                MoneyDetailOutput(context.getString(StringRes.order_number).addColon(), data.orderNo ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Date Time
                MoneyDetailOutput(context.getString(StringRes.record_time_title).addColon(),TimeUtil.formatAddTime(data.addTime)).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Red Packet Amount
                MoneyDetailOutput(context.getString(StringRes.amount_title).addColon(), (data.money ?: 0.0).formatNumber()).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Type
                MoneyDetailOutput(context.getString(StringRes.type_title).addColon(), if (data.tranType == 51) {
                    if (AppGlobals.getCountryTheme() == "ph") {
                        context.getString(StringRes.red_packet_type_51_ph)
                    } else {
                        context.getString(StringRes.red_packet_type_51)
                    }
                } else {
                    if (AppGlobals.getCountryTheme() == "ph") {
                        context.getString(StringRes.red_packet_type_ph)
                    } else {
                        context.getString(StringRes.red_packet_type)
                    }
                }).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Note
                MoneyDetailOutput(context.getString(StringRes.note_title).addColon(), data.remark ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }
            }

            NavPage.Companion.WalletRecordPage.REBATE -> {
                // Rebate Date Time
                MoneyDetailOutput(context.getString(StringRes.record_time_title).addColon(), TimeUtil.formatAddTime(data.addTime)).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Rebate Amount
                MoneyDetailOutput(context.getString(StringRes.amount_title).addColon(), (data.money ?: 0.0).formatNumber()).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }
            }

            NavPage.Companion.WalletRecordPage.CONVERSION -> {
                // Bill number
                MoneyDetailOutput(context.getString(StringRes.order_number).addColon(), data.orderNo ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // From
                MoneyDetailOutput(context.getString(StringRes.firm_out_title).addColon(), firmNames[data.firmTypeOut] ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // To
                MoneyDetailOutput(context.getString(StringRes.firm_in_title).addColon(), firmNames[data.firmTypeIn] ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Date Time
                MoneyDetailOutput(context.getString(StringRes.record_time_title).addColon(), TimeUtil.formatTime(data.addTime)).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Converted Amount
                MoneyDetailOutput(context.getString(StringRes.conversion_amount_title).addColon(), (data.money ?: 0.0).formatNumber()).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Status
                MoneyDetailOutput(
                    context.getString(StringRes.conversion_status_title).addColon(), when (data.status) {
                        1 -> context.getString(StringRes.conversion_status_1)
                        2 -> context.getString(StringRes.conversion_status_2)
                        3, 5 -> context.getString(StringRes.conversion_status_3)
                        else -> ""
                    }
                ).also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }

                // Note
                MoneyDetailOutput(context.getString(StringRes.note_title).addColon(), data.remark ?: "").also {
                    if (it.content.isNotEmpty()) {
                        billInfo.add(it)
                    }
                }
            }
        }
        return billInfo
    }

    /**
     * Binds the footer or a record row. The currency suffix comes from
     * AppConfigManager.getCurrency() and is appended after formatted amounts. The whole bind is
     * wrapped in try/catch, so an exception (for example from an out-of-range index) is printed
     * and the row keeps whatever its views already held.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            val currency = AppConfigManager.getCurrency()
            // Footer: with records, the icon is hidden and the text reports whether more pages
            // exist. With no records, the icon and empty text are shown. The early return stops
            // the record branches from indexing items at position size.
            if (viewHolder is FooterViewHolder) {
                if (items.size > 0) {
                    viewHolder.icon.visibility = View.GONE
                    viewHolder.emptyText.text = if (noMoreData) {
                        // This string is read through AppGlobals.getContext() rather than the
                        // adapter's context.
                        AppGlobals.getContext().getString(StringRes.no_more_data)
                    } else {
                        context.getString(StringRes.footer_more)
                    }
                } else {
                    viewHolder.icon.visibility = View.VISIBLE
                    viewHolder.emptyText.text = context.getString(StringRes.footer_empty)
                }
                return
            }

            // For ItemViewHolder, the bound fields depend on currentPage. Each branch replaces the
            // row's click listener, so a recycled view never keeps the previous record's tap
            // handler.
            if (viewHolder is ItemViewHolder) {
                val data = items[position]
                val tvStatus = viewHolder.status
                val tvType = viewHolder.type
                val tvAmount = viewHolder.amount
                // The view stored in tvOrderNumber is the holder's time view, and every branch
                // writes a formatted date into it.
                val tvOrderNumber = viewHolder.tvTime

                when (currentPage) {
                    NavPage.Companion.WalletRecordPage.RECHARGE -> {
                        tvOrderNumber.text = TimeUtil.formatTime(data.rechTime)
                        tvAmount.text = "${(data.rechMoney ?: 0.0).formatNumber()} $currency"
                        tvStatus.text = MoneyManager.getRechargeStatus(data.status)
                        tvType.text = MoneyManager.getRechType(data.rechType)

                        // The detail rows are built at tap time, so they reflect currentPage and
                        // firmNames as they are when tapped. A null feedbackImageUrl is passed on
                        // as "".
                        viewHolder.root.setOnClickListener {
                            val billInfo = buildDetailItems(data)
                            feedbackAction(billInfo, data.feedbackImageUrl ?: "")
                        }
                    }

                    NavPage.Companion.WalletRecordPage.WITHDRAW -> {
                        // Withdrawal rows put the amount with currency into the type view, and
                        // leave the amount view unset.
                        tvOrderNumber.text = TimeUtil.formatTime(data.applyTime)
                        tvType.text = "${(data.applyMoney ?: 0.0).formatNumber()} $currency"
                        tvStatus.text = MoneyManager.getWithdrawStatus(data.checkStatus)

                        viewHolder.root.setOnClickListener {
                            val billInfo = buildDetailItems(data)
                            feedbackAction(billInfo, data.feedbackImageUrl ?: "")
                        }
                    }

                    NavPage.Companion.WalletRecordPage.RED_PACKET -> {
                        tvOrderNumber.text = TimeUtil.formatAddTime(data.addTime)
                        tvType.text = "${(data.money ?: 0.0).formatNumber()} $currency"
                        // Sets the label by resource id, using the same tranType 51 and "ph" theme
                        // choice as buildDetailItems.
                        tvStatus.setText(if (data.tranType == 51) {
                            if (AppGlobals.getCountryTheme() == "ph") {
                                StringRes.red_packet_type_51_ph
                            } else {
                                StringRes.red_packet_type_51
                            }
                        } else {
                            if (AppGlobals.getCountryTheme() == "ph") {
                                StringRes.red_packet_type_ph
                            } else {
                                StringRes.red_packet_type
                            }
                        })
                        viewHolder.root.setOnClickListener {
                            val billInfo = buildDetailItems(data)
                             feedbackAction(billInfo, data.feedbackImageUrl ?: "")
                        }
                    }

                    NavPage.Companion.WalletRecordPage.REBATE -> {
                        tvOrderNumber.text = TimeUtil.formatTime(data.addTime)
                        tvType.text = "${(data.money ?: 0.0).formatNumber()} $currency"
                        // Zero and positive amounts are labeled as income, and negative ones as
                        // expense. Example: -5.0 shows rebate_expense and 0.0 shows rebate_income.
                        if ((data.money ?: 0.0) >= 0) {
                            tvStatus.setText(StringRes.rebate_income)
                        } else {
                            tvStatus.setText(StringRes.rebate_expense)
                        }

                        viewHolder.root.setOnClickListener {
                            val billInfo = buildDetailItems(data)
                                feedbackAction(billInfo, data.feedbackImageUrl ?: "")
                        }
                    }
                    else -> {
                        Log.e("MoneyHistoryAdapter", "date error")
                    }
                }
            }
            // Conversion rows show the time, the amount with currency, the out and in firm names
            // and the status. An unknown firm code leaves the name text null.
            if (viewHolder is ConversionViewHolder) {
                val data = items[position]
                viewHolder.tvTime.text = TimeUtil.formatTime(data.addTime)
                viewHolder.amount.text = "${(data.money ?: 0.0).formatNumber()} $currency"
                viewHolder.firmOut.text = firmNames[data.firmTypeOut]
                viewHolder.firmIn.text = firmNames[data.firmTypeIn]
                // Statuses 3 and 5 share one label. Any other value clears the status text so a
                // recycled view does not show a stale status.
                when (data.status) {
                    1 -> viewHolder.status.setText(StringRes.conversion_status_1)
                    2 -> viewHolder.status.setText(StringRes.conversion_status_2)
                    3 -> viewHolder.status.setText(StringRes.conversion_status_3)
                    5 -> viewHolder.status.setText(StringRes.conversion_status_3)
                    else -> viewHolder.status.text = null
                }

                viewHolder.root.setOnClickListener {
                    val billInfo = buildDetailItems(data)
                    feedbackAction(billInfo, data.feedbackImageUrl ?: "")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates the layout for the requested type. Any value other than ITEM or CONVERSION_VIEW,
     * which in practice is FOOTER_VIEW, gets the footer layout. Inflating with attachToRoot false
     * lets RecyclerView attach the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == Type.ITEM.ordinal) {
            layoutView = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.item_money_history, viewGroup, false)
            return ItemViewHolder(layoutView)
        } else if (viewType == Type.CONVERSION_VIEW.ordinal) {
            layoutView = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.item_money_conversion, viewGroup, false)
            return ConversionViewHolder(layoutView)
        } else {
            layoutView = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.item_money_footer, viewGroup, false)
            return FooterViewHolder(layoutView)
        }
    }

    /**
     * Footer views: an icon shown only in the empty state, and one text view for the empty,
     * load-more or no-more-data message.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(IntConstants.iv_footer)
        val emptyText: TextView = itemView.findViewById(IntConstants.tv_footer)
    }

    /**
     * View lookups for the conversion layout. The amount id here differs from the one in
     * ItemViewHolder because the two layouts are separate.
     */
    class ConversionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView.findViewById(IntConstants.root)
        val tvTime: TextView = itemView.findViewById(IntConstants.tv_time)
        val amount: TextView = itemView.findViewById(IntConstants.tv_amount)
        val firmOut: TextView = itemView.findViewById(IntConstants.tv_firm_out)
        val firmIn: TextView = itemView.findViewById(IntConstants.tv_firm_in)
        val status: TextView = itemView.findViewById(IntConstants.tv_status)
    }

    /**
     * View lookups for the recharge, withdrawal, red packet and rebate layout. Each lookup runs
     * once per inflated view, not on every bind.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView.findViewById(IntConstants.root)
        val tvTime: TextView = itemView.findViewById(IntConstants.tv_time)
        val status: TextView = itemView.findViewById(IntConstants.tv_status)
        val amount: TextView = itemView.findViewById(IntConstants.tv_money)
        val type: TextView = itemView.findViewById(IntConstants.tv_type)
        val tvRemark: TextView = itemView.findViewById(IntConstants.tv_remark)
        val divider: View = itemView.findViewById(IntConstants.divider)
    }

    /**
     * Replaces the whole data set and page in one call. A null list becomes an empty list, which
     * shows only the empty footer. notifyDataSetChanged is needed because a page change can change
     * every row's view type as well as its contents.
     */
    fun updateData(list: List<MoneyHistoryOutput.Data>?, isNoMoreData: Boolean, currentPage: NavPage.Companion.WalletRecordPage) {
        this.currentPage = currentPage
        noMoreData = isNoMoreData
        items = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    /**
     * Registers the handler that receives the detail rows and the image URL when a row is tapped;
     * it replaces any earlier handler.
     */
    fun setFeedbackAction(action: (List<MoneyDetailOutput>, String) -> Unit) { feedbackAction = action }

    /**
     * Seeds the "CG" entry from a string resource, then copies every firmType/firmShowName pair
     * from GameConfigManager.getZenvoDexData()?.gameFirmMap. A map entry whose firmType is "CG"
     * overwrites the seed. If the config is null, only "CG" is present. Calling this again updates
     * and adds entries but never removes old ones.
     */
    fun loadFirmNames() {
        firmNames["CG"] = context.getString(StringRes.firm_cg)
        GameConfigManager.getZenvoDexData()?.gameFirmMap?.forEach { (_, item) ->
            firmNames[item.firmType] = item.firmShowName
        }
    }

    /**
     * One label/value row of the detail view. contentColor defaults to Color.WHITE and action to a
     * no-op; only the on-chain transaction hash row overrides both. Fields are var, so a consumer
     * can change a row after it is built.
     */
    data class MoneyDetailOutput(
        var title: String,
        var content: String,
        var contentColor: Int = Color.WHITE,
        var action: () -> Unit = {}
    )

    companion object
}
