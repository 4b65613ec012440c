package com.m360.android.player.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding for the view_player_loader layout: its root is the loader. */
public final class ViewPlayerLoaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout loader;

  private ViewPlayerLoaderBinding(@NonNull FrameLayout loader) {
    this.loader = loader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return loader;
  }

  @NonNull
  public static ViewPlayerLoaderBinding bind(@NonNull View rootView) {
    return new ViewPlayerLoaderBinding((FrameLayout) rootView);
  }
}
