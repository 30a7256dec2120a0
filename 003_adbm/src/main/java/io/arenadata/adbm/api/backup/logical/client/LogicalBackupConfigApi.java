/*
 * Sends the four logical-backup-config requests of one cluster: create with POST, list and fetch
 * one with GET, and delete with DELETE. Each public method passes its arguments to a private
 * request-creation method. That method checks the required arguments, fills the path map, sets the
 * X-ADBM-USER header and the media types, and calls invokeAPI on the shared ApiClient. The public
 * method then picks bodyToMono for one object or bodyToFlux for a list. Create and delete answer
 * with an ActionDto, reads with LogicalBackupConfigDetailsDto, and no request is sent until the
 * returned Mono or Flux is subscribed.
 */
package io.arenadata.adbm.api.backup.logical.client;

import io.arenadata.adbm.api.backup.logical.ApiClient;
import io.arenadata.adbm.api.backup.logical.model.ActionDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;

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
import reactor.core.publisher.Mono;

/**
 * Client for the logical backup config endpoints under /api/v1/clusters/{clusterId}/logical-backup-configs.
 */
public class LogicalBackupConfigApi {
    /**
     * The shared client that does the sending; setApiClient swaps it and every later call reads
     * the new one.
     */
    private ApiClient apiClient;

    public LogicalBackupConfigApi() {
        this(new ApiClient());
    }

    @Autowired
    public LogicalBackupConfigApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * The argument order here is clusterId, user, configId, while getLogicalBackupConfig takes
     * configId first. Both ids are Integer, so the compiler does not catch a swap.
     */
    private ResponseSpec deleteLogicalBackupConfigByIdRequestCreation(Integer clusterId, String X_ADBM_USER, Integer configId) throws WebClientResponseException {
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            // The checks run in argument order and the first null throws at once, before any
            // request exists, with the 400 status set locally.
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling deleteLogicalBackupConfigById", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling deleteLogicalBackupConfigById", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'configId' is set
        if (configId == null) {
            throw new WebClientResponseException("Missing the required parameter 'configId' when calling deleteLogicalBackupConfigById", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // Both keys must match the names in the path template. Cluster 7 and config 5 expand to
        // /api/v1/clusters/7/logical-backup-configs/5.
        pathParams.put("clusterId", clusterId);
        pathParams.put("configId", configId);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();


        // This check is always true, since a null user was rejected above; the header value is the
        // user string as given.
        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        // Only JSON is accepted, so selectHeaderAccept returns [application/json].
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        final String[] localVarContentTypes = {
        };
        // No content types are listed, so application/json is set even though the DELETE carries
        // no body.
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        // Uses the same path template as the GET of one config; only the method differs.
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backup-configs/{configId}", HttpMethod.DELETE, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Delete logical backup config
     *
     * @param clusterId (required)
     * @param X_ADBM_USER (required)
     * @param configId (required)
     * @return ActionDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ActionDto> deleteLogicalBackupConfigById(Integer clusterId, String X_ADBM_USER, Integer configId) throws WebClientResponseException {
        // The anonymous subclass keeps ActionDto as the generic type at runtime for the decoder.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        // Decodes the one action object the server answers with; an error status reaches the
        // subscriber as an error signal.
        return deleteLogicalBackupConfigByIdRequestCreation(clusterId, X_ADBM_USER, configId).bodyToMono(localVarReturnType);
    }

    /**
     * This method takes configId before clusterId, unlike the delete request. The keys below
     * decide where each id lands in the path, not the argument order.
     */
    private ResponseSpec getLogicalBackupConfigRequestCreation(Integer configId, Integer clusterId, String X_ADBM_USER) throws WebClientResponseException {
        Object postBody = null;
        // verify the required parameter 'configId' is set
        if (configId == null) {
            // The checks run in the order configId, clusterId, user, and the first null throws at
            // once without sending anything.
            throw new WebClientResponseException("Missing the required parameter 'configId' when calling getLogicalBackupConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling getLogicalBackupConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getLogicalBackupConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // Expansion is by name, so the order of these puts makes no difference: config 5 of
        // cluster 7 still gives /api/v1/clusters/7/logical-backup-configs/5.
        pathParams.put("configId", configId);
        pathParams.put("clusterId", clusterId);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();


        // This check is always true after the null check above.
        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        final String[] localVarContentTypes = {
        };
        // The empty list makes the GET carry Content-Type application/json with no body.
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        ParameterizedTypeReference<LogicalBackupConfigDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupConfigDetailsDto>() {
        };
        // Sent as a GET to the same template that the delete uses.
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backup-configs/{configId}", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Get logical backup config by id
     *
     * @param configId (required)
     * @param clusterId (required)
     * @param X_ADBM_USER (required)
     * @return LogicalBackupConfigDetailsDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<LogicalBackupConfigDetailsDto> getLogicalBackupConfig(Integer configId, Integer clusterId, String X_ADBM_USER) throws WebClientResponseException {
        // Keeps LogicalBackupConfigDetailsDto as the generic type at runtime for the decoder.
        ParameterizedTypeReference<LogicalBackupConfigDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupConfigDetailsDto>() {
        };
        // One JSON object is decoded into a LogicalBackupConfigDetailsDto; an error status arrives
        // as an error signal.
        return getLogicalBackupConfigRequestCreation(configId, clusterId, X_ADBM_USER).bodyToMono(localVarReturnType);
    }

    /**
     * Lists the configs of one cluster; only the cluster id goes into the path.
     */
    private ResponseSpec getLogicalBackupConfigsRequestCreation(Integer clusterId, String X_ADBM_USER) throws WebClientResponseException {
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            // A null cluster id or user throws here, before any request exists.
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling getLogicalBackupConfigs", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getLogicalBackupConfigs", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // Expands the single {clusterId} variable, so 7 gives
        // /api/v1/clusters/7/logical-backup-configs.
        pathParams.put("clusterId", clusterId);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();


        // This check is always true after the null check above.
        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        final String[] localVarContentTypes = {
        };
        // The empty list makes application/json the content type of this bodiless GET.
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        ParameterizedTypeReference<LogicalBackupConfigDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupConfigDetailsDto>() {
        };
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backup-configs", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Get logical backup configs of the cluster
     *
     * @param clusterId (required)
     * @param X_ADBM_USER (required)
     * @return LogicalBackupConfigDetailsDto items
     * @throws WebClientResponseException if fails to make API call
     */
    public Flux<LogicalBackupConfigDetailsDto> getLogicalBackupConfigs(Integer clusterId, String X_ADBM_USER) throws WebClientResponseException {
        // Keeps the element type at runtime, so each array element is decoded as a
        // LogicalBackupConfigDetailsDto.
        ParameterizedTypeReference<LogicalBackupConfigDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupConfigDetailsDto>() {
        };
        // bodyToFlux reads the JSON array and emits each element in turn, so an empty array gives
        // an empty Flux.
        return getLogicalBackupConfigsRequestCreation(clusterId, X_ADBM_USER).bodyToFlux(localVarReturnType);
    }

    /**
     * Uses the same path as the list but with POST, and sends the DTO as the request body.
     */
    private ResponseSpec postLogicalBackupConfigRequestCreation(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) throws WebClientResponseException {
        // Held as Object because invokeAPI takes any body.
        Object postBody = createLogicalBackupConfigRequestDto;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            // The checks run for clusterId, the user and then the body; the first null throws at
            // once and nothing is sent.
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling postLogicalBackupConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling postLogicalBackupConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'createLogicalBackupConfigRequestDto' is set
        if (createLogicalBackupConfigRequestDto == null) {
            // Because of this check the body is never null when invokeAPI runs, so its fromValue
            // branch is always taken.
            throw new WebClientResponseException("Missing the required parameter 'createLogicalBackupConfigRequestDto' when calling postLogicalBackupConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // Only the cluster id goes into the path.
        pathParams.put("clusterId", clusterId);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();


        // This check is always true after the null check above.
        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // JSON is the only content type listed, so the body is written by the ApiClient's Jackson
        // encoder.
        final String[] localVarContentTypes = {
                "application/json"
        };
        // Resolves to application/json, since that is the first and only listed type.
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        // POST to the list path; the server answers with an ActionDto.
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backup-configs", HttpMethod.POST, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Create logical backup config
     *
     * @param clusterId (required)
     * @param X_ADBM_USER (required)
     * @param createLogicalBackupConfigRequestDto (required)
     * @return ActionDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ActionDto> postLogicalBackupConfig(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) throws WebClientResponseException {
        // Keeps ActionDto as the generic type at runtime for the decoder.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        // Decodes the one ActionDto the server returns for the create request; an error status
        // arrives as an error signal.
        return postLogicalBackupConfigRequestCreation(clusterId, X_ADBM_USER, createLogicalBackupConfigRequestDto).bodyToMono(localVarReturnType);
    }
}
