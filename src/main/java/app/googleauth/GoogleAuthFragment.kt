/*
 * onViewCreated wires the screen in order: one text watcher on both fields re-checks the bind
 * button, the copy and bind buttons get their clicks, and the key result is collected before it is
 * requested. showKey fills the key text and the QR code from a successful result. updateBindButton
 * reads those same views, so the button follows both the typed fields and the loaded key. The
 * binding exists only from onCreateView to onDestroyView.
 */
package app.googleauth

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.coroutine.collect
import app.coroutine.md5
import app.viewmodel.AppViewModelFactory
import base.BaseFragment
import com.google.zxing.BarcodeFormat
import databinding.FragmentGoogleAuthBinding
import com.journeyapps.barcodescanner.BarcodeEncoder
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * The bind form GoogleAuthActivity shows while no authenticator is bound: it loads the user's
 * key, shows it as a QR code and as text, and sends the authenticator's code with the login
 * password (as md5) through the activity's GoogleAuthViewModel; the activity shows the result.
 */
class GoogleAuthFragment : BaseFragment() {

    private var _binding: FragmentGoogleAuthBinding? = null
    /**
     * Throws once the view is destroyed, so it is only used where the view exists;
     * updateBindButton reads _binding instead.
     */
    private val binding get() = _binding!!

    /** Shared with GoogleAuthActivity, which watches bindResult. */
    private val viewModel: GoogleAuthViewModel by lazy {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance()).get(GoogleAuthViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGoogleAuthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One watcher serves both fields, since the button depends on both.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateBindButton()
        }
        binding.etGoogleCode.addTextChangedListener(watcher)
        binding.etPassword.addTextChangedListener(watcher)
        binding.tvCopy.setOnClickListener { copyKey() }
        binding.btnBind.setOnClickListener {
            // The code is sent as typed; only the password is hashed before it leaves the form.
            viewModel.bindGoogleAccount(binding.etGoogleCode.text.toString(), binding.etPassword.text.toString().md5())
        }
        // A result other than Success leaves the shown key as it is, but the button is still
        // checked again.
        viewModel.googleCode.collect(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) showKey(result.data.t.orEmpty())
            updateBindButton()
        }
        // Requested after the collector above is attached, so the answer is handled there.
        viewModel.fetchGoogleCode()
    }

    /** The key as text and as the otpauth address the authenticator scans. */
    private fun showKey(key: String) {
        binding.tvSecretKey.text = key
        // With no key, nothing is encoded and the QR image is left as it was.
        if (key.isEmpty()) return
        val account = UserDataManager.getLoginData().userName.orEmpty()
        val size = resources.getDimensionPixelSize(R.dimen.google_auth_qr_size)
        try {
            binding.ivQrCode.setImageBitmap(BarcodeEncoder().encodeBitmap("otpauth://totp/$account?secret=$key", BarcodeFormat.QR_CODE, size, size))
        } catch (e: Exception) {
            // A failed encoding is only logged; the key stays readable as text.
            e.printStackTrace()
        }
    }

    /** Binding needs the key, a six-digit code and a password. */
    private fun updateBindButton() {
        // Text watchers and the collector can call this after the view is gone; then nothing
        // happens.
        val b = _binding ?: return
        // The code must be exactly six characters, so five or seven keep the button off; the key
        // is judged by the text shown.
        b.btnBind.isEnabled = b.tvSecretKey.text.isNotEmpty() &&
            b.etGoogleCode.text.length == 6 && b.etPassword.text.isNotEmpty()
    }

    private fun copyKey() {
        val key = binding.tvSecretKey.text.toString()
        // Before the key has loaded there is nothing to copy, and no toast is shown.
        if (key.isEmpty()) return
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("key", key))
        Toast.makeText(requireContext(), R.string.google_auth_copied, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view is not held; binding must not be read after this.
        _binding = null
    }
}
