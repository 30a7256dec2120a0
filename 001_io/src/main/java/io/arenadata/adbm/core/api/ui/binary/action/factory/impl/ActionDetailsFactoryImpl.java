/*
 * Builds the details view of an action tree for the UI. create loads every cluster into an
 * id-keyed map and finds the root action among the given entities. When full details are
 * requested, it walks parent links recursively through getTree to nest the child views.
 * getActionDetails turns each entity into one view: it holds back the stored result for chosen
 * types unless they failed, and takes cluster fields from the shared map. Only the root view gets
 * per-host progress, which is read from the first restore record tied to the root id and parsed
 * from JSON into percentages.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Functions;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDetailsFactory;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.ActionDetailsDto;
import io.arenadata.adbm.core.ui.model.HostProgressDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class ActionDetailsFactoryImpl implements ActionDetailsFactory {
    /**
     * Scale factor for percentages; because it is a double, HUNDRED * complete / total stays
     * floating point, so 3 of 4 gives 75.0 rather than a truncated integer.
     */
    public static final double HUNDRED = 100.;

    private final ActionMapper actionMapper;
    private final ClusterService clusterService;
    private final RestoreService restoreService;
    private final ObjectMapper objectMapper;

    @Override
    public ActionDetailsDto create(UUID actionRootId, Collection<ActionEntity> actionEntities,
                                   Set<ActionType> skipResultNonFailedActions, boolean isAllDetails) {
        // The cluster map is built once from criteria with no fields set and passed to every
        // recursive call, so each action's cluster is looked up in memory; Collectors.toMap throws
        // if two clusters share an id.
        val clusterMap = clusterService.getAll(ClusterCriteriaDto.builder().build())
                .stream().collect(Collectors.toMap(ClusterEntity::getId, Functions.identity()));
        // The root must be among the passed entities; otherwise ResourceNotFoundException reports
        // the id together with the whole entity list.
        val rootAction = actionEntities.stream()
                .filter(entity -> entity.getId().equals(actionRootId))
                .findFirst()
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Root action with id = %s not found " +
                        "in entities: %n %s", actionRootId.toString(), actionEntities)));
        List<ActionDetailsDto> childActions;
        // Without full details the root is returned with an empty child list, and the recursive
        // walk is skipped entirely.
        if (isAllDetails) {
            childActions = getTree(rootAction.getId(), actionEntities, skipResultNonFailedActions, clusterMap);
        } else {
            childActions = new ArrayList<>();
        }
        // The root keeps its own stored level, and host progress is attached only here, never to
        // children.
        return getActionDetails(rootAction, childActions, rootAction.getLevel(), skipResultNonFailedActions,
                clusterMap, computeHostProgress(actionRootId));
    }

    @Nullable
    private List<HostProgressDto> computeHostProgress(UUID rootActionId) {
        // When several restore records match the root id only the first is used; no record gives
        // null host progress, not an empty list.
        List<RestoreInfoEntity> restores = restoreService.getByActionIds(List.of(rootActionId));
        if (restores.isEmpty()) {
            return null;
        }
        return parseHostProgress(restores.get(0).getProgress());
    }

    @Nullable
    private List<HostProgressDto> parseHostProgress(String progressJson) {
        // Null or empty progress text gives null before any parsing is attempted.
        if (StringUtils.isEmpty(progressJson)) {
            return null;
        }
        ClusterProgress clusterProgress;
        try {
            clusterProgress = objectMapper.readValue(progressJson, ClusterProgress.class);
        } catch (JsonProcessingException e) {
            log.warn("Couldn't parse cluster progress: {}", e.getMessage());
            return null;
        }
        return clusterProgress.getSegmentProgress()
                .stream()
                .map(sp -> {
                    HostProgressDto dto = new HostProgressDto();
                    dto.setHostName(sp.getHostName());
                    // Percent per host: complete 30 of total 120 gives 25.0; a total of 0 or less
                    // gives 0 instead of dividing by zero.
                    dto.setProgress(sp.getTotal() > 0 ? HUNDRED * sp.getComplete() / sp.getTotal() : 0);
                    return dto;
                })
                .toList();
    }

    /**
     * Depth-first build of the subtree below parentId. Each call scans the whole collection for
     * entities whose parentId matches, so entities not linked to the root through parent ids never
     * appear. Every child gets null host progress.
     */
    private List<ActionDetailsDto> getTree(UUID parentId,
                                           Collection<ActionEntity> actionTreeEntities,
                                           Set<ActionType> skipResultNonFailedActions,
                                           Map<Integer, ClusterEntity> clusterMap) {
        return actionTreeEntities.stream()
                .filter(el -> parentId.equals(el.getParentId()))
                .map(el -> getActionDetails(el, getTree(el.getId(), actionTreeEntities, skipResultNonFailedActions, clusterMap),
                        el.getLevel(), skipResultNonFailedActions, clusterMap, null))
                .collect(Collectors.toList());
    }

    private ActionDetailsDto getActionDetails(ActionEntity action,
                                              List<ActionDetailsDto> childActions,
                                              Integer level,
                                              Set<ActionType> skipResultNonFailedActions,
                                              Map<Integer, ClusterEntity> clusterMap,
                                              List<HostProgressDto> hostProgress) {
        // The result is blanked only when the type is in the skip set and the status is not
        // FAILED. A listed type in any other status returns null, a listed type that failed keeps
        // its result, and an unlisted type always keeps it.
        val result = skipResultNonFailedActions.contains(action.getType()) && action.getStatus() != ActionStatus.FAILED
                ? null : action.getResult();
        // The action's cluster id is expected to be a key of clusterMap, since id, name and GUID
        // are read from this entry below.
        val cluster = clusterMap.get(action.getClusterId());
        ActionDataDto actionData = actionMapper.toActionDataDto(action);
        actionData.setHostProgress(hostProgress);
        // Start and last update times are sent as epoch milliseconds, and the cluster GUID is
        // turned into text only when present.
        return new ActionDetailsDto(cluster.getId(),
                cluster.getName(),
                cluster.getGuid() != null ? cluster.getGuid().toString() : null,
                DateTimeUtils.toEpochMilli(action.getStartTime()),
                DateTimeUtils.toEpochMilli(action.getUpdateTime()),
                result,
                actionData,
                childActions,
                level);
    }
}
