package app.config;

/** Drawable ids (bank.ui.BankListAdapter's crypto wallet icon). */
public final class DrawableIds {
  public static final int cryptoIcon = R.drawable.crypto_icon;

  private DrawableIds() {}
}
