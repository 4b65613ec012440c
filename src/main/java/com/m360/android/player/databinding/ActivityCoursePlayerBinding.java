/*
 * Holds direct references to the views of the activity_course_player layout. The private
 * constructor finds each view by id under the root. The included loader layout is wrapped in its
 * own ViewPlayerLoaderBinding, so its children are reached through that. inflate creates the
 * layout with no parent and hands it to bind, which only casts the root and calls the constructor,
 * so all lookups happen once, when the binding is created.
 */
package com.m360.android.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.m360.android.design.list.PlaceholderView;
import com.m360.android.player.R;

/** View binding for the activity_course_player layout. */
public final class ActivityCoursePlayerBinding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final ImageView closeView;
  @NonNull
  public final ProgressBar playerProgressBar;
  @NonNull
  public final FrameLayout summaryView;
  @NonNull
  public final ProgressBar summaryProgress;
  @NonNull
  public final ViewFlipper viewFlipper;
  @NonNull
  public final ViewPager2 viewPager;
  @NonNull
  public final PlaceholderView errorPlaceholder;
  @NonNull
  public final Button previousButton;
  @NonNull
  public final Button nextButton;
  @NonNull
  public final ViewPlayerLoaderBinding loader;

  private ActivityCoursePlayerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    closeView = rootView.findViewById(R.id.closeView);
    playerProgressBar = rootView.findViewById(R.id.playerProgressBar);
    summaryView = rootView.findViewById(R.id.summaryView);
    summaryProgress = rootView.findViewById(R.id.summaryProgress);
    viewFlipper = rootView.findViewById(R.id.viewFlipper);
    viewPager = rootView.findViewById(R.id.viewPager);
    errorPlaceholder = rootView.findViewById(R.id.errorPlaceholder);
    previousButton = rootView.findViewById(R.id.previousButton);
    nextButton = rootView.findViewById(R.id.nextButton);
    // The loader is an included layout, so its root is looked up and then bound on its own.
    loader = ViewPlayerLoaderBinding.bind(rootView.findViewById(R.id.loader));
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityCoursePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes in the XML have no parent to apply to, so
    // the caller sets the root as content.
    return bind(inflater.inflate(R.layout.activity_course_player, null, false));
  }

  @NonNull
  public static ActivityCoursePlayerBinding bind(@NonNull View rootView) {
    // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
    return new ActivityCoursePlayerBinding((FrameLayout) rootView);
  }
}
