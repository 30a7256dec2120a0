/*
 * Unchecked storage failure that can carry the numeric id of the storage involved; the
 * cause-taking constructor, used for wrapped I/O and TLS errors, sets it to -1.
 */
package io.arenadata.adbm.storage;

/**
 * Storage exception
 */
public class StorageVerificationException extends RuntimeException {
    private final int storageId;

    public int getStorageId() {
        return storageId;
    }

    public StorageVerificationException(String message, int storageId) {
        super(message);
        this.storageId = storageId;
    }

    public StorageVerificationException(String message, Throwable cause) {
        super(message, cause);
        this.storageId = -1;
    }
}
