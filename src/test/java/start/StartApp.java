/*
 * Starts the app under Robolectric from its launcher activity, follows the activities it opens,
 * then prints the last screen's fragments and visible texts and saves a screenshot of it. start
 * wraps run so that the server started first is stopped whether run returns or throws. run finds
 * the launcher through the package manager's MAIN/LAUNCHER query and builds that class with setup.
 * Its loop then idles the main looper and moves on to each activity that gets started. print
 * measures and draws the window, and texts walks the view tree for it.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: starts the app under Robolectric the way Android does, from the
 * launcher activity that the manifest names, and prints what shows. Not a test of its own
 * (surefire runs it only when asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    // The stand-in server first: it makes itself this JVM's HTTPS proxy, so every host the app
    // asks for reaches it.
    server.StubServer stub = server.StubServer.start();
    try {
      run();
    } finally {
      stub.stop();
    }
  }

  private void run() throws Exception {
    // Boolean.getBoolean reads a system property, so running with -Dstart.log=true sends Android
    // log output to standard output.
    if (Boolean.getBoolean("start.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
    android.content.Context context = RuntimeEnvironment.getApplication();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.getPackageName());
    List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
    System.out.println("Application: " + context.getClass().getName());
    if (launchers.isEmpty()) {
      System.out.println("The launcher activity is not in the build yet: nothing to start.");
      return;
    }
    // When the query returns several activities, only the first is started.
    String name = launchers.get(0).activityInfo.name;
    Class<? extends Activity> launcher;
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> found = (Class<? extends Activity>) Class.forName(name);
      launcher = found;
    } catch (ClassNotFoundException e) {
      System.out.println("The launcher activity " + name + " is not in the build yet: nothing to start.");
      return;
    }
    ActivityController<? extends Activity> controller =
        Robolectric.buildActivity(launcher, main.setClassName(context, name)).setup();
    Activity shown = controller.get();
    // There are at most 50 rounds. A round with no new activity sleeps 100 ms so that background
    // work can finish, which caps a quiet wait at about 5 seconds. Each started activity becomes
    // the one checked in the next round.
    for (int i = 0; i < 50; i++) {
      org.robolectric.shadows.ShadowLooper.idleMainLooper();
      Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
      if (next == null) {
        Thread.sleep(100);
        continue;
      }
      @SuppressWarnings("unchecked")
      Class<? extends Activity> nextClass =
          (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
      shown = Robolectric.buildActivity(nextClass, next).setup().get();
    }
    print(shown);
  }

  static void print(Activity activity) throws Exception {
    System.out.println("Activity: " + activity.getClass().getName());
    if (activity instanceof androidx.fragment.app.FragmentActivity) {
      for (androidx.fragment.app.Fragment f :
          ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
        System.out.println("Fragment: " + f.getClass().getName() + (f.isVisible() ? " (visible)" : ""));
      }
    }
    View root = activity.getWindow().getDecorView();
    texts(root);
    // The window is measured and laid out at exactly 1080 by 2200. The bitmap below has that same
    // size, so the drawing fills the whole PNG.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 2200);
    Bitmap bitmap = Bitmap.createBitmap(1080, 2200, Bitmap.Config.ARGB_8888);
    root.draw(new android.graphics.Canvas(bitmap));
    // The path is relative, so the PNG goes under target in the working directory and each run
    // overwrites it.
    File out = new File("target/screenshot.png");
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("Screenshot: " + out.getAbsolutePath());
  }

  static void texts(View view) {
    // An invisible or gone view ends the walk there, so none of its children is printed. Text
    // views with empty text are skipped.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("Text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        texts(group.getChildAt(i));
      }
    }
  }
}
