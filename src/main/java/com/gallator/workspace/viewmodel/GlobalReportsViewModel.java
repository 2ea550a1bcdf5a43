/*
 * Gives report screens LiveData for listing global reports, reading, creating and updating a
 * report's saved filter, fetching PDF previews, and loading the columns and operators used to
 * build filters. Each call is delegated to one GlobalReportsRepository built from the Application.
 * The view model holds no other state, so callers must observe the returned LiveData to see
 * results.
 */
package com.gallator.workspace.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.gallator.workspace.model.GlobalReportList;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.ReportPreviewResponse;
import com.gallator.workspace.model.ReportsFilter;
import com.gallator.workspace.model.ReportsFilterDTO;
import com.gallator.workspace.model.ReportsFilterField;
import com.gallator.workspace.model.ReportsFilterOperator;
import com.gallator.workspace.repository.GlobalReportsRepository;

import java.util.List;

public class GlobalReportsViewModel extends AndroidViewModel {

    /**
     * Created once in the constructor and shared by every method.
     */
    private GlobalReportsRepository globalReportsRepository;

    public GlobalReportsViewModel(@NonNull Application application) {
        super(application);
        globalReportsRepository = new GlobalReportsRepository(application);
    }

    /**
     * Search text, sort key, range, page index and page size are forwarded in that order with no
     * checks.
     */
    public MutableLiveData<Pagination<GlobalReportList>> getGlobalReports(String searchString,
                                                                          String sortBy,
                                                                          String filterRange,
                                                                          int pageIndex,
                                                                          int pageSize) {
        return globalReportsRepository.getGlobalReports(searchString, sortBy, filterRange, pageIndex, pageSize);
    }

    /**
     * Loads the filter saved for a report, which the update call below needs as its id.
     */
    public MutableLiveData<ReportsFilter> getReportFilter(String reportId) {
        return globalReportsRepository.getReportFilter(reportId);
    }

    /**
     * Creating needs only the DTO; updating needs the DTO plus the id of the existing filter.
     */
    public MutableLiveData<ReportsFilter> createReportFilter(ReportsFilterDTO reportsFilterDTO) {
        return globalReportsRepository.createReportFilter(reportsFilterDTO);
    }

    public MutableLiveData<ReportsFilter> updateReportFilter(ReportsFilterDTO reportsFilterDTO, String reportFilterId) {
        return globalReportsRepository.updateReportFilter(reportsFilterDTO, reportFilterId);
    }

    /**
     * This overload requests the PDF with no filter; the next one sends a filter DTO with the same
     * report id and time zone.
     */
    public MutableLiveData<ReportPreviewResponse> getReportPDF(String reportId, String timeZone) {
        return globalReportsRepository.getReportPDF(reportId, timeZone);
    }

    public MutableLiveData<ReportPreviewResponse> getReportPDF(String reportId, ReportsFilterDTO reportsFilterDTO, String timeZone) {
        return globalReportsRepository.getReportPDF(reportId, reportsFilterDTO, timeZone);
    }

    public MutableLiveData<List<ReportsFilterField>> getReportColumns(String reportId) {
        return globalReportsRepository.getReportColumns(reportId);
    }

    /**
     * Operators are requested by an integer data type passed through unchanged.
     */
    public MutableLiveData<List<ReportsFilterOperator>> getReportFilterOperators(int dataType) {
        return globalReportsRepository.getReportFilterOperators(dataType);
    }
}
