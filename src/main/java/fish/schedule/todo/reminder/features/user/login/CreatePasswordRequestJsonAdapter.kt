/*
 * Converts CreatePasswordRequest to and from JSON with Moshi. fromJson reads fields by key into
 * nullable locals, then builds the request and fails if a required key was absent. toJson writes
 * all five keys in a fixed order, including nulls for the two optional strings. The three delegate
 * adapters are taken from the Moshi instance once, at construction, and reused for every call.
 */
package fish.schedule.todo.reminder.features.user.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreatePasswordRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<CreatePasswordRequest>() {
    /**
     * Key order sets the indices that selectName returns in fromJson, so 0 is token and 4 is
     * logout_devices; reordering here means reordering the when branches too.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("token", "current_password", "password", "device_id",
            "logout_devices")

    /**
     * Accepts JSON null, so token and current_password end up null both when sent as null and when
     * left out.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "password")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "logoutDevices")

    /**
     * Locals start null so an absent key can be told apart from a present one; a repeated key
     * keeps its last value.
     */
    override fun fromJson(reader: JsonReader): CreatePasswordRequest {
        var token: String? = null
        var currentPassword: String? = null
        var password: String? = null
        var deviceId: String? = null
        var logoutDevices: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = nullableStringAdapter.fromJson(reader)
                1 -> currentPassword = nullableStringAdapter.fromJson(reader)
                // An explicit null for a required key fails at once with unexpectedNull, before
                // the rest of the object is read.
                2 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                        "password", reader)
                3 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                        "device_id", reader)
                4 -> logoutDevices = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logoutDevices",
                        "logout_devices", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs after endObject; a required key never seen raises missingProperty, e.g.
        // {"password":"x","device_id":"d"} fails on logout_devices.
        return CreatePasswordRequest(
                token = token,
                currentPassword = currentPassword,
                password = password ?: throw Util.missingProperty("password", "password", reader),
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
                logoutDevices = logoutDevices ?: throw Util.missingProperty("logoutDevices", "logout_devices",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CreatePasswordRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        nullableStringAdapter.toJson(writer, value.token)
        writer.name("current_password")
        nullableStringAdapter.toJson(writer, value.currentPassword)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("device_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("logout_devices")
        intAdapter.toJson(writer, value.logoutDevices)
        writer.endObject()
    }

    /**
     * Capacity 43 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 21
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CreatePasswordRequest").append(')')
    }
}
