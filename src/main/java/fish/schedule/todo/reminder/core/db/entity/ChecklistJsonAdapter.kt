/*
 * Converts Checklist to and from a JSON object through Moshi. fromJson walks the object key by
 * key, fills nullable locals, and clears bits in mask0 for the defaultable properties it sees. It
 * then builds the result through the cached synthetic defaults constructor. Unknown keys are
 * skipped, so extra fields do not break parsing. toJson writes the seven keys in the same order as
 * options.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes Checklist. The JSON key "id" is also the Room column id.
 */
public class ChecklistJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Checklist>() {
  /**
   * The position of each name fixes the index selectName returns; synced_at is 5 and deleted is 6,
   * so reordering the names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "title",
      "created_at", "updated_at", "synced_at", "deleted")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "serverId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createdAt")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "syncedAt")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "deleted")

  @Volatile
  private var constructorRef: Constructor<Checklist>? = null

  /**
   * 31 = 21 prefix characters + 9 for Checklist + 1 bracket.
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Checklist").append(')') }

  public override fun fromJson(reader: JsonReader): Checklist {
    var id: String? = null
    var serverId: Int? = null
    var title: String? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var syncedAt: Double? = null
    var deleted: Int? = null
    // A cleared bit tells the defaults constructor that the property was read from JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null throws at once; required keys that are absent are
        // reported after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          serverId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
            "created_at", reader)
        4 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
            "updated_at", reader)
        5 -> {
          syncedAt = nullableDoubleAdapter.fromJson(reader)
          // Clears bit 5, for the sixth parameter. With server_id and synced_at both read, mask0 =
          // -1 & ~2 & ~32 = -35, so neither default is applied.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The two trailing Int parameters are deleted and then the mask, so their order must match the
    // newInstance arguments below.
    val localConstructor: Constructor<Checklist> = this.constructorRef ?:
        Checklist::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
        String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Double::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      serverId,
      title ?: throw Util.missingProperty("title", "title", reader),
      createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
      updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
      syncedAt,
      deleted ?: throw Util.missingProperty("deleted", "deleted", reader),
      mask0,
      null,
    )
  }

  /**
   * A null Checklist throws. serverId and syncedAt go straight to their nullable adapters, so how
   * a null is written depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: Checklist?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    nullableIntAdapter.toJson(writer, value_.serverId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("synced_at")
    nullableDoubleAdapter.toJson(writer, value_.syncedAt)
    writer.name("deleted")
    intAdapter.toJson(writer, value_.deleted)
    writer.endObject()
  }
}
