/*
 * Holds the views of the response retry layout, found by id once at inflation, so screens reach
 * them as fields. The loader view is wrapped as a binding whose root it is.
 */
package com.m360.android.validations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.m360.android.validations.R;
import com.m360.android.validations.responseretry.ErrorView;

/**
 * View binding for the response_retry_activity layout: back button, and a flipper of the loader,
 * the error and the question's container.
 */
public final class ResponseRetryActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * A ViewBinding whose getRoot returns the loader view, so callers handle it like an included
   * layout's binding.
   */
  @NonNull
  public final ViewBinding loader;

  @NonNull
  public final FrameLayout courseElementContainer;

  /**
   * Private, so inflate is the only way to build one.
   */
  private ResponseRetryActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.backView = rootView.findViewById(R.id.backView);
    this.errorView = rootView.findViewById(R.id.errorView);
    this.viewFlipper = rootView.findViewById(R.id.viewFlipper);
    // Looked up once here; the lambda below returns this same view instead of searching again.
    View loaderView = rootView.findViewById(R.id.loader);
    this.loader = () -> loaderView;
    this.courseElementContainer = rootView.findViewById(R.id.courseElementContainer);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResponseRetryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller attaches the root, for example through
    // setContentView. The layout's root must be a FrameLayout or the cast throws.
    return new ResponseRetryActivityBinding((FrameLayout) inflater.inflate(R.layout.response_retry_activity, null, false));
  }
}
