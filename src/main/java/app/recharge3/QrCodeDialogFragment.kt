package app.recharge3

import app.binding.DialogQrCodeBinding
import com.bumptech.glide.Glide
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper

/**
 * 显示二维码图片的对话框 Fragment
 */
class QrCodeDialogFragment(private val qrContent: String) : BaseBindingDialogFragment<DialogQrCodeBinding>() {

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
        // Back presses and outside taps never dismiss; btnClose is the only way to close.
        setCancelable(false)

        // qrContent goes to Glide as an image source to load; it is not encoded into a code here.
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
