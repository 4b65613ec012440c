/*
 * Keeps the applied validation filter in memory only. Clearing the cache resets it to a default
 * ValidationFilter, the same value it has at construction.
 */
package com.m360.mobile.validations.data

import com.m360.mobile.util.cache.CacheContainer
import com.m360.mobile.validations.core.boundary.ValidationFilterRepository
import com.m360.mobile.validations.core.entity.ValidationFilter

class MemoryValidationFilterRepository : ValidationFilterRepository, CacheContainer {
    override var appliedFilter = ValidationFilter()

    override fun clear() {
        appliedFilter = ValidationFilter()
    }
}
