package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetFollowListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

// The names ChatViewModel is written against, joined to the classes that hold the same data under
// the app's own names.

/** A request's state: Loading, then Success with the answer or Error. */
typealias LoadState<T> = RepoApiResult<T>

/** The view models' base that runs a repository call into a state flow (collectApiResult). */
typealias BankCardApiService = ApiResultCollector

/** The chat configuration that the chat host's init answers (token, room, role, speak rights). */
typealias AppConfigEntity = ChatConfigOutput

/** The public room's state: the configuration holding the room the user joined. */
typealias ChatPubRoomEntity = ChatConfigOutput

/** A red packet's opening (luckyBag.do). */
typealias LuckyBagOutput = org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.LuckyBagOutput

/** The users the chat user follows (queryFollowingUsers.do). */
typealias BackListOutput = List<GetFollowListOutput>

/** A group call's answer (add packet, mute): the chat host sends no body the app reads. */
typealias ChatGroupEntity = Unit

/** A chat room. */
typealias ChatRoomOutput = ChatConfigOutput.Room

/** A room's announcement text. */
typealias ChatAnnouceOutput = String
