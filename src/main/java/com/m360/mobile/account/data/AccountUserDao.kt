package com.m360.mobile.account.data

/**
 * Local store of the signed-in user; its members come with the account feature.
 */
interface AccountUserDao
