/*
 * Compares the generated jOOQ model of schema adbm with a live database from PgTestBase by
 * querying the PostgreSQL catalogs. One test selects a row from each table. One compares each enum
 * column's Java constants with its pg_enum labels in sort order. One rebuilds every constraint as
 * table(columns) and matches it against the keys and foreign keys the model declares. All three
 * iterate Adbm.ADBM.getTables(), so a table added to the model is covered without changing the
 * tests.
 */
package io.arenadata.adbm.db.model;

import io.arenadata.adbm.core.repository.pg.PgTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jooq.EnumType;
import org.jooq.Field;
import org.jooq.Key;
import org.jooq.Table;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;

/**
 * The jOOQ model against a database made from schema.sql: every table can be read with all the
 * columns the model names, and every key the model declares exists under the same name on the
 * same columns (ON CONFLICT ON CONSTRAINT and record updates depend on that).
 */
class JooqModelTest extends PgTestBase {

    @Test
    void everyTableIsReadableThroughJooq() {
        // The count pins the number of tables in the model, so adding or dropping a table means
        // updating this number.
        assertThat(Adbm.ADBM.getTables()).hasSize(50);
        for (Table<?> table : Adbm.ADBM.getTables()) {
            // limit(1) keeps the read cheap while PostgreSQL still resolves every column the model
            // selects; a missing or renamed column fails with the table name as the description.
            assertThatCode(() -> dsl.selectFrom(table).limit(1).fetch())
                    .as(table.getName())
                    .doesNotThrowAnyException();
        }
    }

    @Test
    void everyEnumColumnHasTheLiteralsOfItsType() {
        for (Table<?> table : Adbm.ADBM.getTables()) {
            for (Field<?> field : table.fields()) {
                if (EnumType.class.isAssignableFrom(field.getType())) {
                    // The enum's getName() is taken as the PostgreSQL type name in schema adbm;
                    // constants[0] is used only to reach that name, so an enum with no constants
                    // would throw here.
                    EnumType[] constants = (EnumType[]) field.getType().getEnumConstants();
                    List<String> labels = dsl.fetch("""
                                    select e.enumlabel from pg_enum e
                                    join pg_type t on t.oid = e.enumtypid
                                    join pg_namespace n on n.oid = t.typnamespace and n.nspname = 'adbm'
                                    where t.typname = ? order by e.enumsortorder""", constants[0].getName())
                            .getValues(0, String.class);
                    // containsExactly also checks order, so the Java constants must follow
                    // enumsortorder, not just share the labels.
                    assertThat(labels).as(table.getName() + "." + field.getName())
                            .containsExactly(Arrays.stream(constants).map(EnumType::getLiteral).toArray(String[]::new));
                }
            }
        }
    }

    @Test
    void everyKeyOfTheModelExistsInTheSchema() {
        // Maps each constraint name to relname(col1,col2), with columns in conkey order kept
        // through the join by WITH ORDINALITY; for example, a key on stream's id gives stream(id).
        Map<String, String> constraints = dsl.fetch("""
                        select c.conname, t.relname || '(' || string_agg(a.attname, ',' order by k.ord) || ')' as cols
                        from pg_constraint c
                        join pg_class t on t.oid = c.conrelid
                        join pg_namespace n on n.oid = t.relnamespace and n.nspname = 'adbm'
                        cross join unnest(c.conkey) with ordinality k(attnum, ord)
                        join pg_attribute a on a.attrelid = c.conrelid and a.attnum = k.attnum
                        group by c.conname, t.relname""")
                .intoMap(r -> r.get(0, String.class), r -> r.get(1, String.class));

        for (Table<?> table : Adbm.ADBM.getTables()) {
            List<Key<?>> keys = new ArrayList<>(table.getKeys());
            // getKeys gives the primary and unique keys, getReferences the foreign keys; both are
            // looked up by name in the same map.
            keys.addAll(table.getReferences());
            for (Key<?> key : keys) {
                // Built in the same form as the SQL string, with names joined by commas in the
                // key's field order, so a key whose columns are in a different order does not
                // match.
                String columns = table.getName() + "(" + Arrays.stream(key.getFieldsArray())
                        .map(field -> field.getName())
                        .collect(Collectors.joining(",")) + ")";
                // A key whose name is missing from the schema gives null and fails here as well.
                assertThat(constraints.get(key.getName())).as(key.getName()).isEqualTo(columns);
            }
        }
    }
}
