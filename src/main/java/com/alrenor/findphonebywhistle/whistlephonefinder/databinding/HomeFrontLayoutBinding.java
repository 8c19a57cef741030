/*
 * Binds the home_front_layout tree, whose root is a CardView, to typed fields for its text, image,
 * layout and guideline children. inflate builds the tree and hands the root to bind. bind checks
 * each child id in turn and either builds the binding or throws naming the first missing one. The
 * root is exposed twice, through getRoot and through the homeFront field, and both refer to the
 * same CardView object.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenor.findphonebywhistle.whistlephonefinder.R;

public final class HomeFrontLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView adTag;

  @NonNull
  public final LinearLayout bannerViewHome;

  @NonNull
  public final Guideline guidelineImage;

  /**
   * Not looked up by id: bind fills it with rootView itself, so it is the object getRoot returns.
   */
  @NonNull
  public final CardView homeFront;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout selectMelodyButton;

  @NonNull
  public final ImageView selectMelodyImage;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final ImageView whistle;

  /**
   * Called only by bind, after each looked-up view passed its null check.
   */
  private HomeFrontLayoutBinding(@NonNull CardView rootView, @NonNull TextView adTag,
      @NonNull LinearLayout bannerViewHome, @NonNull Guideline guidelineImage,
      @NonNull CardView homeFront, @NonNull ImageView imageView,
      @NonNull RelativeLayout selectMelodyButton, @NonNull ImageView selectMelodyImage,
      @NonNull TextView status, @NonNull TextView textView2, @NonNull ImageView whistle) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.bannerViewHome = bannerViewHome;
    this.guidelineImage = guidelineImage;
    this.homeFront = homeFront;
    this.imageView = imageView;
    this.selectMelodyButton = selectMelodyButton;
    this.selectMelodyImage = selectMelodyImage;
    this.status = status;
    this.textView2 = textView2;
    this.whistle = whistle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFrontLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFrontLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's LayoutParams; attaching is done below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.home_front_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFrontLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The first null lookup breaks to the throw. If status and whistle are both missing, id stops
    // at R.id.status and only that name appears in the message.
    missingId: {
      id = R.id.ad_tag;
      TextView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.bannerViewHome;
      LinearLayout bannerViewHome = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewHome == null) {
        break missingId;
      }

      id = R.id.guideline_image;
      Guideline guidelineImage = ViewBindings.findChildViewById(rootView, id);
      if (guidelineImage == null) {
        break missingId;
      }

      // The root is taken as homeFront directly instead of searched for, and id is not changed
      // here. A root that is not a CardView throws ClassCastException at this point, before the
      // remaining lookups run, rather than the missing-view exception.
      CardView homeFront = (CardView) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.select_melody_button;
      RelativeLayout selectMelodyButton = ViewBindings.findChildViewById(rootView, id);
      if (selectMelodyButton == null) {
        break missingId;
      }

      id = R.id.select_melody_image;
      ImageView selectMelodyImage = ViewBindings.findChildViewById(rootView, id);
      if (selectMelodyImage == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.whistle;
      ImageView whistle = ViewBindings.findChildViewById(rootView, id);
      if (whistle == null) {
        break missingId;
      }

      // The same rootView goes in twice, once as the private root and once as homeFront.
      return new HomeFrontLayoutBinding((CardView) rootView, adTag, bannerViewHome, guidelineImage,
          homeFront, imageView, selectMelodyButton, selectMelodyImage, status, textView2, whistle);
    }
    // id names the failed lookup, for example one ending in id/whistle when only that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
