/*
 * Reads and writes GeneratePinResponse as a JSON object with the keys token and message, and one
 * String adapter serves both fields. fromJson scans the keys into two nullable locals and builds
 * the object only after the closing brace. toJson writes both keys in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model.user.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GeneratePinResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GeneratePinResponse>() {
    /**
     * The index order here must match the when branches below: 0 is token and 1 is message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "message")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): GeneratePinResponse {
        var token: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once. If a key appears twice, its last value wins
                // because each match overwrites the local.
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)
                -1 -> {
                    // Unknown keys are ignored. Both calls are needed so that the reader moves
                    // past the name and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GeneratePinResponse(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: GeneratePinResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    /**
     * 41 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 19 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GeneratePinResponse").append(')')
    }
}
