// Joins the obfuscated androidx.core.os BundleKt facade of core-ktx: b = bundleOf.
package r1;

import android.os.Bundle;
import androidx.core.os.BundleKt;
import kotlin.Pair;

public final class c_2 {
  private c_2() {}

  @SafeVarargs
  public static Bundle b(Pair<String, ?>... pairs) {
    return BundleKt.bundleOf(pairs);
  }
}
