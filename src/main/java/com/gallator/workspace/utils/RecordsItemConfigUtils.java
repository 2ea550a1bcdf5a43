/*
 * Builds and shows a bottom-sheet dialog for choosing how records are displayed and sorted, or
 * which column to search, and writes those choices into the shared RecordsConfig.
 * showBottomSheetSettings calls setLayout to inflate, bind and tint the views and to show the
 * section for the "config" or "column" mode, then checks radio buttons from the config and wires
 * the save and close buttons. Save calls the listener's saveConfiguration before dismissing, and
 * getConfigs then copies the checked view type and sort option into records_config; the column
 * list instead writes the chosen Controls into the config as soon as a button is checked. Sort
 * options are cached in static fields, so each sort kind maps to one shared sort_option object for
 * every instance. setListener must run before save is tapped, and getConfigs only works after a
 * dialog has bound the views.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.OrderType;
import com.gallator.workspace.enums.ViewType;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.RecordsConfig;

import java.util.List;

public class RecordsItemConfigUtils {
  private Context context;
  private Activity activity;
  private RecordsConfig records_config;
  /**
   * Callback run when the save button is tapped, just before the dialog is dismissed.
   */
  public interface onClickListener {
    void saveConfiguration();
  }
  /**
   * Set through setListener; the save click handler calls it without a null check, so it must be
   * set before the user can press save.
   */
  private RecordsItemConfigUtils.onClickListener eventListener;
  public void setListener(RecordsItemConfigUtils.onClickListener eventListener) {
    this.eventListener = eventListener;
  }
  /**
   * These fields are filled by ButterKnife.bind in setLayout and stay null until a dialog has been
   * built.
   */
  @BindView(R.id.settings_title) TextView title;
  @BindView(R.id.close_settings) TextView closeBtn;
  @BindView(R.id.option_display_settings) RadioGroup displaySettings;
  @BindView(R.id.catalog) RadioButton catalogView;
  @BindView(R.id.list) RadioButton listView;
  @BindView(R.id.option_sort_settings) RadioGroup sortSettings;
  @BindView(R.id.title) RadioButton titleSort;
  @BindView(R.id.subtitle) RadioButton subtitleSort;
  @BindView(R.id.date) RadioButton dateSort;
  @BindView(R.id.saveConfigBtn) Button saveConfig;
  @BindView(R.id.displaySettingWrapper) ConstraintLayout displaySettingWrapper;
  @BindView(R.id.constraintLayout) ConstraintLayout constraintLayout;
  @BindView(R.id.dynamicWrapper) ConstraintLayout dynamicWrapper;
  public enum sort { TITLE, SUB_TITLE, DATE }
  private View layout;
  /**
   * Radio button currently checked in the column list; each button sits in its own FrameLayout, so
   * this reference is what lets the listener uncheck the previous choice.
   */
  private CompoundButton btn;
  private Form form;
  private List<Controls> controls;
  /**
   * Static caches filled lazily by sortOption, shared by all instances; changes made to one of
   * these objects are seen everywhere, and setLayout reads _date's text to label the date button.
   */
  private static sort_option _title, _subtitle, _date;
  /**
   * Value holder for one sort choice: label, icon resource, sortingOption code string, whether it
   * sorts by date, and an order constant from OrderType.
   */
  public static class sort_option {
    private String text;
    private int icon;
    private String sortingOption;
    private boolean isDate;
    private int order;
    private sort id;
    
    public sort_option(String text, int icon, sort id, String sortingOption, boolean isDate, int order) {
      this.id = id;
      this.text = text;
      this.icon = icon;
      this.sortingOption = sortingOption;
      this.isDate = isDate;
      this.order = order;
    }
    
    public String getText() {
      return text;
    }
    
    public void setText(String text) {
      this.text = text;
    }
    
    public int getIcon() {
      return icon;
    }
    
    public void setIcon(int icon) {
      this.icon = icon;
    }
    
    public sort getId() {
      return id;
    }
    
    public void setId(sort id) {
      this.id = id;
    }
    
    public String getSortingOption() {
      return sortingOption;
    }
    
    public void setSortingOption(String sortingOption) {
      this.sortingOption = sortingOption;
    }
    
    public boolean isDate() {
      return isDate;
    }
    
    public void setDate(boolean date) {
      isDate = date;
    }
    
    public int getOrder() {
      return order;
    }
    
    public void setOrder(int order) {
      this.order = order;
    }
  }
  
  /**
   * Suited to "config" mode only: form and controls stay null, and provideControls reads both, so
   * "column" mode needs the other constructor.
   */
  public RecordsItemConfigUtils(Context context, Activity activity, RecordsConfig records_config) {
    this.context = context;
    this.activity = activity;
    this.records_config = records_config;
  }
  
  public RecordsItemConfigUtils(Context context, Activity activity, RecordsConfig records_config, Form form, List<Controls> controls) {
    this.context = context;
    this.activity = activity;
    this.records_config = records_config;
    this.form = form;
    this.controls = controls;
  }
  
  /**
   * Inflates a fresh layout on every call so the bound fields point at the views of the newest
   * dialog; a mode other than "config" or "column" leaves the sections as the layout declares
   * them, with only the tint applied.
   */
  private void setLayout(String dialogSelectedView) {
    layout = activity.getLayoutInflater().inflate(R.layout.dialog_records_items_config, null);
    ButterKnife.bind(this, layout);
    // Must follow the bind call, because setControls touches the bound views.
    setControls(R.color.record_color, R.drawable.ic_rectangle_radio_record);
    switch (dialogSelectedView) {
      case "config":
        // The list or catalog choice is offered only when the config says a catalog view exists.
        if (records_config.isHasCatalogConfig())
          displaySettingWrapper.setVisibility(View.VISIBLE);
        else
          displaySettingWrapper.setVisibility(View.GONE);
        
        constraintLayout.setVisibility(View.VISIBLE);
        dynamicWrapper.setVisibility(View.GONE);
        title.setText("Display Options");
        // Labels the date button with the cached date option's current text, so it shows whatever
        // label that shared object holds; before sortOption has created it the layout's own text
        // stays.
        if (_date != null && _date.getId() == sort.DATE)
          dateSort.setText(_date.getText());
        break;
      case "column":
        displaySettingWrapper.setVisibility(View.GONE);
        constraintLayout.setVisibility(View.GONE);
        dynamicWrapper.setVisibility(View.VISIBLE);
        title.setText("Search Settings");
        break;
    }
  }
  
  /**
   * color is a color resource id resolved through the activity's resources; the drawable is
   * fetched once per button because a Drawable keeps state and should not be shared across several
   * views.
   */
  private void setControls(int color, int drawable) {
    title.setTextColor(activity.getResources().getColor(color));
    closeBtn.setTextColor(activity.getResources().getColor(color));
    saveConfig.getBackground().setTint(activity.getResources().getColor(color));
    catalogView.setBackground(ContextCompat.getDrawable(context, drawable));
    listView.setBackground(ContextCompat.getDrawable(context, drawable));
    titleSort.setBackground(ContextCompat.getDrawable(context, drawable));
    subtitleSort.setBackground(ContextCompat.getDrawable(context, drawable));
    dateSort.setBackground(ContextCompat.getDrawable(context, drawable));
  }
  
  public void showBottomSheetSettings(String dialogSelectedView) {
    BottomSheetDialog settingsDialog = new BottomSheetDialog(context, R.style.BottomSheetTheme);
    setLayout(dialogSelectedView);
    settingsDialog.setContentView(layout);
    if (dialogSelectedView.equals("column")) {
      // Added after setContentView so the sheet's behavior is available; its peek height sizes the
      // list when there are many controls.
      dynamicWrapper.addView(provideControls(settingsDialog.getBehavior().getPeekHeight()));
    }
    // Runs in both modes because the radio groups exist in the layout even when hidden;
    // getSortItems must not return null here.
    setDisplayOptionsSelected(records_config.getViewType());
    setSortOptionSelected(records_config.getSortItems().getId());
    saveConfig.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        eventListener.saveConfiguration();
        settingsDialog.dismiss();
      }
    });
    
    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settingsDialog.dismiss();
      }
    });
    settingsDialog.show();
  }
  
  /**
   * Reads the radio groups as they are now, updates records_config in place and returns that same
   * object.
   */
  public RecordsConfig getConfigs() {
    records_config.setViewType(getDisplayOptionSelected());
    records_config.setSortItems(getSortOptionSelected());
    return records_config;
  }
  
  /**
   * Builds a scrolling RadioGroup with one entry per control, each a FrameLayout holding a label
   * TextView under a RadioButton; the button id equals the control's index, which the listener
   * uses to find the chosen Controls.
   */
  public View provideControls(int bottomSheetPeekHeight) {
    ScrollView scrollView = new ScrollView(activity);
    RadioGroup radioGroup = new RadioGroup(activity);
    Typeface font = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Margins are passed in pixels, not dp.
    layoutParams.setMargins(17, 18, 17, 18);
    // Each button sits in its own FrameLayout, so the group cannot keep them exclusive; uncheck the previous one by hand.
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores unchecks, including the one caused by btn.setChecked(false) below, so the
        // handler does not run again for the old button.
        if (!isChecked) return;
        if (btn != null) {
          btn.setChecked(false);
        }
        btn = buttonView;
        // Works because each button's id was set to its index in controls.
        records_config.setColumn(controls.get(btn.getId()));
      }
    };
    for (int i = 0; i < controls.size(); i++) {
      FrameLayout frameLayout = new FrameLayout(activity);
      frameLayout.setLayoutParams(layoutParams);
      TextView size = new TextView(activity);
      size.setTypeface(font);
      size.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
      size.setGravity(Gravity.CENTER_VERTICAL);
      RadioButton radioButton = new RadioButton(activity);
      radioButton.setText(StringUtils.capitalize(controls.get(i).getPlaceHolder()));
      radioButton.setId(i);
      // Draws the button above the label TextView that shares its FrameLayout.
      radioButton.bringToFront();
      // Attached before the setChecked call below, so the pre-checked button is recorded in btn
      // and its column is written back to the config.
      radioButton.setOnCheckedChangeListener(listener);
      frameLayout.addView(size);
      frameLayout.addView(radioButton);
      radioGroup.addView(frameLayout);
      if (form.getResponsiveView().getPrimary().equals(controls.get(i).getName()))
        size.setText("Title");
      // Marks the secondary column as Subtitle only when it differs from the primary, so one
      // control named in both keeps the Title label.
      if (form.getResponsiveView().getSecondary().equals(controls.get(i).getName()) && !form.getResponsiveView().getSecondary().equals(form.getResponsiveView().getPrimary())) {
        size.setText("Subtitle");
      }
      // records_config.getColumn() must not be null; a match checks the button, and through the
      // listener this also sets btn.
      if (controls.get(i).getName().equals(records_config.getColumn().getName())) {
        radioButton.setChecked(true);
      }
    }
    // With more than seven controls the scroll view gets a fixed height of half the peek height
    // plus 50, e.g. a peek of 600 gives 350; otherwise it reuses the frames' wrap-content params.
    if (controls.size() > 7) {
      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (bottomSheetPeekHeight / 2) + 50);
      layoutParams.setMargins(17, 18, 17, 18);
    }
    scrollView.setLayoutParams(layoutParams);
    scrollView.setNestedScrollingEnabled(false);
    scrollView.addView(radioGroup);
    return scrollView;
  } 
  
  /**
   * Falls back to ViewType.LIST when nothing is checked or the id is not one of the two buttons.
   */
  public int getDisplayOptionSelected() {
    int selectedValue = ViewType.LIST;
    switch (displaySettings.getCheckedRadioButtonId()) {
      case R.id.list:
        selectedValue = ViewType.LIST;
        break;
      case R.id.catalog:
        selectedValue = ViewType.GRID;
        break;
    }
    return selectedValue;
  }
  
  /**
   * 0 checks list and 1 checks catalog; any other value leaves the group as it was.
   */
  public void setDisplayOptionsSelected(int optionSelected) {
    switch (optionSelected) {
      case 0:
        ((RadioButton) layout.findViewById(R.id.list)).setChecked(true);
        break;
      case 1:
        ((RadioButton) layout.findViewById(R.id.catalog)).setChecked(true);
        break;
    }
  }
  
  /**
   * Falls back to the title option when no sort button is checked.
   */
  public sort_option getSortOptionSelected() {
    sort_option selectedValue = sortOption(sort.TITLE);
    switch (sortSettings.getCheckedRadioButtonId()) {
      case R.id.title:
        selectedValue = sortOption(sort.TITLE);
        break;
      case R.id.subtitle:
        selectedValue = sortOption(sort.SUB_TITLE);
        break;
      case R.id.date:
        selectedValue = sortOption(sort.DATE);
        break;
    }
    return selectedValue;
  }
  
  /**
   * optionSelected must not be null, since a switch on a null enum throws NullPointerException.
   */
  public void setSortOptionSelected(sort optionSelected) {
    switch (optionSelected) {
      case TITLE:
        ((RadioButton) layout.findViewById(R.id.title)).setChecked(true);
        break;
      case SUB_TITLE:
        ((RadioButton) layout.findViewById(R.id.subtitle)).setChecked(true);
        break;
      case DATE:
        ((RadioButton) layout.findViewById(R.id.date)).setChecked(true);
        break;
    }
  }
  
  /**
   * Creates each option on first request and caches it statically, so later calls return the same
   * instance; for example, two calls with DATE return one object labelled "Oldest" unless its text
   * has been changed.
   */
  public static sort_option sortOption(sort item) {
    sort_option option = null;
    switch (item) {
      case TITLE:
        option = _title;
        if (option == null) {
          option = new sort_option("Title", R.drawable.ic_sort_alpha, sort.TITLE, "3", false, OrderType.ASC);
          _title = option;
        }
        break;
      case SUB_TITLE:
        option = _subtitle;
        if (option == null) {
          option = new sort_option("Subtitle", R.drawable.ic_sort_alpha_desc, sort.SUB_TITLE, "5", false, OrderType.ASC);
          _subtitle = option;
        }
        break;
      case DATE:
        option = _date;
        if (option == null) {
          option = new sort_option("Oldest", R.drawable.ic_sort_oldest_default, sort.DATE, "1", true, OrderType.ASC);
          _date = option;
        }
        break;
    }
    return option;
  }
}
