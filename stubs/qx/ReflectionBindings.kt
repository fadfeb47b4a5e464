// Stand-in for the view-binding property delegate library's internals (by.kirich1409
// viewbindingpropertydelegate style; the served 1.5.6 has no public function that returns such a
// binding), taking the library's own CreateMethod {BIND, INFLATE}: c_2.d = make an activity's
// binding by reflection on the binding class: INFLATE calls its static inflate(LayoutInflater), BIND
// its static bind(View) on the content view.
package qx

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.CreateMethod

object c_2 {
    @JvmStatic
    fun <T : ViewBinding> d(activity: Activity?, viewBindingClass: Class<T>, mode: CreateMethod?): T {
        requireNotNull(activity) { "No activity to make ${viewBindingClass.simpleName} for" }
        return if (mode == CreateMethod.INFLATE) {
            viewBindingClass.cast(viewBindingClass.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater))!!
        } else {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            viewBindingClass.cast(viewBindingClass.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)))!!
        }
    }

    @JvmStatic
    fun <T : ViewBinding> fragment(fragment: androidx.fragment.app.Fragment, viewBindingClass: Class<T>,
                                   container: ViewGroup?, attachToRoot: Boolean, mode: CreateMethod?): T =
        if (mode == CreateMethod.INFLATE) {
            viewBindingClass.cast(viewBindingClass.getMethod("inflate", LayoutInflater::class.java,
                ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, fragment.layoutInflater, container, attachToRoot))!!
        } else {
            viewBindingClass.cast(viewBindingClass.getMethod("bind", View::class.java)
                .invoke(null, fragment.requireView()))!!
        }
}
