/*
 * Gives typed access to the views of the activity_external_plugin layout: its FrameLayout root,
 * the close button and the WebView. Both inflate overloads end in bind, and bind can also take a
 * root that was inflated elsewhere. bind checks each required child in turn and throws on the
 * first one that is absent, so a finished binding never holds a null view.
 */
package com.m360.android.externalplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m360.android.externalplugin.R;

/**
 * View binding for the activity_external_plugin layout: the plugin's web page and its close button.
 */
public final class ActivityExternalPluginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final WebView webView;

  private ActivityExternalPluginBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeButton, @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExternalPluginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, because inflating with attach true would
    // return the parent instead of the layout's own root.
    View root = inflater.inflate(R.layout.activity_external_plugin, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalPluginBinding bind(@NonNull View rootView) {
    // id always names the view being looked up, so the message below reports the first missing
    // one.
    int id = R.id.closeButton;
    ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
    if (closeButton != null) {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView != null) {
        return new ActivityExternalPluginBinding((FrameLayout) rootView, closeButton, webView);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
