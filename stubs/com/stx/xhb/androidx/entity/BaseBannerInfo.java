// Stand-in for XBanner's com.stx.xhb.androidx.entity.BaseBannerInfo (xiaohaibin/XBanner, not served
// by Maven Central): the model a banner page shows.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
