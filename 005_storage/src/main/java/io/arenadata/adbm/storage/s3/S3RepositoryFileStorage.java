/*
 * Carries out the RepositoryFileStorage operations as S3Client calls against one bucket, with
 * every key placed under a configured root path. Single-object methods turn their relative path
 * into a key through resolve, which trims slashes and rejects blank paths, and wrap any failure in
 * StorageVerificationException naming that key. Listing uses resolvePrefix or a slash-suffixed key
 * instead, and follows continuation tokens until S3Client returns null.
 */
package io.arenadata.adbm.storage.s3;

import io.arenadata.adbm.storage.RepositoryFileStorage;
import io.arenadata.adbm.storage.StorageVerificationException;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
public class S3RepositoryFileStorage implements RepositoryFileStorage {
    private final S3Client s3Client;
    private final S3Config s3Config;
    private final String bucket;
    private final String rootPath;

    @Override
    public void write(String path, byte[] content) {
        var key = resolve(path);
        try {
            s3Client.putFile(s3Config, bucket, key, content);
        } catch (Exception e) {
            throw new StorageVerificationException("Failed to write file to S3: " + key, e);
        }
    }

    @Override
    public byte[] read(String path) {
        var key = resolve(path);
        try {
            return s3Client.getFile(s3Config, bucket, key);
        } catch (Exception e) {
            throw new StorageVerificationException("Failed to read file from S3: " + key, e);
        }
    }

    @Override
    public void remove(String path) {
        var key = resolve(path);
        try {
            s3Client.remove(s3Config, bucket, key);
            // Also deletes every object under key plus a slash, so removing a directory-like key
            // clears its contents; failures here are wrapped by the same catch.
            removeChildren(key);
        } catch (Exception e) {
            throw new StorageVerificationException("Failed to remove file from S3: " + key, e);
        }
    }

    @Override
    public boolean exists(String path) {
        var key = resolve(path);
        try {
            return s3Client.exists(s3Config, bucket, key);
        } catch (Exception e) {
            throw new StorageVerificationException("Failed to check S3 file existence: " + key, e);
        }
    }

    @Override
    public Map<String, Long> getDirectorySizes(String path) {
        var totalSizes = new HashMap<String, Long>();
        String continuationToken = null;

        do {
            var page = s3Client.listFiles(s3Config, bucket, resolvePrefix(path), continuationToken);
            page.files().forEach(file -> {
                // Sizes add up per deepest parent, e.g. root/a/b/f (5) and root/a/b/g (3) give
                // root/a/b = 8; a key without a slash is its own group.
                var directory = StringUtils.substringBeforeLast(file.key(), "/");
                totalSizes.merge(directory, file.size(), Long::sum);
            });
            continuationToken = page.continuationToken();
        } while (continuationToken != null);

        return totalSizes;
    }

    @Override
    public void verifyStorage(String fileName) {
        var key = resolve(fileName);
        try {
            // Writes a probe then deletes it, so a passing check leaves no object behind.
            s3Client.putFile(s3Config, bucket, key, TEST_FILE_CONTENT);
            s3Client.remove(s3Config, bucket, key);
        } catch (Exception e) {
            throw new StorageVerificationException("Failed to verify S3 storage: " + key, e);
        }
    }

    private void removeChildren(String key) {
        // The slash stops a sibling such as root/dir2 from matching root/dir.
        var prefix = trimSlashes(key) + "/";
        String continuationToken = null;

        do {
            var page = s3Client.listFiles(s3Config, bucket, prefix, continuationToken);
            for (S3File file : page.files()) {
                s3Client.remove(s3Config, bucket, file.key());
            }
            continuationToken = page.continuationToken();
        } while (continuationToken != null);
    }

    /**
     * Example: root "/backups/" and path "/x/y.txt/" give "backups/x/y.txt"; a null, blank or
     * slash-only path is rejected before any S3 call.
     */
    private String resolve(String path) {
        var normalizedRoot = trimSlashes(rootPath);
        var normalizedPath = trimSlashes(path);

        if (normalizedPath.isEmpty()) {
            throw new IllegalArgumentException("Path must not be blank");
        }

        if (normalizedRoot.isEmpty()) {
            return normalizedPath;
        }

        return normalizedRoot + "/" + normalizedPath;
    }

    /**
     * Unlike resolve, a blank path is allowed and lists the whole root, or the whole bucket with
     * prefix "" when the root is empty too.
     */
    private String resolvePrefix(String path) {
        var normalizedRoot = trimSlashes(rootPath);
        var normalizedPath = trimSlashes(path);

        if (normalizedPath.isEmpty()) {
            return normalizedRoot.isEmpty() ? normalizedRoot : normalizedRoot + "/";
        }

        if (normalizedRoot.isEmpty()) {
            return normalizedPath + "/";
        }

        return normalizedRoot + "/" + normalizedPath + "/";
    }

    private String trimSlashes(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }

        // Strips only leading and trailing slashes, so "//a//b/" becomes "a//b".
        return value.replaceAll("^/+", "").replaceAll("/+$", "");
    }
}
