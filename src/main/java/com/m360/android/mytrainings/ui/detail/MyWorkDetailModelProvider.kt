/*
 * Supplies three preview models to the detail screen preview: content, error and loading.
 */
package com.m360.android.mytrainings.ui.detail

import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.mytrainings.ui.section.MyWorkDetailUiModel

class MyWorkDetailModelProvider : PreviewParams<MyWorkDetailUiModel>(
  { default() },
  { error() },
  { loading },
)
