/*
 * Serves a transfer-payment screen, with the binding and two view models created lazily through
 * fragmentProperty on first use. Image requests go through a Glide-backed ImageLoader, and
 * download events are collapsed into a single DownloadCallback result. When EntityBindCallback
 * receives a loaded EntityData, it writes the amount into the amount field, moves the
 * QuickRechargeAdapter selection and may show a centred toast. SpecialCharFilterWatcher rewrites
 * the remit-to number field whenever it holds any of the listed symbols.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import callback.DownloadCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import common.ContextUtil
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.FragmentPhTransferPayBinding
import download.DownloadListener
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.ImageLoader
import listener.ChipClickListener
import model.EntityData
import app.recharge2.QuickRechargeAdapter
import app.constants.StringRes
import app.util.NumberUtils
import app.util.ToastUtil
import fragment.BindingMode
import fragment.ViewBindingHelper
import viewbinding.fragmentProperty
import app.viewmodel.AccountViewModel
import app.viewmodel.GameCateViewModel
import java.io.File
import java.util.regex.Pattern

class TransferPayFragment : Fragment() {

    /**
     * Inflated on first access through ViewBindingHelper in INFLATE mode with no parent and no
     * attach; EntityBindCallback also reads it through the fragment.
     */
    private val binding: FragmentPhTransferPayBinding by fragmentProperty { _: Fragment ->
        ViewBindingHelper.createFragmentBinding(
            this, FragmentPhTransferPayBinding::class.java, null, false, BindingMode.INFLATE
        )
    }

    /**
     * Scoped to the host activity, so every fragment of that activity asking for GameCateViewModel
     * gets the same instance.
     */
    private val gameCateViewModel: GameCateViewModel by fragmentProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(GameCateViewModel::class.java)
    }

    /**
     * Scoped to this fragment with its default factory, so its state lives and ends with this
     * fragment, not the activity.
     */
    private val accountViewModel: AccountViewModel by fragmentProperty { _: Fragment ->
        ViewModelProvider(this, defaultViewModelProviderFactory).get(AccountViewModel::class.java)
    }

    val imageLoader: ImageLoader = object : ImageLoader {
        override fun loadImage(context: Context?, url: String?, view: ImageView?) {
            // An invalid context per ContextUtil, or a null context or view, makes the call a
            // silent no-op: nothing loads and nothing is reported.
            if (!ContextUtil.isValid(context)) {
                return
            }
            if (context != null && view != null) {
                Glide.with(context).load(url).into(view)
            }
        }

        // Decodes the uri at width by height and reports through the callback: the bitmap on
        // success, null on failure, and nothing at all when the context is invalid or null.
        override fun loadBitmap(
            context: Context?,
            uri: Uri?,
            width: Int,
            height: Int,
            callback: ImageLoader.BitmapCallback?
        ) {
            if (!ContextUtil.isValid(context)) {
                return
            }
            if (context != null) {
                Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .override(width, height)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            callback?.onBitmapLoaded(resource)
                        }

                        // Clearing is ignored, so a bitmap already handed to the callback is not
                        // taken back.
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            callback?.onBitmapLoaded(null)
                        }
                    })
            }
        }
    }

    /**
     * Success yields the file's absolute path, or null if the file is null; failure yields a null
     * path and drops the Throwable; start is not reported.
     */
    fun createDownloadListener(callback: DownloadCallback?): DownloadListener = object : DownloadListener {
        override fun onSuccess(url: String?, file: File?) {
            callback?.onResult(url, file?.absolutePath)
        }

        override fun onFailure(url: String?, error: Throwable?) {
            callback?.onResult(url, null)
        }

        override fun onStart() {}
    }

    private class EntityBindCallback(
        private val binding: FragmentPhTransferPayBinding,
        private val adapter: QuickRechargeAdapter,
        private val fragment: TransferPayFragment
    ) : ChipClickListener {
        override fun onLoaded(value: Any?) {
            // Throws ClassCastException for null or any non-EntityData value, since the cast is
            // non-nullable.
            val bean = value as EntityData
            showEntity(bean)
        }

        private fun showEntity(entity: EntityData) {
            // A null amount sets null text; otherwise the amount goes through
            // NumberUtils.trimZeros first.
            binding.amountTextView.getEditText().setText(entity.amount?.let { NumberUtils.trimZeros(it) })
            adapter.updateSelection(entity)
            // The tip toast appears only when statusView does not report the network as
            // unavailable; fragment.context is passed as is and is null once the fragment is
            // detached.
            if (!(fragment.binding.statusView.networkUnAvailable())) {
                ToastUtil.showCenteredLongToast(
                    fragment.context,
                    fragment.context?.getString(StringRes.quickAmountTip)
                )
            }
        }
    }

    // Strips symbols and special characters from the input and trims the rest.
    private class SpecialCharFilterWatcher(
        private val binding: FragmentPhTransferPayBinding
    ) : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Reads the remit-to field directly rather than the editable argument, and compiles
            // the pattern again on every change.
            val matcher = Pattern.compile("[`_\\-\"\u2022\u221a\u03c0\u00f7\u00d7\u00b6\u2206\\\u00b0\u00a5\u20ac\u00a2\u00a3\u2122\u00ae\u00a9~!@#\$%^&*()+=|{}'\\[\\]\\\\<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\u201d\u201c\u2019\u3002\u3001\uff1f\u2022\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u24ea\u2474\u2475\u2476\u2477\u2478\u2479\u247a\u247b\u247c\u2488\u2489\u248a\u248b\u248c\u248d\u248e\u248f\u2490\u2776\u2777\u2778\u2779\u277a\u277b\u277c\u277d\u277e\u3280\u3281\u3282\u3283\u3284\u3285\u3286\u3287\u3288\u3220\u3221\u3222\u3223\u3224\u3225\u3226\u3227\u3228\uff5e\uff01\uff20\uff03\uff04\uff05\uff3e\uff06\uff0a\uff08\uff09\u300a\u300b\u3008\u3009\uff1c\uff1e\u22ef\u22ef\u22ef\u00ad\uff0d\u2014\u2212\u2014\u2014\uff3f\uff1d\uff0b\uff5c\u300e\u300f\uff3c\uff0f\u300c\u300d\uff3b\uff3d\u3010\u3011\u3014\u3015\uff5b\uff5d\u2026\u3001\uff07\u2019\u2018\u201c\u201d\uff1f\u3002]")
                .matcher(binding.remitToNumberTextView.getEditText().text)
            // Rewriting only on a match matters: setText calls this watcher again, and the
            // filtered, trimmed text has no match left, so the second pass stops here instead of
            // looping.
            if (matcher.find()) {
                val filtered = matcher.replaceAll("").trim()
                binding.remitToNumberTextView.getEditText().setText(filtered)
            }
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
