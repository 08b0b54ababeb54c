/*
 * Serializes RegisterRequest through Moshi's streaming reader and writer, mapping snake_case keys
 * such as device_id and fcm_id to the Kotlin properties. Two shared adapters split the fields:
 * stringAdapter for the non-null ones, where a JSON null makes fromJson throw unexpectedNull, and
 * nullableStringAdapter for the rest. fromJson gathers every field into a nullable local and
 * builds the object only after endObject, where absent required keys throw missingProperty. toJson
 * writes all nine names in declaration order.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class RegisterRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterRequest>() {
  /**
   * Positions here are the indices handled in fromJson's when, so reordering or inserting a key
   * here needs the branches renumbered to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "password", "token",
      "device_id", "fcm_id", "device_type", "metadata", "lang_code", "referral_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "password")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RegisterRequest").append(')') }

  public override fun fromJson(reader: JsonReader): RegisterRequest {
    var email: String? = null
    var password: String? = null
    var oauthToken: String? = null
    var deviceId: String? = null
    var fcmToken: String? = null
    // device_type is the one required field with a default: if it is absent it becomes android
    // below, yet an explicit JSON null still throws.
    var deviceType: String? = null
    var metadata: String? = null
    var langCode: String? = null
    var referralCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        1 -> password = nullableStringAdapter.fromJson(reader)
        2 -> oauthToken = nullableStringAdapter.fromJson(reader)
        3 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_id", reader)
        4 -> fcmToken = nullableStringAdapter.fromJson(reader)
        5 -> deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType",
            "device_type", reader)
        6 -> metadata = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata",
            "metadata", reader)
        7 -> langCode = nullableStringAdapter.fromJson(reader)
        8 -> referralCode = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"email":"a","device_id":"d","metadata":"m"} yields null for the five optional
    // fields and android for deviceType, while dropping metadata throws missingProperty naming
    // metadata and its key.
    return RegisterRequest(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        password = password,
        oauthToken = oauthToken,
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        fcmToken = fcmToken,
        deviceType = deviceType ?: "android",
        metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
        langCode = langCode,
        referralCode = referralCode
    )
  }

  /**
   * Keys are written with the same names fromJson reads, so output from toJson parses back into an
   * equal RegisterRequest.
   */
  public override fun toJson(writer: JsonWriter, value: RegisterRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("password")
    nullableStringAdapter.toJson(writer, value.password)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.oauthToken)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("fcm_id")
    nullableStringAdapter.toJson(writer, value.fcmToken)
    writer.name("device_type")
    stringAdapter.toJson(writer, value.deviceType)
    writer.name("metadata")
    stringAdapter.toJson(writer, value.metadata)
    writer.name("lang_code")
    nullableStringAdapter.toJson(writer, value.langCode)
    writer.name("referral_code")
    nullableStringAdapter.toJson(writer, value.referralCode)
    writer.endObject()
  }
}
