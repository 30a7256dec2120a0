/*
 * Persists streams, their status history and their per restore point logs with
 * NamedParameterJdbcTemplate. Every SQL text carries ${...} placeholders for schema-qualified
 * tables and enum casts, which StringSubstitutorUtil fills from substitutionMap before the
 * template binds the named parameters. STREAM_INFO_SELECT is the shared query behind save's
 * result, getStreamDetails and getList, turning a stream into a row with both clusters, its action
 * and its last finished recovery. Status changes go through save or updateStatus, while
 * stream_history and stream_log rows are appended and read back by the history and log methods.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.StreamRepository;
import io.arenadata.adbm.core.repository.pg.dto.StreamHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.repository.pg.rowmapper.StreamInfoRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Streams as plain SQL with named parameters. A stream's source and target clusters come from its
 * copy configuration, and its action is the root action of the restore it runs.
 */
@Slf4j
@Repository
public class StreamRepositoryImpl implements StreamRepository {
    /**
     * Inner joins drop a stream whose copy config or either cluster row is missing, while the left
     * joins keep a stream without a restore or action, leaving the action_* columns null.
     * recovery_finish is the latest finish among its done logs, null if none; e.g. done logs
     * finishing at 10:00 and 11:00 plus a failed one at 12:00 give 11:00.
     */
    private static final String STREAM_INFO_SELECT = """
            SELECT
                s.id, cc.source_cluster_id, sc.guid AS source_cluster_guid, sc.name AS source_cluster_name,
                cc.target_cluster_id, tc.guid AS target_cluster_guid, tc.name AS target_cluster_name,
                s.status AS stream_status, s.start_time, s.restore_point_id, s.restore_id, s.restore_type,
                s.databases, s.is_delta, s.is_force, s.is_force_restore, s.process_max, s.repository_path,
                s.username, s.mirror_restore_mode, s.rp_streaming_error_handling_mode, s.resume_handler,
                s.is_run_verify, s.is_group_promote,
                a.id AS action_id, a.name AS action_name, a.status AS action_status,
                a.progress AS action_progress, a.route_id AS action_route_id,
                (SELECT max(sl.recovery_finish) FROM ${stream_log} sl
                 WHERE sl.stream_id = s.id AND sl.status = 'done') AS recovery_finish
            FROM ${stream} s
            JOIN ${copy_config} cc ON cc.id = s.copy_config_id
            JOIN ${cluster} sc ON sc.id = cc.source_cluster_id
            JOIN ${cluster} tc ON tc.id = cc.target_cluster_id
            LEFT JOIN ${restore} r ON r.id = s.restore_id
            LEFT JOIN ${action} a ON a.id = r.action_id
            """;

    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Built once per bean; the ::... keys expand to the cast onto the schema's enum type that
     * follows each bound literal.
     */
    private final Map<String, String> substitutionMap;

    @Autowired
    public StreamRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate, PgProperties pgProperties) {
        this.jdbcTemplate = jdbcTemplate;
        String schema = pgProperties.getSchema();
        // Map.ofEntries is needed because the thirteen entries exceed the ten pairs Map.of
        // accepts.
        this.substitutionMap = Map.ofEntries(
                Map.entry("stream", PgUtil.pgFullName(schema, "stream")),
                Map.entry("stream_history", PgUtil.pgFullName(schema, "stream_history")),
                Map.entry("stream_log", PgUtil.pgFullName(schema, "stream_log")),
                Map.entry("copy_config", PgUtil.pgFullName(schema, "copy_config")),
                Map.entry("cluster", PgUtil.pgFullName(schema, "cluster")),
                Map.entry("restore", PgUtil.pgFullName(schema, "restore")),
                Map.entry("action", PgUtil.pgFullName(schema, "action")),
                Map.entry("::stream_status", PgUtil.castToPgType(schema, "stream_status")),
                Map.entry("::stream_log_status", PgUtil.castToPgType(schema, "stream_log_status")),
                Map.entry("::restore_type", PgUtil.castToPgType(schema, "restore_type")),
                Map.entry("::mirror_restore_mode", PgUtil.castToPgType(schema, "mirror_restore_mode")),
                Map.entry("::rp_streaming_error_handling_mode", PgUtil.castToPgType(schema, "rp_streaming_error_handling_mode")),
                Map.entry("::resume_handler_type", PgUtil.castToPgType(schema, "resume_handler_type"))
        );
    }

    /**
     * A stream without an id is inserted, one with an id has its row rewritten. Null flags and
     * modes take the column defaults; a new stream without a start time starts now (UTC).
     */
    @Override
    public Optional<StreamInfoEntity> save(StreamEntity entity) {
        // One UTC timestamp serves both update_time and a missing start time, so both come from
        // the same instant.
        Timestamp now = Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC));
        Map<String, Object> values = new HashMap<>();
        values.put("now", now);
        values.put("startTime", entity.getStartTime() == null ? now : entity.getStartTime());
        // Null databases become an empty list so the array expression always gets a collection.
        values.put("databases", entity.getDatabases() == null ? List.of() : entity.getDatabases());
        values.put("status", entity.getStatus() == null ? StreamStatus.INIT : entity.getStatus());
        // The map adds now and the defaulted startTime, databases and status to the names taken
        // from the entity's properties.
        BeanPropertySqlParameterSource parameters = BeanPropertySqlParameterSource.fromBeanAndMap(entity, values);
        if (entity.getId() == null) {
            // Boxed entity fields that are null fall back through coalesce; is_group_promote has
            // no fallback and stores null as given. :{databases} is expanded from the list into
            // one text array element per database.
            String sql = StringSubstitutorUtil.replace(substitutionMap, """
                    INSERT INTO ${stream} (
                        copy_config_id, status, start_time, restore_id, restore_point_id, restore_type,
                        repository_path, is_delta, is_force, process_max, databases, username,
                        is_force_restore, mirror_restore_mode, rp_streaming_error_handling_mode,
                        resume_handler, is_run_verify, is_group_promote)
                    VALUES (
                        :copyConfigId,
                        :status ${::stream_status},
                        :startTime,
                        :restoreId,
                        :restorePointId,
                        :restoreType ${::restore_type},
                        :repositoryPath,
                        coalesce(:isDelta, true),
                        coalesce(:isForce, true),
                        coalesce(:processMax, 1),
                        ARRAY[:{databases}]::text[],
                        :username,
                        coalesce(:isForceRestore, false),
                        coalesce(:mirrorRestoreMode ${::mirror_restore_mode}, 'no'),
                        coalesce(:errorHandlingMode ${::rp_streaming_error_handling_mode}, 'no'),
                        coalesce(:resumeHandler ${::resume_handler_type}, 'streaming_noop'),
                        coalesce(:isRunVerify, false),
                        :isGroupPromote)
                    RETURNING id""");
            // The new row is read back through STREAM_INFO_SELECT; it comes back empty if its copy
            // config or clusters are missing, since those joins are inner.
            return getInfo(Objects.requireNonNull(jdbcTemplate.queryForObject(sql, parameters, Integer.class)));
        }
        // start_time is not in the SET list, so an update keeps the original start time;
        // update_time is written here, which the insert leaves unset.
        String sql = StringSubstitutorUtil.replace(substitutionMap, """
                UPDATE ${stream} SET
                    copy_config_id = :copyConfigId,
                    status = :status ${::stream_status},
                    update_time = :now,
                    restore_id = :restoreId,
                    restore_point_id = :restorePointId,
                    restore_type = :restoreType ${::restore_type},
                    repository_path = :repositoryPath,
                    is_delta = coalesce(:isDelta, true),
                    is_force = coalesce(:isForce, true),
                    process_max = coalesce(:processMax, 1),
                    databases = ARRAY[:{databases}]::text[],
                    username = :username,
                    is_force_restore = coalesce(:isForceRestore, false),
                    mirror_restore_mode = coalesce(:mirrorRestoreMode ${::mirror_restore_mode}, 'no'),
                    rp_streaming_error_handling_mode = coalesce(:errorHandlingMode ${::rp_streaming_error_handling_mode}, 'no'),
                    resume_handler = coalesce(:resumeHandler ${::resume_handler_type}, 'streaming_noop'),
                    is_run_verify = coalesce(:isRunVerify, false),
                    is_group_promote = :isGroupPromote
                WHERE id = :id""");
        // Zero rows means no stream has this id; the empty Optional reports it instead of an
        // exception.
        if (jdbcTemplate.update(sql, parameters) == 0) {
            return Optional.empty();
        }
        return getInfo(entity.getId());
    }

    /**
     * Appends one history row; nothing is updated or deduplicated, so repeating a status adds
     * another row.
     */
    @Override
    public void createStreamHistory(StreamHistoryCreateDto historyCreateDto) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${stream_history} (stream_id, status, start_time)"
                        + " VALUES (:streamId, :status ${::stream_status}, :startTime)");
        // Parameter names come from the DTO's properties: streamId, status and startTime.
        jdbcTemplate.update(sql, new BeanPropertySqlParameterSource(historyCreateDto));
    }

    @Override
    public Optional<StreamEntity> get(int id) {
        // Reads the raw row without joins, so unlike STREAM_INFO_SELECT no join can hide it.
        String sql = StringSubstitutorUtil.replace(substitutionMap, "SELECT * FROM ${stream} WHERE id = :id");
        // singleResult turns no row into null, hence an empty Optional, and throws if more than
        // one row comes back.
        return Optional.ofNullable(DataAccessUtils.singleResult(
                jdbcTemplate.query(sql, Map.of("id", id), this::mapStream)));
    }

    @Override
    public void updateStatus(int id, StreamStatus status) {
        // Only status and update_time change; the status is bound as its literal and cast.
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${stream} SET status = :status ${::stream_status}, update_time = :now WHERE id = :id");
        int result = jdbcTemplate.update(sql, Map.of(
                "status", status.getValue(),
                "now", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                "id", id));
        // A missing stream is only logged at error level; the method still returns normally.
        if (result == 0) {
            log.error("Stream with id '{}' has not been updated with status '{}'", id, status.name());
        }
    }

    @Override
    public Optional<StreamDetailsEntity> getStreamDetails(int id) {
        // Same query as the list, narrowed to one stream, but mapped by mapStreamDetails rather
        // than StreamInfoRowMapper.
        String sql = StringSubstitutorUtil.replace(substitutionMap, STREAM_INFO_SELECT + " WHERE s.id = :id");
        return Optional.ofNullable(DataAccessUtils.singleResult(
                jdbcTemplate.query(sql, Map.of("id", id), this::mapStreamDetails)));
    }

    @Override
    public Collection<StreamHistoryEntity> getStreamHistories(int streamId) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT status, start_time FROM ${stream_history} WHERE stream_id = :streamId ORDER BY start_time, id");
        // Only status and start time are read; an unknown status literal throws from
        // StreamStatus.fromValue.
        return jdbcTemplate.query(sql, Map.of("streamId", streamId), (rs, rowNum) -> new StreamHistoryEntity(
                StreamStatus.fromValue(rs.getString("status")), rs.getTimestamp("start_time")));
    }

    /**
     * The sort fields of the criteria name the columns of the list (id, source_cluster_name,
     * target_cluster_name, start_time).
     */
    @Override
    public List<StreamInfoEntity> getList(StreamCriteriaDto criteriaDto, boolean withReplicationLag) {
        // A null or empty status list means no status filter, which also keeps an empty IN () out
        // of the SQL.
        boolean byStatus = criteriaDto.getStatuses() != null && !criteriaDto.getStatuses().isEmpty();
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT * FROM (" + STREAM_INFO_SELECT + ") streams"
                        + (byStatus ? " WHERE stream_status::text IN (:statuses)" : "")
                        + PgUtil.createPagination(criteriaDto.getPaginationCriteria()));
        Map<String, Object> parameters = byStatus
                ? Map.of("statuses", criteriaDto.getStatuses().stream().map(StreamStatus::getValue).toList())
                : Map.of();
        // The flag is passed through to StreamInfoRowMapper unchanged; getInfo always passes
        // false.
        return jdbcTemplate.query(sql, parameters, new StreamInfoRowMapper(withReplicationLag));
    }

    @Override
    public Optional<StreamLogEntity> getLatestStreamLog(int streamId) {
        // The highest id is taken as the latest log; empty Optional when the stream has none.
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT * FROM ${stream_log} WHERE stream_id = :streamId ORDER BY id DESC LIMIT 1");
        return Optional.ofNullable(DataAccessUtils.singleResult(
                jdbcTemplate.query(sql, Map.of("streamId", streamId), this::mapStreamLog)));
    }

    @Override
    public Collection<StreamLogEntity> getStreamLogList(int streamId) {
        // All logs of the stream in id order; an unknown stream gives an empty collection.
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT * FROM ${stream_log} WHERE stream_id = :streamId ORDER BY id");
        return jdbcTemplate.query(sql, Map.of("streamId", streamId), this::mapStreamLog);
    }

    @Override
    public int createStreamLog(StreamLogCreateDto createDto) {
        // recovery_finish and the id are left to the database; RETURNING id gives the caller the
        // key updateStreamLogStatus needs.
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${stream_log} (stream_id, rp_id, status, rp_name, rp_time, recovery_start)"
                        + " VALUES (:streamId, :rpId, :status ${::stream_log_status}, :rpName, :rpTime, :recoveryStart)"
                        + " RETURNING id");
        // requireNonNull guards the unboxing of the returned id into int.
        return Objects.requireNonNull(jdbcTemplate.queryForObject(sql,
                new BeanPropertySqlParameterSource(createDto), Integer.class));
    }

    /**
     * A log that leaves INIT has finished its recovery now (UTC).
     */
    @Override
    public void updateStreamLogStatus(int streamLogId, StreamLogStatus status) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${stream_log} SET status = :status ${::stream_log_status}, recovery_finish = :recoveryFinish"
                        + " WHERE id = :id");
        // A HashMap is used because Map.of rejects the null recovery finish of INIT.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("status", status.getValue());
        // Moving back to INIT clears recovery_finish; DONE or FAILED stamp the current UTC time,
        // overwriting any earlier finish.
        parameters.put("recoveryFinish", status == StreamLogStatus.INIT
                ? null : Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)));
        parameters.put("id", streamLogId);
        // An unknown log id updates no row and raises nothing.
        jdbcTemplate.update(sql, parameters);
    }

    /**
     * Whether the cluster is the source of a stream that has not finished (done, failed or
     * stopped).
     */
    @Override
    public boolean isRunningStreamSource(int clusterId) {
        // Running means any status outside the finished list: init, copying, restoring or
        // streaming. EXISTS yields one boolean row, so queryForObject never sees zero rows.
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT EXISTS (SELECT 1 FROM ${stream} s JOIN ${copy_config} cc ON cc.id = s.copy_config_id"
                        + " WHERE cc.source_cluster_id = :clusterId AND s.status::text NOT IN (:finished))");
        // Boolean.TRUE.equals maps a null result to false.
        return Boolean.TRUE.equals(jdbcTemplate.queryForObject(sql, Map.of(
                "clusterId", clusterId,
                "finished", List.of(StreamStatus.DONE.getValue(), StreamStatus.FAILED.getValue(),
                        StreamStatus.STOPPED.getValue())), Boolean.class));
    }

    /**
     * Whether the stream of the copy configuration started right before the current one failed.
     */
    @Override
    public boolean hasPreviousFailedStream(int copyConfigId, int currentStreamId) {
        // The inner query picks the single stream of the config with the next lower id; EXISTS is
        // true only when that one is failed. E.g. with streams 3 failed and 5 done, current 7
        // looks at 5 and returns false; a first stream has no predecessor and returns false.
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT EXISTS (SELECT 1 FROM (SELECT status FROM ${stream}"
                        + " WHERE copy_config_id = :copyConfigId AND id < :currentStreamId ORDER BY id DESC LIMIT 1) previous"
                        + " WHERE previous.status = :failed ${::stream_status})");
        // The failed literal is bound and cast to stream_status, so the comparison runs on the
        // enum type.
        return Boolean.TRUE.equals(jdbcTemplate.queryForObject(sql, Map.of(
                "copyConfigId", copyConfigId,
                "currentStreamId", currentStreamId,
                "failed", StreamStatus.FAILED.getValue()), Boolean.class));
    }

    /**
     * Used by save to return the stored stream in list form; replication lag is never computed
     * here.
     */
    private Optional<StreamInfoEntity> getInfo(int id) {
        String sql = StringSubstitutorUtil.replace(substitutionMap, STREAM_INFO_SELECT + " WHERE s.id = :id");
        return Optional.ofNullable(DataAccessUtils.singleResult(
                jdbcTemplate.query(sql, Map.of("id", id), new StreamInfoRowMapper(false))));
    }

    /**
     * getInt and getBoolean read SQL NULL as 0 or false, so only restoreId, restorePointId,
     * isRunVerify and isGroupPromote keep nulls by going through getObject.
     */
    private StreamEntity mapStream(ResultSet rs, int rowNum) throws SQLException {
        // The databases column is read as a text array and wrapped by Arrays.asList, giving a
        // fixed-size list backed by that array.
        return StreamEntity.builder()
                .id(rs.getInt("id"))
                .copyConfigId(rs.getInt("copy_config_id"))
                .status(StreamStatus.fromValue(rs.getString("status")))
                .startTime(rs.getTimestamp("start_time"))
                .restoreId(rs.getObject("restore_id", Integer.class))
                .restorePointId(rs.getObject("restore_point_id", Integer.class))
                .restoreType(RestoreType.fromValue(rs.getString("restore_type")))
                .repositoryPath(rs.getString("repository_path"))
                .isDelta(rs.getBoolean("is_delta"))
                .isForce(rs.getBoolean("is_force"))
                .processMax(rs.getInt("process_max"))
                .databases(Arrays.asList((String[]) rs.getArray("databases").getArray()))
                .username(rs.getString("username"))
                .isForceRestore(rs.getBoolean("is_force_restore"))
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(rs.getString("mirror_restore_mode")))
                .errorHandlingMode(StreamingErrorHandlingMode.fromValue(rs.getString("rp_streaming_error_handling_mode")))
                .resumeHandler(StreamingResumeHandler.fromValue(rs.getString("resume_handler")))
                .isRunVerify(rs.getObject("is_run_verify", Boolean.class))
                .isGroupPromote(rs.getObject("is_group_promote", Boolean.class))
                .build();
    }

    /**
     * Follows the STREAM_INFO_SELECT column aliases; stream_status is the stream's status, and
     * action_id is read as a string, null when the left joins found no action.
     */
    private StreamDetailsEntity mapStreamDetails(ResultSet rs, int rowNum) throws SQLException {
        return StreamDetailsEntity.builder()
                .id(rs.getInt("id"))
                .sourceClusterId(rs.getInt("source_cluster_id"))
                .sourceClusterGuid(rs.getString("source_cluster_guid"))
                .sourceClusterName(rs.getString("source_cluster_name"))
                .targetClusterId(rs.getInt("target_cluster_id"))
                .targetClusterGuid(rs.getString("target_cluster_guid"))
                .targetClusterName(rs.getString("target_cluster_name"))
                .status(StreamStatus.fromValue(rs.getString("stream_status")))
                .startTime(rs.getTimestamp("start_time"))
                .restorePointId(rs.getObject("restore_point_id", Integer.class))
                .restoreId(rs.getObject("restore_id", Integer.class))
                .restoreType(RestoreType.fromValue(rs.getString("restore_type")))
                .databases(Arrays.asList((String[]) rs.getArray("databases").getArray()))
                .isDelta(rs.getBoolean("is_delta"))
                .isForce(rs.getBoolean("is_force"))
                .isForceRestore(rs.getBoolean("is_force_restore"))
                .processMax(rs.getInt("process_max"))
                .repositoryPath(rs.getString("repository_path"))
                .username(rs.getString("username"))
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(rs.getString("mirror_restore_mode")))
                .errorHandlingMode(StreamingErrorHandlingMode.fromValue(rs.getString("rp_streaming_error_handling_mode")))
                .resumeHandler(StreamingResumeHandler.fromValue(rs.getString("resume_handler")))
                .isRunVerify(rs.getBoolean("is_run_verify"))
                .isGroupPromote(rs.getBoolean("is_group_promote"))
                .actionId(rs.getString("action_id"))
                .build();
    }

    /**
     * rpId keeps NULL via getObject; recovery_finish stays NULL until updateStreamLogStatus leaves
     * INIT, and getTimestamp returns null for it.
     */
    private StreamLogEntity mapStreamLog(ResultSet rs, int rowNum) throws SQLException {
        return StreamLogEntity.builder()
                .id(rs.getInt("id"))
                .streamId(rs.getInt("stream_id"))
                .rpId(rs.getObject("rp_id", Integer.class))
                .rpName(rs.getString("rp_name"))
                .status(StreamLogStatus.fromValue(rs.getString("status")))
                .rpTime(rs.getTimestamp("rp_time"))
                .recoveryStart(rs.getTimestamp("recovery_start"))
                .recoveryFinish(rs.getTimestamp("recovery_finish"))
                .build();
    }
}
