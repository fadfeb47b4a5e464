package app.config;

/** The names of the days of the week, Monday first. */
public final class WeekNames {
  public static final int weekNames = R.array.weekNames;

  private WeekNames() {}
}
