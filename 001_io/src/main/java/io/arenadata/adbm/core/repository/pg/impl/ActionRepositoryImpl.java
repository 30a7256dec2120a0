/*
 * Stores and queries actions, which form trees through parent_id, and their per-segment progress
 * rows in PostgreSQL. Hand-written SQL goes through NamedParameterJdbcTemplate with named
 * parameters, after StringSubstitutorUtil replaces ${...} placeholders from a map of
 * schema-qualified table names and type casts built once in the constructor. Other statements go
 * through the jOOQ DSLContext, either with generated table references or as plain SQL with indexed
 * {n} bind placeholders. Most reads walk the hierarchy with recursive CTEs, upward to ancestors or
 * downward to descendants. saveActionProgress first raises progress along the ancestor chain, then
 * upserts progress rows while recomputing time estimates.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.exception.entity.EntityDoesNotExistException;
import io.arenadata.adbm.core.repository.pg.ActionRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.ActionRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;
import io.arenadata.adbm.db.model.tables.records.ActionRecord;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.val;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.core.configuration.AppConfiguration.SYSTEM_CLOCK;
import static io.arenadata.adbm.db.model.tables.Action.ACTION;
import static io.arenadata.adbm.db.model.tables.ActionProgress.ACTION_PROGRESS;
import static org.jooq.DatePart.EPOCH;
import static org.jooq.impl.DSL.excluded;
import static org.jooq.impl.DSL.extract;
import static org.jooq.impl.DSL.if_;
import static org.jooq.impl.DSL.sql;
import static org.jooq.impl.DSL.val;

/**
 * Spring repository bean. Its fields are set only in the constructor and never reassigned, so
 * every method builds its query from the same schema and template.
 */
@Repository
public class ActionRepositoryImpl implements ActionRepository {
    private static final Logger log = LoggerFactory.getLogger(ActionRepositoryImpl.class);
    /**
     * Converts a millisecond difference into seconds in the first time estimate. It is a double so
     * that the division there is done in floating point before the result is truncated to int.
     */
    protected static final double MILLIS_IN_SECOND = 1000.0;

    private final NamedParameterJdbcTemplate jdbcTemplate;
    private final DSLContext dsl;
    /**
     * Keys are the names written inside ${...} in the query text. The table keys map to
     * schema-qualified table names. The "::action_*" keys hold text built by PgUtil.castToPgType,
     * which is placed right after a bound parameter such as ":status ${::action_status}".
     */
    private final Map<String, String> substitutionMap;

    public ActionRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                PgProperties pgProperties,
                                DSLContext dsl) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        this.dsl = dsl;
        // The schema is read only once. A schema change in the properties therefore has no effect
        // on an existing bean.
        val schema = pgProperties.getSchema();
        // Map.of builds an immutable map and throws if any value is null, so a null returned by
        // either PgUtil helper fails construction.
        substitutionMap = Map.of(
                "action", PgUtil.pgFullName(schema, "action"),
                "action_progress", PgUtil.pgFullName(schema, "action_progress"),
                "cluster", PgUtil.pgFullName(schema, "cluster"),
                "cluster_group", PgUtil.pgFullName(schema, "cluster_group"),
                "cluster_group_map", PgUtil.pgFullName(schema, "cluster_group_map"),
                "::action_type", PgUtil.castToPgType(schema, "action_type"),
                "::action_status", PgUtil.castToPgType(schema, "action_status"),
                "::action_origin", PgUtil.castToPgType(schema, "action_origin")
        );
    }

    /**
     * Upsert keyed on id. Bean properties of the entity are bound by name, and the "type" property
     * fills the name column. On conflict every listed column except id is overwritten with the new
     * values. The progress column is not written, so an update keeps the stored progress.
     */
    @Override
    public ActionEntity save(ActionEntity action) {

        String query = StringSubstitutorUtil.replace(substitutionMap,
                "insert into ${action} (\n" +
                        "    id,\n" +
                        "    parent_id,\n" +
                        "    route_id,\n" +
                        "    name,\n" +
                        "    status,\n" +
                        "    start_time,\n" +
                        "    update_time,\n" +
                        "    username,\n" +
                        "    cluster_id,\n" +
                        "    last_step,\n" +
                        "    start_options,\n" +
                        "    result,\n" +
                        "    host,\n" +
                        "    level,\n" +
                        "    origin,\n" +
                        "    execution_tree\n" +
                        ")\n" +
                        "values (\n" +
                        "    :id,\n" +
                        "    :parentId,\n" +
                        "    :routeId,\n" +
                        "    :type /* -> name */,\n" +
                        "    :status ${::action_status},\n" +
                        "    :startTime,\n" +
                        "    :updateTime,\n" +
                        "    :username,\n" +
                        "    :clusterId,\n" +
                        "    :lastStep,\n" +
                        "    :startOptions,\n" +
                        "    :result,\n" +
                        "    :host,\n" +
                        "    :level,\n" +
                        "    :origin ${::action_origin},\n" +
                        "    :executionTree\n" +
                        ")\n" +
                        "on conflict (id) do update\n" +
                        "set\n" +
                        "    parent_id = :parentId,\n" +
                        "    route_id = :routeId,\n" +
                        "    name = :type,\n" +
                        "    status = :status ${::action_status},\n" +
                        "    start_time = :startTime,\n" +
                        "    update_time = :updateTime,\n" +
                        "    username = :username,\n" +
                        "    cluster_id = :clusterId,\n" +
                        "    last_step = :lastStep,\n" +
                        "    result = :result,\n" +
                        "    start_options = :startOptions,\n" +
                        "    host = :host,\n" +
                        "    level = :level,\n" +
                        "    origin = :origin ${::action_origin},\n" +
                        "    execution_tree = excluded.execution_tree");

        // update returns the number of affected rows. An insert or a conflict update normally
        // reports 1.
        int result = jdbcTemplate.update(query, new BeanPropertySqlParameterSource(action));

        // A count of 0 is reported as EntityDoesNotExistException carrying the action id.
        if (result == 0) {
            throw new EntityDoesNotExistException(ActionEntity.class.getName(), action.getId());
        }
        // The same instance passed in is returned. Column defaults or other values set by the
        // database are not read back.
        return action;
    }

    /**
     * Looks up a single action by id. queryForObject throws EmptyResultDataAccessException when no
     * row matches, and that is turned into an empty Optional.
     */
    @Override
    public Optional<ActionEntity> get(UUID actionId) {
        try {
            val query =
                    StringSubstitutorUtil.replace(substitutionMap,
                            "select\n" +
                                    "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                                    "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                                    "    execution_tree\n" +
                                    "from\n" +
                                    "    ${action}\n" +
                                    "where\n" +
                                    "    id = :actionId"
                    );
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("actionId", actionId), new ActionRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    /**
     * Returns the action and all its descendants. The CTE starts at the given id and repeatedly
     * adds rows whose parent_id equals an id already in the tree. The result is ordered by level,
     * then start_time, then update_time. An unknown id gives an empty collection.
     */
    @Override
    public Collection<ActionEntity> getActionTree(UUID actionId) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "with recursive tree as (\n" +
                "    select *\n" +
                "    from ${action}\n" +
                "    where id = ? ::uuid\n" +
                "    union all\n" +
                "    select a.*\n" +
                "    from ${action} as a\n" +
                "    inner join tree as t on t.id = a.parent_id\n" +
                ")\n" +
                "select *\n" +
                "from tree\n" +
                "order by level, start_time, update_time\n");
        // The query text is wrapped as a derived table aliased t, with actionId bound to its
        // single "?". It is then selected with the generated ACTION columns under alias t, fetched
        // into ActionRecord and converted by mapToActionEntity. sql(...) here is the static
        // DSL.sql method; the local string of the same name is a separate variable.
        return dsl
                .select(ACTION.as("t").fields())
                .from(sql("(" + sql + ") as t", actionId))
                .fetchInto(ACTION)
                .map(ActionRepositoryImpl::mapToActionEntity);
    }

    @Override
    public Collection<ActionEntity> get(final Collection<UUID> ids) {
        // An empty id list returns early, because expanding it would produce "in ()", which
        // PostgreSQL rejects.
        if (ids.isEmpty()) {
            return List.of();
        }
        val query =
                StringSubstitutorUtil.replace(substitutionMap,
                        "select\n" +
                                "    id, parent_id, route_id, name, status, start_time,\n" +
                                "    update_time, username, cluster_id, last_step, start_options, result,\n" +
                                "    host, level, origin, progress, execution_tree\n" +
                                "from\n" +
                                "    ${action}\n" +
                                "where\n" +
                                "    id in (:ids)"
                );
        // NamedParameterJdbcTemplate expands the collection into one placeholder per id. Ids with
        // no row are simply missing from the result, and there is no ORDER BY, so row order is not
        // defined.
        return jdbcTemplate.query(query, Map.of("ids", ids), new ActionRowMapper());
    }

    /**
     * Filtered and paginated listing. Named parameters come from two sources: the criteria bean's
     * properties (username, clusterId, status and so on) and the period criteria source.
     * CombinedSqlParameterSource joins the two so the SQL can refer to both.
     */
    @Override
    public List<ActionEntity> getActions(ActionsCriteriaDto criteriaDto) {
        final PeriodCriteriaSqlParameterSource periodCriteriaParameters =
                new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
        try {
            String actionsQuery = getRootActionsQuery(criteriaDto, periodCriteriaParameters);
            return jdbcTemplate.query(
                    actionsQuery,
                    new CombinedSqlParameterSource(
                            new BeanPropertySqlParameterSource(criteriaDto), periodCriteriaParameters),
                    new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns only the direct children of the action, not deeper descendants, ordered by
     * start_time.
     */
    @Override
    public List<ActionEntity> getChildActions(UUID actionId) {
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    parent_id = :actionId\n" +
                            "order by\n" +
                            "    start_time"
            );
            return jdbcTemplate.query(query, Map.of("actionId", actionId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Finds the START_PHYSICAL_BACKUP action with the latest start_time for the cluster. The enum
     * constant name is bound as a string and compared with the name column. If there is none,
     * queryForObject throws and an empty Optional is returned.
     */
    @Override
    public Optional<ActionEntity> getLatestStartBackupAction(int clusterId) {
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    cluster_id = :clusterId\n" +
                            "    and name = :START_PHYSICAL_BACKUP\n" +
                            "order by\n" +
                            "    start_time desc\n" +
                            "limit 1");
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of(
                    "clusterId", clusterId,
                    "START_PHYSICAL_BACKUP", ActionType.START_PHYSICAL_BACKUP.name()),
                    new ActionRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    /**
     * Walks upward from the given action. Each recursive step adds the row whose id equals the
     * current row's parent_id, and the first row with a null parent_id is returned. For a root
     * action this is the childId itself. With an unknown id the EmptyResultDataAccessException
     * from queryForObject is not caught and reaches the caller.
     */
    @Override
    public UUID getRootIdByChildId(UUID childId) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "with recursive action_chain(id, parent_id, name) as (\n" +
                        "    select\n" +
                        "        id, parent_id, name\n" +
                        "    from\n" +
                        "        ${action}\n" +
                        "    where\n" +
                        "        id = :childId ::uuid\n" +
                        "    union all\n" +
                        "    select\n" +
                        "        o.id, o.parent_id, o.name\n" +
                        "    from\n" +
                        "        ${action} as o\n" +
                        "    inner join\n" +
                        "        action_chain n on n.parent_id = o.id\n" +
                        ")\n" +
                        "select\n" +
                        "    id\n" +
                        "from\n" +
                        "    action_chain\n" +
                        "where\n" +
                        "    parent_id is null\n" +
                        "limit 1");
        // The single id column is read as text and parsed with UUID.fromString.
        return jdbcTemplate.queryForObject(query, Map.of("childId", childId), (rs, rowNum) -> UUID.fromString(rs.getString(1)));
    }

    @Override
    public List<ActionEntity> getAllChildActions(UUID actionId) {
        // Passes a null type, so no name filter is added and every descendant is returned.
        return getAllChildActions(actionId, null);
    }

    /**
     * Walks downward from actionId, including actionId itself. The CTE carries only id, parent_id
     * and name. Full rows are then read by joining back to the action table. Result order is not
     * defined.
     */
    @Override
    public List<ActionEntity> getAllChildActions(UUID actionId, ActionType actionType) {
        try {
            // "1 > 0" is always true. It gives the WHERE clause a body, so an optional condition
            // can be appended with a plain "and".
            String query = StringSubstitutorUtil.replace(substitutionMap,
                    "with recursive action_chain(id, parent_id, name) as (\n" +
                            "    select\n" +
                            "        id, parent_id, name\n" +
                            "    from\n" +
                            "        ${action}\n" +
                            "    where\n" +
                            "        id = :actionId ::uuid\n" +
                            "    union all\n" +
                            "    select\n" +
                            "        o.id, o.parent_id, o.name\n" +
                            "    from\n" +
                            "        ${action} as o\n" +
                            "    inner join\n" +
                            "        action_chain as n on n.id = o.parent_id\n" +
                            ")\n" +
                            "select\n" +
                            "    a.id, a.parent_id, a.route_id, a.name, a.status, a.start_time,\n" +
                            "    a.update_time, a.username, a.cluster_id, a.last_step, a.start_options, a.result,\n" +
                            "    a.host, a.level, a.origin, a.progress, a.execution_tree\n" +
                            "from\n" +
                            "    ${action} as a\n" +
                            "inner join\n" +
                            "    action_chain as ac on a.id = ac.id\n" +
                            "where\n" +
                            "    1 > 0\n");

            // With a type given, only descendants whose name equals the enum name are kept. For
            // example, with START_PHYSICAL_BACKUP the bound value is "START_PHYSICAL_BACKUP".
            if (actionType != null) {
                query += " and a.name = :actionType \n";
            }

            // actionType is always bound, as String.valueOf, because Map.of rejects null values.
            // When the type is null the bound value is the text "null", and the query never refers
            // to it because the filter line was not appended.
            return jdbcTemplate.query(query, Map.of("actionId", actionId, "actionType", String.valueOf(actionType)), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the action and all its ancestors up to the root, with full columns carried inside
     * the CTE. The rows are ordered by level descending, so the row with the highest level comes
     * first.
     */
    @Override
    public List<ActionEntity> getAllParentActions(UUID actionId) {
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "with recursive action_chain(id, parent_id, name, level,\n" +
                            "    route_id, status, start_time, update_time, username, cluster_id, last_step,\n" +
                            "    start_options, result, host, origin, progress, execution_tree\n" +
                            ") as (\n" +
                            "    select\n" +
                            "        id, parent_id, name, level,\n" +
                            "        route_id, status, start_time, update_time, username, cluster_id, last_step,\n" +
                            "        start_options, result, host, origin, progress, execution_tree\n" +
                            "    from\n" +
                            "        ${action}\n" +
                            "    where\n" +
                            "        id = :actionId ::uuid\n" +
                            "    union all\n" +
                            "    select\n" +
                            "        o.id, o.parent_id, o.name, o.level,\n" +
                            "        o.route_id, o.status, o.start_time, o.update_time, o.username, o.cluster_id, o.last_step,\n" +
                            "        o.start_options, o.result, o.host, o.origin, o.progress, o.execution_tree\n" +
                            "    from\n" +
                            "        ${action} as o\n" +
                            "    inner join\n" +
                            "        action_chain as n on n.parent_id = o.id\n" +
                            ")\n" +
                            "select\n" +
                            "    *\n" +
                            "from\n" +
                            "    action_chain as ac\n" +
                            "order by\n" +
                            "    level desc");
            return jdbcTemplate.query(query, Map.of("actionId", actionId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public void updateStatus(final Collection<UUID> ids, final ActionStatus status) {
        // An empty collection does nothing. This avoids the invalid "in ()" that expanding it
        // would produce.
        if (!ids.isEmpty()) {
            // One timestamp from the shared SYSTEM_CLOCK is taken before the update, so every
            // updated row gets the same update_time.
            val updateTime = Timestamp.from(SYSTEM_CLOCK.instant());
            val query =
                    StringSubstitutorUtil.replace(substitutionMap,
                            "update ${action} SET status = :status ${::action_status}, update_time = :updateTime where id in (:ids)"
                    );
            // The status is bound as its string value and cast in SQL to the schema's status type.
            jdbcTemplate.update(query, Map.of("status", status.getValue(), "updateTime", updateTime, "ids", ids));
        }
    }

    /**
     * Sets progress on this one action only and overwrites any stored value, larger or smaller.
     * {0} and {1} are jOOQ indexed placeholders bound to the two val(...) arguments.
     */
    @Override
    public void updateProgress(UUID actionId, BigDecimal progress) {
        dsl.execute(StringSubstitutorUtil.replace(substitutionMap,
                "update\n" +
                "    ${action} a\n" +
                "set\n" +
                "    progress = {0}\n"+
                "where\n" +
                "    a.id = {1}\n" +
                ";\n"), val(progress), val(actionId));
    }

    /**
     * Deletes the actions of the cluster together with all their descendants.
     *
     * @param clusterId id of cluster
     */
    @Override
    public void deleteByClusterId(int clusterId) {
        // The CTE seeds every action whose cluster_id matches, then adds their descendants through
        // parent_id. Descendants are therefore deleted even when their own cluster_id differs. If
        // a row is reached twice by union all, the USING join still deletes it once.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "with recursive tree as (\n" +
                "     select\n" +
                "        id, parent_id\n" +
                "     from\n" +
                "        ${action}\n" +
                "     where\n" +
                "        cluster_id = :clusterId\n" +
                "     union all\n" +
                "     select\n" +
                "        a.id, a.parent_id\n" +
                "     from\n" +
                "        ${action} as a\n" +
                "     inner join\n" +
                "        tree as t on t.id = a.parent_id)\n" +
                "delete from\n" +
                "    ${action} a\n" +
                "using (select\n" +
                "        id\n" +
                "      from\n" +
                "        tree\n" +
                ") tt\n" +
                "where\n" +
                "    tt.id = a.id");
        jdbcTemplate.update(query, Map.of("clusterId", clusterId));
    }

    /**
     * Builds the SQL for getActions. Each non-null criterion appends one fixed "and ..." fragment
     * after "1=1", and the criterion's value is bound as a named parameter. For example, a
     * criteria object with only status set adds just the status test and its type cast.
     * onlyRootActions adds "a.parent_id is null", so non-root actions are returned unless it is
     * set.
     */
    private String getRootActionsQuery(ActionsCriteriaDto criteriaDto,
                                       PeriodCriteriaSqlParameterSource periodCriteriaParameters) {
        // The cluster-group join is added only when a group id is given. It keeps actions of
        // clusters that belong to the group, where the cluster was mapped no later than the
        // action's update_time, or its start_time when update_time is null. Its
        // ${cluster_group_map} is replaced because the fragment is joined into the text passed to
        // replace.
        final String clusterGroupJoin = criteriaDto.getClusterGroupId() != null ?
                "inner join ${cluster_group_map} cgm\n" +
                        "    on cgm.cluster_id = a.cluster_id\n" +
                        "    and cgm.cluster_group_id = :clusterGroupId\n" +
                        "    and cgm.create_time <= coalesce(a.update_time, a.start_time)\n"
                : "";

        // The replace call closes after the origin condition. The period condition and the
        // pagination clause are appended afterwards, so they do not go through placeholder
        // substitution and must not contain ${...}.
        return StringSubstitutorUtil.replace(substitutionMap,
                "select\n" +
                        "   a.id,\n" +
                        "   a.parent_id,\n" +
                        "   a.route_id,\n" +
                        "   a.name,\n" +
                        "   a.status,\n" +
                        "   a.start_time,\n" +
                        "   a.update_time,\n" +
                        "   a.username,\n" +
                        "   a.cluster_id,\n" +
                        "   a.last_step,\n" +
                        "   a.start_options,\n" +
                        "   a.result,\n" +
                        "   a.host,\n" +
                        "   a.level,\n" +
                        "   a.origin,\n" +
                        "   a.progress,\n" +
                        "   a.execution_tree\n" +
                        "from\n" +
                        "    ${action} as a\n" +
                        "inner join\n" +
                        "    ${cluster} as c on c.id = a.cluster_id\n" +
                        clusterGroupJoin +
                        "where\n" +
                        "    1=1\n" +
                        (criteriaDto.isOnlyRootActions() ? "and a.parent_id is null " : "") +
                        (criteriaDto.getUsername() != null ? "and username = :username " : "") +
                        (criteriaDto.getClusterId() != null ? "and c.id = :clusterId " : "") +
                        (criteriaDto.getClusterName() != null ? "and c.name = :clusterName " : "") +
                        (criteriaDto.getStatus() != null ? "and a.status = :status ${::action_status} " : "") +
                        (criteriaDto.getActionName() != null ? "and a.name = :actionName " : "") +
                        (criteriaDto.getStartOptions() != null ? "and a.start_options = :startOptions " : "") +
                        (criteriaDto.getOrigin() != null ? "and a.origin = :origin ${::action_origin} " : "")) +
                        periodCriteriaParameters.queryCondition("a.start_time") +
                        PgUtil.createPagination(criteriaDto.getPaginationCriteria());
    }

    /**
     * Returns all actions of the route, oldest start_time first.
     */
    @Override
    public Collection<ActionEntity> getActions(UUID routeId) {
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    route_id = :routeId\n" +
                            "order by\n" +
                            "    start_time"
            );
            return jdbcTemplate.query(query, Map.of("routeId", routeId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the action of the route with the latest start_time. It returns null, not an empty
     * Optional, when the route has no actions.
     */
    @Override
    public ActionEntity getLastRouteAction(UUID routeId) {
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    route_id = :routeId\n" +
                            "order by\n" +
                            "    start_time desc\n" +
                            "limit 1"
            );
            return jdbcTemplate.queryForObject(query, Map.of("routeId", routeId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    /**
     * Uses the generated ACTION_PROGRESS table reference, so the schema comes from jOOQ
     * configuration rather than from substitutionMap.
     */
    @Override
    public List<ActionProgressRecord> getActionProgress(UUID actionId) {
        return dsl.select(ACTION_PROGRESS.asterisk())
                .from(ACTION_PROGRESS)
                .where(ACTION_PROGRESS.ACTION_ID.equal(actionId))
                .fetchInto(ACTION_PROGRESS);
    }

    @Override
    public List<ActionProgressRecord> getActionsProgress(Collection<UUID> actionIds) {
        return dsl.select(ACTION_PROGRESS.asterisk())
                .from(ACTION_PROGRESS)
                .where(ACTION_PROGRESS.ACTION_ID.in(actionIds))
                .fetchInto(ACTION_PROGRESS);
    }

    /**
     * routeIds are turned into a UUID[] and cast to Object so jOOQ binds them as one array
     * parameter for "any({0})" rather than spreading them as varargs. Null estimates are filtered
     * before collecting because Collectors.toMap throws on null values. Grouping by route_id keeps
     * the keys unique, so toMap never meets a duplicate key.
     */
    @Override
    public Map<UUID, Integer> getActionsEstimate(Collection<UUID> routeIds) {
        // dense_rank by descending start time keeps only the most recently started action(s) of
        // each route; equal start times all rank 1. The max then takes the largest per-segment
        // estimate. Routes without progress rows or without an estimate are absent from the map.
        return dsl.fetch(StringSubstitutorUtil.replace(substitutionMap,
                "select\n" +
                "    p.route_id,\n" +
                "    max(p.time_estimate) time_estimate\n" +
                "from (select\n" +
                "         dense_rank() over (partition by a.route_id order by a.start_time desc) rnk,\n" +
                "         a.start_time,\n" +
                "         a.route_id,\n" +
                "         a.name,\n" +
                "         ap.segment_id,\n" +
                "         ap.time_estimate\n" +
                "      from\n" +
                "          ${action} a\n" +
                "      inner join\n" +
                "          ${action_progress} ap on ap.action_id = a.id\n" +
                "      where\n" +
                "          a.route_id = any({0})\n" +
                "      order by\n" +
                "          a.start_time desc\n" +
                ") p\n" +
                "where\n" +
                "    p.rnk = 1\n" +
                "group by\n" +
                "    p.route_id\n" +
                ";\n"), (Object) routeIds.toArray(UUID[]::new)
        )
        .stream()
        .filter(r -> r.get("time_estimate") != null)
        .collect(Collectors.toMap(
                r -> r.get("route_id", UUID.class),
                r -> r.get("time_estimate", Integer.class)
        ));
    }

    /**
     * Runs four steps: raise progress on the action and its ancestors, read the action's start
     * time, compute a first estimate for each record, then upsert the records. It returns the
     * action_id of each inserted or updated row, so several segments of one action give repeated
     * ids.
     */
    @Override
    public List<UUID> saveActionProgress(UUID actionId, List<ActionProgressRecord> progressList, BigDecimal progress) {
        // Walks upward from actionId, including actionId itself. Progress is written only where it
        // is null or lower than the new value, so a smaller report never lowers it. Use
        // clearActionProgress to reset it. The same value is bound twice, as {1} and {2}.
        dsl.execute(StringSubstitutorUtil.replace(substitutionMap,
                "with recursive action_chain(id, parent_id, name)\n" +
                "    as (select\n" +
                "            a.id,\n" +
                "            a.parent_id,\n" +
                "            a.name\n" +
                "        from\n" +
                "            ${action} a\n" +
                "        where\n" +
                "            id = {0} ::uuid\n" +
                "    union all\n" +
                "        select\n" +
                "            a.id,\n" +
                "            a.parent_id,\n" +
                "            a.name\n" +
                "        from\n" +
                "            ${action} as a\n" +
                "        inner join\n" +
                "            action_chain ac on ac.parent_id = a.id)\n" +
                "update\n" +
                "    ${action} a\n" +
                "set\n" +
                "    progress = {1}\n" +
                "from\n" +
                "    action_chain ac\n" +
                "where\n" +
                "    a.id = ac.id and (a.progress is null or a.progress < {2})\n" +
                ";\n"), val(actionId), val(progress), val(progress))
        ;

        // The start time is the base for both the first estimate and the average estimate in the
        // upsert. fetchOne returns null when no action has this id.
        final LocalDateTime startTime = dsl.select(ACTION.START_TIME)
                .from(ACTION)
                .where(ACTION.ID.eq(actionId))
                .fetchOne(ACTION.START_TIME);

        // Initial estimate in seconds, measured from the action start time
        progressList.forEach(progressRecord -> {
            // Records with complete = 0 are skipped, which avoids division by zero; they keep
            // whatever estimates they already carry. The formula is remaining units times elapsed
            // milliseconds divided by 1000 times complete. For example, total 100, complete 25 and
            // an update 60000 ms after start give 75 * 60000 / 25000 = 180 seconds. The int cast
            // truncates any fraction.
            if (progressRecord.getComplete() > 0) {
                val estimatedTime = (int) ((double) (progressRecord.getTotal() - progressRecord.getComplete()) *
                        (DateTimeUtils.toEpochMilli(progressRecord.getUpdateTime()) -
                                DateTimeUtils.toEpochMilli(startTime)) /
                        (MILLIS_IN_SECOND * progressRecord.getComplete()));
                // Both estimates start equal. For rows that already exist they are replaced by the
                // SQL expressions of the conflict update below.
                progressRecord.setTimeEstimate(estimatedTime);
                progressRecord.setTimeAvgEstimate(estimatedTime);
            }
        });

        // Greater of the incoming and stored total. For example, stored 100 and incoming 90 keep
        // 100, while incoming 120 replaces it.
        Field<Long> total = if_(
                excluded(ACTION_PROGRESS.TOTAL).gt(ACTION_PROGRESS.TOTAL),
                excluded(ACTION_PROGRESS.TOTAL),
                ACTION_PROGRESS.field(ACTION_PROGRESS.TOTAL));

        // currentComplete refers to the stored row and newComplete to the incoming value
        // (excluded). On conflict, every SET expression reads the row as it was before this
        // update.
        Field<Long> currentComplete = ACTION_PROGRESS.field(ACTION_PROGRESS.COMPLETE);
        Field<Long> newComplete = excluded(ACTION_PROGRESS.COMPLETE);

        // Only the greatest complete value is persisted.
        Field<Long> complete = if_(
                ACTION_PROGRESS.COMPLETE.gt(newComplete), currentComplete, newComplete);

        // Upsert on the primary key. A conflict updates only complete, total, update_time and the
        // two estimates; other columns keep their stored values. TIME_ESTIMATE uses the recent
        // rate: stored total minus new complete, times seconds between the stored and incoming
        // update_time, divided by units gained. For example, total 100, complete 40 to 50 in 20 s
        // gives 50 * 20 / 10 = 100. TIME_AVG_ESTIMATE uses seconds since action start divided by
        // new complete. For example, 50 done 100 s after start gives 50 * 100 / 50 = 100. Both
        // keep their stored value unless complete grew.
        return dsl.insertInto(ACTION_PROGRESS)
                .set(progressList)
                .onConflictOnConstraint(ACTION_PROGRESS.getPrimaryKey()).doUpdate()
                // Keep the greater of the stored and the new complete value.
                .set(ACTION_PROGRESS.COMPLETE, complete)
                // Set total, using greatest total value
                .set(ACTION_PROGRESS.TOTAL, total)
                // Take the new update time when complete or total has grown, otherwise keep the previous one.
                .set(ACTION_PROGRESS.UPDATE_TIME,
                        if_(newComplete.gt(currentComplete)
                                .or(excluded(ACTION_PROGRESS.TOTAL).gt(ACTION_PROGRESS.TOTAL)),
                                excluded(ACTION_PROGRESS.UPDATE_TIME),
                                ACTION_PROGRESS.UPDATE_TIME)
                )
                .set(ACTION_PROGRESS.TIME_ESTIMATE,
                        if_(newComplete.gt(currentComplete), ACTION_PROGRESS.TOTAL
                                .sub(newComplete)
                                .mul(extract(excluded(ACTION_PROGRESS.UPDATE_TIME).minus(ACTION_PROGRESS.UPDATE_TIME), EPOCH))
                                .div(newComplete.sub(currentComplete))
                                .cast(Integer.class),
                                ACTION_PROGRESS.TIME_ESTIMATE)
                )
                .set(ACTION_PROGRESS.TIME_AVG_ESTIMATE,
                        if_(newComplete.gt(currentComplete), ACTION_PROGRESS.TOTAL
                                .sub(newComplete)
                                .mul(extract(excluded(ACTION_PROGRESS.UPDATE_TIME).minus(val(startTime)), EPOCH))
                                .div(newComplete)
                                .cast(Integer.class),
                                ACTION_PROGRESS.TIME_AVG_ESTIMATE)
                )
                .returning(ACTION_PROGRESS.ACTION_ID)
                .fetch()
                .getValues(ACTION_PROGRESS.ACTION_ID);
    }

    /**
     * Sets progress to 0 on the action and every ancestor, using the same upward walk as
     * saveActionProgress. Progress rows in action_progress are left untouched.
     */
    @Override
    public void clearActionProgress(UUID actionId) {
        dsl.execute(StringSubstitutorUtil.replace(substitutionMap,
                "with recursive action_chain(id, parent_id, name)\n" +
                        "    as (select\n" +
                        "            a.id,\n" +
                        "            a.parent_id,\n" +
                        "            a.name\n" +
                        "        from\n" +
                        "            ${action} a\n" +
                        "        where\n" +
                        "            id = {0} ::uuid\n" +
                        "    union all\n" +
                        "        select\n" +
                        "            a.id,\n" +
                        "            a.parent_id,\n" +
                        "            a.name\n" +
                        "        from\n" +
                        "            ${action} as a\n" +
                        "        inner join\n" +
                        "            action_chain ac on ac.parent_id = a.id)\n" +
                        "update\n" +
                        "    ${action} a\n" +
                        "set\n" +
                        "    progress = 0\n" +
                        "from\n" +
                        "    action_chain ac\n" +
                        "where\n" +
                        "    a.id = ac.id\n" +
                        ";\n"), val(actionId))
        ;
    }

    /**
     * Converts a generated ActionRecord into ActionEntity for getActionTree. It needs non-null
     * level, status and origin, and a name that matches an ActionType constant; otherwise
     * intValue, getLiteral or valueOf throws. The last constructor argument is always null here.
     */
    private static ActionEntity mapToActionEntity(ActionRecord r) {
        return new ActionEntity(
                r.getId(),
                r.getParentId(),
                r.getRouteId(),
                r.getLevel().intValue(),
                ActionType.valueOf(r.getName()),
                ActionStatus.fromValue(r.getStatus().getLiteral()),
                r.getStartTime(),
                r.getUpdateTime(),
                r.getUsername(),
                r.getClusterId(),
                r.getLastStep(),
                r.getStartOptions(),
                r.getResult(),
                r.getHost(),
                ActionOrigin.fromValue(r.getOrigin().getLiteral()),
                r.getProgress(),
                r.getExecutionTree(),
                null
        );
    }
}
