/*
 * Holds a training's expected duration, where minutes are the only unit.
 */
package com.m360.mobile.training.core.entity

/**
 * The expected time to complete a training, as a value in a unit.
 */
data class TrainingDuration(val value: Int, val unit: Unit) {
    enum class Unit { MINUTE }
}
