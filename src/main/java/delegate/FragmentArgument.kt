package delegate

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/** The fragment's argument under [key], read each time from its arguments bundle. */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Fragment.argument(key: String): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { fragment, _ -> fragment.requireArguments().get(key) as T }
