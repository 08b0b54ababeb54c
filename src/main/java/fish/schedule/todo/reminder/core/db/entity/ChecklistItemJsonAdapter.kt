/*
 * Converts ChecklistItem to and from a JSON object with snake_case keys through Moshi. fromJson
 * matches each key to an index in options, decodes it with one of the shared per-type adapters,
 * and records in mask0 which defaultable properties appeared. It then builds the item through
 * Kotlin's synthetic defaults constructor, which is looked up by reflection once and cached in
 * constructorRef. toJson writes all eleven keys in a fixed order. The adapters are created once,
 * when this adapter is constructed, and reused on every call.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ChecklistItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChecklistItem>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must follow this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "checklist_id",
      "title", "status", "created_at", "updated_at", "completed_at", "list_order", "deleted",
      "synced_at")

  /**
   * One String adapter serves id, checklist_id and title; the last argument only names the
   * property in Moshi's error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "serverId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "status")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createdAt")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "completedAt")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "syncedAt")

  /**
   * The reflective lookup is cached; Volatile makes one thread's write visible to the others, and
   * a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ChecklistItem>? = null

  /**
   * Capacity 35 is the exact length: 21 characters for the prefix, 13 for ChecklistItem and 1 for
   * the bracket.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ChecklistItem").append(')') }

  public override fun fromJson(reader: JsonReader): ChecklistItem {
    var id: String? = null
    var serverId: Int? = null
    var listId: String? = null
    var title: String? = null
    var status: Int? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var completedAt: Long? = null
    var order: Int? = null
    var deleted: Int? = null
    var syncedAt: Double? = null
    // A cleared bit tells the defaults constructor that the property was read from JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null throws unexpectedNull at once, while a key that never
        // appears is reported by missingProperty after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          serverId = nullableIntAdapter.fromJson(reader)
          // Clears bit 1, for the second constructor parameter. If both server_id and synced_at
          // are read, mask0 ends as -1 & ~2 & ~1024 = -1027; an absent key keeps its bit set, so
          // the constructor's default is used.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> listId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId",
            "checklist_id", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        4 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        5 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
            "created_at", reader)
        6 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
            "updated_at", reader)
        7 -> {
          completedAt = nullableLongAdapter.fromJson(reader)
        }
        8 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "list_order",
            reader)
        9 -> deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted",
            reader)
        10 -> {
          syncedAt = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Parameter types must match the synthetic constructor exactly: primitives for non-null
    // numbers, boxed types for nullable ones, then the mask Int and the marker.
    val localConstructor: Constructor<ChecklistItem> = this.constructorRef ?:
        ChecklistItem::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaObjectType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Double::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Arguments go in constructor order, and the trailing null fills the DefaultConstructorMarker
    // slot.
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      serverId,
      listId ?: throw Util.missingProperty("listId", "checklist_id", reader),
      title ?: throw Util.missingProperty("title", "title", reader),
      status ?: throw Util.missingProperty("status", "status", reader),
      createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
      updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
      completedAt,
      order ?: throw Util.missingProperty("order", "list_order", reader),
      deleted ?: throw Util.missingProperty("deleted", "deleted", reader),
      syncedAt,
      mask0,
      null,
    )
  }

  /**
   * A null item throws. Nullable fields still have their key written, and whether a null value is
   * emitted or dropped depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: ChecklistItem?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    nullableIntAdapter.toJson(writer, value_.serverId)
    writer.name("checklist_id")
    stringAdapter.toJson(writer, value_.listId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("completed_at")
    nullableLongAdapter.toJson(writer, value_.completedAt)
    writer.name("list_order")
    intAdapter.toJson(writer, value_.order)
    writer.name("deleted")
    intAdapter.toJson(writer, value_.deleted)
    writer.name("synced_at")
    nullableDoubleAdapter.toJson(writer, value_.syncedAt)
    writer.endObject()
  }
}
