/*
 * Builds and shows the app's dialogs: confirm dialogs on ConfirmDialog2, plain Dialog layouts
 * holding either an input or text content, and fragment dialogs created reflectively from
 * NavRoutes classes for third-party login and OTP checks. The helpers return early on a null
 * context or fragment manager, and their buttons run the caller's callback before or around
 * dismissing. The picture dialog stores its work in a BaseActivity's onSuccess and invokes
 * refreshCallback instead of picking an image directly.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseActivity
import bundle.BundleUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import compat.CompatActivity
import databinding.PictureDialogBinding
import org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog.BaseOtpVerifyDialog
import dialog.TelegramAuthDialogFragment
import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdLoginInput
import permission.PermissionManager
import app.constants.DrawableRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes
import app.constants.StyleIds
import app.dialog.ConfirmDialog2

/**
 * Shows a single-button dialog that back and outside touches cannot cancel, so the positive button
 * is the only way out; returns null when context is null.
 */
fun showConfirmDialog(
    context: Context?,
    title: String? = null,
    message: String? = null,
    positiveText: String? = null,
    positiveListener: () -> Unit = {},
): ConfirmDialog2? {
    context ?: return null
    val confirmDialog = ConfirmDialog2(context)
    confirmDialog.apply {
        setTitle(title)
        setMessage(message)
        setPositiveText(positiveText)
        setPositiveClickListener {
            positiveListener()
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setNegativeVisible(false)
        show()
    }
    return confirmDialog
}

/**
 * Uses the same non-cancellable setup with both buttons visible; each button runs its listener and
 * then dismisses, and nothing is returned.
 */
fun showTwoButtonDialog(
    context: Context?,
    title: String?,
    message: String?,
    positiveText: String?,
    negativeText: String?,
    positiveListener: () -> Unit,
    negativeListener: () -> Unit
) {
    context?.let {
        val confirmDialog = ConfirmDialog2(it)
        confirmDialog.apply {
            setTitle(title)
            setMessage(message)
            setPositiveText(positiveText)
            setNegativeText(negativeText)
            setPositiveClickListener {
                positiveListener()
                dismiss()
            }
            setNegativeClickListener {
                negativeListener()
                dismiss()
            }
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }
}

inline fun showThirdLoginDialog(fragmentManager: FragmentManager?, input: VerifyThirdLoginInput?){
    fragmentManager?:return
    // Creation goes through the class's public no-argument constructor; newInstance throws if
    // there is none, and the cast fails if the class is not a TelegramAuthDialogFragment.
    val dialogFragment: TelegramAuthDialogFragment = NavRoutes.firstTimeLoginSettingsDialog.getConstructor().newInstance() as TelegramAuthDialogFragment
    dialogFragment.setTitle(input?.thirdLoginChannelName?:"")
    // Picks the token that matches the channel name; any other name, or a null input, shows empty
    // content.
    val content = when(input?.thirdLoginChannelName){
        "facebook"-> input.facebookAccessToken
        "google" -> input.googleIdToken

        else-> ""
    }
    dialogFragment.setContent(content?:"")
    dialogFragment.show(fragmentManager,null)
}

inline fun showEditTextDialog(
    context: Context?,
    crossinline event:(String)->Unit?
){
   context ?: return

    val inputDialog = Dialog(context)
    inputDialog.setContentView(LayoutIds.dialog_edit_text)
    val editText = inputDialog.findViewById<EditText>(IntConstants.et_input)
    val cancelButton = inputDialog.findViewById<Button>(IntConstants.btn_cancel)
    val submitButton = inputDialog.findViewById<Button>(IntConstants.btn_submit)
   cancelButton.setOnClickListener{
        inputDialog.dismiss()
    }
    submitButton.setOnClickListener{
       // Submitting empty text still closes the dialog but skips the callback.
       if(editText.text.toString().isNotEmpty()){
           event(editText.text.toString())
       }
        inputDialog.dismiss()
    }

    inputDialog.show()
}
inline fun showContentDialog(
   context: Context?,
   title:String,
   content:String,
   submitText:String="",
   crossinline event:()->Unit?={}
){
   context ?: return
    val inputDialog = Dialog(context)
    inputDialog.setContentView(LayoutIds.dialog_content)
    val titleTextView = inputDialog.findViewById<TextView>(IntConstants.tv_title)
    val divider = inputDialog.findViewById<View>(IntConstants.divider)
    val contentTextView = inputDialog.findViewById<TextView>(IntConstants.tv_content)
    val cancelButton = inputDialog.findViewById<Button>(IntConstants.btn_cancel)
    val submitButton = inputDialog.findViewById<Button>(IntConstants.btn_submit)
    titleTextView.text = title
    contentTextView.text = content
   // An empty submitText keeps the button label that the layout defines.
   if(submitText.isNotEmpty()){
       submitButton.text = submitText;
   }

   // An empty title hides the title view, while the divider is only redrawn, not hidden.
   if(title.isEmpty()){
       titleTextView?.gone()
       divider.invalidate()
   }
    cancelButton.setOnClickListener{
        inputDialog.dismiss()
    }
    submitButton.setOnClickListener{
        event()
        inputDialog.dismiss()
    }

    inputDialog.show()
}

inline fun CompatActivity.showOtpVerifyDialog(
    verifyPhone:String,
    crossinline onSuccess: () -> Unit?
) {

    val dialogFragment =
        (NavRoutes.bindOtpVerifyDialog.getConstructor().newInstance() as BaseOtpVerifyDialog)
            .apply {
                // The phone number travels in the fragment arguments under the key "phone".
                arguments = BundleUtils
                    .newBundle()
                    .apply { putString("phone", verifyPhone) }
            } as BaseOtpVerifyDialog
    dialogFragment.setListener(object : BaseOtpVerifyDialog.ActionCallback {
        // Dismisses first, then runs onSuccess, then shows a success toast built from the
        // fragment's context and string resource.
        override fun onConfirm() {
            dialogFragment.dismiss()
            onSuccess()
            toastSuccess(dialogFragment.context, dialogFragment.getString(StringRes.verify_success), DrawableRes.ic_success, LayoutIds.toast_success)
        }

        override fun onCancel() {
            dialogFragment.dismiss()
        }
    })
    dialogFragment.show(supportFragmentManager, null)
}

inline fun showPictureDialog(
    context: Context?,
    crossinline onPictureResult: (path: String) -> Unit?
) {
    context?: return
    // The context must be an Activity; otherwise the cast throws before any dialog is built.
    val imagePicker = ImagePicker(context as Activity)

    val dialog = BottomSheetDialog(context, StyleIds.bottom_sheet_dialog)
    val binding = PictureDialogBinding.inflate(LayoutInflater.from(context))

    dialog.setContentView(binding.root)
    dialog.setCanceledOnTouchOutside(true)
    // Any dismissal clears the stored onSuccess when the context is a BaseActivity.
    dialog.setOnDismissListener {
        (context as? BaseActivity)?.apply {
            onSuccess = null
        }
    }

    binding.cameraButton.setOnClickListener {
        binding.cameraButton.setCooldownClickListener()
        (context as? BaseActivity)?.apply {
            // Stores the pick instead of running it: onSuccess prepares permissions, then crops
            // the chosen image and passes its path to onPictureResult; refreshCallback is invoked
            // right after.
            onSuccess = {
                PermissionManager.prepare(context)
                imagePicker.pickAndCrop(this) { path ->
                    onPictureResult(path)
                }
            }
            refreshCallback.invoke()
        }
        dialog.dismiss()
    }

    binding.galleryButton.setOnClickListener {
        binding.galleryButton.setCooldownClickListener()
        (context as? BaseActivity)?.apply {
            // Works like the camera branch but uses pickAndCompress; when the context is not a
            // BaseActivity, the button only dismisses.
            onSuccess = {
                PermissionManager.prepare(context)
                imagePicker.pickAndCompress(this) { path ->
                    onPictureResult(path)
                }
            }
            refreshCallback.invoke()
        }
        dialog.dismiss()
    }

    // The save button is never shown in this dialog.
    binding.btnSave
        .gone()

    binding.cancelButton.setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}
