/*
 * Hands the held fragment to a transaction as a show operation; it does not add it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class AddFragmentAction(private val fragment: Fragment) : (FragmentTransaction) -> Unit {
   override fun invoke(transaction: FragmentTransaction) {

      // show only reveals a fragment already added, once the caller commits.
      transaction.show(fragment)

   }
}
