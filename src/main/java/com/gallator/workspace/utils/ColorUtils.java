package com.gallator.workspace.utils;

import android.app.Activity;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;

public class ColorUtils {

    /**
     * The colour each module is drawn in, as an ARGB int. REPORT uses report_icon_color, not
     * report_color, as in CustomToastDialog. A builder with no module yet (DataTableListActivity
     * sets it after drawing, ProcessGridViewActivity sets none) gets the default.
     */
    public static int getModuleColor(Modules module, Activity activity) {
        switch (module == null ? Modules.MESSAGE : module) {
            case CASE:
                return activity.getResources().getColor(R.color.case_color);
            case TASK:
                return activity.getResources().getColor(R.color.task_color);
            case WORKFLOW:
                return activity.getResources().getColor(R.color.workflow_color);
            case RECORD:
                return activity.getResources().getColor(R.color.record_color);
            case REPORT:
                return activity.getResources().getColor(R.color.report_icon_color);
            case OUTBOX:
                return activity.getResources().getColor(R.color.outbox_color);
            case MESSAGE:
            default:
                return activity.getResources().getColor(R.color.message_color);
        }
    }
}
