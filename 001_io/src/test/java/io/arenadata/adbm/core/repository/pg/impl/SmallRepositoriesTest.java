/*
 * Tests three small repositories on the test database. Certificates are read back by id, and
 * logical backup configs are deleted per cluster. Restore point table metadata is stored in
 * batches and searched by restore point name, database and table patterns, or taken for a database
 * from the latest restore point.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupConfigRecord;
import io.arenadata.adbm.db.model.tables.records.RpTableMetadataRecord;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static io.arenadata.adbm.db.model.tables.Backup.BACKUP;
import static io.arenadata.adbm.db.model.tables.Certificate.CERTIFICATE;
import static io.arenadata.adbm.db.model.tables.LogicalBackupConfig.LOGICAL_BACKUP_CONFIG;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The certificate, logical backup config and restore point table metadata repositories.
 */
class SmallRepositoriesTest extends PgTestBase {

    @Test
    void certificateById() {
        CertificateRecord certificate = dsl.newRecord(CERTIFICATE);
        certificate.setContent("LS0t");
        certificate.setFilename("ca.pem");
        certificate.store();

        CertificateRepositoryImpl repository = new CertificateRepositoryImpl(dsl);
        assertThat(repository.get(certificate.getId()).orElseThrow().getContent()).isEqualTo("LS0t");
        // The test expects no certificate at the id after the one just stored, so get returns
        // empty.
        assertThat(repository.get(certificate.getId() + 1)).isEmpty();
    }

    @Test
    void logicalBackupConfigsOfAClusterAreDeleted() {
        int clusterId = insertCluster("logical");
        int otherClusterId = insertCluster("logical_other");
        // Two configs go under the cluster and one under the other cluster, to show that the
        // delete stays within the given cluster id.
        for (int id : new int[]{clusterId, clusterId, otherClusterId}) {
            LogicalBackupConfigRecord config = dsl.newRecord(LOGICAL_BACKUP_CONFIG);
            config.setClusterId(id);
            config.setRepoConfigId(1);
            config.store();
        }

        new LogicalBackupConfigRepositoryImpl(dsl).deleteByClusterId(clusterId);
        assertThat(dsl.fetchCount(LOGICAL_BACKUP_CONFIG, LOGICAL_BACKUP_CONFIG.CLUSTER_ID.eq(clusterId))).isZero();
        assertThat(dsl.fetchCount(LOGICAL_BACKUP_CONFIG, LOGICAL_BACKUP_CONFIG.CLUSTER_ID.eq(otherClusterId))).isEqualTo(1);
    }

    @Test
    void tableMetadataByRestorePointAndPattern() {
        int clusterId = insertCluster("metadata");
        int backupConfigId = insertBackupConfig(clusterId, "hash");
        UUID backupId = UUID.randomUUID();
        // A backup row is inserted so the metadata records below have a backup guid to carry; its
        // status is left unset.
        dsl.insertInto(BACKUP)
                .set(BACKUP.GUID, backupId).set(BACKUP.CLUSTER_ID, clusterId).set(BACKUP.BACKUP_CONFIG_ID, backupConfigId)
                .set(BACKUP.ACTION_ID, insertAction(clusterId)).set(BACKUP.START_TIME, now())
                .execute();
        int restorePointId = insertRestorePoint(clusterId, backupConfigId, "rp");

        RestorePointTableMetadataRepository repository = new RestorePointTableMetadataRepository(dsl);
        // create takes a list and stores both records for the same backup and restore point.
        repository.create(List.of(
                new RpTableMetadataRecord(null, clusterId, backupId, restorePointId, "db", "public", "orders", "public.orders", now()),
                new RpTableMetadataRecord(null, clusterId, backupId, restorePointId, "db", "sales", "orders", "sales.orders", now())));

        // A bare pattern is expected to match only the public schema's orders, not sales.orders.
        assertThat(repository.getTableMetadata(clusterId, "rp", "db", List.of("ord*")))
                .extracting(RpTableMetadataRecord::getTableFqn).containsExactly("public.orders");
        // The schema/pattern form selects tables of the named schema, here sales.orders.
        assertThat(repository.getTableMetadata(clusterId, "rp", "db", List.of("sales/*")))
                .extracting(RpTableMetadataRecord::getTableFqn).containsExactly("sales.orders");

        int latestId = insertRestorePoint(clusterId, backupConfigId, "rp_latest");
        repository.create(List.of(
                new RpTableMetadataRecord(null, clusterId, backupId, latestId, "db", "public", "a", "public.a", now()),
                new RpTableMetadataRecord(null, clusterId, backupId, latestId, "db", "public", "b", "public.b", now())));
        // After rp_latest is added, the actual metadata for db is expected to be only that point's
        // tables, a and b, without the orders rows of rp.
        assertThat(repository.getActualTableMetadata(clusterId, "db"))
                .extracting(RpTableMetadataRecord::getTableFqn).containsExactlyInAnyOrder("public.a", "public.b");
    }
}
