/*
 * Checks under Robolectric that numeric resource ids kept in code resolve to the resources they
 * name, and that generated view bindings inflate, bind included rows by id and fail with the
 * missing view's name.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.config.ExtraResourceIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A numeric id the code writes resolves to its resource; a generated binding finds its views. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsAndBindingsTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void numericStyleIdIsTheStyleItNames() {
    // Pins the constant to its literal value; the next two asserts check that RES_ID names a style
    // with this dotted entry name.
    assertEquals(0x7F140127, ExtraResourceIds2.ThemeOverlay_App_BottomSheetDialog);
    assertEquals("style", context.getResources().getResourceTypeName(ExtraResourceIds2.RES_ID));
    assertEquals("ThemeOverlay.App.BottomSheetDialog",
        context.getResources().getResourceEntryName(ExtraResourceIds2.RES_ID));
  }

  @Test
  public void generatedBindingInflatesAndFindsItsViews() {
    // team_list includes score_row three times; TeamListBinding binds each through the generated
    // ScoreRowBinding. Its MaterialCardView needs a MaterialComponents theme.
    Context themed = new ContextThemeWrapper(context,
        org.sytavik.wbpalmstar.uex11818.R.style.Theme_MaterialComponents_Light_NoActionBar);
    TeamListBinding teamList = TeamListBinding.inflate(LayoutInflater.from(themed));
    // Finds one included row by the include's id and binds the generated row binding to it.
    ScoreRowBinding row = ScoreRowBinding.bind(teamList.getRoot().findViewById(app.constants.IntConstants.row2Id));
    assertSame(row.getRoot(), row.tvTitle.getParent());
    // The include's id replaces the id of the included layout's root.
    assertEquals(app.constants.IntConstants.row2Id, row.getRoot().getId());
  }

  @Test
  public void bindingReportsTheMissingView() {
    try {
      ScoreRowBinding.bind(new FrameLayout(context));
      // Reached only when bind returns; an AssertionError is no NullPointerException, so the catch
      // lets it fail the test.
      throw new AssertionError("bind accepted a view without the layout's views");
    } catch (NullPointerException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("id/iv_icon_bg"));
    }
  }
}
