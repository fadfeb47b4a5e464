/*
 * Loads betting info, winner lists and rankings, and sends follow, unfollow, like and follow-bet
 * requests; each public method passes a repository call to collectApiResult together with the flow
 * that should receive the block's value. The state flows start as null and hold the latest value,
 * while follow and unfollow results go out as one-off user ids through shared flows.
 */
package app.viewmodel

import android.widget.Button
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatLikeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RankFollowInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RewardFollowBetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRankRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RankRepository

class RewardViewModel(
    private val rewardRepository: BetRankRepository,
    private val rankingRepository: RankRepository,
) : ApiResultCollector() {

    /**
     * Null until a value from loadBetInfo is stored here.
     */
    private val betInfoMutable = MutableStateFlow<ShakeLotteryInfo?>(null)
    val betInfo = betInfoMutable.asStateFlow()

    private val rewardFollowBetMutable = MutableStateFlow<Boolean?>(null)
    val rewardFollowBet = rewardFollowBetMutable.asStateFlow()

    private val betWinListMutable = MutableStateFlow<List<BetWinInfo>?>(null)
    val betWinList = betWinListMutable.asStateFlow()

    private val ranksMutable = MutableStateFlow<RankList?>(null)
    val ranks = ranksMutable.asStateFlow()

    /**
     * Created with no replay or buffer, so an id emitted while nothing collects followEvents is
     * dropped rather than delivered later.
     */
    private val followChannel = MutableSharedFlow<Int>()
    val followEvents = followChannel.asSharedFlow()

    private val cancelFollowChannel = MutableSharedFlow<Int>()
    val cancelFollowEvents = cancelFollowChannel.asSharedFlow()

    /**
     * Holds the message and its button together with the response, so a collector knows which
     * button the like result belongs to.
     */
    private val chatLikeMutable = MutableStateFlow<Triple<ChatMessage, Button, ChatLikeRsp>?>(null)
    val chatLike = chatLikeMutable.asStateFlow()

    private val resultMutable = MutableStateFlow<ChatGuessRsp?>(null)
    private val result = resultMutable.asStateFlow()

    fun loadBetInfo(userId: String) {
        collectApiResult(betInfoMutable) {
            rewardRepository.getBetInfo(userId)
        }
    }

    fun loadBetWinList() {
        collectApiResult(betWinListMutable) {
            // Stores only the t field of the response, so this flow holds the list itself rather
            // than its wrapper.
            rewardRepository.getBetWinList().t
        }
    }

    fun loadRanks(token: String) {
        collectApiResult(ranksMutable) {
            rankingRepository.getRanks(token)
        }
    }

    fun submitRewardFollowBet(rewardFollowBet: RewardFollowBetInput) {
        collectApiResult(rewardFollowBetMutable) {
            // Keeps only the success flag, not the rest of the response.
            rewardRepository.getRewardFollowBet(rewardFollowBet).success
        }
    }

    // Emits the followed user's id once the request has completed.
    fun follow(uid: Int, rankFollowInput: RankFollowInput) {
        collectApiResult(followChannel) {
            // The return value of doFollow is discarded; the block's value is the uid passed in.
            rankingRepository.doFollow(rankFollowInput)
            uid
        }
    }

    // Emits the unfollowed user's id once the request has completed.
    fun cancelFollow(uid: Int, rankFollowInput: RankFollowInput) {
        collectApiResult(cancelFollowChannel) {
            // As in follow, the response is ignored and only uid is passed on.
            rankingRepository.cancelFollow(rankFollowInput)
            uid
        }
    }

    fun likeChatMessage(chatMessage: ChatMessage, btnGood: Button, chatLikeInput: ChatLikeInput) {
        // Each like replaces the previously stored triple.
        collectApiResult(chatLikeMutable) {
            Triple(
                chatMessage,
                btnGood,
                rankingRepository.postChatLike(chatLikeInput)
            )
        }
    }

}
