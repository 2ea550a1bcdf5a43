/*
 * Checks, before a form is submitted, that each required data grid in every editable and visible
 * section has at least one selected grid item tied to it. The scan walks sections, then each
 * section's grids, then all of that section's rows, columns and controls. A selected control is
 * matched to a grid through one of two encodings in its value or name. The first required grid
 * with no match shows a warning toast and returns false. Any exception during the scan shows a
 * generic warning and also returns false.
 */
package com.gallator.workspace.utils;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataGrid;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Rows;

import java.util.ArrayList;

public class ValidationUtils {

    /**
     * Returns true only when no required grid is left empty. Sections are skipped by their
     * lowercased id, so both exclusion lists must hold lowercase ids or the section is still
     * checked.
     */
    public boolean areRequiredReferenceGridFiled(Form form,
                                                 Activity activity,
                                                 ArrayList<String> readOnlySections,
                                                 ArrayList<String> hiddenSections) {
        try {
            for (int h = 0; h < form.getJson().size(); h++) {
                if (!readOnlySections.contains(form.getJson().get(h).getSectionId().toLowerCase()) &&
                        !hiddenSections.contains(form.getJson().get(h).getSectionId().toLowerCase())) {
                    // A section with no grid list passes without any control scan.
                    if (form.getJson().get(h).getDataGrid() != null) {
                        for (int g = 0; g < form.getJson().get(h).getDataGrid().size(); g++) {
                            // Only grids flagged required are checked; optional grids are never
                            // scanned.
                            if (form.getJson().get(h).getDataGrid().get(g).isRequired()) {
                                // Controls are searched across every row of the whole section, so
                                // the grid a control belongs to is known only from its encoded
                                // value or name.
                                boolean isDataGridHasValue = false;
                                // Stop scanning as soon as a selected control for this grid is found
                                for (int x = 0; !isDataGridHasValue && x < form.getJson().get(h).getRows().size(); x++) {
                                    for (int a = 0; !isDataGridHasValue && a < form.getJson().get(h).getRows().get(x).getColumns().size(); a++) {
                                        for (int y = 0; !isDataGridHasValue && y < form.getJson().get(h).getRows().get(x).getColumns().get(a).getControls().size(); y++) {
                                            Controls controls = form.getJson().get(h).getRows().get(x).getColumns().get(a).getControls().get(y);
                                            if (controls.getType() != null && controls.getType().equals("editable_grid_item") && controls.isSelected()) {
                                                // An editable grid item stores
                                                // "sectionId;gridIndex", so value "sec1;2" points at
                                                // grid 2 of section "sec1". A value without ';'
                                                // throws here and ends in the generic warning below.
                                                String[] value = controls.getValue().split(";");
                                                String sectionId = value[0];
                                                String index = value[1];

                                                // Both the section id and the parsed index must
                                                // match. A non-numeric index throws
                                                // NumberFormatException, which is caught below.
                                                if (form.getJson().get(h).getSectionId().equals(sectionId))
                                                    if (g == Integer.parseInt(index))
                                                        isDataGridHasValue = true;
                                            } else if (controls.isLookUpGridItem() && controls.isSelected()) {
                                                // Look-up items carry their grid in the name before
                                                // the first "$". The base is the section id followed
                                                // by the grid index, so section "sec1" with grid 0
                                                // gives "sec10".
                                                String baseGridName = form.getJson().get(h).getSectionId() + g;
                                                // split takes a regex, so "$" must be escaped to
                                                // split on the literal character.
                                                String[] parentName = controls.getName().split("\\$");
                                                if (parentName[0].equals(baseGridName)) {
                                                    isDataGridHasValue = true;
                                                } else if (parentName[0].contains(baseGridName + controls.getRealName())) {
                                                    isDataGridHasValue = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Stops at the first empty required grid, so only that grid's
                                // title is reported.
                                if (!isDataGridHasValue) {
                                    new CustomToastDialog(activity).showToast(true,
                                            ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                            "Please fill up required reference grid: " + form.getJson().get(h).getDataGrid().get(g).getGridTitle(),
                                            "", Modules.TASK);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            // Also reached when the form has no sections or none are required.
            return true;
        } catch (Exception e) {
            // A null section id, a malformed value or any other runtime error lands here, giving
            // the caller the same false as a failed check.
            new CustomToastDialog(activity).showToast(true,
                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Something went wrong.",
                    "", Modules.TASK);
        }
        return false;
    }
}
