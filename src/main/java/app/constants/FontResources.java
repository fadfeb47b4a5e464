/*
 * Gives font resource ids static names for code that loads typefaces.
 */
package app.constants;

/** Font resource ids. */
public final class FontResources {
  /**
   * DEFAULT and defaultFont both hold default_font, so either name gives the same id.
   */
  public static final int DEFAULT = R.font.default_font;
  public static final int PH_PET_FONT_FAMILY_PRIMARY = R.font.ph_pet_font_family_primary;
  public static final int PINGFANG_PRO_079 = R.font.pingfang_pro_079;
  public static final int PRIMARY = R.font.primary;
  public static final int PRIMARY_FONT = R.font.primary_font;
  public static final int appFont = R.font.app_font;
  public static final int defaultFont = R.font.default_font;
  public static final int fontPath = R.font.font_path;
  public static final int medium = R.font.medium;
  public static final int ph_font = R.font.ph_font;
  public static final int themeFont = R.font.theme_font;
  public static final int title_font = R.font.title_font;

  /**
   * The private constructor stops the class from being made outside itself, so only its static
   * fields are used.
   */
  private FontResources() {}
}
