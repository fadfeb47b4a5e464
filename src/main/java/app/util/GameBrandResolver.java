/*
 * Maps whichever of four NavRoutes flags is set to a fixed brand string. Flags are checked in the
 * same order in both methods, so the first true flag wins, and isSupportedBrand is true exactly
 * when resolveBrandName returns a non-empty string.
 */
package app.util;

import app.core.NavRoutes;

/**
 * 游戏品牌解析器
 * 返回对应的游戏品牌名称
 */
public final class GameBrandResolver {

    public static final GameBrandResolver INSTANCE = new GameBrandResolver();

    /** 是否属于已知品牌 */
    public final boolean isSupportedBrand() {
        return NavRoutes.isUpdateRequired()
                || NavRoutes.isTimingEnabled()
                || NavRoutes.isDebugMode()
                || NavRoutes.isMaintenanceMode();
    }

    /** 获取游戏品牌名称 */
    public final String resolveBrandName() {
        if (NavRoutes.isUpdateRequired()) return "tk88";
        if (NavRoutes.isTimingEnabled()) return "mu88";
        if (NavRoutes.isDebugMode()) return "vnsxv1";
        if (NavRoutes.isMaintenanceMode()) return "vndf2";
        // No flag set yields the empty string.
        return "";
    }
}
