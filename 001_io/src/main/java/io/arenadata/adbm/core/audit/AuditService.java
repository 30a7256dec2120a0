/*
 * Logs audited changes through the logger named audit, one line per call.
 */
package io.arenadata.adbm.core.audit;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Writes changes of audited entities to the "audit" log.
 */
@Service
public class AuditService {
    private static final Logger log = LoggerFactory.getLogger("audit");

    public void auditEntity(String name, AuditedEntity entity, AuditedOperationType operationType, List<AuditDiff> diffs) {
        // UPDATE with no diffs is skipped, while CREATE and DELETE are logged even with an empty
        // list. diffs must be non-null for UPDATE.
        if (operationType != AuditedOperationType.UPDATE || !diffs.isEmpty()) {
            log.info("{} {} {}: {}", operationType, entity, name, diffs);
        }
    }
}
