package ui.promotion

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import databinding.DialogPromotionCodeSuccessBinding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

/** Tells the user a promo code was redeemed and how much it gave; OK closes it. */
class PromotionCodeSuccessDialog : DialogFragment() {

    private var prize: String = ""

    /** The amount the code gave, as the page shows it. */
    fun setCode(prize: String) {
        this.prize = prize
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("prize", prize)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        savedInstanceState?.getString("prize")?.let { prize = it }
        val binding = DialogPromotionCodeSuccessBinding.inflate(inflater, container, false)
        binding.tvPrize.text = "${AppConfigManager.currencySign} $prize"
        binding.tvPrize.gravity = Gravity.CENTER
        binding.tvConfirm.setOnClickListener { dismiss() }
        return binding.root
    }
}
