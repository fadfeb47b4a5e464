/*
 * Gives one animation resource id a static name for code to read.
 */
package app.constants;

/** Animation resource ids. */
public final class AnimRes {
  public static final int funnyResultShow = R.anim.funny_result_show;

  private AnimRes() {}
}
