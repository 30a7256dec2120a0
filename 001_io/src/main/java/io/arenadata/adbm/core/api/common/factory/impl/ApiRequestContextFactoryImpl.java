/*
 * Builds the request contexts declared by ApiRequestContextFactory from a Vert.x RoutingContext.
 * Every method reads the same caller data in the same order: the X_ADBM_USER header, the socket
 * peer's host address, and the user IP, session and forwarded IP headers. Methods then add ids
 * parsed from path parameters, a body, or both. A body is read in one of three ways: Vert.x
 * body().asPojo, Jackson readValue with a TypeReference, or conversion of the body that the
 * validation handler has already parsed. The upload variant reads the first uploaded file and
 * passes its text to a caller callback. The injected ObjectMapper and Vertx are the only state.
 */
package io.arenadata.adbm.core.api.common.factory.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.common.context.ApiUUIDRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.core.Vertx;
import io.vertx.core.file.FileSystem;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.FileUpload;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.validation.RequestParameters;
import io.vertx.ext.web.validation.ValidationHandler;

import java.util.UUID;
import java.util.function.BiConsumer;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Spring bean; Lombok's constructor injects the two final fields, so no setters or mutable state
 * exist.
 */
@Component
@RequiredArgsConstructor
public class ApiRequestContextFactoryImpl implements ApiRequestContextFactory {

    /**
     * Default path parameter name used by the overloads without an explicit name and by
     * createClusterWithIdContext.
     */
    public static final String ID = "id";

    /**
     * Used for TypeReference reads and for converting the validated body map into the request
     * class.
     */
    private final ObjectMapper objectMapper;
    /**
     * Needed only for its file system, which uploadFile uses to read uploaded files.
     */
    private final Vertx vertx;

    @Override
    public <T> ApiClusterRequestContext<T> create(RoutingContext routingContext,
                                                  Class<T> requestClass) {
        // An absent header makes getHeader return null, and that null goes into the context
        // unchanged. The remote address is the TCP peer, while the three IP headers hold addresses
        // reported by the client or a proxy.
        return new ApiClusterRequestContext<>(
            getClusterId(routingContext),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
            routingContext.request().remoteAddress().hostAddress(),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
            routingContext.body().asPojo(requestClass));
    }

    @Override
    public <T> ApiClusterRequestContext<T> createWithType(RoutingContext routingContext,
                                                          TypeReference<T> requestClass) throws JsonProcessingException {
        // A TypeReference keeps generic type arguments such as a list element type, which a Class
        // cannot express. Malformed JSON surfaces as the checked JsonProcessingException.
        return new ApiClusterRequestContext<>(
            getClusterId(routingContext),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
            routingContext.request().remoteAddress().hostAddress(),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
            objectMapper.readValue(routingContext.body().asString(), requestClass));
    }

    @Override
    public <T> ApiClusterRequestContext<T> create(RoutingContext routingContext,
                                                  Class<T> requestClass,
                                                  BiConsumer<T, String> fileProcessor) {
        // Reads the body from the validation handler's parsed parameters, so this route needs a
        // ValidationHandler installed ahead of it.
        ApiClusterRequestContext<T> context = createFromParsedParameters(routingContext, requestClass);

        // Requests without an upload skip the callback, and the request DTO is returned exactly as
        // parsed.
        if (!routingContext.fileUploads().isEmpty()) {
            // Only the first upload is read; any further files on the request are ignored.
            String uploadFile = uploadFile(routingContext.fileUploads().get(0));
            // The consumer returns nothing, so any change it makes must be made on the DTO
            // instance that the returned context already holds.
            fileProcessor.accept(context.getRequest(), uploadFile);
        }

        return context;
    }

    @Override
    public BaseClusterRequestContext create(RoutingContext routingContext) {
        // Same caller fields as the body-carrying variants, with no body read, so it also works
        // for requests without a body.
        return new BaseClusterRequestContext(
            getClusterId(routingContext),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
            routingContext.request().remoteAddress().hostAddress(),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
            routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()));
    }

    @Override
    public ApiClusterWithIdRequestContext createClusterWithIdContext(RoutingContext routingContext) {
        // The "id" path parameter goes through Integer.parseInt, unlike the cluster id, which goes
        // through RoutingContextUtil.urlDecodeId.
        return new ApiClusterWithIdRequestContext(
                getClusterId(routingContext),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                Integer.parseInt(routingContext.pathParam(ID)));
    }

    @Override
    public <T> ApiPojoRequestContext<T> createPojoContext(RoutingContext routingContext,
                                                          Class<T> requestClass) {
        // Carries no cluster id, for routes whose path has no "clusterId" parameter.
        return new ApiPojoRequestContext<>(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                routingContext.body().asPojo(requestClass));
    }

    @Override
    public <T> ApiPojoIdRequestContext<T> createPojoWithIdContext(RoutingContext routingContext,
                                                                  Class<T> requestClass) {
        // Fixes the id parameter name to "id".
        return createPojoWithIdContext(routingContext, requestClass, ID);
    }

    @Override
    public <T> ApiPojoIdRequestContext<T> createPojoWithIdContext(RoutingContext routingContext,
                                                                  Class<T> requestClass,
                                                                  String idPathParam) {
        // The id is parsed before the body; a missing path parameter reaches Integer.parseInt as
        // null and throws NumberFormatException.
        return new ApiPojoIdRequestContext<>(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                Integer.parseInt(routingContext.pathParam(idPathParam)),
                routingContext.body().asPojo(requestClass));
    }

    @Override
    public ApiIdRequestContext createIdContext(RoutingContext routingContext) {
        // Delegates with the default "id" parameter name.
        return createIdContext(routingContext, ID);
    }

    @Override
    public ApiIdRequestContext createIdContext(RoutingContext routingContext, String idPathParam) {
        // Same header fields as the other contexts, plus one integer id and no body.
        return new ApiIdRequestContext(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                Integer.parseInt(routingContext.pathParam(idPathParam)));
    }

    @Override
    public ApiDoubleIdRequestContext createDoubleIdContext(RoutingContext routingContext, String idPathParam1, String idPathParam2) {
        // Parses both ids with Integer.parseInt in argument order; if either value is not an
        // integer, no context is built.
        return new ApiDoubleIdRequestContext(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                Integer.parseInt(routingContext.pathParam(idPathParam1)),
                Integer.parseInt(routingContext.pathParam(idPathParam2)));
    }

    @Override
    public ApiIdRequestContext createClusterIdContext(RoutingContext routingContext) {
        // The id slot of ApiIdRequestContext receives the decoded cluster id, so handlers read the
        // cluster through getId-style access rather than a cluster field.
        return new ApiIdRequestContext(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                getClusterId(routingContext));
    }

    @Override
    public ApiUUIDRequestContext createUUIDContext(RoutingContext routingContext, String idPathParam) {
        // The id is kept as a UUID instead of an int; UUID.fromString throws
        // IllegalArgumentException for a malformed value.
        return new ApiUUIDRequestContext(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                UUID.fromString(routingContext.pathParam(idPathParam)));
    }

    /**
     * The body comes from the parameters that the validation handler of the spec leaves on the
     * routing context, not from the raw body. Without that entry this call fails. The body must be
     * a JSON object, because it is cast to JsonObject before its map is converted to the request
     * class.
     */
    private <T> ApiClusterRequestContext<T> createFromParsedParameters(RoutingContext routingContext,
                                                                       Class<T> requestClass) {
        // convertValue maps the already-parsed map straight onto the request class without writing
        // it back to JSON text, so the ObjectMapper's settings decide how fields are matched.
        return new ApiClusterRequestContext<>(
                getClusterId(routingContext),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                objectMapper.convertValue(((JsonObject) routingContext.<RequestParameters>get(ValidationHandler.REQUEST_CONTEXT_KEY)
                        .body()
                        .get())
                        .getMap(), requestClass));
    }

    /**
     * Returns the whole uploaded file as one String held in memory.
     */
    private String uploadFile(FileUpload fileUpload) {
        // uploadedFileName is the server-side path where Vert.x stored the upload, not the name
        // the client sent.
        String uploadedFilePath = fileUpload.uploadedFileName();
        FileSystem fileSystem = vertx.fileSystem();

        // readFileBlocking holds the calling thread until the whole file has been read.
        return fileSystem.readFileBlocking(uploadedFilePath).toString();
    }

    @Override
    public <Request, RequestContext extends ApiPojoRequestContext<Request>>
    ApiRequestContextWrapper<Request, RequestContext> createPojoRequestContextWrapper(RoutingContext routingContext,
                                                                                        Class<Request> requestClass,
                                                                                        String idPathParam) {
        // The context is always an ApiPojoIdRequestContext, so the caller's RequestContext type
        // must be one it can be cast to. The body is parsed twice: once into the DTO and once as a
        // JsonNode tree, so the wrapper holds both forms.
        return new ApiRequestContextWrapper<>(
                (RequestContext) createPojoWithIdContext(routingContext, requestClass, idPathParam),
                routingContext.body().asPojo(JsonNode.class)
        );
    }

    private int getClusterId(RoutingContext routingContext) {
        // Every cluster context takes its id from the "clusterId" path parameter through this
        // single lookup.
        return RoutingContextUtil.urlDecodeId(routingContext.pathParam("clusterId"));
    }
}
