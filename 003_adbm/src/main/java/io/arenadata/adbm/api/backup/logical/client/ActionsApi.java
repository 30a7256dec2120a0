/*
 * Builds the GET request for one action and decodes the JSON answer into an ActionDetailsDto.
 * getActionDetails hands its arguments to a private request-creation method. That method checks
 * the required arguments, fills the path variable, the optional skipResult and all flags and the
 * X-ADBM-USER header, and passes them to the shared ApiClient's invokeAPI. setApiClient can
 * replace the ApiClient, and each call reads the current one.
 */
package io.arenadata.adbm.api.backup.logical.client;

import io.arenadata.adbm.api.backup.logical.ApiClient;
import io.arenadata.adbm.api.backup.logical.model.ActionDetailsDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.reactive.function.client.WebClient.ResponseSpec;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Mono;

/**
 * Client for the action endpoint /api/v1/actions/{actionId}.
 */
public class ActionsApi {
    /**
     * The shared client that does the sending; the setter swaps it for later calls.
     */
    private ApiClient apiClient;

    public ActionsApi() {
        this(new ApiClient());
    }

    @Autowired
    public ActionsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Missing required arguments throw here, while the call is being set up rather than later
     * through the Mono. No request is sent, and the 400 status is set locally.
     */
    private ResponseSpec getActionDetailsRequestCreation(UUID actionId, String X_ADBM_USER, Boolean skipResult, Boolean all) throws WebClientResponseException {
        Object postBody = null;
        // verify the required parameter 'actionId' is set
        if (actionId == null) {
            throw new WebClientResponseException("Missing the required parameter 'actionId' when calling getActionDetails", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getActionDetails", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // The key must match {actionId} in the path template; the UUID is written in its standard
        // text form.
        pathParams.put("actionId", actionId);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();

        // A null flag yields an empty map and is left out, so skipResult true with all null gives
        // ?skipResult=true.
        queryParams.putAll(apiClient.parameterToMultiValueMap(null, "skipResult", skipResult));
        queryParams.putAll(apiClient.parameterToMultiValueMap(null, "all", all));

        // This check is always true here, since a null user was rejected above.
        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        // Only JSON is listed, so Accept becomes [application/json].
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        final String[] localVarContentTypes = {
        };
        // No content types are listed, so application/json is set even though the GET has no body.
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        ParameterizedTypeReference<ActionDetailsDto> localVarReturnType = new ParameterizedTypeReference<ActionDetailsDto>() {
        };
        return apiClient.invokeAPI("/api/v1/actions/{actionId}", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Get action details, with its child actions when all is true
     *
     * @param actionId (required)
     * @param X_ADBM_USER (required)
     * @param skipResult (optional)
     * @param all (optional)
     * @return ActionDetailsDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ActionDetailsDto> getActionDetails(UUID actionId, String X_ADBM_USER, Boolean skipResult, Boolean all) throws WebClientResponseException {
        // The anonymous subclass keeps the generic type at runtime, so the decoder knows to build
        // an ActionDetailsDto.
        ParameterizedTypeReference<ActionDetailsDto> localVarReturnType = new ParameterizedTypeReference<ActionDetailsDto>() {
        };
        // One JSON object is decoded, and an error status from the server reaches the subscriber
        // as an error signal.
        return getActionDetailsRequestCreation(actionId, X_ADBM_USER, skipResult, all).bodyToMono(localVarReturnType);
    }
}
