/*
 * Converts RegisterResponse to and from JSON for Moshi. fromJson streams through one object. It
 * matches each key against a fixed options table and hands the value to a delegate adapter that it
 * takes from the Moshi instance at construction. Each required field is checked twice: once for an
 * explicit null while reading, and once for absence after the object ends. toJson writes all seven
 * names in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.networking.model.user.UserEntitlement

public class RegisterResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterResponse>() {
  /**
   * Order matters here. selectName returns the index of the matched key in this list, and the when
   * branches in fromJson rely on exactly these indexes, 0 to 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user", "message",
      "access_token", "access_token_expiry", "refresh_token", "new_user", "entitlement")

  private val registeredUserAdapter: JsonAdapter<RegisteredUser> =
      moshi.adapter(RegisteredUser::class.java, emptySet(), "user")

  /**
   * One String delegate serves message, access_token and refresh_token. The last argument only
   * names the property for error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "accessTokenExpiry")

  /**
   * Looked up with the primitive int type because newUser is non-null. The nullable Int fields in
   * the other adapters use javaObjectType instead.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "newUser")

  private val nullableUserEntitlementAdapter: JsonAdapter<UserEntitlement?> =
      moshi.adapter(UserEntitlement::class.java, emptySet(), "entitlement")

  public override fun fromJson(reader: JsonReader): RegisterResponse {
    // Each field starts as null so the final constructor call can tell a key that never appeared
    // from one that did. A duplicate key simply overwrites the earlier value.
    var user: RegisteredUser? = null
    var message: String? = null
    var accessToken: String? = null
    var accessTokenExpiry: String? = null
    var refreshToken: String? = null
    var newUser: Int? = null
    var entitlement: UserEntitlement? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> user = registeredUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
            "user", reader)

        1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)

        2 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
            "access_token", reader)

        // Nullable fields keep whatever the delegate returns, so an explicit null and a missing
        // key both end up as null.
        3 -> accessTokenExpiry = nullableStringAdapter.fromJson(reader)
        4 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
            "refresh_token", reader)

        5 -> newUser = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newUser", "new_user",
            reader)

        6 -> entitlement = nullableUserEntitlementAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required field still null here was never in the object, so missingProperty is thrown.
    // For example, an object without refresh_token fails at this point even if every other key was
    // present.
    return RegisterResponse(
        user = user ?: throw Util.missingProperty("user", "user", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token",
            reader),
        accessTokenExpiry = accessTokenExpiry,
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token",
            reader),
        newUser = newUser ?: throw Util.missingProperty("newUser", "new_user", reader),
        entitlement = entitlement,
    )
  }

  public override fun toJson(writer: JsonWriter, value: RegisterResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    registeredUserAdapter.toJson(writer, value.user)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("access_token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.name("access_token_expiry")
    nullableStringAdapter.toJson(writer, value.accessTokenExpiry)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value.refreshToken)
    writer.name("new_user")
    intAdapter.toJson(writer, value.newUser)
    writer.name("entitlement")
    nullableUserEntitlementAdapter.toJson(writer, value.entitlement)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RegisterResponse").append(')') }
}
