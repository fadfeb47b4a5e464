/*
 * Builds the user's "mine" page: name, identity badge, avatar, balance and VIP progress, plus taps
 * that open the avatar choices, customer service and the fund page. MineFragment collects three
 * flows from view models shared with the activity for as long as its view lives, and calls
 * refresh() when the view is created and each time it is unhidden. refresh() shows cached user
 * data at once and asks for fresh data; each Success result then redraws its own part of the page.
 * Avatar picks go through AvatarSelectHandler, whose success callbacks fetch the user's info
 * again. VIP data is passed to a coroutine on Dispatchers.Default, and VipLevelTextUpdater writes
 * the level texts, colours and progress into the binding.
 */
package app.mine

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import androidx.lifecycle.lifecycleScope
import app.binding2.MainDrawerBinding
import app.chat.DensityUtils
import app.constants.StringRes
import androidx.core.content.ContextCompat as ContextColors
import app.coroutine.ResourceUtils
import app.dialog.AvatarSelectDialog
import logging.Logger
import app.util.PhotoUtil
import app.vip.dispatchRangeBlock
import app.coroutine.collectIn
import app.util.formatNumericString
import app.util.openNavPage
import app.vip3.VipViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserBalanceData
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipPrivilege
import java.util.Comparator
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Sets the profile bar icons each time it is invoked. Visibility comes only from the two
 * AppConfigManager flags, so the Boolean it receives does not change the result.
 */
private class ProfileBarVisibilityUpdater(
    private val binding: MainDrawerBinding,
) : suspend (Boolean) -> Unit {

    /**
     * Both icons switch between VISIBLE and GONE, so a hidden icon takes no room in the bar.
     */
    override suspend fun invoke(loggedIn: Boolean) {
        // Message icon is hidden when notice info hiding is enabled
        binding.ivProfileBarMessage.visibility =
            if (!AppConfigManager.isNoticeHideInfo) View.VISIBLE else View.GONE

        // Support button visibility based on service button setting
        binding.ivProfileBarCskh.visibility =
            if (AppConfigManager.isShowServiceButton) View.VISIBLE else View.GONE
    }
}

/**
 * Carries out the three choices of the avatar dialog. The album and camera paths write into
 * binding.roundedImage, and on success they ask userViewModel for fresh user info. The save path
 * downloads the current login avatar and saves it.
 */
private class AvatarSelectHandler(
    private val dialog: AvatarSelectDialog,
    private val binding: MainDrawerBinding,
    private val fragment: MineFragment,
) : AvatarSelectDialog.AvatarSelectListener {

    override fun onAlbumChosen() {
        // The album path uses the Alt variant of the picker; the camera path below uses
        // pickAvatar. Both use the same image view and both refetch on success.
        PhotoUtil.pickAvatarAlt(
            dialog.requireContext(),
            dialog.requireActivity(),
            binding.roundedImage,
            PickPhotoFailCallback(fragment)
        )
    }

    override fun onSaveChosen() {
        // Requests a Bitmap rather than a drawable so that AvatarTarget gets raw pixels to save.
        // The URL comes from the login data, not from the fetched user info.
        Glide.with(dialog.requireContext())
            .asBitmap()
            .load(UserDataManager.getLoginData().iconUrl)
            .into(AvatarTarget(dialog))
    }

    override fun onCameraChosen() {
        PhotoUtil.pickAvatar(
            dialog.requireContext(),
            dialog.requireActivity(),
            binding.roundedImage,
            CameraFailCallback(fragment)
        )
    }
    /**
     * Success/failure callback for avatar pick operations.
     */
    private class CameraFailCallback(
        private val fragment: MineFragment,
    ) : PhotoUtil.PhotoCallback {
        /**
         * A successful pick refetches the user info, and the userInfoFlow collector then redraws
         * the page through showUser.
         */
        override fun onSuccess() {
            fragment.userViewModel.fetchUserInfo()
        }

        override fun onFailure() {
            // A camera failure is only logged. Nothing is shown to the user.
            Logger.log("Open camera fail...")
        }
    }

    /**
     * Receives the current login avatar as a bitmap and hands it to [PhotoUtil]
     * within the host activity's lifecycle scope.
     */
    private class AvatarTarget(
        private val dialog: AvatarSelectDialog,
    ) : SimpleTarget<Bitmap>() {
        /**
         * requireActivity throws if the dialog is not attached, so this target must be built while
         * the dialog is still shown, as onSaveChosen does.
         */
        private val activity = dialog.requireActivity()

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            // The activity is taken while the dialog is shown, so the save still runs after dismissal.
            PhotoUtil.saveBitmapAsync(
                activity.lifecycleScope,
                activity,
                resource
            )
        }
    }

    /**
     * Behaves like CameraFailCallback apart from the text it logs on failure.
     */
    private class PickPhotoFailCallback(
        private val fragment: MineFragment,
    ) : PhotoUtil.PhotoCallback {
        override fun onSuccess() {
            fragment.userViewModel.fetchUserInfo()
        }

        override fun onFailure() {
            Logger.log("Pick photo fail...")
        }
    }
}

/**
 * Both view models are scoped to the activity, so their data and flows outlive this fragment's
 * view. The fragment keeps only the binding, and only for the lifetime of the view.
 */
class MineFragment : Fragment() {

    /** The user's data, shared with the main activity. */
    val userViewModel: UserViewModel by activityViewModels { AppViewModelFactory.getInstance() }

    /** The user's VIP level and growth, shared with the main activity. */
    private val vipViewModel: VipViewModel by activityViewModels { AppViewModelFactory.getInstance() }

    /**
     * Set in onCreateView and cleared in onDestroyView. Reading binding while this is null throws
     * a NullPointerException.
     */
    private var _binding: MainDrawerBinding? = null

    /** The mine page's views, from onCreateView to onDestroyView. */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = MainDrawerBinding.inflate(inflater, container, false)
        return binding.rootDrawer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // collectIn with viewLifecycleOwner ties each collector to the view, so no callback
        // touches binding after onDestroyView. The collectors are registered before refresh() runs
        // at the end of this method, so they are already listening when its requests answer.
        userViewModel.userInfoFlow.collectIn(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success<*>) showUser()
        }
        userViewModel.accountStatusFlow.collectIn(viewLifecycleOwner) { result ->
            // fetchAccountStatus answers the pair (refresh flag, balance).
            val balance = ((result as? RepoApiResult.Success<*>)?.data as? Pair<*, *>)?.second as? UserBalanceData
            // Results that are not a Success, and data without a UserBalanceData in second place,
            // leave the balance text as it was.
            if (balance != null) binding.textView3.text = balance.balance.formatNumericString()
        }
        vipViewModel.vipInfo.collectIn(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) {
                // Only a Success result gets here. The payload's t field is what is stored and
                // passed on.
                val data = result.data.t
                // The data is stored in UserDataManager before the views change, so other readers
                // of vipData see it at once.
                UserDataManager.vipData = data
                // The progress texts are worked out off the main thread; VipLevelTextUpdater applies them.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                    // The launching scope is passed in. Because it is a child of the view
                    // lifecycle scope, the work is cancelled when the view is destroyed.
                    VipProgressCoroutine(data, binding, this@MineFragment)(this)
                }
            }
        }
        // Each tap on the avatar opens a new selection dialog.
        binding.roundedImage.setOnClickListener { showAvatarSelect() }
        binding.ivProfileBarCskh.setOnClickListener { it.context.openNavPage(NavPage.Others.CustomerService) }
        // Tapping the balance text opens the fund page.
        binding.textView3.setOnClickListener { it.context.openNavPage(NavPage.Main.Fund) }
        // Runs once per created view. Later reloads come from onHiddenChanged.
        refresh()
    }

    /** The main screen hides and shows its tabs: each return to Mine loads the user's data again. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The _binding check covers calls that arrive before onCreateView or after onDestroyView.
        // In those cases refresh() would throw on binding!! or viewLifecycleOwner.
        if (!hidden && _binding != null) refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field lets the view tree be collected. Any later read of binding throws
        // until the next onCreateView.
        _binding = null
    }

    /** Shows the user held now and asks the server for their info, balance and VIP level. */
    private fun refresh() {
        // Shows the cached name and avatar before any network answer arrives.
        showUser()
        // The binding is read once here on the main thread, so the coroutine uses this reference
        // rather than reading _binding later.
        val views = binding
        // Runs on the view lifecycle scope's main dispatcher, so it may set view visibility
        // directly.
        viewLifecycleOwner.lifecycleScope.launch { ProfileBarVisibilityUpdater(views)(LoginManager.isLogin()) }
        // A logged-out user gets a zero balance without a request.
        userViewModel.fetchAccountStatus(true)
        // A logged-out user gets no user-info or VIP request. The page keeps whatever showUser
        // just drew.
        if (!LoginManager.isLogin()) return
        userViewModel.fetchUserInfo()
        vipViewModel.loadVipInfo()
    }

    /** The user's name, identity badge and avatar: the fetched user info, else the login's. */
    private fun showUser() {
        // The login data is the fallback for fields that the fetched user info lacks.
        val login = UserDataManager.getLoginData()
        val info = UserDataManager.getUserInfo()
        // Example: when logged in with info.userName null and login.userName "abc", the text is
        // "abc". When logged out it is "", whatever is cached.
        binding.textView1.text = if (LoginManager.isLogin()) info.userName ?: login.userName else ""
        // A missing level becomes 0.
        binding.userIdentityView.setUserLevel(info.userLevelParam ?: 0)
        val iconUrl = info.iconUrl ?: login.iconUrl
        // When both URLs are null or empty, Glide is not called and the avatar keeps its previous
        // image.
        if (!iconUrl.isNullOrEmpty()) Glide.with(this).load(iconUrl).into(binding.roundedImage)
    }

    /** The avatar's choices: camera, album, or saving the current one. */
    private fun showAvatarSelect() {
        val dialog = AvatarSelectDialog()
        // The handler receives the dialog itself, because its callbacks need the dialog's context
        // and activity.
        dialog.setListener(AvatarSelectHandler(dialog, binding, this))
        // The dialog uses the child fragment manager, so its lifecycle is tied to this fragment.
        // The tag is the dialog's class name.
        dialog.show(childFragmentManager, AvatarSelectDialog::class.java.simpleName)
    }

    /**
     * Applies the VIP level texts, colours and progress to the binding.
     */
    class VipLevelTextUpdater(
        private val binding: MainDrawerBinding,
        private val amount: Long,
        private val privilege: VipPrivilege?,
        private val fragment: MineFragment,
        private val current: String,
        private val max: String,
        private val fraction: Float,
    ) : suspend (CoroutineScope) -> Unit {

        /**
         * The companion holds the colour step so it is one function shared by every updater
         * instance.
         */
        companion object {
            @JvmStatic
            private fun applyVipColors(
                binding: MainDrawerBinding,
                fragment: MineFragment,
                bgDrawableRes: Int,
                textColorRes: Int,
                progressDrawableRes: Int,
            ) {
                // Sets the background of imageView15, the text colour of textView14 and the
                // background of imageView14, using the three resources passed in. requireContext
                // throws if the fragment is detached.
                binding.imageView15.setBackgroundResource(bgDrawableRes)
                binding.textView14.setTextColor(
                    ContextColors.getColor(fragment.requireContext(), textColorRes)
                )
                binding.imageView14.setBackgroundResource(progressDrawableRes)
            }
        }

        /**
         * Writes views directly, so it must be called on the main thread. There are two cases.
         * When amount is above 0 and privilege is null, the page shows the maximum-level state. In
         * every other case it shows progress toward the next level.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            binding.textView14.text = amount.toString()
            // dispatchRangeBlock picks three resources from amount and hands them to this block in
            // order: background, text colour, progress drawable.
            dispatchRangeBlock(amount) { bg, text, progress ->
                applyVipColors(binding, fragment, bg, text, progress)
            }
            // Example: amount 5 with no privilege shows the max-level text, a full bar, and "V4 "
            // on the left and "V5 " on the right. Amount 0 with a null privilege fails the first
            // test and falls to the progress branch.
            if (amount > 0L && privilege == null) {
                binding.textView10.text =
                    "${fragment.getString(StringRes.vip_max_level)}"

                // The bar is filled to its max whatever fraction is.
                binding.progressBar.progress = binding.progressBar.max
                // Every level label ends with a space. Its spans cover only index 0, the "V".
                binding.textView2.text = SpannableString("V${amount - 1} ").apply {

                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The when subject is Int::class, so the Int::class branch is the one that
                    // runs. The size is 12 times DensityUtils.getDensity(), raised to 1 when it
                    // lies strictly between 0 and 1, then rounded. Example: 2.75 gives 33.0, which
                    // becomes 33; 0.05 gives 0.6, which is raised to 1.0 and becomes 1.
                    // AbsoluteSizeSpan with one int argument measures in pixels.
                    setSpan(
                        AbsoluteSizeSpan(
                            (12 * DensityUtils.getDensity()).let { value ->
                                when (Int::class) {
                                    Float::class -> {
                                        value as Int
                                    }

                                    Double::class -> {
                                        value.toDouble() as Int
                                    }

                                    Int::class -> {
                                        value.let {
                                            if (it > 0.0f && it < 1.0f) {
                                                1.0f
                                            } else {
                                                it
                                            }
                                        }.roundToInt()
                                    }

                                    Long::class -> {
                                        value.let {
                                            if (it > 0.0f && it < 1.0f) {
                                                1.0f
                                            } else {
                                                it
                                            }
                                        }.roundToLong() as Int
                                    }

                                    else -> throw IllegalStateException("Type not supported")
                                }
                            }
                        ),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // In the max-level state the right label is the current amount, and the left label
                // is one below it.
                binding.textView8.text = SpannableString("V${amount} ").apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Uses the same size rule as the left label: 12 times the density value,
                    // rounded.
                    setSpan(
                        AbsoluteSizeSpan(
                            (12 * DensityUtils.getDensity()).let { value ->
                                when (Int::class) {
                                    Float::class -> {
                                        value as Int
                                    }

                                    Double::class -> {
                                        value.toDouble() as Int
                                    }

                                    Int::class -> {
                                        value.let {
                                            if (it > 0.0f && it < 1.0f) {
                                                1.0f
                                            } else {
                                                it
                                            }
                                        }.roundToInt()
                                    }

                                    Long::class -> {
                                        value.let {
                                            if (it > 0.0f && it < 1.0f) {
                                                1.0f
                                            } else {
                                                it
                                            }
                                        }.roundToLong() as Int
                                    }

                                    else -> throw IllegalStateException("Type not supported")
                                }
                            }
                        ),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                // Example: current "120" and max "500" give "120/500". Only the first three
                // characters, "120", get the colour, bold and size spans below.
                binding.textView10.text =
                    "$current/${max}"
                        .let { text ->
                            SpannableString(text).apply {
                                val len = current.length
                                setSpan(
                                    ForegroundColorSpan(
                                        fragment.context?.let {
                                            // The colour resource is looked up by a skin-suffixed
                                            // name. When the fragment has no context, the colour
                                            // becomes 0 instead.
                                            ResourceUtils.getColorResource(
                                                it,
                                                "tv_vip_login_hint_bg_start".addSkinColorSuffix()
                                            )
                                        }
                                            ?: 0
                                    ),
                                    0,
                                    len,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    0,
                                    len,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // The same rounding rule as the level labels, but with a factor of
                                // 14. Example: density 2.75 gives 38.5, which becomes 39 px.
                                setSpan(
                                    AbsoluteSizeSpan(
                                        (14 * DensityUtils.getDensity()).let { value ->
                                            when (Int::class) {
                                                Float::class -> {
                                                    value as Int
                                                }

                                                Double::class -> {
                                                    value.toDouble() as Int
                                                }

                                                Int::class -> {
                                                    value.let {
                                                        if (it > 0.0f && it < 1.0f) {
                                                            1.0f
                                                        } else {
                                                            it
                                                        }
                                                    }.roundToInt()
                                                }

                                                Long::class -> {
                                                    value.let {
                                                        if (it > 0.0f && it < 1.0f) {
                                                            1.0f
                                                        } else {
                                                            it
                                                        }
                                                    }.roundToLong() as Int
                                                }

                                                else -> throw IllegalStateException("Type not supported")
                                            }
                                        }
                                    ),
                                    0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                // toInt truncates. Example: max 100 and fraction 0.375 give 37. A fraction above 1
                // would set a value past max.
                binding.progressBar.progress = (binding.progressBar.max * fraction).toInt()
                // In the progress state the left label is the current amount, and the right label
                // (textView8) is amount + 1.
                binding.textView2.text = SpannableString("V${amount} ").apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(
                            (12 * DensityUtils.getDensity()).let { value ->
                                when (Int::class) {
                                    Float::class -> {
                                        value as Int
                                    }

                                    Double::class -> {
                                        value.toDouble() as Int
                                    }

                                    Int::class -> {
                                        value.let {
                                            if (it > 0.0f && it < 1.0f) {
                                                1.0f
                                            } else {
                                                it
                                            }
                                        }.roundToInt()
                                    }

                                    Long::class -> {
                                        value.let {
                                            if (it > 0.0f && it < 1.0f) {
                                                1.0f
                                            } else {
                                                it
                                            }
                                        }.roundToLong() as Int
                                    }

                                    else -> throw IllegalStateException("Type not supported")
                                }
                            }
                        ),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Example: amount 3 shows "V3 " on the left and "V4 " here.
                binding.textView8.text = SpannableString("V${amount + 1} ").apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(
                            (12 * DensityUtils.getDensity()).let { value ->
                                when (Int::class) {
                                    Float::class -> {
                                        value as Int
                                    }

                                    Double::class -> {
                                        value.toDouble() as Int
                                    }

                                    Int::class -> {
                                        value.let {
                                            if (it > 0.0f && it < 1.0f) {
                                                1.0f
                                            } else {
                                                it
                                            }
                                        }.roundToInt()
                                    }

                                    Long::class -> {
                                        value.let {
                                            if (it > 0.0f && it < 1.0f) {
                                                1.0f
                                            } else {
                                                it
                                            }
                                        }.roundToLong() as Int
                                    }

                                    else -> throw IllegalStateException("Type not supported")
                                }
                            }
                        ),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    /**
     * Transaction step that puts [fragment] into [containerId] under [tag].
     */
    private class FragmentReplaceAction(
        private val containerId: Int,
        private val fragment: Fragment,
        private val tag: String,
    ) : Function1<FragmentTransaction, Unit> {
        /**
         * Called as a function on a FragmentTransaction. It only records a step; nothing happens
         * until the caller commits the transaction.
         */
        override fun invoke(transaction: FragmentTransaction) {
            replaceFragment(transaction)
        }

        fun replaceFragment(transaction: FragmentTransaction) {
            // Calls add, not replace, so any fragment already in containerId stays. Two calls with
            // the same fragment instance would add it twice to one transaction.
            transaction.add(containerId, fragment, tag)
        }
    }

    /**
     * Transaction step applied to [fragment].
     */
    private class FragmentAddAction(
        private val fragment: Fragment,
    ) : Function1<FragmentTransaction, Unit> {
        /**
         * Records a show step for the fragment on the given transaction. The caller must commit
         * it.
         */
        override fun invoke(transaction: FragmentTransaction) {
            addFragment(transaction)
        }

        fun addFragment(transaction: FragmentTransaction) {
            // show only makes an already added fragment visible. It does not add one.
            transaction.show(fragment)
        }
    }

    /**
     * VipPrivilege comparator by vipId ascending.
     */
    internal object VipIdComparator : Comparator<VipPrivilege> {
        /**
         * Compares the vipId values after converting them to Long, in ascending order. Equal ids
         * give 0. Example: ids 2 and 10 order as 2, then 10.
         */
        override fun compare(a: VipPrivilege, b: VipPrivilege): Int =
            compareValues(a.vipId.toLong(), b.vipId.toLong())
    }
}
