package io.arenadata.adbm.storage;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Abstraction for storing repository files
 */
public interface RepositoryFileStorage {

    /**
     * Path separator
     */
    String PATH_SEPARATOR = "/";

    /**
     * Verification content bytes
     */
    byte[] TEST_FILE_CONTENT = "test".getBytes(StandardCharsets.UTF_8);

    /**
     * Write file content by path
     *
     * @param path file path
     * @param content file content
     */
    void write(String path, byte[] content);

    /**
     * Read file by path
     *
     * @param path file path
     * @return file content
     */
    byte[] read(String path);

    /**
     * Remove file by path
     *
     * @param path file path
     */
    void remove(String path);

    /**
     * Check file exists by path
     *
     * @param path file path
     * @return true if file exists
     */
    boolean exists(String path);

    /**
     * Get sizes of files grouped by directory and starting from provided path
     *
     * @param path starting path
     * @return file sizes
     */
    Map<String, Long> getDirectorySizes(String path);

    /**
     * Verify storage by uploading and deleting test file
     *
     * @param fileName test file name
     */
    void verifyStorage(String fileName);
}
