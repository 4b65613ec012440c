/*
 * Holds the views of the challenge creation screen, found once in the inflated layout. inflate
 * builds the root, and the constructor finds the creating overlay and lets Header find the five
 * header views from the same root. getRoot then hands that root to the caller.
 */
package com.m360.android.challenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.m360.android.challenge.R;

/**
 * View binding for the challenge_creation_activity layout: the step header, the step's container
 * and the overlay shown while the challenge is created.
 */
public final class ChallengeCreationActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Header header;

  @NonNull
  public final View creatingView;

  private ChallengeCreationActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.header = new Header(rootView);
    // findViewById returns null for an id missing from the layout, despite @NonNull, so the layout
    // must keep these ids.
    this.creatingView = rootView.findViewById(R.id.creatingView);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeCreationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and not attached, so the caller adds it, for instance as
    // the activity's content.
    return new ChallengeCreationActivityBinding(
        (FrameLayout) inflater.inflate(R.layout.challenge_creation_activity, null, false));
  }

  /** The header: back, the step counter and bar, the step's title and subtitle. */
  public static final class Header {
    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final TextView progressTextView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    /**
     * Package-private, so only the binding builds it, and it searches the whole root.
     */
    Header(@NonNull View rootView) {
      backButton = rootView.findViewById(R.id.backButton);
      progressTextView = rootView.findViewById(R.id.progressTextView);
      progressBar = rootView.findViewById(R.id.progressBar);
      titleView = rootView.findViewById(R.id.titleView);
      subtitleView = rootView.findViewById(R.id.subtitleView);
    }
  }
}
