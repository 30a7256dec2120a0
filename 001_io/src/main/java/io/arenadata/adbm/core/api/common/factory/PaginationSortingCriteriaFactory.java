/*
 * Contract for building paging and sort criteria from a request. One variant takes a Class, the
 * other a sort column name.
 */
package io.arenadata.adbm.core.api.common.factory;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.vertx.ext.web.RoutingContext;

/**
 * Reads limit, offset, sortColumn and sortDirection of a list request.
 */
public interface PaginationSortingCriteriaFactory {

    PaginationSortingCriteriaDto create(RoutingContext context, Class<?> clazz);

    PaginationSortingCriteriaDto create(RoutingContext context, String sortColumn);
}
