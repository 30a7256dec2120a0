/*
 * Jackson deserializer for jOOQ JSONB fields.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import org.jooq.JSONB;

/**
 * Reads any JSON value back into a jOOQ JSONB holding that JSON.
 */
public class JsonbDeserializer extends StdDeserializer<JSONB> {

    public JsonbDeserializer() {
        super(JSONB.class);
    }

    @Override
    public JSONB deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // Reading the whole tree accepts objects, arrays and scalars alike; the text stored is the
        // node's compact form, so the input's whitespace and formatting are not kept.
        JsonNode node = ctxt.readTree(p);
        return JSONB.valueOf(node.toString());
    }
}
