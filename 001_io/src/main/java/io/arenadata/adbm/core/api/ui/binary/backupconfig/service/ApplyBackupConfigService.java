/*
 * Contract for creating and updating backup configs from UI requests addressed by an id context.
 * Each call answers asynchronously with the action it starts, and the Adpg variants take the same
 * request type.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.service;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CreateBackupConfigRequestDto;
import io.vertx.core.Future;

public interface ApplyBackupConfigService {

    Future<ActionDto> create(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context);

    Future<ActionDto> update(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context);

    Future<ActionDto> createAdpg(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context);

    Future<ActionDto> updateAdpg(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context);
}
