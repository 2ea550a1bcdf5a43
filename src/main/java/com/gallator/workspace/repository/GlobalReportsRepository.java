/*
 * Wraps the report endpoints of CoreService so each method returns a new MutableLiveData at once
 * and fills it when the enqueued Retrofit call finishes. Every method enqueues its call, posts the
 * body or a value built from the HTTP status in onResponse, and posts null in onFailure, so
 * observers treat null as a failed or unusable result. Each method posts exactly one value into
 * its own LiveData and shares no request state with other calls, so callers must observe the
 * object they get back. The PDF methods wrap the raw body in a ReportPreviewResponse carrying a
 * status code and message.
 */
package com.gallator.workspace.repository;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.gallator.workspace.model.GlobalReportList;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.ReportPreviewResponse;
import com.gallator.workspace.model.ReportsFilter;
import com.gallator.workspace.model.ReportsFilterDTO;
import com.gallator.workspace.model.ReportsFilterField;
import com.gallator.workspace.model.ReportsFilterOperator;
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.service.api.CoreService;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalReportsRepository {
    private String TAG = GlobalReportsRepository.class.getSimpleName();
    /**
     * Fetched once when the repository is created and reused for every request this instance
     * makes.
     */
    private CoreService service = APIHelper.getAPIService();
    private Application application;
    private Gson gson = new Gson();

    public GlobalReportsRepository(Application application) {
        this.application = application;
    }

    /**
     * Passes the search, sort, range and paging arguments straight to the service; for a non-2xx
     * status Retrofit's body() is null, so observers then get null just as on a network failure.
     */
    public MutableLiveData<Pagination<GlobalReportList>> getGlobalReports(String searchString, String sortBy, String filterRange, int pageIndex, int pageSize) {
        MutableLiveData<Pagination<GlobalReportList>> globalReportsMutableLiveData = new MutableLiveData<>();

        service.getGlobalReports(searchString, sortBy, filterRange, pageIndex, pageSize).enqueue(new Callback<Pagination<GlobalReportList>>() {
            @Override
            public void onResponse(Call<Pagination<GlobalReportList>> call, Response<Pagination<GlobalReportList>> response) {
                // postValue lets the callback hand off the value regardless of which thread runs
                // it; LiveData delivers it to observers on the main thread.
                globalReportsMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<GlobalReportList>> call, Throwable t) {
                globalReportsMutableLiveData.postValue(null);
            }
        });
        // Returned before the request completes; observers receive nothing until one of the
        // callbacks posts.
        return globalReportsMutableLiveData;
    }

    public MutableLiveData<ReportsFilter> getReportFilter(String reportId) {
        MutableLiveData<ReportsFilter> reportsFilterMutableLiveData = new MutableLiveData<>();

        service.getReportFilter(reportId).enqueue(new Callback<ReportsFilter>() {

            @Override
            public void onResponse(Call<ReportsFilter> call, Response<ReportsFilter> response) {
                // Any status other than 200 or 204 posts null, as on failure. 204 yields an empty
                // ReportsFilter so observers can tell "no saved filter" from the null posted on failure.
                if (response.code() == 200) {
                    reportsFilterMutableLiveData.postValue(response.body());
                } else if (response.code() == 204) {
                    // Since empty response is returned for this case, handling in front end
                    reportsFilterMutableLiveData.postValue(new ReportsFilter());
                } else {
                    reportsFilterMutableLiveData.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<ReportsFilter> call, Throwable t) {
                reportsFilterMutableLiveData.postValue(null);
            }
        });
        return reportsFilterMutableLiveData;
    }

    /**
     * Posts the filter the server returns for the created entry, or null for a non-2xx status or a
     * failed call.
     */
    public MutableLiveData<ReportsFilter> createReportFilter(ReportsFilterDTO reportsFilterDTO) {
        MutableLiveData<ReportsFilter> reportsFilterMutableLiveData = new MutableLiveData<>();

        service.createReportFilter(reportsFilterDTO).enqueue(new Callback<ReportsFilter>() {
            @Override
            public void onResponse(Call<ReportsFilter> call, Response<ReportsFilter> response) {
                reportsFilterMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ReportsFilter> call, Throwable t) {
                reportsFilterMutableLiveData.postValue(null);

            }
        });
        return reportsFilterMutableLiveData;
    }

    /**
     * Same shape as createReportFilter, with reportsFilterId sent alongside the DTO; null is
     * posted for a non-2xx status or a failed call.
     */
    public MutableLiveData<ReportsFilter> updateReportFilter(ReportsFilterDTO reportsFilterDTO, String reportsFilterId) {
        MutableLiveData<ReportsFilter> reportsFilterMutableLiveData = new MutableLiveData<>();

        service.updateReportFilter(reportsFilterDTO, reportsFilterId).enqueue(new Callback<ReportsFilter>() {
            @Override
            public void onResponse(Call<ReportsFilter> call, Response<ReportsFilter> response) {
                reportsFilterMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ReportsFilter> call, Throwable t) {
                reportsFilterMutableLiveData.postValue(null);
            }
        });
        return reportsFilterMutableLiveData;
    }

    /**
     * Requests the report PDF without a filter body and turns the raw response into a
     * ReportPreviewResponse, so callers can tell success, a 400 with a message, and any other
     * outcome (null) apart.
     */
    public MutableLiveData<ReportPreviewResponse> getReportPDF(String reportId, String timeZone) {
        MutableLiveData<ReportPreviewResponse> reportsPdfMutableLiveData = new MutableLiveData<>();

        service.getReportPDF(reportId, timeZone).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ReportPreviewResponse reportResposne = new ReportPreviewResponse();
                // Default 400 message, replaced below only when the error body contains the phrase
                // checked for.
                String errorString = "Filtered report returned no data. Cannot preview pdf.";
                if (response.code() == 200) {
                    reportResposne.setCode("200");
                    reportResposne.setMessage("success");
                    // Stores the open ResponseBody itself; the bytes are read later by whoever
                    // consumes the preview, and only once since it is a stream.
                    reportResposne.setResponse(response.body());
                    reportsPdfMutableLiveData.postValue(reportResposne);
                } else if (response.code() == 400) {
                    reportResposne.setCode("400");

                    // Reading errorBody().string() consumes the stream, so it is read once into a
                    // local before the substring check.
                    try {
                        if (response.errorBody() != null) {
                            String errorBody = response.errorBody().string();
                            // Only an error body containing this phrase switches to the
                            // update-filters message; any other 400 body, or none, keeps the
                            // default.
                            if (errorBody.contains("does not exist in the ExpandoObject.")) {
                                errorString = "There are changes in web reports settings, please update filters for this report.";
                            }
                        }
                    } catch (IOException e) {
                        // A failed read of the error body is only logged; the 400 is still posted
                        // with the default message.
                        e.printStackTrace();
                    }

                    reportResposne.setMessage(errorString);
                    reportResposne.setResponse(null);
                    reportsPdfMutableLiveData.postValue(reportResposne);
                } else {
                    // Statuses other than 200 and 400, such as 404 or 500, post null just like a
                    // network failure.
                    reportsPdfMutableLiveData.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                reportsPdfMutableLiveData.postValue(null);
            }
        });
        return reportsPdfMutableLiveData;
    }

    /**
     * Overload that sends a filter DTO with the request; unlike the other overload, every 400 gets
     * the fixed no-data message without reading the error body.
     */
    public MutableLiveData<ReportPreviewResponse> getReportPDF(String reportId, ReportsFilterDTO request, String timeZone) {
        MutableLiveData<ReportPreviewResponse> reportsPdfMutableLiveData = new MutableLiveData<>();

        service.getReportPDF(reportId, request, timeZone).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ReportPreviewResponse reportResposne = new ReportPreviewResponse();

                if (response.code() == 200) {
                    reportResposne.setCode("200");
                    reportResposne.setMessage("success");
                    reportResposne.setResponse(response.body());
                    reportsPdfMutableLiveData.postValue(reportResposne);
                } else if (response.code() == 400) {
                    reportResposne.setCode("400");
                    reportResposne.setMessage("Filtered report returned no data. Cannot preview pdf.");
                    reportResposne.setResponse(null);
                    reportsPdfMutableLiveData.postValue(reportResposne);
                } else {
                    reportsPdfMutableLiveData.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                reportsPdfMutableLiveData.postValue(null);
            }
        });
        return reportsPdfMutableLiveData;
    }

    /**
     * Posts the list of columns for the report, or null when the status is non-2xx or the call
     * fails, so an empty list and null mean different things.
     */
    public MutableLiveData<List<ReportsFilterField>> getReportColumns(String reportId) {
        MutableLiveData<List<ReportsFilterField>> reportsColumnMutableLiveData = new MutableLiveData<>();

        service.getReportColumns(reportId).enqueue(new Callback<List<ReportsFilterField>>() {
            @Override
            public void onResponse(Call<List<ReportsFilterField>> call, Response<List<ReportsFilterField>> response) {
                reportsColumnMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<ReportsFilterField>> call, Throwable t) {
                reportsColumnMutableLiveData.postValue(null);
            }
        });
        return reportsColumnMutableLiveData;
    }

    /**
     * Passes the integer type straight to the service; the result list is posted as is, or null on
     * a non-2xx status or failure.
     */
    public MutableLiveData<List<ReportsFilterOperator>> getReportFilterOperators(int type) {
        MutableLiveData<List<ReportsFilterOperator>> reportsFilterOperatorMutableLiveData = new MutableLiveData<>();

        service.getReportFilterOperators(type).enqueue(new Callback<List<ReportsFilterOperator>>() {
            @Override
            public void onResponse(Call<List<ReportsFilterOperator>> call, Response<List<ReportsFilterOperator>> response) {
                reportsFilterOperatorMutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<ReportsFilterOperator>> call, Throwable t) {
                reportsFilterOperatorMutableLiveData.postValue(null);
            }
        });
        return reportsFilterOperatorMutableLiveData;
    }
}
