/*
 * Declares the MapStruct mappings from action and cluster data to UI action DTOs, with helpers
 * chosen by @Named qualifiers for the fields that follow rules. End time is shown only for
 * finished actions, and progress falls back to zero for started actions of types that report
 * progress. Display names come from the injected description provider. ActionMapperImpl implements
 * the abstract methods by calling these helpers, and the provider must be set, by injection or the
 * setter, before names are built.
 */
package io.arenadata.adbm.core.api.ui.binary.action.mapper;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Set;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The mapper is a Spring component with field injection, and DateTimeUtils is listed in uses so
 * its methods are available to the mappings.
 */
@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.FIELD,
        uses = {DateTimeUtils.class})
public abstract class ActionMapper {

    // While an action of one of these types is STARTED and has no stored progress,
    // getActionProgress returns 0 instead of null.
    private static final Set<ActionType> ACTIONS_WITH_PROGRESS = EnumSet.of(
            ActionType.START_BACKUP,
            ActionType.START_PHYSICAL_BACKUP,
            ActionType.START_PHYSICAL_BACKUP_AGENTS,
            ActionType.RESUME_BACKUP,
            ActionType.RESUME_PHYSICAL_BACKUP,
            ActionType.RESUME_PHYSICAL_BACKUP_REQUEST_IN_AGENTS,
            ActionType.ADPG_START_BACKUP,
            ActionType.ADPG_START_PHYSICAL_BACKUP,
            ActionType.START_RESTORE,
            ActionType.RETRY_RESTORE,
            ActionType.FORCE_RESTORE,
            ActionType.RESTORE_BACKUP,
            ActionType.PARALLEL_MIRROR_RESTORE,
            ActionType.PARALLEL_MIRROR_RESTORE_REPLICATION,
            ActionType.SELF_RESTORE_COMMAND,
            ActionType.PARALLEL_MIRROR_RESTORE_COMMAND,
            ActionType.PARALLEL_MIRROR_STREAM_COPY_COMMAND,
            ActionType.STREAM_COPY_COMMAND,
            ActionType.ADPG_START_RESTORE,
            ActionType.ADPG_RESTORE_PATRONI_CLUSTER,
            ActionType.ADPG_RESTORE_PURE_POSTGRES_CLUSTER,
            ActionType.DR_STREAM_COPY_START);

    // Turns type names, and for JOB_START also the start options, into display text in
    // getActionName.
    @Autowired
    protected ActionDescriptionProvider actionDescriptionProvider;

    // Cluster fields come from the ClusterEntity, and isCurrent comes from the argument. The whole
    // action feeds both the end-time rule and the nested actionData.
    @Mappings({
            @Mapping(source = "action.startTime", target = "startTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(source = "action", target = "endTime", qualifiedByName = "actionEndTime"),
            @Mapping(source = "cluster.id", target = "clusterId"),
            @Mapping(source = "cluster.name", target = "clusterName"),
            @Mapping(source = "cluster.guid", target = "clusterGuid"),
            @Mapping(source = "action", target = "actionData")
    })
    public abstract ActionDto toActionDto(ClusterEntity cluster, ActionEntity action, boolean isCurrent);

    // Same as the overload above, but it reads cluster fields from a ClusterDto and always sets
    // isCurrent to true.
    @Mappings({
            @Mapping(source = "action.startTime", target = "startTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(source = "action", target = "endTime", qualifiedByName = "actionEndTime"),
            @Mapping(source = "cluster.id", target = "clusterId"),
            @Mapping(source = "cluster.name", target = "clusterName"),
            @Mapping(source = "cluster.guid", target = "clusterGuid"),
            @Mapping(source = "action", target = "actionData"),
            @Mapping(target = "isCurrent", constant = "true")
    })
    public abstract ActionDto toActionDto(ClusterDto cluster, ActionEntity action);

    // The route DTO supplies the action and, by matching names, the cluster fields; isCurrent is
    // always true.
    @Mappings({
            @Mapping(source = "action.startTime", target = "startTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(source = "action", target = "endTime", qualifiedByName = "actionEndTime"),
            @Mapping(source = "action", target = "actionData"),
            @Mapping(target = "isCurrent", constant = "true")
    })
    public abstract ActionDto toActionDto(ActionRouteDto actionRouteDto);

    // Only name and progress need custom helpers; the other ActionDataDto fields map by matching
    // names.
    @Mappings({
            @Mapping(source = "action", target = "name", qualifiedByName = "actionName"),
            @Mapping(source = "action", target = "progress", qualifiedByName = "actionProgress")
    })
    public abstract ActionDataDto toActionDataDto(ActionEntity action);

    @Named("actionEndTime")
    protected Long getActionEndTime(ActionEntity action) {
        // An unfinished action has no end time, and a finished one uses its last update time, in
        // epoch milliseconds.
        if (ActionStatus.isFinished(action.getStatus())) {
            return DateTimeUtils.toEpochMilli(action.getUpdateTime());
        }
        return null;
    }

    // Exposes the status as its value string rather than the enum constant name.
    protected String toActionStatusDto(ActionStatus actionStatus) {
        return actionStatus.getValue();
    }

    protected String toActionTypeDto(ActionType actionType) {
        // An action without a type gets a null type string instead of failing.
        return actionType == null ? null : actionType.name();
    }

    @Named("actionProgress")
    protected BigDecimal getActionProgress(ActionEntity action) {
        // Stored progress always wins. Without it, a STARTED START_RESTORE gives 0, the same
        // action once FAILED gives null, and an unlisted type gives null in any status.
        if (action.getProgress() != null) {
            return action.getProgress();
        } else if (action.getStatus() == ActionStatus.STARTED
                && action.getType() != null
                && ACTIONS_WITH_PROGRESS.contains(action.getType())) {
            return BigDecimal.ZERO;
        } else {
            return null;
        }
    }

    @Named("actionName")
    protected String getActionName(ActionEntity action) {
        // Without a type there is no description key, so the name is null.
        if (action.getType() == null) {
            return null;
        }

        // For JOB_START, the start options are also looked up in the provider, giving the type
        // description, a colon, then the options description.
        if (action.getType() == ActionType.JOB_START && action.getStartOptions() != null) {
            return actionDescriptionProvider.get(action.getType().name()) + ": " +
                    actionDescriptionProvider.get(action.getStartOptions());
        } else if (action.getParentId() != null && action.getStartOptions() != null) {
            return actionDescriptionProvider.get(action.getType().name()) + ": " +
                    action.getStartOptions();
        } else {
            return actionDescriptionProvider.get(action.getType().name());
        }
    }

    // Allows the provider to be set without Spring field injection.
    public void setActionDescriptionProvider(final ActionDescriptionProvider actionDescriptionProvider) {
        this.actionDescriptionProvider = actionDescriptionProvider;
    }
}
