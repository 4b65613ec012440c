/*
 * Holds the views of the video pitch question layout, each found once by id, so the fragment using
 * it can read them as fields. Three entry points lead to one place. The one-argument inflate
 * delegates to the three-argument one, which inflates the tree and can attach it. Both end in
 * bind, which also accepts a tree inflated elsewhere. Besides plain views, the layout holds
 * Compose hosts for the banner and both rich texts, and a nested loader wrapped in its own
 * binding.
 */
package com.m360.android.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.m360.android.design.AttachmentView;
import com.m360.android.design.list.PlaceholderView;
import com.m360.android.player.R;

/** View binding for fragment_video_pitch_question. */
public final class FragmentVideoPitchQuestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView attachmentErrorView;

  @NonNull
  public final AttachmentView attachmentView;

  @NonNull
  public final ComposeView banner;

  @NonNull
  public final PlaceholderView errorPlaceholder;

  @NonNull
  public final ViewPlayerLoaderBinding loader;

  @NonNull
  public final ImageButton paperClipImageButton;

  @NonNull
  public final ScrollView questionContent;

  @NonNull
  public final LinearLayout questionUnavailable;

  @NonNull
  public final TextView questionView;

  @NonNull
  public final TextView questionViewUnavailable;

  @NonNull
  public final ComposeView richTextView;

  @NonNull
  public final ComposeView richTextViewUnavailable;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final ImageButton videoCameraImageButton;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * This constructor is private, so instances come only from bind. Each argument goes to the field
   * of the same name and stays fixed for the binding's life.
   */
  private FragmentVideoPitchQuestionBinding(@NonNull FrameLayout rootView, @NonNull TextView attachmentErrorView, @NonNull AttachmentView attachmentView, @NonNull ComposeView banner, @NonNull PlaceholderView errorPlaceholder, @NonNull ViewPlayerLoaderBinding loader, @NonNull ImageButton paperClipImageButton, @NonNull ScrollView questionContent, @NonNull LinearLayout questionUnavailable, @NonNull TextView questionView, @NonNull TextView questionViewUnavailable, @NonNull ComposeView richTextView, @NonNull ComposeView richTextViewUnavailable, @NonNull Button sendButton, @NonNull ImageButton videoCameraImageButton, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.attachmentErrorView = attachmentErrorView;
    this.attachmentView = attachmentView;
    this.banner = banner;
    this.errorPlaceholder = errorPlaceholder;
    this.loader = loader;
    this.paperClipImageButton = paperClipImageButton;
    this.questionContent = questionContent;
    this.questionUnavailable = questionUnavailable;
    this.questionView = questionView;
    this.questionViewUnavailable = questionViewUnavailable;
    this.richTextView = richTextView;
    this.richTextViewUnavailable = richTextViewUnavailable;
    this.sendButton = sendButton;
    this.videoCameraImageButton = videoCameraImageButton;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no layout params from one, so the root's layout_
   * attributes in the XML are dropped. Use the three-argument form when those attributes matter.
   */
  @NonNull
  public static FragmentVideoPitchQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPitchQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets bind run on the returned root in either case. When
    // attachToParent is true, addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_video_pitch_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPitchQuestionBinding bind(@NonNull View rootView) {
    // Each id is looked up once among rootView's descendants, in the same order the constructor
    // takes them.
    TextView attachmentErrorView = ViewBindings.findChildViewById(rootView, R.id.attachmentErrorView);
    AttachmentView attachmentView = ViewBindings.findChildViewById(rootView, R.id.attachmentView);
    ComposeView banner = ViewBindings.findChildViewById(rootView, R.id.banner);
    PlaceholderView errorPlaceholder = ViewBindings.findChildViewById(rootView, R.id.errorPlaceholder);
    // The view with id loader must be the root of the included loader layout, a FrameLayout,
    // because its binding casts it.
    ViewPlayerLoaderBinding loader = ViewPlayerLoaderBinding.bind(ViewBindings.findChildViewById(rootView, R.id.loader));
    ImageButton paperClipImageButton = ViewBindings.findChildViewById(rootView, R.id.paperClipImageButton);
    ScrollView questionContent = ViewBindings.findChildViewById(rootView, R.id.questionContent);
    LinearLayout questionUnavailable = ViewBindings.findChildViewById(rootView, R.id.questionUnavailable);
    TextView questionView = ViewBindings.findChildViewById(rootView, R.id.questionView);
    TextView questionViewUnavailable = ViewBindings.findChildViewById(rootView, R.id.questionViewUnavailable);
    ComposeView richTextView = ViewBindings.findChildViewById(rootView, R.id.richTextView);
    ComposeView richTextViewUnavailable = ViewBindings.findChildViewById(rootView, R.id.richTextViewUnavailable);
    Button sendButton = ViewBindings.findChildViewById(rootView, R.id.sendButton);
    ImageButton videoCameraImageButton = ViewBindings.findChildViewById(rootView, R.id.videoCameraImageButton);
    ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, R.id.viewFlipper);
    // The root must be a FrameLayout; any other type fails here with a ClassCastException.
    return new FragmentVideoPitchQuestionBinding((FrameLayout) rootView, attachmentErrorView, attachmentView, banner, errorPlaceholder, loader, paperClipImageButton, questionContent, questionUnavailable, questionView, questionViewUnavailable, richTextView, richTextViewUnavailable, sendButton, videoCameraImageButton, viewFlipper);
  }
}
