/*
 * Jackson serializer for jOOQ JSONB fields.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import org.jooq.JSONB;

/**
 * Writes a jOOQ JSONB value as the JSON it holds, not as a string.
 */
public class JsonbSerializer extends StdSerializer<JSONB> {

    public JsonbSerializer() {
        super(JSONB.class);
    }

    @Override
    public void serialize(JSONB value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // A JSONB holding null data is written as JSON null.
        if (value.data() == null) {
            gen.writeNull();
        } else {
            // The stored text goes out unchecked as raw JSON, so it must already be valid JSON or
            // the output is broken.
            gen.writeRawValue(value.data());
        }
    }
}
