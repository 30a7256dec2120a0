/*
 * Result of the retry check built by PossibleRetryRestoreService.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.dto;

import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Whether the cluster's last restore failed and can be retried, with that restore.
 */
@Getter
@AllArgsConstructor
public class RetryRestoreResult {
    private final boolean ready;
    private final RestoreDetailsEntity lastFailedRestore;
    /**
     * False when the restore has no action id or when no start command in its action tree failed.
     */
    private final boolean startRestoreCommandFailed;
}
