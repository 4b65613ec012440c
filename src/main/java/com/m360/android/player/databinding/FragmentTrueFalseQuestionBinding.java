/*
 * Holds direct references to the views of the true/false question layout, so callers can read them
 * as fields instead of looking them up again. An instance comes either from inflate, which
 * inflates the layout and can attach it, or from bind, when the view tree already exists. Both
 * paths end in bind, which finds every child by id once and passes them to the private
 * constructor. The included loader is wrapped in its own ViewPlayerLoaderBinding, and getRoot
 * returns the FrameLayout at the top of the tree.
 */
package com.m360.android.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.m360.android.design.list.PlaceholderView;
import com.m360.android.player.R;

/** View binding for fragment_true_false_question. */
public final class FragmentTrueFalseQuestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView answerCheck;

  @NonNull
  public final LinearLayout card;

  @NonNull
  public final PlaceholderView errorPlaceholder;

  @NonNull
  public final RelativeLayout falseButton;

  @NonNull
  public final ProgressBar falseProgress;

  @NonNull
  public final TextView guidelines;

  @NonNull
  public final ViewPlayerLoaderBinding loader;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final TextView readMore;

  @NonNull
  public final ComposeView richTextView;

  @NonNull
  public final TextView text;

  @NonNull
  public final RelativeLayout trueButton;

  @NonNull
  public final ProgressBar trueProgress;

  @NonNull
  public final TextView uxGuidelines;

  /**
   * Only bind calls this, so every instance holds views from one and the same tree. The fields are
   * final and do not change afterwards.
   */
  private FragmentTrueFalseQuestionBinding(@NonNull FrameLayout rootView, @NonNull ImageView answerCheck, @NonNull LinearLayout card, @NonNull PlaceholderView errorPlaceholder, @NonNull RelativeLayout falseButton, @NonNull ProgressBar falseProgress, @NonNull TextView guidelines, @NonNull ViewPlayerLoaderBinding loader, @NonNull MotionLayout motionLayout, @NonNull TextView readMore, @NonNull ComposeView richTextView, @NonNull TextView text, @NonNull RelativeLayout trueButton, @NonNull ProgressBar trueProgress, @NonNull TextView uxGuidelines) {
    this.rootView = rootView;
    this.answerCheck = answerCheck;
    this.card = card;
    this.errorPlaceholder = errorPlaceholder;
    this.falseButton = falseButton;
    this.falseProgress = falseProgress;
    this.guidelines = guidelines;
    this.loader = loader;
    this.motionLayout = motionLayout;
    this.readMore = readMore;
    this.richTextView = richTextView;
    this.text = text;
    this.trueButton = trueButton;
    this.trueProgress = trueProgress;
    this.uxGuidelines = uxGuidelines;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrueFalseQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attachment is
    // always false here and is done by hand below, so the same path works with or without a
    // parent. When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_true_false_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrueFalseQuestionBinding bind(@NonNull View rootView) {
    // Each lookup searches by id below rootView, so rootView itself is never matched.
    ImageView answerCheck = ViewBindings.findChildViewById(rootView, R.id.answerCheck);
    LinearLayout card = ViewBindings.findChildViewById(rootView, R.id.card);
    PlaceholderView errorPlaceholder = ViewBindings.findChildViewById(rootView, R.id.errorPlaceholder);
    RelativeLayout falseButton = ViewBindings.findChildViewById(rootView, R.id.falseButton);
    ProgressBar falseProgress = ViewBindings.findChildViewById(rootView, R.id.falseProgress);
    TextView guidelines = ViewBindings.findChildViewById(rootView, R.id.guidelines);
    // The loader view is bound through its own binding, which casts it to FrameLayout, so the view
    // carrying this id must be a FrameLayout.
    ViewPlayerLoaderBinding loader = ViewPlayerLoaderBinding.bind(ViewBindings.findChildViewById(rootView, R.id.loader));
    MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, R.id.motionLayout);
    TextView readMore = ViewBindings.findChildViewById(rootView, R.id.readMore);
    ComposeView richTextView = ViewBindings.findChildViewById(rootView, R.id.richTextView);
    TextView text = ViewBindings.findChildViewById(rootView, R.id.text);
    RelativeLayout trueButton = ViewBindings.findChildViewById(rootView, R.id.trueButton);
    ProgressBar trueProgress = ViewBindings.findChildViewById(rootView, R.id.trueProgress);
    TextView uxGuidelines = ViewBindings.findChildViewById(rootView, R.id.uxGuidelines);
    // rootView is cast to FrameLayout, so binding a tree whose root is another view type throws a
    // ClassCastException.
    return new FragmentTrueFalseQuestionBinding((FrameLayout) rootView, answerCheck, card, errorPlaceholder, falseButton, falseProgress, guidelines, loader, motionLayout, readMore, richTextView, text, trueButton, trueProgress, uxGuidelines);
  }
}
