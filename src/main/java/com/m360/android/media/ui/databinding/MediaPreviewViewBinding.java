/*
 * Gives typed, non-null access to the thirteen child views of the media_preview_view layout. That
 * layout holds two parallel sets of card, image container, image and loading views, one plain and
 * one with a WideMode suffix. inflate adds the layout straight into a caller's parent and binds
 * the parent, so the parent becomes the root. bind requires every one of the thirteen views, both
 * sets included, and throws an exception naming the first id it cannot find. The constructor is
 * private, so bind is the only way an instance is made.
 */
package com.m360.android.media.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m360.android.media.ui.R;

public final class MediaPreviewViewBinding implements ViewBinding {
  /**
   * The view the children were found under; after inflate this is the caller's parent rather than
   * a newly created view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Required just like cardView: a layout that carries only one of the pair fails in bind with the
   * missing-id error.
   */
  @NonNull
  public final CardView cardViewWideMode;

  @NonNull
  public final View errorBar;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final ConstraintLayout imageContainerWideMode;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageViewWideMode;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * Paired with loadingView under the same rule; both progress bars must exist for bind to
   * succeed.
   */
  @NonNull
  public final ProgressBar loadingViewWideMode;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final Button shareMediaButton;

  private MediaPreviewViewBinding(@NonNull View rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewWideMode, @NonNull View errorBar, @NonNull TextView errorTextView,
      @NonNull TextView hintView, @NonNull ConstraintLayout imageContainer,
      @NonNull ConstraintLayout imageContainerWideMode, @NonNull ImageView imageView,
      @NonNull ImageView imageViewWideMode, @NonNull ProgressBar loadingView,
      @NonNull ProgressBar loadingViewWideMode, @NonNull TextView nameView,
      @NonNull Button shareMediaButton) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewWideMode = cardViewWideMode;
    this.errorBar = errorBar;
    this.errorTextView = errorTextView;
    this.hintView = hintView;
    this.imageContainer = imageContainer;
    this.imageContainerWideMode = imageContainerWideMode;
    this.imageView = imageView;
    this.imageViewWideMode = imageViewWideMode;
    this.loadingView = loadingView;
    this.loadingViewWideMode = loadingViewWideMode;
    this.nameView = nameView;
    this.shareMediaButton = shareMediaButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check rejects a null parent before inflation,
    // with the parameter name as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views to parent,
    // so parent is what bind receives next.
    inflater.inflate(R.layout.media_preview_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MediaPreviewViewBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it still identifies the view that was
    // missing.
    int id;
    // Lookups run in the order written; the first null breaks out to the exception below, and any
    // later lookups are skipped.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardViewWideMode;
      CardView cardViewWideMode = ViewBindings.findChildViewById(rootView, id);
      if (cardViewWideMode == null) {
        break missingId;
      }

      id = R.id.errorBar;
      View errorBar = ViewBindings.findChildViewById(rootView, id);
      if (errorBar == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.hintView;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      ConstraintLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imageContainerWideMode;
      ConstraintLayout imageContainerWideMode = ViewBindings.findChildViewById(rootView, id);
      if (imageContainerWideMode == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageViewWideMode;
      ImageView imageViewWideMode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWideMode == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loadingViewWideMode;
      ProgressBar loadingViewWideMode = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewWideMode == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.shareMediaButton;
      Button shareMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (shareMediaButton == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view.
      return new MediaPreviewViewBinding(rootView, cardView, cardViewWideMode, errorBar,
          errorTextView, hintView, imageContainer, imageContainerWideMode, imageView,
          imageViewWideMode, loadingView, loadingViewWideMode, nameView, shareMediaButton);
    }
    // getResourceName turns the numeric id into a readable resource name. For example, if
    // imageViewWideMode is the only view absent, the eight lookups before it succeed, the ninth
    // breaks out, and the message names imageViewWideMode's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
