/*
 * Turns the fb_native_banner layout into a holder of typed view references. inflate builds the
 * view tree from R.layout.fb_native_banner and passes its root to bind. bind looks up each
 * required child by id and hands them all to the private constructor. The public final fields then
 * point at views inside that tree, and getRoot returns the ConstraintLayout at its top. A binding
 * either holds every listed view or is never made, because bind throws on the first id it cannot
 * find.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenor.findphonebywhistle.whistlephonefinder.R;

/**
 * Keeps no state beyond the references set once in the constructor. The fields point at the live
 * views of the inflated tree, so a change made through them shows up in that tree.
 */
public final class FbNativeBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adChoicesContainerBanner;

  /**
   * The five Guideline fields are layout anchors from the same tree. bind requires each of them
   * even though they show no content, so a layout without one of these ids makes bind throw.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Guideline guideline2;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guideline56;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guideline61;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guideline62;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guideline70;

  @NonNull
  public final Button nativeAdCallToActionBanner;

  @NonNull
  public final ImageView nativeAdIconBanner;

  @NonNull
  public final TextView nativeAdSocialContextBanner;

  @NonNull
  public final TextView nativeAdTitleBanner;

  @NonNull
  public final TextView textView26;

  private FbNativeBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout adChoicesContainerBanner,
      @NonNull androidx.constraintlayout.widget.Guideline guideline2,
      @NonNull androidx.constraintlayout.widget.Guideline guideline56,
      @NonNull androidx.constraintlayout.widget.Guideline guideline61,
      @NonNull androidx.constraintlayout.widget.Guideline guideline62,
      @NonNull androidx.constraintlayout.widget.Guideline guideline70,
      @NonNull Button nativeAdCallToActionBanner, @NonNull ImageView nativeAdIconBanner,
      @NonNull TextView nativeAdSocialContextBanner, @NonNull TextView nativeAdTitleBanner,
      @NonNull TextView textView26) {
    this.rootView = rootView;
    this.adChoicesContainerBanner = adChoicesContainerBanner;
    this.guideline2 = guideline2;
    this.guideline56 = guideline56;
    this.guideline61 = guideline61;
    this.guideline62 = guideline62;
    this.guideline70 = guideline70;
    this.nativeAdCallToActionBanner = nativeAdCallToActionBanner;
    this.nativeAdIconBanner = nativeAdIconBanner;
    this.nativeAdSocialContextBanner = nativeAdSocialContextBanner;
    this.nativeAdTitleBanner = nativeAdTitleBanner;
    this.textView26 = textView26;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbNativeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and gets no layout params
    // generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbNativeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can build the root's LayoutParams from it.
    // attachToRoot stays false, so the layout's own root is returned and attaching is left to the
    // next step. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fb_native_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbNativeBannerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block to the throw below, and the return inside is
    // reached only when every lookup succeeds. Lookups run in field order. If guideline2 and
    // textView26 are both missing, id stops at R.id.guideline2 and only that one is named.
    missingId: {
      id = R.id.ad_choices_container_banner;
      // findChildViewById returns null when no view under rootView has this id. The result is cast
      // to the declared type, so a view of another class under this id fails with
      // ClassCastException instead.
      LinearLayout adChoicesContainerBanner = ViewBindings.findChildViewById(rootView, id);
      if (adChoicesContainerBanner == null) {
        break missingId;
      }

      id = R.id.guideline2;
      androidx.constraintlayout.widget.Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline56;
      androidx.constraintlayout.widget.Guideline guideline56 = ViewBindings.findChildViewById(rootView, id);
      if (guideline56 == null) {
        break missingId;
      }

      id = R.id.guideline61;
      androidx.constraintlayout.widget.Guideline guideline61 = ViewBindings.findChildViewById(rootView, id);
      if (guideline61 == null) {
        break missingId;
      }

      id = R.id.guideline62;
      androidx.constraintlayout.widget.Guideline guideline62 = ViewBindings.findChildViewById(rootView, id);
      if (guideline62 == null) {
        break missingId;
      }

      id = R.id.guideline70;
      androidx.constraintlayout.widget.Guideline guideline70 = ViewBindings.findChildViewById(rootView, id);
      if (guideline70 == null) {
        break missingId;
      }

      id = R.id.native_ad_call_to_action_banner;
      Button nativeAdCallToActionBanner = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdCallToActionBanner == null) {
        break missingId;
      }

      id = R.id.native_ad_icon_banner;
      ImageView nativeAdIconBanner = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdIconBanner == null) {
        break missingId;
      }

      id = R.id.native_ad_social_context_banner;
      TextView nativeAdSocialContextBanner = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdSocialContextBanner == null) {
        break missingId;
      }

      id = R.id.native_ad_title_banner;
      TextView nativeAdTitleBanner = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitleBanner == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      // Requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here even after all lookups passed.
      return new FbNativeBannerBinding((ConstraintLayout) rootView, adChoicesContainerBanner,
          guideline2, guideline56, guideline61, guideline62, guideline70,
          nativeAdCallToActionBanner, nativeAdIconBanner, nativeAdSocialContextBanner,
          nativeAdTitleBanner, textView26);
    }
    // getResourceName turns the numeric id back into its package:id/name form, so a missing
    // guideline70 gives a message ending in id/guideline70.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
