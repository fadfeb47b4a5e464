package promotion

import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/** The promotion lists as they load: Loading, then Empty (no answer) or Content. */
sealed class UIState {
    object Loading : UIState()
    object Empty : UIState()
    class Content(val isGeneralEmpty: Boolean, val isRecommendedEmpty: Boolean) : UIState()
}

/** An answer of the promotion view model's requests (Loading, Success or Error), whatever it carries. */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias AppApiResult<T> = RepoApiResult<Any?>

/** A promotion event of the page. */
class AnyEvent(val value: Any?)
