/*
 * Shows a styled list of news items and opens a detail screen when one is tapped. onCreate sets
 * the inflated binding as the content view, then sizes and styles the views in code, wires the
 * back button, starts collecting the view model's page flow and finally asks the view model to
 * load. Each successful page result replaces the adapter's items. A tap on an item flows from the
 * adapter callback to openNewsDetail, which builds a web URL for that item and starts the detail
 * activity with it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import coroutine.setSize
import coroutine.updateMargins
import coroutine.viewModelFlow
import app.binding.ActivityFifaWorldCupNewsBinding
import delegate.ActivityBindingDelegate
import divider.DashedDividerDecoration
import fragment.BindingMode
import fragment.ViewBindingHelper
import insets.SystemBarController
import app.news.NewsAdapter
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupNewsItem
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel
import kotlin.math.roundToInt

// dp to px; anything between 0 and 1 px is rounded up to one pixel
private val Int.dp: Int
    get() {
        // For example, at density 0.75, 1.dp gives 0.75 px, which is raised to 1; at density 2,
        // 28.dp gives 56. Zero stays zero.
        val px = this * DensityUtils.getDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

class FifaWorldCupNewsActivity : RedEnvelopeRainActivity() {
    /**
     * The click callback passes the tapped item and this activity to the companion's
     * openNewsDetail.
     */
    private val newsAdapter = NewsAdapter { newsItem ->
        openNewsDetail(this@FifaWorldCupNewsActivity, newsItem)
    }

    val binding: ActivityFifaWorldCupNewsBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityFifaWorldCupNewsBinding::class.java, BindingMode.INFLATE)
    }
    private val factory = AppViewModelFactory.getInstance()
    /**
     * The view model comes from the shared factory instance and is scoped to this activity through
     * ViewModelProvider.
     */
    private val fifaWorldCupViewModel: FifaWorldCupViewModel by ActivityBindingDelegate { ViewModelProvider(this, factory).get(FifaWorldCupViewModel::class.java) }

    override fun updateStatusBarSkin() {
        // A white status bar needs dark icons, so light-status-bar mode is switched on.
        window.statusBarColor = Color.WHITE
        SystemBarController(window, window.decorView).setLightStatusBars(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val viewBinding = binding
        styleViews(viewBinding)
        bindListeners(viewBinding)

        observeNews()
        fifaWorldCupViewModel.loadPage()
    }

    fun styleViews(binding: ActivityFifaWorldCupNewsBinding) {
        binding.ivBack.setSize(28.dp, 28.dp)
        binding.ivBack.updateMargins(8.dp, 10.dp)

        binding.tvTitle.apply {
            text = getString(StringRes.pageTitle)
            // The size is given in pixels and derived from density alone, so it follows dp and
            // ignores the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * DensityUtils.getDensity())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The weight-based Typeface.create needs API 28. A weight of 510 sits between
                // medium (500) and semibold (600); older versions fall back to plain bold.
                typeface = Typeface.create(DensityUtils.getTypeface(), 510, false)
            } else {
                setTypeface(DensityUtils.getTypeface(), Typeface.BOLD)
            }
        }

        binding.viewCard.updateMargins(12.dp, 60.dp, 12.dp, 12.dp)
        binding.viewCard.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 16 * DensityUtils.getDensity()
        }

        binding.sectionHeader.setSize(height = 34.dp)
        binding.sectionHeader.updateMargins(9.dp, 15.dp)
        binding.sectionHeader.setTitle(getString(StringRes.newsSectionTitle))
        binding.sectionHeader.setActionVisible(false)

        binding.rvNews.updateMargins(12.dp, 61.dp, 12.dp, 61.dp)
        binding.rvNews.adapter = newsAdapter
        binding.rvNews.addItemDecoration(DashedDividerDecoration())
    }

    fun observeNews() {
        viewModelFlow(fifaWorldCupViewModel.getPage(), this) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    // The list changes only on Success with non-null data.t. Null entries are
                    // dropped, and a null records list is passed on as null. Errors and other
                    // results leave the current items shown.
                    result.data?.t?.let { page ->
                        newsAdapter.setItems(page.records?.filterNotNull())
                    }
                }

                is RepoApiResult.Error -> Unit
                else -> Unit
            }
        }
    }

    fun bindListeners(binding: ActivityFifaWorldCupNewsBinding) {
        binding.ivBack.setOnClickListener { finish() }
    }

    companion object {

        private fun openNewsDetail(activity: FifaWorldCupNewsActivity, item: FifaWorldCupNewsItem) {
            // The two URLs differ only by the /home path segment. Each one carries the item id,
            // from=android and the current locale's language code.
            val url = if(AppGlobals.countryTheme == "vi"){
                "${ApiUrl.getBaseUrl()}/home/mobile.html#/fifa/news/${item.id}?from=android&lang=${AppConfigManager.getCurrentLocaleType().langCode}"
            }else{
                "${ApiUrl.getBaseUrl()}/mobile.html#/fifa/news/${item.id}?from=android&lang=${AppConfigManager.getCurrentLocaleType().langCode}"
            }
            val intent = Intent(activity, FifaWorldCupNewsDetailActivity::class.java)
            // The detail activity gets the URL under the "key_url" extra.
            intent.putExtra("key_url", url)
            activity.startActivity(intent)
        }

    }
}
