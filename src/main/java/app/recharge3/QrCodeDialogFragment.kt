/*
 * A dialog that loads the string given at construction into an image view with Glide and closes
 * only through its close button.
 */
package app.recharge3

import androidx.core.os.bundleOf
import app.binding.DialogQrCodeBinding
import com.bumptech.glide.Glide
import delegate.argument
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper

/**
 * 显示二维码图片的对话框 Fragment
 */
class QrCodeDialogFragment(qrContent: String = "") : BaseBindingDialogFragment<DialogQrCodeBinding>() {

    // Kept in the arguments, so a dialog that the system re-creates loads the same image
    init {
        arguments = bundleOf("qrContent" to qrContent)
    }

    private val qrContent: String by argument("qrContent")

    /**
     * The binding is inflated without a parent and is not attached; ViewBindingProperty creates it
     * on first access.
     */
    override val binding: DialogQrCodeBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(
            this,
            DialogQrCodeBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun DialogQrCodeBinding.bind() {
        // Back presses and taps outside the dialog do not dismiss it, so the close button is the
        // only way out.
        setCancelable(false)

        // Glide takes the stored string as the image source, and requireContext needs the fragment
        // to be attached.
        binding.ivQrCode.let { imageView ->
            Glide.with(requireContext())
                .load(qrContent)
                .into(imageView)
        }

        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }
}
