/*
 * On application start, after the base class's own startup, registers four home-screen fragment
 * and manager classes with the NavRoutes singleton, sets two flags to true, passes three hex
 * colour strings and installs HomeFloatingButtons as the page style manager.
 */
package app.config;

import app.core.BaseApplication;
import app.core.NavRoutes;
import app.home2.FeedHostFragment;
import app.home2.HomeFragment;
import app.home2.HomeToolbarFragment;
import app.navigation.BottomNavigationBarManager;
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeFloatingButtons;

/**
 * 启动时向 NavRoutes 注册首页相关组件、开关与颜色配置。
 */
public abstract class AppConfigApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // BaseApplication's startup finishes before any NavRoutes value is set.
        super.onCreate();

        NavRoutes.INSTANCE.setNavHomeFragmentClass(HomeFragment.class);

        NavRoutes.INSTANCE.setNavigationBarManagerClass(BottomNavigationBarManager.class);

        NavRoutes.INSTANCE.setHomeTopBarFragmentClass(HomeToolbarFragment.class);

        NavRoutes.INSTANCE.setHomeMarqueeFragmentClass(FeedHostFragment.class);

        NavRoutes.INSTANCE.setDialogDismissed(true);

        NavRoutes.INSTANCE.setMaintenanceMode(true);

        NavRoutes.INSTANCE.setLastErrorText("#dce5ff");

        NavRoutes.INSTANCE.setCacheKeyText("#fcfcfc");

        NavRoutes.INSTANCE.setUserIdText("#eaf4ff");

        NavRoutes.INSTANCE.setPageStyleManager(HomeFloatingButtons.INSTANCE);
    }
}
