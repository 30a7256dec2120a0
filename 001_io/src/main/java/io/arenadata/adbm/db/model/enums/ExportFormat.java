package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * export format
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum ExportFormat implements EnumType {

    // Each literal must equal a label of export_format in the ADBM schema, case included. Matching
    // is exact, so lookupLiteral("plain") returns null.
    PLAIN("PLAIN"),

    CUSTOM("CUSTOM"),

    DIRECTORY("DIRECTORY");

    private final String literal;

    private ExportFormat(String literal) {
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
        return "export_format";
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
    public static ExportFormat lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ExportFormat.class, literal);
    }
}
