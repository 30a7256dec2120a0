/*
 * Immutable S3 connection settings made through a Lombok builder; toBuilder copies one with some
 * fields changed, and equality compares every field.
 */
package io.arenadata.adbm.storage.s3;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
@Builder(toBuilder = true)
public class S3Config {
    /**
     * Lombok makes construction throw NullPointerException if any of these five fields is null;
     * the fields from caFile onward may stay null.
     */
    @NonNull
    private final String endpoint;
    @NonNull
    private final String region;
    @NonNull
    private final String key;
    @NonNull
    private final String keySecret;
    @NonNull
    private final String uriType;
    private final String caFile;
    private final String caDirectory;
    private final boolean isTlsVerificationRequiredParam;
    private final String kmsKeyId;
    private final String sseCustomerKey;
    private final String requestChecksumCalculation;
    private final String checksumAlgorithm;
}
