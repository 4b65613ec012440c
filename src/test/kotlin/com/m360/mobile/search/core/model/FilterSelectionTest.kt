/*
 * Checks the filter helpers. forType and withType narrow a map of filter categories to those a
 * search type supports, and FilterSelection.count totals what has been chosen. The default
 * selection counts as zero.
 */
package com.m360.mobile.search.core.model

import com.m360.mobile.util.Id
import org.junit.Assert.assertEquals
import org.junit.Test

class FilterSelectionTest {
    private val open = Filter("open", "Open")
    private val tag = Filter("t1", "Safety")
    private val external = Filter("external", "External")

    @Test
    fun `filters narrowed to a type keep only the categories of that type`() {
        val filters = mapOf(
            FilterCategory.SessionStatus to listOf(open),
            FilterCategory.Tag to listOf(tag),
            FilterCategory.ActivityType to listOf(Filter("media", "Media")),
        )
        // SessionStatus is kept for Paths but not for Courses, where forCategory then returns an
        // empty list.
        assertEquals(listOf(open), filters.forType(FilterType.Paths).forCategory(FilterCategory.SessionStatus))
        assertEquals(emptyList<Filter>(), filters.forType(FilterType.Courses).forCategory(FilterCategory.SessionStatus))
        // Of the three categories, only Tag is kept for FilterType.All.
        assertEquals(setOf(FilterCategory.Tag), filters.withType(FilterType.All).keys)
    }

    @Test
    fun `the count adds chosen values, checked groups and a type other than all`() {
        assertEquals(0, defaultFilterSelection.count())
        val selection = FilterSelection(
            selected = mapOf(FilterCategory.Tag to listOf(tag), FilterCategory.ProviderSource to listOf(external)),
            type = FilterType.Courses,
            groups = listOf(FilterGroup.SelectedGroup(Id("g1"), "A") to true, FilterGroup.SelectedGroup(Id("g2"), "B") to false),
        )
        // The count is 4: one tag, one provider source, one checked group (g2 is unchecked), and
        // one because Courses is not All.
        assertEquals(4, selection.count())
    }
}
