package com.m360.mobile.player.courseplayer.core.entity

/**
 * Thrown when the learner asks for an element of the attempt they may not reach yet.
 */
class CantGetNextContentException : Exception("The next content is not accessible yet")
