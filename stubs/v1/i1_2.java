// Joins an obfuscated core-ktx facade used like androidx.core.view.ViewGroupKt: a = the children sequence.
package v1;

import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.ViewGroupKt;
import kotlin.sequences.Sequence;

public final class i1_2 {
  private i1_2() {}

  public static Sequence<View> a(ViewGroup group) {
    return ViewGroupKt.getChildren(group);
  }
}
