package bundle

import android.os.Bundle

/** Bundles for fragment arguments. */
object BundleUtils {
    /** A new, empty Bundle. */
    fun newBundle(): Bundle = Bundle()
}
