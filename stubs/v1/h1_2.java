// Joins an obfuscated core-ktx facade (androidx.core.view.ViewGroupKt): b = the children sequence.
package v1;

import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.ViewGroupKt;
import kotlin.sequences.Sequence;

public final class h1_2 {
  private h1_2() {}

  public static Sequence<View> b(ViewGroup group) {
    return ViewGroupKt.getChildren(group);
  }
}
