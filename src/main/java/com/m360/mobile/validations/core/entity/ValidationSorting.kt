/*
 * Queue orders: by creation time in either direction, or grouped by course.
 */
package com.m360.mobile.validations.core.entity

enum class ValidationSorting { Newest, Oldest, Session }
