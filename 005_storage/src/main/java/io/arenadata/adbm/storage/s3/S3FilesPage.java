/*
 * One listing page: its files, plus the next-page token, null when none.
 */
package io.arenadata.adbm.storage.s3;

import java.util.List;

public record S3FilesPage(
        List<S3File> files,
        String continuationToken
) {
}
