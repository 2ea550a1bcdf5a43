/*
 * Declares the app's REST calls for Retrofit: each method maps one HTTP verb and path, and
 * Retrofit turns its arguments into path segments, query parameters, headers or a JSON body, then
 * turns the response into the declared type. A method only builds a Call, and nothing is sent
 * until the caller runs execute() or enqueue(). A Call runs once and must be cloned to retry.
 * Paths without a leading slash resolve under the Retrofit instance's base URL. Paths starting
 * with "/" replace the base URL's path and keep only its host.
 */
package com.gallator.workspace.service.api;

import com.google.gson.JsonObject;
import com.gallator.workspace.model.AddChat;
import com.gallator.workspace.model.AddFavorite;
import com.gallator.workspace.model.AddFavoriteResponse;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.Chat;
import com.gallator.workspace.model.ChatList;
import com.gallator.workspace.model.CreateTicketResponse;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.DeploymentNoticeItem;
import com.gallator.workspace.model.DeviceId;
import com.gallator.workspace.model.DeviceIdResponse;
import com.gallator.workspace.model.DeviceInfo;
import com.gallator.workspace.model.EditableGridSubmitValueV2;
import com.gallator.workspace.model.ForgotPassword;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.GlobalReportList;
import com.gallator.workspace.model.ImageUploadResponse;
import com.gallator.workspace.model.LogIn;
import com.gallator.workspace.model.LogInResponse;
import com.gallator.workspace.model.NotificationItem;
import com.gallator.workspace.model.NotificationUpdateResponse;
import com.gallator.workspace.model.OnTheFly;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.ReportsFilter;
import com.gallator.workspace.model.ReportsFilterDTO;
import com.gallator.workspace.model.ReportsFilterField;
import com.gallator.workspace.model.ReportsFilterOperator;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.RequestDetailSearch;
import com.gallator.workspace.model.RequestsCount;
import com.gallator.workspace.model.StatusType;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.SubmanResponse;
import com.gallator.workspace.model.SubscriptionResponse;
import com.gallator.workspace.model.TicketSource;
import com.gallator.workspace.model.User;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.model.UserImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit.create implements this interface at runtime, so a new endpoint needs only a new
 * annotated method with exactly one HTTP-verb annotation.
 */
public interface CoreService {
    /**
     * Shares its path with getAllSubCategories, but this variant sends no search or paging
     * parameters and expects a bare JSON array rather than a paged wrapper.
     */
    @GET("api/v1/board/TicketSources/board-assigned")
    Call<List<TicketSource>> getTickets();

    @GET("api/v2/board/TicketSources/tickets/assignment")
    Call<Pagination<RequestDetail>> getMyApprovals(@Query("pageIndex") int page, @Query("pageSize") String size,
                                                   @Query("filter") String filter, @Query("searchString") String search,
                                                   @Query("laneStatusFilter") int status, @Query("wfIdFilter") String workflowIds,
                                                   @Query("categoryId") String categoryId);

    /**
     * The workflowIds argument is sent under the query name filter.
     */
    @GET("api/v2/board/TicketSources/tickets/author")
    Call<Pagination<RequestDetail>> getMyRequests(@Query("pageIndex") int page, @Query("pageSize") String size,
                                                  @Query("searchString") String search, @Query("laneStatusFilter") int status,
                                                  @Query("filter") String workflowIds);

    /**
     * Pending and done lists take only paging, with the page index as an int and the page size as
     * a string.
     */
    @GET("api/v1/board/TicketSources/tickets/pending")
    Call<Pagination<RequestDetail>> getPendingTickets(@Query("pageIndex") int page, @Query("pageSize") String size);

    @GET("api/v1/board/TicketSources/tickets/done")
    Call<Pagination<RequestDetail>> getDoneTickets(@Query("pageIndex") int page, @Query("pageSize") String size);

    @GET("api/v2/board/tickets/{ticketId}")
    Call<RequestDetail> getTicketDetails(@Path("ticketId") String id);

    @GET("api/v1/ddm/tickets/{ticketId}/datatable")
    Call<List<DataTableItem>> getDataTableValue(@Path("ticketId") String id);

    @GET("api/v1/ddm/tickets/{ticketId}/lookupgrid")
    Call<EditableGridSubmitValueV2> getEditableGridValues(@Path("ticketId") String id);

    /**
     * Creating grid values needs the ticket source name as an extra path segment. Retrofit
     * URL-encodes it, so a name containing "/" is sent as %2F and stays one segment.
     */
    @POST("api/v1/ddm/tickets/{ticketId}/{ticketSourceName}/lookupgrid")
    Call<ResponseBody> saveReferenceGridValue(@Body EditableGridSubmitValueV2 gridValue, @Path("ticketId") String ticketid, @Path("ticketSourceName") String ticketSourceName);

    /**
     * Same grid body as the POST above, addressed by ticket id alone.
     */
    @PUT("api/v1/ddm/tickets/{ticketId}/lookupgrid")
    Call<ResponseBody> updateReferenceGridValue(@Body EditableGridSubmitValueV2 gridValue, @Path("ticketId") String ticketid);

    /**
     * PUT and POST share this URL and body type, and only the verb separates updating the data
     * table from saving it.
     */
    @PUT("api/v1/ddm/tickets/{ticketId}/datatable")
    Call<ResponseBody> updateDataTableValue(@Body List<DataTableItem> data, @Path("ticketId") String id);

    @POST("api/v1/ddm/tickets/{ticketId}/datatable")
    Call<ResponseBody> saveDataTableValue(@Body List<DataTableItem> data, @Path("ticketId") String id);

    /**
     * fieldNames and filters are passed through as opaque strings, changed only by URL encoding.
     */
    @GET("api/v2/board/TicketSources/{boardId}/{laneId}/search")
    Call<List<RequestDetail>> getFilteredProcessGrid(@Path("boardId") String boardId, @Path("laneId") String laneId,
                                                     @Query("fieldNames") String fieldNames, @Query("filters") String filter);

    /**
     * The int sequence is written into the path as decimal text, so 3 yields .../{boardId}/3.
     */
    @GET("api/v1/board/statusTypes/assignment-selection/{boardId}/{sequence}")
    Call<ArrayList<OnTheFly>> checkIfOnTheFlyIsEnabled(@Path("boardId") String boardId, @Path("sequence") int seq);

    @GET("api/v1/board/TicketSources/{boardId}/statusTypes")
    Call<List<StatusType>> getStatusTypes(@Path("boardId") String boardId);

    /**
     * Update, approve, reject and back-to-user all PUT the full RequestDetail to the same ticket
     * URL. Only the last path segment names the action.
     */
    @PUT("api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}")
    Call<ResponseBody> updateRequest(@Body RequestDetail data, @Path("sourceId") String sourceId, @Path("ticketId") String ticketId);

    @PUT("api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}/approve")
    Call<ResponseBody> approveRequest(@Body RequestDetail data, @Path("sourceId") String sourceId, @Path("ticketId") String ticketId);

    @PUT("api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}/reject")
    Call<ResponseBody> rejectRequest(@Body RequestDetail data, @Path("sourceId") String sourceId, @Path("ticketId") String ticketId);

    @POST("api/v1/ddm/tickets/{ticketId}/comments")
    Call<Chat> addComment(@Body AddChat data, @Path("ticketId") String id);

    @GET("api/v1/ddm/tickets/{ticketId}/comments")
    Call<List<Chat>> getTicketComments(@Path("ticketId") String id);

    @PUT("api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}/back-to-user")
    Call<ResponseBody> returnToOrigin(@Body RequestDetail data, @Path("sourceId") String sourceId, @Path("ticketId") String ticketId);

    /**
     * Retrofit adds one sections parameter per list element, so ["a","b"] becomes
     * ?sections=a&sections=b. An empty or null list adds none.
     */
    @GET("api/v1/ddm/schemas/processes/{schemaValue}")
    Call<Form> getSchema(@Path("schemaValue") String id, @Query("sections") List<String> sections);

    @GET("api/v1/board/TicketSources/{id}")
    Call<SubCategory> getTicketSourceDetail(@Path("id") String id);

    /**
     * Returns the raw ResponseBody, which the caller parses and must close.
     */
    @GET("api/v2/board/TicketSources/client-server-date-time")
    Call<ResponseBody> getServerTimeViaClientTimeZone();

    /**
     * A new draft is a v1 POST under the source carrying a timeZone query. Later edits go through
     * updateDraft as a v2 PUT addressed by ticket id.
     */
    @POST("api/v1/board/TicketSources/{sourceId}/tickets/draft")
    Call<CreateTicketResponse> saveAsDraft(@Body RequestDetail data, @Path("sourceId") String sourceId, @Query("timeZone") String timeZone);

    @PUT("api/v2/board/TicketSources/{sourceId}/tickets/{ticketId}/save")
    Call<CreateTicketResponse> updateDraft(@Body RequestDetail data, @Path("sourceId") String sourceId, @Path("ticketId") String ticketId);

    /**
     * Final submission posts to the source's tickets collection and also passes the caller's
     * timeZone as a query parameter.
     */
    @POST("api/v2/board/TicketSources/{ticketID}/tickets")
    Call<CreateTicketResponse> saveRequest(@Body RequestDetail data, @Path("ticketID") String id, @Query("timeZone") String timeZone);

    @GET("api/v1/formbuilder/{id}")
    Call<Form> getForm(@Path("id") String id);

    @POST("api/v1/board/report/filter ")
    Call<ReportsFilter> createReportFilter(@Body ReportsFilterDTO reportsFilter);

    @PUT("api/v1/board/report/filter/{reportFilterId}")
    Call<ReportsFilter> updateReportFilter(@Body ReportsFilterDTO reportsFilter, @Path("reportFilterId") String id);

    @GET("api/v1/board/report/filter/{reportId}")
    Call<ReportsFilter> getReportFilter(@Path("reportId") String id);

    @POST("api/v1/aggregator/reports/reports-preview/filter/{reportId}/pdf")
    @Streaming
    Call<ResponseBody> getReportPDF(@Path("reportId") String id, @Body ReportsFilterDTO report, @Query("timeZone") String timeZone);

    @GET("api/v1/aggregator/reports/reports-preview/filter/{reportId}/pdf")
    @Streaming
    Call<ResponseBody> getReportPDF(@Path("reportId") String id, @Query("timeZone") String timeZone);

    /**
     * dataType is sent as an int query value and selects which operator list comes back.
     */
    @GET("api/v1/board/report/filter/operator/list")
    Call<List<ReportsFilterOperator>> getReportFilterOperators(@Query("dataType") int type);

    @GET("api/v1/board/mobile/request-summary")
    Call<RequestsCount> getRequestsCount();


    /**
     * Paged by offset and limit rather than pageIndex and pageSize. The boolean forRequest is
     * always sent as true or false.
     */
    @GET("api/v1/ddm/schemas/records/items")
    Call<List<RecordManagementForm>> getRecordManagementForm(@Query("categoryId") String categoryId, @Query("forRequest") boolean forRequest,
                                                             @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Adds favourite-only and sorting options to the same offset/limit paging. A null
     * sortingOption is simply omitted.
     */
    @GET("api/v1/aggregator/mobile/favorites/records")
    Call<List<RecordManagementForm>> getRecordFormList(@Query("categoryId") String categoryId, @Query("forRequest") boolean forRequest,
                                                       @Query("offset") int offset, @Query("limit") int limit, @Query("showFavoriteOnly") boolean showFavoriteOnly, @Query("sortingOption") String sortingOption);

    /**
     * Unlike the two calls above, this one pages by index and size and returns a Pagination
     * wrapper.
     */
    @GET("api/v1/ddm/schemas/records/items/search")
    Call<Pagination<RecordManagementForm>> searchRecordManagementForm(@Query("categoryId") String categoryId, @Query("forRequest") boolean forRequest,
                                                                      @Query("pageIndex") int page, @Query("pageSize") int size,
                                                                      @Query("search") String search, @Query("selectedIds") String selectedId);

    @GET("api/v1/ddm/schemas/records/{formId}")
    Call<Form> getRecordManagementSchema(@Path("formId") String id);

    /**
     * Takes no parameters and returns a paged wrapper of notice items.
     */
    @GET("api/v1/notif/notice")
    Call<Pagination<DeploymentNoticeItem>> getDeploymentNotice();

    /**
     * The terms check and acceptance both decode a bare JSON boolean. acceptTerms posts with no
     * body.
     */
    @GET("api/v2/user/check-accept-terms")
    Call<Boolean> checkAcceptTerms();

    @POST("api/v2/user/accept-terms")
    Call<Boolean> acceptTerms();

    @GET("api/v1/ddm/adm/categories")
    Call<List<Category>> getCategories();

    @POST("api/v2/user/generate-reset-pw-token")
    Call<ResponseBody> forgotPasswordRequest(@Body ForgotPassword data);

    /**
     * Same path as getTickets, but it sends search, paging and isApprovalLane and reads a
     * Pagination wrapper instead of a plain list.
     */
    @GET("api/v1/board/TicketSources/board-assigned")
    Call<Pagination<SubCategory>> getAllSubCategories(@Query("searchString") String search,
                                                      @Query("pageIndex") int pageIndex,
                                                      @Query("pageSize") String pageSize,
                                                      @Query("isApprovalLane") boolean isApprovalLane);

    @GET("api/v1/board/TicketSources/ByCategory")
    Call<List<SubCategory>> getSubcategories(@Query("filter") String filter);

    @GET
    Call<ArrayList<JsonObject>> getData(@Url String full_url, @HeaderMap Map<String, String> headers,
                                        @QueryMap Map<String, String> params);

    /**
     * The leading slash resolves against the host root, so a base URL whose path is /app/ yields
     * /identity/mobile rather than /app/identity/mobile.
     */
    @POST("/identity/mobile")
    Call<LogInResponse> getToken(@Body LogIn data);


    @PUT("api/v2/user/troy/users/pictureUri")
    Call<UserImage> updateUsersImage(@Body UserImage data);

    @GET("api/v1/ddm/adm/subscribers/{tenantId}")
    Call<SubscriptionResponse> checkSubscription(@Path("tenantId") String tenantId);

    @GET("api/v1/ddm/adm/stripe/subscription-status")
    Call<SubmanResponse> checkSubscriptionStatus();

    @GET("api/v2/user/troy/users/selection")
    Call<List<User>> getUsersList();

    /**
     * Hits the same endpoint as getUsersList and returns the same type.
     */
    @GET("api/v2/user/troy/users/selection")
    Call<List<User>> getUsersListForDropdown();

    @GET("api/v2/user/troy/users/profile")
    Call<UserDetail> getUserDetails();

    /**
     * Device registration and removal use root-relative /identity paths, like getToken.
     */
    @POST("/identity/api/v1/notification/mobile/device")
    Call<DeviceIdResponse> sendDeviceId(@Body DeviceId deviceId);

    @DELETE("/identity/api/v1/notification/mobile/device/{userId}")
    Call<ResponseBody> deleteUsersDeviceId(@Path("userId") String userId);

    @GET("api/v1/accounts/notifications/general/register")
    Call<String> registerDeviceToPushNotification();


    /**
     * The registration id is URL-encoded into the path before the DELETE is sent.
     */
    @DELETE("api/v1/accounts/notifications/general/unregister/{registrationId}")
    Call<ResponseBody> unregisterDeviceToPushNotification(@Path("registrationId") String Id);

    @PUT("api/v1/accounts/notifications/general/disable/{id}")
    Call<ResponseBody> disableNotification(@Path("id") String Id);


    @GET("api/v2/board/TicketSources/tickets/myWorklist")
    Call<Pagination<RequestDetailSearch>> searchTicketForApproval(@Query("searchstring") String search, @Query("timespan") String timeSpan,
                                                                  @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Enabling sends a DeviceInfo body, while the disable call above sends none.
     */
    @PUT("api/v1/accounts/notifications/general/enable/{id}")
    Call<ResponseBody> enableNotification(@Path("id") String Id, @Body DeviceInfo device);


    /**
     * Removal is a PUT to a delete sub-path, not an HTTP DELETE, and needs only the favourite id.
     */
    @PUT("api/v1/accounts/favoriteReference/{favoriteId}/delete")
    Call<ResponseBody> removeFromFavorite(@Path("favoriteId") String Id);


    @POST("api/v1/accounts/favoriteReference")
    Call<AddFavoriteResponse> addToFavorite(@Body AddFavorite request);

    @GET("api/v1/ddm/tickets/creator/comments")
    Call<List<ChatList>> getCommentsList(@Query("pageIndex") int page, @Query("pageSize") int size);

    @GET("api/v2/board/my-ticket/{ticketId}")
    Call<RequestDetail> getMyRequestTicketDetails(@Path("ticketId") String id);

    @Multipart
    @POST("api/v1/board/attachment/any/fd")
    Call<ImageUploadResponse> uploadFile(@Part MultipartBody.Part file, @Part("FileName") RequestBody name);

    /**
     * Takes the same query set as getRecordFormList but returns categories.
     */
    @GET("api/v1/aggregator/mobile/favorites/categories")
    Call<List<Category>> getCategoryList(@Query("categoryId") String id, @Query("forRequest") boolean forRequest,
                                         @Query("offset") int offset, @Query("limit") int limit, @Query("showFavoriteOnly") boolean showFavoriteOnly, @Query("sortingOption") String sortingOption);


    @GET("api/v1/ddm/schemas/tables/{tableId}")
    Call<Form> getDdmSchema(@Path("tableId") String id);

    /**
     * The columns string goes through as one query value, with offset and limit bounding the rows
     * returned.
     */
    @GET("api/v1/ddm/data/{TableName}/items/columns")
    Call<ArrayList<Options>> getExternalDataSet(@Path(value = "TableName") String tableName,
                                                @Query(value = "columns") String columns,
                                                @Query(value = "offset") int offset,
                                                @Query(value = "limit") int limit);

    @GET("api/v1/ddm/data/{TableName}/items/datagrid")
    Call<ArrayList<JsonObject>> getDataGridDataSet(@Path(value = "TableName") String tableName,
                                                   @Query(value = "columns") String columns,
                                                   @Query(value = "filter") String filter,
                                                   @Query(value = "offset") int offset,
                                                   @Query(value = "limit") int limit);

    /**
     * Shares the datagrid path with getDataGridDataSet but sends name, columns and filter without
     * paging.
     */
    @GET("api/v1/ddm/data/{TableName}/items/datagrid")
    Call<ArrayList<JsonObject>> getUniversalFilterResult(@Path(value = "TableName") String tableName,
                                                         @Query(value = "name") String name,
                                                         @Query(value = "columns") String columns,
                                                         @Query(value = "filter") String filter);

    /**
     * Two path segments pick the table and user, and keyName and column go as query values.
     */
    @GET("api/v1/ddm/data/{rulePropertyTableName}/items/{troyUserId}/columnvalue")
    Call<List<JsonObject>> getLookUps(@Path("rulePropertyTableName") String rulePropertyTableName,
                                      @Path("troyUserId") String troyUserId,
                                      @Query("keyName") String keyName,
                                      @Query("column") String column);

    /**
     * Pages with pageNo rather than the pageIndex used elsewhere.
     */
    @GET("api/v1/board/reports")
    Call<Pagination<GlobalReportList>> getGlobalReports(@Query("searchString") String query,
                                                        @Query("sortBy") String column,
                                                        @Query("filterRange") String filter,
                                                        @Query("pageNo") int page,
                                                        @Query("pageSize") int size);


    @GET("api/v1/aggregator/reports/{reportId}/columns")
    Call<List<ReportsFilterField>> getReportColumns(@Path("reportId") String id);

    /**
     * Fetching tasks is a POST because the request criteria travel as a JSON body serialised from
     * the map.
     */
    @POST("/steerdeveloper/api/v1/Project/gantt/project/{projectId}/tasks")
    Call<ArrayList<JsonObject>> getGanttData(@Path("projectId") String id, @Query("tenantId") String tenantId, @Body HashMap<String, Object> body);

    @PUT("/steerdeveloper/api/v1/Project/gantt/project/{projectId}/tasks")
    Call<ResponseBody> updateGanntData(@Path("projectId") String id, @Query("tenantId") String tenantId, @Body GanttDetailsValue data);

    @GET("/steerdeveloper/api/v1/Project/gantt/project/task/schema")
    Call<Form> getGanttSchema(@Query("tenantId") String tenantId);

    @GET("api/v1/ddm/data/{name}/paginateditems")
    Call<Pagination<HashMap>> getRecords(@Path("name") String Id,
                                         @Query("stringFilter") String filter,
                                         @Query("pageSize") int page,
                                         @Query("pageIndex") int size,
                                         @Query("showDisabled") boolean disabled,
                                         @Query("sortingOptions") String sort);

    /**
     * Raw HashMap results, so each row comes back as an untyped column-to-value map.
     */
    @GET("api/v1/ddm/data/{tableName}/items/columnvalue")
    Call<List<HashMap>> getTextDropdownLookup(@Path("tableName") String tableName,
                                              @Query("keyName") String filter,
                                              @Query("column") String column);

    /**
     * Generic table CRUD on the same items collection: POST creates, PUT to items/{id} replaces,
     * and DELETE removes.
     */
    @PUT("api/v1/ddm/data/{name}/items/{id}")
    Call<ResponseBody> updateRecord(@Path("name") String tableName,
                                    @Path("id") String id,
                                    @Body HashMap<String, Object> body);

    @POST("api/v1/ddm/data/{name}/items")
    Call<ResponseBody> saveRecord(@Path("name") String tableName,
                                  @Body HashMap<String, Object> body);

    @DELETE("api/v1/ddm/data/{name}/items/{id}")
    Call<ResponseBody> deleteRecord(@Path("name") String tableName,
                                    @Path("id") String id);

    @PUT("api/v1/ddm/schemas/records/{formId}")
    Call<ResponseBody> updateRecordManagementSchema(@Body Form data,
                                                    @Path("formId") String id);

    /**
     * The page number is sent as pageNo and the size as a string.
     */
    @GET("api/v2/board/notification")
    Call<Pagination<NotificationItem>> getNotificationList(@Query("pageNo") int page, @Query("pageSize") String size);

    /**
     * Marking a notification seen sends the whole item back as the body.
     */
    @PUT("api/v2/board/notification/{id}")
    Call<NotificationUpdateResponse> seenNotification(@Path("id") String id, @Body NotificationItem response);

}
