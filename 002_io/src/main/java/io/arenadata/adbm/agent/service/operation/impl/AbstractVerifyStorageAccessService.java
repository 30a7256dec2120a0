/*
 * Base for storage-access verifiers that hands all S3 parameter handling to one shared factory.
 * Subclasses build S3StorageParams either straight from a storage message or from a config map
 * that collectToMap builds out of the config param list, and read single values with extractParam.
 * It keeps no state beyond the factory and leaves execute and getAccessType to subclasses.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;

import io.arenadata.adbm.agent.s3.client.S3StorageParamsFactory;
import io.arenadata.adbm.agent.service.operation.VerifyStorageAccessService;
import io.arenadata.adbm.storage.s3.S3StorageParams;

import java.util.List;
import java.util.Map;

public abstract class AbstractVerifyStorageAccessService implements VerifyStorageAccessService {

  private final S3StorageParamsFactory s3StorageParamsFactory;

  protected AbstractVerifyStorageAccessService(S3StorageParamsFactory s3StorageParamsFactory) {
    this.s3StorageParamsFactory = s3StorageParamsFactory;
  }

  protected S3StorageParams createS3StorageParams(BackupRepositoryStorage storage) {
    return s3StorageParamsFactory.create(storage);
  }

  protected S3StorageParams createS3StorageParams(Map<String, String> configParams) {
    return s3StorageParamsFactory.create(configParams);
  }

  protected Map<String, String> collectToMap(List<BackupRepositoryStorageConfigParam> storageConfigList) {
    return s3StorageParamsFactory.collectToMap(storageConfigList);
  }

  protected String extractParam(Map<String, String> params, String paramName) {
    return s3StorageParamsFactory.extractParam(params, paramName);
  }
}
