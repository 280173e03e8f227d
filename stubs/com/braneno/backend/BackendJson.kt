// Stand-in for the app's backend (can't be had here): JSON helpers shared by its handlers. Responses are built as
// kotlinx.serialization JsonObjects with the field names of the app's request/response classes; errors carry the
// app's ErrorResponse shape {"error_message": ..., "code": ...}.
package com.braneno.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import java.time.Instant
import java.time.temporal.ChronoUnit

/** An error answer: HTTP [status] with ErrorResponse {error_message, code}. */
internal class ApiError(val status: Int, val code: Int?, message: String) : Exception(message)

internal object Codes {
    const val NOT_ENOUGH_BALANCE = 100
    const val ALREADY_COLLECTED = 104
    const val BALANCE_THRESHOLD = 105
    const val NOT_READY = 106
    const val NON_PURCHASER = 107
}

internal fun notFound(what: String): Nothing = throw ApiError(404, null, "$what not found")
internal fun badRequest(what: String): Nothing = throw ApiError(400, null, what)

/** Kotlin value -> JSON: null, strings, numbers, booleans, Instants (ISO-8601), maps, lists, JsonElements. */
internal fun j(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Instant -> JsonPrimitive(iso(value))
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(value.map { j(it) })
    else -> error("Not JSON: ${value::class}")
}

internal fun obj(vararg fields: Pair<String, Any?>): JsonObject = JsonObject(fields.associate { it.first to j(it.second) })

internal fun iso(instant: Instant): String = instant.truncatedTo(ChronoUnit.SECONDS).toString()

private fun JsonObject.prim(key: String): JsonPrimitive? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }
internal fun JsonObject.str(key: String): String? = prim(key)?.content
internal fun JsonObject.int(key: String): Int? = prim(key)?.intOrNull
internal fun JsonObject.long(key: String): Long? = prim(key)?.longOrNull
internal fun JsonObject.dbl(key: String): Double? = prim(key)?.doubleOrNull
internal fun JsonObject.bool(key: String): Boolean? = prim(key)?.booleanOrNull
internal fun JsonObject.objOf(key: String): JsonObject = this[key] as? JsonObject ?: JsonObject(emptyMap())
internal fun JsonObject.objects(key: String): List<JsonObject> = (this[key] as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()
