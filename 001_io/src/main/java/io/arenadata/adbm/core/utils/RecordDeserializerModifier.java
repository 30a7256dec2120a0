/*
 * Hooks into Jackson so that any class implementing jOOQ's Record is read by RecordDeserializer
 * instead of the bean deserializer Jackson built for it. The deserializer reads the whole JSON
 * object as a tree and creates an empty record through the class's no-argument constructor. It
 * then walks the record's own fields, converts each value found in the tree with read and stores
 * it with set.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.Arrays;

import org.jooq.EnumType;
import org.jooq.Field;
import org.jooq.Record;

/**
 * Reads a jOOQ record written by {@link RecordSerializerModifier}: a new record of the class, with
 * each column present in the JSON set through the record, so its changed flags are set as after
 * any other assignment. Enum columns are looked up by their literal.
 */
public class RecordDeserializerModifier extends BeanDeserializerModifier {

    @Override
    public JsonDeserializer<?> modifyDeserializer(DeserializationConfig config, BeanDescription beanDesc,
                                                  JsonDeserializer<?> deserializer) {
        // Subclasses match too, so every generated record type gets its own RecordDeserializer
        // bound to that exact class, and the default deserializer is dropped.
        if (Record.class.isAssignableFrom(beanDesc.getBeanClass())) {
            return new RecordDeserializer(beanDesc.getBeanClass());
        }
        return deserializer;
    }

    static class RecordDeserializer extends StdDeserializer<Record> {
        private final Class<?> recordClass;

        RecordDeserializer(Class<?> recordClass) {
            super(recordClass);
            this.recordClass = recordClass;
        }

        @Override
        public Record deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            JsonNode node = ctxt.readTree(p);
            Record record;
            try {
                // Needs a no-argument constructor; any reflective failure, such as an abstract
                // class or a missing constructor, becomes an IOException, so Jackson reports it as
                // a read error.
                record = (Record) recordClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IOException("Cannot create record " + recordClass.getName(), e);
            }
            // The record's fields drive the loop, not the JSON: keys with no matching column are
            // ignored, and a column whose key is absent is never set, so its changed flag stays
            // clear. An explicit JSON null does set the column, to null.
            for (Field<?> field : record.fields()) {
                JsonNode value = node.get(field.getName());
                if (value != null) {
                    set(record, field, value.isNull() ? null : read(ctxt, value, field.getType()));
                }
            }
            return record;
        }

        /**
         * Turns one JSON value into the column's Java type. A jOOQ enum is found by comparing each
         * constant's literal with the value's text, and an unmatched literal throws IOException
         * instead of yielding null. Every other type goes through Jackson's regular tree-to-value
         * conversion.
         */
        private static Object read(DeserializationContext ctxt, JsonNode value, Class<?> type) throws IOException {
            if (EnumType.class.isAssignableFrom(type)) {
                return Arrays.stream(type.getEnumConstants())
                        .filter(constant -> ((EnumType) constant).getLiteral().equals(value.asText()))
                        .findFirst()
                        .orElseThrow(() -> new IOException("Unknown literal " + value + " of " + type.getName()));
            }
            return ctxt.readTreeAsValue(value, type);
        }

        /**
         * The unchecked cast binds the value to the field's type parameter; read produced it from
         * field.getType(), so the types agree.
         */
        @SuppressWarnings("unchecked")
        private static <T> void set(Record record, Field<T> field, Object value) {
            record.set(field, (T) value);
        }
    }
}
