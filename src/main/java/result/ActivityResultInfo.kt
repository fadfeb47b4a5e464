package result

import android.content.Intent

/** An activity result as the main screen hands it on: the result code and the returned intent. */
data class ActivityResultInfo(val resultCode: Int, val data: Intent?)
