// The readable name some files use for core-ktx's bundleOf (see c_2.java).
package r1

import android.os.Bundle

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = c_2.b(*pairs)
