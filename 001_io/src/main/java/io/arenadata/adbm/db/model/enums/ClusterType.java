package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * cluster type
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum ClusterType implements EnumType {

    // The literals equal the constant names, so name() and getLiteral() agree here. UNKNOWN is an
    // ordinary value, distinct from the null that lookupLiteral returns for an unmatched string.
    ADB("ADB"),

    ADPG("ADPG"),

    UNKNOWN("UNKNOWN"),

    PURE_POSTGRES("PURE_POSTGRES");

    private final String literal;

    private ClusterType(String literal) {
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
        return "cluster_type";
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
    public static ClusterType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ClusterType.class, literal);
    }
}
