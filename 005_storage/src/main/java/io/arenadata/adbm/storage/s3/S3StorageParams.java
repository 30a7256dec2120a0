package io.arenadata.adbm.storage.s3;

/**
 * Groups S3 connection settings with the bucket they target.
 */
public record S3StorageParams(
        S3Config s3Config,
        String bucket
) {
}
