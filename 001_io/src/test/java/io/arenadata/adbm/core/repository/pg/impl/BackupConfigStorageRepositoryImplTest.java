/*
 * Writes storage rows straight through the jOOQ DSL, one backup storage row plus its S3 row per id
 * and version, and then exercises BackupConfigStorageRepositoryImpl on top of them. The first test
 * shows that create keeps one link per backup config, and that reading a link joins the linked
 * storage version with its S3 settings, certificate and full path. The second builds applied and
 * draft configs and storage versions to show which links getOutdated reports.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static io.arenadata.adbm.db.model.tables.BackupConfig.BACKUP_CONFIG;
import static io.arenadata.adbm.db.model.tables.Certificate.CERTIFICATE;
import static io.arenadata.adbm.db.model.tables.S3Storage.S3_STORAGE;
import static org.assertj.core.api.Assertions.assertThat;

class BackupConfigStorageRepositoryImplTest extends PgTestBase {
    /**
     * Shared by both tests, so each test uses its own storage ids and backup configs to keep their
     * rows apart.
     */
    private static BackupConfigStorageRepositoryImpl repository;
    private static int clusterId;

    @BeforeAll
    static void setUp() {
        repository = new BackupConfigStorageRepositoryImpl(dsl, pgProperties);
        clusterId = insertCluster("storages");
    }

    /**
     * Both rows are keyed by the same id and version pair; caCertId is null when the storage has
     * no certificate.
     */
    private static void insertS3Storage(int id, int version, BackupStorageStatus status, Integer caCertId) {
        insertBackupStorage(id, version, StorageType.s3, "/repo/", status);
        S3StorageRecord s3 = dsl.newRecord(S3_STORAGE);
        s3.setBackupStorageId(id);
        s3.setBackupStorageVersion(version);
        s3.setBucket("bucket");
        s3.setEndpoint("127.0.0.1:4569");
        s3.setRegion("us-east-1");
        s3.setKey("key");
        s3.setKeySecret("secret");
        s3.setCaCertId(caCertId);
        s3.store();
    }

    @Test
    void createIsAnUpsertAndReadsTheWholeStorage() {
        CertificateRecord certificate = dsl.newRecord(CERTIFICATE);
        certificate.setContent("cert");
        certificate.setFilename("ca.crt");
        certificate.store();
        insertS3Storage(10, 1, BackupStorageStatus.applied, certificate.getId());
        // Version 1 has the certificate and version 2 has none, so finding the certificate later
        // proves the read follows the version the link points at.
        insertS3Storage(10, 2, BackupStorageStatus.applied, null);
        int backupConfigId = insertBackupConfig(clusterId, "hash");

        repository.create(new BackupConfigStorageRecord(backupConfigId, 10, 2, "first", UUID.randomUUID()));
        UUID actionId = UUID.randomUUID();
        // A second create for the same backup config replaces the first link. The read shows
        // version 1, and getByStorageId finds a single link rather than two.
        BackupConfigStorageRecord saved = repository.create(new BackupConfigStorageRecord(backupConfigId, 10, 1, "/cluster", actionId));
        assertThat(saved.getActionId()).isEqualTo(actionId);

        BackupConfigStorageWrapper wrapper = repository.getByBackupConfigId(backupConfigId).orElseThrow();
        assertThat(wrapper.getBackupConfigStorage().getBackupStorageVersion()).isEqualTo(1);
        assertThat(wrapper.getBackupStorage().getType()).isEqualTo(StorageType.s3);
        assertThat(wrapper.getS3Storage().getBucket()).isEqualTo("bucket");
        assertThat(wrapper.getCertificate().getFilename()).isEqualTo("ca.crt");
        // The storage root "/repo/" and the relative path "/cluster" join into "/repo/cluster"
        // with one slash between them.
        assertThat(wrapper.getPath()).isEqualTo("/repo/cluster");
        assertThat(repository.getByStorageId(10)).hasSize(1);
    }

    @Test
    void outdatedLinksOfAppliedConfigsGetTheNewestStorageVersion() {
        insertS3Storage(20, 1, BackupStorageStatus.applied, null);
        insertS3Storage(20, 2, BackupStorageStatus.applied, null);
        insertS3Storage(30, 1, BackupStorageStatus.applied, null);
        // Storage 20 has a newer applied version, while storage 30's newer version is still a
        // draft.
        insertS3Storage(30, 2, BackupStorageStatus.draft, null);
        int applied = insertBackupConfig(clusterId, "a");
        int draftStorage = insertBackupConfig(clusterId, "b");
        int draftConfig = insertBackupConfig(clusterId, "c");
        // Only two of the configs are applied; draftConfig keeps the status insertBackupConfig
        // gave it.
        dsl.update(BACKUP_CONFIG).set(BACKUP_CONFIG.STATUS, io.arenadata.adbm.db.model.enums.BackupConfigStatus.applied)
                .where(BACKUP_CONFIG.ID.in(applied, draftStorage)).execute();
        repository.create(new BackupConfigStorageRecord(applied, 20, 1, "a", UUID.randomUUID()));
        repository.create(new BackupConfigStorageRecord(draftStorage, 30, 1, "b", UUID.randomUUID()));
        repository.create(new BackupConfigStorageRecord(draftConfig, 20, 1, "c", UUID.randomUUID()));

        // The config applied links storage 20 at version 1, and version 2 is applied, so it is
        // reported with version 2. draftStorage links 30 at version 1, but 30's version 2 is a
        // draft. draftConfig links 20 at version 1, but that config is not applied. Neither of
        // those two is reported.
        List<BackupConfigStorageWrapper> outdated = repository.getOutdated(clusterId, List.of());
        assertThat(outdated).singleElement().satisfies(wrapper -> {
            assertThat(wrapper.getBackupConfigStorage().getBackupConfigId()).isEqualTo(applied);
            assertThat(wrapper.getBackupStorage().getVersion()).isEqualTo(2);
            assertThat(wrapper.getClusterId()).isEqualTo(clusterId);
        });
        // The overload takes cluster ids, config ids and a cluster-to-config map. It reports
        // nothing when the map names the applied config for the cluster. It reports the link when
        // the map names another id and the config id list holds it.
        assertThat(repository.getOutdated(List.of(clusterId), null, java.util.Map.of(clusterId, applied))).isEmpty();
        assertThat(repository.getOutdated(List.of(clusterId), List.of(applied), java.util.Map.of(clusterId, applied - 1))).hasSize(1);
    }
}
