/*
 * Renders the work detail view inside the app theme, on a Surface that fills the screen, once per
 * model from the provider. The sample models share the title "Assigned training". Loading is one
 * shared value, while error and content build a new model on each call. Content lists ten loading
 * training items.
 */
package com.m360.android.mytrainings.ui.detail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.ui.MyWorkItemUiModel
import com.m360.mobile.mytrainings.ui.section.MyWorkDetailUiModel
import com.m360.mobile.util.Id
import com.m360.mobile.workspace.core.entity.TrainingId

@Composable
fun MyWorkDetailScreenPreview(
  @PreviewParameter(MyWorkDetailModelProvider::class)
  data: PreviewParams.Data<MyWorkDetailUiModel>,
) {
  M360Theme {
    Surface(modifier = Modifier.fillMaxSize()) {
      // The section is fixed to Assigned and every callback is a remembered no-op, so previews
      // show layout only and ignore taps, refresh and back.
      MyWorkDetailView(
        uiModel = data.value(),
        sectionId = MyWorkSectionId.Assigned,
        onTrainingSelected = remember { { _ -> } },
        onRefresh = remember { { } },
        onBack = remember { { } },
      )
    }
  }
}

private val item = MyWorkItemUiModel.Loading(TrainingId(Id("1"), TrainingId.Type.Path))
/**
 * Each copy changes only the id inside the training id and keeps type Path, so ids 1 to 9 then 0
 * make every item distinct.
 */
private val models = listOf(
  item,
  item.copy(trainingId = item.trainingId.copy(id = Id("2"))),
  item.copy(trainingId = item.trainingId.copy(id = Id("3"))),
  item.copy(trainingId = item.trainingId.copy(id = Id("4"))),
  item.copy(trainingId = item.trainingId.copy(id = Id("5"))),
  item.copy(trainingId = item.trainingId.copy(id = Id("6"))),
  item.copy(trainingId = item.trainingId.copy(id = Id("7"))),
  item.copy(trainingId = item.trainingId.copy(id = Id("8"))),
  item.copy(trainingId = item.trainingId.copy(id = Id("9"))),
  item.copy(trainingId = item.trainingId.copy(id = Id("0"))),
)
internal val loading = MyWorkDetailUiModel.Loading(title = "Assigned training", isRefreshing = false)
internal fun error() = MyWorkDetailUiModel.Error(title = "Assigned training", error = ErrorUiModel.generic)
internal fun default() = MyWorkDetailUiModel.Content(title = "Assigned training", trainings = models, isRefreshing = false)
