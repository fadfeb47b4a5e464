package app.mine

import android.widget.ImageView
import app.R
import app.binding2.MainDrawerBinding

/** The profile bar's message icon in the main_drawer layout. */
val MainDrawerBinding.ivProfileBarMessage: ImageView
    get() = rootDrawer.findViewById(R.id.iv_profile_bar_message)

/** The profile bar's customer-service (CSKH) icon in the main_drawer layout. */
val MainDrawerBinding.ivProfileBarCskh: ImageView
    get() = rootDrawer.findViewById(R.id.iv_profile_bar_cskh)
