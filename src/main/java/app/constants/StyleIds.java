package app.constants;

/** Style resource ids: dialog themes, a text appearance and a window animation. */
public final class StyleIds {
  public static final int BOTTOM_SHEET_DIALOG = R.style.BOTTOM_SHEET_DIALOG;
  public static final int TextAppearance_Item = R.style.TextAppearance_Item;
  public static final int bottom_dialog = R.style.bottom_dialog;
  public static final int bottom_sheet_dialog = R.style.bottom_sheet_dialog;
  public static final int dialogAnimation = R.style.dialogAnimation;
  public static final int member_select_dialog = R.style.member_select_dialog;

  private StyleIds() {}
}
