/*
 * Supplies the home screen's floating buttons through one shared instance. Each getButtons call
 * builds a new list holding a single entry that opens a fixed web page, with its icon image looked
 * up through the online resource manager.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager;

public final class HomeFloatingButtons extends FloatingButtonProvider {
    public static final HomeFloatingButtons INSTANCE = new HomeFloatingButtons();

    @Override
    public List getButtons() {
        // The list is declared raw so it matches the raw List return type of getButtons.
        List fabTypeList = new ArrayList<HomeCombineFAB.HomeCombineFABType>();

        // Open URL
        fabTypeList.add(new HomeCombineFAB.HomeCombineFABType.CustomOutWeb(
                OnlineResourceManager.INSTANCE.staticFloatingButton("vndf2_open_url_01", "home", "png"),
                0, "https://portal.example/", 0));

        return fabTypeList;
    }
}
