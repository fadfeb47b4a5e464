/*
 * Keeps the spinner's arrow icon in step with its popup. The icon is rotated 180° when the popup
 * opens and reset to 0° when it closes. BankSpinnerView registers it on its spinner.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.widget.Spinner
import app.currency.RechargeSortKeyHelper
import app.binding.BankSpinnerBinding
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.LimitPopupHeightSpinner

class SpinnerArrowListener(private val binding: BankSpinnerBinding) :
    LimitPopupHeightSpinner.SpinnerEventsListener {
    override fun onPopupOpened(spinner: Spinner) {
        binding.ivPaymentInfoRight.rotation = 180f
    }

    override fun onPopupClosed(spinner: Spinner) {
        binding.ivPaymentInfoRight.rotation = 0f
    }
}
