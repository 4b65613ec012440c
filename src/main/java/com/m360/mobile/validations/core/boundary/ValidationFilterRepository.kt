/*
 * Stores the applied filter that the filter interactors read and replace.
 */
package com.m360.mobile.validations.core.boundary

import com.m360.mobile.validations.core.entity.ValidationFilter

/** The filter applied to the validation queue. */
interface ValidationFilterRepository {
    var appliedFilter: ValidationFilter
}
