/*
 * Reads and writes the links between backup configs and backup storages, where a storage row is
 * identified by id plus version. Typed jOOQ queries handle single lookups, the upsert and updates,
 * while getOutdated builds plain SQL with schema-qualified names from substitutionMap and
 * positional {n} binds. Joined rows are split back into separate table records with Record.into
 * and bundled in BackupConfigStorageWrapper. S3 storage and certificate are filled in only for
 * s3-type storages.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.BackupConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.Result;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.core.utils.PgUtil.pgFullName;
import static io.arenadata.adbm.db.model.Tables.BACKUP_CONFIG_STORAGE;
import static io.arenadata.adbm.db.model.Tables.BACKUP_STORAGE;
import static io.arenadata.adbm.db.model.Tables.CERTIFICATE;
import static io.arenadata.adbm.db.model.Tables.S3_STORAGE;
import static io.arenadata.adbm.db.model.Tables.STORAGE_STATE;
import static org.apache.commons.collections.CollectionUtils.isNotEmpty;
import static org.jooq.impl.DSL.excluded;

@Repository
public class BackupConfigStorageRepositoryImpl implements BackupConfigStorageRepository {
    /**
     * Alias for the storage state status, so it stays apart from other status columns pulled in by
     * the asterisk selections; the same aliased field is used both to select and to read the value
     * back.
     */
    protected static final String STORAGE_STATE_STATUS_COLUMN = "storage_state_status";

    private final DSLContext dsl;
    private final Map<String, String> substitutionMap;

    public BackupConfigStorageRepositoryImpl(DSLContext dsl, PgProperties pgProperties) {
        this.dsl = dsl;
        String schema = pgProperties.getSchema();
        // Keys are the ${...} placeholders used in getOutdated's SQL, and values are the
        // schema-qualified names; the typed queries use the generated table constants instead.
        this.substitutionMap = Map.of(
                "backup_config_storage", pgFullName(schema, "backup_config_storage"),
                "backup_storage", pgFullName(schema, "backup_storage"),
                "backup_config", pgFullName(schema, "backup_config"),
                "s3_storage", pgFullName(schema, "s3_storage"),
                "certificate", pgFullName(schema, "certificate")
        );
    }

    @Override
    public List<BackupConfigStorageRecord> getByStorageId(int storageId) {
        return dsl.selectFrom(BACKUP_CONFIG_STORAGE)
                .where(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID.eq(storageId))
                .fetch();
    }

    @Override
    public Optional<BackupConfigStorageWrapper> getByBackupConfigId(int backupConfigId) {
        // The storage is joined at exactly the version the link references; the S3 row is joined
        // only when the storage type is s3, the certificate comes through the S3 row's ca_cert_id,
        // and the state is matched by storage id alone; the result is empty when the config has no
        // link.
        return dsl.select(
                BACKUP_CONFIG_STORAGE.asterisk(),
                BACKUP_STORAGE.asterisk(),
                S3_STORAGE.asterisk(),
                CERTIFICATE.asterisk(),
                STORAGE_STATE.STATUS.as(STORAGE_STATE_STATUS_COLUMN)
        )
                .from(BACKUP_CONFIG_STORAGE)
                .innerJoin(BACKUP_STORAGE)
                .on(BACKUP_STORAGE.ID.eq(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID).and(BACKUP_STORAGE.VERSION.eq(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION)))
                .leftJoin(S3_STORAGE)
                .on(S3_STORAGE.BACKUP_STORAGE_ID.eq(BACKUP_STORAGE.ID)
                        .and(S3_STORAGE.BACKUP_STORAGE_VERSION.eq(BACKUP_STORAGE.VERSION))
                        .and(BACKUP_STORAGE.TYPE.eq(StorageType.s3)))
                .leftJoin(CERTIFICATE)
                .on(CERTIFICATE.ID.eq(S3_STORAGE.CA_CERT_ID))
                .leftJoin(STORAGE_STATE)
                .on(STORAGE_STATE.STORAGE_ID.eq(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID))
                .where(BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.eq(backupConfigId))
                .fetchOptional()
                .map(r -> {
                    BackupConfigStorageRecord bcsr = r.into(BACKUP_CONFIG_STORAGE);
                    BackupStorageRecord bsr = r.into(BACKUP_STORAGE);
                    return BackupConfigStorageWrapper.builder()
                            .backupConfigStorage(bcsr)
                            .backupStorage(bsr)
                            .s3Storage(StorageType.s3.equals(bsr.getType()) ? r.into(S3_STORAGE) : null)
                            .certificate(StorageType.s3.equals(bsr.getType()) ? r.into(CERTIFICATE) : null)
                            .storageStatus(r.get(STORAGE_STATE.STATUS.as(STORAGE_STATE_STATUS_COLUMN)))
                            .build();
                });
    }

    @Override
    public List<BackupConfigStorageWrapper> getOutdated(int clusterId, List<Integer> backupConfigIds) {
        // Wraps the single cluster in a list and passes no lower bounds, so only the cluster and
        // the optional config ids filter the result.
        return getOutdated(List.of(clusterId), backupConfigIds, null);
    }

    @Override
    public List<BackupConfigStorageWrapper> getOutdated(List<Integer> clusterIds,
                                                        List<Integer> backupConfigIds,
                                                        Map<Integer, Integer> backupConfigLowerBounds) {
        // max_versions finds the newest version of each storage, and a link counts as outdated
        // when that version is greater than the one it references; a config pinned to version 2 of
        // a storage whose newest is 3 comes back joined to version 3. Only applied configs
        // qualify, s3 storages whose newest version is a draft are skipped, and {0} binds the
        // cluster id array.
        String sql = StringSubstitutorUtil.replace(substitutionMap, "with max_versions as (\n" +
                "    select\n" +
                "        id backup_storage_id,\n" +
                "        max(version) max_version\n" +
                "    from\n" +
                "        ${backup_storage}\n" +
                "    group by\n" +
                "        id\n" +
                ")\n" +
                "select\n" +
                "    bcs.*,\n" +
                "    bs.*,\n" +
                "    s3.*,\n" +
                "    cert.*,\n" +
                "    bc.cluster_id\n" +
                "from\n" +
                "    ${backup_config_storage} bcs\n" +
                "inner join\n" +
                "    max_versions mv on mv.backup_storage_id = bcs.backup_storage_id and mv.max_version > bcs.backup_storage_version\n" +
                "inner join\n" +
                "    ${backup_storage} bs on bs.id = bcs.backup_storage_id and bs.version = mv.max_version\n" +
                "inner join\n" +
                "    ${backup_config} bc on bc.id = bcs.backup_config_id\n" +
                "left join\n" +
                "    ${s3_storage} s3 on s3.backup_storage_id = bs.id and s3.backup_storage_version = bs.version\n" +
                "left join\n" +
                "    ${certificate} cert on cert.id = s3.ca_cert_id\n" +
                "where\n" +
                "    bc.status = 'applied'\n" +
                "    and not (bs.type = 's3' and bs.status = 'draft')\n" +
                "    and bc.cluster_id = any({0})\n");
        List<Object> queryParams = new ArrayList<>();
        // Arrays are bound so Postgres can test membership with any(); clusterIds must not be null
        // because it always fills bind {0}.
        queryParams.add(clusterIds.toArray(new Integer[0]));
        // Points at the next free {n} placeholder; the config id filter is added only for a
        // non-empty list, so null or empty means no filter on config ids.
        int bindIndex = 1;
        if (isNotEmpty(backupConfigIds)) {
            sql += " and bc.id = any({" + bindIndex + "})\n";
            queryParams.add(backupConfigIds.toArray(new Integer[0]));
            bindIndex++;
        }

        // Per cluster, only configs with an id above the given lower bound are selected
        if (backupConfigLowerBounds != null && !backupConfigLowerBounds.isEmpty()) {
            // The values are written into the SQL text; a map {1=10, 2=20} adds " and
            // ((bc.cluster_id = 1 and bc.id > 10) or (bc.cluster_id = 2 and bc.id > 20))", so
            // clusters missing from a non-empty map are dropped entirely.
            final StringBuilder subquery = new StringBuilder(" and (");
            final String OR_OP = " or ";
            for (Map.Entry<Integer, Integer> backupConfigLowerBound : backupConfigLowerBounds.entrySet()) {
                subquery.append("(bc.cluster_id = ")
                        .append(backupConfigLowerBound.getKey())
                        .append(" and bc.id > ")
                        .append(backupConfigLowerBound.getValue())
                        .append(")")
                        .append(OR_OP);
                queryParams.add(backupConfigLowerBound);
            }
            // Cuts the trailing " or " left by the final loop pass before closing the parenthesis.
            subquery.setLength(subquery.length() - OR_OP.length());
            subquery.append(")\n");
            sql += subquery;
        }

        Result<Record> records = dsl.fetch(sql, queryParams.toArray());
        return records.stream().map(r -> {
            BackupConfigStorageRecord bcsr = r.into(BACKUP_CONFIG_STORAGE);
            BackupStorageRecord bsr = r.into(BACKUP_STORAGE);
            S3StorageRecord s3 = StorageType.s3.equals(bsr.getType()) ? r.into(S3_STORAGE) : null;

            // cluster_id comes from backup_config, which is selected separately because none of
            // the record types mapped here carry it.
            Integer clusterId = r.get("cluster_id", Integer.class);

            return BackupConfigStorageWrapper.builder()
                    .clusterId(clusterId)
                    .backupConfigStorage(bcsr)
                    .backupStorage(bsr)
                    .s3Storage(s3)
                    .certificate(StorageType.s3.equals(bsr.getType()) && s3 != null && s3.getCaCertId() != null ? r.into(CERTIFICATE) : null)
                    .build();
        }).collect(Collectors.toList());
    }

    @Override
    public BackupConfigStorageRecord create(BackupConfigStorageRecord backupConfigStorage) {
        // The upsert is keyed on backup_config_id, so a config has at most one link; on conflict,
        // the path, action id, storage id and storage version are overwritten, and returning gives
        // back the stored row.
        return dsl.insertInto(BACKUP_CONFIG_STORAGE)
                .set(backupConfigStorage)
                .onConflict(BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID)
                .doUpdate()
                .set(BACKUP_CONFIG_STORAGE.RELATIVE_PATH, excluded(BACKUP_CONFIG_STORAGE.RELATIVE_PATH))
                .set(BACKUP_CONFIG_STORAGE.ACTION_ID, excluded(BACKUP_CONFIG_STORAGE.ACTION_ID))
                .set(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID, excluded(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID))
                .set(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION, excluded(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION))
                .returning()
                .fetchOne();
    }

    @Override
    public void updateActionId(int backupConfigId, UUID actionId) {
        // Only the link of the given config is touched; a config with no link makes this a no-op.
        dsl.update(BACKUP_CONFIG_STORAGE)
                .set(BACKUP_CONFIG_STORAGE.ACTION_ID, actionId)
                .where(BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.eq(backupConfigId))
                .execute();
    }

    @Override
    public void updateStorageVersion(int backupConfigId, int storageVersion) {
        // Points the link at another storage version, for example the newer one reported by
        // getOutdated; if no row matches, nothing changes.
        dsl.update(BACKUP_CONFIG_STORAGE)
                .set(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION, storageVersion)
                .where(BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.eq(backupConfigId))
                .execute();
    }
}
