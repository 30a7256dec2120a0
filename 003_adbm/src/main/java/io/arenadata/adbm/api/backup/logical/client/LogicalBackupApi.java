package io.arenadata.adbm.api.backup.logical.client;

import io.arenadata.adbm.api.backup.logical.ApiClient;
import io.arenadata.adbm.api.backup.logical.model.ActionDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupReportDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.reactive.function.client.WebClient.ResponseSpec;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Client for the logical-backup endpoints under /api/v1/clusters/{clusterId}/logical-backups.
 * Each operation has one private builder that checks inputs and prepares the request, plus three
 * public forms: a decoded body, a ResponseEntity, or the raw ResponseSpec.
 */
public class LogicalBackupApi {
    private ApiClient apiClient;

    /**
     * Uses a fresh ApiClient with that class's own defaults. Spring uses the constructor below
     * instead.
     */
    public LogicalBackupApi() {
        this(new ApiClient());
    }

    @Autowired
    public LogicalBackupApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Returns the live client, not a copy, so changes made to it affect every later call made
     * through this API.
     */
    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Only requests built after this call use the new client. Requests already built keep the
     * client they were built with.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Builds the DELETE request. The required-parameter checks throw synchronously, before any
     * Mono exists, so a caller sees the exception at call time and not as an error signal.
     */
    private ResponseSpec deleteLogicalBackupRequestCreation(Integer clusterId, String X_ADBM_USER, String backupName, Boolean before) throws WebClientResponseException {
        // DELETE carries no request body.
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            // The 400 status is set locally to mark a caller error. No request has been sent at
            // this point, so no server produced this status.
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling deleteLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling deleteLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'backupName' is set
        if (backupName == null) {
            throw new WebClientResponseException("Missing the required parameter 'backupName' when calling deleteLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // These keys must match the {clusterId} and {backupName} placeholders in the path
        // template below. A renamed key leaves its placeholder unfilled.
        pathParams.put("clusterId", clusterId);
        pathParams.put("backupName", backupName);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();

        // The optional 'before' flag is sent as a query parameter with no collection format. What
        // a null value turns into is decided by parameterToMultiValueMap.
        queryParams.putAll(apiClient.parameterToMultiValueMap(null, "before", before));

        if (X_ADBM_USER != null) {
            // Every required check above has passed, so the header is always set here.
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // No content types are listed because this request has no body.
        final String[] localVarContentTypes = {
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // Both scheme names are passed on, and ApiClient decides which of them is applied.
        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        // The type must match the one the public wrappers decode with, since they read the same
        // response.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backups/{backupName}", HttpMethod.DELETE, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Delete logical backup
     * Convenience method that returns only response (server's response object)
     *
     * @param clusterId     (required)
     * @param X_ADBM_USER   (required)
     * @param backupName    (required)
     * @param before        (optional)
     * @return ActionDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ActionDto> deleteLogicalBackup(Integer clusterId, String X_ADBM_USER, String backupName, Boolean before) throws WebClientResponseException {
        // Decodes only the body. Status and headers are dropped.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        return deleteLogicalBackupRequestCreation(clusterId, X_ADBM_USER, backupName, before).bodyToMono(localVarReturnType);
    }

    /**
     * Delete logical backup
     * Convenience method that returns ResponseEntity.
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param backupName  (required)
     * @param before      (optional)
     * @return ResponseEntity with ActionDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ResponseEntity<ActionDto>> deleteLogicalBackupWithHttpInfo(Integer clusterId, String X_ADBM_USER, String backupName, Boolean before) throws WebClientResponseException {
        // Keeps the status code and headers alongside the decoded ActionDto.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        return deleteLogicalBackupRequestCreation(clusterId, X_ADBM_USER, backupName, before).toEntity(localVarReturnType);
    }

    /**
     * Delete logical backup
     * Convenience method that returns the ResponseSpec of the request.
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param backupName  (required)
     * @param before      (optional)
     * @return ResponseSpec
     * @throws WebClientResponseException if fails to make API call
     */
    public ResponseSpec deleteLogicalBackupWithResponseSpec(Integer clusterId, String X_ADBM_USER, String backupName, Boolean before) throws WebClientResponseException {
        // Nothing is decoded here, and the caller chooses how to read the response.
        return deleteLogicalBackupRequestCreation(clusterId, X_ADBM_USER, backupName, before);
    }

    /**
     * Builds the GET request for one backup's details. It uses the same path as the delete
     * request, and only the HTTP method differs.
     */
    private ResponseSpec getLogicalBackupRequestCreation(Integer clusterId, String X_ADBM_USER, String backupName) throws WebClientResponseException {
        // GET carries no request body.
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling getLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'backupName' is set
        if (backupName == null) {
            throw new WebClientResponseException("Missing the required parameter 'backupName' when calling getLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // Keys must match the placeholders in the path template. Both are required and were
        // checked above.
        pathParams.put("clusterId", clusterId);
        pathParams.put("backupName", backupName);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();

        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // The list is empty because a GET here sends no body.
        final String[] localVarContentTypes = {
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // Both scheme names are passed on, and ApiClient picks which one applies.
        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        // This must match the type used by getLogicalBackup and getLogicalBackupWithHttpInfo.
        ParameterizedTypeReference<LogicalBackupDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupDetailsDto>() {
        };
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backups/{backupName}", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Get logical backup details
     * Convenience method that returns only response (server's response object)
     *
     * @param clusterId     (required)
     * @param X_ADBM_USER   (required)
     * @param backupName    (required)
     * @return LogicalBackupDetailsDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<LogicalBackupDetailsDto> getLogicalBackup(Integer clusterId, String X_ADBM_USER, String backupName) throws WebClientResponseException {
        // Decodes only the body into LogicalBackupDetailsDto.
        ParameterizedTypeReference<LogicalBackupDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupDetailsDto>() {
        };
        return getLogicalBackupRequestCreation(clusterId, X_ADBM_USER, backupName).bodyToMono(localVarReturnType);
    }

    /**
     * Get logical backup details
     * Convenience method that returns ResponseEntity.
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param backupName  (required)
     * @return ResponseEntity with LogicalBackupDetailsDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ResponseEntity<LogicalBackupDetailsDto>> getLogicalBackupWithHttpInfo(Integer clusterId, String X_ADBM_USER, String backupName) throws WebClientResponseException {
        // Keeps the status and headers along with the decoded details.
        ParameterizedTypeReference<LogicalBackupDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupDetailsDto>() {
        };
        return getLogicalBackupRequestCreation(clusterId, X_ADBM_USER, backupName).toEntity(localVarReturnType);
    }

    /**
     * Get logical backup details
     * Convenience method that returns the ResponseSpec of the request.
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param backupName  (required)
     * @return ResponseSpec
     * @throws WebClientResponseException if fails to make API call
     */
    public ResponseSpec getLogicalBackupWithResponseSpec(Integer clusterId, String X_ADBM_USER, String backupName) throws WebClientResponseException {
        // Returns the undecoded response so the caller can choose how to read it.
        return getLogicalBackupRequestCreation(clusterId, X_ADBM_USER, backupName);
    }

    /**
     * Builds the GET request for a backup's report. The path is the details path with /report
     * appended.
     */
    private ResponseSpec getLogicalBackupReportRequestCreation(Integer clusterId, String X_ADBM_USER, String backupName) throws WebClientResponseException {
        // There is no body for this GET.
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling getLogicalBackupReport", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getLogicalBackupReport", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'backupName' is set
        if (backupName == null) {
            throw new WebClientResponseException("Missing the required parameter 'backupName' when calling getLogicalBackupReport", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // Keys must match {clusterId} and {backupName} in the report path.
        pathParams.put("clusterId", clusterId);
        pathParams.put("backupName", backupName);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();

        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // The list is empty because the request has no body.
        final String[] localVarContentTypes = {
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        // This must match the type the report wrappers decode with.
        ParameterizedTypeReference<LogicalBackupReportDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupReportDto>() {
        };
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backups/{backupName}/report", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Get logical backup report
     * Convenience method that returns only response (server's response object)
     *
     * @param clusterId     (required)
     * @param X_ADBM_USER   (required)
     * @param backupName    (required)
     * @return LogicalBackupReportDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<LogicalBackupReportDto> getLogicalBackupReport(Integer clusterId, String X_ADBM_USER, String backupName) throws WebClientResponseException {
        // Decodes only the body into LogicalBackupReportDto.
        ParameterizedTypeReference<LogicalBackupReportDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupReportDto>() {
        };
        return getLogicalBackupReportRequestCreation(clusterId, X_ADBM_USER, backupName).bodyToMono(localVarReturnType);
    }

    /**
     * Get logical backup report
     * Convenience method that returns ResponseEntity.
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param backupName  (required)
     * @return ResponseEntity with LogicalBackupReportDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ResponseEntity<LogicalBackupReportDto>> getLogicalBackupReportWithHttpInfo(Integer clusterId, String X_ADBM_USER, String backupName) throws WebClientResponseException {
        // Keeps the status and headers along with the decoded report.
        ParameterizedTypeReference<LogicalBackupReportDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupReportDto>() {};
        return getLogicalBackupReportRequestCreation(clusterId, X_ADBM_USER, backupName).toEntity(localVarReturnType);
    }

    /**
     * Get logical backup report
     * Convenience method that returns the ResponseSpec of the request.
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param backupName  (required)
     * @return ResponseSpec
     * @throws WebClientResponseException if fails to make API call
     */
    public ResponseSpec getLogicalBackupReportWithResponseSpec(Integer clusterId, String X_ADBM_USER, String backupName) throws WebClientResponseException {
        // Returns the undecoded response to the caller.
        return getLogicalBackupReportRequestCreation(clusterId, X_ADBM_USER, backupName);
    }

    /**
     * Builds the list request. Only clusterId and X_ADBM_USER are checked, and all three filters
     * may be null.
     */
    private ResponseSpec getLogicalBackupsRequestCreation(Integer clusterId, String X_ADBM_USER, String backupType, String backupStatus, String database) throws WebClientResponseException {
        // The list GET has no body.
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling getLogicalBackups", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getLogicalBackups", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // The collection path has only the {clusterId} placeholder, so no backup name is put
        // here.
        pathParams.put("clusterId", clusterId);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();

        // Each filter becomes a single query parameter with no collection format. How a null
        // filter is handled is decided by parameterToMultiValueMap.
        queryParams.putAll(apiClient.parameterToMultiValueMap(null, "backupType", backupType));
        queryParams.putAll(apiClient.parameterToMultiValueMap(null, "backupStatus", backupStatus));
        queryParams.putAll(apiClient.parameterToMultiValueMap(null, "database", database));

        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // The list is empty because the request has no body.
        final String[] localVarContentTypes = {
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        // This is the element type and not a list type. The wrappers read the response as a
        // sequence of these with bodyToFlux or toEntityList, so it must stay the single-item type.
        ParameterizedTypeReference<LogicalBackupDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupDetailsDto>() {
        };
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backups", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Get logical backups for cluster
     * Convenience method that returns only response (server's response object)
     *
     * @param clusterId     (required)
     * @param X_ADBM_USER   (required)
     * @param backupType    (optional)
     * @param backupStatus  (optional)
     * @param database      (optional)
     * @return LogicalBackupDetailsDto items
     * @throws WebClientResponseException if fails to make API call
     */
    public Flux<LogicalBackupDetailsDto> getLogicalBackups(Integer clusterId, String X_ADBM_USER, String backupType, String backupStatus, String database) throws WebClientResponseException {
        // Emits one LogicalBackupDetailsDto per element of the response array. An empty array
        // completes with no items.
        ParameterizedTypeReference<LogicalBackupDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupDetailsDto>() {
        };
        return getLogicalBackupsRequestCreation(clusterId, X_ADBM_USER, backupType, backupStatus, database).bodyToFlux(localVarReturnType);
    }

    /**
     * Get logical backups for cluster
     * Convenience method that returns ResponseEntity.
     *
     * @param clusterId     (required)
     * @param X_ADBM_USER   (required)
     * @param backupType    (optional)
     * @param backupStatus  (optional)
     * @param database      (optional)
     * @return ResponseEntity with the list of LogicalBackupDetailsDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ResponseEntity<List<LogicalBackupDetailsDto>>> getLogicalBackupsWithHttpInfo(Integer clusterId, String X_ADBM_USER, String backupType, String backupStatus, String database) throws WebClientResponseException {
        // Passes the element type on purpose, because toEntityList wraps it in a List itself.
        // Using List<LogicalBackupDetailsDto> here would nest the lists.
        ParameterizedTypeReference<LogicalBackupDetailsDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupDetailsDto>() {
        };
        return getLogicalBackupsRequestCreation(clusterId, X_ADBM_USER, backupType, backupStatus, database).toEntityList(localVarReturnType);
    }

    /**
     * Get logical backups for cluster
     * Convenience method that returns the ResponseSpec of the request.
     *
     * @param clusterId     (required)
     * @param X_ADBM_USER   (required)
     * @param backupType    (optional)
     * @param backupStatus  (optional)
     * @param database      (optional)
     * @return ResponseSpec
     * @throws WebClientResponseException if fails to make API call
     */
    public ResponseSpec getLogicalBackupsWithResponseSpec(Integer clusterId, String X_ADBM_USER, String backupType, String backupStatus, String database) throws WebClientResponseException {
        // Returns the undecoded response, so the caller can read it as a Flux, a list, or
        // otherwise.
        return getLogicalBackupsRequestCreation(clusterId, X_ADBM_USER, backupType, backupStatus, database);
    }

    /**
     * Builds the create request. The DTO is the JSON body and is required, so a null DTO fails
     * here and is never sent as an empty body.
     */
    private ResponseSpec postLogicalBackupRequestCreation(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupRequestDto createLogicalBackupRequestDto) throws WebClientResponseException {
        // The DTO object itself is handed to ApiClient to serialise.
        Object postBody = createLogicalBackupRequestDto;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            // The 400 status is set locally, and no request has been sent.
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling postLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling postLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'createLogicalBackupRequestDto' is set
        if (createLogicalBackupRequestDto == null) {
            // This check runs last, so a call missing both clusterId and the DTO reports
            // clusterId.
            throw new WebClientResponseException("Missing the required parameter 'createLogicalBackupRequestDto' when calling postLogicalBackup", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        // The collection path has only the {clusterId} placeholder.
        pathParams.put("clusterId", clusterId);

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();

        // The required check above guarantees the header is set.
        if (X_ADBM_USER != null) {
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));
        }

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // This is the only operation that declares a request content type, because it is the only
        // one with a body.
        final String[] localVarContentTypes = {
                "application/json"
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // Both scheme names are passed on, and ApiClient decides which one applies.
        String[] localVarAuthNames = new String[]{"PropertyFileBasicAuth", "NonAuth"};

        // This must match the type that postLogicalBackup and postLogicalBackupWithHttpInfo decode
        // with.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backups", HttpMethod.POST, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Create logical backup
     * Convenience method that returns only response (server's response object)
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param createLogicalBackupRequestDto  (required)
     * @return ActionDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ActionDto> postLogicalBackup(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupRequestDto createLogicalBackupRequestDto) throws WebClientResponseException {
        // Decodes only the body into ActionDto. Status and headers are dropped.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        return postLogicalBackupRequestCreation(clusterId, X_ADBM_USER, createLogicalBackupRequestDto).bodyToMono(localVarReturnType);
    }

    /**
     * Create logical backup
     * Convenience method that returns ResponseEntity.
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param createLogicalBackupRequestDto  (required)
     * @return ResponseEntity with ActionDto
     * @throws WebClientResponseException if fails to make API call
     */
    public Mono<ResponseEntity<ActionDto>> postLogicalBackupWithHttpInfo(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupRequestDto createLogicalBackupRequestDto) throws WebClientResponseException {
        // Keeps the status code and headers along with the decoded ActionDto.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {
        };
        return postLogicalBackupRequestCreation(clusterId, X_ADBM_USER, createLogicalBackupRequestDto).toEntity(localVarReturnType);
    }

    /**
     * Create logical backup
     * Convenience method that returns the ResponseSpec of the request.
     *
     * @param clusterId   (required)
     * @param X_ADBM_USER (required)
     * @param createLogicalBackupRequestDto  (required)
     * @return ResponseSpec
     * @throws WebClientResponseException if fails to make API call
     */
    public ResponseSpec postLogicalBackupWithResponseSpec(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupRequestDto createLogicalBackupRequestDto) throws WebClientResponseException {
        // Returns the undecoded response so the caller can choose how to read it.
        return postLogicalBackupRequestCreation(clusterId, X_ADBM_USER, createLogicalBackupRequestDto);
    }
}
