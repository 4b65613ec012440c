/*
 * Enum constants that identify the Assigned and Started sections.
 */
package com.m360.mobile.mytrainings.core.entity

enum class MyWorkSectionId { Assigned, Started }
