package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * backup status
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum BackupStatus implements EnumType {

    // The literals are lower case and must equal the backup_status labels exactly, so
    // lookupLiteral("DONE") finds nothing. Declaration order sets ordinal() and compareTo, not the
    // stored text.
    done("done"),

    failed("failed"),

    deleted("deleted"),

    init("init"),

    resume("resume"),

    running("running"),

    terminating("terminating"),

    invalid("invalid"),

    stopped("stopped"),

    unknown("unknown");

    private final String literal;

    private BackupStatus(String literal) {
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
        return "backup_status";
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
    public static BackupStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BackupStatus.class, literal);
    }
}
