/*
 * Builds a RepositoryFileStorage for a backup repository from its storage type and its name/value
 * config parameters. The BackupRepositoryStorage overload flattens the config list into a map and
 * delegates to the type-based overload, which reads the "path" entry as the storage root. S3 gets
 * its connection config and bucket from S3StorageParamsFactory and shares the one injected
 * S3Client. POSIX and CIFS both become a file-system storage rooted at that path.
 */
package io.arenadata.adbm.agent.storage;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.BackupStorageType;

import io.arenadata.adbm.agent.s3.client.S3StorageParamsFactory;
import io.arenadata.adbm.storage.FileSystemRepositoryFileStorage;
import io.arenadata.adbm.storage.RepositoryFileStorage;
import io.arenadata.adbm.storage.s3.S3Client;
import io.arenadata.adbm.storage.s3.S3RepositoryFileStorage;
import io.arenadata.adbm.storage.s3.S3StorageParams;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.val;
import org.springframework.stereotype.Component;

@Component
public class RepositoryFileStorageFactory {
    private final S3Client s3Client;
    private final S3StorageParamsFactory s3StorageParamsFactory;

    public RepositoryFileStorageFactory(S3Client s3Client, S3StorageParamsFactory s3StorageParamsFactory) {
        this.s3Client = s3Client;
        this.s3StorageParamsFactory = s3StorageParamsFactory;
    }

    public RepositoryFileStorage create(BackupRepositoryStorage storage) {
        val configParams = collectToMap(storage.getStorageConfigList());
        return create(storage.getStorageType(), configParams);
    }

    public RepositoryFileStorage create(BackupStorageType storageType, Map<String, String> configParams) {
        // rootPath is null when "path" is absent. For POSIX and CIFS, Path.of then throws; S3
        // passes the null on as is.
        String rootPath = configParams.get("path");
        switch (storageType) {
            case S3: {
                val s3StorageParams = s3StorageParamsFactory.create(configParams);
                return createS3RepositoryFileStorage(rootPath, s3StorageParams);
            }
            case POSIX:
            case CIFS:
                return new FileSystemRepositoryFileStorage(Path.of(rootPath));
            // Any other storage type value is rejected with IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unsupported storage type: " + storageType);
        }
    }

    private S3RepositoryFileStorage createS3RepositoryFileStorage(String path, S3StorageParams s3StorageParams) {
        return new S3RepositoryFileStorage(s3Client, s3StorageParams.s3Config(), s3StorageParams.bucket(), path);
    }

    public Map<String, String> collectToMap(List<BackupRepositoryStorageConfigParam> storageConfigList) {
        // Collectors.toMap throws IllegalStateException on a repeated parameter name and
        // NullPointerException on a null value, so each name must appear once and carry a value.
        return storageConfigList.stream()
                .collect(Collectors.toMap(BackupRepositoryStorageConfigParam::getName,
                        BackupRepositoryStorageConfigParam::getValue));
    }
}
