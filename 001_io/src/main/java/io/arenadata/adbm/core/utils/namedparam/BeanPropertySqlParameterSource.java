/*
 * Extends Spring's source that reads named SQL parameters from bean getters. The private map is
 * checked first and the bean second, and every value from either passes through convert before it
 * reaches the driver. With the public constructor the map is empty, so only bean properties are
 * seen.
 */
package io.arenadata.adbm.core.utils.namedparam;

import io.arenadata.adbm.common.utils.EnumWithValue;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jooq.EnumType;

/**
 * Spring's bean property parameter source with the values in the form the schema stores them:
 * an EnumWithValue gives its value, a jOOQ enum its literal and any other enum its name (an
 * ActionType goes into action.name that way). Collections keep their elements so that
 * "in (:ids)" and "ARRAY[:{names}]" expand them, with enum elements converted the same way. Extra
 * values given as a map take precedence over bean properties of the same name.
 */
public class BeanPropertySqlParameterSource extends org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource {
    /**
     * Checked with containsKey, so a key mapped to null still shadows a bean property of the same
     * name and yields null.
     */
    private final Map<String, ?> values;

    public BeanPropertySqlParameterSource(Object object) {
        this(object, Map.of());
    }

    private BeanPropertySqlParameterSource(Object object, Map<String, ?> values) {
        super(object);
        this.values = values;
    }

    public static BeanPropertySqlParameterSource fromBeanAndMap(Object object, Map<String, ?> values) {
        return new BeanPropertySqlParameterSource(object, values);
    }

    @Override
    public boolean hasValue(String paramName) {
        return values.containsKey(paramName) || super.hasValue(paramName);
    }

    @Override
    public Object getValue(String paramName) throws IllegalArgumentException {
        return convert(values.containsKey(paramName) ? values.get(paramName) : super.getValue(paramName));
    }

    @Override
    public int getSqlType(String paramName) {
        // Map values carry no declared SQL type and are left for the driver to infer; bean
        // properties keep whatever type the superclass reports.
        return values.containsKey(paramName) ? TYPE_UNKNOWN : super.getSqlType(paramName);
    }

    @Override
    public String[] getParameterNames() {
        // Map keys come first, in the map's own order, then the bean properties; a name present in
        // both is listed once.
        Set<String> names = new LinkedHashSet<>(values.keySet());
        names.addAll(Set.of(super.getParameterNames()));
        return names.toArray(String[]::new);
    }

    /**
     * Order matters: a value implementing EnumWithValue or EnumType is caught before the generic
     * Enum branch, or it would be sent by name. A plain enum constant FOO becomes "FOO", and
     * values of any other type are returned as they are.
     */
    static Object convert(Object value) {
        if (value instanceof EnumWithValue enumWithValue) {
            return enumWithValue.getValue();
        }
        if (value instanceof EnumType enumType) {
            return enumType.getLiteral();
        }
        if (value instanceof Enum<?> anEnum) {
            return anEnum.name();
        }
        // A collection is rebuilt as a List only if at least one element is an enum; otherwise the
        // original collection is returned untouched. Non-enum elements of a mixed collection go
        // through convert too and come out unchanged.
        if (value instanceof Collection<?> collection
                && collection.stream().anyMatch(element -> element instanceof Enum<?>)) {
            return collection.stream().map(BeanPropertySqlParameterSource::convert).collect(Collectors.toList());
        }
        return value;
    }
}
