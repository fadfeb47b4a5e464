/*
 * Previews an image in an AlertDialog with a caption field, uploads it through PhotoUtil when send
 * is tapped, and passes the listener a message made of the uploaded path and the caption. onCreate
 * applies skin resources, loads the preview and wires the buttons. Loading state is toggled on a
 * MainViewModel from the hosting activity. After a successful upload, onSuccess runs first, then
 * dismiss, which also calls onDismiss.
 */
package app.chat.redpacket

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import app.binding.DialogSendPhotoBinding
import delegates.DialogViewModelDelegate
import app.util.PhotoUtil
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.UploadImgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadImageOutput

/**
 * 圖片發送Dialog
 */
class SendPhotoDialog(context: Context, private val mImageUrl : String, private val mUploadImgInput: UploadImgInput,private val listener:SendListener?) : AlertDialog(context) {

    /** 主Activity類型的ViewModel */
    private val mainViewModel:MainViewModel by DialogViewModelDelegate {
        // 優先取 ContextWrapper 的 baseContext 作為 Activity，否則直接使用 Dialog 的 context
        val baseContext = (context as? ContextWrapper)?.baseContext
        // If neither the base context nor the dialog context is a ComponentActivity, this cast
        // throws ClassCastException.
        val activity = baseContext as? ComponentActivity ?: context as ComponentActivity
        ViewModelProvider(activity).get(MainViewModel::class.java)
    }

    /**
     * onSuccess gets "[img:<path>]" followed by the caption text; onDismiss runs on every dismiss,
     * including the one after a successful send.
     */
    interface SendListener{
        fun onDismiss()
        fun onSuccess(msg:String)
    }

    /**
     * Inflated at construction so init can install the view before onCreate runs.
     */
    private val binding = DialogSendPhotoBinding.inflate(layoutInflater)


    init {
        setView(binding.root)

    }

    /** Turns the send button off (the user's role may no longer send pictures). */
    fun disableSend() {
        // The upload callback sets the button back to enabled, so a later send can undo this.
        binding.btnSend.isEnabled = false
    }

    fun performCancel(){
        val btnCancel =binding.btnCancel
        // Before onCreate has wired the listeners, this click has no handler and does nothing.
        btnCancel.performClick()
    }


    /**
     * 套用皮膚
     */
    private fun applySkin(){
        /** 系統當前皮膚編號 */
        val skinNo = SystemSettingsManager.getSkinStyle()
        val btnSend = binding.btnSend
        // For example, skin number 2 gives the drawable name skin_button_capsule_shape_2.
        ResourceUtils.setBackgroundDrawableRes(btnSend,("skin_button_capsule_shape_${skinNo}").lowercase())

        val btnCancel = binding.btnCancel
        // Unlike the drawable name, this color name is not lowercased.
        ResourceUtils.setTextColorRes(btnCancel,"skinAccent${skinNo}")


    }

    override fun dismiss() {
        super.dismiss()

        // Runs after super.dismiss, so the listener hears of it once the dialog has closed.
        listener?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        applySkin()
        loadImage()
        setClickListeners()
    }

    private fun loadImage(){
        // With an empty path, Glide is skipped and the image view keeps its layout content.
        if (mImageUrl.isNotEmpty()){
            val img = binding.imageView
            Glide.with(context).asBitmap().load(mImageUrl).into(img)
        }
    }

    private fun setClickListeners() {
        val btnCancel =binding.btnCancel
        btnCancel.setOnClickListener { dismiss() }
        val btnSend = binding.btnSend
        btnSend.setOnClickListener {
            sendPhoto(mImageUrl)
        }
    }

    fun sendPhoto(path: String) {
        Log.d("SendPhotoWithTextDialog", "相片路徑: $path")
        mainViewModel.setLoading(true)
        val btnSend = binding.btnSend
        // The button stays disabled until the upload callback re-enables it, blocking repeat sends
        // meanwhile.
        btnSend.isEnabled = false
        val fileNote = binding.inputText.text.toString() // 使用者輸入的文字


        PhotoUtil.uploadChatImage(
            context,
            path,
            object : PhotoUtil.UploadCallback {
                override fun onUploaded(uploadRes: UploadImageOutput) {
                    try{

                        // If t is null, the string template writes null into the message.
                        val imgUrl = uploadRes.t?.path
                        Log.d("SendPhotoWithTextDialog", "上傳照片成功 ==> $imgUrl:$fileNote")
                        mainViewModel.setLoading(false)
                        btnSend.isEnabled = true
                        listener?.onSuccess("[img:${uploadRes.t?.path}]" + fileNote)
                        dismiss()
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // Runs whether or not the try block threw, so loading is always cleared here.
                    mainViewModel.setLoading(false)
                    btnSend.isEnabled = true
                }
            }
        )

    }




    companion object{

    }

}
