/*
 * Builds audit diffs by reading named fields reflectively from the before and after objects. A
 * create or delete is treated as an update with one side null, and a null side reads as null for
 * every field.
 */
package io.arenadata.adbm.core.audit;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

/**
 * The audited fields of an entity, read by name, as the differences a change made.
 */
public final class AuditHelper {

    private AuditHelper() {
    }

    public static List<AuditDiff> auditCreatedEntity(Object entity, List<String> fields) {
        return auditUpdatedEntity(null, entity, fields);
    }

    public static List<AuditDiff> auditDeletedEntity(Object entity, List<String> fields) {
        return auditUpdatedEntity(entity, null, fields);
    }

    /**
     * Only the fields whose value differs are returned.
     */
    public static List<AuditDiff> auditUpdatedEntity(Object oldEntity, Object newEntity, List<String> fields) {
        // Keeps the order of fields. Example: with fields [name, host], old name a, new name b and
        // host equal on both sides, the result is one diff (name, a, b).
        return fields.stream()
                .map(field -> new AuditDiff(field, read(oldEntity, field), read(newEntity, field)))
                .filter(diff -> !Objects.equals(diff.getOldValue(), diff.getNewValue()))
                .toList();
    }

    private static String read(Object entity, String fieldName) {
        if (entity == null) {
            return null;
        }
        // Walks up the class hierarchy so inherited fields are found. A field declared in a
        // subclass shadows one of the same name higher up.
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                // A null field value stays null rather than becoming the text "null", so it
                // compares equal to a missing side.
                return Objects.toString(field.get(entity), null);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class in the chain declares the name, so one misspelled field fails
        // the whole audit call.
        throw new IllegalArgumentException("No field " + fieldName + " in " + entity.getClass().getName());
    }
}
