package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * export status
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum ExportStatus implements EnumType {

    // These literals are upper case while BackupStatus uses lower case for similar states. So
    // lookupLiteral("done") finds nothing here but matches BackupStatus.done.
    INIT("INIT"),

    RUNNING("RUNNING"),

    FAILED("FAILED"),

    DONE("DONE");

    private final String literal;

    private ExportStatus(String literal) {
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
        return "export_status";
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
    public static ExportStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ExportStatus.class, literal);
    }
}
