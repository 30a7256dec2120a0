/*
 * Immutable holder for the guid by which a single backup is looked up.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.dto;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Request for one backup by its guid.
 */
@Getter
@AllArgsConstructor
public class BackupRequestContext {
    private final UUID id;
}
