/*
 * Reads and writes VerifyPinRequest as a JSON object with the keys token and pin. On read, both
 * keys are required and neither may be null. The output always lists token before pin.
 */
package fish.schedule.todo.reminder.core.networking.model.user.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyPinRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerifyPinRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "pin")
    /**
     * One String adapter is reused for token and pin, since both are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): VerifyPinRequest {
        var token: String? = null
        var pin: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options for a known key and -1 otherwise. For
            // example, "pin" gives 1.
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> pin = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pin", "pin", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"token":"a","extra":1} gets through the loop, with extra skipped, but
        // throws here because pin was never set.
        return VerifyPinRequest(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            pin = pin ?: throw Util.missingProperty("pin", "pin", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: VerifyPinRequest?) {
        // A null value throws instead of writing JSON null. Callers that want null output wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("pin")
        stringAdapter.toJson(writer, value.pin)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("VerifyPinRequest").append(')')
    }
}
