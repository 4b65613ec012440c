package com.m360.mobile.design

/** A step of a training as a list shows it. */
abstract class StepUiModel
