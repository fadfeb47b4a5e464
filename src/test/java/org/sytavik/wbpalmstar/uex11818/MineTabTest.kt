/*
 * Drives the app's Mine tab under Robolectric against the server held by AppRun. Each test
 * registers an account in server.state, launches MainActivity, logs in, taps a bottom-bar item
 * found by its view tag, and then polls with app.follow until the screens show what the server
 * holds. The logIn helper fills UserDataManager and LoginManager directly rather than going
 * through the login screen. tearDown's logOut clears that session after each test. Gallery acts as
 * the device's media store for the album test, and withUserMessageService runs the notice poll
 * that Robolectric only records as started.
 */
package org.sytavik.wbpalmstar.uex11818

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import api.AccountService
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.md5
import app.config.ViewIds
import app.dialog.AvatarSelectDialog
import app.home2.HomeFragment
import app.mine.MineFragment
import app.net.ApiClient
import com.bumptech.glide.R as GlideR
import com.bumptech.glide.request.Request
import com.luck.picture.lib.R as PsR
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import server.Notice
import server.State
import start.AppRun
import start.logInFromTheHomeBar
import start.logOut
import start.shownDialog
import start.tapSideMenu

@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    /**
     * Only a visible MineFragment counts, so a Mine fragment kept hidden behind another tab gives
     * null. The cast assumes every activity passed in is a FragmentActivity.
     */
    private fun mine(activity: Activity) = (activity as FragmentActivity).supportFragmentManager.fragments
        .firstOrNull { it.isVisible && it is MineFragment }?.view

    /**
     * A missing Mine view gives an empty list instead of null, so the polls below can call this
     * before the tab has opened.
     */
    private fun texts(activity: Activity): List<String> = mine(activity)?.let { start.texts(it) }.orEmpty()

    /** As the login screen does: the account's login, its data kept with the session token. */
    private fun logIn(userName: String, password: String) = runBlocking {
        // Calls the account service through the repository and blocks until it answers. The
        // password goes out as its md5, the same digest register stores. A missing body or payload
        // throws at the !! operators.
        val output = AccountRepository(ApiClient.createService(AccountService::class.java)).login(
            LoginInput().setAccount(userName).setPassword(password.md5()).setLoginSrc(2).setDeviceSn("")
        ).body()!!
        // output.t carries the login data as JSON text, parsed with NavRoutes.moshi into
        // LoginOutput.Data.
        val loginData = JsonUtils.fromJson(output.t!!, NavRoutes.moshi, LoginOutput.Data::class.java)!!
        // The parsed data and its token are put in the two managers the app reads its session
        // from, so later screens see a logged-in user without any screen having run.
        UserDataManager.loginData = loginData
        LoginManager.saveToken(loginData.token)
    }

    @After
    fun tearDown() {
        // Runs after each test, pass or fail, so a session left by logIn or by the home-bar login
        // does not carry into the next test.
        logOut()
    }

    @Test
    fun aLoggedInUserTappingMineSeesTheirNameAndBalance() = AppRun().use { app ->
        val account = app.server.state.register("minnie01", "secret1".md5())
        // A 2500 deposit bill gives the account the balance that the tab later shows grouped as
        // 2,500.
        app.server.state.post(account, 2500.0, State.BILL_DEPOSIT, "Deposit")
        // Waits for MainActivity with its home page showing, so the bar exists before it is
        // tapped.
        val main = app.launch { it is MainActivity && (it as FragmentActivity).supportFragmentManager.fragments.any { f -> f is HomeFragment && f.isVisible } }
        // Logging in after launch does not restart the activity; the Mine tab reads the data set
        // here when it opens.
        logIn("minnie01", "secret1")

        // The bar item carries the tag MINE, and the click goes to its first child.
        main.window.decorView.findViewWithTag<ViewGroup>("MINE").getChildAt(0).performClick()
        // Polls until both the grouped balance and the V3 label show. Asserting any earlier could
        // catch the tab before its data arrived.
        app.follow { texts(it).any { t -> t.contains("2,500") } && texts(it).contains("V3 ") }

        assertTrue(mine(main) != null)
        assertTrue(texts(main).contains("minnie01"))
        // The list itself is the failure message, so a miss prints every text the tab showed.
        assertTrue(texts(main).toString(), texts(main).any { it.contains("2,500") })
        // 2500 deposited: VIP 3 (from 2000) on the way to VIP 4.
        assertTrue(texts(main).containsAll(listOf("V3 ", "V4 ")))
    }

    @Test
    fun aPictureFromTheAlbumBecomesTheAvatar() = AppRun().use { app ->
        val account = app.server.state.register("avatar01", "secret1".md5())
        // The image permission is granted up front, so opening the album meets no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Registers Gallery under the authority media, the one MediaStore URIs use, so the
        // picker's queries reach it.
        val gallery = Robolectric.buildContentProvider(Gallery::class.java).create("media").get()
        // The picture's bytes as the media store hands them out (an opened ParcelFileDescriptor can't close on this JVM).
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)) { gallery.picture.inputStream() }
        val main = app.launch { it is MainActivity && (it as FragmentActivity).supportFragmentManager.fragments.any { f -> f is HomeFragment && f.isVisible } }
        logIn("avatar01", "secret1")
        main.window.decorView.findViewWithTag<ViewGroup>("MINE").getChildAt(0).performClick()
        app.follow { mine(it) != null }
        // The avatar view is kept so that its Glide request can be read after returning to this
        // activity.
        val avatar = mine(main)!!.findViewById<View>(ViewIds.rounded_image)
        avatar.performClick()
        app.follow { shownDialog<AvatarSelectDialog>(it) != null }
        shownDialog<AvatarSelectDialog>(main)!!.binding.albumButton.performClick()

        // The gallery lists the one picture; it is ticked and the choice confirmed.
        val picker = app.follow { it is PictureSelectorSupporterActivity && it.findViewById<View>(PsR.id.btnCheck) != null }
        // btnCheck ticks the single listed picture, and ps_complete_select confirms the choice.
        picker.findViewById<View>(PsR.id.btnCheck).performClick()
        picker.findViewById<View>(PsR.id.ps_complete_select).performClick()
        // The crop screen answers the picker as Android hands an activity's result back.
        val crop = app.follow { it is ug.k_2.CropActivity && it.isFinishing }
        assertTrue(crop is ug.k_2.CropActivity)
        // Robolectric does not pass a finished activity's result back by itself. The crop's result
        // code and intent are handed to the picker, with the crop's own intent as the request it
        // answers.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // Returns to MainActivity before the avatar view is read again.
        app.backTo(main)

        // Glide keeps its request on the view under this tag. The request's text includes
        // "[model=<url>,", which names the picture being loaded.
        fun shownUrl() = (avatar.getTag(GlideR.id.glide_custom_view_target_tag) as? Request)?.toString()
        // Waits for both conditions: the server holds the uploaded URL, and the avatar is loading
        // that same URL.
        app.follow { account.iconUrl.isNotEmpty() && shownUrl()?.contains("[model=${account.iconUrl},") == true }
        // The URL is an https upload ending in .jpg; the URL itself is the failure message.
        assertTrue(account.iconUrl, account.iconUrl.matches(Regex("https://.+/upload/.+\\.jpg")))
        // The app's cached user info must hold the same URL as the server.
        assertEquals(account.iconUrl, UserDataManager.getUserInfo().iconUrl)
        assertTrue(shownUrl().toString(), shownUrl()!!.contains("[model=${account.iconUrl},"))
    }

    @Test
    fun mineKeepsTheRedPointOfAnUnreadNoticeWhenTheBarIsBuiltAgainAtALogin() = AppRun().use { app ->
        val state = app.server.state
        val account = state.register("redpt01", "secret1".md5())
        // An unread notice addressed to this account, with its id taken from nextId.
        state.notices.add(Notice(state.nextId(), account.userId, "Weekend", "Double points this weekend", System.currentTimeMillis(), 5))
        // Unlike logIn above, this logs in through the app's screens and returns MainActivity.
        val main = app.logInFromTheHomeBar("redpt01")
        // block_logout shows once the logged-in layout is drawn.
        app.follow { it.findViewById<View>(R.id.block_logout)?.isShown == true }
        // Mine is the stand-in's last bar item; the timeline's unread notice puts the red point on it.
        fun redPoint() = main.window.decorView.findViewWithTag<ViewGroup>("MINE").findViewById<View>(R.id.iv_notify_red_point)
        // The red point can only come from the message service's poll, which runs for the length
        // of this wait. The wait has 45 000 ms, longer than the others.
        withUserMessageService(main) { app.follow(45_000) { redPoint().visibility == View.VISIBLE } }
        assertEquals(View.VISIBLE, redPoint().visibility)

        // Logged out and in again from the home bar: the bar is built again each time, the notice still unread.
        app.tapSideMenu(main, "menu_out")
        // Waits for the session to clear before tapping HOME, so the home page shows its
        // signed-out auth group.
        app.follow { !LoginManager.isLogin() }
        main.window.decorView.findViewWithTag<ViewGroup>("HOME").getChildAt(0).performClick()
        app.follow { it.findViewById<View>(R.id.auth_group)?.isShown == true }
        // The auth group's login button opens LoginActivity.
        main.findViewById<View>(R.id.btn_login).performClick()
        val login = app.follow { it is LoginActivity }
        login.findViewById<EditText>(R.id.et_account).setText("redpt01")
        login.findViewById<EditText>(R.id.et_password).setText("secret1")
        login.findViewById<View>(R.id.btn_login).performClick()
        // Waits for MainActivity in its logged-in layout again. redPoint looks the view up anew
        // each time, so the check below reads the rebuilt bar rather than the old one.
        app.follow { it is MainActivity && LoginManager.isLogin() && it.findViewById<View>(R.id.block_logout)?.isShown == true }

        assertEquals(View.VISIBLE, redPoint().visibility)
    }

    /** Runs the user-message service (the timeline's poll) that [activity] started, as Android does (Robolectric only records the start). */
    private fun withUserMessageService(activity: Activity, block: () -> Unit) {
        // Pops Robolectric's recorded service starts one by one until UserMessageService's;
        // intents before it are consumed. nextStartedService returning null ends the sequence, and
        // first then throws NoSuchElementException.
        val intent = generateSequence { shadowOf(activity).nextStartedService }
            .first { it.component?.className == UserMessageService::class.java.name }
        // create and then startCommand, with flags 0 and start id 1, run the service's lifecycle
        // as a real start would.
        val service = Robolectric.buildService(UserMessageService::class.java, intent).create().startCommand(0, 1)
        // destroy in finally stops the poll even when the wait fails or times out.
        try {
            block()
        } finally {
            service.destroy()
        }
    }
}

/** The device's media store holding one picture (row 1, its file in the cache), listed from the first row only. */
class Gallery : ContentProvider() {
    /**
     * The file is made on first use, once per provider instance, in the cache directory. Each row
     * then reads its path, size and time.
     */
    val picture by lazy {
        // A photo of 120x80 mixed pixels (the picker lists no file under 1 KB).
        File(context!!.cacheDir, "beach.jpg").apply {
            val image = java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 120) for (y in 0 until 80) image.setRGB(x, y, x * 0x20401 + y * 0x10203)
            javax.imageio.ImageIO.write(image, "jpg", this)
        }
    }

    /**
     * Needs no set-up; returning true marks the provider ready.
     */
    override fun onCreate() = true

    /**
     * Answers every URI with the same cursor, whose columns are the requested projection or just
     * _id.
     */
    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?) =
        MatrixCursor(projection ?: arrayOf("_id")).apply {
            // The picker pages with an SQL limit that ends in an offset. For example, "60 offset
            // 0" adds the row, while "60 offset 60" returns an empty cursor, so paging stops after
            // one picture. A query with no limit also gets the row.
            val limit = queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)
            // Columns that have no entry in row come back as null.
            if (limit == null || limit.endsWith("offset 0")) addRow(columnNames.map { row[it] })
        }

    /**
     * A getter, not a stored map, so each query reads the file's current size and time. date_added
     * is the last-modified milliseconds divided by 1000, giving seconds.
     */
    private val row get() = mapOf(
        "_id" to 1L, "_data" to picture.path, "mime_type" to "image/jpeg", "width" to 120, "height" to 80, "duration" to 0L,
        "_size" to picture.length(), "bucket_display_name" to "Camera", "_display_name" to picture.name, "bucket_id" to 7L,
        "date_added" to picture.lastModified() / 1000, "orientation" to 0, "media_type" to 1,
    )

    /**
     * The older query form ignores selection, arguments and sort order, and takes the same path.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        query(uri, projection, null as Bundle?, null)

    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * Writes change nothing: insert returns no URI, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
