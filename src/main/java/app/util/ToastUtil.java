/*
 * Shows toast messages, either with custom inflated layouts or as the platform's plain text toast.
 * Two static fields hold shared toasts. The text paths cancel and recreate toast on every show, so
 * a new message replaces the visible one. imageToast is created once and reused with a freshly
 * inflated view each time. Most paths do nothing for a null context or empty message, and
 * exceptions during inflation or display are caught and printed instead of reaching callers.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.DrawableRes;
import app.constants.IntConstants;
import app.constants.LayoutIds;

/**
 * <pre>
 *     desc   : Toast 显示工具类
 * </pre>
 */
public abstract class ToastUtil {

    /**
     * Last toast shown by the text paths, kept so the next call can cancel it before creating
     * another.
     */
    public static Toast toast;
    /**
     * Created on the first icon or reusable call with that call's context and then reused; each
     * show replaces its view and gravity, and its duration stays at the last value set,
     * LENGTH_SHORT on a fresh Toast.
     */
    public static Toast imageToast;

    public static void showToast(Context context, String msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String msg, int duration) {
        try {
            if (context != null && StringUtil.isNotEmpty(msg)) {
                // Cancelling first hides a toast still on screen so successive messages replace
                // each other instead of queueing.
                if (toast != null) toast.cancel();
                toast = new Toast(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the view is detached until the toast sets it as
                // its own view.
                View layout = inflater.inflate(LayoutIds.toastLayout, null);
                TextView tv = (TextView) layout.findViewById(IntConstants.toastText);
                tv.setText(msg);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重复使用,不重新生成toast 导致的重复弹出
     */
    public static void showReusableToast(Context context, String msg) {
        try {
            if (context != null && StringUtil.isNotEmpty(msg)) {
                // Nothing is cancelled here; the single instance gets a new view, a long duration
                // and center gravity, and is shown again.
                if (imageToast == null) {
                    imageToast = new Toast(context);
                }
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(LayoutIds.toastLayout, null);
                TextView tv = (TextView) layout.findViewById(IntConstants.toastText);
                tv.setText(msg);
                imageToast.setDuration(Toast.LENGTH_LONG);
                imageToast.setGravity(Gravity.CENTER, 0, 0);
                imageToast.setView(layout);
                imageToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastWithGravity(Context context, String msg, int duration, int gravity) {
        try {
            if (context != null && StringUtil.isNotEmpty(msg)) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = new Toast(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(LayoutIds.gravityToastLayout, null);
                TextView tv = (TextView) layout.findViewById(IntConstants.toastText);
                tv.setText(msg);
                toast.setView(layout);
                // The y offset is 15dp converted to pixels, measured from the edge chosen by
                // gravity, e.g. 15dp above the bottom for Gravity.BOTTOM.
                toast.setGravity(gravity, 0, DimensionUtils.dpToPixelsInt(context, 15.0F));
                toast.setDuration(duration);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示icon toast
     */
    public static void showIconToast(Context context, String msg, Integer resId) {
        showIconToastStyled(context, msg, resId, LayoutIds.iconToastLayout);
    }

    /**
     * 显示icon toast
     */
    public static void showIconToastStyled(Context context, String msg, Integer src, Integer toastStyle) {
        try {
            if (context != null && StringUtil.isNotEmpty(msg)) {
                // The custom toast icon becomes the fallback drawable when src is null or 0.
                showIconToastCustom(context, msg, src, toastStyle, DrawableRes.customToastIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示icon toast
     */
    public static void showIconToastDefault(Context context, String msg, Integer res) {
        try {
            if (context != null && StringUtil.isNotEmpty(msg)) {
                // Here the fallback for a missing icon is the default toast icon, applied inside
                // showIconToastLayout.
                showIconToastLayout(context, msg, res, LayoutIds.defaultIconToastLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showIconToastLayout(Context context, String msg, Integer src, Integer layout) {
        try {
            if (context != null && StringUtil.isNotEmpty(msg)) {
                if (imageToast == null) {
                    imageToast = new Toast(context);
                }
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View toastRoot = inflater.inflate(layout, null);
                TextView tv = (TextView) toastRoot.findViewById(IntConstants.iconToastText);
                tv.setText(msg);
                ImageView imageCodeProject = (ImageView) toastRoot.findViewById(IntConstants.iconToastImage);
                // A null or 0 id falls back to the default icon, since 0 is never a valid resource
                // id.
                if (src != null && src!=0) {
                    imageCodeProject.setImageResource(src);
                } else {
                    imageCodeProject.setImageResource(DrawableRes.defaultToastIcon);
                }
                imageToast.setGravity(Gravity.CENTER, 0, 0);
                imageToast.setView(toastRoot);
                imageToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showIconToastCustom(Context context, String msg, Integer resId, Integer layout, Integer def) {
        try {
            if (context != null && StringUtil.isNotEmpty(msg)) {
                if (imageToast == null) {
                    imageToast = new Toast(context);
                }
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View toastRoot = inflater.inflate(layout, null);
                TextView tv = (TextView) toastRoot.findViewById(IntConstants.iconToastText);
                tv.setText(msg);
                ImageView imageCodeProject = (ImageView) toastRoot.findViewById(IntConstants.iconToastImage);
                if (resId != null && resId!=0) {
                    imageCodeProject.setImageResource(resId);
                } else {
                    // Fallback order: resId if non-zero, then def, then the default toast icon.
                    imageCodeProject.setImageResource(def != null ? def : DrawableRes.defaultToastIcon);
                }
                imageToast.setGravity(Gravity.CENTER, 0, 0);
                imageToast.setView(toastRoot);
                imageToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShortToast(Context context, String text) {
        if (context != null) {
            makeToast(context, text, Toast.LENGTH_SHORT, true);
        }
    }

    public static void showResourceToast(Context context, int msg) {
        // There is no null check before getResources, so a null context throws here, unlike the
        // other entry points.
        String text = context.getResources().getString(msg);
        showLongToast(context, text);
    }

    public static void showLongToast(Context context, String text) {
        if (context != null) {
            makeToast(context, text, Toast.LENGTH_LONG, false);
        }
    }

    public static void makeToast(Context context, String text, int duration, boolean isGravityCenter) {
        try {
            if (context != null && StringUtil.isNotEmpty(text)) {
                if (toast != null) toast.cancel();
                toast = Toast.makeText(context, text, duration);
                toast.setDuration(duration);
                // Gravity is changed only for centered calls; otherwise the platform's default
                // toast position is kept.
                if (isGravityCenter) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCenteredLongToast(Context context, String text) {
        if (context != null) {
            makeToast(context, text, Toast.LENGTH_LONG, true);
        }
    }

    public static void showCenteredToast(Context context, String msg, int duration) {
        if (context != null) {
            makeToast(context, msg, duration, true);
        }
    }

}
