/*
 * Holds direct references to the views of the element_viewer_activity layout, whose root is a
 * CoordinatorLayout. bind looks up each child by id with ViewBindings.findChildViewById and hands
 * them all to the private constructor. The included loader is wrapped in its own
 * ViewPlayerLoaderBinding. Both inflate variants end in bind, so the view lookup happens in one
 * place and the constructor only stores what it is given.
 */
package com.m360.android.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.m360.android.design.list.PlaceholderView;
import com.m360.android.player.R;

/** View binding for element_viewer_activity. */
public final class ElementViewerActivityBinding implements ViewBinding {
  /**
   * Exposed through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final FrameLayout courseElementContainer;

  @NonNull
  public final PlaceholderView errorView;

  /**
   * This is the binding of an included layout, so the loader's own children are reached through
   * it.
   */
  @NonNull
  public final ViewPlayerLoaderBinding loader;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Only stores the views that bind found, with no lookups or checks of its own.
   */
  private ElementViewerActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout bottomSheet, @NonNull FrameLayout courseElementContainer, @NonNull PlaceholderView errorView, @NonNull ViewPlayerLoaderBinding loader, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.courseElementContainer = courseElementContainer;
    this.errorView = errorView;
    this.loader = loader;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout root cast in bind.
    return rootView;
  }

  @NonNull
  public static ElementViewerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and doesn't attach, so the caller adds the root where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementViewerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve the root's layout parameters, and attaching is left to
    // the next step.
    View root = inflater.inflate(R.layout.element_viewer_activity, parent, false);
    // Attaching requires a non-null parent, because addView on a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementViewerActivityBinding bind(@NonNull View rootView) {
    // The results aren't checked here, so each of these ids must exist in the layout for the
    // @NonNull fields to hold.
    FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, R.id.bottomSheet);
    FrameLayout courseElementContainer = ViewBindings.findChildViewById(rootView, R.id.courseElementContainer);
    PlaceholderView errorView = ViewBindings.findChildViewById(rootView, R.id.errorView);
    // The loader's root view is found first, then bound as its own included layout.
    ViewPlayerLoaderBinding loader = ViewPlayerLoaderBinding.bind(ViewBindings.findChildViewById(rootView, R.id.loader));
    ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, R.id.viewFlipper);
    // The layout's root must be a CoordinatorLayout, or this cast throws ClassCastException.
    return new ElementViewerActivityBinding((CoordinatorLayout) rootView, bottomSheet, courseElementContainer, errorView, loader, viewFlipper);
  }
}
