package route

import androidx.fragment.app.Fragment
import app.core.NavRoutes

/** The marquee fragment class that the flavour registers for the home page. */
fun marqueeFragmentClass(): Class<out Fragment> = NavRoutes.homeMarqueeFragmentClass

/** The flavour's VIP page. */
fun vipActivityClass(): Class<*> = NavRoutes.getVipActivity()
