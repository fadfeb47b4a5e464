/*
 * Shows a ranked user's profile: avatar, nickname, user name, level code, total bet amount in the
 * configured currency, and a grid of games the user liked. onCreate reads the user id from the
 * intent, wires the views, places a TallaNixFragment inside a navigation drawer that is locked
 * closed, starts collecting the view model's betInfo results, and then asks the view model to load
 * bet info for that id. A Success result with data is bound into the layout and its filtered game
 * ids are handed to the nested GameAdapter. Loading results toggle mainViewModel's loading flag,
 * while errors or null data show an error dialog. Tapping a game tile records that game's code and
 * opens the lottery game page.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.rankings

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import databinding.ActivityRankUserInfoBinding
import delegate.ActivityBindingDelegate
import extensions.collectIn
import extensions.defaultCommit
import extensions.loadImage
import extensions.setBackgroundDrawableRes
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetUserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import res.R
import app.util.DimensionUtils
import util.formatNumericString
import util.gotoTargetPage
import util.preventRapidClick
import fragment.BindingMode
import viewbinding.createBinding
import app.viewmodel.AppViewModelFactory
import viewmodel.RankingViewModel

class RankUserInfoActivity : RedEnvelopeRainActivity() {
  /**
   * The view model is built by the shared AppViewModelFactory through ViewModelProvider scoped to
   * this activity, so it is created on first access and survives configuration changes.
   */
  private val rankingViewModel: RankingViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<RankingViewModel>> { factory ->
    ActivityBindingDelegate { ViewModelProvider(this, factory).get(RankingViewModel::class.java) }
  }
  /**
   * getLongExtra falls back to 0, so after onCreate this is never null; a missing extra makes
   * loadBetInfo receive "0".
   */
  private var userId: Long? = null
  private val binding: ActivityRankUserInfoBinding by ActivityBindingDelegate {
    createBinding(this, ActivityRankUserInfoBinding::class.java, BindingMode.INFLATE)
  }
  /**
   * Holds the activity as its context, which the game tiles use to navigate.
   */
  private val gameAdapter = GameAdapter(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)

    userId = intent.getLongExtra("KEY_USER_ID", 0)
    setupClickListeners()
    setupTitle()
    setupTallaNixFragment()
    setupRecycler()
    // The collector is attached before the load is requested on the next line.
    loadUserInfo()
    rankingViewModel.loadBetInfo(userId.toString())
  }

  private fun setupTallaNixFragment() {
    try {
      val containerId = R.id.rankUserActivity_content
      val fragmentTag = TallaNixFragment::class.java.simpleName
      val fragmentManager = supportFragmentManager
      // After the activity is recreated, the fragment manager may already hold the fragment under
      // this tag; reusing it avoids adding a second copy to the container.
      val existingFragment = fragmentManager.findFragmentByTag(fragmentTag) as? TallaNixFragment
      // Reuse the bet bar fragment already known to the manager, otherwise add a new one to the container
      val rightTallaNixFragment = if (existingFragment != null) {
        fragmentManager.defaultCommit(existingFragment, fragmentTag, false, null) {
          show(existingFragment)
        }
        existingFragment
      } else {
        val newFragment = TallaNixFragment.newInstance()
        fragmentManager.defaultCommit(newFragment, fragmentTag, false, null) {
          add(containerId, newFragment, fragmentTag)
        }
        newFragment
      }
      // The fragment's left action closes the drawer it sits in.
      rightTallaNixFragment.setLeftClickListener { binding.drawerLayout.closeDrawers() }
      binding.navigationView.layoutParams.width = DimensionUtils.getDesignHeight()
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  private fun setupRecycler() {
    // Four columns, so the at most eight games fill no more than two rows.
    binding.menuList.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
    binding.menuList.adapter = gameAdapter
  }

  private fun setupClickListeners() {
    binding.avatarImage.setOnClickListener { onBackPressed() }
    // The header toggles the drawer. Before opening, it posts GameMenuRefreshEvent so that
    // subscribers refresh the menu content.
    binding.headerLayout.setOnClickListener {
      if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
        binding.drawerLayout.closeDrawers()
      } else {
        EventBus.getDefault().post(GameMenuRefreshEvent())
        binding.drawerLayout.openDrawer(binding.navigationView)
      }
    }
    // The lock only blocks user swipe gestures; the header tap above still opens the drawer in
    // code.
    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
  }

  private fun setupTitle() {
    binding.levelText.text = getString(R.string.level_label).addColon()
  }

  override fun onSkinChanged(skinStyle: String) {
    super.onSkinChanged(skinStyle)
    // The resource name is built from the skin name, e.g. "Dark" becomes "skin_bar_dark".
    binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
  }

  private fun loadUserInfo() {
    // Collection is tied to this activity's lifecycle through collectIn.
    rankingViewModel.betInfo.collectIn(this) { result ->
      fun showUserInfoError(output: ErrorOutput) {
        Log.e("RankUserInfoActivity", "使用者資料 失敗!!!")
        try {
          mainViewModel.setLoading(false)
          showErrorDialog("抱歉!暂无用户资料，请稍后再试，谢谢!")
        } catch (ex: Exception) {
          ex.printStackTrace()
        }
      }

      when (result) {
        is RepoApiResult.Loading -> {
          mainViewModel.setLoading(true)
        }

        is RepoApiResult.Success -> {
          Log.i("RankUserInfoActivity", "使用者資料 成功!!!")
          try {
            mainViewModel.setLoading(false)
            val data = result.data
            // A successful response without a body is treated like an error.
            if (data == null) {
              showUserInfoError(ErrorOutput())
            } else {
              bindUserInfo(binding, data)
            }
          } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception thrown while binding is routed to the same error dialog, carrying the
            // exception message.
            showUserInfoError(ErrorOutput(ex.message))
          }
        }

        is RepoApiResult.Error -> showUserInfoError(result.error)

        else -> {}
      }
    }
  }

  private fun bindUserInfo(
    userBinding: ActivityRankUserInfoBinding,
    output: BetUserInfoOutput
  ) {
    try {
      with(UserDataManager) {
        userBinding.ivHeader.loadUserAvatarIcon(output.t?.iconUrl)
      }
      // A null or empty nickname falls back to a placeholder text.
      userBinding.pointsText.text = if (output.t?.nickName.isNullOrEmpty()) "昵称未设置" else output.t?.nickName
      userBinding.emailText.text = output.t?.userName
      // A missing level code is passed as an empty string.
      userBinding.identityView.setUserLevelCode(output.t?.userLevelCode ?: "")
      userBinding.versionText.text =
        "${output.t?.betInfo?.totalMoney?.formatNumericString()} ${AppConfigManager.currency}"
      // Keep the valid games among the first eight liked ones
      val gameIds = output.t
        ?.betInfo
        ?.likeGameIds
        ?.filterIndexed { index, gameId -> index < 8 && GameConfigManager.isValidGame(gameId.toInt()) }
      // The filter's index is the position in the full list, so an invalid id among the first
      // eight lowers the count instead of pulling in the ninth. For example, ten ids where the
      // second is invalid yield seven games. A null list reaches setData as null and becomes empty
      // there.
      gameAdapter.setData(gameIds)
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  /**
   * Displays liked game ids as tiles, looking up each game's name and icon in GameConfigManager
   * when the tile is bound.
   */
  class GameAdapter(private val context: Context) : RecyclerView.Adapter<GameAdapter.GameViewHolder>() {
    /**
     * Game ids kept as strings; they are converted to Long only when a tile is tapped.
     */
    var items = emptyList<String>()
    private val options = RequestOptions().fitCenter().error(R.drawable.ic_game_placeholder)
      .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform()

    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val container: View = itemView.findViewById(R.id.layoutGameItem)
      val icon: ImageView = itemView.findViewById(R.id.ivGameIcon)
      val name: TextView = itemView.findViewById(R.id.tvGameName)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): GameViewHolder {
      val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_rank_user_game, viewGroup, false)
      return GameViewHolder(view)
    }

    override fun getItemCount(): Int {
      return items.size
    }

    override fun onBindViewHolder(viewHolder: GameViewHolder, position: Int) {
      try {
        // The id is resolved at bind time, so if the lookup returns no game, the name and icon
        // inputs are null.
        val gameId = items[position]
        val game = GameConfigManager.getPlayDataGameByGameId(gameId)
        viewHolder.name.text = game?.name
        Log.d("Jordan", GameConfigManager.getGameLobbyContentIcon(game?.code, game?.selfOpen).toString())
        viewHolder.icon.loadImage(
          GameConfigManager.getGameLobbyContentIcon(game?.code, game?.selfOpen),
          placeholder = R.drawable.ic_game_placeholder
        )
        // The listener is replaced on every bind and captures the gameId of the current position,
        // so recycled views open the correct game.
        viewHolder.container.setOnClickListener {
          viewHolder.container.preventRapidClick()
          // The game code is stored before navigating to the lottery game page.
          GameConfigManager.setLastGameCode(GameConfigManager.getGameCodeByGameId(gameId.toLong()))
          context.gotoTargetPage(NavPage.Main.LotteryGame())
        }
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
    }

    /**
     * Null becomes an empty list, and the whole grid is redrawn rather than updated per item.
     */
    fun setData(items: List<String>?) {
      this.items = items ?: emptyList()
      notifyDataSetChanged()
    }
  }

  companion object
}
