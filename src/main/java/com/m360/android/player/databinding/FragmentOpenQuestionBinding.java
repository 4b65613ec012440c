/*
 * Holds direct references to the views of the fragment_open_question layout: the question, the
 * message field, the attachment controls and list, the send button, the banner, the loader and the
 * error placeholder. bind looks up every view by id with ViewBindings.findChildViewById and then
 * calls the private constructor, which only stores what it is given. Both inflate variants end in
 * bind, so lookups happen once when the binding is created and the fields never change afterwards.
 * The included loader is wrapped in its own ViewPlayerLoaderBinding, so its children are reached
 * through that. The root must be a FrameLayout, because bind casts it.
 */
package com.m360.android.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.m360.android.design.list.PlaceholderView;
import com.m360.android.player.R;

/** View binding for fragment_open_question. */
public final class FragmentOpenQuestionBinding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * addFile, addPicture and addVideo are bound to the ids of the same names.
   */
  @NonNull
  public final ImageView addFile;

  @NonNull
  public final ImageView addPicture;

  @NonNull
  public final ImageView addVideo;

  @NonNull
  public final LinearLayout attachmentGroup;

  /**
   * A RecyclerView, so whoever uses this binding must set its adapter and layout manager.
   */
  @NonNull
  public final RecyclerView attachments;

  /**
   * banner and richTextView are ComposeViews, so their contents come from setContent rather than
   * from XML.
   */
  @NonNull
  public final ComposeView banner;

  /**
   * A NestedScrollView, so the views inside it scroll as one block.
   */
  @NonNull
  public final NestedScrollView contentView;

  @NonNull
  public final View divider;

  @NonNull
  public final PlaceholderView errorPlaceholder;

  /**
   * This is the binding of an included layout, so the loader's own views are reached through it.
   */
  @NonNull
  public final ViewPlayerLoaderBinding loader;

  /**
   * An EditText, so the text the user types is read straight from this view.
   */
  @NonNull
  public final EditText messageView;

  @NonNull
  public final TextView questionUnavailableText;

  @NonNull
  public final TextView questionView;

  @NonNull
  public final ComposeView richTextView;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final LinearLayout textInputGroup;

  @NonNull
  public final ImageView userImage;

  /**
   * Only stores each looked-up view in its field, in the same order as the parameters.
   */
  private FragmentOpenQuestionBinding(@NonNull FrameLayout rootView, @NonNull ImageView addFile, @NonNull ImageView addPicture, @NonNull ImageView addVideo, @NonNull LinearLayout attachmentGroup, @NonNull RecyclerView attachments, @NonNull ComposeView banner, @NonNull NestedScrollView contentView, @NonNull View divider, @NonNull PlaceholderView errorPlaceholder, @NonNull ViewPlayerLoaderBinding loader, @NonNull EditText messageView, @NonNull TextView questionUnavailableText, @NonNull TextView questionView, @NonNull ComposeView richTextView, @NonNull Button sendButton, @NonNull LinearLayout textInputGroup, @NonNull ImageView userImage) {
    this.rootView = rootView;
    this.addFile = addFile;
    this.addPicture = addPicture;
    this.addVideo = addVideo;
    this.attachmentGroup = attachmentGroup;
    this.attachments = attachments;
    this.banner = banner;
    this.contentView = contentView;
    this.divider = divider;
    this.errorPlaceholder = errorPlaceholder;
    this.loader = loader;
    this.messageView = messageView;
    this.questionUnavailableText = questionUnavailableText;
    this.questionView = questionView;
    this.richTextView = richTextView;
    this.sendButton = sendButton;
    this.textInputGroup = textInputGroup;
    this.userImage = userImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout root cast in bind.
    return rootView;
  }

  @NonNull
  public static FragmentOpenQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and doesn't attach, so the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve the root's layout parameters, and the view is attached in
    // the next step when asked.
    View root = inflater.inflate(R.layout.fragment_open_question, parent, false);
    // Attaching requires a non-null parent, because addView on a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenQuestionBinding bind(@NonNull View rootView) {
    // The results aren't checked, so every id looked up here must exist in the layout for the
    // @NonNull fields to hold.
    ImageView addFile = ViewBindings.findChildViewById(rootView, R.id.addFile);
    ImageView addPicture = ViewBindings.findChildViewById(rootView, R.id.addPicture);
    ImageView addVideo = ViewBindings.findChildViewById(rootView, R.id.addVideo);
    LinearLayout attachmentGroup = ViewBindings.findChildViewById(rootView, R.id.attachmentGroup);
    RecyclerView attachments = ViewBindings.findChildViewById(rootView, R.id.attachments);
    ComposeView banner = ViewBindings.findChildViewById(rootView, R.id.banner);
    NestedScrollView contentView = ViewBindings.findChildViewById(rootView, R.id.contentView);
    View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
    PlaceholderView errorPlaceholder = ViewBindings.findChildViewById(rootView, R.id.errorPlaceholder);
    // The loader's root is found by id and then bound on its own as an included layout.
    ViewPlayerLoaderBinding loader = ViewPlayerLoaderBinding.bind(ViewBindings.findChildViewById(rootView, R.id.loader));
    EditText messageView = ViewBindings.findChildViewById(rootView, R.id.messageView);
    TextView questionUnavailableText = ViewBindings.findChildViewById(rootView, R.id.questionUnavailableText);
    TextView questionView = ViewBindings.findChildViewById(rootView, R.id.questionView);
    ComposeView richTextView = ViewBindings.findChildViewById(rootView, R.id.richTextView);
    Button sendButton = ViewBindings.findChildViewById(rootView, R.id.sendButton);
    LinearLayout textInputGroup = ViewBindings.findChildViewById(rootView, R.id.textInputGroup);
    ImageView userImage = ViewBindings.findChildViewById(rootView, R.id.userImage);
    // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
    return new FragmentOpenQuestionBinding((FrameLayout) rootView, addFile, addPicture, addVideo, attachmentGroup, attachments, banner, contentView, divider, errorPlaceholder, loader, messageView, questionUnavailableText, questionView, richTextView, sendButton, textInputGroup, userImage);
  }
}
