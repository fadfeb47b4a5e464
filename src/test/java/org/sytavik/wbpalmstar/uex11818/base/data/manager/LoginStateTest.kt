/*
 * Checks that LoginManager's login state follows UserDataManager's login data, and that a token
 * saved through LoginManager is read back after the context is set again, until removeToken.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.core.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput

@RunWith(RobolectricTestRunner::class)
class LoginStateTest {

    @Before
    fun setUp() {
        AppGlobals.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun loginDataWithATokenOpensTheSessionAndLogoutClosesIt() {
        // A token alone in the login data is enough for isLogin to read true.
        UserDataManager.setLoginData(LoginOutput.Data().apply { token = "t-1" })
        assertTrue(LoginManager.isLogin)

        // Both the null login data and clear() come before the check, so isLogin reads false after
        // a full logout.
        UserDataManager.setLoginData(null)
        UserDataManager.clear()
        assertFalse(LoginManager.isLogin)
    }

    @Test
    fun theTokenIsKeptForTheNextStartUntilRemoved() {
        LoginManager.saveToken("t-2")
        // A fresh context read, as after a restart, finds the same preferences file.
        AppGlobals.context = RuntimeEnvironment.getApplication()
        assertEquals("t-2", LoginManager.loadToken())

        LoginManager.removeToken()
        // After removal, loadToken answers an empty string, not null.
        assertEquals("", LoginManager.loadToken())
    }
}
