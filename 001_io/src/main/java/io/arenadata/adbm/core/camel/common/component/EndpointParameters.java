/*
 * Static helpers that pull endpoint settings out of Camel's URI parameter map, removing each one
 * as it is read, and pair status lists with target lists.
 */
package io.arenadata.adbm.core.camel.common.component;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the parameters of the URIs CamelUtil builds: their values are encoded twice.
 */
final class EndpointParameters {

    static String take(Map<String, Object> parameters, String name) {
        String value = Optional.ofNullable(parameters.remove(name)).map(Object::toString).orElse(null);
        // Decodes until no percent sign is left, however many times the value was encoded:
        // "a%2520b" becomes "a%20b", then "a b"; URLDecoder also turns + into a space.
        while (value != null && value.contains("%")) {
            value = URLDecoder.decode(value, StandardCharsets.UTF_8);
        }
        return StringUtils.isEmpty(value) ? null : value;
    }

    /**
     * The i-th status of actionStatuses goes on at the i-th target of repliesTo.
     */
    static Map<ActionStatus, String> takeReplies(Map<String, Object> parameters) {
        String[] statuses = StringUtils.split(take(parameters, CamelUtil.ACTION_STATUSES_PARAM), CamelUtil.PARAM_DELIMITER);
        String[] replies = StringUtils.split(take(parameters, CamelUtil.REPLIES_TO_PARAM), CamelUtil.PARAM_DELIMITER);
        Map<ActionStatus, String> result = new LinkedHashMap<>();
        // Pairing stops at the shorter list, and a missing list gives an empty map;
        // StringUtils.split drops empty tokens, and a repeated status keeps its last target.
        for (int i = 0; statuses != null && replies != null && i < statuses.length && i < replies.length; i++) {
            result.put(ActionStatus.fromValue(statuses[i]), replies[i]);
        }
        return result;
    }

    private EndpointParameters() {
    }
}
