/*
 * Shows one chat message carrying a plan push: bind parses the message's JSON into a
 * ChatPlanPushOutput, then fills in the game name, play category, skin colors and bet button. The
 * inner PlanTurnAdapter lists the plan's lottery projects as numbered turns in a five-column grid.
 * Choosing a turn, or the automatic first choice on each bind, runs a callback that refreshes the
 * turn number, the styled plan-type text, the number grid and the long-plan panel. A bet tap
 * checks the first project's end time against the clock, then either forwards the message, button
 * and selected project id to the listener or shows an expiry notice.
 */
package app.chat

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.AppGlobals
import app.core.NavRoutes

import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes

import app.coroutine.fromJson
import extensions.getResourceId
import extensions.setBackgroundColorRes
import extensions.setBackgroundDrawableRes

import app.dialog.ConfirmDialog

import app.chat.DensityUtils
import app.util.IconDrawables
import util.hide
import util.parseLongSafe

import java.util.Locale

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPlanPushOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.LotteryProject

/**
 * By default the item view is inflated from the parent without attaching it. parentGroup is kept
 * because setupTurnList builds its grid manager from its context.
 */
class ChatPlanViewHolder(
    val parentGroup: ViewGroup,
    itemView: View = LayoutInflater.from(parentGroup.context).inflate(LayoutIds.item_chat_plan, parentGroup, false)
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    // UI Components
    private val planContainer =
        itemView.findViewById<ConstraintLayout>(IntConstants.plan_container)

    private val gameNameView =
        itemView.findViewById<TextView>(IntConstants.tv_game_name)


    private val turnNumView =
        itemView.findViewById<TextView>(IntConstants.tv_turn_num)

    private val typeView =
        itemView.findViewById<TextView>(IntConstants.tv_plan_type)

    private val subPlayView =
        itemView.findViewById<TextView>(IntConstants.tv_sub_play)

    private val turnNumTypeView =
        itemView.findViewById<TextView>(IntConstants.tv_turn_num_type)

    private val turnList =
        itemView.findViewById<RecyclerView>(IntConstants.rv_turn)

    private val numberList =
        itemView.findViewById<RecyclerView>(IntConstants.rv_plan_number)

    private val skinView =
        itemView.findViewById<View>(IntConstants.view_skin_icon)

    private val longPlanContainer =
        itemView.findViewById<ConstraintLayout>(IntConstants.cl_long_plan)

    private val betButton =
        itemView.findViewById<Button>(IntConstants.btn_bet)

    // Adapters
    private var turnAdapter = PlanTurnAdapter()

    // Data
    private var planOutput: ChatPlanPushOutput = ChatPlanPushOutput()

    /**
     * Kept so that setOutOfDate and onClick can reach the bound message. It is null until bind,
     * and binding null keeps it null while the plan falls back to an empty output.
     */
    private var chatMessage: ChatMessage? = null

    // Listener
    fun setListener(listener: OnBetClickListener) {
        this.listener = listener
    }

    /**
     * Holds a single listener, and setting another replaces it. With none set, a tap while betting
     * is open does nothing.
     */
    private var listener: OnBetClickListener? = null


    // Initialize turn list
    private fun setupTurnList() = with(turnList) {
        adapter = turnAdapter
        // A new five-column grid manager is set on every bind. The adapter instance lasts for the
        // holder's whole life, so its selection carries over until notifySelected resets it.
        layoutManager = GridLayoutManager(parentGroup.context, 5)

        // The lambda runs at once inside setDatas, so the adapter holds the list from the plan
        // parsed by the latest bind.
        turnAdapter.setDatas { planOutput.lotteryProjects }
        turnAdapter.setCallback { selectedProject ->
            with(selectedProject) {
                // Runs for whichever project is chosen, so all per-turn views are rewritten from
                // that project alone.
                turnNumView.text = turnNum
                turnNumTypeView.text = context.getString(StringRes.turn_num_type_title)
                bindPlanType(planNumberType, turnNumType)
                bindNumbers(planNumber)
                setLongVisibility(selectedProject)
            }

        }
        // With no lottery projects nothing is selected and the callback is not called.
        // The callback fills the views before the selection is recorded.
        turnAdapter.notifySelected()        // Initialize with first item
    }


    private fun showInfoDialog() {
        // Nothing is shown if the item view has no context.
        itemView.context?.let {
            ConfirmDialog(it).apply {
                // This is a single-button notice: the title and negative button are cleared, and
                // the positive button only dismisses it.
                setTitle(null)
                setMessage(it.getString(StringRes.plan_expired_tip))
                setPositiveListener { dismiss() }
                setNegativeText(null)
                show()
            }
        }
    }

    // Apply theme colors and styles based on skin
    private fun applySkin(skin: String) {
        // Set background resources based on skin
        planContainer.setBackgroundDrawableRes(
            "bg_${skin.lowercase(Locale.ROOT)}_corner_top"
        )
        // Resource names are built from the skin string. It is lowercased with the root locale for
        // drawables and used as given for colors. For a skin "Red" this asks for
        // bg_red_corner_top, skinBackgroundRed, skin_btn_credit_effect_red and the color
        // skinAccentRed, so every skin needs all of these resources.
        turnList.setBackgroundColorRes(
            "skinBackground${skin}"
        )

        betButton.setBackgroundDrawableRes(
            "skin_btn_credit_effect_${skin.lowercase(Locale.ROOT)}"
        )
        // The icon is drawn from two color strings: a fixed background color, and the skin's
        // accent color found by name at run time through getResourceId.
        skinView.background = IconDrawables.createIcon(
            skinView.context,
            skinView.context.resources.getString(ColorRes.skin_icon_background),
            skinView.context.resources.getString(
                getResourceId(
                    skinView.context, "color", "skinAccent${skin}"
                )
            ),
        )
    }

    // Helper method to append styled text to SpannableStringBuilder
    private fun appendStyledText(
        builder: SpannableStringBuilder,
        context: Context,
        text: String,
        size: Int,
        colorRes: Int
    ) {
        // Both spans cover the whole piece, from 0 to its length, and are exclusive at both ends
        // so they do not spread to text appended later. AbsoluteSizeSpan takes pixels, which is
        // why callers pass dp2px values.
        val styledText = SpannableStringBuilder(text).apply {
            setSpan(AbsoluteSizeSpan(size), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        builder.append(styledText)
    }

    // Show the long-plan container only for long plans
    private fun setLongVisibility(project: LotteryProject) {
        // Only the exact string "1" counts as long. Null or any other value hides the panel and
        // removes its space.
        longPlanContainer.visibility = if (project.isLong == "1") View.VISIBLE else View.GONE
    }

    fun bind(message: ChatMessage?) {
        this.chatMessage = message
        // Null or blank content, and a null parse result, fall back to an empty
        // ChatPlanPushOutput, so the later steps always have a plan to read.
        planOutput = message?.content
            ?.takeIf(String::isNotBlank)
            ?.fromJson(NavRoutes.getMoshi(), ChatPlanPushOutput::class.java)
            ?: ChatPlanPushOutput()

        bindGameInfo()
    }

    private fun bindGameInfo() {
        // The game is looked up by id. When the id is unknown, the name stored in the plan is
        // shown instead, and gameDetails is null, so no sub-play suffix is added.
        val game = GameConfigManager.getPlayDataGameByGameId(planOutput.gameId)
        val gameDetails =
            GameConfigManager.getGardeLixConfigDetail(game?.cateCode)
        gameNameView.text = game?.name ?: planOutput.gameName
        // Runs before the sub-play text is set. During this call the first turn's callback fills
        // the turn, type, number and long-plan views.
        setupTurnList()
        // Finds the category entry matching playCate, then the sub-play whose code matches the
        // transformed play. A miss at any step of the chain gives null.
        val subPlayNameForDisplay = gameDetails?.firstOrNull {
            it.cateNameCode == planOutput.playCate
        }?.subPlayInfoArray?.firstOrNull {
            it.subPlayNameCode == GameConfigManager.transformVngFun(
                planOutput.play,
                planOutput.play
            )
        }?.subPlayNameForDisplay
        // The suffix is added only when a display name was found. With a full category name "Sum"
        // and sub-play "Big" the text is "Sum(Big)"; otherwise it is just "Sum".
        subPlayView.text = GameConfigManager.getFullCateName(planOutput.playCate) + (subPlayNameForDisplay?.let { "($it)" } ?: "")
        // The holder itself handles the tap, and onClick dispatches on the button's id.
        betButton.setOnClickListener(this@ChatPlanViewHolder)
        applySkin(SystemSettingsManager.getSkinStyle())
        // Either condition hides the button. Otherwise it is shown.
        betButton.visibility = View.VISIBLE
        if (AppConfigManager.isFeaturesHiding) {
            betButton.hide()
        }
        if (!LoginManager.isLogin()) {
            betButton.visibility = View.GONE
        }
    }

    /**
     * Stores the flag on the bound message and returns the stored value. With no message, nothing
     * is stored and false is returned.
     */
    fun setOutOfDate(outOfDate: Boolean): Boolean {
        chatMessage?.isOutOfDate = outOfDate
        betButton.isEnabled = chatMessage?.isOutOfDate ?: false
        return chatMessage?.isOutOfDate ?: false
    }

    // Bind plan type information
    private fun bindPlanType(
        planNumberType: String?,
        turnNumType: String?
    ) {

        // Format texts
        val planText = itemView.context.getString(
            StringRes.plan_number_type_format,
            planNumberType
        )
        val turnNumText = itemView.context.getString(
            StringRes.turn_num_type_format,
            turnNumType
        )

        // Both format strings receive the raw values, which may be null. The plan part is drawn at
        // 14dp in the plan-type color, and the turn part follows at 12dp in the secondary color,
        // joined into one text.
        val text = SpannableStringBuilder()
        itemView.context?.apply { appendStyledText(text, this, planText, DensityUtils.dp2px(14), ColorRes.plan_type_text) }
        itemView.context?.apply {
            appendStyledText(
                text,
                this,
                turnNumText,
                DensityUtils.dp2px(12),
                ColorRes.text_secondary
            )
        }
        typeView.text = text
    }

    private fun bindNumbers(planNumber: String) {
        // 分割字符串为数值列表
        val numbers = planNumber.split(",")

        // Uses the application context from AppGlobals rather than the item's context. One column
        // per comma-separated value keeps all numbers on a single row: "3,7,9" gives three
        // columns, and an empty string gives one empty cell in one column.
        with(AppGlobals.context) {
            // 设置布局管理器，根据数值长度创建对应数量的列
            numberList.layoutManager = GridLayoutManager(this, numbers.size)

            // 创建并设置适配器
            val numberAdapter = NumberAdapter(this)
            // A new adapter replaces the previous one each time the turn changes.
            numberList.adapter = numberAdapter
            numberAdapter.setNumbers(numbers)
        }

    }


    // Click handling
    override fun onClick(view: View?) {
        // Only the bet button is handled, and only once a message is bound. A null view or any
        // other id is ignored.
        when (view?.id) {
            betButton.id -> {
                chatMessage?.let { message ->
                    val bettingOpen = isBettingOpen()
                    if (bettingOpen) {
                        // Passes the selected turn's project id, or an empty string if no turn is
                        // selected.
                        listener?.onBetClick(message, betButton, turnAdapter.getSelectedPlanId())
                    } else {
                        // When betting is closed, the message is marked with the result of the
                        // check, which is false here, and then the expiry notice is shown.
                        setOutOfDate(bettingOpen)
                        showInfoDialog()
                    }
                }

            }
        }
    }

    // Interface for bet click events
    interface OnBetClickListener {
        /**
         * Receives the bound message, the button that was tapped, and the id of the selected
         * turn's project.
         */
        fun onBetClick(chatMessage: ChatMessage, button: Button, planId: String)
    }

    // Check if betting is currently open
    private fun isBettingOpen(): Boolean {
        // Uses the first project's betEndTime as epoch milliseconds, whichever turn is selected (none: closed).
        // An end time equal to now still counts as open.
        return planOutput.lotteryProjects.firstOrNull()?.betEndTime.parseLongSafe() >= System.currentTimeMillis()
    }

    // Adapter for the plan turn list
    inner class PlanTurnAdapter(
        mData: ArrayList<LotteryProject> = ArrayList()
    ) : RecyclerView.Adapter<PlanTurnAdapter.PlanTurnViewHolder>() {

        /**
         * setDatas replaces this reference instead of copying into it, so it ends up as the plan's
         * own list object.
         */
        private var dataList: ArrayList<LotteryProject> = mData
        /**
         * Does nothing until setCallback replaces it.
         */
        private var projectCallback: (LotteryProject) -> Unit = ::defaultCallback
        /**
         * Compared with list entries using ==, so the row whose project equals it is drawn as
         * selected.
         */
        private var selectedProject: LotteryProject? = null

        fun getSelectedPlanId(): String {
            return selectedProject?.id ?: ""
        }

        override fun getItemCount(): Int = dataList.size

        override fun onBindViewHolder(holder: PlanTurnViewHolder, position: Int) {
            // Labels are 1-based: position 0 shows "1" through the format string.
            holder.turnText.text = holder.itemView.context.getString(StringRes.plan_turn_index_format, "${position + 1}")
            // The row of the selected turn itself shows as selected.
            if(selectedProject == dataList[position]) {
                holder.showSelected()
            } else {
                holder.showUnselected()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanTurnViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.item_plan_turn, parent, false)
            return PlanTurnViewHolder(view)
        }

        fun notifySelected() {
            dataList.firstOrNull()?.let { projectCallback(it) }.also {
                selectedProject = dataList.firstOrNull()
            }
        }

        fun setCallback(callback: (LotteryProject) -> Unit) {
            projectCallback = callback
        }

        fun setDatas(datablock: () -> ArrayList<LotteryProject>) {
            dataList.clear()
            dataList = datablock()
            // Rebinds every row, since the whole list may have changed.
            notifyDataSetChanged()
        }

        private fun defaultCallback(selectedProject: LotteryProject){
            
        }

        inner class PlanTurnViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
            private val itemContainer = view.findViewById<RelativeLayout>(IntConstants.item_container)
            val turnText = view.findViewById<TextView>(IntConstants.tv_turn)
            init {
                itemContainer.setOnClickListener(this)
            }

            fun showSelected() {
                // The selected background depends on the current skin from SystemSettingsManager,
                // lowercased, so each skin needs its own btn_skin_tab_ drawable.
                itemContainer.setBackgroundDrawableRes(
                    "btn_skin_tab_${SystemSettingsManager.getSkinStyle().lowercase(Locale.ROOT)}"
                )
                turnText.setTextColor(Color.WHITE)
            }

            fun showUnselected() {
                // Resource id 0 clears the background.
                itemContainer.setBackgroundResource(0)
                turnText.setTextColor(
                    itemView.context.resources.getColor(
                        ColorRes.text_secondary
                    )
                )
            }

            private fun selectTurn(position: Int) {
                selectedProject = dataList[position]
                // Redraws every row, so the old selection loses its highlight and the new one
                // gains it.
                notifyDataSetChanged()
            }

            override fun onClick(v: View?) {
                when (v?.id) {
                    itemContainer.id -> {
                        // A row that is being removed or is not yet laid out has no position, and
                        // indexing the list with it would fail.
                        if (adapterPosition == RecyclerView.NO_POSITION) return
                        // Views are updated through the callback before the selection is stored,
                        // the same order that notifySelected uses.
                        projectCallback(dataList[adapterPosition])
                        selectTurn(adapterPosition)
                    }
                }
            }
        }
    }
}
