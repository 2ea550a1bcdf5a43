package com.gallator.workspace.views.activity;

import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GridPageIndex;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.utils.ControlView;
import com.gallator.workspace.views.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;

public class RequestActivity extends BaseActivity {

    private String value_, sectionId_;
    String sectionId;
    int universalFilterCount;

    private Controls controls;

    private Form form;

    private List<GridPageIndex> pageIndexList;
    private int pageIndex;

    public interface OnRefreshClickListener {
        void onRefresh(String value, String sectionId);
    }

    private void setUpFilters() {
        ControlView.setOnFilterValueListener(new ControlView.OnFilterValueListener() {
            @Override
            public void onFilterValueSelected(String id, Controls control) {
                // Only the first of overlapping filter requests opens the progress dialog; later
                // ones just raise the count.
                if (universalFilterCount == 0)
                    setProgressDialog("Please wait...");

                universalFilterCount++;
                getUniversalFilterResult(id, control);
            }
        });

        setOnRefreshClickListener(new OnRefreshClickListener() {
            @Override
            public void onRefresh(String value, String sectionId) {
                //For Clearing Previous Results.
                pageIndex = 0;
                pageIndexList.clear();
                setProgressDialog("Please wait...");

                for (int i = 0; i < form.getJson().size(); i++) {

                    List<Rows> deletedRows = new ArrayList<>();
                    for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {

                        List<Columns> deletedColumns = new ArrayList<>();
                        boolean isDeleteRow = false;
                        for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {

                            List<Controls> deletedControls = new ArrayList<>();
                            boolean isDeleteColumn = false;
                            for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {

                                Controls control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                // Only lookup grid controls in the section matching sectionId are
                                // removed; the section match ignores case.
                                if (control.isLookUpGridItem() && form.getJson().get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                                    deletedControls.add(control);
                                    isDeleteColumn = true;
                                }
                            }
                            // Matches are collected first and removed after the loop, because
                            // removing inside an index loop would skip the element that shifts
                            // into the removed slot.
                            form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().removeAll(deletedControls);
                            // A column is dropped only if this pass emptied it; a column that was
                            // already empty stays.
                            if (form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size() == 0 && isDeleteColumn) {
                                deletedColumns.add(form.getJson().get(i).getRows().get(j).getColumns().get(k));
                                isDeleteRow = true;
                            }
                        }
                        form.getJson().get(i).getRows().get(j).getColumns().removeAll(deletedColumns);
                        // A row is dropped only if this pass emptied it, same as for columns.
                        if (form.getJson().get(i).getRows().get(j).getColumns().size() == 0 && isDeleteRow) {
                            deletedRows.add(form.getJson().get(i).getRows().get(j));
                        }
                    }

                    // Sections are never removed, even when all their rows are gone.
                    form.getJson().get(i).getRows().removeAll(deletedRows);

                }

                value_ = value;
                sectionId_ = sectionId;

                checkFilters(form, value,
                        sectionId, false, false);
            }
        });
    }

}
