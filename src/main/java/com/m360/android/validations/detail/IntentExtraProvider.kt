package com.m360.android.validations.detail

import android.app.Activity

internal class IntentExtraProvider(
	private val activity: Activity,
	private val key: String,
) : () -> String {
	/**
	 * Throws IllegalStateException when the extra is absent, so a missing id fails at first read.
	 */
	override fun invoke(): String {
		return if (activity.intent.hasExtra(key)) {
			// A present extra holding null fails the non-null cast
			activity.intent.getStringExtra(key) as String
		} else {
			error("Extra $key is required")
		}
	}
}
