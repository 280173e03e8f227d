// Stand-in for Firebase Firestore (not served by Maven Central here), its value handling: how the in-memory store keeps
// values (Long, Double, String, Boolean, Timestamp, lists, maps), compares them in queries, and maps objects to and
// from fields by field name (@Exclude skipped).
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

/**
 * Turns values into one stored form, orders them for queries, and maps objects to and from field
 * maps by reading and setting their declared fields, private ones included, through reflection.
 * Firestore maps through public getters, setters and fields instead, so a Kotlin Boolean property
 * isActive is stored here under isActive but by Firestore under active.
 */
internal object FirestoreValues {

    /** The fields a document write stores: [data] must be a Map of fields or an object. */
    fun toFields(data: Any): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return normalize(data) as? Map<String, Any?>
            ?: throw IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable object")
    }

    /** The stored form of [value]: whole numbers as Long, Float as Double, Date as Timestamp, objects as maps. */
    fun normalize(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Long, is Double, is Timestamp, is DocumentReference -> value
        is Int -> value.toLong()
        is Short -> value.toLong()
        is Byte -> value.toLong()
        is Float -> value.toDouble()
        is Date -> Timestamp(value)
        is Enum<*> -> value.name
        is Map<*, *> -> LinkedHashMap<String, Any?>().apply {
            value.forEach { (k, v) -> put(k as String, normalize(v)) }
        }
        is Collection<*> -> value.map { normalize(it) }
        else -> LinkedHashMap<String, Any?>().apply {
            mappedFields(value.javaClass).forEach { field -> put(field.name, normalize(field.get(value))) }
        }
    }

    /** Non-static, non-synthetic, non-transient fields of [type] and its superclasses, minus @Exclude ones. */
    private fun mappedFields(type: Class<*>): List<Field> {
        val fields = ArrayList<Field>()
        var current: Class<*>? = type
        while (current != null && current != Any::class.java) {
            for (field in current.declaredFields) {
                val modifiers = field.modifiers
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic) continue
                if (isExcluded(current, field)) continue
                field.isAccessible = true
                fields.add(field)
            }
            current = current.superclass
        }
        return fields
    }

    private fun isExcluded(owner: Class<*>, field: Field): Boolean {
        if (field.isAnnotationPresent(Exclude::class.java)) return true
        val name = field.name
        val getterNames = setOf("get" + name.replaceFirstChar { it.uppercaseChar() }, name)
        return owner.declaredMethods.any {
            it.parameterCount == 0 && it.name in getterNames && it.isAnnotationPresent(Exclude::class.java)
        }
    }

    /** A new [type] from its no-argument constructor with each stored field set on the field of the same name. */
    fun <T> toObject(data: Map<String, Any?>, type: Class<T>): T {
        val constructor = try {
            type.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Could not deserialize object. Class ${type.name} does not define a no-argument constructor.")
        }
        constructor.isAccessible = true
        val instance = constructor.newInstance()
        for (field in mappedFields(type)) {
            if (!data.containsKey(field.name)) continue
            field.set(instance, convert(data[field.name], field.genericType, field.name))
        }
        return instance
    }

    private fun rawClass(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> rawClass(type.rawType)
        is WildcardType -> rawClass(type.upperBounds.first())
        else -> Any::class.java
    }

    private fun typeArgument(type: Type, index: Int): Type =
        (type as? ParameterizedType)?.actualTypeArguments?.getOrNull(index) ?: Any::class.java

    private fun convert(value: Any?, type: Type, name: String): Any? {
        val target = rawClass(type)
        if (value == null) return null
        fun mismatch(): Nothing =
            throw RuntimeException("Could not deserialize object. Failed to convert value of type ${value.javaClass.name} to ${target.name} (found in field '$name')")
        return when {
            target == Any::class.java -> value
            target == String::class.java -> value as? String ?: mismatch()
            // A stored Long outside the Int range silently wraps here through toInt(), whereas
            // Firestore rejects a number outside the 32-bit range when it fills an Int field.
            target == Int::class.javaObjectType || target == Int::class.javaPrimitiveType ->
                (value as? Number)?.toInt() ?: mismatch()
            target == Long::class.javaObjectType || target == Long::class.javaPrimitiveType ->
                (value as? Number)?.toLong() ?: mismatch()
            target == Double::class.javaObjectType || target == Double::class.javaPrimitiveType ->
                (value as? Number)?.toDouble() ?: mismatch()
            target == Float::class.javaObjectType || target == Float::class.javaPrimitiveType ->
                (value as? Number)?.toFloat() ?: mismatch()
            target == Boolean::class.javaObjectType || target == Boolean::class.javaPrimitiveType ->
                value as? Boolean ?: mismatch()
            target == Timestamp::class.java -> value as? Timestamp ?: mismatch()
            target == Date::class.java -> (value as? Timestamp)?.toDate() ?: mismatch()
            target.isEnum -> enumValue(target, value as? String ?: mismatch())
            Map::class.java.isAssignableFrom(target) -> (value as? Map<*, *> ?: mismatch())
                .entries.associateTo(LinkedHashMap()) { (k, v) -> k to convert(v, typeArgument(type, 1), "$name.$k") }
            Collection::class.java.isAssignableFrom(target) -> (value as? List<*> ?: mismatch())
                .map { convert(it, typeArgument(type, 0), name) }
            value is Map<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                toObject(value as Map<String, Any?>, target)
            }
            else -> mismatch()
        }
    }

    private fun enumValue(type: Class<*>, name: String): Any =
        type.enumConstants.first { (it as Enum<*>).name == name }

    // Field paths: "a.b" reaches field b of the map in field a.

    fun hasField(data: Map<String, Any?>, path: String): Boolean {
        val parts = path.split('.')
        var current: Map<*, *> = data
        for ((i, part) in parts.withIndex()) {
            if (!current.containsKey(part)) return false
            if (i == parts.lastIndex) return true
            current = current[part] as? Map<*, *> ?: return false
        }
        return false
    }

    fun getField(data: Map<String, Any?>, path: String): Any? =
        path.split('.').fold(data as Any?) { current, part -> (current as? Map<*, *>)?.get(part) }

    /** A copy of [data] with the field at [path] set to [value] (maps along the path are copied, not changed). */
    fun withField(data: Map<String, Any?>, path: String, value: Any?): Map<String, Any?> {
        val part = path.substringBefore('.')
        val copy = LinkedHashMap(data)
        if (part == path) {
            copy[part] = value
        } else {
            @Suppress("UNCHECKED_CAST")
            val inner = data[part] as? Map<String, Any?> ?: emptyMap()
            copy[part] = withField(inner, path.substringAfter('.'), value)
        }
        return copy
    }

    // Query comparisons: values order by kind first (null, booleans, numbers, timestamps, strings, references,
    // lists, maps), then within the kind; Long and Double compare as numbers.

    private fun kind(value: Any?): Int = when (value) {
        null -> 0
        is Boolean -> 1
        is Number -> 2
        is Timestamp -> 3
        is String -> 4
        is DocumentReference -> 5
        is List<*> -> 6
        is Map<*, *> -> 7
        else -> 8
    }

    fun sameKind(a: Any?, b: Any?): Boolean = kind(a) == kind(b)

    fun compare(a: Any?, b: Any?): Int {
        val kindOrder = kind(a).compareTo(kind(b))
        if (kindOrder != 0) return kindOrder
        return when (a) {
            null -> 0
            is Boolean -> a.compareTo(b as Boolean)
            is Number -> if (a is Long && b is Long) a.compareTo(b) else a.toDouble().compareTo((b as Number).toDouble())
            is Timestamp -> a.compareTo(b as Timestamp)
            is String -> a.compareTo(b as String)
            is DocumentReference -> a.path.compareTo((b as DocumentReference).path)
            is List<*> -> {
                val other = b as List<*>
                for (i in 0 until minOf(a.size, other.size)) {
                    val c = compare(a[i], other[i])
                    if (c != 0) return c
                }
                a.size.compareTo(other.size)
            }
            is Map<*, *> -> {
                val x = a.entries.sortedBy { it.key as String }
                val y = (b as Map<*, *>).entries.sortedBy { it.key as String }
                for (i in 0 until minOf(x.size, y.size)) {
                    val keyOrder = (x[i].key as String).compareTo(y[i].key as String)
                    if (keyOrder != 0) return keyOrder
                    val c = compare(x[i].value, y[i].value)
                    if (c != 0) return c
                }
                x.size.compareTo(y.size)
            }
            else -> 0
        }
    }
}
