/*
 * Unlike the AdbmException family, it carries no HTTP status or code, only a fixed message.
 */
package io.arenadata.adbm.core.api.common.exception;

/**
 * Another writer saved the same cluster action context with a higher save count first.
 */
public class ExchangeConcurrentModificationException extends RuntimeException {

    public ExchangeConcurrentModificationException() {
        super("The exchange was saved concurrently by another writer");
    }
}
