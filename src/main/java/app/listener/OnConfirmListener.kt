package app.listener

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserUwListOutput.BankList

/** Told which withdrawal card the user picked in the card list (bank.ui.BankListAdapter). */
interface OnConfirmListener {
    fun onSelect(bank: BankList)
}
