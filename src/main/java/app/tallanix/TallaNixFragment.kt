package app.tallanix

import android.os.Bundle
import android.view.View

import app.core.NavRoutes

import base.BaseFragment

abstract class TallaNixFragment : BaseFragment() {
    abstract fun setLeftClickListener(listener: View.OnClickListener)

    abstract fun setButtonClickListener(index: Int, listener: View.OnClickListener)

    companion object {
        fun newInstance(
            isShowStatusBar: Boolean = false,
            isShowGameButton: Boolean = false,
            isShowTutorialButton: Boolean = true,
        ): TallaNixFragment {
            // Created through reflection, so the class from getMenuFragment() needs a public
            // no-argument constructor. The cast throws ClassCastException if that class is not a
            // TallaNixFragment. Subclasses must read these argument keys exactly as spelled.
            return (NavRoutes.getMenuFragment().getConstructor().newInstance() as TallaNixFragment).also {
                it.arguments = Bundle().apply {
                    putBoolean("isShowGameButton", isShowGameButton)
                    putBoolean("isShowStatusBar", isShowStatusBar)
                    putBoolean("isShowTutorialButton", isShowTutorialButton)
                }
            }
        }
    }
}
