/*
 * Binds the views of activity_melody_select. inflate builds the layout without attaching it to any
 * parent and passes it to bind, which looks up back, bannerView, melodyRecycler and pro by id, in
 * that order. The first view not found ends the lookup, and its resource name goes into a
 * NullPointerException, so a binding exists only when all four views are present. The root must
 * itself be a LinearLayout, because bind casts it to one.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenor.findphonebywhistle.whistlephonefinder.R;

/**
 * Holds the views of activity_melody_select, rooted at a LinearLayout.
 */
public final class ActivityMelodySelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final LinearLayout bannerView;

  @NonNull
  public final RecyclerView melodyRecycler;

  @NonNull
  public final TextView pro;

  private ActivityMelodySelectBinding(@NonNull LinearLayout rootView, @NonNull TextView back,
      @NonNull LinearLayout bannerView, @NonNull RecyclerView melodyRecycler,
      @NonNull TextView pro) {
    this.rootView = rootView;
    this.back = back;
    this.bannerView = bannerView;
    this.melodyRecycler = melodyRecycler;
    this.pro = pro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMelodySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMelodySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding the view by hand means inflate returns the
    // layout's own root rather than the parent. The parent must be non-null whenever
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_melody_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMelodySelectBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block with id still set to that view, so the code
    // after the block reports the first missing view. For example, if back is found but bannerView
    // is not, the message names bannerView.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bannerView;
      LinearLayout bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.melodyRecycler;
      RecyclerView melodyRecycler = ViewBindings.findChildViewById(rootView, id);
      if (melodyRecycler == null) {
        break missingId;
      }

      id = R.id.pro;
      TextView pro = ViewBindings.findChildViewById(rootView, id);
      if (pro == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ActivityMelodySelectBinding((LinearLayout) rootView, back, bannerView,
          melodyRecycler, pro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
