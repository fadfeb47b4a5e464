/*
 * Opens customer-service, browser and in-app web or game pages from the UI. The customer-service
 * entry points all end in openServiceDialog, which reads either the register links or the regular
 * links from the app config. Depending on which links are set, it then shows a selection dialog,
 * opens one link in the browser or shows a failure toast. openHomePage builds a site URL from the
 * login state and hands it to openUrl, while openZenvoDex and the openWebPage methods start an
 * activity for result with the URL and extras in the intent. Failures end in a toast, except in
 * openZenvoDex, which rethrows them.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.core.AppGlobals;
import app.core.NavRoutes;

import app.constants.StringRes;

import logging.Logger;

import app.serviceselect.ServiceSelectDialog;

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager;
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager;
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager;
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl;
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.WebActivity;
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.custom_service.BaseServiceSelectUIManager;
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.ZenvoDexActivity;

public abstract class JumpUtil {

    /**
     * 打开客服选择弹窗
     */
    public static void openCustomerService(FragmentActivity activity) {
        // Uses the regular customer-service links rather than the register ones.
        openServiceDialog(activity, true, false);
    }

    public static void openCustomerServiceMode(FragmentActivity activity, Boolean isChat) {
        openServiceDialog(activity, isChat, false);
    }

    /**
     * 显示客服弹窗
     *
     * @param isRegister 是否使用注册客服链接
     */
    public static void openServiceDialog(FragmentActivity activity, Boolean isCustomerService, Boolean isRegister) {
        String url = "";
        String url2 = "";
        String TG = "";
        // isRegister is unboxed here, so a null value throws NullPointerException; both branches
        // read the same Telegram link, and only the two service URLs differ.
        if (isRegister) {
            url = AppConfigManager.INSTANCE.getAppConfig().getRegisterServiceUrl();
            url2 = AppConfigManager.INSTANCE.getAppConfig().getRegisterServiceUrl2();
            TG = AppConfigManager.INSTANCE.getAppConfig().getCustomerServiceTg();
        } else {
            url = AppConfigManager.INSTANCE.getAppConfig().getCustomerServiceUrl();
            url2 = AppConfigManager.INSTANCE.getAppConfig().getCustomerServiceUrl2();
            TG = AppConfigManager.INSTANCE.getAppConfig().getCustomerServiceTg();
        }
        // Both URLs set shows the selection dialog, neither set shows the failure toast, and
        // exactly one set opens that one in the browser; e.g. url set and url2 empty calls
        // openUrl(activity, url).
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url2)) {
            try {
                ServiceSelectDialog dialog;
                dialog = new ServiceSelectDialog();
                // The UI manager is created reflectively through the public no-arg constructor of
                // NavRoutes.statusPageClass; a missing constructor or a class that is not a
                // BaseServiceSelectUIManager ends in the catch below.
                dialog.setManager((BaseServiceSelectUIManager) NavRoutes.statusPageClass.getConstructor().newInstance());
                dialog.setServiceUrl(url);
                dialog.setServiceUrl2(url2);
                // The Telegram link is optional and is passed to the dialog only when non-empty.
                if (!TextUtils.isEmpty(TG)) {
                    dialog.setTelegramUrl(TG);
                }
                dialog.show(activity.getSupportFragmentManager(), null);
            } catch (Exception e) {
                // Failures are logged and the user is shown a toast.
                Logger.tag("ToOnlineService").log("Error:" + e);
                ToastUtil.showCenteredLongToast(activity, AppGlobals.context.getString(StringRes.openLinkFailed));
            }
        } else {
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(url2)) {
                ToastUtil.showCenteredLongToast(activity, AppGlobals.context.getString(StringRes.openLinkFailed));
            } else {
                if (!TextUtils.isEmpty(url)) {
                    //跳转url
                    openUrl(activity, url);
                } else if (!TextUtils.isEmpty(url2)) {
                    //跳转url2
                    openUrl(activity, url2);
                }
            }
        }
    }

    /**
     * 打开注册客服
     */
    public static void openRegisterService(FragmentActivity activity) {
        openServiceDialog(activity, true, true);
    }

    /**
     * 在浏览器中打开
     */
    public static void openUrl(Context context, String url) {
        try {
            // ACTION_VIEW lets the system pick a handler for the URI; if none exists,
            // startActivity throws and the catch shows the failure toast instead.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showCenteredLongToast(context, AppGlobals.context.getString(StringRes.openLinkFailed));
        }
    }

    /**
     * 打开网站首页
     */
    public static void openHomePage(Context context) {
        String url;
        // A logged-in user gets the login token appended as a query parameter to the "/game/"
        // path; otherwise "/home/" is opened with no token.
        if (LoginManager.INSTANCE.isLogin()) {
            url = ApiUrl.INSTANCE.getBaseUrl() + "/game/?token=" + UserDataManager.INSTANCE.getLoginData().getToken();
        } else {
            url = ApiUrl.INSTANCE.getBaseUrl() + "/home/";
        }
        openUrl(context, url);
    }

    public static void openZenvoDex(Activity activity, String url, String firmType, String firmCode, String gameCode, Integer orientation) {
        Log.i("JumpUtil", "跳转到链接:" + url);
        try {
            // Only URLs starting with "http", https included, pass; anything else, or a null url,
            // throws inside the try and is rethrown unchecked through sneakyThrow, so callers see
            // it without a throws clause.
            if (!url.startsWith("http")) throw new Exception(url);
            Intent intent = new Intent(activity, ZenvoDexActivity.class).putExtra("key-url", url);
            // If ZenvoDexActivity is already in the task, the activities above it are cleared and
            // the existing instance receives the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("firm_type", firmType);
            intent.putExtra("firm_code", firmCode);
            intent.putExtra("game_code", gameCode);
            // The orientation extra is added only when given, so the receiving activity can tell
            // that it is absent.
            if (orientation != null) {
                intent.putExtra("request_orientation", orientation);
            }
            activity.startActivityForResult(intent, 0);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static void openWebPage(Activity c, String url, String title) {
        Log.i("JumpUtil", "跳转到链接:" + url);
        // The URL is not checked here; the title travels as an extra next to the URL, and request
        // code 0 is used as in openZenvoDex.
        c.startActivityForResult(new Intent(c, WebActivity.class).putExtra("key-url", url).putExtra("key-title", title), 0);
    }

    public static void openWebPageNoAnimation(Activity c, String url, String title) {
        Log.i("JumpUtil", "跳转到链接:" + url);
        c.startActivityForResult(new Intent(c, WebActivity.class).putExtra("key-url", url).putExtra("key-title", title), 0);
        // Passing 0 for both animations suppresses the transition; it has to follow the start call
        // to apply to it.
        c.overridePendingTransition(0, 0);
    }

    // 重新抛出异常而无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type lets callers write "throw sneakyThrow(e)" so their
        // method ends in a throw statement.
        throw (T) thrown;
    }
}
