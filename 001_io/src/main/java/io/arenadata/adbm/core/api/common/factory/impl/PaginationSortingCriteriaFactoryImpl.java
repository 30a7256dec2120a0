/*
 * Turns the offset, limit, sortColumn and sortDirection query parameters into a
 * PaginationSortingCriteriaDto. In the form that takes a DTO class, each requested sort name is
 * translated to a column name through that class's map from PgUtil. Unknown names are rejected,
 * and a per-class default column applies when none is given. In the form that takes a column
 * directly, that column is used as is, with the first direction. The maps are checked through
 * PgUtil.validate when the bean is constructed.
 */
package io.arenadata.adbm.core.api.common.factory.impl;

import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.exception.InvalidFilterParameterException;
import io.arenadata.adbm.core.model.pagination.SortDirection;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.ClusterActionDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupDto;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.ui.model.JobHistoryDto;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.arenadata.adbm.core.ui.model.RestorePointDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.vertx.ext.web.RoutingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class PaginationSortingCriteriaFactoryImpl implements PaginationSortingCriteriaFactory {

    /**
     * Request-side field name shared by several classes in the default sort map.
     */
    private static final String DEFAULT_SORT_FIELD_START_TIME = "startTime";
    private static final SortDirection ASC_SORT_DIRECTION = SortDirection.ASC;

    /**
     * Only classes keyed here work with create(context, Class); any other class makes
     * getSortColumns throw IllegalArgumentException.
     */
    private final Map<Class<?>, Map<String, String>> objectMap = Map.of(
            BackupRowDto.class, PgUtil.BACKUP_PARAM_TO_PG_NAMES_MAP,
            JobHistoryDto.class, PgUtil.JOB_HISTORY_PARAM_TO_PG_NAMES_MAP,
            RestoreDto.class, PgUtil.RESTORES_PARAM_TO_PG_NAMES_MAP,
            CopyConfigurationDto.class, PgUtil.COPY_CONFIG_PARAM_TO_PG_NAMES_MAP,
            StreamDto.class, PgUtil.STREAM_PARAM_TO_PG_NAMES_MAP,
            ClusterActionDto.class, PgUtil.DEFAULT_PARAM_TO_PG_NAMES_MAP,
            ClusterGroupDto.class, PgUtil.DEFAULT_PARAM_TO_PG_NAMES_MAP,
            RestorePointDto.class, PgUtil.RESTORE_POINTS_PARAM_TO_PG_NAMES_MAP);

    private final Map<Class<?>, String> defaultSortFieldMap = Map.of(
            ActionDto.class, DEFAULT_SORT_FIELD_START_TIME,
            BackupRowDto.class, DEFAULT_SORT_FIELD_START_TIME,
            JobHistoryDto.class, "startDate",
            RestoreDto.class, DEFAULT_SORT_FIELD_START_TIME,
            CopyConfigurationDto.class, "sourceClusterName",
            StreamDto.class, "id",
            ClusterActionDto.class, "id",
            ClusterGroupDto.class, "id");

    public PaginationSortingCriteriaFactoryImpl() {
        // Each class and map pair goes through PgUtil.validate while the bean is built, so an
        // exception there prevents the bean from being created.
        objectMap.forEach(PgUtil::validate);
    }

    @Override
    public PaginationSortingCriteriaDto create(RoutingContext context, Class<?> clazz) {
        // Sort columns are resolved for the given DTO class, so all sortColumn values are
        // validated.
        return new PaginationSortingCriteriaDto(
                getOffset(context),
                getLimit(context),
                getSortColumns(context, clazz));
    }

    @Override
    public PaginationSortingCriteriaDto create(RoutingContext context, String sortColumn) {
        // The column is not translated or checked against any map, and only the first
        // sortDirection value is used.
        return new PaginationSortingCriteriaDto(
                getOffset(context).longValue(),
                getLimit(context).longValue(),
                sortColumn,
                getSortDirection(context));
    }

    private Long getLimit(RoutingContext context) {
        // Defaults to 10 rows; non-numeric text throws NumberFormatException, and negative values
        // are not rejected here.
        return Optional.ofNullable(context.queryParams().get("limit"))
                .map(Long::parseLong)
                .orElse(10L);
    }

    private Long getOffset(RoutingContext context) {
        // Defaults to the first row (0), with the same parsing rules as limit.
        return Optional.ofNullable(context.queryParams().get("offset"))
                .map(Long::parseLong)
                .orElse(0L);
    }

    private List<PaginationSortingCriteriaDto.SortField> getSortColumns(RoutingContext context, Class<?> clazz) {
        // Fails before any query parameter is read if the class has no map.
        Map<String, String> sortFieldMap = Optional.ofNullable(objectMap.get(clazz))
                .orElseThrow(() -> new IllegalArgumentException(String.format("Dto class %s does not support",
                        clazz.getName())));

        // Keeps request order and duplicates; for example, sortColumn=a&sortColumn=b yields the
        // columns for a then b.
        List<String> sortColumns = context.queryParams().getAll("sortColumn").stream()
                .map(sortParam -> {
                    String sortField = sortFieldMap.get(sortParam);
                    if (sortField == null) {
                        // The error carries the rejected name and every accepted name for this
                        // class.
                        throw new InvalidFilterParameterException(sortParam, sortFieldMap.keySet());
                    }
                    return sortField;
                })
                .collect(Collectors.toList());

        if (sortColumns.isEmpty()) {
            // Used only when the request names no sort column.
            sortColumns.add(sortFieldMap.get(defaultSortFieldMap.get(clazz)));
        }

        List<String> sortDirections = context.queryParams().getAll("sortDirection");
        if (sortDirections.isEmpty()) {
            // With no direction given, every column is sorted descending.
            sortDirections = List.of("desc");
        }

        List<PaginationSortingCriteriaDto.SortField> result = new ArrayList<>();
        for (int i = 0; i < sortColumns.size(); i++) {
            // Directions pair with columns by position. Columns beyond the last direction sort
            // descending, and extra directions are ignored. For example, columns a and b with a
            // single "asc" give a ascending and b descending. A value other than asc or desc, in
            // any letter case, throws IllegalArgumentException from valueOf.
            boolean asc = i < sortDirections.size() &&
                    SortDirection.valueOf(sortDirections.get(i).toUpperCase()).equals(ASC_SORT_DIRECTION);
            result.add(new PaginationSortingCriteriaDto.SortField(sortColumns.get(i), asc));
        }

        return result;
    }

    private String getSortColumn(String sortParam, Class<?> clazz) {
        // Looks up one request name for a class and throws IllegalArgumentException for an
        // unsupported class or InvalidFilterParameterException for an unknown name.
        return Optional.ofNullable(Optional.ofNullable(objectMap.get(clazz))
                .orElseThrow(() -> new IllegalArgumentException(String.format("Dto class %s does not support",
                        clazz.getName()))).get(sortParam))
                .orElseThrow(() -> new InvalidFilterParameterException(sortParam, objectMap.get(clazz).keySet()));
    }

    private boolean getSortDirection(RoutingContext context) {
        // Returns true only for an "asc" value in any letter case; an absent parameter means
        // descending.
        return Optional.ofNullable(context.queryParams().get("sortDirection"))
                .map(s -> ASC_SORT_DIRECTION == SortDirection.valueOf(s.toUpperCase()))
                .orElse(false);
    }
}
