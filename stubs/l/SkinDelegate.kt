// Stand-in for skin-support-appcompat's SkinAppCompatDelegateImpl (not served by any registry)
// under its obfuscated name u_2: i1(activity, callback) gives the activity's one AppCompatDelegate
// and, once the activity has its base context, puts the skin inflaters (v00.b_2) in front of
// AppCompat's own view inflation.
package l

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.LayoutInflaterCompat
import java.util.WeakHashMap

object u_2 {
    private val delegates = WeakHashMap<Activity, AppCompatDelegate>()

    @JvmStatic
    fun i1(activity: Activity, callback: AppCompatCallback): AppCompatDelegate = synchronized(delegates) {
        val delegate = delegates.getOrPut(activity) { AppCompatDelegate.create(activity, callback) }
        // The inflater exists once the activity has its base context (AppCompatActivity asks for
        // the delegate before that, in attachBaseContext); onCreate's call installs the factory.
        if (activity.baseContext != null) {
            val inflater = LayoutInflater.from(activity)
            if (inflater.factory == null) {
                LayoutInflaterCompat.setFactory2(inflater, object : LayoutInflater.Factory2 {
                    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
                        v00.b_2.getInstance()?.createView(context, name, attrs)
                            ?: delegate.createView(parent, name, context, attrs)

                    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
                        onCreateView(null, name, context, attrs)
                })
            }
        }
        delegate
    }
}
