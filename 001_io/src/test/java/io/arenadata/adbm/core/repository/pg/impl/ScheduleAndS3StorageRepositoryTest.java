/*
 * Tests the schedule and s3 storage repositories on the test database. A second save of a schedule
 * with changed fields must keep its id and leave one row for the cluster. An s3 storage row must
 * get default sizes on create, take a certificate id, and be found and deleted by backup storage
 * id and version.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.ScheduleJobType;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import static io.arenadata.adbm.db.model.tables.Certificate.CERTIFICATE;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The schedule repository (one schedule per cluster and job type) and the s3 storage repository.
 */
class ScheduleAndS3StorageRepositoryTest extends PgTestBase {

    @Test
    void scheduleSaveIsAnUpsertPerJobType() {
        ScheduleRepository repository = new ScheduleRepository(dsl);
        int clusterId = insertCluster("schedules");
        ScheduleRecord schedule = new ScheduleRecord();
        schedule.setClusterId(clusterId);
        schedule.setJobType(ScheduleJobType.BACKUP_FULL_CRON);
        schedule.setCronExpression("0 0 1 * * ?");
        schedule.setEnabled(true);
        schedule.setUsername("admin");
        ScheduleRecord first = repository.save(schedule);

        schedule.setCronExpression("0 0 2 * * ?");
        schedule.setEnabled(false);
        // The same record is saved again with a new cron and disabled; the id is expected to stay
        // the same.
        ScheduleRecord second = repository.save(schedule);
        assertThat(second.getId()).isEqualTo(first.getId());

        assertThat(repository.getAllByCluster(clusterId)).singleElement().satisfies(s -> {
            assertThat(s.getCronExpression()).isEqualTo("0 0 2 * * ?");
            assertThat(s.getEnabled()).isFalse();
        });
    }

    @Test
    void s3StorageSettings() {
        // Backup storage 5, version 1, is the parent row that the s3 settings below refer to.
        insertBackupStorage(5, 1, StorageType.s3, null, BackupStorageStatus.applied);
        CertificateRecord certificate = dsl.newRecord(CERTIFICATE);
        certificate.setContent("cert");
        // store inserts the certificate so that its generated id can be linked below.
        certificate.store();

        S3StorageRepositoryImpl repository = new S3StorageRepositoryImpl(dsl, null);
        S3StorageRecord s3 = new S3StorageRecord();
        s3.setBackupStorageId(5);
        s3.setBackupStorageVersion(1);
        s3.setBucket("bucket");
        s3.setEndpoint("127.0.0.1:4569");
        s3.setRegion("us-east-1");
        s3.setKey("key");
        s3.setKeySecret("secret");
        S3StorageRecord created = repository.create(s3);
        // Neither size was set on the record, so create is expected to return defaults for both.
        assertThat(created.getBucketSize()).isEqualTo(BigInteger.valueOf(-1));
        assertThat(created.getUploadChunkSize()).isEqualTo(5242880L);

        repository.updateCertificateId(5, 1, certificate.getId());
        assertThat(repository.getByBackupStorageIdAndVersion(5, 1).orElseThrow().getCaCertId()).isEqualTo(certificate.getId());
        assertThat(repository.getByBackupStorageId(5)).hasSize(1);
        // Deletion uses the same storage id and version pair as the lookup.
        repository.delete(5, 1);
        assertThat(repository.getByBackupStorageIdAndVersion(5, 1)).isEmpty();
    }
}
