package com.m360.mobile.managerdashboard.core.entity

/**
 * How learners came to a training: assigned to it, or enrolled of their own accord.
 */
enum class EnrollmentType { Assigned, SelfEnrolled }
