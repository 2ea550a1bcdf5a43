/*
 * Wraps backend endpoints of the API service so screens can observe results instead of handling
 * callbacks. Each public method makes a new MutableLiveData, starts one asynchronous Retrofit call
 * on the shared service and returns the LiveData at once; the callback later posts one value into
 * it. Read methods post the decoded body, or null on any failure. Write methods that get a raw
 * ResponseBody post a Boolean taken from the HTTP status. The only shared state is the service set
 * in the constructor and one public lookups LiveData, so the only call order needed is to
 * construct the repository first.
 */
package com.gallator.workspace.repository;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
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
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.service.api.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state: each call gets its own LiveData, so two calls to the same method
 * give two independent requests and two objects. An observer attached to an earlier object never
 * sees the later result. The Call objects are not kept, so an enqueued request runs to completion
 * even if the caller stops observing.
 */
public class ApprovalRepository {
    private String TAG = ApprovalRepository.class.getSimpleName();
    /**
     * Set once in the constructor and never reassigned in this class, so every method enqueues on
     * the same service instance and shares its base URL, client and converters.
     */
    private CoreService service;
    private Application application;
    private Gson gson = new Gson();

    /**
     * Fetches the service from APIHelper here rather than on each request, so the methods below
     * can be called as soon as this constructor returns.
     */
    public ApprovalRepository(Application application) {
        this.application = application;
        service = APIHelper.getAPIService();

    }

    /**
     * Arguments are forwarded unchanged and in the same order, with no null or range checks, so an
     * empty search or a negative page reaches the server as given. The returned LiveData holds no
     * value until the callback posts, so an observer gets exactly one emission per call, either
     * the page or null.
     */
    public MutableLiveData<Pagination<RequestDetail>> getMyApprovals(int pageNo, String search,String status,String searchString,int laneStatus,String id,String categoryId) {

        MutableLiveData<Pagination<RequestDetail>> approvalMutableLiveData = new MutableLiveData<>();

        // enqueue returns immediately and the request runs on Retrofit's executor. That is why
        // this method can return the LiveData before any result exists and why a value must be
        // posted rather than returned.
        service.getMyApprovals(pageNo, search, status, searchString,laneStatus,id,categoryId).enqueue(new Callback<Pagination<RequestDetail>>() {
            @Override
            public void onResponse(Call<Pagination<RequestDetail>> call, Response<Pagination<RequestDetail>> response) {
                // Retrofit leaves body() null for non-2xx responses, so an HTTP error reaches
                // observers as null, the same signal as a network failure; a 2xx response with an
                // empty body is also null.
                approvalMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<RequestDetail>> call, Throwable t) {
                // Network errors and failures to convert the body land here. The Throwable is
                // dropped, so observers can only tell that no page arrived, not why.
                approvalMutableLiveData.postValue(null);
            }
        });

        return approvalMutableLiveData;

    }

    /**
     * Same pattern as getMyApprovals but for ticket search. offset and limit are passed through
     * unchecked, so paging is driven entirely by the caller; timespan is sent as a plain string.
     */
    public MutableLiveData<Pagination<RequestDetailSearch>> searchTicketForApproval(String searchString,String timespan,int offset,int limit) {

        MutableLiveData<Pagination<RequestDetailSearch>> mutableLiveData = new MutableLiveData<>();

        service.searchTicketForApproval(searchString,timespan,offset,limit).enqueue(new Callback<Pagination<RequestDetailSearch>>() {
            @Override
            public void onResponse(Call<Pagination<RequestDetailSearch>> call, Response<Pagination<RequestDetailSearch>> response) {
                // A failed HTTP status gives null here as well, so callers cannot tell an empty
                // search from an error unless the server returns an empty page object.
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<RequestDetailSearch>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;

    }


    /**
     * Same flow as getMyApprovals but with a shorter argument list: there is no separate
     * searchString or categoryId, and search, status, laneStatus and id are forwarded in that
     * order.
     */
    public MutableLiveData<Pagination<RequestDetail>> getMyRequests(int pageNo, String search,String status,int laneStatus,String id) {

        MutableLiveData<Pagination<RequestDetail>> approvalMutableLiveData = new MutableLiveData<>();

        service.getMyRequests(pageNo,search,status,laneStatus,id).enqueue(new Callback<Pagination<RequestDetail>>() {
            @Override
            public void onResponse(Call<Pagination<RequestDetail>> call, Response<Pagination<RequestDetail>> response) {
                approvalMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<RequestDetail>> call, Throwable t) {
                // postValue may be called from any thread. If several values are posted before the
                // main thread runs, only the last is delivered, but here each LiveData receives a
                // single post.
                approvalMutableLiveData.postValue(null);
            }
        });

        return approvalMutableLiveData;

    }

    /**
     * Fetches one ticket by id through the approver-side endpoint. getMyRequestTicketDetails below
     * is the same flow on the requester-side endpoint, so callers must pick the one matching the
     * list the ticket came from.
     */
    public MutableLiveData<RequestDetail> getTicketDetails(String ticketId) {

        MutableLiveData<RequestDetail> ticketDetailsMutableLiveData = new MutableLiveData<>();
        service.getTicketDetails(ticketId).enqueue(new Callback<RequestDetail>() {
            @Override
            public void onResponse(Call<RequestDetail> call, Response<RequestDetail> response) {
                // null is posted both for a missing ticket (non-2xx status) and for an empty body,
                // so a detail screen must handle null before reading fields.
                ticketDetailsMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<RequestDetail> call, Throwable t) {
                ticketDetailsMutableLiveData.postValue(null);
            }
        });

        return ticketDetailsMutableLiveData;

    }

    /**
     * Requester-side twin of getTicketDetails, with identical handling: the body on success, null
     * on any HTTP error or transport failure.
     */
    public MutableLiveData<RequestDetail> getMyRequestTicketDetails(String ticketId) {

        MutableLiveData<RequestDetail> ticketDetailsMutableLiveData = new MutableLiveData<>();
        service.getMyRequestTicketDetails(ticketId).enqueue(new Callback<RequestDetail>() {
            @Override
            public void onResponse(Call<RequestDetail> call, Response<RequestDetail> response) {
                ticketDetailsMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<RequestDetail> call, Throwable t) {
                ticketDetailsMutableLiveData.postValue(null);
            }
        });

        return ticketDetailsMutableLiveData;

    }
    /**
     * Calls the service's getTickets endpoint; the decoded list is posted as is, so an empty list
     * (no sources) and null (failure) are separate outcomes.
     */
    public MutableLiveData<List<TicketSource>> getTicketSource() {

        MutableLiveData<List<TicketSource>> ticketSourceMutableLiveData = new MutableLiveData<>();

        service.getTickets().enqueue(new Callback<List<TicketSource>>() {
            @Override
            public void onResponse(Call<List<TicketSource>> call, Response<List<TicketSource>> response) {
                ticketSourceMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<TicketSource>> call, Throwable t) {
                ticketSourceMutableLiveData.postValue(null);
            }
        });
        return ticketSourceMutableLiveData;

    }

    /**
     * Loads the form definition for one source id. The Form is posted without post-processing, so
     * any defaults must be applied by the observer.
     */
    public MutableLiveData<Form> getForm(String sourceId) {

        MutableLiveData<Form> formMutableLiveData = new MutableLiveData<>();

        service.getForm(sourceId).enqueue(new Callback<Form>() {
            @Override
            public void onResponse(Call<Form> call, Response<Form> response) {
                formMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Form> call, Throwable t) {
                formMutableLiveData.postValue(null);
            }

        });
        return formMutableLiveData;

    }

    /**
     * All four filter arguments are strings, including width, and are sent without encoding or
     * validation here; the result is a plain list, not a Pagination wrapper.
     */
    public MutableLiveData<List<RequestDetail>> getFilteredProcessGrid(String workspace, String filter, String columns, String width) {

        MutableLiveData<List<RequestDetail>> mutableLiveData = new MutableLiveData<>();

        service.getFilteredProcessGrid(workspace, filter, columns, width).enqueue(new Callback<List<RequestDetail>>() {
            @Override
            public void onResponse(Call<List<RequestDetail>> call, Response<List<RequestDetail>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<RequestDetail>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }

        });
        return mutableLiveData;

    }

    /**
     * Submits a new request with the caller's time zone string. The created-ticket response is
     * posted on success. Because body() is null on a non-2xx status, a rejected save is reported
     * as null, the same as a lost connection.
     */
    public MutableLiveData<CreateTicketResponse> saveRequest(RequestDetail requestDetail, String sourceId,String timeZone) {

        MutableLiveData<CreateTicketResponse> mutableLiveData = new MutableLiveData<>();

        service.saveRequest(requestDetail, sourceId,timeZone).enqueue(new Callback<CreateTicketResponse>() {
            @Override
            public void onResponse(Call<CreateTicketResponse> call, Response<CreateTicketResponse> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<CreateTicketResponse> call, Throwable t) {
                mutableLiveData.postValue(null);
            }

        });
        return mutableLiveData;

    }

    /**
     * Same call shape as saveRequest but against the draft endpoint. It checks the status
     * explicitly, which gives the same result as reading body(): the response on 2xx and null
     * otherwise.
     */
    public MutableLiveData<CreateTicketResponse> saveAsDraft(RequestDetail requestDetail, String sourceId,String timeZone) {

        MutableLiveData<CreateTicketResponse> mutableLiveData = new MutableLiveData<>();
        service.saveAsDraft(requestDetail, sourceId,timeZone).enqueue(new Callback<CreateTicketResponse>() {
            @Override
            public void onResponse(Call<CreateTicketResponse> call, Response<CreateTicketResponse> response) {
                // For a 2xx status with an empty body, null is still posted, so null does not
                // prove the draft failed on the server.
                if (response.isSuccessful()){
                    mutableLiveData.postValue(response.body());

                }else{
                    mutableLiveData.postValue(null);

                }
            }
            @Override
            public void onFailure(Call<CreateTicketResponse> call, Throwable t) {
                mutableLiveData.postValue(null);
            }

        });

        return mutableLiveData;

    }

    /**
     * Unlike saveAsDraft, the third argument is the existing ticket id rather than a time zone, so
     * this updates a draft in place instead of creating one.
     */
    public MutableLiveData<CreateTicketResponse> updateDraft(RequestDetail requestDetail, String sourceId,String ticketId) {

        MutableLiveData<CreateTicketResponse> mutableLiveData = new MutableLiveData<>();
        service.updateDraft(requestDetail, sourceId,ticketId).enqueue(new Callback<CreateTicketResponse>() {
            @Override
            public void onResponse(Call<CreateTicketResponse> call, Response<CreateTicketResponse> response) {

                if (response.isSuccessful()){
                    mutableLiveData.postValue(response.body());

                }else{
                    mutableLiveData.postValue(null);

                }
            }
            @Override
            public void onFailure(Call<CreateTicketResponse> call, Throwable t) {
                mutableLiveData.postValue(null);
            }

        });
        return mutableLiveData;

    }

    /**
     * The server's response body is ignored and only the status matters: true for 2xx, false for
     * any other status and for transport failure. This LiveData never receives null.
     */
    public MutableLiveData<Boolean> updateReferenceGridValue(EditableGridSubmitValueV2 editableGridSubmitValueV2, String ticketId) {

        MutableLiveData<Boolean> approvalMutableLiveData = new MutableLiveData<>();

        service.updateReferenceGridValue(editableGridSubmitValueV2, ticketId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    approvalMutableLiveData.postValue(true);
                }else
                    approvalMutableLiveData.postValue(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                approvalMutableLiveData.postValue(false);
            }
        });
        return approvalMutableLiveData;
    }

    /**
     * Posts isSuccessful() directly, which gives the same true/false result as the explicit
     * if/else used elsewhere. Example: a 204 posts true, a 409 posts false, and a timeout posts
     * false through onFailure.
     */
    public MutableLiveData<Boolean> updateRequest(RequestDetail requestDetail, String sourceId,String ticketId) {

        MutableLiveData<Boolean> approvalMutableLiveData = new MutableLiveData<>();

        service.updateRequest(requestDetail, sourceId,ticketId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                approvalMutableLiveData.postValue(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                approvalMutableLiveData.postValue(false);
            }
        });

        return approvalMutableLiveData;

    }

    /**
     * Sends the whole request detail along with source and ticket ids, and reports only success or
     * failure. No response data is read, so the caller must refetch the ticket to see its new
     * state.
     */
    public MutableLiveData<Boolean> returnToOrigin(RequestDetail requestDetail, String sourceId,String ticketId) {

        MutableLiveData<Boolean> returnMutableLiveData = new MutableLiveData<>();

        service.returnToOrigin(requestDetail, sourceId,ticketId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                returnMutableLiveData.postValue(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                returnMutableLiveData.postValue(false);
            }
        });

        return returnMutableLiveData;

    }

    /**
     * Returns all categories in one response with no paging; compare getCategoryList further down,
     * which takes page, size and filter arguments.
     */
    public MutableLiveData<List<Category>> getCategories() {

        MutableLiveData<List<Category>> mutableLiveData = new MutableLiveData<>();
        service.getCategories().enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * Takes the parent category id and forwards it untouched. Passing null or an empty id is not
     * checked here.
     */
    public MutableLiveData<List<SubCategory>> getSubcategories(String id) {

        MutableLiveData<List<SubCategory>> mutableLiveData = new MutableLiveData<>();
        service.getSubcategories(id).enqueue(new Callback<List<SubCategory>>() {
            @Override
            public void onResponse(Call<List<SubCategory>> call, Response<List<SubCategory>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<SubCategory>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * Status types are fetched per board id. Each call makes a fresh request, since nothing is
     * cached between calls.
     */
    public MutableLiveData<List<StatusType>> getStatusTypes(String boardId) {

        MutableLiveData<List<StatusType>> mutableLiveData = new MutableLiveData<>();
        service.getStatusTypes(boardId).enqueue(new Callback<List<StatusType>>() {
            @Override
            public void onResponse(Call<List<StatusType>> call, Response<List<StatusType>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<StatusType>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * The sections list is handed to the service as given. How an empty or null list is encoded
     * depends on the service's parameter annotation, not on this method.
     */
    public MutableLiveData<Form> getSchema(String sourceId, List<String> sections) {

        MutableLiveData<Form> mutableLiveData = new MutableLiveData<>();

        service.getSchema(sourceId,sections).enqueue(new Callback<Form>() {
            @Override
            public void onResponse(Call<Form> call, Response<Form> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Form> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Always sends the constants 0 and 999 as the last two arguments, so callers choose only the
     * table and column and cannot change those two values.
     */
    public MutableLiveData<ArrayList<Options>> getExternalDataSet(String tableName, String columnName) {

        MutableLiveData<ArrayList<Options>> mutableLiveData = new MutableLiveData<>();

        service.getExternalDataSet(tableName,columnName,0,999).enqueue(new Callback<ArrayList<Options>>() {
            @Override
            public void onResponse(Call<ArrayList<Options>> call, Response<ArrayList<Options>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Options>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Rows come back as raw JsonObject values, so column names are not checked at compile time;
     * observers must read fields by key and expect missing keys.
     */
    public MutableLiveData<ArrayList<JsonObject>> getDataGridDataSet(String name, String customSql, String table,int offset,int limit) {

        MutableLiveData<ArrayList<JsonObject>> mutableLiveData = new MutableLiveData<>();

        service.getDataGridDataSet(name, customSql, table,offset,limit).enqueue(new Callback<ArrayList<JsonObject>>() {
            @Override
            public void onResponse(Call<ArrayList<JsonObject>> call, Response<ArrayList<JsonObject>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<JsonObject>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }



    /**
     * Passes the caller's URL, header map and filter map straight to the service's generic getData
     * call, so the target endpoint and its auth headers are entirely the caller's choice.
     */
    public MutableLiveData<ArrayList<JsonObject>> getDetailsViaExternalAPI(String url,HashMap<String,String> headers,
                                                                           HashMap<String, String> lookUpFilters) {
        MutableLiveData<ArrayList<JsonObject>> mutableLiveData = new MutableLiveData<>();

        service.getData(url,headers,lookUpFilters).enqueue(new Callback<ArrayList<JsonObject>>() {
            @Override
            public void onResponse(Call<ArrayList<JsonObject>> call, Response<ArrayList<JsonObject>> response) {
                // The response is expected to be a JSON array. If it is a single object, Gson
                // conversion fails and onFailure posts null.
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<JsonObject>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Same raw JsonObject result as getDataGridDataSet, but this one takes a column name instead
     * of offset and limit, so the whole filtered result comes back in one response.
     */
    public MutableLiveData<ArrayList<JsonObject>> getUniversalFilterResult(String name, String customSQL, String table, String column) {

        MutableLiveData<ArrayList<JsonObject>> mutableLiveData = new MutableLiveData<>();

        service.getUniversalFilterResult(name, customSQL,table,column).enqueue(new Callback<ArrayList<JsonObject>>() {
            @Override
            public void onResponse(Call<ArrayList<JsonObject>> call, Response<ArrayList<JsonObject>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<JsonObject>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Loads the comment thread for a ticket id. An empty thread gives an empty list, while a
     * failure gives null.
     */
    public MutableLiveData<List<Chat>> getTicketComments(String id) {

        MutableLiveData<List<Chat>> mutableLiveData = new MutableLiveData<>();

        service.getTicketComments(id).enqueue(new Callback<List<Chat>>() {
            @Override
            public void onResponse(Call<List<Chat>> call, Response<List<Chat>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<Chat>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Posts the Chat the server returns. The caller can use this object to append to a local list
     * without reloading the thread, but only when it is non-null.
     */
    public MutableLiveData<Chat> addCommentToTicket(AddChat chat,String id) {

        MutableLiveData<Chat> chatMutableLiveData = new MutableLiveData<>();

        service.addComment(chat,id).enqueue(new Callback<Chat>() {
            @Override
            public void onResponse(Call<Chat> call, Response<Chat> response) {
                chatMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Chat> call, Throwable t) {
                chatMutableLiveData.postValue(null);
            }

        });

        return chatMutableLiveData;
    }

    /**
     * Paged by offset and limit as the caller supplies them, and the page is posted as a plain
     * list. A list shorter than limit is the only hint available here that the end was reached.
     */
    public MutableLiveData<List<ChatList>> getCommentsList(int offset, int limit) {

        MutableLiveData<List<ChatList>> mutableLiveData = new MutableLiveData<>();
        service.getCommentsList(offset, limit).enqueue(new Callback<List<ChatList>>() {
            @Override
            public void onResponse(Call<List<ChatList>> call, Response<List<ChatList>> response) {
                mutableLiveData.postValue(response.body());

            }

            @Override
            public void onFailure(Call<List<ChatList>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * page is an int but size is a String, matching the service signature, so a caller holding a
     * numeric size must convert it first.
     */
    public MutableLiveData<Pagination<RequestDetail>> getPendingTickets(int page, String size) {

        MutableLiveData<Pagination<RequestDetail>> mutableLiveData = new MutableLiveData<>();

        service.getPendingTickets(page,size).enqueue(new Callback<Pagination<RequestDetail>>() {
            @Override
            public void onResponse(Call<Pagination<RequestDetail>> call, Response<Pagination<RequestDetail>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<RequestDetail>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;

    }

    /**
     * Same argument shape as getPendingTickets against the done-tickets endpoint, with the same
     * null-on-failure result.
     */
    public MutableLiveData<Pagination<RequestDetail>> getDoneTickets(int page, String size) {

        MutableLiveData<Pagination<RequestDetail>> mutableLiveData = new MutableLiveData<>();

        service.getDoneTickets(page,size).enqueue(new Callback<Pagination<RequestDetail>>() {
            @Override
            public void onResponse(Call<Pagination<RequestDetail>> call, Response<Pagination<RequestDetail>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<RequestDetail>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;

    }

    /**
     * Posts the count object, or null on failure, so a badge bound to this must not unbox counts
     * without checking for null first.
     */
    public MutableLiveData<RequestsCount> getRequestsCount() {

        MutableLiveData<RequestsCount> mutableLiveData = new MutableLiveData<>();

        service.getRequestsCount().enqueue(new Callback<RequestsCount>() {
            @Override
            public void onResponse(Call<RequestsCount> call, Response<RequestsCount> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<RequestsCount> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;

    }

    /**
     * Saves data-table rows for a ticket. Only the status is used: true on 2xx, false on any other
     * status or on failure, never null.
     */
    public MutableLiveData<Boolean> saveDataTableValue(List<DataTableItem> dataTableItems, String ticketId) {

        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        service.saveDataTableValue(dataTableItems,ticketId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful())
                    mutableLiveData.postValue(true);
                else
                    mutableLiveData.postValue(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });

        return mutableLiveData;
    }

    /**
     * Same as saveDataTableValue but calls the service's updateDataTableValue endpoint. Callers
     * choose between the two depending on whether rows already exist for the ticket.
     */
    public MutableLiveData<Boolean> updaDataTableValue(List<DataTableItem> dataTableItems, String ticketId) {

        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        service.updateDataTableValue(dataTableItems,ticketId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful())
                    mutableLiveData.postValue(true);
                else
                    mutableLiveData.postValue(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });

        return mutableLiveData;
    }

    /**
     * Differs from updateReferenceGridValue in its ids: this one takes a source table id and a
     * ticket rule id instead of a ticket id. Success and failure map to true and false the same
     * way.
     */
    public MutableLiveData<Boolean> saveReferenceGridValue(EditableGridSubmitValueV2 editableGridSubmitValueV2, String sourceTableId, String ticketRuleId) {

        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        service.saveReferenceGridValue(editableGridSubmitValueV2,sourceTableId,ticketRuleId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful())
                    mutableLiveData.postValue(true);
                else
                    mutableLiveData.postValue(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });

        return mutableLiveData;
    }

    /**
     * Sends the notification item to the endpoint for that id and posts the server's update
     * response. Observers must treat null as "not marked seen" and may retry.
     */
    public MutableLiveData<NotificationUpdateResponse> seenNotification(String notificationId, NotificationItem notificationItem) {


        MutableLiveData<NotificationUpdateResponse> mutableLiveData = new MutableLiveData<>();

        service.seenNotification(notificationId,notificationItem).enqueue(new Callback<NotificationUpdateResponse>() {
            @Override
            public void onResponse(Call<NotificationUpdateResponse> call, Response<NotificationUpdateResponse> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<NotificationUpdateResponse> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;

    }


    /**
     * Reads the rows written by saveDataTableValue or updaDataTableValue for the same ticket id.
     * The service method is getDataTableValue, despite this method's shorter name.
     */
    public MutableLiveData<List<DataTableItem>> getDataValues(String ticketId) {

        MutableLiveData<List<DataTableItem>> mutableLiveData = new MutableLiveData<>();

        service.getDataTableValue(ticketId).enqueue(new Callback<List<DataTableItem>>() {
            @Override
            public void onResponse(Call<List<DataTableItem>> call, Response<List<DataTableItem>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<DataTableItem>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * The endpoint result is decoded as a SubCategory, not a TicketSource, so observers get the
     * SubCategory fields for the given id.
     */
    public MutableLiveData<SubCategory> getTicketSourceDetail(String id) {

        MutableLiveData<SubCategory> mutableLiveData = new MutableLiveData<>();

        service.getTicketSourceDetail(id).enqueue(new Callback<SubCategory>() {
            @Override
            public void onResponse(Call<SubCategory> call, Response<SubCategory> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<SubCategory> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }


    /**
     * Posts into a new LiveData made for this call, not into the shared mutableLiveDataLookUps
     * field below, so observers of getLookUps() do not see these results.
     */
    public MutableLiveData<List<JsonObject>> fetchLookUps(String customSQL,String columns,String table,String ruleID) {

        MutableLiveData<List<JsonObject>> mutableLiveData = new MutableLiveData<>();

        service.getLookUps(customSQL,columns,table,ruleID).enqueue(new Callback<List<JsonObject>>() {
            @Override
            public void onResponse(Call<List<JsonObject>> call, Response<List<JsonObject>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<JsonObject>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }


    /**
     * Rows are decoded as raw HashMap values, so keys and value types follow Gson's default
     * mapping; JSON numbers, for example, arrive as Double.
     */
    public MutableLiveData<List<HashMap>> getTextDropdownLookup(String value, String dropdownValue, String tableName) {

        MutableLiveData<List<HashMap>> mutableLiveData = new MutableLiveData<>();

        service.getTextDropdownLookup(value,dropdownValue,tableName).enqueue(new Callback<List<HashMap>>() {
            @Override
            public void onResponse(Call<List<HashMap>> call, Response<List<HashMap>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<HashMap>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }


    /**
     * One instance lives as long as this repository and is public, so any code holding the
     * repository can post to it. Every observer obtained through getLookUps() shares the same
     * latest value.
     */
    public MutableLiveData<List<JsonObject>> mutableLiveDataLookUps = new MutableLiveData<>();

    /**
     * Returns the shared field itself on every call instead of starting a request, so calling it
     * does not trigger any network activity.
     */
    public MutableLiveData<List<JsonObject>> getLookUps() {
        return mutableLiveDataLookUps;
    }


    /**
     * The page size is fixed at 20 and sent as the string "20". For example, offset 40 asks for
     * the next 20 items after the first 40, and forRequester is forwarded as given to select the
     * requester-side list.
     */
    public MutableLiveData<Pagination<SubCategory>> getAllSubCategories(String searchString,int offset,boolean forRequester) {

        MutableLiveData<Pagination<SubCategory>> subCategoryMutableLiveData = new MutableLiveData<>();
        // Kept local, so changing the page size means editing this line; callers stepping offset
        // must use the same 20 or pages will overlap or skip.
        int limit = 20;
        service.getAllSubCategories(searchString,offset,String.valueOf(limit),forRequester).enqueue(new Callback<Pagination<SubCategory>>(){
            @Override
            public void onResponse(Call<Pagination<SubCategory>> call, Response<Pagination<SubCategory>> response) {
                subCategoryMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<SubCategory>> call, Throwable t) {
                subCategoryMutableLiveData.postValue(null);
            }
        });
        return subCategoryMutableLiveData;

    }

    /**
     * Pages by page number with a fixed size of 10, sent as the string "10". Page 3 therefore
     * requests the third block of ten, and the page-number base is whatever the server uses.
     */
    public MutableLiveData<Pagination<NotificationItem>> getNotificationList(int page) {
        MutableLiveData<Pagination<NotificationItem>> mutableLiveData = new MutableLiveData<>();

        int limit = 10;
        service.getNotificationList(page, String.valueOf(limit)).enqueue(new Callback<Pagination<NotificationItem>>() {
            @Override
            public void onResponse(Call<Pagination<NotificationItem>> call, Response<Pagination<NotificationItem>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<NotificationItem>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Returns true on 2xx and false on any other HTTP status. A transport failure posts null
     * instead, so observers see three outcomes and must check for null before unboxing to boolean.
     */
    public MutableLiveData<Boolean> approveRequest(RequestDetail requestDetail, String requestId,String sourceId) {

        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        service.approveRequest(requestDetail, requestId,sourceId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful())
                    mutableLiveData.postValue(true);
                else
                    mutableLiveData.postValue(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A null here means the request never got a status, as opposed to false, which
                // means the server answered with a non-2xx code.
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }
    /**
     * Mirrors approveRequest: true for 2xx, false for other statuses, and null when the call fails
     * before a response arrives.
     */
    public MutableLiveData<Boolean> rejectRequest(RequestDetail requestDetail, String requestId,String sourceId) {

        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        service.rejectRequest(requestDetail, requestId,sourceId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    mutableLiveData.postValue(true);

                }else{
                    mutableLiveData.postValue(false);

                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(null);
            }

        });
        return mutableLiveData;
    }

    /**
     * Queried per source id and lane number. The list is posted as returned, so deciding whether
     * the feature applies, for example from an empty list, is left to the observer.
     */
    public MutableLiveData<ArrayList<OnTheFly>> checkIfOnTheFlyIsEnabled(String sourceId,int lane) {
        MutableLiveData<ArrayList<OnTheFly>> mutableLiveData = new MutableLiveData<>();
        service.checkIfOnTheFlyIsEnabled(sourceId,lane).enqueue(new Callback<ArrayList<OnTheFly>>() {
            @Override
            public void onResponse(Call<ArrayList<OnTheFly>> call, Response<ArrayList<OnTheFly>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<OnTheFly>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;

    }

    /**
     * Fetches a form schema by table id rather than by source id, decoded into the same Form type
     * as getForm and getSchema.
     */
    public MutableLiveData<Form> getDdmSchema(String tableId) {

        MutableLiveData<Form> mutableLiveData = new MutableLiveData<>();
        service.getDdmSchema(tableId).enqueue(new Callback<Form>() {
            @Override
            public void onResponse(Call<Form> call, Response<Form> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Form> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;

    }

    /**
     * Reads back the grid value object that updateReferenceGridValue and saveReferenceGridValue
     * send, using the same EditableGridSubmitValueV2 type.
     */
    public MutableLiveData<EditableGridSubmitValueV2> getEditableGridValues(String ticketId) {

        MutableLiveData<EditableGridSubmitValueV2> mutableLiveData = new MutableLiveData<>();
        service.getEditableGridValues(ticketId).enqueue(new Callback<EditableGridSubmitValueV2>() {
            @Override
            public void onResponse(Call<EditableGridSubmitValueV2> call, Response<EditableGridSubmitValueV2> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<EditableGridSubmitValueV2> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;

    }

    /**
     * Takes no arguments and fetches the full user list each time. Nothing is cached, so repeated
     * dropdowns repeat the request.
     */
    public MutableLiveData<List<User>> getUsersListForDropdown() {

        MutableLiveData<List<User>> mutableLiveData = new MutableLiveData<>();
        service.getUsersListForDropdown().enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;

    }

    /**
     * Posts the server's favorite response, which callers can use to record what was added; null
     * means the add failed or returned no body.
     */
    public MutableLiveData<AddFavoriteResponse> addToFavorite(AddFavorite addFavorite) {

        MutableLiveData<AddFavoriteResponse> mutableLiveData = new MutableLiveData<>();
        service.addToFavorite(addFavorite).enqueue(new Callback<AddFavoriteResponse>() {
            @Override
            public void onResponse(Call<AddFavoriteResponse> call, Response<AddFavoriteResponse> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<AddFavoriteResponse> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;

    }

    /**
     * Reports only the status, true on 2xx and false otherwise, including transport failure, so
     * the caller must update any local favorite flags itself.
     */
    public MutableLiveData<Boolean> removeFromFavorite(String id) {

        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        service.removeFromFavorite(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mutableLiveData.postValue(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });


        return mutableLiveData;

    }

    /**
     * All six filters are forwarded in the order given. Unlike getCategories, the server pages and
     * orders the result, and isFavorite and isAggregate narrow or reshape it.
     */
    public MutableLiveData<List<Category>> getCategoryList(String categoryId, boolean isAggregate,
                                                            int size,
                                                            int page,
                                                            boolean isFavorite,
                                                            String orderBy) {
        MutableLiveData<List<Category>> mutableLiveData = new MutableLiveData<>();
        service.getCategoryList(categoryId,isAggregate,size,page,isFavorite,orderBy).enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    //Gantt Chart
    public MutableLiveData<Form> getGanttSchema(String sourceId){
        // Loads the schema for the Gantt view of a source. It returns the same Form type as the
        // other schema calls, so the same form parsing applies.
        MutableLiveData<Form> mutableLiveData = new MutableLiveData<>();
        service.getGanttSchema(sourceId).enqueue(new Callback<Form>() {
            @Override
            public void onResponse(Call<Form> call, Response<Form> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Form> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * values is a map of arbitrary objects handed to the service's getGanttData. Its serialization
     * depends on the service annotation, and rows come back as raw JsonObject values.
     */
    public MutableLiveData<ArrayList<JsonObject>> getGanntDatagridDataset(String name,
                                                                          String columns,
                                                                          HashMap<String,Object> values){
        MutableLiveData<ArrayList<JsonObject>> mutableLiveData = new MutableLiveData<>();
        service.getGanttData(name,columns,values).enqueue(new Callback<ArrayList<JsonObject>>() {
            @Override
            public void onResponse(Call<ArrayList<JsonObject>> call, Response<ArrayList<JsonObject>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<JsonObject>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });
        return mutableLiveData;
    }

    /**
     * Calls the service's updateGanntData with the source id, tenant id and Gantt values. Only the
     * status is reported: true on 2xx and false on any other status or failure, never null.
     */
    public MutableLiveData<Boolean> updateGanttData(String sourceId,
                                                        String tenantId,
                                                        GanttDetailsValue ganttDetailsValue){
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        service.updateGanntData(sourceId,tenantId,ganttDetailsValue).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful())
                    mutableLiveData.postValue(true);
                else
                    mutableLiveData.postValue(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });
        return mutableLiveData;
    }

}
