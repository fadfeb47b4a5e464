/*
 * Runs third-party sign-in for a screen through Facebook, Google One Tap and Telegram; each path
 * builds a VerifyThirdLoginInput and hands it to the user view model for server checking. onCreate
 * wires things in a fixed order: it registers the Facebook callback, builds the Google client and
 * request, then starts collecting the two result flows. Server results switch the shared loading
 * state on and off. They may ask for a second code through GoogleAuthIdDialog, and on success they
 * store the login data and token before leaving the screen. verifyLoginInput keeps the last
 * attempt so that the status "2" branch can pass it on.
 */
package app.base2

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.R
import app.coroutine.collectIn
import delegate.ActivityBindingDelegate
import delegate.getValue
import app.googleauth.GoogleAuthIdDialog
import app.login.showTelegramAuthDialog
import app.util.showThirdLoginDialog
import app.util.ToastUtil
import app.util.navigateToMain
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.common.api.ApiException
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdGoogleAuthInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdLoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TelegramAuthPayload
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import com.facebook.login.LoginManager as FacebookLoginManager

/**
 * Abstract, so only subclasses run; they inherit the onCreate wiring and can call the public login
 * starters.
 */
abstract class LoginActivity: EventBusActivity() {
    // The factory is resolved once when the activity is constructed
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(UserViewModel::class.java) }
    }
    /**
     * Created on first use, which is the registration in onCreate; onActivityResult must feed this
     * same instance so that Facebook results reach the registered callback.
     */
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }
    /**
     * Tags the One Tap intent sender so onActivityResult can pick out its result among the others.
     */
    private val googleSignInRequestCode = 200
    /**
     * Filled on the first onActivityResult with the Facebook login request code, then reused for
     * every later result.
     */
    private var requestCode: Int? = null
    /**
     * A missing extra counts as false, so after login the screen navigates to the main page
     * instead of just finishing.
     */
    private val isStackable: Boolean by lazy { intent.getBooleanExtra("is_activity_stackable", false) }
    /**
     * Overwritten on each login attempt; read again when the server answers with status "2".
     */
    var verifyLoginInput: VerifyThirdLoginInput? = null
    /**
     * Both lateinit fields are assigned only by initGoogleSignIn when a Google app id is
     * configured; startGoogleSignIn and the One Tap branch of onActivityResult need them set.
     */
    private lateinit var oneTapClient: SignInClient
    private lateinit var signInRequest: BeginSignInRequest
    /**
     * A stackable screen returns to its caller; any other opens the main screen on Home with
     * is_login_extra set to true.
     */
    private fun finishOrGoHome() {
        if (isStackable) {
            finish()
        } else {
            navigateToMain(this, NavPage.Main.Home(), bundleOf("is_login_extra" to true))
        }
    }
    fun loginWithFacebook() {
        try {
            // Asks only for public_profile; the outcome comes back through onActivityResult into
            // callbackManager and then to the registered callback.
            FacebookLoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun registerFacebookCallback() {
        try {
            FacebookLoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    Log.d("BaseActivity", "FacebookCallback: onSuccess")
                    // Reads the token from the current AccessToken rather than from the result;
                    // with no token the input carries an empty string.
                    val token = AccessToken.getCurrentAccessToken()?.token ?: ""
                    verifyLoginInput = VerifyThirdLoginInput(
                        thirdLoginChannelName = "facebook",
                        facebookAccessToken = token
                    )
                    // The server's answer arrives on verifyThirdLoginResultFlow, which
                    // observeLoginResults handles.
                    userViewModel.verifyThirdLogin(verifyLoginInput ?: return)
                }

                override fun onCancel() {
                    Log.d("BaseActivity", "FacebookCallback: onCancel")
                }

                override fun onError(error: FacebookException) {
                    Log.d("BaseActivity", "FacebookCallback: onError")
                    // On an authorization error with a token still present, the Facebook session
                    // is logged out.
                    if ((error is FacebookAuthorizationException)) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            FacebookLoginManager.getInstance().logOut()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun startGoogleSignIn() {
        // On success, the account picker opens through startIntentSenderForResult under
        // googleSignInRequestCode. On failure, the system add-account screen opens, limited to
        // "com.google" accounts.
        oneTapClient.beginSignIn(signInRequest)
            .addOnSuccessListener(this) { result ->
                try {
                    startIntentSenderForResult(
                        result.pendingIntent.intentSender, googleSignInRequestCode,
                        null, 0, 0, 0
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
            .addOnFailureListener(this) { e ->
                e.printStackTrace()
                // Needed because the intent is started from a task listener, not from a direct
                // user action on the screen.
                Intent(Settings.ACTION_ADD_ACCOUNT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).also {
                    it.putExtra(Settings.EXTRA_ACCOUNT_TYPES, arrayOf("com.google"))
                    startActivity(it)
                }
            }
    }
    fun initGoogleSignIn() {
        // A null or empty googleAppId leaves both lateinit fields unset. Otherwise the request
        // offers saved passwords and ID tokens, lists every account (no filter by authorized
        // accounts) and turns auto-select off.
        if (!AppConfigManager.googleAppId.isNullOrEmpty()) {
            oneTapClient = Identity.getSignInClient(this)
            AppConfigManager.googleAppId?.let {
                signInRequest = BeginSignInRequest.builder()
                    .setPasswordRequestOptions(
                        BeginSignInRequest
                            .PasswordRequestOptions
                            .builder()
                            .setSupported(true)
                            .build()
                    )
                    .setGoogleIdTokenRequestOptions(
                        BeginSignInRequest
                            .GoogleIdTokenRequestOptions
                            .builder()
                            .setSupported(true) // Your server's client ID, not your Android client ID.
                            .setServerClientId(it)
                            .setFilterByAuthorizedAccounts(false)
                            .build()
                    )
                    .setAutoSelectEnabled(false)
                    .build()
            }
        }
    }

    fun onTelegramAuthReceived(payload: TelegramAuthPayload) {
        // Copies every Telegram payload field into the input, so the server gets the id, names,
        // photo, auth date and hash together.
        verifyLoginInput = VerifyThirdLoginInput(
            thirdLoginChannelName = "telegram",
            telegramId = payload.id,
            firstName = payload.firstName,
            lastName = payload.lastName,
            tgUserName = payload.username,
            photoUrl = payload.photoUrl,
            authDate = payload.authDate,
            telegramAuthHash = payload.hash
        )
        userViewModel.verifyThirdLogin(verifyLoginInput ?: return)
    }

    fun observeLoginResults() {
        // Both collectors are bound to this activity through collectIn, which is why this runs
        // once from onCreate.
        userViewModel.verifyThirdLoginResultFlow.collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success -> {
                    try {
                        val data = result.data?.t
                        val tokenInfo = data?.tokenInfo
                        val status = data?.status
                        // "0" shows an error toast and "1" either asks for a second code or
                        // completes the login. "2" opens the third-login dialog with the last
                        // input. Any other value only clears the loading state.
                        when (status) {
                            "0" -> {
                                ToastUtil.showCenteredLongToast(this, getString(R.string.login_error))
                            }
                            "1" -> {
                                // The dialog appears only when both the app config and the server
                                // ask for it.
                                if (AppConfigManager.enableGoogleAuth() && data?.needGoogleValidCode == true) {
                                    val googleAuthIdDialog = GoogleAuthIdDialog()
                                    // onConfirm gets the code the user entered; a missing userId
                                    // or userName becomes an empty string. The result arrives on
                                    // googleAuthState.
                                    googleAuthIdDialog.onConfirm = {
                                        userViewModel.verifyGoogleAuth(
                                            VerifyThirdGoogleAuthInput(
                                                loginSrc = 2,
                                                userId = (tokenInfo?.userId ?: "").toString(),
                                                googleValidCode = it,
                                                account = tokenInfo?.userName ?: ""
                                            )
                                        )
                                    }
                                    googleAuthIdDialog.show(supportFragmentManager, GoogleAuthIdDialog::class.simpleName)
                                } else {
                                    Log.i("BaseActivity", "==> \u767b\u5165\u6210\u529f!!!")
                                    // Login data and token are stored before the cache is cleared
                                    // and the screen is left, so the next screen starts logged in.
                                    UserDataManager.setLoginData(tokenInfo)
                                    LoginManager.saveToken(tokenInfo?.token)
                                    clearWinBetCache()
                                    finishOrGoHome()
                                }
                            }
                            "2" -> {
                                showThirdLoginDialog(supportFragmentManager, verifyLoginInput)
                            }
                        }
                        // Runs after every status, including after the dialog is shown, so the
                        // dialog is never left with a spinner behind it.
                        mainViewModel.setLoading(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mainViewModel.setLoading(false)
                    }
                }
                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                }
            }
        }
        // Handles the second-code step; on success it stores the data and leaves the screen in the
        // same order as the direct path.
        userViewModel.googleAuthState.collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success -> {
                    try {
                        val loginData = result.data?.t
                        Log.i("BaseActivity", "GA ==> \u767b\u5165\u6210\u529f!!!")
                        UserDataManager.setLoginData(loginData)
                        LoginManager.saveToken(loginData?.token)
                        clearWinBetCache()    // 清除註單暫存
                        finishOrGoHome()
                        mainViewModel.setLoading(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mainViewModel.setLoading(false)
                    }
                }
                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                }
            }
        }
    }

    fun showTelegramLoginDialog() {
        supportFragmentManager.showTelegramAuthDialog(::onTelegramAuthReceived)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Every result passes through both checks: the Facebook code goes to callbackManager,
            // and googleSignInRequestCode reads the One Tap credential. super runs last.
            if (this.requestCode == null) {
                this.requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
            }
            if (requestCode == this.requestCode) {
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (requestCode == googleSignInRequestCode) {
            try {
                // An ApiException from reading the credential is only logged, and nothing is sent
                // to the server.
                val credential = oneTapClient.getSignInCredentialFromIntent(data)
                val idToken = credential.googleIdToken
                when {
                    idToken != null -> {
                        // Got an ID token from Google. Use it to authenticate
                        // with your backend.
                        Log.d("GoogleCallback", "idToken received")
                        verifyLoginInput = VerifyThirdLoginInput(
                            thirdLoginChannelName = "google",
                            googleIdToken = idToken
                        )
                        userViewModel.verifyThirdLogin(verifyLoginInput ?: return)
                    }
                    else -> {
                        Log.d("GoogleCallback", "googleIdToken is null")
                    }
                }
            } catch (e: ApiException) {
                e.printStackTrace()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each call here depends on super.onCreate having run, and the collectors start after the
     * sign-in clients are ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerFacebookCallback()
        initGoogleSignIn()
        observeLoginResults()
    }
}
