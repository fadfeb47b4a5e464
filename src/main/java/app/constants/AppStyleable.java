/*
 * Copies styleable arrays and attribute indexes from R into static fields, so custom views can
 * read their XML attributes under these names. Each int[] is the attribute list passed to
 * obtainStyledAttributes. Each int after it is an index into the TypedArray that call returns, and
 * an index fits only the array of its own styleable.
 */
package app.constants;

/** The styleables of the app's own views and the indexes of their attributes. */
public final class AppStyleable {
  /**
   * scrollDistance is read from a TypedArray obtained with AutoScrollRecyclerView.
   */
  public static final int[] AutoScrollRecyclerView = R.styleable.AutoScrollRecyclerView;
  public static final int AutoScrollRecyclerView_scrollDistance = R.styleable.AutoScrollRecyclerView_scrollDistance;
  public static final int[] BounceRecyclerView = R.styleable.BounceRecyclerView;
  /**
   * The attribute is written oritation in layouts, as the generated R name shows.
   */
  public static final int BounceRecyclerView_oritation = R.styleable.BounceRecyclerView_oritation;
  public static final int[] CustomWebView = R.styleable.CustomWebView;
  public static final int CustomWebView_maxHeight = R.styleable.CustomWebView_maxHeight;
  public static final int[] GameBetResultListView = R.styleable.GameBetResultListView;
  /**
   * The field keeps the full R name as it stands, attribute part included.
   */
  public static final int GameBetResultListView_fscK3XodiAdapterDividerGuidePercent = R.styleable.GameBetResultListView_fscK3XodiAdapterDividerGuidePercent;
  public static final int[] InfoHintView = R.styleable.InfoHintView;
  public static final int InfoHintView_light = R.styleable.InfoHintView_light;
  public static final int InfoHintView_text = R.styleable.InfoHintView_text;
  /**
   * The five PaymentInputView indexes below all belong to the PaymentInputView array. Reading them
   * from another styleable's TypedArray gives unrelated values.
   */
  public static final int[] PaymentInputView = R.styleable.PaymentInputView;
  public static final int PaymentInputView_hint = R.styleable.PaymentInputView_hint;
  public static final int PaymentInputView_inputType = R.styleable.PaymentInputView_inputType;
  public static final int PaymentInputView_maxLength = R.styleable.PaymentInputView_maxLength;
  public static final int PaymentInputView_textStyle = R.styleable.PaymentInputView_textStyle;
  public static final int PaymentInputView_title = R.styleable.PaymentInputView_title;
  /**
   * PersonalInformationItemView has seven attributes, and each index below is used with this array
   * only.
   */
  public static final int[] PersonalInformationItemView = R.styleable.PersonalInformationItemView;
  public static final int PersonalInformationItemView_field = R.styleable.PersonalInformationItemView_field;
  public static final int PersonalInformationItemView_fieldColor = R.styleable.PersonalInformationItemView_fieldColor;
  public static final int PersonalInformationItemView_icon = R.styleable.PersonalInformationItemView_icon;
  public static final int PersonalInformationItemView_important = R.styleable.PersonalInformationItemView_important;
  public static final int PersonalInformationItemView_showAvatar = R.styleable.PersonalInformationItemView_showAvatar;
  public static final int PersonalInformationItemView_showRadio = R.styleable.PersonalInformationItemView_showRadio;
  public static final int PersonalInformationItemView_title = R.styleable.PersonalInformationItemView_title;
  /**
   * The ReturnEventProgress indexes cover colours, a corner radius and padding. They are read from
   * the TypedArray of this array.
   */
  public static final int[] ReturnEventProgress = R.styleable.ReturnEventProgress;
  public static final int ReturnEventProgress_cornerRadius = R.styleable.ReturnEventProgress_cornerRadius;
  public static final int ReturnEventProgress_endColor = R.styleable.ReturnEventProgress_endColor;
  public static final int ReturnEventProgress_padding = R.styleable.ReturnEventProgress_padding;
  public static final int ReturnEventProgress_startColor = R.styleable.ReturnEventProgress_startColor;
  public static final int ReturnEventProgress_trackColor = R.styleable.ReturnEventProgress_trackColor;
  public static final int[] TextWrapPictureView = R.styleable.TextWrapPictureView;
  public static final int TextWrapPictureView_gap = R.styleable.TextWrapPictureView_gap;
  public static final int TextWrapPictureView_targetViewId = R.styleable.TextWrapPictureView_targetViewId;
  /**
   * The TransferPayInfoView indexes keep their attribute names with underscores, as in R.
   */
  public static final int[] TransferPayInfoView = R.styleable.TransferPayInfoView;
  public static final int TransferPayInfoView_icon_pay_info_right = R.styleable.TransferPayInfoView_icon_pay_info_right;
  public static final int TransferPayInfoView_is_show_copy = R.styleable.TransferPayInfoView_is_show_copy;
  public static final int TransferPayInfoView_is_show_qr_code = R.styleable.TransferPayInfoView_is_show_qr_code;
  public static final int TransferPayInfoView_is_use_image_right_color = R.styleable.TransferPayInfoView_is_use_image_right_color;
  public static final int TransferPayInfoView_text_pay_info_content = R.styleable.TransferPayInfoView_text_pay_info_content;
  public static final int TransferPayInfoView_text_pay_info_title = R.styleable.TransferPayInfoView_text_pay_info_title;
  /**
   * From here on the field names differ from the R names. itemMarginHorizontal and itemSize index
   * funnyGameResult, plusMinusLayoutVertical indexes plusMinusLayout's verticalStyle, and
   * userIdentityIconAttr indexes userIdentityStyleable's identityIcon.
   */
  public static final int[] funnyGameResult = R.styleable.funnyGameResult;
  public static final int itemMarginHorizontal = R.styleable.funnyGameResult_itemMarginHorizontal;
  public static final int itemSize = R.styleable.funnyGameResult_itemSize;
  public static final int[] plusMinusLayout = R.styleable.plusMinusLayout;
  public static final int plusMinusLayoutVertical = R.styleable.plusMinusLayout_verticalStyle;
  public static final int[] userIdentityStyleable = R.styleable.userIdentityStyleable;
  public static final int userIdentityIconAttr = R.styleable.userIdentityStyleable_identityIcon;

  /**
   * The private constructor stops the class from being made outside itself, so its fields are read
   * statically.
   */
  private AppStyleable() {}
}
