/*
 * Provides a form for creating or editing a group chat. It has a name field capped at 50
 * characters with a live counter, a private/public toggle that sets openType, and an avatar
 * picker. Choosing an avatar goes through setAvatarPhoto, which loads the image with Glide, saves
 * the shown bitmap to a file, uploads it and keeps the result so avaterPath can report the stored
 * path. setGroupRoomInfo fills the form from an existing room, and the host learns of each step
 * through ChatGroupNameEditViewListener. Clicks and the text watcher are wired up only in
 * onAttachedToWindow, which also resets the form.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.makeramen.roundedimageview.RoundedImageView
import app.constants.DrawableRes
import databinding.ChatGroupNameEditBinding
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupRoomEntity
import app.util.DialogUtils
import app.coroutine.ImageLoader
import app.util.ImagePicker
import app.util.PhotoUtil

class ChatGroupNameEditView @JvmOverloads constructor(
    context: Context?,
    attribute: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attribute, defStyle), View.OnClickListener {

    // ======================
    //  VARIABLE DECLARATIONS
    // ======================

    private val TAG = ChatGroupNameEditView::class.java.simpleName

    private val imageSaver: ImagePicker
    private val binding: ChatGroupNameEditBinding

    private var imagePath: String? = null
    /**
     * Holds "1" for private and "2" for public; only the click handlers change it, and attaching
     * selects private again.
     */
    var openType: String = "1"
        private set
    /**
     * Starts as an empty instance rather than null so setGroupRoomInfo can write an existing
     * room's path into it before any upload.
     */
    private var uploadResult: UploadImageOutput? = UploadImageOutput()

    init {
        // The context must be an Activity; any other context, or null, makes this cast throw while
        // the view is built.
        imageSaver = ImagePicker(context as Activity)
        binding = ChatGroupNameEditBinding.inflate(LayoutInflater.from(context), this, true)
    }

    val groupName: String
        get() = binding.etChatName.text.toString()

    /**
     * Empty string when nothing has been uploaded or set, or when uploadResult's t or its path is
     * null.
     */
    val avaterPath: String
        get() = uploadResult?.t?.path ?: ""

    fun clear() {
        binding.etChatName.setText("")
    }

    private var listener: ChatGroupNameEditViewListener? = null

    fun setOnViewInteractionListener(listener: ChatGroupNameEditViewListener) {
        this.listener = listener
    }

    private val nameWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        // Runs on every edit, including the setText calls made by clear and TrimNameToMax, so the
        // counter also follows changes made in code.
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            val s = p0.toString()
            setGroupNameLimitText(s)
            TrimNameToMax(p0.toString())
        }

        override fun afterTextChanged(p0: Editable?) {

        }

    }

    fun addNameWatcher() {
        // Removing first keeps a single watcher when the view is attached more than once; two
        // watchers would update the counter and trim twice per edit.
        binding.etChatName.removeTextChangedListener(nameWatcher)
        binding.etChatName.addTextChangedListener(nameWatcher)
    }

    private fun bindClickListeners() {
        binding.ivGroupImage.setOnClickListener(this)
        binding.rbPrivate.llPrivate.setOnClickListener(this)
        binding.rbPrivate.llPublic.setOnClickListener(this)
    }

    /**
     * Removes only the last character, but setText fires the watcher again, so each pass strips
     * one more until 50 remain: pasting 53 characters gives three passes, 53 to 52 to 51 to 50.
     */
    private fun TrimNameToMax(s: String) {
        if (s.length > 50) {
            val newName = s.substring(0, s.length - 1)
            binding.etChatName.setText(newName)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setGroupNameLimitText(s: String) {
        // Text over 50 lasts only until TrimNameToMax cuts it, so the counter shows 50/50 rather
        // than, say, 52/50.
        if (s.length > 50) {
            binding.tvLimitNextName.text = "50/50"
        } else {
            binding.tvLimitNextName.text = "${s.length.toString()}/50"
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindClickListeners()
        // The watcher must be added before clear so clearing also resets the counter to 0/50; the
        // private entry's click then sets openType to "1" and notifies onPrivateSelected.
        addNameWatcher()
        clear()
        binding.rbPrivate.llPrivate.callOnClick()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == binding.ivGroupImage.id) {
            // Whatever the picture dialog hands back is passed on to onNameConfirmed.
            context?.let { DialogUtils.showPictureDialog(it) {
                listener?.onNameConfirmed(it)
            } }
        } else if (id == binding.rbPrivate.llPrivate.id) {
            openType = "1"
            binding.rbPrivate.llPrivate.isSelected = true
            binding.rbPrivate.llPublic.isSelected = false
            listener?.onPrivateSelected()
        } else if (id == binding.rbPrivate.llPublic.id) {
            openType = "2"
            binding.rbPrivate.llPrivate.isSelected = false
            binding.rbPrivate.llPublic.isSelected = true
            listener?.onGroupSelected()
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setAvatarPhoto(photopath: String?) {
        this.imagePath = photopath

        class MyTarget(view: RoundedImageView?) : BitmapImageViewTarget(view) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                super.onResourceReady(resource, transition)
                // The bitmap saved and uploaded is the circle-cropped one Glide produced, not the
                // file at imagePath. If saving throws, neither onImageReady nor the upload
                // happens, though the image is already shown.
                resource.apply {
                    // Save the loaded bitmap to a file, then upload it
                    val imageFile = try { imageSaver.saveBitmapToFile(this) } catch (e: java.io.IOException) { return@apply }
                    listener?.onImageReady()
                    PhotoUtil.uploadChatImage(context, imageFile.absolutePath ?: "", object : PhotoUtil.UploadCallback {
                        override fun onUploaded(uploadResult: UploadImageOutput) {
                            uploadResult.apply {
                                this@ChatGroupNameEditView.uploadResult = uploadResult
                                listener?.onAvatarUploaded()
                            }
                        }
                    })
                }
            }
        }

        // Does nothing when the context is null; MyTarget both shows the image in ivGroupImage and
        // starts the save and upload.
        context?.let { Glide.with(it)
            .asBitmap()
            .load(imagePath)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(MyTarget(binding.ivGroupImage)) }
    }

    /**
     * Works as intended only on an attached view: the toggle clicks need the listeners bound in
     * onAttachedToWindow, and attaching later clears the name and reselects private. A null entity
     * leaves the form as it is, and so does an openType other than "1" or "2" for the toggle.
     */
    fun setGroupRoomInfo(groupRoomEntity: GroupRoomEntity?) {
        groupRoomEntity?.let {
            binding.ivGroupImage.let { it1 ->
                ImageLoader.loadImage(
                    it1, groupRoomEntity.imageSrc ?: "", DrawableRes.group_avatar_placeholder
                )
            }
            binding.etChatName.setText(it.groupName)
            if (it.openType == "1") {
                binding.rbPrivate.llPrivate.callOnClick()

            } else if (it.openType == "2") {
                binding.rbPrivate.llPublic.callOnClick()
            }
            // Keep the path relative to the resource server host
            uploadResult?.t?.path = it.imageSrc?.removePrefix(AppConfigManager.getAppConfig().resServerHost.toString())
        }
    }

    interface ChatGroupNameEditViewListener {
        fun onNameConfirmed(name: String)
        fun onPrivateSelected()
        fun onGroupSelected()
        fun onAvatarUploaded()
        fun onImageReady()
    }
}
