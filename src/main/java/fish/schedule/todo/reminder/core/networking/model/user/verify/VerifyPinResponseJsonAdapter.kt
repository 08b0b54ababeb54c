/*
 * Reads and writes VerifyPinResponse as a JSON object with the keys token and message, the same
 * shape as the pin-generation reply. Keys may arrive in any order. A missing or null value raises
 * an error that names the field, and writing emits token and then message.
 */
package fish.schedule.todo.reminder.core.networking.model.user.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyPinResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerifyPinResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "message")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): VerifyPinResponse {
        var token: String? = null
        var message: String? = null
        // beginObject fails if the next token is not an object, so an array or bare string body is
        // rejected before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null token is rejected here, while a missing one is caught only after the loop
                // ends.
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VerifyPinResponse(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: VerifyPinResponse?) {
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
     * 39 is the exact result length: 21 characters of prefix, 17 for VerifyPinResponse and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("VerifyPinResponse").append(')')
    }
}
