package com.alrenor.findphonebywhistle.whistlephonefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenor.findphonebywhistle.whistlephonefinder.R;

/**
 * Holds the views of activity_home, rooted at a MotionLayout that is also exposed as motionLayout.
 * The two included layouts are bound through their own binding classes.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final HomeFrontLayoutBinding home;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final HomeSettingsBinding settings;

  private ActivityHomeBinding(@NonNull MotionLayout rootView, @NonNull HomeFrontLayoutBinding home,
      @NonNull MotionLayout motionLayout, @NonNull HomeSettingsBinding settings) {
    this.rootView = rootView;
    this.home = home;
    this.motionLayout = motionLayout;
    this.settings = settings;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.home;
      View home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }
      HomeFrontLayoutBinding binding_home = HomeFrontLayoutBinding.bind(home);

      // motionLayout is the root itself, which findChildViewById would not find.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.settings;
      View settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }
      HomeSettingsBinding binding_settings = HomeSettingsBinding.bind(settings);

      return new ActivityHomeBinding((MotionLayout) rootView, binding_home, motionLayout,
          binding_settings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
