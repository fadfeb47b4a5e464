package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.viewmodel.AppViewModelFactory
import java.io.File
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UploadAudInput

/**
 * The chat room's voice message panel: holding its button records, letting go asks the host to
 * upload (onAudioUpload, which comes back through loadAudio with the chat token), and the uploaded
 * audio's address is handed to the host as the message to send (onRecordFinished). The host is
 * the fragment holding this view, when it implements OnRecordListener.
 */
class ChatMicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface OnRecordListener {
        fun onRecordFinished(recordFile: String)
        fun onAudioUpload()
    }

    private val tag = ChatMicView::class.java.simpleName
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        button.setText(R.string.chat_mic_hold)
        addView(button)
        setupTouch()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouch() {
        button.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startRecording()
                MotionEvent.ACTION_UP -> finishRecording()
                MotionEvent.ACTION_CANCEL -> reset()
            }
            true
        }
    }

    private fun host(): OnRecordListener? =
        runCatching { FragmentManager.findFragment<Fragment>(this) }.getOrNull() as? OnRecordListener

    fun isRecording(): Boolean = recorder != null

    private fun startRecording() {
        if (recorder != null) return
        val file = File.createTempFile("chat_audio", ".mp4", context.cacheDir)
        recordFile = file
        recorder = try {
            @Suppress("DEPRECATION")
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            Log.e(tag, "record failed: ${e.message}")
            null
        }
        button.setText(if (recorder != null) R.string.chat_mic_release else R.string.chat_mic_hold)
    }

    private fun stopRecorder() {
        recorder?.let { runCatching { it.stop() }; it.release() }
        recorder = null
        button.setText(R.string.chat_mic_hold)
    }

    private fun finishRecording() {
        if (recorder == null) return
        stopRecorder()
        if ((recordFile?.length() ?: 0L) > 0L) host()?.onAudioUpload()
    }

    /** Uploads the last recording with [input] (token, platCode); its address goes to the host to send. */
    fun loadAudio(input: UploadAudInput) {
        val file = recordFile ?: return
        val owner = findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            runCatching { AppViewModelFactory.getInstance().chatRepository.uploadAudio(input, file) }
                .onSuccess { output -> output.audioUrl?.takeIf { it.isNotEmpty() }?.let { host()?.onRecordFinished(it) } }
                .onFailure { Log.e(tag, "upload failed: ${it.message}") }
            file.delete()
            if (recordFile == file) recordFile = null
        }
    }

    /** Stops a recording under way without sending it. */
    fun reset() {
        stopRecorder()
    }

    /** Stops and throws the last recording away. */
    fun clear() {
        reset()
        recordFile?.delete()
        recordFile = null
    }
}
