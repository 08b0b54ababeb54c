/*
 * Reads and writes RegisteredUser for Moshi, using one String delegate for both fields. fromJson
 * walks one object and skips unknown keys. It rejects an explicit null for either key at once, and
 * after the object closes it throws if either key was absent.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RegisteredUserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisteredUser>() {
  /**
   * Indexes 0 and 1 here are the branch numbers used in fromJson, so this list and those branches
   * must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  public override fun fromJson(reader: JsonReader): RegisteredUser {
    var id: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With input {"id":"a"}, the loop finishes with email still null, so missingProperty for email
    // is thrown here.
    return RegisteredUser(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value: RegisteredUser?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RegisteredUser").append(')') }
}
