/*
 * Sends group-chat commands to a server over a STOMP connection. Each private method asks
 * getHeader() for a header list, appends a destination header that names the command and, for some
 * commands, the target group, then sends a SEND frame. For create, invite and join, that frame
 * carries a JSON body made by serializing the given entity with the Moshi instance from
 * AppContext. Every send runs through applySchedulers() and ends in a subscription that only logs
 * success or the error, so callers get no result. All methods share the one nullable mStompClient,
 * so each sends nothing while that field is null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.annotation.SuppressLint
import android.util.Log

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.CreateGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.InviteGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.JoinGroupEntity

import app.coroutine.toJson

import core.AppContext

import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class ChatService:BaseService() {
    /**
     * The only connection used by every method; the safe calls on it turn a null client into a
     * silent no-op, so no log line is written either.
     */
    private var mStompClient: StompClient? = null

    /**
     * The Disposable returned by subscribe is not kept, which is why the lint CheckResult warning
     * is suppressed here and on every method below.
     */
    @SuppressLint("CheckResult")
    private fun groupChatKickUser(groupId: String, userId: String) {
        // getHeader() supplies the base headers; the destination is appended after them, so the
        // base headers are the ones sent first.
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/kickUser/${userId}"))
        // The kick command carries no body; both ids go into the path, e.g. group "g1" and user
        // "u7" give "/app/groupChat/g1/kickUser/u7".
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "踢出群組 成功")
        },{ error ->
            Log.e("ChatService", "踢出群組 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatCreateGroup(createGroupEntity: CreateGroupEntity?) {
        // A null entity skips serialization and leaves inputJson null.
        var inputJson = createGroupEntity?.toJson(AppContext.getMoshi(), CreateGroupEntity::class.java)
        // Create is the one command that still sends when the entity is null: the frame then goes
        // out with an empty string as its body.
        if (inputJson == null) {
            inputJson = ""
        }
        Log.i("ChatService", "groupChatCreateGroup: input ==> $inputJson")
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/createGroup"))
        // Success here means only that the frame was sent; the callbacks just log and pass nothing
        // back to the caller.
        mStompClient?.send(StompMessage("SEND",headers,inputJson))
            ?.compose(applySchedulers())
            ?.subscribe({
                Log.d("ChatService", "建立群組 成功")
            },{ error ->
                Log.e("ChatService", "建立群組 失敗 : ",error)
            })
    }

    @SuppressLint("CheckResult")
    private fun groupChatDisband(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/disband"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "解散群組 成功")
        },{ error ->
            Log.e("ChatService", "解散群組 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatInviteGroup(groupId: String, inviteGroupEntity: InviteGroupEntity?) {
        // Unlike create, a null entity means no frame is sent and nothing is logged.
        if(inviteGroupEntity!=null){
            var inputJson = inviteGroupEntity.toJson(AppContext.getMoshi(), InviteGroupEntity::class.java)
            // If serialization returns null, an empty body is sent rather than skipping the send.
            if (inputJson == null) {
                inputJson = ""
            }
            Log.i("ChatService", "groupChatInviteGroup: input ==> $inputJson")
            val headers = getHeader()
            headers.add(StompHeader("destination", "/app/groupChat/${groupId}/inviteGroup"))
            mStompClient?.send(StompMessage("SEND",headers,inputJson))
                ?.compose(applySchedulers())
                ?.subscribe({
                    Log.d("ChatService", "邀請群組 成功")
                },{ error ->
                    Log.e("ChatService", "邀請群組 失敗 : ",error)
                })
        }
    }

    @SuppressLint("CheckResult")
    private fun groupChatJoinGroup(groupId: String, joinGroupEntity: JoinGroupEntity?) {
        // As with invite, a null entity sends nothing.
        if(joinGroupEntity!=null){
            var inputJson = joinGroupEntity.toJson(AppContext.getMoshi(), JoinGroupEntity::class.java)
            if (inputJson == null) {
                inputJson = ""
            }
            Log.i("ChatService", "groupChatSendMessage: input ==> $inputJson")
            val headers = getHeader()
            // The path order differs from most commands: the group id comes after the action, e.g.
            // "g1" gives "/app/groupChat/joinGroup/g1", not "/app/groupChat/g1/joinGroup".
            headers.add(StompHeader("destination", "/app/groupChat/joinGroup/${groupId}"))
            mStompClient?.send(StompMessage("SEND",headers,inputJson))?.compose(applySchedulers())?.subscribe({
                Log.d("ChatService", "官網聊天室加入群組房間 成功")
            },{ error ->
                Log.e("ChatService", "官網聊天室加入群組房間 失敗 : ",error)
            })
        }
    }

    /**
     * Queries all groups with no group id and no body; only the send's outcome is logged here.
     */
    @SuppressLint("CheckResult")
    private fun groupChatQueryAllGroup() {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/queryAllGroup"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得官網聊天室所有群組 成功")
        },{ error ->
            Log.e("ChatService", "取得官網聊天室所有群組 失敗 : ",error)
        })
    }

    /**
     * The group id sits before the action, e.g. "g1" gives
     * "/app/groupChat/g1/queryGroupBlackUser".
     */
    @SuppressLint("CheckResult")
    private fun groupChatQueryGroupBlackUser(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/queryGroupBlackUser"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "官網聊天室取得黑名單 成功")
        },{ error ->
            Log.e("ChatService", "官網聊天室取得黑名單 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryGroupInviteList(groupId: String) {
        val headers = getHeader()
        // Like joinGroup, this puts the group id last: "g1" gives
        // "/app/groupChat/queryGroupInviteList/g1".
        headers.add(StompHeader("destination", "/app/groupChat/queryGroupInviteList/${groupId}"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得聊天室邀請成員名單 成功")
        },{ error ->
            Log.e("ChatService", "取得聊天室邀請成員名單 失敗 : ",error)
        })
    }

    /**
     * Takes no group id, so the destination is the same fixed path on every call.
     */
    @SuppressLint("CheckResult")
    private fun groupChatQueryGroupList() {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/queryGroupList"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "查詢群組列表 成功")
        },{ error ->
            Log.e("ChatService", "查詢群組列表 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryGroupUser(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/queryGroupUser"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得群組成員名單 成功")
        },{ error ->
            Log.e("ChatService", "取得群組成員名單 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryHistory(groupId: String) {
        val headers = getHeader()
        // The destination segment is queryGroupChatHistory, which is longer than the method name
        // suggests; the group id comes before it.
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/queryGroupChatHistory"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得群組聊天歷史紀錄 成功")
        },{ error ->
            Log.e("ChatService", "取得群組聊天歷史紀錄 失敗 : ",error)
        })
    }

    /**
     * A fixed destination with no id and no body, like queryAllGroup and queryGroupList.
     */
    @SuppressLint("CheckResult")
    private fun groupChatQueryOnlineUser() {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/queryOnlineUser"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得官網線上會員名單 成功")
        },{ error ->
            Log.e("ChatService", "取得官網線上會員名單 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQuitGroup(groupId: String) {
        val headers = getHeader()
        // Quitting sends only the group id in the path; which user is leaving is not in the frame
        // unless getHeader() carries it.
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/quitGroup"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "退出群組 成功")
        },{ error ->
            Log.e("ChatService", "退出群組 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatReadMessage(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/readMessage"))
        // Marks the group's messages as read with a body-less frame; "g1" gives
        // "/app/groupChat/g1/readMessage".
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "讀取訊息 成功")
        },{ error ->
            Log.e("ChatService", "讀取訊息 失敗 : ",error)
        })
    }
}
