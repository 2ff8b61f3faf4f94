/*
 * Inflates the member information layout with no parent and resolves thirty-five child views in
 * the constructor through find, which throws on the first missing id. The constructor is private,
 * so inflate is the only way to get an instance, and the layout's root must be a FrameLayout for
 * its cast. Every field is final and set once.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

/**
 * Views of the member information screen (layout activity_information), as InformationActivity
 * and its handlers read them. The delete-account button is named logoutButton, as its users call it.
 */
public final class InformationBinding {
  public final FrameLayout root;
  public final LinearLayout navigationLayout;
  public final ImageView backButton;
  public final TextView toolbarTitleText;
  public final LinearLayout bodyLayout;
  public final LinearLayout anonymousLayout;
  public final TextView expireDateText;
  public final TextView userNameLabel;
  public final TextView userNameText;
  public final LinearLayout firstNameRow;
  public final TextView firstNameLabel;
  public final TextView firstNameText;
  public final LinearLayout lastNameRow;
  public final TextView lastNameLabel;
  public final TextView lastNameText;
  public final LinearLayout birthDateRow;
  public final TextView birthDateLabel;
  public final TextView birthDateText;
  public final LinearLayout phoneRow;
  public final TextView phoneLabel;
  public final TextView phoneText;
  public final LinearLayout emailRow;
  public final TextView emailLabel;
  public final TextView emailText;
  public final TextView titleText;
  public final LinearLayout refNameRow;
  public final TextView refNameLabel;
  public final TextView refNameText;
  public final LinearLayout refPhoneRow;
  public final TextView refPhoneLabel;
  public final TextView refPhoneText;
  public final LinearLayout refEmailRow;
  public final TextView refEmailLabel;
  public final TextView refEmailText;
  public final Button logoutButton;
  public final ProgressBar loadingView;

  /**
   * Lookups run in field order; if several ids are missing, the exception names the first in this
   * order, for example layout_info_navigation ahead of btn_info_back.
   */
  private InformationBinding(FrameLayout root) {
    this.root = root;
    navigationLayout = find(root, R.id.layout_info_navigation);
    backButton = find(root, R.id.btn_info_back);
    toolbarTitleText = find(root, R.id.text_info_toolbar_title);
    bodyLayout = find(root, R.id.layout_info_body);
    anonymousLayout = find(root, R.id.layout_info_anonymous);
    expireDateText = find(root, R.id.text_info_expire_date);
    userNameLabel = find(root, R.id.label_info_user_name);
    userNameText = find(root, R.id.text_info_user_name);
    firstNameRow = find(root, R.id.row_info_first_name);
    firstNameLabel = find(root, R.id.label_info_first_name);
    firstNameText = find(root, R.id.text_info_first_name);
    lastNameRow = find(root, R.id.row_info_last_name);
    lastNameLabel = find(root, R.id.label_info_last_name);
    lastNameText = find(root, R.id.text_info_last_name);
    birthDateRow = find(root, R.id.row_info_birth_date);
    birthDateLabel = find(root, R.id.label_info_birth_date);
    birthDateText = find(root, R.id.text_info_birth_date);
    phoneRow = find(root, R.id.row_info_phone);
    phoneLabel = find(root, R.id.label_info_phone);
    phoneText = find(root, R.id.text_info_phone);
    emailRow = find(root, R.id.row_info_email);
    emailLabel = find(root, R.id.label_info_email);
    emailText = find(root, R.id.text_info_email);
    // titleText comes from text_info_ref_title; the toolbar's title is toolbarTitleText.
    titleText = find(root, R.id.text_info_ref_title);
    refNameRow = find(root, R.id.row_info_ref_name);
    refNameLabel = find(root, R.id.label_info_ref_name);
    refNameText = find(root, R.id.text_info_ref_name);
    refPhoneRow = find(root, R.id.row_info_ref_phone);
    refPhoneLabel = find(root, R.id.label_info_ref_phone);
    refPhoneText = find(root, R.id.text_info_ref_phone);
    refEmailRow = find(root, R.id.row_info_ref_email);
    refEmailLabel = find(root, R.id.label_info_ref_email);
    refEmailText = find(root, R.id.text_info_ref_email);
    logoutButton = find(root, R.id.btn_info_delete_account);
    // progress_bar_loading is the only id here without the info part shared by the other ids.
    loadingView = find(root, R.id.progress_bar_loading);
  }

  /** A missing view is reported by its resource name rather than kept as null. */
  private static <T extends View> T find(View root, int id) {
    // T is inferred from the field being assigned, so a view of another class at that id fails
    // with ClassCastException at that assignment in the constructor.
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      // Example: without row_info_phone in the layout, the message ends with that id's full
      // resource name, and none of the later lookups run.
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }

  public static InformationBinding inflate(LayoutInflater inflater) {
    // With a null parent, the XML root's layout_ attributes are not applied to it; the cast needs
    // activity_information's root to be a FrameLayout.
    return new InformationBinding((FrameLayout) inflater.inflate(R.layout.activity_information, null, false));
  }
}
