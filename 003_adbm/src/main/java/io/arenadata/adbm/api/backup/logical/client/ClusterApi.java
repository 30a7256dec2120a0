/*
 * Builds the GET request for the cluster list and decodes the answer into a stream of ClusterDto
 * items. getClusters hands its arguments to a private request-creation method. That method checks
 * the required user, adds clusterGuid as a query parameter when it is given, sets X-ADBM-USER as a
 * header, and sends through the shared ApiClient's invokeAPI. Nothing goes out until the returned
 * Flux is subscribed.
 */
package io.arenadata.adbm.api.backup.logical.client;

import io.arenadata.adbm.api.backup.logical.ApiClient;
import io.arenadata.adbm.api.backup.logical.model.ClusterDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import reactor.core.publisher.Flux;

/**
 * Client for the cluster endpoint /api/v1/clusters.
 */
public class ClusterApi {
    /**
     * The shared client that does the sending; setApiClient swaps it and later calls read the new
     * one.
     */
    private ApiClient apiClient;

    public ClusterApi() {
        this(new ApiClient());
    }

    @Autowired
    public ClusterApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Only the user is required. A missing user throws here, before any request exists, with the
     * 400 status set locally.
     */
    private ResponseSpec getClustersRequestCreation(String X_ADBM_USER, String clusterGuid) throws WebClientResponseException {
        Object postBody = null;
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getClusters", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // The path /api/v1/clusters has no variables, so the path map above stays empty.
        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();

        // A null clusterGuid drops the parameter and the server gets no filter; a guid abc gives
        // ?clusterGuid=abc.
        queryParams.putAll(apiClient.parameterToMultiValueMap(null, "clusterGuid", clusterGuid));

        if (X_ADBM_USER != null) {
            // This check is always true here, since a null user was rejected above.
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        final String[] localVarContentTypes = {
        };
        // The empty list makes application/json the content type, even though the GET has no body.
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        ParameterizedTypeReference<ClusterDto> localVarReturnType = new ParameterizedTypeReference<ClusterDto>() {
        };
        return apiClient.invokeAPI("/api/v1/clusters", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Get clusters, filtered by guid when one is given
     *
     * @param X_ADBM_USER (required)
     * @param clusterGuid (optional)
     * @return ClusterDto items
     * @throws WebClientResponseException if fails to make API call
     */
    public Flux<ClusterDto> getClusters(String X_ADBM_USER, String clusterGuid) throws WebClientResponseException {
        // The anonymous subclass keeps ClusterDto as the generic type at runtime for the decoder.
        ParameterizedTypeReference<ClusterDto> localVarReturnType = new ParameterizedTypeReference<ClusterDto>() {
        };
        // bodyToFlux reads the JSON array and emits its elements one by one as ClusterDto, so an
        // empty array gives an empty Flux.
        return getClustersRequestCreation(X_ADBM_USER, clusterGuid).bodyToFlux(localVarReturnType);
    }
}
