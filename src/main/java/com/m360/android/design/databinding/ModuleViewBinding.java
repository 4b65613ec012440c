/*
 * Gives typed, non-null access to the twelve child views of the module_view layout. inflate adds
 * that layout straight into a caller's parent and then hands the parent itself to bind, so the
 * parent becomes the binding's root. bind looks up each child by id in a fixed order. It either
 * builds the binding from all twelve or throws an exception naming the first id it could not find.
 * The constructor is private, so bind is the only way an instance is made, and every public field
 * is set once there and never reassigned.
 */
package com.m360.android.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m360.android.design.R;
import com.m360.android.design.user.UserAvatarsView;

public final class ModuleViewBinding implements ViewBinding {
  /**
   * The view the children were searched under; after inflate this is the caller's parent, not a
   * newly created view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView authorNameView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final View imageOverlay;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView moduleNameView;

  /**
   * Lookups are generic, so a view of another type found under this id would fail with a
   * ClassCastException when assigned here rather than with the missing-id error.
   */
  @NonNull
  public final ComposeView optionChips;

  @NonNull
  public final View spacer;

  @NonNull
  public final ImageView triangleOverlay;

  @NonNull
  public final LinearLayout unplayableContainer;

  @NonNull
  public final TextView unplayableText;

  @NonNull
  public final TextView unplayableTitle;

  @NonNull
  public final UserAvatarsView userAvatarsView;

  private ModuleViewBinding(@NonNull View rootView, @NonNull TextView authorNameView,
      @NonNull ImageView iconImageView, @NonNull View imageOverlay, @NonNull ImageView imageView,
      @NonNull TextView moduleNameView, @NonNull ComposeView optionChips, @NonNull View spacer,
      @NonNull ImageView triangleOverlay, @NonNull LinearLayout unplayableContainer,
      @NonNull TextView unplayableText, @NonNull TextView unplayableTitle,
      @NonNull UserAvatarsView userAvatarsView) {
    this.rootView = rootView;
    this.authorNameView = authorNameView;
    this.iconImageView = iconImageView;
    this.imageOverlay = imageOverlay;
    this.imageView = imageView;
    this.moduleNameView = moduleNameView;
    this.optionChips = optionChips;
    this.spacer = spacer;
    this.triangleOverlay = triangleOverlay;
    this.unplayableContainer = unplayableContainer;
    this.unplayableText = unplayableText;
    this.unplayableTitle = unplayableTitle;
    this.userAvatarsView = userAvatarsView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so this explicit test turns a null parent into an
    // exception named after the parameter before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views to parent,
    // which is why parent, not a fresh view, is what gets bound next.
    inflater.inflate(R.layout.module_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ModuleViewBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id of the view that was
    // not found.
    int id;
    // Each successful lookup falls through to the return at the end of the block; the first miss
    // breaks out to the exception below and skips all later lookups.
    missingId: {
      id = R.id.authorNameView;
      TextView authorNameView = ViewBindings.findChildViewById(rootView, id);
      if (authorNameView == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.imageOverlay;
      View imageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.moduleNameView;
      TextView moduleNameView = ViewBindings.findChildViewById(rootView, id);
      if (moduleNameView == null) {
        break missingId;
      }

      id = R.id.optionChips;
      ComposeView optionChips = ViewBindings.findChildViewById(rootView, id);
      if (optionChips == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.triangleOverlay;
      ImageView triangleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (triangleOverlay == null) {
        break missingId;
      }

      id = R.id.unplayableContainer;
      LinearLayout unplayableContainer = ViewBindings.findChildViewById(rootView, id);
      if (unplayableContainer == null) {
        break missingId;
      }

      id = R.id.unplayableText;
      TextView unplayableText = ViewBindings.findChildViewById(rootView, id);
      if (unplayableText == null) {
        break missingId;
      }

      id = R.id.unplayableTitle;
      TextView unplayableTitle = ViewBindings.findChildViewById(rootView, id);
      if (unplayableTitle == null) {
        break missingId;
      }

      id = R.id.userAvatarsView;
      UserAvatarsView userAvatarsView = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarsView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new ModuleViewBinding(rootView, authorNameView, iconImageView, imageOverlay, imageView,
          moduleNameView, optionChips, spacer, triangleOverlay, unplayableContainer,
          unplayableText, unplayableTitle, userAvatarsView);
    }
    // getResourceName turns the numeric id into its readable resource name. For example, if both
    // authorNameView and spacer are absent, the search stops at authorNameView, the first lookup,
    // and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
