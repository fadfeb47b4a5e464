// Stands in for androidx.fragment.app.FragmentTransaction's obfuscated member names as
// agent/AgentTutorialFragment calls them: q = replace(Int, Fragment), h = commit().
package agent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

fun FragmentTransaction.q(containerViewId: Int, fragment: Fragment): FragmentTransaction = replace(containerViewId, fragment)

fun FragmentTransaction.h(): Int = commit()
