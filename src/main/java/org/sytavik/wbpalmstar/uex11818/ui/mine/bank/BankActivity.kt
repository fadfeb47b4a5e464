/*
 * Four WalletBankViewModel flows drive the screen, each subscribed once in onCreate. cardsFlow
 * redraws the card list and balanceFlow the balance line. cardChangeFlow, for set-default and
 * delete, reloads the cards on success, and withdrawFlow shows the outcome and reloads the
 * balance. The buttons only call the view model, and the answers come back through those flows.
 * The picked card is found through the checked radio button's index into the cards field.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.core.NavRoutes
import app.coroutine.md5
import app.dialog.WithdrawPasswordDialog
import app.viewmodel.AppViewModelFactory
import databinding.ActivityBankBinding
import delegate.ActivityBindingDelegate
import ext.observeRepoResult
import fragment.BindingMode
import fragment.ViewBindingHelper
import listener.OnConfirmListener
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserUwListOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import util.formatNumber

/**
 * The withdraw screen (NavRoutes' money-get, bank and cards slots; WalletNavigator.openBankCardSetup
 * opens it): the balance, the user's bank cards to pick from (the default one picked first; the
 * picked one can be made the default or, with the fund password, deleted), a way to bind another
 * card, and the amount. Withdraw asks for the fund password, then sends the
 * withdrawal and shows the server's answer; on success the balance is loaded again.
 */
class BankActivity : RedEnvelopeRainActivity() {

    private val binding: ActivityBankBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(it, ActivityBankBinding::class.java, BindingMode.INFLATE)
    }

    private val viewModel: WalletBankViewModel by ActivityBindingDelegate {
        ViewModelProvider(it, AppViewModelFactory.getInstance()).get(WalletBankViewModel::class.java)
    }

    /**
     * Kept in the same order as the radio buttons in cardGroup; showCards replaces both together,
     * so index i in one is index i in the other.
     */
    private var cards: List<UserUwListOutput.BankList> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }
        // The bind-card screen is started without a result, and onResume reloads the cards when
        // the user comes back.
        binding.btnAddCard.setOnClickListener { startActivity(Intent(this, NavRoutes.bindBankCard)) }
        binding.btnWithdraw.setOnClickListener { onWithdrawClick() }
        // If no card is picked, or the picked card has no id, the tap does nothing.
        binding.btnSetDefault.setOnClickListener { selectedCard()?.id?.let(viewModel::setDefaultCard) }
        binding.btnDeleteCard.setOnClickListener { onDeleteClick() }
        // A set-default or delete that succeeds reloads the cards, so the list and its default
        // mark follow the server. A refusal shows the server's message and leaves the list as it
        // is.
        viewModel.cardChangeFlow.observeRepoResult(this) { result ->
            when (result) {
                is RepoApiResult.Success -> if (result.data.isSuccess) viewModel.loadCards() else showMessage(result.data.message)
                is RepoApiResult.Error -> showMessage(result.error.msg)
                else -> Unit
            }
        }
        // A Success with null rows shows as an empty list, with the no-card notice.
        viewModel.cardsFlow.observeRepoResult(this) { result ->
            when (result) {
                is RepoApiResult.Success -> showCards(result.data.rows.orEmpty())
                is RepoApiResult.Error -> showMessage(result.error.msg)
                else -> Unit
            }
        }
        // The balance changes only on success, and an error leaves the last balance shown.
        viewModel.balanceFlow.observeRepoResult(this) { result ->
            if (result is RepoApiResult.Success) {
                binding.tvBalance.text = "${getString(R.string.wallet_balance)}: ${result.data.formatNumber()} ${AppConfigManager.getCurrency()}"
            }
        }
        viewModel.withdrawFlow.observeRepoResult(this) { result ->
            when (result) {
                is RepoApiResult.Success -> if (result.data.success == true) {
                    // The amount is read from the field when the answer arrives, just before the
                    // field is cleared.
                    showMessage(getString(R.string.wallet_withdraw_done, binding.etAmount.text.toString()))
                    binding.etAmount.setText("")
                    // Only the balance reloads; the card list stays as it is.
                    viewModel.loadBalance()
                } else {
                    showMessage(result.data.msg)
                }
                is RepoApiResult.Error -> showMessage(result.error.msg)
                else -> Unit
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Again on every return, so a card bound on the bind-card screen shows at once.
        viewModel.loadCards()
        viewModel.loadBalance()
    }

    private fun showCards(list: List<UserUwListOutput.BankList>) {
        // The checked card is found by its button's place in cardGroup before the list is
        // replaced, so a reload keeps the user's pick. With nothing checked, checkedRadioButtonId
        // is -1, findViewById finds no view, indexOfChild gives -1, and getOrNull gives null.
        val picked = cards.getOrNull(binding.cardGroup.indexOfChild(binding.cardGroup.findViewById<View>(binding.cardGroup.checkedRadioButtonId)))?.id
        cards = list
        binding.cardGroup.removeAllViews()
        binding.tvNoCard.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        list.forEach { card ->
            binding.cardGroup.addView(RadioButton(this).apply {
                // Fresh ids each time, because RadioGroup tracks its checked button by view id.
                id = View.generateViewId()
                text = "${card.bankName.orEmpty()} ${card.accountNo.orEmpty()}" +
                    if (card.defaultStatus == 1) " ${getString(R.string.wallet_default_mark)}" else ""
            })
        }
        // The button to check is the card picked before, if it is still listed, then the first
        // default card, then the first card. Example: the picked card is gone and the default card
        // sits at index 2, so index 2 is checked. On an empty list the index is 0, getChildAt
        // returns null, and nothing is checked.
        val index = list.indexOfFirst { it.id == picked }.takeIf { it >= 0 }
            ?: list.indexOfFirst { it.defaultStatus == 1 }.takeIf { it >= 0 }
            ?: 0
        (binding.cardGroup.getChildAt(index) as? RadioButton)?.isChecked = true
    }

    /**
     * Maps the checked radio button back to its card by child index; the result is null when
     * nothing is checked.
     */
    private fun selectedCard(): UserUwListOutput.BankList? =
        cards.getOrNull(binding.cardGroup.indexOfChild(binding.cardGroup.findViewById<View>(binding.cardGroup.checkedRadioButtonId)))

    private fun onWithdrawClick() {
        // The card is checked first, so a missing card stops here before the amount is looked at.
        val card = selectedCard() ?: return showMessage(getString(R.string.wallet_pick_card))
        val amount = binding.etAmount.text.toString().trim()
        // An amount that does not parse, or that is zero or less, is refused. The trimmed text,
        // not the parsed number, is what gets sent.
        if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) return showMessage(getString(R.string.wallet_amount_required))
        val dialog = WithdrawPasswordDialog()
        dialog.setPositiveClickListener(object : OnConfirmListener<String> {
            override fun onConfirm(select: String) {
                // The dialog's password is sent through md5(). Card and amount were fixed before
                // the dialog opened, so later edits to the field are not sent.
                dialog.dismiss()
                viewModel.withdraw(card.id, card.uwType, amount, select.md5())
            }
        })
        dialog.show(supportFragmentManager, WithdrawPasswordDialog::class.java.simpleName)
    }

    /** Deleting a card asks for the fund password first. */
    private fun onDeleteClick() {
        // The id is taken before the dialog opens, so the card deleted is the one that was picked
        // at the tap.
        val cardId = selectedCard()?.id ?: return showMessage(getString(R.string.wallet_pick_card))
        val dialog = WithdrawPasswordDialog()
        dialog.setPositiveClickListener(object : OnConfirmListener<String> {
            override fun onConfirm(select: String) {
                dialog.dismiss()
                viewModel.deleteCard(cardId, select.md5())
            }
        })
        dialog.show(supportFragmentManager, WithdrawPasswordDialog::class.java.simpleName)
    }

    private fun showMessage(message: String?) {
        // A null message clears the line.
        binding.tvMessage.text = message.orEmpty()
    }
}
