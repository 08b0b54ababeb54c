/*
 * Maps ProfileResponse to and from JSON, passing the nested referral_code and entitlement objects
 * to their own Moshi adapters and the scalar fields to String and Int? adapters. fromJson accepts
 * keys in any order, skips unknown ones and keeps each value in a nullable local. It then builds
 * the profile, and email is the only field it requires.
 */
package fish.schedule.todo.reminder.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProfileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileResponse>() {
  /**
   * Positions 0 to 3 in this list must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("referral_code", "email",
      "verification_method", "entitlement")

  private val nullableReferralCodeAdapter: JsonAdapter<ReferralCode?> =
      moshi.adapter<ReferralCode?>(ReferralCode::class.java, emptySet(), "referral")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "email")

  /**
   * javaObjectType asks Moshi for the boxed Integer adapter, so a JSON null becomes null instead
   * of an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "verificationMethod")

  private val nullableUserEntitlementAdapter: JsonAdapter<UserEntitlement?> =
      moshi.adapter<UserEntitlement?>(UserEntitlement::class.java, emptySet(), "entitlement")

  public override fun fromJson(reader: JsonReader): ProfileResponse {
    reader.beginObject()
    var referral: ReferralCode? = null
    var email: String? = null
    var verificationMethod: Int? = null
    var entitlement: UserEntitlement? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> referral = nullableReferralCodeAdapter.fromJson(reader)
        // A null email value throws unexpectedNull at once, while an absent email key throws
        // missingProperty when the profile is built.
        1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        2 -> verificationMethod = nullableIntAdapter.fromJson(reader)
        3 -> entitlement = nullableUserEntitlementAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // For example, {"email":"x"} yields a profile whose referral, verificationMethod and
    // entitlement are all null.
    return ProfileResponse(
        referral = referral,
        email = email ?: throw Util.missingProperty("email", "email", reader),
        verificationMethod = verificationMethod,
        entitlement = entitlement
    )
  }

  /**
   * Writes the four keys in the fixed order referral_code, email, verification_method,
   * entitlement.
   */
  public override fun toJson(writer: JsonWriter, value: ProfileResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("referral_code")
    nullableReferralCodeAdapter.toJson(writer, value.referral)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("verification_method")
    nullableIntAdapter.toJson(writer, value.verificationMethod)
    writer.name("entitlement")
    nullableUserEntitlementAdapter.toJson(writer, value.entitlement)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ProfileResponse").append(')')
      }
}
