/*
 * Shows the chat group rooms as one list: joined rooms, a title row, then rooms not yet joined,
 * with a search box that narrows both parts by name. The fragment posts ChatGroupRequestEvent
 * objects over EventBus (list query, subscribe, join) and gets ChatGroupReceiveEvent back, whose
 * type code picks a handler that parses a JSON payload. groupRoomList is the shared state: every
 * rebuild, whether after a fresh list, a new message or a search keystroke, is derived from it and
 * pushed through GroupRoomAdapter.setDatas. A room tap can lead to a join request, and a join
 * success opens the group chat screen.
 */
package ui.chat.group

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import bindingdelegate.FragmentBindingDelegate
import com.makeramen.roundedimageview.RoundedImageView
import app.core.AppGlobals
import app.core.NavRoutes
import fragment.BindingMode
import fragment.ViewBindingHelper
import guard.ClickGuard
import java.util.Calendar
import app.coroutine.JsonUtils
import mute.GroupMuteHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentChatGroupListBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.UserPickerDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupMessageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupPasswordErrorEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupRoomEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupRoomListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupSubscribeEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.JoinGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.JoinGroupSuccessEntity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.util.ClickTracker
import app.coroutine.ImageLoader
import app.util.ToastUtil
import app.util.finishWithFadeOut
import util.hideView
import util.setViewVisible
import util.showEditTextDialog
import util.showLogin
import util.showTwoButtonDialog
import util.showView
import app.util.startActivityWithFade

class ChatGroupListFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only through setChatInfo; read when deciding the add button and when matching the
     * current user's id.
     */
    private var chatConfig: ChatConfigOutput? = null
    private var chatSignData: ChatSignData? = null
    /**
     * Latest parsed room list. It starts empty, so a rebuild before the first response gives just
     * the title row. buildListMovingGroupToTop reorders its joined list in place.
     */
    private var groupRoomList = GroupRoomListEntity()

    private val binding: FragmentChatGroupListBinding by FragmentBindingDelegate {
        ViewBindingHelper.createFragmentBinding(this, FragmentChatGroupListBinding::class.java, null, false, BindingMode.INFLATE)
    }
    private val tag = ChatGroupListFragment::class.java.simpleName
    private var adapter: GroupRoomAdapter? = null
    /**
     * Fragment-level guard that picks the branch for incoming messages and for the add button; the
     * adapter keeps its own separate instance.
     */
    private val guard = ClickGuard()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchWatcher()
        setupRecyclerView()
        // Uses whatever chatConfig holds at this point, so setChatInfo must run before the view is
        // created. With a null config the button keeps its layout state and gets no click
        // listener.
        updateAddButtonVisibility(chatConfig)
    }

    private fun setupSearchWatcher() {
        binding.searchBar.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke and replaces the adapter data with the filtered list.
                filterGroups(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupRecyclerView() {
        // The adapter reference is kept so event handlers can refresh it; handlers that run before
        // this point find it null and skip the refresh.
        adapter = GroupRoomAdapter(context)
        binding.rvGroupRoomList.adapter = adapter
        binding.rvGroupRoomList.layoutManager =
            LinearLayoutManager(binding.rvGroupRoomList.context, RecyclerView.VERTICAL, false)
    }

    /**
     * Delivered on the main thread, so handlers can touch views directly. Codes 4 and 8 share one
     * handler; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatGroupReceiveEvent) {
        when (event.type) {
            0 -> onGroupRoomListReceived(event.responseContent)
            1 -> onSubscribeResult(event.responseContent)
            2 -> onGroupMessage(event.responseContent)
            4, 8 -> onRoomMuteStatusChanged(event.responseContent)
            18 -> onGroupSendError(event.responseContent)
            9 -> onGroupRoomCreated(event.responseContent)
            15 -> onJoinGroupSuccess(event.responseContent)
            16 -> onPasswordError(event.responseContent)
            else -> {}
        }
    }

    fun onGroupRoomListReceived(responseContent: String?) {
        // Blank or null payloads and failed parses fall back to an empty list, which still renders
        // the title row.
        val entity = if (responseContent.isNullOrBlank()) null
        else JsonUtils.fromJson(responseContent, NavRoutes.jsonParser, GroupRoomListEntity::class.java)
        groupRoomList = entity ?: GroupRoomListEntity()
        adapter?.setDatas { buildGroupList() }
    }

    fun onSubscribeResult(responseContent: String?) {
        val entity = if (responseContent.isNullOrBlank()) null
        else JsonUtils.fromJson(responseContent, NavRoutes.jsonParser, GroupSubscribeEntity::class.java)
        val groupId = entity?.groupId
        // Answers a subscribe result by posting a subscribe request for that group; nothing is
        // posted without a group id.
        if (groupId != null) subscribeGroupRoom(groupId)
    }

    fun onJoinGroupSuccess(responseContent: String?) {
        val entity = if (responseContent.isNullOrBlank()) null
        else JsonUtils.fromJson(responseContent, NavRoutes.jsonParser, JoinGroupSuccessEntity::class.java)
        // A missing payload still enters the chat, using the groupId of a default
        // JoinGroupSuccessEntity.
        enterGroupChat((entity ?: JoinGroupSuccessEntity()).groupId)
    }

    fun onPasswordError(responseContent: String?) {
        val entity = if (responseContent.isNullOrBlank()) null
        else JsonUtils.fromJson(responseContent, NavRoutes.jsonParser, GroupPasswordErrorEntity::class.java)
        ToastUtil.showCenteredLongToast(context, getString(R.string.chat_group_join_group_tip))
    }

    fun onGroupRoomCreated(responseContent: String?) {
        val entity = if (responseContent.isNullOrBlank()) null
        else JsonUtils.fromJson(responseContent, NavRoutes.jsonParser, GroupRoomEntity::class.java)
        // Re-queries the whole list; the answer comes back through onGroupRoomListReceived and
        // redraws the adapter.
        requestGroupList()
    }

    fun onGroupSendError(responseContent: String?) {
        val entity = if (responseContent.isNullOrBlank()) null
        else JsonUtils.fromJson(responseContent, NavRoutes.jsonParser, GroupMessageEntity::class.java)
        // Only errors for the user's own messages raise the timeout notice; errors for other
        // users' messages are silent.
        if (isCurrentUser(entity?.chatUserId)) {
            showMessage(getString(R.string.chat_timeout_send))
        }
    }

    fun onGroupMessage(responseContent: String?) {
        // Unlike the other handlers, a blank or unparsable payload becomes a default entity rather
        // than null, so the guard always gets an object.
        val entity = if (responseContent.isNullOrBlank()) GroupMessageEntity()
        else JsonUtils.fromJson(responseContent, NavRoutes.jsonParser, GroupMessageEntity::class.java) ?: GroupMessageEntity()
        // The guard decides which branch runs; only the second one updates the list.
        guard.guardMessage(entity, {}, { updateGroupMessageList(entity) })
    }

    /**
     * 群聊室禁言更新
     * @param responseContent 返回的房间信息
     */
    fun onRoomMuteStatusChanged(responseContent: String?) {
        val groupRoomEntity = if (responseContent.isNullOrBlank()) null
        else JsonUtils.fromJson(responseContent, NavRoutes.jsonParser, GroupRoomEntity::class.java)
        // A missing entity or mute status is stored as status 0. The update is skipped when the
        // fragment has no context, but the list re-query still goes out.
        context?.let {
            GroupMuteHelper.update(it, groupRoomEntity?.id, groupRoomEntity?.muteStatus ?: 0)
        }
        requestGroupList()
    }

    private fun showAddButton() {
        binding.ivAddNewGroup.showView()
        // The listener is attached only here, so onClick sees this id only after
        // updateAddButtonVisibility chose the show branch.
        binding.ivAddNewGroup.setOnClickListener(this)
    }
    private fun hideAddButton() {
        binding.ivAddNewGroup.hideView()
    }

    fun updateGroupMessageList(entity: GroupMessageEntity) {
        // Moves the messaged room to the top of the joined part; see buildListMovingGroupToTop.
        adapter?.setDatas { buildListMovingGroupToTop(entity) }
    }

    fun showUserSelectDialog(speakUserList: ArrayList<Any?>?) {
        val dialog = UserPickerDialog()
        dialog.setUsers(speakUserList)
        dialog.showNow(childFragmentManager, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK reply carrying this extra opens the picker; the extra is cast to
            // ArrayList and passed on as the dialog's user list.
            val speakUserList = data?.extras?.getSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_USER_LIST")
            speakUserList?.let {
                showUserSelectDialog(it as ArrayList<Any?>)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.ivAddNewGroup.id -> {
                ClickTracker.track(binding.ivAddNewGroup)
                // Opens the picker without setting any users, unlike showUserSelectDialog.
                val dialog = UserPickerDialog()
                dialog.showNow(childFragmentManager, "")
            }
        }
    }

    /**
     * Holds a mixed list of GroupRoomListTitle rows, GroupRoomEntity rooms and anything else,
     * which renders as a blank row. mData is replaced only through setDatas, which redraws every
     * row.
     */
    inner class GroupRoomAdapter constructor(
        val context: Context?,
        private var mData: ArrayList<Any> = ArrayList()
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // 群聊房间其他类型（空view）
        private val OTHER_TYPE = 0

        // 群聊房间标题
        private val TITLE_TYPE = 1

        // 群聊房间
        private val ROOM_TYPE = 2

        /**
         * Separate from the fragment's guard; it routes both row taps and room choices.
         */
        private val clickGuard = ClickGuard()

        override fun getItemViewType(position: Int): Int {
            val data = mData[position]
            return when (data) {
                is GroupRoomListTitle -> {
                    TITLE_TYPE
                }
                is GroupRoomEntity -> {
                    ROOM_TYPE
                }
                else -> {
                    OTHER_TYPE
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The holder type was chosen by getItemViewType for the same position, so each cast
            // matches the item there.
            if (holder is GroupTitleViewHolder) {
                val dataTitle = mData[position] as GroupRoomListTitle
                holder.titleText.text = dataTitle.title
            } else if (holder is GroupRoomViewHolder) {
                val room = mData[position] as GroupRoomEntity

                // A null image source is passed as an empty string, with the default staff logo as
                // the loader's placeholder.
                ImageLoader.loadImage(holder.ivGroupRoomIcon, room.imageSrc ?: "", R.drawable.app_default_staff_logo)
                holder.nameText.text = room.groupName
                holder.countText.text = "(${room.userCount})"
                holder.countText.visibility = View.GONE

                // 判断是否已读
                holder.llReaded.setViewVisible(room.isReaded && room.isJoined)

                // Nullable flags count as false unless exactly true.
                holder.ivGroupRoomLock.setViewVisible(room.isPassword == true)
                holder.ivGroupRoomPrivate.setViewVisible(room.isPrivate == true)

                // newestTime is kept as a string and turned back into milliseconds here; a null
                // time shows an empty label.
                holder.timeText.text = formatLastTime(room.newestTime?.toLong())
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TITLE_TYPE -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(R.layout.item_chat_group_list_title, parent, false)
                    GroupTitleViewHolder(view)
                }
                ROOM_TYPE -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(R.layout.item_chat_group_room, parent, false)
                    GroupRoomViewHolder(view)
                }
                else -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(R.layout.item_chat_group_blank, parent, false)
                    BlankViewHolder(view)
                }
            }
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        fun setDatas(datablock: () -> ArrayList<Any>) {
            // Cleared before the block runs; the block reads groupRoomList rather than mData, so
            // clearing first loses nothing.
            mData.clear()
            mData.addAll(datablock())
            notifyDataSetChanged()
        }

        fun formatLastTime(lastTime: Long?): String {
            if (lastTime == null) {
                return ""
            }
            val time = TimeUtil.toDateString(lastTime)
            val lastCalendar = TimeUtil.parseCalendar(time)
            val calendar = Calendar.getInstance()
            val lastTimeString = when {
                // Compared with now: a time from an earlier year gives dd/MM/yyyy, today gives
                // HH:mm, yesterday gives the localized word plus HH:mm, and any other day this
                // year gives dd/MM. If parsing yields no calendar, its year counts as 0 and the
                // full dd/MM/yyyy form is used.
                calendar.get(Calendar.YEAR) - (lastCalendar?.get(Calendar.YEAR) ?: 0) > 0 -> {
                    TimeUtil.formatDate(lastTime, "dd/MM/yyyy")
                }
                else -> {
                    if (TimeUtil.isSameDay(lastCalendar, calendar)) {
                        TimeUtil.formatDate(lastTime, "HH:mm")
                    } else if (TimeUtil.isYesterday(lastCalendar, calendar)) {
                        // Uses the application context from AppGlobals, so this label does not
                        // depend on the adapter's own nullable context.
                        AppGlobals.instance.context.getString(R.string.yesterday) + " " + TimeUtil.formatDate(lastTime, "HH:mm")
                    } else {
                        TimeUtil.formatDate(lastTime, "dd/MM")
                    }
                }
            }
            return lastTimeString.toString()
        }

        private fun onRoomClicked(entity: GroupRoomEntity) {
            // Three branches are offered and the guard picks one: ask for a password in a text
            // dialog and join with it, join with an empty password, or enter the chat directly.
            clickGuard.guardRoom(
                entity,
                {
                    context?.let {
                        it.showEditTextDialog { pwd ->
                            entity.id?.let { id -> joinGroup(id, pwd) }
                        }
                    }
                },
                { entity.id?.let { joinGroup(it, "") } },
                { enterGroupChat(entity.id) },
            )
        }

        inner class GroupRoomViewHolder(view: View) : RecyclerView.ViewHolder(view),
            View.OnClickListener {
            val ivGroupRoomIcon = view.findViewById<RoundedImageView>(R.id.icon)
            val nameText = view.findViewById<TextView>(R.id.name_text)
            val countText = view.findViewById<TextView>(R.id.count_text)

            val llReaded = view.findViewById<LinearLayout>(R.id.read_layout)

            // 是否为私密图标
            val ivGroupRoomPrivate = view.findViewById<ImageView>(R.id.private_icon)

            // 是否为锁定图标
            val ivGroupRoomLock = view.findViewById<ImageView>(R.id.lock_icon)

            // 最后聊天时间
            val timeText = view.findViewById<TextView>(R.id.time_text)

            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(view: View?) {
                when (view?.id) {
                    itemView.id -> {
                        // The first branch handles the room; the second shows a two-button notice
                        // whose confirm action calls showLogin on the adapter's context.
                        clickGuard.guardClick({
                            // Only room rows get this listener, so the cast to GroupRoomEntity
                            // holds for the clicked position. A tap between a list refresh and
                            // the next layout has no position and does nothing.
                            mData.getOrNull(adapterPosition)?.let { onRoomClicked(it as GroupRoomEntity) }
                        }, {
                            context?.let {
                                it.showTwoButtonDialog("", getString(R.string.chat_need_login)) {
                                    context.showLogin()
                                }
                            }
                        })
                    }
                }
            }
        }

        inner class GroupTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleText = view.findViewById<TextView>(R.id.title_text)
        }

        inner class BlankViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

        fun joinGroup(groupId: String, password: String) {
            // Builds the join request and posts it over EventBus.
            val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_JOIN_GROUP)
            event.groupId = groupId
            val joinGroupEntity = JoinGroupEntity()
            // A blank password is never set, so the entity keeps its default value; md5Password is
            // still called in both cases.
            if (password.isNotBlank()) {
                joinGroupEntity.password = password
            }
            joinGroupEntity.md5Password()
            event.joinGroupEntity = joinGroupEntity
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Marker item for the adapter; its only content is the displayed text.
     */
    data class GroupRoomListTitle(val title: String)

    fun setChatInfo(chatConfig: ChatConfigOutput?, chatSignData: ChatSignData?) {
        this.chatConfig = chatConfig
        this.chatSignData = chatSignData
    }

    fun updateAddButtonVisibility(chatConfig: ChatConfigOutput?) {
        chatConfig?.let {
            // Nothing changes when the config is null; otherwise the guard chooses between show
            // and hide.
            guard.guardOutput(it, { showAddButton() }, { hideAddButton() })
        }
    }

    fun requestGroupList() {
        val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_QUERY_GROUP_LIST)
        EventBus.getDefault().post(event)
    }

    fun subscribeGroupRoom(groupId: String) {
        val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_SUBSCRIBE_SERVER_GROUP_ROOM_MESSAGE)
        event.groupId = groupId
        EventBus.getDefault().post(event)
    }

    /**
     * The title row is always present between joined and unjoined rooms, even when both lists are
     * empty.
     */
    private fun buildGroupList(): ArrayList<Any> {
        return ArrayList<Any>().apply {
            addAll(groupRoomList.joinedGroupList)
            add(GroupRoomListTitle(getString(R.string.chat_group_list_title)))
            addAll(groupRoomList.unJoinedGroupList)
        }
    }

    private fun buildListMovingGroupToTop(entity: GroupMessageEntity): ArrayList<Any> {
        val results = ArrayList<Any>()

        val joinedGroups = groupRoomList.joinedGroupList
        // Example: joined A, B, C and a message for C gives C, A, B, then the title, then the
        // unjoined rooms; C gets isRead false and the message time. With no match, remove(null)
        // changes nothing and the order stays.
        val moved = joinedGroups.firstOrNull { it.id == entity.groupId }

        moved?.let {
            it.isRead = false
            it.newestTime = entity.curTime?.toString()
        }

        // This reorders groupRoomList itself, so later rebuilds and searches keep the new order.
        // The result is the full list, whatever is typed in the search box.
        joinedGroups.remove(moved)
        moved?.let { joinedGroups.add(0, it) }

        results.addAll(joinedGroups)
        results.add(GroupRoomListTitle(getString(R.string.chat_group_list_title)))
        results.addAll(groupRoomList.unJoinedGroupList)
        return results
    }

    private fun buildChatGroupArgs(groupId: String?): Bundle {
        return Bundle().apply {
            // Config and sign data come from ChatManager, not from the fields set by setChatInfo.
            putSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_CONFIG_OUTPUT", ChatManager.getChatConfigOutput())
            putSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_SIGN_DATA", ChatManager.getChatSignData())
            putSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP", groupRoomList.getGroupRoomEntity(groupId))
            putString("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_ID", groupId)
        }
    }

    fun enterGroupChat(groupId: String?) {
        context?.let {
            // The arguments are built inside the lambda from the current groupRoomList; afterwards
            // finishWithFadeOut is called on the same context.
            it.startActivityWithFade(NavRoutes.chatGroupActivity) { buildChatGroupArgs(groupId) }
        }
        context?.let {
            it.finishWithFadeOut()
        }
    }

    fun isCurrentUser(chatUserId: String?): Boolean {
        // A null incoming id never matches, because selfId is always a non-null string.
        val selfId = chatConfig?.chatUserId.toString()
        return chatUserId == selfId
    }

    private fun filterGroupList(keyword: String): ArrayList<Any> {
        val results = ArrayList<Any>()
        // Matching is a case-sensitive substring test on groupName, and rooms without a name are
        // dropped even for an empty keyword. Example: keyword "Te" keeps "Team" but not "team".
        val joined = groupRoomList.joinedGroupList.filter { it.groupName?.contains(keyword) == true }
        results.addAll(joined)
        results.add(GroupRoomListTitle(getString(R.string.chat_group_list_title)))
        val unjoined = groupRoomList.unJoinedGroupList.filter { it.groupName?.contains(keyword) == true }
        results.addAll(unjoined)
        return results
    }

    private fun filterGroups(s: String) {
        adapter?.setDatas { filterGroupList(s) }
    }
}
