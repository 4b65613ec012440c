package com.m360.mobile.account.data

/**
 * Local store of the session's authentication; its members come with the account feature.
 */
interface AuthenticationDao
