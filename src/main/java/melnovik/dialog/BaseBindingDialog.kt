package melnovik.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product

/**
 * A points-mall product dialog: a sheet at the bottom of the screen whose content is the root of
 * its binding [B], showing one product and its buy button. [setData] hands back a fresh dialog of
 * the same kind ([newInstance]) carrying the product, whether the product is out of the member's
 * reach (the button greyed) and the member's points in its arguments, so a recreated dialog shows
 * the same.
 *
 * The dialogs name their steps in different ways; each step runs once per view, in this order:
 * the styles ([applyStyles], or [bindViews] on the binding), the listeners ([bindClickListeners],
 * [setListeners] or [setClickListeners]) and the product ([bindProduct]).
 */
abstract class BaseBindingDialog<B : ViewBinding, D : BaseBindingDialog<B, D>> : DialogFragment() {

    /** The product shown; null until [setData] gave one. */
    val entity: Product? get() = arguments?.getParcelable(KEY_PRODUCT)

    val product: Product? get() = entity

    private var viewBinding: B? = null

    /** The binding of the view shown; only while the dialog has its view. */
    val binding: B get() = viewBinding!!

    abstract fun newInstance(): D

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun B.bindViews() {}

    open fun applyStyles(binding: B) = binding.bindViews()

    open fun B.setClickListeners() {}

    open fun B.setListeners() = setClickListeners()

    open fun bindClickListeners(binding: B) = binding.setListeners()

    /** Shows [product]; [unreachable] greys the price and disables the button, [points] is what the member holds. */
    abstract fun B.bindProduct(product: Product?, unreachable: Boolean, points: Long)

    fun setData(product: Product?, unreachable: Boolean, points: Long): D = newInstance().apply {
        arguments = bundleOf(KEY_PRODUCT to product, KEY_UNREACHABLE to unreachable, KEY_POINTS to points)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val made = inflateBinding(inflater, container)
        viewBinding = made
        return made.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyStyles(binding)
        bindClickListeners(binding)
        val args = arguments
        binding.bindProduct(entity, args?.getBoolean(KEY_UNREACHABLE) ?: false, args?.getLong(KEY_POINTS) ?: 0L)
    }

    override fun onStart() {
        super.onStart()
        // A sheet across the bottom of the screen, over a dimmed background.
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    private companion object {
        const val KEY_PRODUCT = "entity"
        const val KEY_UNREACHABLE = "unreachable"
        const val KEY_POINTS = "points"
    }
}
