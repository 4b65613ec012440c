/*
 * Navigator that accepts only rich-text destinations; as a fun interface, a lambda can implement
 * it.
 */
package com.m360.mobile.richtext.navigation

import com.m360.mobile.util.navigation.Navigator

fun interface RichTextNavigator : Navigator<RichTextNavigation> {
    override fun navigate(navigation: RichTextNavigation)
}
