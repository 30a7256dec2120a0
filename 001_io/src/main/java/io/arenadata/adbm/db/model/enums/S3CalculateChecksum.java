package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * defines when checksums will be calculated for uploads to S3
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum S3CalculateChecksum implements EnumType {

    // Only these two values exist, so any other literal maps to null through lookupLiteral and
    // callers must choose their own default.
    WHEN_REQUIRED("WHEN_REQUIRED"),

    WHEN_SUPPORTED("WHEN_SUPPORTED");

    private final String literal;

    private S3CalculateChecksum(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        // This is derived from getSchema() rather than stored, so it always follows the schema
        // returned there.
        return getSchema().getCatalog();
    }

    @Override
    public Schema getSchema() {
        return Adbm.ADBM;
    }

    @Override
    public String getName() {
        return "s3_calculate_checksum";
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
    public static S3CalculateChecksum lookupLiteral(String literal) {
        return EnumType.lookupLiteral(S3CalculateChecksum.class, literal);
    }
}
