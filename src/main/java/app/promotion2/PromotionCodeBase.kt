/*
 * Abstract activity for redeeming promotion codes. Subclasses supply the code input, the result
 * view and the prize display, and this class wires them to a PromotionCodeViewModel. onCreate
 * starts two collectors: one maps uiState to the loading flag, an error dialog or the result text,
 * and one maps redeemResult the same way and also shows the prize. The paste and submit extension
 * functions put clipboard text into codeInput and send its current text to viewModel.redeem, whose
 * outcome comes back through redeemResult.
 */
package app.promotion2

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.activity.StoreOwner
import app.base2.EventBusActivity
import app.constants.StringRes
import app.coroutine.launchWhenStarted
import delegate.ActivityBindingDelegate
import app.util.ClickTracker
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import promotion.PromotionCodeState
import promotion.PromotionCodeViewModel

abstract class PromotionCodeBase : EventBusActivity() {

    abstract val codeInput: EditText
    abstract val resultView: TextView

    /**
     * Resolved through ViewModelFactory below, which asks ViewModelProvider for the instance tied
     * to this activity, so repeated access returns the same view model.
     */
    val viewModel: PromotionCodeViewModel by ActivityBindingDelegate(
        ViewModelFactory(this, AppViewModelFactory.getInstance())
    )

    abstract fun showPrize(prizeTotal: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses must have codeInput and resultView ready before the first state arrives,
        // since the handlers below write to them.
        bindViewModelState()
    }

    private fun bindViewModelState() {
        viewModel.uiState.launchWhenStarted(this) { state ->
            when (state) {
                is PromotionCodeState.Loading -> mainViewModel.setLoading(true)
                is PromotionCodeState.Error -> {
                    mainViewModel.setLoading(false)
                    showErrorDialog(getString(StringRes.th), state.message)
                }

                is PromotionCodeState.Success -> {
                    mainViewModel.setLoading(false)
                    resultView.text = state.text
                }

                else -> {}
            }
        }

        viewModel.redeemResult.launchWhenStarted(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    showErrorDialog(getString(StringRes.th), result.error.msg)
                }

                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    val data = result.data
                    // A Success response can still carry a failed result: only isSuccess == true
                    // shows the prize, while false or null data shows data?.message in the error
                    // dialog.
                    if (data?.isSuccess == true) {
                        // A missing payload or prizeTotal falls back to 0.0, so showPrize receives
                        // "0.0" rather than nothing.
                        val prizeTotalValue = data.t?.prizeTotal ?: 0.0
                        showPrize(prizeTotalValue.toString())
                    } else {
                        showErrorDialog(getString(StringRes.th), data?.message)
                    }
                    // The input is cleared after every Success, whether the prize or the error
                    // dialog was shown, but not after an Error result.
                    codeInput.setText("")
                }

                else -> {}
            }
        }
    }

    fun TextView.setPasteListener() {
        setOnClickListener { v ->
            ClickTracker.trackClick(v)
            // The clipboard text replaces the input rather than being appended to it.
            codeInput.setText(ClickTracker.getClipboardText(this@PromotionCodeBase))
        }
    }

    fun View.setSubmitListener() {
        setOnClickListener { v ->
            ClickTracker.trackClick(v)
            // The text is sent untrimmed, and an empty input still calls redeem.
            viewModel.redeem(codeInput.text.toString())
        }
    }

    // Ignores its argument and always builds the view model from the captured owner
    private class ViewModelFactory(
        private val owner: StoreOwner,
        private val factory: ViewModelProvider.Factory
    ) : Function1<StoreOwner, PromotionCodeViewModel> {

        override fun invoke(it: StoreOwner): PromotionCodeViewModel {
            return ViewModelProvider(
                owner,
                factory
            )[PromotionCodeViewModel::class.java]
        }
    }
}
