/*
 * Value object for one audited field, produced by AuditHelper and logged by AuditService. Lombok
 * supplies its accessors, equality and toString.
 */
package io.arenadata.adbm.core.audit;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One audited field with its value before and after the change (null when absent).
 */
@Data
@AllArgsConstructor
public class AuditDiff {
    private String field;
    private String oldValue;
    private String newValue;
}
