package com.m360.mobile.login.core.helper

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

/** Whether [email] has the form of a mail address: one @, a dotted domain, no spaces. */
fun isValidEmail(email: String): Boolean = EMAIL.matches(email.trim())
