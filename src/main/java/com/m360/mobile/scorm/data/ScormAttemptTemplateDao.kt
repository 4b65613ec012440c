package com.m360.mobile.scorm.data

/**
 * Local store of SCORM attempt templates; its members come with the scorm feature.
 */
interface ScormAttemptTemplateDao
