package extension

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import app.coroutine.ResourceUtils
import app.coroutine.TransactionOptions
import app.coroutine.ViewLayoutUtils
import app.coroutine.collectIn
import app.coroutine.commitTransaction
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

// The deposit pages' view helpers as they import them from this package: paddings in pixels (null
// keeps a side), skin colours and drawables by resource name, fragment commits and flow collection.

/** The view's padding in pixels; start/end are taken as left/right, null keeps a side as it is. */
fun View.setViewPadding(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setViewPadding(this, start, top, end, bottom)

/** Adds [vertical] pixels to the top and bottom padding and [horizontal] to the left and right. */
fun View.addPadding(vertical: Int = 0, horizontal: Int = 0) =
    setPadding(paddingLeft + horizontal, paddingTop + vertical, paddingRight + horizontal, paddingBottom + vertical)

/** The skin colour of that name as the background (nothing changes when the skin lacks it). */
fun View.setSkinBackground(colorResName: String?) = ResourceUtils.setBackgroundColorRes(this, colorResName)

/** The skin drawable of that name as the background (nothing changes when the skin lacks it). */
fun View.setBackgroundSkinId(drawableResName: String?) = ResourceUtils.setBackgroundDrawableRes(this, drawableResName)

/** The skin colour of that name as the text colour (nothing changes when the skin lacks it). */
fun TextView.setSkinTextColor(colorResName: String?) = ResourceUtils.setTextColorRes(this, colorResName)

/** Runs [block] on a new transaction of this manager and commits it (onto the back stack under [tag] when asked). */
fun FragmentManager.defaultCommit(
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: FragmentTransaction.() -> Unit,
) = commitTransaction(target, tag, addToBackStack, transactionOptions, block)

/** Hands each value of the flow to [block] in the owner's lifecycle scope. */
fun <T> Flow<T>.observe(owner: LifecycleOwner, block: (T) -> Unit): Job = collectIn(owner) { block(it) }

/** Sets the start padding in pixels, keeping the others. */
fun View.setPaddingStart(start: Int) = setPaddingRelative(start, paddingTop, paddingEnd, paddingBottom)
