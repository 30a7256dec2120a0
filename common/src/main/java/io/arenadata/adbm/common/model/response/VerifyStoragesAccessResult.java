/*
 * Keyed by a numeric storageId so that results can be matched to storages; Lombok names the
 * success getter isSuccess.
 */
package io.arenadata.adbm.common.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whether an agent could use one storage, with the command or the error.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VerifyStoragesAccessResult {
    private int storageId;
    private boolean success;
    private String message;
}
