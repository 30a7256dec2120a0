/*
 * Sets up one cluster and one posix backup storage, id 1 version 1, then uses the jOOQ-backed
 * export repositories as the export services do. The first test creates and updates a config,
 * links it to that storage twice, pages configs with their storage, and attaches and removes a
 * schedule. The second creates, finds and deletes a one-off export. Every config and export gets
 * its own action from insertAction.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigWithStorage;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigsCriteriaDto;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.util.List;
import java.util.UUID;

import org.jooq.JSONB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The export config, export config storage, export and export schedule repositories on the paths
 * the export services take.
 */
class ExportRepositoriesTest extends PgTestBase {
    /**
     * Built once in setUp and shared by both tests.
     */
    private static ExportConfigRepositoryImpl configRepository;
    private static ExportConfigStorageRepositoryImpl configStorageRepository;
    private static ExportRepositoryImpl exportRepository;
    private static CreateExportScheduleRepositoryImpl createScheduleRepository;
    private static GetExportScheduleRepositoryImpl getScheduleRepository;
    private static int clusterId;

    @BeforeAll
    static void setUp() {
        configRepository = new ExportConfigRepositoryImpl(dsl);
        configStorageRepository = new ExportConfigStorageRepositoryImpl(dsl);
        exportRepository = new ExportRepositoryImpl(dsl);
        createScheduleRepository = new CreateExportScheduleRepositoryImpl(dsl);
        getScheduleRepository = new GetExportScheduleRepositoryImpl(dsl);
        clusterId = insertCluster("exports");
        // Config storage links and exports refer to this id and version pair.
        insertBackupStorage(1, 1, StorageType.posix, "/exports", BackupStorageStatus.applied);
    }

    private static ExportConfigRecord config(String name) {
        ExportConfigRecord config = new ExportConfigRecord();
        config.setClusterId(clusterId);
        config.setActionId(insertAction(clusterId));
        config.setName(name);
        config.setDatabase("db");
        config.setUsername("admin");
        // The include list is stored as JSONB and must come back equal to the same text.
        config.setInclude(JSONB.valueOf("[{\"schema\": \"public\", \"table\": \"t\"}]"));
        return config;
    }

    @Test
    void configsStorageAndSchedules() {
        ExportConfigRecord created = configRepository.create(config("nightly"));
        // create fills in defaults: status DRAFT and version 1.
        assertThat(created.getStatus()).isEqualTo(ExportConfigStatus.DRAFT);
        assertThat(created.getVersion()).isEqualTo(1);
        assertThat(configRepository.getById(created.getId()).orElseThrow().getInclude())
                .isEqualTo(JSONB.valueOf("[{\"schema\": \"public\", \"table\": \"t\"}]"));
        assertThat(configRepository.existsByClusterIdAndName(clusterId, "nightly")).isTrue();

        created.setDatabase("db2");
        ExportConfigRecord updated = configRepository.update(created);
        // update raises the version by one, from 1 to 2.
        assertThat(updated.getVersion()).isEqualTo(2);
        // The status is changed separately and shows up in the page read below.
        configRepository.updateStatus(created.getId(), ExportConfigStatus.APPLIED);

        configStorageRepository.create(new ExportConfigStorageRecord(created.getId(), 1, 1, "a", UUID.randomUUID()));
        UUID actionId = UUID.randomUUID();
        // A second link for the same config replaces the first, so the read gives relative path
        // "b".
        configStorageRepository.create(new ExportConfigStorageRecord(created.getId(), 1, 1, "b", actionId));
        assertThat(configStorageRepository.getByExportConfigId(created.getId()).orElseThrow().getRelativePath()).isEqualTo("b");

        ExportConfigRecord second = configRepository.create(config("weekly"));
        // The qualified column sorts by config name and false orders it descending, so "weekly"
        // comes before "nightly".
        List<ExportConfigWithStorage> page = configRepository.getByCriteria(ExportConfigsCriteriaDto.builder()
                .clusterId(clusterId)
                .pagination(new PaginationSortingCriteriaDto(0L, 10L, "export_config.name", false))
                .build());
        assertThat(page).extracting(c -> c.config().getName()).containsExactly("weekly", "nightly");
        // The nightly config comes back with its replaced storage link and the APPLIED status set
        // earlier.
        assertThat(page.get(1).storage().getRelativePath()).isEqualTo("b");
        assertThat(page.get(1).config().getStatus()).isEqualTo(ExportConfigStatus.APPLIED);

        ExportScheduleRecord schedule = new ExportScheduleRecord();
        schedule.setExportConfigId(second.getId());
        schedule.setClusterId(clusterId);
        schedule.setCron("0 0 * * * ?");
        schedule.setUsername("admin");
        // The schedule belongs to the weekly config and is found again by config id.
        ExportScheduleRecord savedSchedule = createScheduleRepository.create(schedule);
        assertThat(getScheduleRepository.getByExportConfigIdIn(List.of(second.getId())))
                .extracting(ExportScheduleRecord::getId).containsExactly(savedSchedule.getId());
        // Deleting the config also removes its schedule, as the empty read by schedule id shows.
        configRepository.deleteById(second.getId());
        assertThat(getScheduleRepository.getById(savedSchedule.getId())).isEmpty();
    }

    @Test
    void exports() {
        ExportRecord export = new ExportRecord();
        export.setClusterId(clusterId);
        export.setActionId(insertAction(clusterId));
        export.setName("once");
        export.setDatabase("db");
        export.setUsername("admin");
        // The exclude list is stored as JSONB and expected back as the same text.
        export.setExclude(JSONB.valueOf("[\"public.secret\"]"));
        // Points the export at the storage inserted in setUp.
        export.setBackupStorageId(1);
        export.setBackupStorageVersion(1);
        export.setRelativePath("once");
        ExportRecord created = exportRepository.create(export);

        assertThat(exportRepository.existsByClusterIdAndName(clusterId, "once")).isTrue();
        assertThat(exportRepository.getById(created.getId()).orElseThrow().getExclude())
                .isEqualTo(JSONB.valueOf("[\"public.secret\"]"));
        exportRepository.deleteById(created.getId());
        // After deleteById the export can no longer be read.
        assertThat(exportRepository.getById(created.getId())).isEmpty();
    }
}
