package app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest and the resource apk that the build makes load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

  @Test
  public void manifestAndResourcesLoad() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals("org.sytavik.wbpalmstar.uex11818", context.getPackageName());
    assertEquals("Uex11818", context.getString(org.sytavik.wbpalmstar.uex11818.R.string.app_name));
  }
}
