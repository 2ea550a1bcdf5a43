/*
 * Connects RecordsItemConfigUtils's view fields to the views of an inflated layout, and clears
 * them again. The constructor looks up every id under source and assigns the result to the
 * matching field on the target; unbind nulls those fields once and refuses a second call.
 */
package com.gallator.workspace.utils;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordsItemConfigUtils_ViewBinding implements Unbinder {
  private RecordsItemConfigUtils target;

  public RecordsItemConfigUtils_ViewBinding(RecordsItemConfigUtils target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type; the description string names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.settings_title, "field 'title'", TextView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_settings, "field 'closeBtn'", TextView.class);
    target.displaySettings = Utils.findRequiredViewAsType(source, R.id.option_display_settings, "field 'displaySettings'", RadioGroup.class);
    target.catalogView = Utils.findRequiredViewAsType(source, R.id.catalog, "field 'catalogView'", RadioButton.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RadioButton.class);
    target.sortSettings = Utils.findRequiredViewAsType(source, R.id.option_sort_settings, "field 'sortSettings'", RadioGroup.class);
    target.titleSort = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleSort'", RadioButton.class);
    target.subtitleSort = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleSort'", RadioButton.class);
    target.dateSort = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateSort'", RadioButton.class);
    target.saveConfig = Utils.findRequiredViewAsType(source, R.id.saveConfigBtn, "field 'saveConfig'", Button.class);
    target.displaySettingWrapper = Utils.findRequiredViewAsType(source, R.id.displaySettingWrapper, "field 'displaySettingWrapper'", ConstraintLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.dynamicWrapper = Utils.findRequiredViewAsType(source, R.id.dynamicWrapper, "field 'dynamicWrapper'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RecordsItemConfigUtils target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.closeBtn = null;
    target.displaySettings = null;
    target.catalogView = null;
    target.listView = null;
    target.sortSettings = null;
    target.titleSort = null;
    target.subtitleSort = null;
    target.dateSort = null;
    target.saveConfig = null;
    target.displaySettingWrapper = null;
    target.constraintLayout = null;
    target.dynamicWrapper = null;
  }
}
