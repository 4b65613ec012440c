/*
 * Gives typed access to the inflated course element layout, which consists of a single web view,
 * exposed both as the root and as webView.
 */
package com.m360.android.rustici.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.m360.android.rustici.R;

/** View binding for the fragment_course_element layout: its root is the web view. */
public final class FragmentCourseElementBinding implements ViewBinding {
  @NonNull
  public final WebView webView;

  /**
   * The constructor is private, so instances come only from inflate.
   */
  private FragmentCourseElementBinding(@NonNull WebView webView) {
    this.webView = webView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return webView;
  }

  @NonNull
  public static FragmentCourseElementBinding inflate(@NonNull LayoutInflater inflater) {
    // The cast throws ClassCastException if the layout's root is not a WebView. Inflating without
    // a parent leaves the root's layout_ attributes unapplied until it is added to a container.
    return new FragmentCourseElementBinding((WebView) inflater.inflate(R.layout.fragment_course_element, null, false));
  }
}
