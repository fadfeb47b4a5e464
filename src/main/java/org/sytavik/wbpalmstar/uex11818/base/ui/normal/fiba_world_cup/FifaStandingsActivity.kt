/*
 * Shows tournament group standings as one scrolling list, with a heading row for each group
 * followed by its ranked team rows. onCreate styles the views in code using density-scaled sizes,
 * wires the back button, starts collecting the view model's standings stream and then asks the
 * view model to load. Each successful result is flattened by populateStandings into header and
 * content items and handed to the shared StandingAdapter. Error and other results leave the list
 * as it was.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import databinding.ActivityFifaStandingsBinding
import delegate.ActivityBindingDelegate
import app.chat.DensityUtils
import app.coroutine.CoroutineLauncher
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.constants.StringRes
import app.worldcup.ui.StandingAdapter
import app.worldcup.ui.StandingContentItem
import app.worldcup.ui.StandingHeaderItem
import unnamed.StandingGroup
import androidx.core.view.WindowInsetsControllerCompat
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel

class FifaStandingsActivity : RedEnvelopeRainActivity() {

    val binding: ActivityFifaStandingsBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityFifaStandingsBinding::class.java, BindingMode.INFLATE)
    }
    private val standingsAdapter = StandingAdapter()
    private val viewModelFactory = AppViewModelFactory.getInstance()
    private val fifaWorldCupViewModel: FifaWorldCupViewModel by ActivityBindingDelegate { ViewModelProvider(this, viewModelFactory)[FifaWorldCupViewModel::class.java] }

    /**
     * Forces a white status bar; the light-appearance flag switches the status bar icons to dark
     * so they stay visible on white.
     */
    override fun updateStatusBarSkin() {
        window.statusBarColor = Color.WHITE
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val binding = this.binding
        applyLayout(binding)
        bindClickListeners(binding)
        // Collection is started before loadStandings, so the observer is already registered when
        // the load is requested.
        observeStandings()
        fifaWorldCupViewModel.loadStandings()
    }

    fun applyLayout(binding: ActivityFifaStandingsBinding) {
        ViewLayoutUtils.setSize(binding.backButton, dpToPx(28f), dpToPx(28f))
        ViewLayoutUtils.setMargins(binding.backButton, dpToPx(8f), dpToPx(10f))

        binding.titleText.text = getString(StringRes.standingsTitle)
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(16f))
        // Typeface.create with a numeric weight only exists from API 28; older devices fall back
        // to the plain bold style.
        if (Build.VERSION.SDK_INT >= 28) {
            binding.titleText.typeface = Typeface.create(DensityUtils.getTypeface(), 510, false)
        } else {
            binding.titleText.setTypeface(DensityUtils.getTypeface(), Typeface.BOLD)
        }

        ViewLayoutUtils.setPadding(binding.contentCard, dpToPx(12f), dpToPx(60f), dpToPx(12f), dpToPx(12f))
        binding.contentCard.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dpToPxFloat(16f)
        }

        ViewLayoutUtils.setSize(binding.sectionHeader, height = dpToPx(34f))
        ViewLayoutUtils.setMargins(binding.sectionHeader, dpToPx(9f), dpToPx(15f))
        binding.sectionHeader.setTitle(getString(StringRes.groupStandingsTitle))
        binding.sectionHeader.setActionVisible(false)

        ViewLayoutUtils.setPadding(binding.standingsList, dpToPx(12f), dpToPx(61f), dpToPx(12f), dpToPx(12f))
        binding.standingsList.adapter = standingsAdapter
    }

    fun bindClickListeners(binding: ActivityFifaStandingsBinding) {
        binding.backButton.setOnClickListener { finish() }
    }

    fun observeStandings() {
        // Only a Success result changes the list. A null data, groups or standingGroups reaches
        // populateStandings as null and returns early, so the current rows are not cleared.
        CoroutineLauncher.launch(fifaWorldCupViewModel.standings, this) { result ->
            when (result) {
                is RepoApiResult.Success -> populateStandings(result.data?.groups?.standingGroups)
                is RepoApiResult.Error -> Unit
                else -> Unit
            }
        }
    }

    fun populateStandings(groups: List<StandingGroup>?) {
        if (groups == null) return
        val items = mutableListOf<Any>()
        // Groups without a groupSort count as 0 and so come first; sortedBy is stable, so ties
        // keep their input order.
        groups.sortedBy { it.groupSort ?: 0 }.forEach { group ->
            items.add(StandingHeaderItem(group.groupName.orEmpty()))
            // Rank is the position after sorting and restarts at 1 in each group; it is not the
            // sort value itself. For example, sorts 3 and 1 give the sort-1 team rank 1 and the
            // sort-3 team rank 2. A group with null standings gets only its header.
            group.standings?.sortedBy { it.sort ?: 0 }?.forEachIndexed { index, standing ->
                items.add(StandingContentItem(standing = standing, rank = index + 1))
            }
        }
        standingsAdapter.submitList(items)
    }

    // Converts dp to whole pixels; a positive size below one pixel becomes one pixel.
    private fun dpToPx(value: Float): Int {
        val px = value * DensityUtils.getDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * This unrounded variant is used for the text size and the corner radius, which accept
     * fractional pixels.
     */
    private fun dpToPxFloat(value: Float): Float = value * DensityUtils.getDensity()
}
