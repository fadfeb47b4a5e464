/*
 * Shows a full-screen picker with album, camera and save options, plus cancel and tap-outside
 * areas that only dismiss. An option does not act directly. It stores onSuccess and onFailure
 * callbacks on the hosting BaseActivity and then invokes that activity's refreshCallback, so the
 * matching AvatarSelectListener method runs only when the activity later reports success. Either
 * outcome closes the dialog. The callbacks are cleared in onDestroyView, and the save option is
 * hidden whenever UserDataManager.checkAvatarIcon() returns true.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.base2.BaseActivity
import app.binding.DialogAvatarSelecterBinding
import app.util.ClickTracker
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager

class AvatarSelectDialog : DialogFragment() {

    private var listener: AvatarSelectListener? = null

    val binding: DialogAvatarSelecterBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, DialogAvatarSelecterBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * The listener may be null; the option callbacks then still dismiss the dialog but notify no
     * one.
     */
    fun setListener(listener: AvatarSelectListener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background leaves only the bound layout visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // 設置寬高為全屏
        dialog?.window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A true result from checkAvatarIcon removes the save button from the layout, so
        // onSaveChosen cannot be reached.
        binding.btnSave.isGone = UserDataManager.checkAvatarIcon()
        setupClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? BaseActivity)?.apply {
            // Both callbacks are reset so that a later result in the activity cannot call dismiss
            // or the listener through this dialog once its view is destroyed.
            onSuccess = null
            onFailure = null
        }
    }

    private fun setupClickListeners() {
        // 相冊按鈕監聽器
        binding.albumButton.setOnClickListener {
            ClickTracker.click(binding.albumButton)
            (activity as? BaseActivity)?.apply {
                onSuccess = {
                    listener?.onAlbumChosen()
                    dismiss()
                }
                onFailure = {
                    dismiss()
                }
                // From here the outcome is up to the activity: the listener is called only if the
                // activity invokes onSuccess. When the host is not a BaseActivity, the elvis
                // branch dismisses without calling the listener.
                refreshCallback.invoke()
            } ?: dismiss()
        }

        // 相機按鈕監聽器
        binding.cameraButton.setOnClickListener {
            ClickTracker.click(binding.cameraButton)
            (activity as? BaseActivity)?.apply {
                onSuccess = {
                    listener?.onCameraChosen()
                    dismiss()
                }
                onFailure = {
                    dismiss()
                }
                refreshCallback.invoke()
            } ?: dismiss()
        }

        // 保存按鈕監聽器
        binding.btnSave.setOnClickListener {
            ClickTracker.click(binding.btnSave)
            (activity as? BaseActivity)?.apply {
                onSuccess = {
                    listener?.onSaveChosen()
                    dismiss()
                }
                onFailure = {
                    dismiss()
                }
                refreshCallback.invoke()
            } ?: dismiss()
        }

        // 空白区域点击監聽器
        binding.dismissArea.setOnClickListener { dismiss() }

        // 取消按鈕監聽器
        binding.cancelButton.setOnClickListener { dismiss() }
    }

    // 定義回調接口
    interface AvatarSelectListener {
        fun onCameraChosen()
        fun onSaveChosen()
        fun onAlbumChosen()
    }
}
