// Joins the obfuscated androidx.activity.result names: c_2 = ActivityResultLauncher, b_2 =
// ActivityResultCallback whose one method is named m here.
package i

import androidx.activity.result.ActivityResultCallback

typealias c_2<I> = androidx.activity.result.ActivityResultLauncher<I>

fun interface b_2<O> : ActivityResultCallback<O> {
    fun m(result: O)

    override fun onActivityResult(result: O) = m(result)
}
