package app.gardelix.bet

import androidx.fragment.app.Fragment
import util.dismissKeyboard

/** Hides the soft keyboard of the fragment's activity; nothing while detached. */
fun Fragment.hideKeyboard() {
    activity?.dismissKeyboard()
}
