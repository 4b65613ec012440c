/*
 * Gives typed, non-null access to the views of the view_create_post_bar layout, whose root must be
 * a ConstraintLayout. Both inflate overloads create a fresh root and pass it to bind; the
 * one-argument form inflates with no parent and never attaches. bind finds nine children by id in
 * a fixed order and uses the root itself as contentLayout. It throws an exception naming the first
 * id it could not find. The constructor is private, so instances come only from bind.
 */
package com.m360.android.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.m360.android.forum.R;

public final class ViewCreatePostBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addAttachment;

  @NonNull
  public final ShapeableImageView authorImage;

  @NonNull
  public final View clickFeedback;

  /**
   * Not looked up by id: bind stores the root view here, so this field and getRoot return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView error;

  @NonNull
  public final MentionsEditText input;

  @NonNull
  public final ImageView publish;

  @NonNull
  public final ProgressBar publishing;

  @NonNull
  public final TextView target;

  @NonNull
  public final TextView templates;

  private ViewCreatePostBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addAttachment, @NonNull ShapeableImageView authorImage,
      @NonNull View clickFeedback, @NonNull ConstraintLayout contentLayout, @NonNull TextView error,
      @NonNull MentionsEditText input, @NonNull ImageView publish,
      @NonNull ProgressBar publishing, @NonNull TextView target, @NonNull TextView templates) {
    this.rootView = rootView;
    this.addAttachment = addAttachment;
    this.authorImage = authorImage;
    this.clickFeedback = clickFeedback;
    this.contentLayout = contentLayout;
    this.error = error;
    this.input = input;
    this.publish = publish;
    this.publishing = publishing;
    this.target = target;
    this.templates = templates;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreatePostBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreatePostBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout parameters without
    // adding the view. Adding is done separately below, so the new root, not the parent, is what
    // gets bound.
    View root = inflater.inflate(R.layout.view_create_post_bar, parent, false);
    // If attachToParent is true while parent is null, addView is called on null and a
    // NullPointerException is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreatePostBarBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup so the exception below can name whichever view was
    // absent; a miss breaks out of the block and skips the remaining lookups.
    missingId: {
      id = R.id.addAttachment;
      ImageView addAttachment = ViewBindings.findChildViewById(rootView, id);
      if (addAttachment == null) {
        break missingId;
      }

      id = R.id.authorImage;
      ShapeableImageView authorImage = ViewBindings.findChildViewById(rootView, id);
      if (authorImage == null) {
        break missingId;
      }

      id = R.id.clickFeedback;
      View clickFeedback = ViewBindings.findChildViewById(rootView, id);
      if (clickFeedback == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. Because it comes
      // after the first three lookups, a missing addAttachment, authorImage or clickFeedback is
      // reported before a wrong root type.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.input;
      MentionsEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.publish;
      ImageView publish = ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      id = R.id.publishing;
      ProgressBar publishing = ViewBindings.findChildViewById(rootView, id);
      if (publishing == null) {
        break missingId;
      }

      id = R.id.target;
      TextView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.templates;
      TextView templates = ViewBindings.findChildViewById(rootView, id);
      if (templates == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the second cast yields the same object
      // already held in contentLayout.
      return new ViewCreatePostBarBinding((ConstraintLayout) rootView, addAttachment, authorImage,
          clickFeedback, contentLayout, error, input, publish, publishing, target, templates);
    }
    // Converts the stored numeric id into its resource name. For example, a layout without a
    // publish view passes the first five lookups, breaks at the sixth, and the message names the
    // publish id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
