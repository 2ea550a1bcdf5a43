/*
 * WorkManager worker that sends one outbox ticket to the server. It rebuilds a RequestDetail from
 * the string values in its input Data and posts it with a blocking Retrofit call. It shows
 * progress and result notifications under a single id. On success it deletes the local outbox row
 * named by EXTRA_OUTBOX_OFFLINE_REQ_ID. Every path returns Result.success, and callers tell the
 * outcome apart by the output "code" ("200" or "300") and "desc" ("success" or "error").
 */
package com.gallator.workspace.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.gallator.workspace.database.room.SteerDatabase;
import com.gallator.workspace.model.CreateTicketResponse;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.service.api.CoreService;

import java.io.IOException;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class OutboxSubmitTicketWorker extends Worker {

    /**
     * Notification id picked at random on each run. Reusing it makes the result notification
     * replace the "Sending" one.
     */
    private int id;
    private Context context;

    public OutboxSubmitTicketWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        context = appContext;
    }

    @NonNull
    @Override
    public Result doWork() {

        return submitTicket();

    }

    /**
     * Keys the enqueuing code must use when it puts the ticket fields into the input Data; a
     * missing key yields null for that field.
     */
    public static final String EXTRA_OUTBOX_CREATED_DATE = "EXTRA_OUTBOX_CREATED_DATE";
    public static final String EXTRA_OUTBOX_SCHEMA_VALUES = "EXTRA_OUTBOX_SCHEMA_VALUES";
    public static final String EXTRA_OUTBOX_SOURCE_SCHEMA = "EXTRA_OUTBOX_SOURCE_SCHEMA";
    public static final String EXTRA_OUTBOX_TENANT_ID = "EXTRA_OUTBOX_TENANT_ID";
    public static final String EXTRA_OUTBOX_MODIFIED_DATE = "EXTRA_OUTBOX_MODIFIED_DATE";
    public static final String EXTRA_OUTBOX_DETAILS = "EXTRA_OUTBOX_DETAILS";
    public static final String EXTRA_OUTBOX_TITLE = "EXTRA_OUTBOX_TITLE";
    public static final String EXTRA_OUTBOX_CREATED_BY = "EXTRA_OUTBOX_CREATED_BY";
    public static final String EXTRA_OUTBOX_TICKET_SUBJECT = "EXTRA_OUTBOX_TICKET_SUBJECT";
    public static final String EXTRA_OUTBOX_CATEGORY_ID = "EXTRA_OUTBOX_CATEGORY_ID";
    public static final String EXTRA_OUTBOX_CATEGORY_NAME = "EXTRA_OUTBOX_CATEGORY_NAME";
    public static final String EXTRA_OUTBOX_GRID_JSON = "EXTRA_OUTBOX_GRID_JSON";
    public static final String EXTRA_OUTBOX_TICKET_SOURCE_ID = "EXTRA_OUTBOX_TICKET_SOURCE_ID";
    public static final String EXTRA_OUTBOX_OFFLINE_REQ_ID = "EXTRA_OUTBOX_OFFLINE_REQ_ID";
    /**
     * Output keys rather than input keys: the result code and description put in the returned
     * Data.
     */
    public static final String EXTRA_OUTBOX_RESPONSE_CODE = "code";
    public static final String EXTRA_OUTBOX_RESPONSE_DESC = "desc";


    private Result submitTicket() {
        id = PushNotification.getRandID();
        CoreService apiService = APIHelper.getAPIService();
        Call<CreateTicketResponse> call = null;
        Response<CreateTicketResponse> response = null;


        RequestDetail requestDetail = new RequestDetail();
        // The source id goes into the request as a separate argument and is not set on the
        // RequestDetail.
        String sourceId = getInputData().getString(EXTRA_OUTBOX_TICKET_SOURCE_ID);
        requestDetail.setCreateddate(getInputData().getString(EXTRA_OUTBOX_CREATED_DATE));
        requestDetail.setSchemaValues(getInputData().getString(EXTRA_OUTBOX_SCHEMA_VALUES));
        requestDetail.setSourceName(getInputData().getString(EXTRA_OUTBOX_SOURCE_SCHEMA));
        requestDetail.setTenantId(getInputData().getString(EXTRA_OUTBOX_TENANT_ID));
        requestDetail.setModifieddate(getInputData().getString(EXTRA_OUTBOX_MODIFIED_DATE));
        requestDetail.setDescription("");
        requestDetail.setDetails(getInputData().getString(EXTRA_OUTBOX_DETAILS));
        requestDetail.setTitle(getInputData().getString(EXTRA_OUTBOX_TITLE));
        requestDetail.setCreatedById(getInputData().getString(EXTRA_OUTBOX_CREATED_BY));
        requestDetail.setParentticketid("00000000-0000-0000-0000-000000000000");
        requestDetail.setTicketSubject(getInputData().getString(EXTRA_OUTBOX_TICKET_SUBJECT));
        requestDetail.setCategoryId(getInputData().getString(EXTRA_OUTBOX_CATEGORY_ID));
        requestDetail.setCategoryName(getInputData().getString(EXTRA_OUTBOX_CATEGORY_NAME));
        requestDetail.setLookupGridTableJson(getInputData().getString(EXTRA_OUTBOX_GRID_JSON));

        // Sends the device's default time zone id, for example "Europe/Paris", with the request.
        call = apiService.saveRequest(requestDetail, sourceId, TimeZone.getDefault().getID());

        PushNotification.sendNotification("Submit Ticket", "Sending tickets on outbox...", context, id);

        try {
            // Synchronous execute, so the worker waits here for the server's reply.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            PushNotification.sendNotification("Submit Ticket", "Something went wrong", context, id);
            // A network failure is reported as code "300"/"error" but still as success to
            // WorkManager, so the work is not retried.
            return Result.success(new Data.Builder().putString(EXTRA_OUTBOX_RESPONSE_DESC, "error").putString(EXTRA_OUTBOX_RESPONSE_CODE, "300").build());
        }

        // A non-2xx reply or a body without an entity result falls through to the error branch,
        // and the outbox row is kept.
        if (response.body() != null && response.body().getEntityResult() != null) {
            PushNotification.sendNotification("Submit Ticket", "Ticket Submitted Successfully", context, id);
            Data output = new Data.Builder().putString(EXTRA_OUTBOX_RESPONSE_DESC, "success").putString(EXTRA_OUTBOX_RESPONSE_CODE, "200").build();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SteerDatabase database = SteerDatabase.getDatabase(context.getApplicationContext());
                    // Falls back to 0 when the offline row id is missing. The delete runs on its
                    // own thread, so the worker may report success before the row is gone.
                    database.requestDetailDao().deleteRequestDetail(getInputData().getInt(EXTRA_OUTBOX_OFFLINE_REQ_ID, 0));
                }
            });
            executor.shutdown();
            return Result.success(output);
        } else{
            PushNotification.sendNotification("Submit Ticket", "Something went wrong", context, id);
            return Result.success(new Data.Builder().putString(EXTRA_OUTBOX_RESPONSE_DESC, "error").putString(EXTRA_OUTBOX_RESPONSE_CODE, "300").build());
        }

    }
}
