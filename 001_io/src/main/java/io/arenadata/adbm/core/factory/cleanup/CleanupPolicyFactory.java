/*
 * Contract that builds a cleanup backup policy from a parameter, or an empty Optional when it
 * builds none.
 */
package io.arenadata.adbm.core.factory.cleanup;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import java.util.Optional;

public interface CleanupPolicyFactory {

    Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam param);
}
