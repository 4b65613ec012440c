package com.m360.mobile.account.ui

/** Legal agreements the user has to accept; no screen or data lists them yet. */
class LegalAgreementsPresenter
