// Stand-in for the app's backend (can't be had here): its in-memory state (accounts, streamers, rooms, calls,
// requests, chats, bonus views, uploads), the data files it starts from (stubs/backend-data/*.json) and the documents
// it mirrors into the Firestore stand-in, with the field names the app's core/data/firestore/dto classes read.
package com.braneno.backend

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.UUID

internal class Account(val id: String, var email: String, var name: String, var username: String, val createdAt: Instant) {
    var about: String? = null
    var image: String? = null
    var language: String? = null
    var balance = 0
    var totalPurchase = 0
    var totalPayment = 0
    val photos = ArrayList<Photo>()
    var lastLoginReward: java.time.LocalDate? = null
    val checkIns = HashMap<String, Instant>()
    val purchasedMedia = HashSet<Int>()
    val follows = LinkedHashMap<String, Instant>()
    val blocks = LinkedHashMap<String, Instant>()
    val reports = ArrayList<Pair<String, Instant>>()
    val calls = ArrayList<CallRecord>()
}

internal class Photo(val id: String, val url: String, val aspectRatio: Double)

internal class Media(
    val id: Int, val streamerId: String, val url: String, val thumbnail: String?,
    val aspectRatio: Double, val type: String, val price: Int?
)

internal class Streamer(val data: JsonObject, resolve: (String?) -> String?) {
    val id = data.str("id")!!
    val name = data.str("name") ?: id
    val username = data.str("username") ?: id
    val email = data.str("email") ?: "$id@streamers.example"
    val image = resolve(data.str("image")) ?: ""
    val softImage = resolve(data.str("soft_image"))
    val coverImage = resolve(data.str("cover_image"))
    val rank = data.int("rank") ?: 0
    val pricePerMinute = data.int("price_per_minute") ?: 0
    val media: List<Media> = (data.objects("photos") + data.objects("paid_media")).map {
        Media(
            it.int("id")!!, id, resolve(it.str("url")) ?: "", resolve(it.str("thumbnail")),
            it.dbl("aspect_ratio") ?: 1.0, it.str("type") ?: "PHOTO", it.int("price")
        )
    }
    val autoMessages: Map<String, List<String>> = data.objOf("auto_messages").mapValues { (_, v) ->
        (v as? JsonArray)?.mapNotNull { (it as? kotlinx.serialization.json.JsonPrimitive)?.content }.orEmpty()
    }
    var totalEarning = data.int("total_earning") ?: 0

    /** null = offline (no streamers/{id} document), "live" or "in_private_call". */
    var status: String? = null
    var room: Room? = null
    var publicRoom: Room? = null
    var privateWith: String? = null
}

internal class Room(val id: String, val streamerId: String, val type: String, val token: String, val createdAt: Instant)

internal class CallRecord(val id: String, val streamerId: String, val type: String, val createdAt: Instant) {
    var duration = 0
}

/** A user's running call: charged per started minute at [price] while pings keep coming. */
internal class Session(val userId: String, val room: Room, val price: Int, val startedAt: Instant, val call: CallRecord) {
    var chargedMinutes = 0
    var lastPing: Instant = startedAt
}

internal class CallRequest(val id: String, val streamerId: String, val userId: String, val createdAt: Instant) {
    var status = "pending"
    var room: Room? = null
    var updatedAt: Instant? = null
}

internal class Chat(val id: String, val owner: String, val contact: String, val createdAt: Instant) {
    var lastMessageAt: Instant = createdAt
    var messageCount = 0
    var ownerMessageCount = 0
    var ownerLastMessageAt: Instant? = null
    var last: ChatMessage? = null
    var unread = 0
    var lastReadAt: Instant = createdAt
}

internal class ChatMessage(
    val id: String, val chatId: String, val sender: String, val receiver: String, val type: String,
    val text: String?, val giftId: Int?, val giftImage: String?, val media: Media?, val createdAt: Instant
) {
    var unlocked = false
}

internal class BonusView(val id: String, val userId: String, val bonusId: Int, val startedAt: Instant) {
    var status = "PENDING"
}

internal class Contact(val id: String, val name: String, val username: String, val image: String?)

internal class BackendState(private val dataDir: File, val baseUrl: String) {
    private val json = Json { ignoreUnknownKeys = true }
    private fun load(name: String) = json.parseToJsonElement(File(dataDir, name).readText())

    val settings = load("settings.json") as JsonObject
    val streamers = LinkedHashMap<String, Streamer>()
    val gifts = (load("gifts.json") as JsonArray).filterIsInstance<JsonObject>()
    val products = load("products.json") as JsonObject

    val accounts = HashMap<String, Account>()
    val rooms = HashMap<String, Room>()
    val sessions = HashMap<String, Session>()
    val requests = HashMap<String, CallRequest>()
    val chats = LinkedHashMap<String, Chat>()
    val messages = HashMap<String, ChatMessage>()
    val bonusViews = HashMap<String, BonusView>()
    val uploads = HashMap<String, Pair<ByteArray, String>>()

    /** Shift of the backend's clock (tests move time forward for the bonus timers). */
    var clockOffset: Duration = Duration.ZERO
    fun now(): Instant = Instant.now().plus(clockOffset)
    fun today() = now().atZone(ZoneOffset.UTC).toLocalDate()

    val db: FirebaseFirestore = FirebaseFirestore.getInstance()

    init {
        (load("streamers.json") as JsonArray).filterIsInstance<JsonObject>().forEach {
            val streamer = Streamer(it, ::url)
            streamers[streamer.id] = streamer
            if (it.bool("online") == true) goLive(streamer) else pushStreamer(streamer)
        }
    }

    fun setting(key: String): Int = settings.int(key) ?: 0

    /** Data-file paths like "media/x.jpg" are served relative to the backend's own address. */
    fun url(path: String?): String? = when {
        path == null -> null
        path.startsWith("http://") || path.startsWith("https://") -> path
        else -> "$baseUrl/${path.trimStart('/')}"
    }

    fun newId(): String = UUID.randomUUID().toString().replace("-", "").take(20)

    fun contact(id: String): Contact? {
        streamers[id]?.let { return Contact(it.id, it.name, it.username, it.softImage ?: it.image) }
        val support = settings.objOf("support")
        if (support.str("id") == id) return Contact(id, support.str("name") ?: "Support", support.str("username") ?: "support", url(support.str("image")))
        return accounts[id]?.let { Contact(it.id, it.name, it.username, it.image) }
    }

    fun isSupport(id: String) = settings.objOf("support").str("id") == id

    // ---- streamer presence -------------------------------------------------------------------------------------

    /** Streamer goes live in a new public room (streamers/{id} and rooms/{id} written). */
    fun goLive(streamer: Streamer) {
        val room = Room(newId(), streamer.id, "public", "token-" + newId(), now())
        rooms[room.id] = room
        streamer.publicRoom = room
        streamer.room = room
        streamer.status = "live"
        streamer.privateWith = null
        pushRoom(room)
        pushStreamer(streamer)
    }

    fun goOffline(streamer: Streamer) {
        sessions.values.filter { it.room.streamerId == streamer.id }.forEach { endSession(it) }
        streamer.status = null
        streamer.room = null
        streamer.publicRoom = null
        streamer.privateWith = null
        pushStreamer(streamer)
    }

    // ---- calls -------------------------------------------------------------------------------------------------

    fun startSession(account: Account, room: Room, price: Int): Session {
        sessions[account.id]?.let { endSession(it) }
        val call = CallRecord(newId(), room.streamerId, room.type, now())
        account.calls.add(call)
        val session = Session(account.id, room, price, now(), call)
        sessions[account.id] = session
        return session
    }

    /** Charges every started minute not yet paid; false (and the session ended) when the balance runs out. */
    fun charge(session: Session): Boolean {
        val account = accounts[session.userId] ?: return false
        val elapsed = Duration.between(session.startedAt, now()).seconds
        session.call.duration = elapsed.toInt()
        val due = maxOf(1L, (elapsed + 59) / 60)
        while (session.chargedMinutes < due) {
            if (account.balance < session.price) {
                pushUser(account) // the minutes already charged show in users/{id} too
                endSession(session)
                return false
            }
            account.balance -= session.price
            session.chargedMinutes++
            streamers[session.room.streamerId]?.let { it.totalEarning += session.price }
        }
        pushUser(account)
        return true
    }

    /** Ends a call: the participant document goes (the app closes the call); a private room gives its streamer back. */
    fun endSession(session: Session) {
        if (sessions[session.userId] === session) sessions.remove(session.userId)
        session.call.duration = Duration.between(session.startedAt, now()).seconds.toInt()
        doc("rooms/${session.room.id}/participants/${session.userId}").delete()
        val streamer = streamers[session.room.streamerId] ?: return
        if (session.room.type == "private" && streamer.room === session.room) {
            rooms.remove(session.room.id)
            val public = streamer.publicRoom
            if (public != null) {
                streamer.room = public
                streamer.status = "live"
                streamer.privateWith = null
                pushStreamer(streamer)
            } else goLive(streamer)
        }
    }

    // ---- Firestore mirror --------------------------------------------------------------------------------------

    fun doc(path: String): DocumentReference = db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/'))

    fun ts(instant: Instant?): Timestamp? = instant?.let { Timestamp(it.epochSecond, it.nano) }

    fun pushUser(a: Account) {
        doc("users/${a.id}").set(
            mapOf(
                "id" to a.id, "balance" to a.balance, "name" to a.name, "username" to a.username,
                "image" to a.image, "total_purchase" to a.totalPurchase
            )
        )
    }

    fun pushStreamer(s: Streamer) {
        val ref = doc("streamers/${s.id}")
        if (s.status == null) {
            ref.delete()
            return
        }
        ref.set(
            mapOf(
                "app_source" to (s.data.str("app_source") ?: "CHATMATCH"), "balance" to null,
                "cover_image" to s.coverImage, "soft_image" to s.softImage, "id" to s.id, "image" to s.image,
                "in_private_call_with" to s.privateWith, "name" to s.name, "premium_state" to null,
                "price_per_minute" to s.pricePerMinute, "room_id" to s.room?.id, "room_token" to s.room?.token,
                "status" to s.status, "streamer_rank" to s.rank, "username" to s.username,
                "dialog_enabled" to (s.data.bool("dialog_enabled") ?: false)
            )
        )
    }

    fun pushRoom(r: Room) {
        val s = streamers[r.streamerId]
        doc("rooms/${r.id}").set(
            mapOf(
                "created_at" to ts(r.createdAt), "id" to r.id, "streamer_app_source" to s?.data?.str("app_source"),
                "streamer_id" to r.streamerId, "streamer_image" to s?.image, "streamer_name" to s?.name,
                "token" to r.token, "type" to r.type
            )
        )
    }

    fun pushRequest(r: CallRequest) {
        val a = accounts[r.userId]
        doc("streamers/${r.streamerId}/requests/${r.id}").set(
            mapOf(
                "id" to r.id, "status" to r.status, "created_at" to ts(r.createdAt), "user_id" to r.userId,
                "user_name" to a?.name, "user_image" to a?.image, "room_id" to r.room?.id,
                "updated_at" to ts(r.updatedAt), "room_token" to r.room?.token
            )
        )
    }

    fun pushNews(roomId: String, userId: String, type: String, content: String?, giftId: Int?) {
        val who = contact(userId)
        db.collection("rooms/$roomId/news").add(
            mapOf(
                "content" to content, "created_at" to ts(now()), "gift_id" to giftId, "translated_content" to null,
                "type" to type, "user_id" to userId, "user_image" to who?.image, "username" to who?.name,
                "is_dialog" to false, "contact_id" to null, "app_source" to streamers[userId]?.data?.str("app_source")
            )
        )
    }

    fun pushChat(c: Chat) {
        val owner = contact(c.owner)
        val other = contact(c.contact)
        doc("chats/${c.id}").set(
            mapOf(
                "created_at" to ts(c.createdAt), "id" to c.id, "last_message_sent_at" to ts(c.lastMessageAt),
                "message_count" to c.messageCount, "owner" to c.owner, "owner_image" to owner?.image,
                "owner_last_message_sent_at" to ts(c.ownerLastMessageAt), "owner_message_count" to c.ownerMessageCount,
                "owner_name" to owner?.name, "owner_username" to owner?.username, "receiver" to c.contact,
                "receiver_image" to other?.image, "receiver_name" to other?.name, "receiver_username" to other?.username
            )
        )
        val last = c.last ?: return
        doc("users/${c.owner}/chats/${c.id}").set(
            mapOf(
                "chat_id" to c.id, "contact_id" to c.contact, "contact_image" to other?.image, "contact_name" to other?.name,
                "created_at" to ts(c.createdAt), "gift_id" to last.giftId, "gift_image" to last.giftImage, "id" to c.id,
                "image" to (if (last.unlocked) last.media?.url else null), "is_auto_message" to false,
                "is_read" to (c.unread == 0), "last_message_sent_at" to ts(c.lastMessageAt), "last_read_at" to ts(c.lastReadAt),
                "message" to (last.text ?: ""), "message_count" to c.unread, "send_by_me" to (last.sender == c.owner),
                "translated_message" to null, "type" to last.type
            )
        )
    }

    fun pushMessage(m: ChatMessage) {
        doc("chats/${m.chatId}/messages/${m.id}").set(
            mapOf(
                "created_at" to ts(m.createdAt), "gift_id" to m.giftId, "gift_image" to m.giftImage, "id" to m.id,
                "image" to (if (m.media == null || m.unlocked) m.media?.url else null), "message" to m.text,
                "receiver" to m.receiver, "sender" to m.sender, "thumbnail" to m.media?.thumbnail,
                "translated_message" to null, "type" to m.type, "media_type" to m.media?.type,
                "price" to m.media?.price, "media_id" to m.media?.id?.toLong()
            )
        )
    }

    fun pushBonusView(v: BonusView) {
        doc("users/${v.userId}/bonus_views/${v.id}").set(
            mapOf("status" to v.status, "ad_view_started_at" to ts(v.startedAt), "bonus_id" to v.bonusId)
        )
    }
}
