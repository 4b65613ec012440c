package com.m360.mobile.account.ui

/** Detail of an impersonated session; no screen or data shows one yet. */
class ImpersonationDetailPresenter
