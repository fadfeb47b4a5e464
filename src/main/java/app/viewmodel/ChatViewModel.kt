/*
 * Holds chat-screen request state for a UI. Most action methods call a ChatRepository method
 * inside collectApiResult on one private MutableStateFlow. A paired getter returns the read-only
 * view of that same flow, and the UI collects it to see the outcome. The flows are separate and
 * all start at null, so one request's state never overwrites another's. updatePubRoomStatus is the
 * exception: it launches its own coroutine, writes no flow and reports only through the log.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.coroutine.launchContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LuckyBagInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatGroupAddPacketInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatGroupUpdateMuteStatusInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLikeCountOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.ChatRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.PushBet

/**
 * The repository passed in is the only data source these methods call.
 */
class ChatViewModel(
    private val chatRepository: ChatRepository,
) : BankCardApiService() {
    /**
     * Each state below pairs a private mutable flow with a read-only view, so only this class can
     * write to it.
     */
    private val _rechargeStatus = MutableStateFlow<LoadState<AppConfigEntity?>?>(null)
    internal val rechargeStatus = _rechargeStatus.asStateFlow()

    private val _pubRoomStatus = MutableStateFlow<LoadState<ChatPubRoomEntity?>?>(null)
    private val pubRoomStatus = _pubRoomStatus.asStateFlow()

    private val _pushBet = MutableStateFlow<LoadState<PushBet?>?>(null)
    private val pushBet = _pushBet.asStateFlow()

    private val _luckyBag = MutableStateFlow<LoadState<LuckyBagOutput?>?>(null)
    private val luckyBag = _luckyBag.asStateFlow()

    private val _redOpen = MutableStateFlow<LoadState<LuckyBagOutput?>?>(null)
    private val redOpen = _redOpen.asStateFlow()

    private val _muteStatus = MutableStateFlow<LoadState<Boolean?>?>(null)
    private val muteStatusFlow = _muteStatus.asStateFlow()

    private val _followList = MutableStateFlow<LoadState<BackListOutput?>?>(null)
    private val followList = _followList.asStateFlow()

    private val _likeCount = MutableStateFlow<LoadState<ChatLikeCountOutput?>?>(null)
    private val likeCount = _likeCount.asStateFlow()

    private val _muteStatusChange = MutableStateFlow<LoadState<ChatGroupEntity?>?>(null)
    private val muteStatus = _muteStatusChange.asStateFlow()

    private val _groupAddPacketState = MutableStateFlow<LoadState<ChatGroupEntity?>?>(null)
    private val groupAddRedPacket = _groupAddPacketState.asStateFlow()

    private val _chatUnread = MutableStateFlow<LoadState<Int?>?>(null)
    private val chatUnread = _chatUnread.asStateFlow()

    private val _chatRoom = MutableStateFlow<LoadState<ChatRoomOutput?>?>(null)
    private val chatRoom = _chatRoom.asStateFlow()

    private val _chatAnnounce = MutableStateFlow<LoadState<ChatAnnouceOutput?>?>(null)
    private val chatAnnounce = _chatAnnounce.asStateFlow()
    fun getRechargeStatus(): StateFlow<LoadState<ChatPubRoomEntity?>?>{
        return  pubRoomStatus
    }

    /**
     * Nothing is returned here; the outcome has to be read back by collecting getFollowList.
     */
    fun fetchFollowList(token : String){
        _followList.collectApiResult { chatRepository.getFollowList(token) }
    }
    fun getFollowList(): StateFlow<LoadState<BackListOutput?>?>{
        return  followList
    }

    /**
     * Pass the full input object; it goes to the repository unchanged, and the result is read
     * through getGroupAddRedPacket.
     */
    fun addGroupRedPacket(redPacketInput: ChatGroupAddPacketInput) {
        _groupAddPacketState.collectApiResult { chatRepository.getGroupAddRedPacket(redPacketInput) }
    }

    fun getGroupAddRedPacket(): StateFlow<LoadState<ChatGroupEntity?>?> {
        return groupAddRedPacket
    }

    /**
     * Writes to _muteStatusChange, which getMuteStatus exposes; the similarly named _muteStatus is
     * a separate flow that is not touched here.
     */
    fun updateMuteStatus(muteInput: ChatGroupUpdateMuteStatusInput) {
        _muteStatusChange.collectApiResult { chatRepository.getGroupUpdateMuteStatus(muteInput) }
    }

    fun getMuteStatus(): StateFlow<LoadState<ChatGroupEntity?>?>{
        return muteStatus
    }

    fun fetchLikeCount(token : String){
        _likeCount.collectApiResult { chatRepository.getLikeCountByUser(token) }
    }
    fun getLikeCount(): StateFlow<LoadState<ChatLikeCountOutput?>?>{
        return  likeCount
    }

    /**
     * The outcome shows up in getLuckyBag, not in a flow named after the redOpen parameter.
     */
    fun openLuckyBag(redOpen: LuckyBagInput) {
        _luckyBag.collectApiResult { chatRepository.getLuckyBag(redOpen) }
    }
    fun getLuckyBag(): StateFlow<LoadState<LuckyBagOutput?>?> {
        return luckyBag
    }

    fun getPushBet(): StateFlow<LoadState<PushBet?>?> {
        return pushBet
    }

    fun updatePubRoomStatus() {
        // Runs on the IO dispatcher combined with whatever launchContext adds, and is cancelled
        // along with viewModelScope when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO + launchContext()) {
            // runCatching stops a repository exception from escaping the coroutine and logs its
            // message instead.
            kotlin.runCatching {
                chatRepository.updatePubRoomStatus()
                // Reached only when the repository call returns without throwing.
                Log.i(this::class.java.simpleName, "UpdatePubRoomStatus Success")
            }.onFailure {
                Log.e(this::class.java.simpleName, "UpdatePubRoomStatus Failed: ${it.message}")
            }
        }
    }

    fun updatePushBet(pushBet: PushBet) {
        // The lambda returns the input pushBet after the repository call, so the value handed on
        // is what was sent, not anything the repository returns.
        _pushBet.collectApiResult { chatRepository.updatePushBet(pushBet); pushBet }
    }

}
