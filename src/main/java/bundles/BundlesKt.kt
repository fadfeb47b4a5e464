package bundles

import android.os.Bundle
import androidx.core.os.bundleOf

/** A Bundle holding [pairs], as the screens pass their extras. */
fun bundle(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
