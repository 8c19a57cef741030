/*
 * Binds the home_settings layout, with a ConstraintLayout root, to typed references for its
 * TextViews, ImageViews, an AppCompatSpinner, a LinearLayout and a Guideline. inflate creates the
 * tree and passes the root to bind. bind looks up twelve child ids in a fixed order and builds a
 * new binding from them plus the root, which also fills homeSetting. The first id not found stops
 * the lookups and is named in the thrown exception.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenor.findphonebywhistle.whistlephonefinder.R;

public final class HomeSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView drawerAppName;

  @NonNull
  public final TextView drawerAppVersion;

  @NonNull
  public final ImageView drawerIcon;

  @NonNull
  public final ImageView flashLightSwitch;

  /**
   * Holds the root itself rather than a looked-up child, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout homeSetting;

  /**
   * The AppCompatSpinner type is enforced when bind assigns the lookup result, so a different view
   * class under lang_spinner throws ClassCastException.
   */
  @NonNull
  public final AppCompatSpinner langSpinner;

  @NonNull
  public final ImageView powerSaveSwitch;

  @NonNull
  public final LinearLayout premiumBtn;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView rateUs;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline settingsGuideline70;

  @NonNull
  public final TextView share;

  @NonNull
  public final ImageView vibrationSwitch;

  /**
   * Only bind calls this, once all twelve lookups returned non-null views.
   */
  private HomeSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView drawerAppName,
      @NonNull TextView drawerAppVersion, @NonNull ImageView drawerIcon,
      @NonNull ImageView flashLightSwitch, @NonNull ConstraintLayout homeSetting,
      @NonNull AppCompatSpinner langSpinner, @NonNull ImageView powerSaveSwitch,
      @NonNull LinearLayout premiumBtn, @NonNull TextView privacyPolicy, @NonNull TextView rateUs,
      @NonNull androidx.constraintlayout.widget.Guideline settingsGuideline70,
      @NonNull TextView share, @NonNull ImageView vibrationSwitch) {
    this.rootView = rootView;
    this.drawerAppName = drawerAppName;
    this.drawerAppVersion = drawerAppVersion;
    this.drawerIcon = drawerIcon;
    this.flashLightSwitch = flashLightSwitch;
    this.homeSetting = homeSetting;
    this.langSpinner = langSpinner;
    this.powerSaveSwitch = powerSaveSwitch;
    this.premiumBtn = premiumBtn;
    this.privacyPolicy = privacyPolicy;
    this.rateUs = rateUs;
    this.settingsGuideline70 = settingsGuideline70;
    this.share = share;
    this.vibrationSwitch = vibrationSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's LayoutParams here, and addView below attaches it. A true
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.home_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup sets id before searching, so the exception names the first failure in this
    // order. With both rate_us and share missing, only rate_us is reported.
    missingId: {
      id = R.id.drawer_app_name;
      TextView drawerAppName = ViewBindings.findChildViewById(rootView, id);
      if (drawerAppName == null) {
        break missingId;
      }

      id = R.id.drawer_app_version;
      TextView drawerAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (drawerAppVersion == null) {
        break missingId;
      }

      id = R.id.drawer_icon;
      ImageView drawerIcon = ViewBindings.findChildViewById(rootView, id);
      if (drawerIcon == null) {
        break missingId;
      }

      id = R.id.flashLightSwitch;
      ImageView flashLightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (flashLightSwitch == null) {
        break missingId;
      }

      // Casts the root for homeSetting without touching id. A root of another type throws
      // ClassCastException here, before lang_spinner and the later ids are checked.
      ConstraintLayout homeSetting = (ConstraintLayout) rootView;

      id = R.id.lang_spinner;
      AppCompatSpinner langSpinner = ViewBindings.findChildViewById(rootView, id);
      if (langSpinner == null) {
        break missingId;
      }

      id = R.id.powerSaveSwitch;
      ImageView powerSaveSwitch = ViewBindings.findChildViewById(rootView, id);
      if (powerSaveSwitch == null) {
        break missingId;
      }

      id = R.id.premium_btn;
      LinearLayout premiumBtn = ViewBindings.findChildViewById(rootView, id);
      if (premiumBtn == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.rate_us;
      TextView rateUs = ViewBindings.findChildViewById(rootView, id);
      if (rateUs == null) {
        break missingId;
      }

      id = R.id.settings_guideline_70;
      // Required like the visible views: a layout lacking settings_guideline_70 makes bind throw
      // even though the guideline shows nothing.
      androidx.constraintlayout.widget.Guideline settingsGuideline70 = ViewBindings.findChildViewById(rootView, id);
      if (settingsGuideline70 == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.vibrationSwitch;
      ImageView vibrationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrationSwitch == null) {
        break missingId;
      }

      // rootView is passed both as the private root and as homeSetting.
      return new HomeSettingsBinding((ConstraintLayout) rootView, drawerAppName, drawerAppVersion,
          drawerIcon, flashLightSwitch, homeSetting, langSpinner, powerSaveSwitch, premiumBtn,
          privacyPolicy, rateUs, settingsGuideline70, share, vibrationSwitch);
    }
    // For a missing vibrationSwitch the message ends in id/vibrationSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
