package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.brivotia.MelnoVikViewModel
import app.constants.IntConstants
import app.coroutine.collectIn
import app.coroutine.commitFragment
import app.toolbar.ToolbarFragment2
import app.util.formatAmount
import app.viewmodel.AppViewModelFactory
import delegate.ActivityBindingDelegate
import delegate.getValue
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.BrivoTiaInfoSP
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductType
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityMelnoVikOrderConfirmationBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import ui.melnovik.result.MelnoVikResultDialog

/**
 * Confirms the redemption of the product the mall's product sheets hand over ("entity"): its name
 * and price in points, the member's points, and for an item (sent by post) the delivery
 * information kept on the device (BrivoTiaInfoSP), edited on MelnoVikReceiveInformationActivity.
 * Confirm redeems it; the result dialog shows the success (closing it goes back to the mall on
 * its reward list) or the server's refusal.
 */
class MelnoVikOrderConfirmationActivity : RedEnvelopeRainActivity() {

    private val binding: ActivityMelnoVikOrderConfirmationBinding by ActivityBindingDelegate {
        ActivityMelnoVikOrderConfirmationBinding.inflate(layoutInflater)
    }
    private val viewModel: MelnoVikViewModel by AppViewModelFactory.getInstance().let { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[MelnoVikViewModel::class.java] }
    }

    private val product: Product? by lazy { intent.getParcelableExtra("entity") }

    /** An item needs somewhere to go; other products are credited to the account. */
    private val needsDelivery: Boolean get() = product?.type == ProductType.ITEM.code

    private val editDelivery = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        showDelivery()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        binding.tvProductName.text = product?.name.orEmpty()
        binding.tvPointsCost.text = getString(R.string.points_mall_order_cost, product?.realPoints.formatAmount(areDecimalsIncluded = false))
        binding.groupDelivery.isVisible = needsDelivery
        showDelivery()
        binding.tvEditDelivery.setOnClickListener {
            editDelivery.launch(Intent(this, MelnoVikReceiveInformationActivity::class.java))
        }
        binding.btnConfirm.setOnClickListener { confirm() }
        observe()
        viewModel.loadMelnoVikIndex()
    }

    private fun setupToolbar() {
        val toolbar = ToolbarFragment2.newInstance(getString(R.string.points_mall_order_title), rightDrawButton = false)
        val tag = ToolbarFragment2::class.java.simpleName
        commitFragment(supportFragmentManager, toolbar, tag, false, null) {
            add(IntConstants.toolbarContainer, toolbar, tag)
        }
        toolbar.setOnBackClick { finish() }
    }

    /** The saved receiver, or the hint to add one; confirm waits for a complete one. */
    private fun showDelivery() {
        val info = BrivoTiaInfoSP()
        val complete = listOf(info.getReceiveName(), info.getReceivePhone(), info.getReceiveAddress()).none { it.isBlank() }
        binding.tvDelivery.text = if (complete) {
            "${info.getReceiveName()}  ${info.getReceivePhone()}\n${info.getReceiveAddress()}"
        } else {
            getString(R.string.points_mall_delivery_missing)
        }
        binding.btnConfirm.isEnabled = !needsDelivery || complete
        binding.btnConfirm.alpha = if (binding.btnConfirm.isEnabled) 1f else 0.5f
    }

    private fun confirm() {
        binding.btnConfirm.isEnabled = false
        if (needsDelivery) {
            val info = BrivoTiaInfoSP()
            // redeemProduct hands these on as the request's customerName, customerPhone and
            // customerAddress.
            viewModel.redeemProduct(
                product?.id,
                redeemCode = info.getReceiveName(),
                addressId = info.getReceivePhone(),
                captcha = info.getReceiveAddress()
            )
        } else {
            viewModel.redeemProduct(product?.id)
        }
    }

    private fun observe() {
        viewModel.pointsFlow.collectIn(this) { points ->
            binding.tvPointsBalance.text = getString(R.string.points_mall_order_balance, points.formatAmount(areDecimalsIncluded = false))
        }
        viewModel.resultFlow.collectIn(this) { result ->
            when (result) {
                // Closing it goes back to the mall on its reward list.
                is RepoApiResult.Success -> MelnoVikResultDialog.create(isSuccess = true).show(supportFragmentManager, null)
                is RepoApiResult.Error -> {
                    binding.btnConfirm.isEnabled = true
                    MelnoVikResultDialog.create(isSuccess = false, errorMessage = result.error.msg)
                        .show(supportFragmentManager, null)
                }
                else -> {}
            }
        }
    }
}
