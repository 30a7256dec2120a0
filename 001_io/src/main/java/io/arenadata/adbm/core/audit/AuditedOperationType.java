/*
 * Operation kinds for audit logging; AuditService skips UPDATE entries that have no diffs.
 */
package io.arenadata.adbm.core.audit;

public enum AuditedOperationType {
    CREATE,
    UPDATE,
    DELETE
}
