/*
 * Makes Jackson write any jOOQ Record through RecordSerializer: one JSON object whose keys are the
 * field names, in the record's field order, and whose values are the record's current values.
 * RecordDeserializerModifier's reader expects these same keys and enum literals.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import org.jooq.EnumType;
import org.jooq.Field;
import org.jooq.Record;

/**
 * Writes a jOOQ record as an object of its columns (column name to value, enums as their
 * literals), instead of Jackson's view of its getters.
 */
public class RecordSerializerModifier extends BeanSerializerModifier {

    @Override
    public JsonSerializer<?> modifySerializer(SerializationConfig config, BeanDescription beanDesc,
                                              JsonSerializer<?> serializer) {
        // Subclasses match as well, and a single stateless serializer serves them all, because it
        // takes the shape from each record at write time.
        if (Record.class.isAssignableFrom(beanDesc.getBeanClass())) {
            return new RecordSerializer();
        }
        return serializer;
    }

    static class RecordSerializer extends StdSerializer<Record> {

        RecordSerializer() {
            super(Record.class);
        }

        @Override
        public void serialize(Record record, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeStartObject();
            for (Field<?> field : record.fields()) {
                Object value = record.get(field);
                // The literal goes out in place of the constant, so the reader can find it again
                // by literal rather than by Java constant name.
                if (value instanceof EnumType enumType) {
                    value = enumType.getLiteral();
                }
                // Every other value, null included, goes to Jackson's own serializers, so dates
                // and nested objects follow the mapper's configuration.
                provider.defaultSerializeField(field.getName(), value, gen);
            }
            gen.writeEndObject();
        }
    }
}
