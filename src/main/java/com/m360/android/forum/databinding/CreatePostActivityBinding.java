/*
 * Holds typed references to the nineteen required views of create_post_activity under its
 * FrameLayout root. Both inflate overloads end in bind, which passes the root to the constructor.
 * The constructor looks up every child through find, so binding fails as soon as one id is absent,
 * and a finished binding has no null field.
 */
package com.m360.android.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.m360.android.design.AttachmentView;
import com.m360.android.design.list.PlaceholderView;
import com.m360.android.forum.R;

/** View binding for create_post_activity, whose root is a FrameLayout. */
public final class CreatePostActivityBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final ImageView addFileButton;
  @NonNull public final ImageView addPictureButton;
  @NonNull public final ImageView addVideoButton;
  @NonNull public final AttachmentView attachmentView;
  @NonNull public final ImageView backButton;
  @NonNull public final ComposeView composeViewForBanner;
  @NonNull public final LinearLayout contentLayout;
  @NonNull public final PlaceholderView errorPlaceholderView;
  @NonNull public final TextView errorView;
  @NonNull public final TextView groupView;
  @NonNull public final ProgressBar loadingView;
  @NonNull public final RecyclerView mentionSuggestionsView;
  @NonNull public final MentionsEditText messageView;
  @NonNull public final CheckBox pinCheckBox;
  @NonNull public final LinearLayout pinView;
  @NonNull public final Button publishButton;
  @NonNull public final TextView publishedView;
  @NonNull public final ScrollView scrollView;
  @NonNull public final ImageView userImageView;

  /**
   * Lookups run in field order, so when several ids are absent the error names the first one in
   * this list.
   */
  private CreatePostActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // find's type comes from the field it is assigned to. A view of another class under the same
    // id throws ClassCastException at this assignment, not inside find.
    addFileButton = find(rootView, R.id.addFileButton);
    addPictureButton = find(rootView, R.id.addPictureButton);
    addVideoButton = find(rootView, R.id.addVideoButton);
    attachmentView = find(rootView, R.id.attachmentView);
    backButton = find(rootView, R.id.backButton);
    composeViewForBanner = find(rootView, R.id.composeViewForBanner);
    contentLayout = find(rootView, R.id.contentLayout);
    errorPlaceholderView = find(rootView, R.id.errorPlaceholderView);
    errorView = find(rootView, R.id.errorView);
    groupView = find(rootView, R.id.groupView);
    loadingView = find(rootView, R.id.loadingView);
    mentionSuggestionsView = find(rootView, R.id.mentionSuggestionsView);
    messageView = find(rootView, R.id.messageView);
    pinCheckBox = find(rootView, R.id.pinCheckBox);
    pinView = find(rootView, R.id.pinView);
    publishButton = find(rootView, R.id.publishButton);
    publishedView = find(rootView, R.id.publishedView);
    scrollView = find(rootView, R.id.scrollView);
    userImageView = find(rootView, R.id.userImageView);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePostActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePostActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, because inflating with attach true returns
    // the parent, not the layout root that bind needs.
    View root = inflater.inflate(R.layout.create_post_activity, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePostActivityBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout; any other view throws ClassCastException before any child is
    // looked up.
    return new CreatePostActivityBinding((FrameLayout) rootView);
  }

  // A missing required child aborts binding with the resource name of its id.
  private static <T extends View> T find(View rootView, int id) {
    // Searches the root's descendants, not the root itself.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
