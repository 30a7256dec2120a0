/*
 * Entity kinds AuditService can name in a log line; clusters are the only one.
 */
package io.arenadata.adbm.core.audit;

public enum AuditedEntity {
    CLUSTER
}
