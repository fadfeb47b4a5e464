// Stands in for PictureSelector's com.luck.picture.lib.engine.CropEngine under its obfuscated name:
// a = onStartCrop(fragment, current media, the chosen media as a raw list, request code).
package cf;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public interface b_2 {
    void a(Fragment fragment, df.a_2 media, ArrayList list, int requestCode);
}
