package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * s3 checksum algorithm types
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum S3ChecksumAlgorithm implements EnumType {

    // The literals are the algorithm names verbatim, and CRC32 and CRC32C are distinct values.
    // Matching is exact, so "crc32" or "CRC-32" yields null from lookupLiteral.
    CRC32("CRC32"),

    CRC64NVME("CRC64NVME"),

    CRC32C("CRC32C"),

    SHA1("SHA1"),

    SHA256("SHA256");

    private final String literal;

    private S3ChecksumAlgorithm(String literal) {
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
        return "s3_checksum_algorithm";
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
    public static S3ChecksumAlgorithm lookupLiteral(String literal) {
        return EnumType.lookupLiteral(S3ChecksumAlgorithm.class, literal);
    }
}
