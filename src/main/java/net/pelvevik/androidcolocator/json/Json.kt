/*
 * Serializes and parses string-keyed maps through one shared Moshi adapter, built once.
 */
package net.pelvevik.androidcolocator.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

private val moshi = Moshi.Builder()
    .build()
private val mapAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

/**
 * A JSON null makes the adapter return null, which becomes an IllegalArgumentException carrying
 * the input.
 */
fun fromJson(string: String): Map<String, Any> = mapAdapter.fromJson(string) ?: throw IllegalArgumentException("Unable to deserialize properties: $string")
fun toJson(properties: Map<String, Any>): String = mapAdapter.toJson(properties)
