/*
 * Converts collection column values to and from JSON text with kotlinx.serialization. Sets are
 * written as JSON arrays and rebuilt as sets, so duplicates collapse on decode. Ids are written as
 * their raw strings and come back as Id<Any>. Every decode throws on text that is not the expected
 * JSON.
 */
package com.m360.mobile.database.util

import app.cash.sqldelight.ColumnAdapter
import com.m360.mobile.util.Id
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

// Every collection column is stored as one JSON text, so any string (commas, quotes) round-trips.
private val stringList = ListSerializer(String.serializer())
/**
 * A pair is written as an object with first and second keys, so ("x", "y") becomes
 * {"first":"x","second":"y"}.
 */
private val stringPair = PairSerializer(String.serializer(), String.serializer())
private val stringPairList = ListSerializer(stringPair)

class DbStringListAdapter : ColumnAdapter<List<String>, String> {
    // ["a", "b,c"] round-trips through the text ["a","b,c"].
    override fun decode(databaseValue: String): List<String> = Json.decodeFromString(stringList, databaseValue)

    override fun encode(value: List<String>): String = Json.encodeToString(stringList, value)
}

class DbStringSetAdapter : ColumnAdapter<Set<String>, String> {
    override fun decode(databaseValue: String): Set<String> =
        Json.decodeFromString(stringList, databaseValue).toSet()

    /**
     * The array follows the set's iteration order, so equal sets may be stored as different text.
     */
    override fun encode(value: Set<String>): String = Json.encodeToString(stringList, value.toList())
}

class DbIdStringSetAdapter : ColumnAdapter<Set<Id<*>>, String> {
    override fun decode(databaseValue: String): Set<Id<*>> =
        Json.decodeFromString(stringList, databaseValue).mapTo(mutableSetOf()) { Id<Any>(it) }

    override fun encode(value: Set<Id<*>>): String = Json.encodeToString(stringList, value.map { it.raw })
}

class DbStringPairAdapter : ColumnAdapter<Pair<String, String>, String> {
    override fun decode(databaseValue: String): Pair<String, String> =
        Json.decodeFromString(stringPair, databaseValue)

    override fun encode(value: Pair<String, String>): String = Json.encodeToString(stringPair, value)
}

class DbIdStringPairSetAdapter : ColumnAdapter<Set<Pair<Id<*>, String>>, String> {
    /**
     * Each stored pair is rebuilt as an Id with its text, and two equal pairs decode to one.
     */
    override fun decode(databaseValue: String): Set<Pair<Id<*>, String>> =
        Json.decodeFromString(stringPairList, databaseValue).mapTo(mutableSetOf()) { (id, value) -> Id<Any>(id) to value }

    override fun encode(value: Set<Pair<Id<*>, String>>): String =
        Json.encodeToString(stringPairList, value.map { (id, text) -> id.raw to text })
}
