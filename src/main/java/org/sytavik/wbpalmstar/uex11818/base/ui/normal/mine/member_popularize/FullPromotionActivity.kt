/*
 * Shows promotion statistics in six figures, chosen through a spinner in the title bar, and links
 * to related sub-pages. Picking a spinner item passes its position to the view model's loadStat.
 * Results arrive on statFlow, which onCreate starts collecting. A success fills the figures, and
 * an error shows a dialog. onResume reloads the spinner's current index, and skin changes recolor
 * the toolbar and figures through resource names built from the skin style.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModelProvider

import adapter.PromotionSpinnerAdapter
import app.base2.RedEnvelopeRainActivity
import delegate.ActivityBindingDelegate
import extensions.collect
import extensions.setBackgroundDrawableRes
import extensions.setTextColorRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.util.CurrencyFormatter

import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityMineFullPromotionBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.bet.BetActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.commission.CommissionActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerStatListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code.InvitationCodeActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.member.MemberActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.promotion_instructions.PromotionInstructionsActivity
import app.viewmodel.AppViewModelFactory
import app.viewmodel.PopularizeViewModel

class FullPromotionActivity : RedEnvelopeRainActivity() {

    /**
     * Built by the lambda given to ActivityBindingDelegate, using the shared AppViewModelFactory
     * instance, so the stat requests and statFlow below come from the same view model object.
     */
    val popularizeViewModel: PopularizeViewModel by ActivityBindingDelegate {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[PopularizeViewModel::class.java]
    }

    /**
     * Inflated through ViewBindingHelper in INFLATE mode; onCreate reads binding.root for
     * setContentView, so every view access here goes through this one binding.
     */
    val binding: ActivityMineFullPromotionBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityMineFullPromotionBinding::class.java, BindingMode.INFLATE)
    }

    private fun setupHeader() {
        binding.includeTitleBar.tvTitle.text = getString(R.string.full_promotion_title)
        binding.includeTitleBar.ivBack.setOnClickListener { finish() }
    }

    private fun setupViewPager() {

        binding.includeTitleBar.spinner.adapter = PromotionSpinnerAdapter(this@FullPromotionActivity)

        // The selected position doubles as the stat index for loadStat, so the order of items in
        // PromotionSpinnerAdapter decides which statistics each entry requests.
        binding.includeTitleBar.spinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                popularizeViewModel.loadStat(position)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }
    }

    /**
     * Sets the title and back button first, then attaches the spinner adapter and its selection
     * listener.
     */
    private fun registerIdleLayoutListener() {
        setupHeader()
        setupViewPager()
    }

    fun loadPopularizeData() {
        // Collection is tied to this activity through the collect extension. Success renders the
        // data. Error shows a dialog with the server message and no positive button text. Any
        // other result state is ignored.
        popularizeViewModel.statFlow.collect(this) { event ->
            when (event) {
                is RepoApiResult.Success -> {
                    showStatistics(event.data)
                }
                is RepoApiResult.Error -> {
                    Log.e("ChangeNicknameActivity", "獲取 推广数据 失敗!!!")
                    showErrorDialogWithButton(
                        title = getString(R.string.error_title),
                        message = event.error.msg,
                        positiveText = null
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Loads the stats for the spinner's selected index, or index 0 when nothing is selected.
     */
    fun reloadData() {
        // For example, a selectedItemPosition of -1 becomes index 0.
        popularizeViewModel.loadStat(binding.includeTitleBar.spinner.selectedItemPosition.coerceAtLeast(0))
    }

    /**
     * A null entity or a null t field renders counts as 0 and amounts as the formatted 0.0, so a
     * response without data still overwrites the previous figures.
     */
    fun showStatistics(statistics: ResponseUserLowerStatListEntity?) {
        binding.tvRegisterNum.text = "${statistics?.t?.registerNum ?: 0}"
        binding.tvBetNum.text = "${statistics?.t?.betNum ?: 0}"
        binding.tvBetMoney.text = CurrencyFormatter.format(statistics?.t?.betMoney ?: 0.0)
        binding.tvRechMoney.text = CurrencyFormatter.format(statistics?.t?.rechMoney ?: 0.0)
        binding.tvWinBetMoney.text = CurrencyFormatter.format(statistics?.t?.winBetMoney ?: 0.0)
        binding.tvCommission.text = CurrencyFormatter.format(statistics?.t?.commission ?: 0.0)
    }

    /**
     * For example, skinStyle "Red" gives the toolbar the drawable "skin_bar_red" and each figure
     * the color "skinAccentRed"; only the drawable name is lowercased.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        binding.includeTitleBar.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
        binding.tvRegisterNum.setTextColorRes("skinAccent$skinStyle")
        binding.tvBetNum.setTextColorRes("skinAccent$skinStyle")
        binding.tvBetMoney.setTextColorRes("skinAccent$skinStyle")
        binding.tvRechMoney.setTextColorRes("skinAccent$skinStyle")
        binding.tvWinBetMoney.setTextColorRes("skinAccent$skinStyle")
        binding.tvCommission.setTextColorRes("skinAccent$skinStyle")
    }

    fun statements(view: View) {

    }

    /**
     * Each of these handlers opens one sub-page with an explicit intent. Coming back from it runs
     * onResume, which reloads the current statistics.
     */
    fun qrcode(view: View) {
        startActivity(Intent(this, InvitationCodeActivity::class.java))
    }


    fun present(view: View) {
        startActivity(Intent(this, PromotionInstructionsActivity::class.java))
    }


    fun member(view: View) {
        startActivity(Intent(this, MemberActivity::class.java))
    }


    fun commission(view: View) {
        startActivity(Intent(this, CommissionActivity::class.java))
    }


    fun bet(view: View) {
        startActivity(Intent(this, BetActivity::class.java))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the setup calls below, which read the binding's title bar and spinner.
        setContentView(binding.root)

        registerIdleLayoutListener()
        // Starts listening after the spinner is wired, so results of the loads that selection and
        // onResume request are rendered.
        loadPopularizeData()
    }

    /**
     * Runs on every return to this screen, so the figures refresh after the pages opened below are
     * closed; it loads the index the spinner shows.
     */
    override fun onResume() {
        super.onResume()
        reloadData()
    }
}
