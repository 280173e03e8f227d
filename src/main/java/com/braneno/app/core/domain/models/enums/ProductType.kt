/*
 * Maps backend product type strings to store product kinds and gives each kind its banner and
 * bubble drawables, page title and message strings, and a name prefix. Standard is the fallback
 * kind. It has no drawables, title or message, so those getters return null for it. Callers that
 * show these must handle null.
 */
package com.braneno.app.core.domain.models.enums

import com.braneno.app.R

enum class ProductType {
    Standard,
    Welcome,
    BestSeller,
    StealThisDeal,
    LastChance,
    SuperSale;

    companion object {
        /**
         * Called as ProductType(text). Matching is exact and case-sensitive, so null, "welcome" or
         * any unknown text all give Standard.
         */
        operator fun invoke(text: String?): ProductType {
            return when (text) {
                "WELCOME" -> Welcome
                "BEST_SELLER" -> BestSeller
                "STEAL_THIS_DEAL" -> StealThisDeal
                "LAST_CHANCE" -> LastChance
                "SUPER_SALE" -> SuperSale
                else -> Standard
            }
        }
    }

    /**
     * Returns null when language is empty or the kind is Standard; otherwise returns this kind's
     * banner background drawable.
     */
    fun getBanner(language: String): Int? {
        return if (language != "") {
            when (this) {
                Welcome -> R.drawable.bg_banner_welcome
                BestSeller -> R.drawable.bg_banner_best_seller
                StealThisDeal -> R.drawable.bg_banner_steal_this_deal
                LastChance -> R.drawable.bg_banner_last_chance
                SuperSale -> R.drawable.bg_banner_super_sale
                Standard -> null
            }
        } else null
    }

    /**
     * Follows the same null rules as getBanner but returns the kind's bubble icon drawable.
     */
    fun getBubble(language: String): Int? {
        return if (language != "") {
            when (this) {
                Welcome -> R.drawable.ic_banner_welcome
                BestSeller -> R.drawable.ic_banner_best_seller
                StealThisDeal -> R.drawable.ic_banner_steal_this_deal
                LastChance -> R.drawable.ic_banner_last_chance
                SuperSale -> R.drawable.ic_banner_super_sale
                Standard -> null
            }
        } else null
    }

    fun getTitle(): Int? = when (this) {
        Welcome -> R.string.welcome_page_title
        BestSeller -> R.string.best_seller_page_title
        StealThisDeal -> R.string.steal_this_deal_page_title
        LastChance -> R.string.last_chance_page_title
        SuperSale -> R.string.super_sale_page_title
        Standard -> null
    }

    fun getMessage(): Int? = when (this) {
        Welcome -> R.string.welcome_page_message
        BestSeller -> R.string.best_seller_page_message
        StealThisDeal -> R.string.steal_this_deal_page_message
        LastChance -> R.string.last_chance_page_message
        SuperSale -> R.string.super_sale_page_message
        Standard -> null
    }

    /**
     * Unlike the other getters this never returns null: Standard gets "standard_", and every
     * prefix ends in an underscore.
     */
    fun getPrefix() = when (this) {
        Welcome -> "welcome_"
        BestSeller -> "bestseller_"
        StealThisDeal -> "steal_this_deal_"
        LastChance -> "last_chance_"
        SuperSale -> "super_sale_"
        Standard -> "standard_"
    }
}
