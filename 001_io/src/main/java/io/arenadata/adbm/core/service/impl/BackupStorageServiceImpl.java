/*
 * Reads backup storage rows and refreshes a storage's state snapshot. updateStorageState asks the
 * cluster's active dispatcher agent for storage info over gRPC. It derives free space, a usage
 * percentage and a status from the thresholds in storage_state_status, then upserts one
 * storage_state row per storage. If the agent call fails, the row is still written, marked
 * unavailable.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.agent.GetStorageInfoResponse;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.db.model.enums.AvailabilityStatus;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.db.model.tables.BackupStorage.BACKUP_STORAGE;
import static io.arenadata.adbm.db.model.tables.StorageState.STORAGE_STATE;
import static io.arenadata.adbm.db.model.tables.StorageStateStatus.STORAGE_STATE_STATUS;

@Service
@RequiredArgsConstructor
public class BackupStorageServiceImpl implements BackupStorageService {
    private static final Logger log = LoggerFactory.getLogger(BackupStorageServiceImpl.class);
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private final DSLContext dsl;
    private final AgentProvider agentProvider;
    private final AgentServiceStubProvider agentServiceStubProvider;
    private final BackupRepositoryStorageMapper backupRepositoryStorageMapper;

    @Override
    public BackupStorageRecord getByIdAndMaxVersion(int id) {
        // Returns the highest version of this id, or null when the id has no rows.
        return dsl.selectFrom(BACKUP_STORAGE).where(BACKUP_STORAGE.ID.eq(id))
                .orderBy(BACKUP_STORAGE.VERSION.desc()).limit(1).fetchOne();
    }

    @Override
    public BackupStorageRecord getByIdAndVersion(int id, int version) {
        return dsl.selectFrom(BACKUP_STORAGE)
                .where(BACKUP_STORAGE.ID.eq(id).and(BACKUP_STORAGE.VERSION.eq(version))).fetchOne();
    }

    @Override
    public void updateStorageState(BackupConfigEntity backupConfig) {
        BackupConfigStorageWrapper storage = backupConfig.getBackupConfigStorageWrapper();
        // A config without storage is rejected before any agent is contacted.
        if (storage == null) {
            throw new IllegalArgumentException(String.format("Backup config %d has no storage", backupConfig.getId()));
        }
        int storageId = storage.getBackupStorage().getId();
        StorageStateRecord state = dsl.newRecord(STORAGE_STATE);
        state.setStorageId(storageId);
        state.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        // These defaults stay in place when the agent call fails or reports a zero total size.
        state.setStatus(StorageStatus.normal);
        try {
            String dispatcher = agentProvider.getActiveDispatcher(backupConfig.getClusterId()).getAgentServer();
            GetStorageInfoResponse info = agentServiceStubProvider.apply(dispatcher,
                    stub -> stub.getStorageInfo(backupRepositoryStorageMapper.toStorageInfoMessage(storage)));
            state.setAvailability(info.getAvailable() ? AvailabilityStatus.available : AvailabilityStatus.unavailable);
            state.setTotalSpace(BigInteger.valueOf(info.getTotalSize()));
            state.setUsedSpace(BigInteger.valueOf(info.getUsedSize()));
            // Clamped at zero, so a used size above the total never yields negative free space.
            state.setFreeSpace(BigInteger.valueOf(Math.max(info.getTotalSize() - info.getUsedSize(), 0)));
            state.setBackup(BigInteger.valueOf(info.getBackup()));
            state.setArchive(BigInteger.valueOf(info.getArchive()));
            // Skipped for a zero total, which avoids dividing by zero and leaves the usage
            // percentage unset.
            if (info.getTotalSize() > 0) {
                // Rounded half up to two decimals: 250 used of 1000 gives 25.00, and 1 of 3 gives
                // 33.33.
                BigDecimal usage = BigDecimal.valueOf(info.getUsedSize()).multiply(HUNDRED)
                        .divide(BigDecimal.valueOf(info.getTotalSize()), 2, RoundingMode.HALF_UP);
                state.setUsagePercentage(usage);
                // The status comes from the threshold row whose range holds the usage truncated to
                // an int, with the minimum inclusive and the maximum exclusive. For example, 79.99
                // becomes 79, which matches [70, 80) but not [80, 90). When no row matches, the
                // status stays normal.
                state.setStatus(dsl.select(STORAGE_STATE_STATUS.STATUS).from(STORAGE_STATE_STATUS)
                        .where(STORAGE_STATE_STATUS.STORAGE_ID.eq(storageId)
                                .and(STORAGE_STATE_STATUS.MIN_CAPACITY.le(usage.intValue()))
                                .and(STORAGE_STATE_STATUS.MAX_CAPACITY.gt(usage.intValue())))
                        .fetchOptional(STORAGE_STATE_STATUS.STATUS).orElse(StorageStatus.normal));
            }
        } catch (RuntimeException e) {
            log.warn("Failed to get the state of storage {}: {}", storageId, e.getMessage());
            // Only RuntimeExceptions are caught; the record keeps its defaults plus the
            // unavailable flag and is stored anyway.
            state.setAvailability(AvailabilityStatus.unavailable);
        }
        // Upsert keyed on storage_id, so each storage keeps a single current state row that every
        // refresh overwrites.
        dsl.insertInto(STORAGE_STATE).set(state).onConflict(STORAGE_STATE.STORAGE_ID).doUpdate().set(state).execute();
    }
}
