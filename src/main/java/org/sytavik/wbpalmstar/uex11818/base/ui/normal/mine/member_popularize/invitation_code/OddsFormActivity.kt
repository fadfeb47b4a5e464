/*
 * Sets up a titled toolbar with no right button and a back button that finishes, starts collecting
 * the view model's game-rebate flow, and only then asks for the rebates. Each successful answer
 * rebuilds the row container from scratch, one text row for each category. An error goes to the
 * base screen's showError, and any other result is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.coroutine.CoroutineLauncher
import app.viewmodel.AppViewModelFactory
import app.viewmodel.PopularizeViewModel
import databinding.ActivityOddsFormBinding
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteGameRebate

/**
 * The rebate formula behind the invitation-code form (its "odds" link): the highest rebate of
 * each game category, as the server gives it, one row a category.
 */
class OddsFormActivity : RedEnvelopeRainActivity() {

    private val binding: ActivityOddsFormBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityOddsFormBinding::class.java, BindingMode.INFLATE)
    }

    private val popularizeViewModel: PopularizeViewModel by ActivityBindingDelegate {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[PopularizeViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.toolbarLayout.tvTitle.text = getString(R.string.odds_form_title)
        binding.toolbarLayout.btnRight.visibility = View.GONE
        binding.toolbarLayout.btnBack.setOnClickListener { finish() }
        CoroutineLauncher.launch(popularizeViewModel.gameRebateFlow, this) { result ->
            when (result) {
                is RepoApiResult.Success<*> -> {
                    // Clearing first keeps a repeated answer from stacking its rows below those of
                    // an earlier one.
                    binding.oddsRows.removeAllViews()
                    (result.data as ResponseUserInviteGameRebate?)?.gameRebate.orEmpty().forEach { row ->
                        binding.oddsRows.addView(TextView(this).apply {
                            setPadding(0, 12, 0, 12)
                            // A missing category name shows as empty text and a missing rebate as
                            // 0, so a category with a null rebate still gets its row.
                            text = getString(R.string.odds_form_row, row.gameCate ?: "", row.rebate ?: 0)
                        })
                    }
                }
                is RepoApiResult.Error<*> -> showError(result.error)
                else -> {}
            }
        }
        // The answer to this request comes back through gameRebateFlow, whose collector was
        // launched just above.
        popularizeViewModel.loadGameRebate(0)
    }
}
