/*
 * Gives screens LiveData for approvals, requests, drafts, forms, comments, notifications, lookups,
 * favorites and Gantt data. Each call is delegated to one ApprovalRepository built from the
 * Application in the constructor. Beyond that repository the view model holds no state, so results
 * live in whatever objects the repository returns. Only getDataGridDataSetV2 adds logic: it
 * unpacks a parameter map and picks between the plain data-grid query and the Gantt data-grid
 * query.
 */
package com.gallator.workspace.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.gallator.workspace.model.AddChat;
import com.gallator.workspace.model.AddFavorite;
import com.gallator.workspace.model.AddFavoriteResponse;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.Chat;
import com.gallator.workspace.model.ChatList;
import com.gallator.workspace.model.CreateTicketResponse;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.EditableGridSubmitValueV2;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.NotificationItem;
import com.gallator.workspace.model.NotificationUpdateResponse;
import com.gallator.workspace.model.OnTheFly;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.RequestDetailSearch;
import com.gallator.workspace.model.RequestsCount;
import com.gallator.workspace.model.StatusType;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.TicketSource;
import com.gallator.workspace.model.User;
import com.gallator.workspace.repository.ApprovalRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApprovalViewModel extends AndroidViewModel {

    /**
     * The one repository every method delegates to, created once so it lives exactly as long as
     * this view model.
     */
    private ApprovalRepository approvalRepository;

    /**
     * Building the repository from the Application, not an Activity, lets it outlive screen
     * rotations along with the view model.
     */
    public ApprovalViewModel(@NonNull Application application) {
        super(application);
        approvalRepository = new ApprovalRepository(application);
    }

    public MutableLiveData<List<TicketSource>> getTicketSource() {
        return approvalRepository.getTicketSource();
    }

    /**
     * pageIndex is an int but pageSize is a String; all seven values are forwarded unchanged in
     * this order.
     */
    public MutableLiveData<Pagination<RequestDetail>> getMyApprovals(int pageIndex, String pageSize, String filter, String searchString, int laneStatusFilter, String wfIdFilter, String categoryId){
        return approvalRepository.getMyApprovals(pageIndex,pageSize,filter,searchString,laneStatusFilter,wfIdFilter,categoryId);
    }

    /**
     * Unlike the approvals list, pageSize here is an int and the time span comes before the paging
     * values.
     */
    public MutableLiveData<Pagination<RequestDetailSearch>> searchTicketForApproval(String searchString, String timespan, int pageIndex, int pageSize){
        return approvalRepository.searchTicketForApproval(searchString, timespan, pageIndex, pageSize);
    }

    /**
     * The order differs from getMyApprovals: searchString and laneStatusFilter come before filter.
     * The repository's parameter order must match.
     */
    public MutableLiveData<Pagination<RequestDetail>> getMyRequests(int pageIndex, String pageSize, String searchString, int laneStatusFilter, String filter){
        return approvalRepository.getMyRequests(pageIndex,pageSize,searchString,laneStatusFilter,filter);
    }

    /**
     * Detail lookup for a ticket seen as an approver; getMyRequestTicketDetails below is the
     * separate lookup for the user's own requests.
     */
    public MutableLiveData<RequestDetail> getTicketDetails(String ticketId) {
        return approvalRepository.getTicketDetails(ticketId);
    }

    public MutableLiveData<RequestDetail> getMyRequestTicketDetails(String ticketId) {
        return approvalRepository.getMyRequestTicketDetails(ticketId);
    }

    /**
     * The schema string is passed as-is; parsing it into a Form is left to the repository.
     */
    public MutableLiveData<Form> getForm(String sourceFormSchema) {
        return approvalRepository.getForm(sourceFormSchema);
    }

    public MutableLiveData<List<RequestDetail>> getFilteredProcessGrid(String boardId, String laneId, String fieldNames, String filters) {
        return approvalRepository.getFilteredProcessGrid(boardId, laneId, fieldNames, filters);
    }

    /**
     * A full save takes a time zone, and the draft update below takes an existing ticket id
     * instead.
     */
    public MutableLiveData<CreateTicketResponse> saveRequest(RequestDetail requestDetail, String id, String timeZone) {
        return approvalRepository.saveRequest(requestDetail, id, timeZone);
    }

    public MutableLiveData<CreateTicketResponse> saveAsDraft(RequestDetail requestDetail, String sourceId, String timeZone) {
        return approvalRepository.saveAsDraft(requestDetail, sourceId, timeZone);
    }

    /**
     * Needs both the source id and the id of the draft being updated.
     */
    public MutableLiveData<CreateTicketResponse> updateDraft(RequestDetail requestDetail, String sourceId, String ticketId) {
        return approvalRepository.updateDraft(requestDetail, sourceId, ticketId);
    }

    /**
     * Replaces reference-grid values on an existing ticket; saveReferenceGridValue further down
     * also takes the ticket source name.
     */
    public MutableLiveData<Boolean> updateReferenceGridValue(EditableGridSubmitValueV2 editableGridSubmitValueV2, String ticketId) {
        return approvalRepository.updateReferenceGridValue(editableGridSubmitValueV2, ticketId);
    }

    /**
     * updateRequest, returnToOrigin, approveRequest and rejectRequest all take the same three
     * arguments and differ only in the repository call chosen.
     */
    public MutableLiveData<Boolean> updateRequest(RequestDetail requestDetail, String sourceId, String ticketId) {
        return approvalRepository.updateRequest(requestDetail, sourceId, ticketId);
    }

    public MutableLiveData<Boolean> returnToOrigin(RequestDetail requestDetail, String sourceId, String ticketId) {
        return approvalRepository.returnToOrigin(requestDetail, sourceId, ticketId);
    }

    public MutableLiveData<List<Category>> getCategories() {
        return approvalRepository.getCategories();
    }

    /**
     * The flag is forwarded so the repository can tell approval-lane listings from others.
     */
    public MutableLiveData<Pagination<SubCategory>> getAllSubCategories(String searchString, int pageIndex, boolean isApprovalLane) {
        return approvalRepository.getAllSubCategories(searchString, pageIndex, isApprovalLane);
    }

    /**
     * Delegates to the repository method spelled getSubcategories.
     */
    public MutableLiveData<List<SubCategory>> getSubCategories(String id) {
        return approvalRepository.getSubcategories(id);
    }

    public MutableLiveData<List<StatusType>> getStatusTypes(String boardId) {
        return approvalRepository.getStatusTypes(boardId);
    }

    /**
     * Only the listed sections are requested together with the schema value.
     */
    public MutableLiveData<Form> getSchema(String schemaValue, List<String> sections) {
        return approvalRepository.getSchema(schemaValue, sections);
    }

    public MutableLiveData<ArrayList<Options>> getExternalDataSet(String tableName, String columnName) {
        return approvalRepository.getExternalDataSet(tableName, columnName);
    }

    /**
     * offset and limit page the rows; getDataGridDataSetV2 reaches this same call with values
     * taken from a map.
     */
    public MutableLiveData<ArrayList<JsonObject>> getDataGridDataSet(String tableName, String columnName, String filter, int offset, int limit) {
        return approvalRepository.getDataGridDataSet(tableName, columnName, filter, offset, limit);
    }

    /**
     * Header and parameter maps are forwarded unchanged along with the URL.
     */
    public MutableLiveData<ArrayList<JsonObject>> getDetailsViaExternalAPI(String externalSourceURL, HashMap<String, String> headers, HashMap<String, String> parameters) {
        return approvalRepository.getDetailsViaExternalAPI(externalSourceURL, headers, parameters);
    }

    public MutableLiveData<ArrayList<JsonObject>> getUniversalFilterResult(String tableName, String name, String columnName, String filter) {
        return approvalRepository.getUniversalFilterResult(tableName, name, columnName, filter);
    }

    public MutableLiveData<List<Chat>> getTicketComments(String ticketId) {
        return approvalRepository.getTicketComments(ticketId);
    }

    public MutableLiveData<Pagination<NotificationItem>> getNotificationList(int pageIndex) {
        return approvalRepository.getNotificationList(pageIndex);
    }

    public MutableLiveData<Chat> addCommentToTicket(AddChat addChat, String ticketId) {
        return approvalRepository.addCommentToTicket(addChat, ticketId);
    }

    /**
     * Pages comments by index and size, both ints.
     */
    public MutableLiveData<List<ChatList>> getCommentsList(int pageIndex, int pageSize){
        return approvalRepository.getCommentsList(pageIndex, pageSize);
    }
    /**
     * Pending and done lists share the same paging arguments, with pageSize as a String.
     */
    public MutableLiveData<Pagination<RequestDetail>> getPendingTickets(int pageIndex, String pageSize) {
        return approvalRepository.getPendingTickets(pageIndex, pageSize);
    }

    public MutableLiveData<Pagination<RequestDetail>> getDoneTickets(int pageIndex, String pageSize) {
        return approvalRepository.getDoneTickets(pageIndex, pageSize);
    }

    public MutableLiveData<RequestsCount> getRequestsCount() {
        return approvalRepository.getRequestsCount();
    }

    public MutableLiveData<Boolean> saveDataTableValue(List<DataTableItem> jsonObjects, String ticketId) {
        return approvalRepository.saveDataTableValue(jsonObjects, ticketId);
    }

    /**
     * Delegates to the repository method spelled updaDataTableValue.
     */
    public MutableLiveData<Boolean> updateDataTableValue(List<DataTableItem> jsonObjects, String ticketId) {
        return approvalRepository.updaDataTableValue(jsonObjects, ticketId);
    }

    public MutableLiveData<Boolean> saveReferenceGridValue(EditableGridSubmitValueV2 editableGridSubmitValueV2,
                                                           String ticketId,
                                                           String ticketSourceName) {
        return approvalRepository.saveReferenceGridValue(editableGridSubmitValueV2, ticketId, ticketSourceName);
    }

    public MutableLiveData<NotificationUpdateResponse> seenNotification(String id, NotificationItem notificationItem) {
        return approvalRepository.seenNotification(id, notificationItem);
    }

    /**
     * Delegates to the repository method named getDataValues.
     */
    public MutableLiveData<List<DataTableItem>> getDataTableValues(String ticketId) {
        return approvalRepository.getDataValues(ticketId);
    }

    public MutableLiveData<SubCategory> getTicketSourceDetail(String id) {
        return approvalRepository.getTicketSourceDetail(id);
    }

    public MutableLiveData<List<JsonObject>> fetchLookUps(String rulePropertyTableName, String troyUserId, String keyName, String column) {
        return approvalRepository.fetchLookUps(rulePropertyTableName, troyUserId, keyName, column);
    }

    /**
     * Returns raw HashMap rows without type parameters, as the repository gives them.
     */
    public MutableLiveData<List<HashMap>> getTextDropdownLookup(String tableName, String keyName, String column) {
        return approvalRepository.getTextDropdownLookup(tableName, keyName, column);
    }

    public MutableLiveData<List<JsonObject>> getLookups() {
        return approvalRepository.getLookUps();
    }

    public MutableLiveData<Boolean> approveRequest(RequestDetail requestDetail, String sourceId, String ticketId) {
        return approvalRepository.approveRequest(requestDetail, sourceId, ticketId);
    }

    public MutableLiveData<Boolean> rejectRequest(RequestDetail requestDetail, String sourceId, String ticketId) {
        return approvalRepository.rejectRequest(requestDetail, sourceId, ticketId);
    }

    /**
     * Takes a board id and an integer sequence, both forwarded unchanged.
     */
    public MutableLiveData<ArrayList<OnTheFly>> checkIfOnTheFlyIsEnabled(String boardId, int sequence) {
        return approvalRepository.checkIfOnTheFlyIsEnabled(boardId, sequence);
    }

    public MutableLiveData<Form> getDdmSchema(String tableId) {
        return approvalRepository.getDdmSchema(tableId);
    }

    public MutableLiveData<EditableGridSubmitValueV2> getEditableGridValues(String ticketId) {
        return approvalRepository.getEditableGridValues(ticketId);
    }

    public MutableLiveData<List<User>> getUsersListForDropdown(){
        return approvalRepository.getUsersListForDropdown();
    }

    public MutableLiveData<AddFavoriteResponse> addToFavorite(AddFavorite addFavorite) {
        return approvalRepository.addToFavorite(addFavorite);
    }

    public MutableLiveData<Boolean> removeFromFavorite(String favoriteId) {
        return approvalRepository.removeFromFavorite(favoriteId);
    }

    /**
     * All six filter and paging values are forwarded in the same order.
     */
    public MutableLiveData<List<Category>> getCategoryList(String categoryId, boolean forRequest, int offset, int limit, boolean showFavoriteOnly, String sortingOption) {
        return approvalRepository.getCategoryList(categoryId,forRequest,offset,limit,showFavoriteOnly,sortingOption);
    }

    public MutableLiveData<Form> getGanttSchema(String tenantId) {
        return approvalRepository.getGanttSchema(tenantId);
    }

    /**
     * For plain grids, data must hold tableName, columnName, filter, offset and limit. A missing
     * key throws NullPointerException from toString. offset and limit pass through toString before
     * parsing, so an Integer 20 or a String "20" both work. For Gantt sources, data must hold
     * projectId and tenantId.
     */
    public MutableLiveData<ArrayList<JsonObject>> getDataGridDataSetV2(HashMap<String, Object> data, boolean isGanntChartSource) {
        if (!isGanntChartSource) {
            return approvalRepository.getDataGridDataSet(data.get("tableName").toString(),
                    data.get("columnName").toString(),
                    data.get("filter").toString(),
                    Integer.parseInt(data.get("offset").toString()),
                    Integer.parseInt(data.get("limit").toString()));
        } else {
            // Builds a fresh map of only the three filter entries, copied without conversion. A
            // key absent from data is stored with a null value.
            HashMap filters = new HashMap<>();
            filters.put("columns",data.get("columns"));
            filters.put("andFilters",data.get("andFilters"));
            filters.put("orFilters",data.get("orFilters"));
            // Gantt rows are fetched by project and tenant ids, ignoring the plain-grid keys in
            // data.
            return approvalRepository.getGanntDatagridDataset(data.get("projectId").toString(),
                    data.get("tenantId").toString(),filters);
        }
    }

    /**
     * Sends the edited Gantt details for the given project and tenant.
     */
    public MutableLiveData<Boolean> updateGanttData(String projectId, String tenantId, GanttDetailsValue ganttDetails) {
        return approvalRepository.updateGanttData(projectId,tenantId,ganttDetails);
    }


}
