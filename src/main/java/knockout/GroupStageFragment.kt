/*
 * Shows a World Cup group-stage panel: a horizontal list of groups, a card with up to four teams
 * of the chosen group, and a paged carousel of that group's upcoming matches with a page
 * indicator. Fixtures come as a stream from a view model scoped to the host activity; each
 * successful result refills the group list and shows the first group. Tapping a group in the list
 * calls showGroup again, which rewrites the team rows, reloads the match pager and resets the
 * indicator. bindViews sizes and styles every view in pixels from the screen density.
 * onViewCreated starts the collection and then wires the click listeners.
 */
package knockout

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.binding.FragmentFifaWorldCupGroupStageBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.ViewLayoutUtils
import app.coroutine.launchCollect
import delegate.ViewBindingProperty
import app.news.GroupAdapter
import app.news.TabAdapter
import app.news.UpcomingMatchAdapter
import app.stage.labels.TeamLabelResolver
import app.util.showLogin
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel
import app.viewmodel.GameViewModel
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.GroupData
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.TeamData
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.UpcomingMatch
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.toSortedMatches
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaFixturesActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaStandingsActivity

/**
 * Read from DensityUtils on every access rather than cached, and every size below multiplies it
 * in, so all sizes set in this file are in pixels.
 */
private val density: Float
    get() = DensityUtils.getDensity()

// Values strictly between 0 and 1 are raised to 1 so a non-zero size never rounds down to 0.
private fun dp(value: Float): Int {
    // roundToInt rounds halves up, so at density 1.5 a 5f size becomes 7.5 and then 8 px, while
    // 0.9 is first raised to 1. Zero and negative values pass through unchanged.
    return (if (value > 0.0f && value < 1.0f) 1.0f else value).roundToInt()
}

/**
 * Double variant of dp with the same raising rule; the card stroke of 0.6 * density becomes 1 px
 * at density 1.0 instead of rounding to 0 and vanishing.
 */
private fun dpDouble(value: Double): Int {
    return (if (value > 0.0 && value < 1.0) 1.0 else value).roundToInt()
}

class GroupStageFragment : BaseBindingFragment<FragmentFifaWorldCupGroupStageBinding>() {
    /**
     * Built by BindingProvider below in INFLATE mode, with no parent and without attaching.
     */
    override val binding: FragmentFifaWorldCupGroupStageBinding by ViewBindingProperty(
        BindingProvider(this, null, false, BindingMode.INFLATE)
    )
    /**
     * Resolved against requireActivity, so every fragment of the same activity using this factory
     * gets the same FifaWorldCupViewModel instance.
     */
    private val fifaWorldCupViewModel: FifaWorldCupViewModel by ViewBindingProperty(
        FifaWorldCupViewModelProvider(this, AppViewModelFactory.getInstance())
    )
    /**
     * Also activity-scoped; only match taps use it.
     */
    private val gameViewModel: GameViewModel by ViewBindingProperty(
        GameViewModelProvider(this, AppViewModelFactory.getInstance())
    )

    /**
     * The three adapters are created once with the fragment, and bindViews attaches them to their
     * lists and pager.
     */
    private val groupAdapter = GroupAdapter()

    private val indicatorAdapter = TabAdapter()

    private val upcomingMatchAdapter = UpcomingMatchAdapter()

    private fun showGroup(group: GroupData) {
        showTeams(group.sortedTeams)
        // Only the teams use the group's own order; the matches go through toSortedMatches first.
        val matches = group.upcomingMatches.toSortedMatches()
        // When there are no matches, only visibility changes: the adapters keep the previous
        // group's matches and page count while hidden.
        val isEmpty = matches.isEmpty()
        binding.rvMatchFixtures.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.rvMatchFixturesIndicator.visibility = if (isEmpty) View.GONE else View.VISIBLE
        if (!isEmpty) {
            upcomingMatchAdapter.setMatches(matches)
            // Each pager page holds two matches, so the count rounds up. For example, 5 matches
            // give ceil(2.5) = 3 indicator items.
            val pageCount = ceil(matches.size / 2.0).toInt()
            indicatorAdapter.setItemCount(pageCount)
            // Returns to the first page without animation. When the position changes, the
            // onPageSelected callback set in bindViews moves the indicator highlight.
            binding.rvMatchFixtures.setCurrentItem(0, false)
        }
    }

    /**
     * Fills the four fixed rows from the first four list entries. Entries beyond four are ignored.
     * For a null list or one with fewer teams, the rows that have no entry are left untouched and
     * keep their earlier name and flag.
     */
    fun showTeams(teams: List<TeamData>?) {
        val team1 = teams?.getOrNull(0)
        val team2 = teams?.getOrNull(1)
        val team3 = teams?.getOrNull(2)
        val team4 = teams?.getOrNull(3)

        binding.apply {
            if (team1 != null) {
                tvTeam1Name.text = team1.teamName
                // The flag image comes from TeamLabelResolver, keyed on teamEnSortName, with false
                // as the second argument for all four rows.
                ivTeam1Flag.setImageResource(TeamLabelResolver.resourceFor(team1.teamEnSortName, false))
            }
            if (team2 != null) {
                tvTeam2Name.text = team2.teamName
                ivTeam2Flag.setImageResource(TeamLabelResolver.resourceFor(team2.teamEnSortName, false))
            }
            if (team3 != null) {
                tvTeam3Name.text = team3.teamName
                ivTeam3Flag.setImageResource(TeamLabelResolver.resourceFor(team3.teamEnSortName, false))
            }
            if (team4 != null) {
                tvTeam4Name.text = team4.teamName
                ivTeam4Flag.setImageResource(TeamLabelResolver.resourceFor(team4.teamEnSortName, false))
            }
        }
    }

    private fun observeFixtures() {
        // Runs for each value the fixtures stream emits, with this fragment passed as owner. A
        // second Success replaces the group list and again shows its first group.
        fifaWorldCupViewModel.getFixtures().launchCollect(this) { result ->
            if (result is RepoApiResult.Success) {
                // A Success whose payload or inner t is null changes nothing on screen.
                val data = result.data?.t
                if (data != null) {
                    val groups = data.sortedGroups
                    groupAdapter.setItems(groups)
                    // An empty group list clears the group strip but leaves the team card and
                    // pager as they were.
                    groups.firstOrNull()?.let { showGroup(it) }
                }
            } else if (result is RepoApiResult.Error) {
                // no-op
            }
        }
    }

    private fun bindListeners() {
        // Group taps and match taps arrive through adapter callback properties rather than view
        // listeners.
        groupAdapter.onItemClickListener = { onGroupSelected(it) }
        binding.viewAll.setOnClickListener { openStandings(it) }
        upcomingMatchAdapter.onMatchClick = { onMatchClicked(it) }
    }

    private fun onGroupSelected(group: GroupData) {
        showGroup(group)
    }

    private fun onMatchClicked(match: UpcomingMatch?) {
        // When the user is not logged in, only the login prompt is shown and no game is launched.
        if (!LoginManager.isLogin()) {
            requireContext().showLogin()
            return
        }
        val context = requireContext()
        // The match's ids are passed as they are; a null match or missing ids reach launchZenvoDex
        // as null.
        gameViewModel.launchZenvoDex(
            context,
            "SBTY_S",
            null,
            "SBTY_S",
            match?.sbtyMatchId,
            match?.sbtyLeagueKey,
            "1"
        )
    }

    /**
     * Opens the standings screen; the clicked view itself is not used.
     */
    private fun openStandings(view: View) {
        val intent = Intent(requireContext(), FifaStandingsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Reached only from the section header's action click set in bindViews.
     */
    private fun openFixtures() {
        val intent = Intent(requireContext(), FifaFixturesActivity::class.java)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts before the listeners are set.
        observeFixtures()
        bindListeners()
    }

    /**
     * Applies margins, sizes, text sizes and shapes in code, each computed as dp(value * density),
     * so the layout scales with the screen.
     */
    override fun FragmentFifaWorldCupGroupStageBinding.bindViews() {
        sectionHeader.apply {
            ViewLayoutUtils.setMargins(this, left = dp(9f * density), right = dp(12f * density))
            setTitle(getString(StringRes.groupStageTitle))
            setActionText(getString(StringRes.fixturesAction))
            // The header action opens the fixtures screen, while viewAll opens standings.
            setOnActionClickListener { openFixtures() }
        }

        groupBackground.apply {
            ViewLayoutUtils.setMargins(this, left = dp(12f * density), right = dp(12f * density))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                // GradientDrawable reads the radii in x/y pairs for top-left, top-right,
                // bottom-right and bottom-left. Only indices 4 and 5 are non-zero, so only the
                // bottom-right corner is rounded, by 16 * density.
                cornerRadii = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 16.0f * density, 16.0f * density, 0.0f, 0.0f)
            }
        }

        rvGroups.apply {
            ViewLayoutUtils.setMargins(this, top = dp(16f * density))
            ViewLayoutUtils.setHeight(this, height = dp(33f * density))
            setPadding(dp(12f * density), 0, dp(12f * density), 0)
            adapter = groupAdapter
            // Adds an 8 * density gap after every group chip except the last.
            addItemDecoration(TeamSpacingDecoration())
        }

        teamsCard.apply {
            ViewLayoutUtils.setMargins(this, left = dp(12f * density), top = dp(10f * density), right = dp(12f * density))
            ViewLayoutUtils.setHeight(this, height = dp(116f * density))
            background = GradientDrawable().apply {
                // The stroke width uses dpDouble, so it is never thinner than 1 px.
                setStroke(dpDouble(0.6 * density), Color.parseColor("#D6D6D6"))
                cornerRadius = 12.0f * density
            }
        }

        ivPanelTopStart.apply {
            ViewLayoutUtils.setHeight(this, height = dp(32f * density))
            ViewLayoutUtils.setMargins(this, left = dp(8f * density), top = dp(8f * density))
        }

        ivPanelTopEnd.apply {
            ViewLayoutUtils.setHeight(this, height = dp(32f * density))
            ViewLayoutUtils.setMargins(this, left = dp(10f * density), right = dp(8f * density))
        }

        ivPanelMiddle.apply {
            ViewLayoutUtils.setHeight(this, height = dp(32f * density))
            ViewLayoutUtils.setMargins(this, top = dp(4f * density))
        }

        ivPanelBottomStart.apply {
            ViewLayoutUtils.setHeight(this, height = dp(32f * density))
            ViewLayoutUtils.setMargins(this, left = dp(10f * density))
        }

        ivIconStart.apply {
            ViewLayoutUtils.setSize(this, dp(20f * density), dp(20f * density))
        }

        ivIconEnd.apply {
            ViewLayoutUtils.setSize(this, dp(20f * density), dp(20f * density))
        }

        listOf(ivTeam1Flag, ivTeam2Flag, ivTeam3Flag, ivTeam4Flag).forEach {
            ViewLayoutUtils.setSize(it, dp(22f * density), dp(15f * density))
        }

        listOf(tvTeam1Name, tvTeam2Name, tvTeam3Name, tvTeam4Name).forEach {
            ViewLayoutUtils.setMargins(it, right = dp(8f * density))
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so 12 * density is taken as a raw pixel size.
            it.setTextSize(0, 12.0f * density)
            // From API 28, Typeface.create accepts a numeric weight, here 590. Older versions fall
            // back to the plain BOLD style of the same family.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                it.typeface = Typeface.create(DensityUtils.getFontFamily(), 590, false)
            } else {
                it.setTypeface(DensityUtils.getFontFamily(), Typeface.BOLD)
            }
        }

        ivLegendDotFirst.apply {
            ViewLayoutUtils.setSize(this, dp(12f * density), dp(12f * density))
            ViewLayoutUtils.setMargins(this, left = dp(4f * density))
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#434AA8"))
            }
        }

        // Gives both legend dots the same 12 * density size, 4 * density left margin and filled
        // oval colour.
        listOf(ivLegendDotFirst, ivLegendDotSecond).forEach { imageView ->
            ViewLayoutUtils.setSize(imageView, dp(12f * density), dp(12f * density))
            ViewLayoutUtils.setMargins(imageView, left = dp(4f * density))
            imageView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#434AA8"))
            }
        }

        tvLegendFirst.apply {
            // Pixel unit again, as with the team names.
            setTextSize(0, 9.0f * density)
        }

        tvLegendSecond.apply {
            setTextSize(0, 9.0f * density)
        }

        viewAll.apply {
            ViewLayoutUtils.setMargins(this, right = dp(8f * density), bottom = dp(8f * density))
            setTitle(getString(StringRes.standingsTitle))
        }

        rvMatchFixtures.apply {
            ViewLayoutUtils.setHeight(this, height = dp(111f * density))
            ViewLayoutUtils.setMargins(this, left = dp(12f * density), top = dp(12f * density), right = dp(12f * density))
            adapter = upcomingMatchAdapter
            // Keeps the indicator's highlighted item in step with the pager, whether the user
            // swipes or showGroup resets it to page 0.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    indicatorAdapter.setSelectedPosition(position)
                }
            })
        }

        rvMatchFixturesIndicator.apply {
            adapter = indicatorAdapter
            ViewLayoutUtils.setHeight(this, height = dp(4f * density))
            ViewLayoutUtils.setMargins(this, top = dp(8f * density), bottom = dp(8f * density))
            // The indicator's item count is set from showGroup through
            // indicatorAdapter.setItemCount.
            addItemDecoration(FixtureSpacingDecoration())
        }
    }

    class FifaWorldCupViewModelProvider(
        private val fragment: Fragment,
        private val getFactory: ViewModelProvider.Factory
    ) : Function1<Fragment, FifaWorldCupViewModel> {
        /**
         * Ignores its argument and uses the fragment captured at construction, which must already
         * be attached when the property is first read.
         */
        override fun invoke(item: Fragment): FifaWorldCupViewModel {
            return ViewModelProvider(fragment.requireActivity(), getFactory).get(FifaWorldCupViewModel::class.java)
        }
    }

    class GameViewModelProvider(
        private val fragment: Fragment,
        private val getFactory: ViewModelProvider.Factory
    ) : Function1<Fragment, GameViewModel> {
        /**
         * Same lookup as above, for GameViewModel.
         */
        override fun invoke(item: Fragment): GameViewModel {
            return ViewModelProvider(fragment.requireActivity(), getFactory).get(GameViewModel::class.java)
        }
    }

    /**
     * Adds a 4 * density right gap to every indicator item except the last. For 3 pages, items 0
     * and 1 get the gap and item 2 gets none.
     */
    class FixtureSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // A view without an adapter position returns -1, which never equals the last index, so
            // such a view also gets the gap.
            if (position != state.itemCount - 1) {
                outRect.right = dp(4.0f * density)
            }
        }
    }

    class TeamSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // The last chip's right offset is set to 0 explicitly; every other chip gets 8 *
            // density.
            if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                outRect.right = 0
            } else {
                outRect.right = dp(8.0f * density)
            }
        }
    }

    class BindingProvider(
        private val fragment: Fragment,
        private val parent: ViewGroup?,
        private val attach: Boolean,
        private val mode: BindingMode
    ) : Function1<Fragment, FragmentFifaWorldCupGroupStageBinding> {
        /**
         * Passes the stored parent, attach flag and mode to ViewBindingHelper, and uses the
         * captured fragment rather than the argument.
         */
        override fun invoke(item: Fragment): FragmentFifaWorldCupGroupStageBinding {
            return ViewBindingHelper.createFragmentBinding(fragment, FragmentFifaWorldCupGroupStageBinding::class.java, parent, attach, mode)
        }
    }
}
