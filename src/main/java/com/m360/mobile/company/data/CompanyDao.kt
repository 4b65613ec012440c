package com.m360.mobile.company.data

/**
 * Local store of companies; its members come with the features that read them.
 */
interface CompanyDao
