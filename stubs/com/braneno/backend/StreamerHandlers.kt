// Stand-in for the app's backend (can't be had here): streamer endpoints (streamerHighlights, id/{id},
// user/id/{id}), follows, blocks, reports, paid media purchase, auto messages, gifts and products. Answers have the
// shape of GetStreamerHighlightsResponse, StreamerProfileResponse (StreamerPhoto items), StreamerBlockResponse,
// GetBlockedUsersResponse, GetFollowersResponse (FollowItem), GetRandomAutoMessageResponse, GetGiftResponse and
// GetProductListResponse.
package com.braneno.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object StreamerHandlers {

    private fun streamer(r: Req, id: String = r.param("id")) = r.state.streamers[id] ?: notFound("Streamer")

    private fun followers(state: BackendState, s: Streamer) =
        (s.data.int("follower_count") ?: 0) + state.accounts.values.count { s.id in it.follows }

    /** GET streamerHighlights: every streamer the caller has not blocked, highest rank first. */
    fun highlights(r: Req): Any {
        val account = r.accountOrGuest()
        return r.state.streamers.values.filter { it.id !in account.blocks }.sortedByDescending { it.rank }.map { s ->
            obj(
                "id" to s.id, "email" to s.email, "username" to s.username, "name" to s.name, "image" to s.image,
                "cover_image" to s.coverImage, "soft_image" to s.softImage, "balance" to null, "about" to s.data.str("about"),
                "date_of_birth" to s.data.int("date_of_birth"), "gender" to s.data.str("gender"), "created_at" to null,
                "type" to "streamer", "language" to s.data.str("language"), "country_code" to s.data.str("country_code"),
                "total_purchase" to null, "total_payment" to null, "total_earning" to s.totalEarning,
                "price_per_minute" to s.pricePerMinute, "follower_count" to followers(r.state, s),
                "following_count" to s.data.int("following_count")
            )
        }
    }

    private fun mediaJson(m: Media, account: Account): JsonObject {
        val locked = m.price != null && m.id !in account.purchasedMedia
        return obj(
            "id" to m.id, "user_id" to m.streamerId, "url" to if (locked) "" else m.url, "thumbnail" to m.thumbnail,
            "aspect_ratio" to m.aspectRatio, "type" to m.type, "is_safe" to true, "price" to m.price, "media_type" to m.type
        )
    }

    fun profileJson(state: BackendState, s: Streamer, account: Account, withPaidMedia: Boolean): JsonObject {
        val media = s.media.filter { withPaidMedia || it.price == null }
        return obj(
            "id" to s.id, "name" to s.name, "image" to s.image, "soft_image" to s.softImage, "about" to s.data.str("about"),
            "total_earning" to s.totalEarning, "is_blocked" to (s.id in account.blocks), "is_following" to (s.id in account.follows),
            "room_id" to s.room?.takeIf { s.status == "live" }?.id, "follower_count" to followers(state, s),
            "following_count" to s.data.int("following_count"), "type" to "streamer", "price_per_minute" to s.pricePerMinute,
            "active_room" to s.room?.let { mapOf("id" to it.id, "token" to it.token, "type" to it.type, "status" to s.status) },
            "photo_list" to media.filter { it.type != "VIDEO" }.map { mediaJson(it, account) },
            "video_list" to media.filter { it.type == "VIDEO" }.map { mediaJson(it, account) }
        )
    }

    /** GET id/{id} (with paid media) and user/id/{id} (without). */
    fun profile(r: Req, withPaidMedia: Boolean): Any = profileJson(r.state, streamer(r), r.accountOrGuest(), withPaidMedia)

    /** POST block/{id}. */
    fun block(r: Req): Any {
        val s = streamer(r)
        r.account().blocks.getOrPut(s.id) { r.state.now() }
        return obj("id" to s.id, "name" to s.name, "image" to s.image)
    }

    /** DELETE block/{id}. */
    fun unblock(r: Req): Any {
        val s = streamer(r)
        val account = r.account()
        account.blocks.remove(s.id)
        return profileJson(r.state, s, account, false)
    }

    /** GET block/list: the streamers the caller blocked, newest first. */
    fun blockList(r: Req): Any = r.account().blocks.entries.reversed().mapNotNull { (id, at) ->
        r.state.streamers[id]?.let {
            obj("id" to it.id, "name" to it.name, "username" to it.username, "image" to it.image, "blocked_by_me" to true, "blocked_at" to at)
        }
    }

    /** POST report/{id}: kept for moderation. */
    fun report(r: Req): Any {
        val s = streamer(r)
        r.account().reports.add(s.id to r.state.now())
        return obj()
    }

    /** POST follow/{id}. */
    fun follow(r: Req): Any {
        val s = streamer(r)
        val account = r.account()
        account.follows.getOrPut(s.id) { r.state.now() }
        return profileJson(r.state, s, account, false)
    }

    /** DELETE follow/{id}. */
    fun unfollow(r: Req): Any {
        val s = streamer(r)
        val account = r.account()
        account.follows.remove(s.id)
        return profileJson(r.state, s, account, false)
    }

    /** GET follow/list: whom the caller follows and who follows the caller. */
    fun followList(r: Req): Any {
        val account = r.account()
        val follows = account.follows.keys.reversed().mapNotNull { id -> r.state.contact(id) }
        val followers = r.state.accounts.values.filter { account.id in it.follows }.map { r.state.contact(it.id)!! }
        fun item(c: Contact) = obj("id" to c.id, "name" to c.name, "image" to c.image)
        return obj("follows" to follows.map(::item), "followers" to followers.map(::item))
    }

    /**
     * POST paidMedia/purchase/{mediaId} {chat_id?, message_id?}: pays the media's price (100 when the balance is
     * short), unlocks it for the caller (and the chat message it came in); answers the owner's profile.
     */
    fun purchaseMedia(r: Req): Any {
        val state = r.state
        val account = r.account()
        val mediaId = r.param("id").toIntOrNull() ?: notFound("Media")
        val media = state.streamers.values.flatMap { it.media }.firstOrNull { it.id == mediaId && it.price != null } ?: notFound("Media")
        if (mediaId !in account.purchasedMedia) {
            val price = media.price ?: 0
            if (account.balance < price) throw ApiError(400, Codes.NOT_ENOUGH_BALANCE, "Not enough balance")
            account.balance -= price
            account.purchasedMedia.add(mediaId)
            state.streamers[media.streamerId]?.let { it.totalEarning += price }
            state.pushUser(account)
        }
        val body = r.json()
        val message = state.messages[body.str("message_id")]
        if (message != null && message.media?.id == mediaId && state.chats[message.chatId]?.owner == account.id) {
            message.unlocked = true
            state.pushMessage(message)
            state.chats[message.chatId]?.takeIf { it.last === message }?.let { state.pushChat(it) }
        }
        return profileJson(state, state.streamers.getValue(media.streamerId), account, true)
    }

    /** GET autoMessages/{streamerId}/{language}: one of the streamer's greetings in that language (else English). */
    fun autoMessage(r: Req): Any {
        val s = streamer(r, r.param("streamerId"))
        val options = s.autoMessages[r.param("language")].orEmpty().ifEmpty { s.autoMessages["en"].orEmpty() }
        if (options.isEmpty()) notFound("Auto message")
        return obj("message" to options.random())
    }

    /** Resolves data-file media paths in a product or gift entry and drops the stand-in's own keys. */
    private fun resolved(state: BackendState, item: JsonObject, vararg urlKeys: String) = JsonObject(
        item.filterKeys { it != "for_non_purchasers" }.mapValues { (k, v) ->
            if (k in urlKeys && v is JsonPrimitive && v.isString) JsonPrimitive(state.url(v.content)) else v
        }
    )

    /** GET gifts. */
    fun gifts(r: Req): Any {
        return JsonArray(r.state.gifts.map { resolved(r.state, it, "image", "gif", "audio_url") })
    }

    /** GET products/list: special offers marked for_non_purchasers go only to users who never bought. */
    fun products(r: Req): Any {
        val account = r.accountOrGuest()
        val p = r.state.products
        val special = p.objects("SpecialProductList").filter { it.bool("for_non_purchasers") != true || account.totalPurchase == 0 }
        return obj(
            "Store" to resolved(r.state, p.objOf("Store"), "banner_image", "page_image"),
            "SpecialProductList" to special.map { resolved(r.state, it, "image") },
            "ProductList" to p.objects("ProductList").map { resolved(r.state, it, "image") }
        )
    }
}
