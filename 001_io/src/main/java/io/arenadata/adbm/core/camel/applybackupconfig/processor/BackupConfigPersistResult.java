/*
 * Two outcomes: the backup config's CA certificate is either empty or not.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

public enum BackupConfigPersistResult {
    CA_CERTIFICATE_EMPTY,
    CA_CERTIFICATE_NOT_EMPTY
}
