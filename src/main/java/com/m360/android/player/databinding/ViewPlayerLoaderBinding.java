/*
 * Wraps the loader layout, whose only referenced view is its FrameLayout root, so other bindings
 * can expose the loader as a typed child. The question bindings call bind on the included view,
 * while inflate serves callers that build the loader on its own.
 */
package com.m360.android.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.m360.android.player.R;

/** View binding for view_player_loader: its root is the loader. */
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
  public static ViewPlayerLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_player_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlayerLoaderBinding bind(@NonNull View rootView) {
    // No child lookups are needed here. The only requirement is that rootView is a FrameLayout, or
    // the cast throws.
    return new ViewPlayerLoaderBinding((FrameLayout) rootView);
  }
}
