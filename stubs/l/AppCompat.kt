// Joins the obfuscated androidx.appcompat.app names to the library: b_2 = AppCompatActivity, whose
// E0() is getDelegate() (a subclass may override either); e_2 = AppCompatDelegate.
package l

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

open class b_2 : AppCompatActivity() {
    open fun E0(): AppCompatDelegate = super.getDelegate()

    override fun getDelegate(): AppCompatDelegate = E0()
}

typealias e_2 = AppCompatDelegate
