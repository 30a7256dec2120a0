package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Status of export_config
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum ExportConfigStatus implements EnumType {

    // Declaration order DRAFT, VERIFYING, VERIFIED, APPLIED sets ordinal() and therefore
    // compareTo. Nothing here forces a row to move through these states in that order.
    DRAFT("DRAFT"),

    VERIFYING("VERIFYING"),

    VERIFIED("VERIFIED"),

    APPLIED("APPLIED");

    private final String literal;

    private ExportConfigStatus(String literal) {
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
        return "export_config_status";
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
    public static ExportConfigStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ExportConfigStatus.class, literal);
    }
}
