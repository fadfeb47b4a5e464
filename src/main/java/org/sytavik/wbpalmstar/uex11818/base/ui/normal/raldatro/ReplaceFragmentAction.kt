/*
 * Transaction callback that puts one tagged fragment into a container in place of the fragments
 * already there.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class ReplaceFragmentAction(
   private val containerViewId: Int,
   private val fragment: Fragment,
   private val tag: String
) : (FragmentTransaction) -> Unit {
   override fun invoke(transaction: FragmentTransaction) {
      
      // This removes the fragments added to containerViewId; the tag lets findFragmentByTag locate
      // it after commit.
      transaction.replace(containerViewId, fragment, tag)
      
   }
}
