/*
 * Static names for two raw sound resources, read without making the class.
 */
package app.constants;

/** Raw sound resource ids. */
public final class SoundRes {
  public static final int lotterySound = R.raw.lottery_sound;
  public static final int messageSound = R.raw.message_sound;

  private SoundRes() {}
}
