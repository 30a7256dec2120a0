/*
 * Builds ExportConfigsCriteriaDto from a routing context for listing a cluster's export
 * configurations. The cluster id comes from the path. Name, database and username filters are
 * URL-decoded query parameters. Format and status are resolved as jOOQ enum literals, and
 * create-time bounds are converted from epoch milliseconds to Postgres timestamps. The requested
 * sort key is checked and translated to a database column before the pagination factory receives
 * it. An unknown enum value or sort key throws, so bad filters fail the request instead of being
 * ignored.
 */
package io.arenadata.adbm.core.api.ui.binary.export.factory.impl;

import io.arenadata.adbm.core.api.common.context.Parameters;
import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.export.factory.ExportConfigsCriteriaFactory;
import io.arenadata.adbm.core.exception.InvalidFilterParameterException;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigsCriteriaDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import java.time.LocalDateTime;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.jooq.EnumType;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ExportConfigsCriteriaFactoryImpl implements ExportConfigsCriteriaFactory {
    /**
     * Query parameter names, which double as the API sort keys accepted in getSortColumn.
     */
    private static final String NAME = "name";
    private static final String DATABASE = "database";
    private static final String FORMAT = "format";
    private static final String STATUS = "status";
    private static final String USERNAME = "username";
    private static final String CREATE_TIME_FROM = "createTimeFrom";
    private static final String CREATE_TIME_TO = "createTimeTo";
    private static final String SORT_COLUMN = "sortColumn";
    private static final String CREATE_TIME = "createTime";
    private static final String UPDATE_TIME = "updateTime";
    /**
     * Used when the request has no sortColumn, so results default to creation order.
     */
    private static final String DEFAULT_SORT_PARAM = CREATE_TIME;
    /**
     * Only used to list the allowed values in the error message; the switch below decides what is
     * accepted, so the two must be changed together.
     */
    private static final Set<String> SORT_PARAMS = Set.of(
            NAME, DATABASE, FORMAT, STATUS, USERNAME, CREATE_TIME, UPDATE_TIME
    );
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public ExportConfigsCriteriaDto create(RoutingContext context) {
        MultiMap queryParams = context.queryParams();
        return ExportConfigsCriteriaDto.builder()
                .clusterId(RoutingContextUtil.urlDecodeId(context.pathParam("clusterId")))
                .name(RoutingContextUtil.urlDecode(queryParams.get(NAME)))
                .database(RoutingContextUtil.urlDecode(queryParams.get(DATABASE)))
                .format(lookupLiteral(queryParams, FORMAT, ExportFormat.class))
                .status(lookupLiteral(queryParams, STATUS, ExportConfigStatus.class))
                .username(RoutingContextUtil.urlDecode(queryParams.get(USERNAME)))
                .createTimeFrom(getTimestamp(queryParams, CREATE_TIME_FROM))
                .createTimeTo(getTimestamp(queryParams, CREATE_TIME_TO))
                .pagination(paginationCriteriaFactory.create(context, getSortColumn(queryParams)))
                .build();
    }

    /**
     * For example, createTime maps to create_time, name stays name, a missing parameter gives
     * create_time, and foo throws InvalidFilterParameterException.
     */
    private String getSortColumn(MultiMap queryParams) {
        String sortParam = Optional.ofNullable(RoutingContextUtil.urlDecode(queryParams.get(SORT_COLUMN)))
                .orElse(DEFAULT_SORT_PARAM);

        // Maps the API sort parameter to the database column name
        return switch (sortParam) {
            case NAME, DATABASE, FORMAT, STATUS, USERNAME -> sortParam;
            case CREATE_TIME -> "create_time";
            case UPDATE_TIME -> "update_time";
            default -> throw new InvalidFilterParameterException(sortParam, SORT_PARAMS);
        };
    }

    /**
     * Returns null when the parameter is absent so that the bound is left open.
     */
    private LocalDateTime getTimestamp(MultiMap queryParams, String paramName) {
        Long timeMs = Parameters.getDateTimeMs(queryParams, paramName);
        return timeMs == null ? null : PgUtil.castToPgTimestamp(timeMs);
    }

    /**
     * Resolves a filter against the enum's database literals. An absent parameter gives null,
     * meaning no filter.
     */
    private <E extends Enum<E> & EnumType> E lookupLiteral(MultiMap queryParams, String paramName, Class<E> enumType) {
        String value = RoutingContextUtil.urlDecode(queryParams.get(paramName));
        if (value == null) {
            return null;
        }

        // jOOQ matches on the enum's literal string and returns null when no constant has that
        // literal, which is turned into a 400-style error.
        E literal = EnumType.lookupLiteral(enumType, value);
        if (literal == null) {
            throw new BadRequestException("Couldn't parse queryParameter " + paramName + " for value " + value);
        }
        return literal;
    }
}
