/*
 * Reads the form, checks it, and sends it through WalletBankViewModel.addCard. The answer comes
 * back on addCardFlow, which onCreate subscribes to, so the outcome is handled in that observer
 * and not in submit. Every message, whether from the local check or from the server, goes to the
 * single tvMessage line, replacing the one before.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.coroutine.md5
import app.viewmodel.AppViewModelFactory
import databinding.ActivityAddBankBinding
import delegate.ActivityBindingDelegate
import ext.observeRepoResult
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.AddUserBankCardInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * Binds a bank card (NavRoutes' bind-card slot; AddBankView, the withdraw screen, and the deposit
 * check of WalletNavigator open it): bank name, card number, account holder and the fund password.
 * The card's kind comes in "force" (a bank card when empty). A bound card closes the screen; a
 * refusal shows the server's message.
 */
class AddBankActivity : RedEnvelopeRainActivity() {

    private val binding: ActivityAddBankBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(it, ActivityAddBankBinding::class.java, BindingMode.INFLATE)
    }

    private val viewModel: WalletBankViewModel by ActivityBindingDelegate {
        ViewModelProvider(it, AppViewModelFactory.getInstance()).get(WalletBankViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener { submit() }
        // A Success whose success flag is not true still counts as a refusal: its msg shows and
        // the screen stays open. Any other result state, such as loading, changes nothing.
        viewModel.addCardFlow.observeRepoResult(this) { result ->
            when (result) {
                is RepoApiResult.Success -> if (result.data.success == true) {
                    // RESULT_OK tells a caller that started this screen for a result that a card
                    // was bound.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    binding.tvMessage.text = result.data.msg.orEmpty()
                }
                is RepoApiResult.Error -> binding.tvMessage.text = result.error.msg.orEmpty()
                else -> Unit
            }
        }
    }

    private fun submit() {
        // Bank name, card number and holder are trimmed and must be non-empty; if any is blank,
        // nothing is sent.
        val bankName = binding.etBankName.text.toString().trim()
        val cardNo = binding.etCardNo.text.toString().trim()
        val fullName = binding.etFullName.text.toString().trim()
        if (bankName.isEmpty() || cardNo.isEmpty() || fullName.isEmpty()) {
            binding.tvMessage.text = getString(R.string.wallet_fields_required)
            return
        }
        // The fund password is taken as typed, without trimming, and it may be empty.
        val fundPwd = binding.etFundPwd.text.toString()
        // An empty fund password is sent as null, and any other is sent through md5() rather than
        // as typed. The card's kind is the "force" extra when it is non-empty, sent unchanged;
        // when the extra is missing or empty, "bankCard" is sent.
        viewModel.addCard(
            AddUserBankCardInput()
                .setBankName(bankName)
                .setCardNo(cardNo)
                .setFullName(fullName)
                .setFundPwd(if (fundPwd.isEmpty()) null else fundPwd.md5())
                .setUwType(intent.getStringExtra("force").takeUnless { it.isNullOrEmpty() } ?: "bankCard")
        )
    }
}
