/*
 * Builds Camel endpoint URI strings for the "common" dispatcher scheme and the "grpc" scheme.
 * Routing rules are encoded as query parameters: which action statuses map to which reply routes,
 * and where errors go. updateUri and getVersionedEndpoint append a version-specific route suffix
 * to a URI's authority, falling back to ADB_VERSION_6 when no matching endpoint is registered. It
 * also supplies a Camel Expression and Predicate that read exchange properties at evaluation time,
 * and an overdue check delegated to ActionService.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.apache.camel.Predicate;
import org.apache.camel.util.URISupport;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CamelUtil {
    private static final Logger log = LoggerFactory.getLogger(CamelUtil.class);
    public static final String COMMON_ENDPOINT_SCHEMA = "common";
    public static final String GRPC_ENDPOINT_SCHEMA = "grpc";
    public static final String COMMON_DISPATCHER_HOST = "actionDispatcher";
    public static final String ERROR_REPLY_TO_PARAM = "errorReplyTo";
    public static final String GRPC_ERROR_REPLY_TO_PARAM = "grpcErrorReplyTo";
    public static final String REQUEST_TO_PARAM = "requestTo";
    /**
     * REPLIES_TO_PARAM and ACTION_STATUSES_PARAM carry parallel comma lists: the n-th status pairs
     * with the n-th reply route.
     */
    public static final String REPLIES_TO_PARAM = "repliesTo";
    public static final String ACTION_STATUSES_PARAM = "actionStatuses";
    public static final String GRPC_SUCCESS_STATUSES_PARAM = "grpcSuccessStatuses";
    public static final String ACTION_TYPE_PARAM = "actionType";
    public static final String ENDPOINT_TYPE_PARAM = "type";
    public static final String PARAM_DELIMITER = ",";
    private static final String CREATED_ENDPOINT_URI_MSG_TEMPLATE = "Created endpoint uri: {}";
    /**
     * Matches the exchange property name Camel uses for the endpoint a message was last sent to.
     */
    public static final String CAMEL_TO_ENDPOINT_PROPERTY = "CamelToEndpoint";

    /**
     * A null requestTo or errorReplyTo makes URLEncoder.encode throw NullPointerException. An
     * empty status map yields empty repliesTo and actionStatuses parameters.
     */
    public static String getCommonRequestEndpoint(ActionType actionType,
                                                  String requestTo,
                                                  Map<ActionStatus, String> actionStatusReplyMap,
                                                  String errorReplyTo) {
        Pair<String, String> statusesRepliesToPair = getActionStatusesRepliesToPair(actionStatusReplyMap);
        // Each value is URL-encoded with UTF-8 before being added, so separators inside route
        // URIs, and the comma delimiter, do not reach the builder as raw characters.
        String uri = getCommonEndpointBuilder()
                .addParameter(ENDPOINT_TYPE_PARAM, EndpointType.COMMON_REQUEST.getValue())
                .addParameter(REQUEST_TO_PARAM, URLEncoder.encode(requestTo, StandardCharsets.UTF_8))
                .addParameter(REPLIES_TO_PARAM, URLEncoder.encode(statusesRepliesToPair.getRight(), StandardCharsets.UTF_8))
                .addParameter(ACTION_STATUSES_PARAM, URLEncoder.encode(statusesRepliesToPair.getLeft(), StandardCharsets.UTF_8))
                .addParameter(ACTION_TYPE_PARAM, URLEncoder.encode(actionType.name(), StandardCharsets.UTF_8))
                .addParameter(ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
                .toString();

        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }

    /**
     * Same as getCommonRequestEndpoint but without requestTo and actionType, and with the caller
     * choosing the endpoint type.
     */
    public static String getCommonChildRequestEndpoint(Map<ActionStatus, String> actionStatusReplyMap,
                                                       String errorReplyTo,
                                                       EndpointType endpointType) {
        Pair<String, String> statusesRepliesToPair = getActionStatusesRepliesToPair(actionStatusReplyMap);
        String uri = getCommonEndpointBuilder()
                .addParameter(ENDPOINT_TYPE_PARAM, endpointType.getValue())
                .addParameter(REPLIES_TO_PARAM, URLEncoder.encode(statusesRepliesToPair.getRight(), StandardCharsets.UTF_8))
                .addParameter(ACTION_STATUSES_PARAM, URLEncoder.encode(statusesRepliesToPair.getLeft(), StandardCharsets.UTF_8))
                .addParameter(ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
                .toString();
        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }

    /**
     * Fills both joiners in one pass over the map, so statuses (left) and reply routes (right)
     * stay index-aligned whatever the map's iteration order. Example: {S1 -> "direct:a", S2 ->
     * "direct:b"} gives ("<S1 value>,<S2 value>", "direct:a,direct:b").
     */
    private static Pair<String, String> getActionStatusesRepliesToPair(Map<ActionStatus, String> actionStatusReplyMap) {
        StringJoiner statusesJoiner = new StringJoiner(PARAM_DELIMITER);
        StringJoiner repliesJoiner = new StringJoiner(PARAM_DELIMITER);
        actionStatusReplyMap.forEach((k, v) -> {
            statusesJoiner.add(k.getValue());
            repliesJoiner.add(v);
        });
        return Pair.of(statusesJoiner.toString(), repliesJoiner.toString());
    }

    /**
     * Has a fixed routing rule: only the FAILED status is mapped, and it goes to
     * direct:common_errorProcessor.
     */
    public static String getCommonResponseEndpoint(String errorReplyTo) {
        String uri = getCommonEndpointBuilder()
                .addParameter(ENDPOINT_TYPE_PARAM, URLEncoder.encode(EndpointType.COMMON_RESPONSE.getValue(), StandardCharsets.UTF_8))
                .addParameter(REPLIES_TO_PARAM, URLEncoder.encode("direct:common_errorProcessor", StandardCharsets.UTF_8))
                .addParameter(ACTION_STATUSES_PARAM, URLEncoder.encode(ActionStatus.FAILED.getValue(), StandardCharsets.UTF_8))
                .addParameter(ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
                .toString();

        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }

    public static String getCommonChildResponseEndpoint(Map<ActionStatus, String> actionStatusReplyMap, String errorReplyTo) {
        Pair<String, String> statusesRepliesToPair = getActionStatusesRepliesToPair(actionStatusReplyMap);
        String uri = getCommonEndpointBuilder()
                .addParameter(ENDPOINT_TYPE_PARAM, URLEncoder.encode(EndpointType.CHILD_RESPONSE.getValue(), StandardCharsets.UTF_8))
                .addParameter(REPLIES_TO_PARAM, URLEncoder.encode(statusesRepliesToPair.getRight(), StandardCharsets.UTF_8))
                .addParameter(ACTION_STATUSES_PARAM, URLEncoder.encode(statusesRepliesToPair.getLeft(), StandardCharsets.UTF_8))
                .addParameter(ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
                .toString();
        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);

        return uri;
    }

    /**
     * Returns a fresh builder each call, so callers can add parameters without affecting one
     * another. The literal "common" equals COMMON_ENDPOINT_SCHEMA.
     */
    public static URIBuilder getCommonEndpointBuilder() {
        return new URIBuilder()
                .setScheme("common")
                .setHost(COMMON_DISPATCHER_HOST);
    }

    /**
     * Statuses are collected into a set before joining, so their order in the parameter is not
     * fixed and duplicate values appear once. An empty set gives an empty parameter.
     */
    public static String getGrpcEndpoint(String endpointHost, Set<ActionStatus> actionStatuses, String errorReplyTo) {
        String uri = new URIBuilder()
                .setScheme(GRPC_ENDPOINT_SCHEMA)
                .setHost(endpointHost)
                .addParameter(GRPC_SUCCESS_STATUSES_PARAM, URLEncoder.encode(
                        String.join(PARAM_DELIMITER, actionStatuses.stream()
                                .map(ActionStatus::getValue)
                                .collect(Collectors.toSet())),
                        StandardCharsets.UTF_8))
                .addParameter(GRPC_ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
                .toString();
        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }

    /**
     * Epoch milliseconds do not depend on the clock's zone. The action counts as overdue exactly
     * when ActionService returns a parent entry for this time and action id.
     */
    public static boolean isCurrentActionOverdue(ActionService actionService, ActionEntity currentAction) {
        long currentTimeMs = Instant.now(Clock.system(ZoneOffset.UTC)).toEpochMilli();
        Optional<ActionEntity> parentExceededActions = actionService.getParentExceededActions(currentTimeMs, currentAction.getId());
        return parentExceededActions.isPresent();
    }

    /**
     * Throws IllegalArgumentException when the normalized URI has no scheme. A URISyntaxException
     * from parsing or rebuilding is rethrown wrapped in RuntimeException.
     */
    public static String updateUri(String uri, AdbVersion adbVersion) {
        try {
            URI parsed = URISupport.normalizeUriAsURI(URISupport.normalizeUri(uri));
            if (parsed.getScheme() == null) {
                throw new IllegalArgumentException("Scheme in provided uri " + uri + " is null. You've missed some magicks.");
            }

            // The scheme check uses the normalized URI, but the direct check compares the raw
            // string exactly. In both cases the unnormalized input is returned as given.
            if (parsed.getScheme().equals(GRPC_ENDPOINT_SCHEMA) || uri.equals("direct:common_grpcRequestProcessor"))
                return uri; //Not changing grpc uri

            // Rebuilt from the normalized parts, with the version's route suffix appended to the
            // authority, that is the route name. Query and fragment are kept.
            return new URI(parsed.getScheme(),
                    parsed.getAuthority() + adbVersion.getRouteSuffix(),
                    parsed.getPath(),
                    parsed.getQuery(),
                    parsed.getFragment()).toString();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The ADB_VERSION property is read on each evaluation, so one Expression serves exchanges of
     * different versions. A result that is not of the requested type fails in type.cast with
     * ClassCastException.
     */
    public static Expression getVersionExpression(Function<AdbVersion, Object> func) {
        return new Expression() {
            @Override
            public <T> T evaluate(Exchange exchange, Class<T> type) {
                ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);

                return type.cast(func.apply(exchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION)));
            }
        };
    }

    /**
     * Returns a URI, not an endpoint. Example: when no registered endpoint's URI equals the URI
     * with this version's suffix, the ADB_VERSION_6 suffix is used instead.
     */
    public static String getVersionedEndpoint(String camelUri, AdbVersion adbVersion, CamelContext camelContext) {
        String versionedUri = updateUri(camelUri, adbVersion);
        // The lambda below needs an effectively final variable, and versionedUri is reassigned in
        // the fallback branch.
        String finalVersionedUri = versionedUri;
        Endpoint endpoint = camelContext.getEndpoints().stream()
                .filter(ep -> ep.getEndpointUri().equals(finalVersionedUri))
                .findFirst()
                .orElse(null);
        // The match is an exact string comparison against getEndpointUri, so a URI written
        // differently from the registered form does not match.
        if (endpoint == null) {
            versionedUri = updateUri(camelUri, AdbVersion.ADB_VERSION_6);
            camelContext.getEndpoint(camelUri);
        }
        return versionedUri;
    }

    /**
     * Unchecked raw-type conversion: no element is checked here, so a wrong element type surfaces
     * later as a ClassCastException where an element is used.
     */
    public static <T> List<T> castList(List list) {
        return list;
    }

    public static <K, V> Map<K, V> castMap(Map map) {
        return map;
    }

    /**
     * Evaluated per exchange. It expects the FEATURE_FLAGS property to hold a set of FeatureName,
     * and passes only when ARCHIVE_MONITORING_ENABLED is in it.
     */
    public static Predicate checkArchiveMonitoringEnabled() {
        return exchange -> {
            ExchangeProcessor ep = new ExchangeProcessor(exchange);
            Set<FeatureName> enabledFeatures = ep.getProperty(RouteDataAttribute.FEATURE_FLAGS);
            return enabledFeatures.contains(FeatureName.ARCHIVE_MONITORING_ENABLED);
        };
    }

    private CamelUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
