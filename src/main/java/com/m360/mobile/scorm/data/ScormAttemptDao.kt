package com.m360.mobile.scorm.data

/**
 * Local store of offline SCORM attempts; its members come with the scorm feature.
 */
interface ScormAttemptDao
