/*
 * Holds the two store kinds and no parsing logic.
 */
package com.braneno.app.core.domain.models.enums

enum class StoreType {
    Standard,
    Special
}
