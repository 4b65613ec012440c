/*
 * Plain constants with no data, used to tell adapter bindings apart.
 */
package com.m360.mobile.database.util

/**
 * Qualifies the column adapter bindings of databaseCommonModule: one per stored column shape.
 */
enum class ColumnAdapterType {
    ID_SET,
    STRING_SET,
    STRING_LIST,
    STRING_PAIR,
    ID_STRING_PAIR_SET,
}
