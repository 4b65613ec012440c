package com.m360.mobile.validations.core.boundary

/**
 * Its members come with the validations feature.
 */
interface CorrectionRepository
