/*
 * Configures a leave-confirmation dialog for each platform: bindContent loads a banner image
 * chosen by platform, then sizes and places the banner, the leave button and the keep button. Each
 * size and margin is a design-unit number multiplied by designScale() and rounded to whole pixels
 * by the private toSize helpers. The leave button dismisses the dialog and then runs the base
 * class's leaveAction(); the keep button only dismisses.
 */
package ui.leave

import android.view.View
import app.binding.DialogBinding
import extensions.loadImage
import extensions.setLayoutMargins
import extensions.setLayoutSize
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.custom.BaseLeaveConfirmRegisterDialog
import org.sytavik.wbpalmstar.uex11818.base.custom.BaseLeaveConfirmRegisterDialog.PLATFORM
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import screen.designScale

/**
 * The platform is fixed at construction and picks both the banner resource and every layout branch
 * in bindContent.
 */
class LeaveConfirmDialog(val platform: PLATFORM) : BaseLeaveConfirmRegisterDialog() {
    
    /**
     * The view argument is unused; the dialog is dismissed before leaveAction() is fetched and
     * invoked.
     */
    private fun onConfirmClick(view: View) {
        dismiss()
        leaveAction().invoke()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Runs as an extension on DialogBinding, so ivBanner, ivLeave and ivKeep resolve to the
     * binding's views.
     */
    override fun DialogBinding.bindContent() {
        // The !! throws NullPointerException when the binding has no banner view, so a layout
        // without one fails here.
        val banner = ivBanner!!
        val im = OnlineResourceManager
        // The resource key is the enum's string form in lowercase, so the manager must recognise
        // each lowercased platform name.
        val bgRes = im.staticLeaveConfirm(platform.toString().lowercase())
        banner.loadImage(bgRes)
        when (platform) {
            PLATFORM.VNMU, PLATFORM.VNMM, PLATFORM.VNAU -> {
                // Example: with a scale of 0.5, 389 gives 194.5, which roundToInt rounds to 195,
                // and 310 gives 155.
                val wf = (389 * designScale()).toSize<Int>()
                val hf = (310 * designScale()).toSize<Int>()
                banner.setLayoutSize(wf, hf)
            }

            PLATFORM.VNSXV1 -> {
                val wf = (389 * designScale()).toSize<Int>()
                val hf = (310 * designScale()).toSize<Int>()
                banner.setLayoutSize(wf, hf)
            }

            PLATFORM.VNSXV3 -> {
                // This banner is smaller than on the other platforms, and the fractional 311.2
                // always makes a Double product; for example, 311.2 × 0.5 = 155.6, which rounds to
                // 156.
                val wf = (311.2 * designScale()).toSize<Int>()
                val hf = (248 * designScale()).toSize<Int>()
                banner.setLayoutSize(wf, hf)
            }
        }

        val confirm = ivLeave!!
        when (platform) {
            PLATFORM.VNMU, PLATFORM.VNMM -> {
                val leftMargin = (8 * designScale()).toSize<Int>()
                val topMargin = (212 * designScale()).toSize<Int>()
                // The leave button is placed by its left and top margins, whereas the keep button
                // is placed by its top and right margins.
                confirm.setLayoutMargins(left = leftMargin, top = topMargin)

                val wf = (100 * designScale()).toSize<Int>()
                val hf = (33 * designScale()).toSize<Int>()
                confirm.setLayoutSize(wf, hf)
            }

            PLATFORM.VNAU -> {
                val leftMargin = (8 * designScale()).toSize<Int>()
                val topMargin = (242 * designScale()).toSize<Int>()
                confirm.setLayoutMargins(left = leftMargin, top = topMargin)

                val wf = (110 * designScale()).toSize<Int>()
                val hf = (35 * designScale()).toSize<Int>()
                confirm.setLayoutSize(wf, hf)
            }

            PLATFORM.VNSXV1 -> {
                // Only this platform loads its own button images, taken from the "home" layout's
                // online drawables; the other branches leave whatever image the view already has.
                val bgRes = im.onlineRes(
                    layoutName = "home",
                    drawableName = "ic_leave"
                )
                confirm.loadImage(bgRes)

                val leftMargin = (111 * designScale()).toSize<Int>()
                val topMargin = (230 * designScale()).toSize<Int>()
                confirm.setLayoutMargins(left = leftMargin, top = topMargin)

                val wf = (100 * designScale()).toSize<Int>()
                val hf = (33 * designScale()).toSize<Int>()
                confirm.setLayoutSize(wf, hf)
            }

            PLATFORM.VNSXV3 -> {
                val leftMargin = (52 * designScale()).toSize<Int>()
                val topMargin = (183 * designScale()).toSize<Int>()
                confirm.setLayoutMargins(left = leftMargin, top = topMargin)

                val wf = (85 * designScale()).toSize<Int>()
                val hf = (32 * designScale()).toSize<Int>()
                confirm.setLayoutSize(wf, hf)
            }
        }

        val cancel = ivKeep!!
        when (platform) {
            PLATFORM.VNMU, PLATFORM.VNMM -> {
                val rightMargin = (155 * designScale()).toSize<Int>()
                val topMargin = (212 * designScale()).toSize<Int>()
                cancel.setLayoutMargins(top = topMargin, right = rightMargin)

                val wf = (100 * designScale()).toSize<Int>()
                val hf = (33 * designScale()).toSize<Int>()
                cancel.setLayoutSize(wf, hf)
            }

            PLATFORM.VNAU -> {
                val rightMargin = (135 * designScale()).toSize<Int>()
                val topMargin = (242 * designScale()).toSize<Int>()
                cancel.setLayoutMargins(top = topMargin, right = rightMargin)

                val wf = (110 * designScale()).toSize<Int>()
                val hf = (35 * designScale()).toSize<Int>()
                cancel.setLayoutSize(wf, hf)
            }

            PLATFORM.VNSXV1 -> {
                val bgRes = im.onlineRes(
                    layoutName = "home",
                    drawableName = "ic_keep"
                )
                cancel.loadImage(bgRes)

                val rightMargin = (160 * designScale()).toSize<Int>()
                // On this platform the keep button's top margin is 183, while the leave button's
                // top margin is 230.
                val topMargin = (183 * designScale()).toSize<Int>()
                cancel.setLayoutMargins(top = topMargin, right = rightMargin)

                val wf = (100 * designScale()).toSize<Int>()
                val hf = (33 * designScale()).toSize<Int>()
                cancel.setLayoutSize(wf, hf)
            }

            PLATFORM.VNSXV3 -> {
                val rightMargin = (142 * designScale()).toSize<Int>()
                val topMargin = (183 * designScale()).toSize<Int>()
                cancel.setLayoutMargins(top = topMargin, right = rightMargin)

                val wf = (85 * designScale()).toSize<Int>()
                val hf = (32 * designScale()).toSize<Int>()
                cancel.setLayoutSize(wf, hf)
            }
        }

        // Listeners are attached after layout, and setOnClickListener replaces any earlier
        // listener on a rebind; the lambdas pass on the clicked view, which the handlers ignore.
        ivLeave.setOnClickListener { onConfirmClick(it) }
        ivKeep.setOnClickListener { onCancelClick(it) }
    }
}

/** Converts a scaled size to [T]; integral targets round values between 0 and 1 up to 1 so they don't vanish. */
private inline fun <reified T : Number> Float.toSize(): T = when (T::class) {
    Float::class -> this as T
    Double::class -> toDouble() as T
    // Only values strictly between 0 and 1 are raised to 1, so 0.4 becomes 1, 0 stays 0 and
    // negative values round normally; roundToInt throws on NaN.
    Int::class -> (if (this > 0f && this < 1f) 1f else this).roundToInt() as T
    Long::class -> (if (this > 0f && this < 1f) 1f else this).roundToLong() as T
    else -> throw IllegalStateException("Type not supported")
}

/**
 * Does the same conversion for Double products such as 311.2 × scale; any target type other than
 * the four listed throws IllegalStateException at runtime, not at compile time.
 */
private inline fun <reified T : Number> Double.toSize(): T = when (T::class) {
    Float::class -> toFloat() as T
    Double::class -> this as T
    Int::class -> (if (this > 0.0 && this < 1.0) 1.0 else this).roundToInt() as T
    Long::class -> (if (this > 0.0 && this < 1.0) 1.0 else this).roundToLong() as T
    else -> throw IllegalStateException("Type not supported")
}
