/*
 * Table-driven state machine for the chat service. changeState looks up the pair of current state
 * and event. Only a listed pair updates currentState and then runs the action callback with that
 * event. Any other pair logs an error, calls the error callback and leaves the state as it was.
 * The state is set before the action runs, so an event the action fires in turn is checked against
 * the new state.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.util.Log

class ChatStepManager(
    private val action: (ChatEvent) -> Unit,
    private val error: () -> Unit = {}
) {

    // Starts at CREATED; only changeState can move it, since the setter is private.
    var currentState: ChatState = ChatState.CREATED
        private set

    // Each entry maps a state and event to the next state. For example, INITIALIZED with
    // ConnectSocket gives CONNECTING. CONNECTED with CheckTokenWhileConnected stays CONNECTED but
    // still runs the action.
    private val transitionMap = mapOf(
        StateTransition(ChatState.CREATED, ChatEvent.CheckTokenWhenReconnect) to ChatState.INITIALIZED,
        StateTransition(ChatState.CREATED, ChatEvent.ExchangeToken) to ChatState.SIGNED,
        StateTransition(ChatState.SIGNED, ChatEvent.InitChatConfig) to ChatState.INITIALIZED,
        StateTransition(ChatState.SIGNED, ChatEvent.ReconnectSocket) to ChatState.RECONNECTING,
        StateTransition(ChatState.INITIALIZED, ChatEvent.ConnectSocket) to ChatState.CONNECTING,
        StateTransition(ChatState.INITIALIZED, ChatEvent.ExchangeToken) to ChatState.SIGNED,
        StateTransition(ChatState.INITIALIZED, ChatEvent.ReconnectSocket) to ChatState.RECONNECTING,
        StateTransition(ChatState.CONNECTING, ChatEvent.ResetRetry) to ChatState.CONNECTED,
        StateTransition(ChatState.CONNECTING, ChatEvent.InitChatConfig) to ChatState.INITIALIZED,
        StateTransition(ChatState.CONNECTING, ChatEvent.ReconnectSocket) to ChatState.RECONNECTING,
        StateTransition(ChatState.CONNECTED, ChatEvent.CheckTokenWhileConnected) to ChatState.CONNECTED,
        StateTransition(ChatState.CONNECTED, ChatEvent.ReconnectSocket) to ChatState.RECONNECTING,
        StateTransition(ChatState.DISCONNECTED, ChatEvent.ReconnectSocket) to ChatState.RECONNECTING,
        StateTransition(ChatState.DISCONNECTED, ChatEvent.DestroyService) to ChatState.DESTROYED,
        StateTransition(ChatState.RECONNECTING, ChatEvent.CheckTokenWhenReconnect) to ChatState.INITIALIZED,
        StateTransition(ChatState.RECONNECTING, ChatEvent.DestroyService) to ChatState.DESTROYED
    )

    fun changeState(targetEvent: ChatEvent) {
        // For example, CREATED with ConnectSocket has no entry, so the lookup is null and the run
        // block returns early.
        val state = transitionMap[StateTransition(currentState, targetEvent)] ?: run {
            Log.e(
                ChatStepManager::class.java.simpleName,
                "Invalid Chat Event -> currentState:${currentState} targetEvent:${targetEvent::class.java.simpleName}"
            )
            // Called before the early return, so the action never runs for a rejected event.
            error()
            return
        }
        Log.d(ChatStepManager::class.java.simpleName, "ChangeState:[\"fromState\":$currentState, \"toState\":$state, \"targetEvent\":${targetEvent::class.java.simpleName}]")
        currentState = state
        action(targetEvent)
    }

    class InvalidChatEventException(currentState: ChatState, targetEvent: ChatEvent) :
        Exception("currentState:${currentState} targetEvent:${targetEvent::class.java.simpleName}")
}
