package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * custom enum for lock types
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum LockType implements EnumType {

    // The constant names are lower snake case so that they equal their literals. Changing a
    // literal makes lookupLiteral return null for the old text.
    exec_binary("exec_binary"),

    term_binary("term_binary"),

    exec_rp("exec_rp"),

    exec_logical("exec_logical"),

    exec_export("exec_export");

    private final String literal;

    private LockType(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        return getSchema().getCatalog();
    }

    @Override
    public Schema getSchema() {
        return Adbm.ADBM;
    }

    @Override
    public String getName() {
        return "lock_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns
     * <code>null</code>, if no such value could be found, see {@link
     * EnumType#lookupLiteral(Class, String)}.
     */
    public static LockType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(LockType.class, literal);
    }
}
