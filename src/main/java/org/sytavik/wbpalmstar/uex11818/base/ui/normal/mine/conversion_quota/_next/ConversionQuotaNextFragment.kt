package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota._next

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity
import app.util.CurrencyFormatter
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.ZenvoDexViewModel
import ext.launchCollect
import kotlinx.coroutines.flow.launchIn
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import resources.R

/**
 * The transfer page of one game wallet (ConversionQuotaActivity.openNextPage): the maker's name and
 * balance ("SelectedFirmType", "SelectedName", "SelectedShowName", "SelectedBalance"), the main
 * wallet's balance, and an amount to move into the game's wallet or out of it to the main wallet
 * ("CG"). A done transfer reloads both balances and goes back to the wallet list.
 */
class ConversionQuotaNextFragment : Fragment() {

    private var binding: FragmentConversionQuotaNextBinding? = null

    /** The transfer screen's view model, shared with the activity so its list reloads too. */
    private val gameViewModel: ZenvoDexViewModel by lazy {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance()).get(ZenvoDexViewModel::class.java)
    }

    /** The view model's transfer state keeps its last answer: only the answer to this page's own request counts. */
    private var waitingForTransfer = false

    private val firmType: String? get() = arguments?.getString("SelectedFirmType")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentConversionQuotaNextBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Taps on the page stay on it instead of reaching the list underneath.
        view.isClickable = true
        val args = arguments
        binding.tvFirmName.text = args?.getString("SelectedShowName")?.takeIf { it.isNotBlank() } ?: args?.getString("SelectedName")
        binding.tvFirmBalance.text = args?.getString("SelectedBalance")
        binding.tvMainBalance.text = CurrencyFormatter.formatAmount(UserDataManager.money)
        binding.btnTransferIn.setOnClickListener { transfer(MAIN_WALLET, firmType) }
        binding.btnTransferOut.setOnClickListener { transfer(firmType, MAIN_WALLET) }
        waitingForTransfer = false
        gameViewModel.transferFlow.launchCollect(viewLifecycleOwner) { result ->
            if (!waitingForTransfer) return@launchCollect
            when (result) {
                is RepoApiResult.Success -> {
                    waitingForTransfer = false
                    val output = result.data
                    if (output.success == true) onTransferred()
                    else showFailure(ErrorOutput(output.msg))
                }
                is RepoApiResult.Error -> {
                    waitingForTransfer = false
                    showFailure(result.error)
                }
                else -> {}
            }
        }
    }

    /** Sends the amount typed in from wallet [from] to wallet [to]; an empty or zero amount is not sent. */
    private fun transfer(from: String?, to: String?) {
        val text = binding?.etAmount?.text?.toString()?.trim().orEmpty()
        val amount = text.toDoubleOrNull()
        if (amount == null || amount <= 0) {
            ToastUtil.showToast(requireContext(), getString(R.string.games_enter_amount))
            return
        }
        waitingForTransfer = true
        gameViewModel.transferFunds(from, to, text)
    }

    private fun onTransferred() {
        ToastUtil.showToast(requireContext(), getString(R.string.games_transfer_done))
        UserDataManager.getUserMoney().launchIn(requireActivity().lifecycleScope)
        gameViewModel.getAllBalance()
        parentFragmentManager.popBackStack()
    }

    private fun showFailure(error: ErrorOutput) {
        if (error.msg.isNullOrEmpty()) error.msg = getString(R.string.games_transfer_failed)
        (activity as? BaseActivity)?.showErrorDialog(error.msg)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        /** The platform's own wallet in a transfer. */
        const val MAIN_WALLET = "CG"
    }
}
