/*
 * Subclasses pass only the name; the value type comes from the generic superclass of the concrete
 * class.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * A named key of an exchange value. Each constant is an anonymous subclass, so as a
 * TypeReference it carries the value type that decoding converts a stored value back to.
 */
public abstract class AbstractAttribute<T> extends TypeReference<T> {

    /**
     * The key under which the value is stored in the exchange.
     */
    private final String name;

    protected AbstractAttribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
