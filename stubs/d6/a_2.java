// Stands in for androidx.viewbinding.ViewBinding under the name the bindings use: a() is getRoot().
package d6;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public interface a_2 extends ViewBinding {
  View a();

  @Override
  default View getRoot() {
    return a();
  }
}
