/*
 * Binds one melody_selection_item tree, a RelativeLayout with two TextViews and an ImageView, to
 * typed fields. inflate builds the tree, and bind looks up ad_tag, melody_name and selection_img
 * in that order. It returns a binding only when all three exist and otherwise throws with the name
 * of the first one missing.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenor.findphonebywhistle.whistlephonefinder.R;

public final class MelodySelectionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adTag;

  @NonNull
  public final TextView melodyName;

  @NonNull
  public final ImageView selectionImg;

  /**
   * Used only by bind after all three views were found.
   */
  private MelodySelectionItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView adTag,
      @NonNull TextView melodyName, @NonNull ImageView selectionImg) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.melodyName = melodyName;
    this.selectionImg = selectionImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelodySelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelodySelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only the root's LayoutParams; a true attachToParent requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.melody_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelodySelectionItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The first null breaks out, so with melody_name and selection_img both absent, the message
    // names melody_name.
    missingId: {
      id = R.id.ad_tag;
      TextView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.melody_name;
      TextView melodyName = ViewBindings.findChildViewById(rootView, id);
      if (melodyName == null) {
        break missingId;
      }

      id = R.id.selection_img;
      ImageView selectionImg = ViewBindings.findChildViewById(rootView, id);
      if (selectionImg == null) {
        break missingId;
      }

      // Requires the inflated root to be a RelativeLayout; otherwise ClassCastException.
      return new MelodySelectionItemBinding((RelativeLayout) rootView, adTag, melodyName,
          selectionImg);
    }
    // id still holds the lookup that failed, since each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
