/*
 * Contract for checking restore requests; each method returns error text for one request kind:
 * full, table or Adpg restore.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.validator;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;

public interface RestoreRequestValidator {

    String getErrors(ApiClusterRequestContext<RestoreRequestDto> context);

    String getTableRestoreRequestErrors(ApiClusterRequestContext<RestoreTableRequestDto> context);

    String getRestoreRequestAdpgErrors(ApiClusterRequestContext<RestoreRequestAdpgDto> context);
}
