// Stands in for PictureSelector's com.luck.picture.lib.engine.CompressFileEngine (the lambda the app
// gives the selection models' compress setter): the sources come as a raw list, which the app reads
// as ArrayList<Any?> or hands to Luban's load(List).
package ff;

import android.content.Context;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public interface CompressEngine {
    void a(Context context, ArrayList source, d_2 callback);
}
