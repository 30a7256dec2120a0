package io.arenadata.adbm.storage.s3;

/**
 * Client for remote storage with s3 support
 */
public interface S3Client {

    /**
     * Upload file to s3
     *
     * @param s3Config s3 config
     * @param bucket   bucket
     * @param key      file name
     * @param content  bytes of file
     */
    void putFile(S3Config s3Config, String bucket, String key, byte[] content);

    /**
     * Download file from s3
     *
     * @param s3Config s3 config
     * @param bucket   bucket
     * @param key      file name
     * @return bytes of file
     */
    byte[] getFile(S3Config s3Config, String bucket, String key);

    /**
     * Remove file from s3
     *
     * @param s3Config s3 config
     * @param bucket   bucket
     * @param key      file name
     */
    void remove(S3Config s3Config, String bucket, String key);

    /**
     * Check file exists
     *
     * @param s3Config s3 config
     * @param bucket   bucket
     * @param key      file name
     * @return true if file exists
     */
    boolean exists(S3Config s3Config, String bucket, String key);

    /**
     * List files by prefix with page support
     *
     * @param s3Config          s3 config
     * @param bucket            bucket
     * @param prefix            path prefix
     * @param continuationToken continuation token
     * @return files page
     */
    S3FilesPage listFiles(S3Config s3Config, String bucket, String prefix, String continuationToken);
}
