/*
 * Declares the factory calls that turn a Vert.x RoutingContext into typed request context objects
 * for API handlers. Each call combines the caller's identity headers and remote address with some
 * of the following: ids taken from path parameters, a request body converted to a DTO, or both.
 * Overloads differ in which path parameters they read and how the body is parsed.
 * ApiRequestContextFactoryImpl implements every call.
 */
package io.arenadata.adbm.core.api.common.factory;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.common.context.ApiUUIDRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.vertx.ext.web.RoutingContext;

import java.util.function.BiConsumer;

/**
 * API Request Context Factory
 */
public interface ApiRequestContextFactory {

    /**
     * Creates a cluster API Request Context with the request body read as {@link Class requestClass}.
     *
     * @param routingContext web routing context
     * @param requestClass   class of DTO request
     * @param <T>            type of DTO request
     * @return instance of cluster API Request Context
     */
    <T> ApiClusterRequestContext<T> create(RoutingContext routingContext,
                                           Class<T> requestClass);

    <T> ApiClusterRequestContext<T> createWithType(RoutingContext routingContext,
                                           TypeReference<T> requestClass) throws JsonProcessingException;

    <T> ApiClusterRequestContext<T> create(RoutingContext routingContext,
                                           Class<T> requestClass,
                                           BiConsumer<T, String> requestFileEnricher);

    /**
     * Builds a context with no body, carrying only the cluster id from the "clusterId" path
     * parameter and the caller's headers and address.
     */
    BaseClusterRequestContext create(RoutingContext routingContext);

    /**
     * Adds an integer parsed from the "id" path parameter to the cluster id, for routes that
     * address one object inside a cluster.
     */
    ApiClusterWithIdRequestContext createClusterWithIdContext(RoutingContext routingContext);

    /**
     * Same as the two-argument overload with the path parameter name fixed to "id".
     */
    ApiIdRequestContext createIdContext(RoutingContext routingContext);

    /**
     * The named path parameter must hold a decimal integer; the implementation uses
     * Integer.parseInt, so a missing or non-numeric value throws NumberFormatException.
     */
    ApiIdRequestContext createIdContext(RoutingContext routingContext, String idPathParam);

    /**
     * Reads two integer path parameters and keeps them in the order of the names passed.
     */
    ApiDoubleIdRequestContext createDoubleIdContext(RoutingContext routingContext, String idPathParam1, String idPathParam2);

    /**
     * Returns the plain id context, but its id is the cluster id from "clusterId" rather than an
     * "id" parameter.
     */
    ApiIdRequestContext createClusterIdContext(RoutingContext routingContext);

    /**
     * The path parameter must be a textual UUID; UUID.fromString rejects any other form with
     * IllegalArgumentException.
     */
    ApiUUIDRequestContext createUUIDContext(RoutingContext routingContext, String idPathParam);

    <T> ApiPojoRequestContext<T> createPojoContext(RoutingContext routingContext, Class<T> requestClass);

    <T> ApiPojoIdRequestContext<T> createPojoWithIdContext(RoutingContext routingContext, Class<T> requestClass);

    <T> ApiPojoIdRequestContext<T> createPojoWithIdContext(RoutingContext routingContext, Class<T> requestClass, String idPathParam);

    <Request, RequestContext extends ApiPojoRequestContext<Request>>
    ApiRequestContextWrapper<Request, RequestContext> createPojoRequestContextWrapper(RoutingContext routingContext,
                                                                                        Class<Request> requestClass,
                                                                                        String idPathParam);
}
