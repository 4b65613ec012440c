/*
 * Holds an assessment's id, texts, optional score, background color and icon as one step model.
 */
package com.m360.mobile.design

data class AssessmentUiModel(
    val assessmentId: String,
    val title: String,
    val description: String?,
    val score: String?,
    val backgroundColor: M360Color,
    val icon: Int,
) : StepUiModel()
