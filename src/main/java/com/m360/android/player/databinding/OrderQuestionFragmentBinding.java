/*
 * Gives typed fields for the order question layout: a RecyclerView of choices, the question text
 * in plain and Compose rich form, a send button, an error placeholder and the nested loader.
 * inflate creates the tree, attaches it itself only when asked, then hands it to bind. bind alone
 * serves a tree that already exists, resolving each child by id once.
 */
package com.m360.android.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.m360.android.design.list.PlaceholderView;
import com.m360.android.player.R;

/** View binding for order_question_fragment. */
public final class OrderQuestionFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView choicesView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final PlaceholderView errorPlaceholder;

  @NonNull
  public final ViewPlayerLoaderBinding loader;

  @NonNull
  public final TextView questionView;

  @NonNull
  public final ComposeView richTextView;

  @NonNull
  public final Button sendButton;

  /**
   * This is reached only from bind. The fields it fills are final, so a new view tree needs a new
   * binding.
   */
  private OrderQuestionFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView choicesView, @NonNull LinearLayout contentView, @NonNull PlaceholderView errorPlaceholder, @NonNull ViewPlayerLoaderBinding loader, @NonNull TextView questionView, @NonNull ComposeView richTextView, @NonNull Button sendButton) {
    this.rootView = rootView;
    this.choicesView = choicesView;
    this.contentView = contentView;
    this.errorPlaceholder = errorPlaceholder;
    this.loader = loader;
    this.questionView = questionView;
    this.richTextView = richTextView;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderQuestionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next lines, so the view handed to bind is always the inflated
    // root, not the parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.order_question_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderQuestionFragmentBinding bind(@NonNull View rootView) {
    RecyclerView choicesView = ViewBindings.findChildViewById(rootView, R.id.choicesView);
    LinearLayout contentView = ViewBindings.findChildViewById(rootView, R.id.contentView);
    PlaceholderView errorPlaceholder = ViewBindings.findChildViewById(rootView, R.id.errorPlaceholder);
    // Binding the loader also casts its view to FrameLayout, so that id must sit on a FrameLayout.
    ViewPlayerLoaderBinding loader = ViewPlayerLoaderBinding.bind(ViewBindings.findChildViewById(rootView, R.id.loader));
    TextView questionView = ViewBindings.findChildViewById(rootView, R.id.questionView);
    ComposeView richTextView = ViewBindings.findChildViewById(rootView, R.id.richTextView);
    Button sendButton = ViewBindings.findChildViewById(rootView, R.id.sendButton);
    // A root of any type other than FrameLayout fails this cast.
    return new OrderQuestionFragmentBinding((FrameLayout) rootView, choicesView, contentView, errorPlaceholder, loader, questionView, richTextView, sendButton);
  }
}
