/*
 * Builds the request context for listing copy configurations from a Vert.x RoutingContext. The
 * caller's username, session and address details come from request headers and the socket's remote
 * address. Username and cluster-name filters come from URL-decoded query parameters. Pagination
 * and sorting are delegated to PaginationSortingCriteriaFactory, keyed on CopyConfigurationDto.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.factory.impl;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.ApiGetCopyConfigsRequestContext;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.CopyConfigsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.factory.ApiGetCopyConfigsRequestContextFactory;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ApiGetCopyConfigsRequestContextFactoryImpl implements ApiGetCopyConfigsRequestContextFactory {
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public ApiGetCopyConfigsRequestContext create(RoutingContext ctx) {
        // getHeader returns null when the header is absent, so an unidentified request gets a null
        // username.
        String currentUsername = ctx.request().getHeader(HttpUtil.X_ADBM_USER.toString());
        MultiMap queryParams = ctx.queryParams();
        // Constructor order matters: username, socket host address, then the user IP, session and
        // forwarded-IP headers.
        return new ApiGetCopyConfigsRequestContext(
            currentUsername,
            ctx.request().remoteAddress().hostAddress(),
            ctx.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
            ctx.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
            ctx.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
            new CopyConfigsCriteriaDto(
                RoutingContextUtil.urlDecode(queryParams.get("username")),
                RoutingContextUtil.urlDecode(queryParams.get("sourceClusterName")),
                RoutingContextUtil.urlDecode(queryParams.get("targetClusterName")),
                paginationCriteriaFactory.create(ctx, CopyConfigurationDto.class)
            )
        );
    }
}
