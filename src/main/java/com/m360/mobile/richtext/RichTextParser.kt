package com.m360.mobile.richtext

/**
 * Keyed by class simple name, so two formats of the same class keep only the last one.
 */
internal fun List<RichTextFormat>.toFormatMap(): Map<String, RichTextFormat> =
    associateBy { it::class.simpleName!! }
