/*
 * Immutable pair of an object key and its size.
 */
package io.arenadata.adbm.storage.s3;

public record S3File(
        String key,
        long size
) {
}
