// Stand-in for the app's backend (can't be had here): first-week bonus lists and check-in (adBonus, adFreeBonus),
// ad bonus views (adBonusView, adBonusView/reject, mirrored to Firestore users/{id}/bonus_views) and the ad network's
// reward verification. Answers have the shape of GetFirstWeekBonusListResponse / BonusItemDto /
// PostBonusAdViewResponse. Check-in rules, from the settings file's "bonus" block: items are collected in rank order,
// one per UTC day and at least time_threshold_seconds apart (else 104 already collected today / 106 not ready), and
// only while the balance is at most coin_threshold (else 105). Item ids are the day (1-7) in each list, as the app reads
// them; once a list is all checked in, it answers the wait (available_in) until time_threshold_seconds after the last.
package com.braneno.backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset

internal object BonusHandlers {
    private val LIST_TYPES = listOf("ad_bonus", "ad_free_bonus")

    private class Item(type: String, val id: Int, val rank: Int, val coin: Int) { val key = "$type/$id" }

    private fun items(state: BackendState, type: String) =
        state.settings.objOf("bonus").objects(type).map { Item(type, it.int("id")!!, it.int("rank")!!, it.int("coin")!!) }.sortedBy { it.rank }

    private fun timeThreshold(state: BackendState) = state.settings.objOf("bonus").int("time_threshold_seconds") ?: 0
    private fun coinThreshold(state: BackendState) = state.settings.objOf("bonus").int("coin_threshold") ?: Int.MAX_VALUE

    /** The last check-in of the list and when the next one becomes possible (null = now). */
    private fun readyAt(state: BackendState, account: Account, list: List<Item>): Pair<Instant?, Instant?> {
        val last = list.mapNotNull { account.checkIns[it.key] }.maxOrNull() ?: return null to null
        val nextDay = last.atZone(ZoneOffset.UTC).toLocalDate().plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant()
        val byTime = last.plusSeconds(timeThreshold(state).toLong())
        return last to maxOf(nextDay, byTime)
    }

    private fun listJson(state: BackendState, account: Account, type: String): JsonObject {
        val list = items(state, type)
        val now = state.now()
        val (last, readyAt) = readyAt(state, account, list)
        val next = list.firstOrNull { account.checkIns[it.key] == null }
        if (next == null && last != null) {
            val wait = Duration.between(now, last.plusSeconds(timeThreshold(state).toLong())).seconds
            return obj("type" to type, "available_in" to maxOf(0L, wait).toInt())
        }
        val overThreshold = account.balance > coinThreshold(state)
        fun itemJson(item: Item): JsonObject {
            val isNext = item === next
            val remaining = if (readyAt == null) 0L else maxOf(0L, Duration.between(now, readyAt).seconds)
            return obj(
                "id" to item.id, "rank" to item.rank, "coin" to item.coin,
                "is_checked_in" to (account.checkIns[item.key] != null),
                "is_check_in_enabled" to (isNext && remaining == 0L && !overThreshold),
                "checked_in_at" to account.checkIns[item.key],
                "current_time" to if (isNext) now else null,
                "available_at" to if (isNext && remaining > 0) readyAt else null,
                "coin_threshold" to if (isNext && overThreshold) coinThreshold(state) else null,
                "time_threshold" to if (isNext) timeThreshold(state) else null,
                "time_remaining" to if (isNext) remaining.toInt() else null,
            )
        }
        return obj("type" to type, "bonus_list" to list.map(::itemJson), "next_available_bonus" to next?.let(::itemJson))
    }

    /** GET adBonus / adFreeBonus. */
    fun list(r: Req, type: String): Any = listJson(r.state, r.account(), type)

    /** POST adBonus / adFreeBonus {bonus_id, bonus_type}: checks the bonus of that list in; answers the updated list. */
    fun collect(r: Req, type: String): Any {
        val bonusId = r.json().int("bonus_id") ?: badRequest("bonus_id is required")
        checkIn(r.state, r.account(), type, bonusId)
        return listJson(r.state, r.account(), type)
    }

    /** Checks [bonusId] of the [type] list in for [account] under the rules above. */
    private fun checkIn(state: BackendState, account: Account, type: String, bonusId: Int) {
        val list = items(state, type)
        val item = list.firstOrNull { it.id == bonusId } ?: notFound("Bonus")
        val now = state.now()
        val (last, readyAt) = readyAt(state, account, list)
        if (account.checkIns[item.key] != null || last?.atZone(ZoneOffset.UTC)?.toLocalDate() == state.today()) {
            throw ApiError(400, Codes.ALREADY_COLLECTED, "Bonus already collected today")
        }
        if (list.firstOrNull { account.checkIns[it.key] == null } !== item || (readyAt != null && now.isBefore(readyAt))) {
            throw ApiError(400, Codes.NOT_READY, "Bonus is not ready yet")
        }
        if (account.balance > coinThreshold(state)) {
            throw ApiError(400, Codes.BALANCE_THRESHOLD, "Balance is above the bonus threshold")
        }
        account.checkIns[item.key] = now
        account.balance += item.coin
        state.pushUser(account)
    }

    /** POST adBonusView {bonus_id}: a pending ad view (users/{id}/bonus_views/{viewId}, status PENDING). */
    fun postView(r: Req): Any {
        val account = r.account()
        val bonusId = r.json().int("bonus_id") ?: badRequest("bonus_id is required")
        if (LIST_TYPES.none { t -> items(r.state, t).any { it.id == bonusId } }) notFound("Bonus")
        val view = BonusView(r.state.newId(), account.id, bonusId, r.state.now())
        r.state.bonusViews[view.id] = view
        r.state.pushBonusView(view)
        return obj("bonus_view_history_id" to view.id)
    }

    /** POST adBonusView/reject {ad_bonus_view_id}: the ad was not watched to the end. */
    fun rejectView(r: Req): Any {
        val account = r.account()
        val view = r.state.bonusViews[r.json().str("ad_bonus_view_id")]?.takeIf { it.userId == account.id }
            ?: notFound("Bonus view")
        if (view.status == "PENDING") {
            view.status = "REJECTED"
            r.state.pushBonusView(view)
        }
        return obj()
    }

    /**
     * The ad network verified a watched rewarded ad; [customData] is the app's AdRewardDto JSON. ad_bonus checks the
     * bonus in and settles its bonus view; free call / chat ads add coins; paid photo / video ads unlock that media.
     */
    fun reward(state: BackendState, userId: String, customData: String) {
        val account = state.accounts[userId] ?: notFound("User")
        val data = runCatching { Json.parseToJsonElement(customData) as JsonObject }.getOrNull() ?: badRequest("custom_data")
        val bonusId = data.int("bonus_id") ?: badRequest("bonus_id")
        when (val type = data.str("bonus_type")) {
            "ad_bonus" -> {
                val view = data.str("bonus_view_id")?.let { state.bonusViews[it] }?.takeIf { it.userId == userId }
                val collected = runCatching { checkIn(state, account, type, bonusId) }
                view?.let {
                    it.status = if (collected.isSuccess) "SUCCESS" else "REJECTED"
                    state.pushBonusView(it)
                }
                collected.getOrThrow()
            }
            "free_call_ad_bonus", "chat_ad_bonus" -> {
                account.balance += state.settings.objOf("ad_rewards").int(type) ?: 0
                state.pushUser(account)
            }
            "paid_photo_bonus", "paid_video_bonus" -> account.purchasedMedia.add(bonusId)
            "paid_media_download" -> Unit
            else -> badRequest("Unknown bonus_type $type")
        }
    }
}
