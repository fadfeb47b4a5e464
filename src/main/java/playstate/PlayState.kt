/*
 * Lists player states; only Playing carries data, namely the current frame index.
 */
package playstate

sealed class PlayState {
    object Idle : PlayState()
    object Preparing : PlayState()
    object Stopped : PlayState()
    object Paused : PlayState()
    object Completed : PlayState()
    object Error : PlayState()
    object Loading : PlayState()
    data class Playing(val currentFrameIndex: Int) : PlayState()
}
