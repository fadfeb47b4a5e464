/*
 * Drives a form that adds a lower-level member from a user name field `f`, a second field `e`
 * (hashed with md5 and sent as the password), an invite-code spinner `i`, a submit button `d`, a
 * cancel button `c` and an error label `j`. Each resume requests the invite page: an empty result
 * opens a dialog that leads to NewInvitationCodeActivity, and any other result fills the spinner,
 * whose selection is kept in `inviteCode` and `hyType`. Leaving field `f` starts a server check,
 * and only a successful check clears `userNameChecking`, which `validateForm` reads next to its
 * local rules. A valid submit sends the add request, then toasts and finishes the activity on
 * success or shows the error on failure.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.member

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.lifecycle.ViewModelProvider
import databinding.FragmentNewMemberBinding
import app.constants.ColorRes
import app.constants.LayoutIds
import app.constants.StringRes
import app.coroutine.CoroutineLauncher
import app.coroutine.ResourceUtils
import common.md5
import app.core.AppGlobals
import app.dialog.ConfirmDialog
import app.util.InputValidator
import app.util.ToastUtil
import util.startActivityForResultWithFade
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import app.viewmodel.AppViewModelFactory
import app.viewmodel.PopularizeViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import adapter.SpinnerAdapter
import base.BaseFragment
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckExistAccountOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInvitePageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerUsersAddEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserInviteListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code.NewInvitationCodeActivity
import delegate.ViewBindingProperty
import java.util.Locale
import validator.EmailValidator

class AddMemberFragment : BaseFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment through the shared factory and created on first use, which happens
     * when `observeUserNameCheck` runs in `onViewCreated`.
     */
    private val userViewModel by AppViewModelFactory.getInstance().let { factory ->
        lazy {
            ViewModelProvider(this, factory).get(UserViewModel::class.java)
        }
    }
    private val popularizeViewModel by AppViewModelFactory.getInstance().let { factory ->
        lazy {
            ViewModelProvider(this, factory).get(PopularizeViewModel::class.java)
        }
    }
    /**
     * Set in `onAttach`, and the cancel button hands off to it.
     */
    private var listener: FragmentInteractionListener? = null
    private var spinnerAdapter: SpinnerAdapter? = null
    /**
     * Membership type of the selected invite code, copied into the add request; it stays 0 until
     * the spinner has been filled.
     */
    private var hyType = 0
    /**
     * Inflated with no parent, and `onCreateView` returns its root.
     */
    private val binding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(this, FragmentNewMemberBinding::class.java, null, false, BindingMode.INFLATE);
    }

    private var isReady = true


    /**
     * The host context must implement this, or `onAttach` throws.
     */
    interface FragmentInteractionListener {
        fun onCancel()
    }

    /**
     * Builds one label per invite entry: with `hyType` 0 the code "ABC" becomes "ABC (zero
     * label)", -1 gives the bare code, and any other value adds the other label.
     */
    private fun populateInviteSpinner(list: ArrayList<UserInviteListEntity>?) {
        val context = context ?: return
        val size = list?.size ?: 0
        // Sized to the list, so a null list gives an empty array and an empty spinner.
        val ss = Array(size,{""})

        spinnerAdapter = SpinnerAdapter(context)
        spinnerAdapter?.apply {
            setTextColor(ColorRes.inviteCodeText)
            setDropDownViewResource(LayoutIds.inviteCodeDropDownItem)
            for (i in 0 until size) {
                val entity = list?.get(i)
                ss[i] = if (entity?.hyType == 0) {
                    list!![i].code.toString() + " (" + this@AddMemberFragment.context?.resources?.getString(StringRes.hyTypeZeroLabel) + ")"
                } else if (entity?.hyType == -1) {
                    list!![i].code.toString()
                } else {
                    list?.get(i)?.code.toString() + " (" + this@AddMemberFragment.context?.resources?.getString(StringRes.hyTypeOtherLabel) + ")"
                }
            }
            setItems(ss)
        }

        binding.i.adapter = spinnerAdapter
        // Keeps `inviteCode` and `hyType` in step with whatever the user picks, so `onClick`
        // always sends the current choice.
        binding.i.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                inviteCode = list?.get(position)?.code.toString()
                hyType = list?.get(position)?.hyType ?: 0
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // no-op
            }
        }
        // Only called with a non-empty list from `observeInviteList`, so this sets the first
        // entry's values right away instead of waiting for the selection callback.
        if (list?.size!! > 0) {
            inviteCode = list[0].code.toString()
            hyType = list[0].hyType!!
        }
    }

    /**
     * True means the name has not been confirmed as available. Edits and a loading state set it,
     * and only a successful check clears it.
     */
    var userNameChecking = true

    /**
     * Reacts to results of `userViewModel.checkUserName`, which `onUserNameFocusChanged` starts.
     */
    private fun observeUserNameCheck() {
        CoroutineLauncher.launch(userViewModel.userNameFlow,this) { result ->
            when (result) {
                RepoApiResult.Loading -> {
                    userNameChecking = true
                }

                is RepoApiResult.Success<*> -> {
                    val data = result.data
                    // Data of any other type, or a false `success`, leaves the flag set, so the
                    // name stays invalid.
                    val success = (data as? CheckExistAccountOutput)?.success == true
                    if (success) {
                        userNameChecking = false
                    }
                    // Runs validation again so the field state and error label show the check
                    // result at once.
                    validateForm()
                }

                else -> {}
            }
        }
    }

    /**
     * Sent with the add request; it stays empty until the invite list has loaded.
     */
    var inviteCode = ""

    private fun initView() {
        // 77 of 255 is about 30% opacity for the cancel button's background.
        binding.c.background.alpha = 77
        binding.f.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit drops the previous availability result, so the name has to be checked
                // again.
                userNameChecking = true
                // Only text that breaks the alphanumeric rule is validated at once; a well-formed
                // name waits for the check on focus loss.
                if (!InputValidator.instance.isAlphanumericLength(binding.f.text.toString().trim())) {
                    validateForm()
                }
            }
        })
        binding.f.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> onUserNameFocusChanged(v, hasFocus) }
        binding.e.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                validateForm()
            }
        })
    }

    /**
     * The check fires only when the field loses focus with non-blank text, and it sends the
     * trimmed text.
     */
    private fun onUserNameFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus && binding.f.text.toString().isNotBlank()) {
            userViewModel.checkUserName(binding.f.text.toString().trim())
        }
    }

    override fun applySkin(skinStyle: String) {
        // The resource name is built from the lower-cased style, so "Red" gives
        // "skin_button_square_shape_red". Locale.ROOT keeps the casing the same on every device
        // locale.
        ResourceUtils.setBackgroundDrawableRes(binding.d, "skin_button_square_shape_${skinStyle.lowercase(Locale.ROOT)}")
        ResourceUtils.setBackgroundDrawableRes(binding.c, "skin_btn_credit_effect_${skinStyle.lowercase(Locale.ROOT)}_light")
        ResourceUtils.setTextColorRes(binding.c, "skin_select_button_text_effect_${skinStyle.lowercase(Locale.ROOT)}_light")
    }

    /** Marks [editText] as valid or invalid. */
    private fun setFieldError(editText: FrameEditText, isValid: Boolean) {
        editText.setValid(isValid)
    }

    /** Validates the visible fields, shows the last error and returns whether the form is valid. */
    fun validateForm(): Boolean {
        var isValid = true
        var errorStr = ""
        // When `b` is hidden, no field is checked, and the method returns true with an empty error
        // label.
        if (binding.b.visibility==View.VISIBLE){
            val emailValid: Boolean
            if (binding.e.text.toString().isBlank()) {
                emailValid = false
                errorStr = getString(StringRes.inputRequired)
            } else if (binding.e.text.toString() == binding.f.text.toString()) {
                emailValid = false
            } else if (!EmailValidator.firstRule().matches(binding.e.text.toString())) {
                emailValid = false
                errorStr = getString(StringRes.firstRuleError)
            } else if (!EmailValidator.secondRule().matches(binding.e.text.toString())) {
                emailValid = false
                errorStr = getString(StringRes.secondRuleError)
            } else if (!EmailValidator.thirdRule().matches(binding.e.text.toString())) {
                emailValid = false
                errorStr = getString(StringRes.thirdRuleError)
            } else {
                emailValid = true
            }
            setFieldError(binding.e, emailValid)

            // The name checks run after the `e` checks, so a name error replaces the `e` error and
            // `j` shows only the last one. For example, a blank `e` together with the name "abc"
            // shows `userNameFormatError`.
            val nameValid: Boolean
            if (binding.f.text.toString().isBlank()) {
                nameValid = false
                errorStr = getString(StringRes.inputRequired)
            } else if (binding.f.text.toString().length < 6) {
                nameValid = false
                errorStr = getString(StringRes.userNameFormatError)
            } else if (binding.f.text.toString().length > 15) {
                nameValid = false
                errorStr = getString(StringRes.userNameFormatError)
            } else if (!InputValidator.instance.isAlphanumericLength(binding.f.text.toString().trim())) {
                nameValid = false
                errorStr = getString(StringRes.userNameFormatError)
            } else if (userNameChecking) {
                nameValid = false
                errorStr = getString(StringRes.userNameUnavailable)
            } else {
                nameValid = true
            }
            setFieldError(binding.f, nameValid)
            // The form is valid only when both fields pass.
            isValid = isValid and emailValid and nameValid
        }
        binding.j.text = errorStr

        return isValid
    }

    /**
     * Reacts to the page requested in `onResume`; non-success states are ignored.
     */
    private fun observeInviteList() {
        CoroutineLauncher.launch(popularizeViewModel.invitePageFlow,this) { result ->
            when (result) {
                is RepoApiResult.Success<*> -> {
                    // The result data is read as a Pair whose second element is the response
                    // entity.
                    val entity = (result.data as Pair<*, *>?)?.second as ResponseUserInviteListEntity?
                    if(entity?.rows.isNullOrEmpty()){
                        // No invite codes means no member can be added, so this non-cancelable
                        // dialog only points the user to creating a code.
                        requireContext().let { it ->
                            val confirmDialog = ConfirmDialog(it)
                            confirmDialog.setTitle(getString(StringRes.noInviteCodeTitle))
                            confirmDialog.setMessage(getString(StringRes.noInviteCodeMessage))
                            confirmDialog.setPositiveListener {
                                val mActivity = activity
                                // Opens code creation with request code 3456. `onResume` runs
                                // again on return and reloads the list.
                                mActivity?.startActivityForResultWithFade(NewInvitationCodeActivity::class.java, 3456)
                                confirmDialog.dismiss()
                            }
                            confirmDialog.setNegativeText(null)
                            confirmDialog.setCancelable(false)
                            confirmDialog.show()
                        }
                    }else {
                        populateInviteSpinner(entity?.rows)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Reacts to requests sent from `onClick`.
     */
    private fun observeAddUser() {
        CoroutineLauncher.launch(popularizeViewModel.usersAddFlow,this) { result ->
            when (result) {
                is RepoApiResult.Success<*> -> {
                    ToastUtil.showResourceToast(AppGlobals.instance.context, StringRes.addMemberSuccess)
                    activity?.finish()
                }

                is RepoApiResult.Error<*> -> {
                    // The error is shown, and the fields are passed to `resetFields`.
                    showError(result.error)
                    resetFields()
                }
                else -> {}
            }
        }
    }

    fun resetFields(){
    }

    /**
     * Fails fast when the host does not implement the listener, so `listener` is set for every
     * attached instance.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Submit sends only after `validateForm` passes. The name goes untrimmed, but `e` is trimmed
     * before md5 hashing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.d.id ->
                if (validateForm()) {
                    val entity = RequestUserLowerUsersAddEntity()
                    entity.userName = binding.f.text.toString()
                    entity.password = md5(binding.e.text.toString().trim())
                    entity.inviteCode = inviteCode
                    entity.hyType = hyType
                    popularizeViewModel.addLowerUsers(entity)
                }

            binding.c.id -> listener?.onCancel()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reading `binding` here inflates the layout the first time.
        return binding.root
    }

    /**
     * Runs on every resume, so a code made in NewInvitationCodeActivity shows up once the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        popularizeViewModel.loadInvitePage(RequestUserInvitePageEntity().apply {
            hyType = "-1"
            page = 1
        },false)
    }

    /**
     * Listeners are wired and observers started only after the view exists, because each of them
     * reads `binding`.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        resetFields()
        binding.d.setOnClickListener(this)
        binding.c.setOnClickListener(this)
        observeUserNameCheck()
        observeInviteList()
        observeAddUser()
    }
}
