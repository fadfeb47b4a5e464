/*
 * Holds one resource id, also exposed under the ThemeOverlay_App_BottomSheetDialog name.
 */
package app.config;

/**
 * 额外资源 ID 容器类 2。
 */
public abstract class ExtraResourceIds2 {
    public static final int RES_ID = 2132017447;
    public static final int ThemeOverlay_App_BottomSheetDialog = RES_ID;
}
