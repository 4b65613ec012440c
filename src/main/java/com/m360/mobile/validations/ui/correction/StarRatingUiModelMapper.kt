package com.m360.mobile.validations.ui.correction

// Registered by validationsCommonModule; the assessment detail waits.
class StarRatingUiModelMapper
