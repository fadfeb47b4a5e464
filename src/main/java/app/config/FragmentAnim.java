package app.config;

/** Animations of fragment transactions. */
public final class FragmentAnim {
  public static final int ENTER = R.anim.fragment_enter;

  private FragmentAnim() {}
}
