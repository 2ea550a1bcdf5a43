package com.gallator.workspace.views.activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridDynamicDraggedItem;
import com.gallator.workspace.model.EditableGridLookUps;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.LookUpsConfiguration;
import com.gallator.workspace.model.LookupGridTableJsonValue;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.TotalConfig;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestActivity extends BaseActivity {
	private Form form;
	private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList;
	private List<HashMap<String, Object>> valueHashMapList;
	private DynamicFormBuilder dynamicFormBuilder;
	public static OnProcessGridFilterResultListener onProcessGridFilterResultListener;
	private CustomToastDialog toastDialog;

	@BindView(R.id.parent)
	ViewGroup parent;
	private Controls controls;
	public static ApprovalViewModel approvalViewModel;

	private void updateEditableGridSubmitValue(final HashMap<String, Object> value, final boolean isSaveAsDraft, final boolean isGenerateTotal) {
		final HashMap valueTemp = new HashMap();
		final List<EditableGridDynamicDraggedItem> valueDraged = new ArrayList<>();
		final List<List<LookupGridTableJsonValue>> ddm_lookups_list = new ArrayList<>();
		final List<List<List<HashMap<String, Object>>>> for_total_hashmap = new ArrayList<>();
		for (int sectionPos = 0; sectionPos < editableGridSubmitValueList.size(); sectionPos++) {
			final List<LookupGridTableJsonValue> ddm_list = new ArrayList<>();
			ddm_lookups_list.add(ddm_list);
			final List<List<HashMap<String, Object>>> for_total_hashmap_nested = new ArrayList<>();
			for_total_hashmap.add(for_total_hashmap_nested);
			for (int gridPos = 0; gridPos < editableGridSubmitValueList.get(sectionPos).getLookupGrids().size(); gridPos++) {
				valueHashMapList = new ArrayList<>();
				final List<EditableGridDataSource> dataSource = new ArrayList<>();
				final List<HashMap<String, Object>> addedcontrolshashlist = new ArrayList<>();
				final List<HashMap<String, Object>> lookupshashlist = new ArrayList<>();
				final List<HashMap<String, Object>> lookupshashlist_coppy = new ArrayList<>();
				final List<HashMap<String, Object>> for_total_hashmap_grid = new ArrayList<>();
				for (int rowPos = 0; rowPos < editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().size(); rowPos++) {
					if (!editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).isSelected())
						dataSource.add(editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos));
					final String initialvalue_string = editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().getInitialValuesString();
					HashMap nestedValue = new HashMap();
					HashMap ddm_hashmap = new HashMap();
					final HashMap initialNestedValue = new HashMap();
					final HashMap for_total_hashmap_nested_grid = new HashMap();
					final HashMap initialvalue = new HashMap();
					// initialvalue_string must hold a JSON object. Gson returns null for a null
					// string, and the later get calls on that map would then throw.
					final HashMap<String, Object> initialvaluehashmap = new Gson().fromJson(initialvalue_string, initialvalue.getClass());
					final EditableGridLookUps lookups = editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups();
					// The key prefix is section id followed by grid index, with no separator.
					// Section "s1" and grid 0 give "s10", so control "qty" on row 2 with RowId
					// "r9" is looked up as "s10$qty2$r9".
					final String nestedStringName = editableGridSubmitValueList.get(sectionPos).getSectionId() + editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getIndex();
					final String RowId = editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().getRowId();
					if (editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).isSelected()) {
						nestedValue.put("id", editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().getRowId());
						for_total_hashmap_nested_grid.put("id", editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().getRowId());
					}
					for (int schemaPos = 0; schemaPos < lookups.getSchema().size(); schemaPos++) {
						for (int schemaRowPos = 0; schemaRowPos < lookups.getSchema().get(schemaPos).getRows().size(); schemaRowPos++) {
							for (int columnPos = 0; columnPos < lookups.getSchema().get(schemaPos).getRows().get(schemaRowPos).getColumns().size(); columnPos++) {
								for (int controlPos = 0; controlPos < lookups.getSchema().get(schemaPos).getRows().get(schemaRowPos).getColumns().get(columnPos).getControls().size(); controlPos++) {
									final Controls controls_room_controls = new Controls(lookups.getSchema().get(schemaPos).getRows().get(schemaRowPos).getColumns().get(columnPos).getControls().get(controlPos));
									final String reference = nestedStringName + "$" + controls_room_controls.getName() + rowPos + "$" + RowId;

									if (editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).isSelected()) {
										// A value entered on the form takes precedence over the
										// row's stored initial value. If neither exists, the
										// control is left out of every map.
										if (value.get(reference) != null) {
											ddm_hashmap.put(controls_room_controls.getName(), value.get(reference));
											nestedValue.put(controls_room_controls.getName(), value.get(reference));
											initialNestedValue.put(controls_room_controls.getName(), value.get(reference));
											for_total_hashmap_nested_grid.put(controls_room_controls.getName(), value.get(reference));
										} else if (initialvaluehashmap.get(controls_room_controls.getName()) != null) {
											ddm_hashmap.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
											nestedValue.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
											initialNestedValue.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
											for_total_hashmap_nested_grid.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
										}
										// Expression output controls keep their initial value in
										// nestedValue and initialNestedValue even when the form
										// holds one. ddm_hashmap and the totals map still carry
										// the form value.
										if (dynamicFormBuilder != null && dynamicFormBuilder.getReferenceGridExpressionBuilderOutputControl() != null) {
											if (dynamicFormBuilder.getReferenceGridExpressionBuilderOutputControl().contains(reference) && initialvaluehashmap.get(controls_room_controls.getName()) != null) {
												nestedValue.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
												initialNestedValue.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
											}
										}
									}
									if (value.get(reference) != null)
										valueTemp.put(reference, value.get(reference));
									if (value.get(reference + "DefaultValue") != null)
										valueTemp.put(reference + "DefaultValue", String.valueOf(value.get(reference + "DefaultValue")));
								}
							}
						}
					}
					// Both the map and its JSON string are updated, so the next pass reads back
					// what was just resolved.
					editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().setInitialValues(initialNestedValue);
					editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().setInitialValuesString(new Gson().toJson(initialNestedValue));
					final List<Controls> fromFromControls = editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getFromFromControls();
					final HashMap<String, Object> nestedAddedValues = new HashMap<>();
					for (int i = 0; i < fromFromControls.size(); i++) {
						final Controls nestedFromFromControls = new Controls(fromFromControls.get(i));
						if (value.get(nestedFromFromControls.getName()) != null) {
							// Only when not generating totals are multi-select dropdowns and
							// filters converted to typed objects by a JSON round trip. Otherwise
							// every value is stored as a string.
							if (nestedFromFromControls.getType().equals("dropdown") && nestedFromFromControls.isMultiSelect() && !isGenerateTotal) {
								final Type multiplierType = new TypeToken<List<String>>() {
								}.getType();
								final List<String> nestedType = new Gson().fromJson(new Gson().toJson(value.get(nestedFromFromControls.getName())), multiplierType);
								// Each added control is stored under both its row-specific name
								// and its real name.
								nestedAddedValues.put(nestedFromFromControls.getRealName(), nestedType);
								nestedValue.put(nestedFromFromControls.getName(), nestedType);
								nestedValue.put(nestedFromFromControls.getRealName(), nestedType);
								for_total_hashmap_nested_grid.put(nestedFromFromControls.getName(), nestedType);
								for_total_hashmap_nested_grid.put(nestedFromFromControls.getRealName(), nestedType);
							} else if (nestedFromFromControls.getType().equals("filter") && !isGenerateTotal) {
								final Type multiplierType = new TypeToken<UniversalFilterValue>() {
								}.getType();
								final UniversalFilterValue nestedType = new Gson().fromJson(new Gson().toJson(value.get(nestedFromFromControls.getName())), multiplierType);
								nestedAddedValues.put(nestedFromFromControls.getRealName(), nestedType);
								nestedValue.put(nestedFromFromControls.getName(), nestedType);
								nestedValue.put(nestedFromFromControls.getRealName(), nestedType);
								for_total_hashmap_nested_grid.put(nestedFromFromControls.getName(), nestedType);
								for_total_hashmap_nested_grid.put(nestedFromFromControls.getRealName(), nestedType);
							} else {
								nestedAddedValues.put(nestedFromFromControls.getRealName(), String.valueOf(value.get(nestedFromFromControls.getName())));
								nestedValue.put(nestedFromFromControls.getName(), String.valueOf(value.get(nestedFromFromControls.getName())));
								nestedValue.put(nestedFromFromControls.getRealName(), String.valueOf(value.get(nestedFromFromControls.getName())));
								for_total_hashmap_nested_grid.put(nestedFromFromControls.getName(), String.valueOf(value.get(nestedFromFromControls.getName())));
								for_total_hashmap_nested_grid.put(nestedFromFromControls.getRealName(), String.valueOf(value.get(nestedFromFromControls.getName())));
							}
							final EditableGridDynamicDraggedItem editableGridDynamicDraggedItem = new EditableGridDynamicDraggedItem();
							editableGridDynamicDraggedItem.setDynamicName(nestedFromFromControls.getName());
							editableGridDynamicDraggedItem.setOriginalName(nestedFromFromControls.getRealName());
							editableGridDynamicDraggedItem.setRowId(RowId);
							valueDraged.add(editableGridDynamicDraggedItem);
							if (nestedFromFromControls.isHasLookups()){
								if (nestedFromFromControls.getType().equals("label")) {
									if (nestedFromFromControls.getLookUpsConfiguration().expression!=null) {
										// Point the label's expression at the row-specific control names
										List<Expression> lookupExpression = new ArrayList<>(nestedFromFromControls.getLookUpsConfiguration().expression);
										for (int j = 0; j < lookupExpression.size(); j++) {
											final Expression nestesExpression = new Expression(lookupExpression.get(j));
											for (int k = 0; k < fromFromControls.size(); k++) {
												// The suffix starts at the last "$" of the name, so
												// "amt$r9" gives "$r9". A name with no "$" makes
												// substring(-1) throw.
												if (fromFromControls.get(k).getName().contains(nestedFromFromControls.getName().substring(nestedFromFromControls.getName().lastIndexOf("$")))) {
													if (nestesExpression.getControlName().equals(fromFromControls.get(k).getRealName())) {
														nestesExpression.setControlName(fromFromControls.get(k).getName());
														lookupExpression.set(j, nestesExpression);
														// The control and its lookup configuration are
														// copied before the expression is replaced, so the
														// shared configuration is not changed.
														final Controls nestedFormArrContent = new Controls(nestedFromFromControls);
														nestedFormArrContent.setLookUpsConfiguration(new LookUpsConfiguration(nestedFormArrContent.getLookUpsConfiguration()));
														nestedFormArrContent.getLookUpsConfiguration().setExpression(lookupExpression);
														editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getFromFromControls().set(i, nestedFormArrContent);
													}
												}
											}
										}
									}
								}
							}
						}
					}
					if (editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).isSelected()) {
						lookupshashlist.add(ddm_hashmap);
						addedcontrolshashlist.add(nestedAddedValues);
						// Only selected rows feed the totals, indexed as [section][grid][row] in
						// the same order as editableGridSubmitValueList.
						for_total_hashmap_grid.add(for_total_hashmap_nested_grid);
						valueHashMapList.add(nestedValue);
					} else {
						// An unselected row gets a placeholder map so both lists keep one entry
						// per row while they are built.
						final HashMap<String, Object> empty = new HashMap<>();
						empty.put("$", "unselected");
						lookupshashlist.add(empty);
						addedcontrolshashlist.add(empty);
						// The same placeholder is added here, so removeAll below can drop every
						// placeholder. All placeholders are equal maps, so they all match.
						lookupshashlist_coppy.add(empty);
					}
				}
				final LookupGridTableJsonValue LookupGridTableJsonValue = new LookupGridTableJsonValue();
				LookupGridTableJsonValue.setAddedControls(addedcontrolshashlist);
				LookupGridTableJsonValue.setDdmControls(lookupshashlist);
				ddm_list.add(LookupGridTableJsonValue);
				for_total_hashmap_nested.add(for_total_hashmap_grid);
				// In total mode, unselected rows and placeholders are kept, so the grid still
				// shows every row.
				if (!isGenerateTotal) {
					editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().removeAll(dataSource);
					ddm_list.get(gridPos).getDdmControls().removeAll(lookupshashlist_coppy);
					ddm_list.get(gridPos).getAddedControls().removeAll(lookupshashlist_coppy);
				}
				editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).setValues(valueHashMapList);
				editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).setDynamicDraggedControlNames(valueDraged);
			}
		}
		updateReferenceGridJsonString(value, valueTemp, isSaveAsDraft, isGenerateTotal, ddm_lookups_list, for_total_hashmap);
	}

	private void generateTotalReferenceGrid(String sectionId, int gridIndex, List<TotalConfig> totalGridConfig, List<List<List<HashMap<String, Object>>>> for_total_hashmap) {
		try {
			for (int i = 0; i < editableGridSubmitValueList.size(); i++) {
				if (editableGridSubmitValueList.get(i).getSectionId().equals(sectionId)) {
					for (int j = 0; j < totalGridConfig.size(); j++) {
						double total = 0;
						// i indexes for_total_hashmap in step with editableGridSubmitValueList,
						// because both were built in the same loop order.
						for (int k = 0; k < for_total_hashmap.get(i).get(gridIndex).size(); k++) {
							// Empty or non-numeric cells are skipped. For cells "10", "" and "2"
							// the total is 12. A row without the column makes get return null, and
							// toString then throws into the catch below.
							if (!for_total_hashmap.get(i).get(gridIndex).get(k).get(totalGridConfig.get(j).getLookupGridColumn()).toString().equals("") && InputValidator.isInputNumeric(for_total_hashmap.get(i).get(gridIndex).get(k).get(totalGridConfig.get(j).getLookupGridColumn()).toString())) {
								total += Double.parseDouble(for_total_hashmap.get(i).get(gridIndex).get(k).get(totalGridConfig.get(j).getLookupGridColumn()).toString());
							}
						}
						totalGridConfig.get(j).setTotal(total);
					}
				}
			}
			// Every configured total is written, even when no section matched sectionId. In that
			// case the value already held in the config is used.
			for (int i = 0; i < totalGridConfig.size(); i++) {
				LinearLayout parent = findViewById(R.id.parent);
				// The total is formatted with the decimal format of the target form control, then
				// set on the field whose tag equals that control name.
				DecimalFormat decimalFormat = sharedUtils.getDecimalFormat(form, totalGridConfig.get(i).getFormControl());
				((CompoundEditText) parent.findViewWithTag(totalGridConfig.get(i).getFormControl())).setText(decimalFormat.format(totalGridConfig.get(i).getTotal()));
			}
		} catch (Exception e) {
			// Any failure while summing or writing, including a missing tagged field, ends in this
			// generic warning.
			new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something Went Wrong.", "", Modules.WORKFLOW);
		}
	}

	private void provideProcessGridFilterDialog(final ProcessGrid processGrid, final String rowIds) {
		List<String> nestedControls = processGrid.getConfig().getControls();
		// The control names are joined with commas, so ["a","b","c"] becomes "a,b,c".
		String controls = "";
		for (int i = 0; i < nestedControls.size(); i++) {
			if (i == nestedControls.size() - 1)
				controls = controls + nestedControls.get(i);
			else
				controls = controls + nestedControls.get(i) + ",";
		}
		final List<Filter> filterList = processGrid.getConfig().getFilters();
		List<HashMap<String, String>> hashMapList = new ArrayList<>();
		for (int i = 0; i < filterList.size(); i++) {
			HashMap<String, String> hashMap = new HashMap<>();
			// Filter values are lower-cased before they are sent.
			hashMap.put(filterList.get(i).getField(), getFilterInput("", filterList.get(i).getValue()).toLowerCase());
			hashMapList.add(hashMap);
			// The field that supplies each filter value stops taking touch focus while the grid is
			// filtered.
			disableEnableControl(parent, filterList.get(i).getValue(), true);
		}
		// Only the first filter is sent, so the filter list must not be empty or get(0) throws.
		// approvalViewModel is static and must be set before this runs.
		approvalViewModel.getFilteredProcessGrid(processGrid.getConfig().getBoard().getId(), processGrid.getConfig().getLane().getId(), controls, new Gson().toJson(hashMapList.get(0))).observe(this, new Observer<List<RequestDetail>>() {
			@Override
			public void onChanged(List<RequestDetail> requestDetails) {
				// A null result means the request failed. The message shown depends on whether a
				// connection is available.
				if (requestDetails == null) {

					toastDialog = new CustomToastDialog(activity);
					if (QRCore.isIsConnectionAvailable())
						toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
					else
						toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
					dismissLoader();
				} else {
					if (requestDetails.size() == 0) {
						// An empty result is reported as zero results. The static listener must be
						// set, or this throws.
						onProcessGridFilterResultListener.onResultLoaded(0);
						dismissLoader();
					} else
						provideSchema(requestDetails, processGrid, rowIds, processGrid.getConfig().getDataTableConfig().isHasGrid());
				}

			}
		});
	}

	/**
	 * This turns off touch focus on the source field of every process grid filter in the form.
	 */
	private void disableProcessGridFilters() {
		for (int i = 0; i < form.getJson().size(); i++) {
			if (form.getJson().get(i).getProcessGrid().size() > 0) {
				for (int j = 0; j < form.getJson().get(i).getProcessGrid().size(); j++) {
					List<Filter> filterList = form.getJson().get(i).getProcessGrid().get(j).getConfig().getFilters();
					List<HashMap<String, String>> hashMapList = new ArrayList<>();
					for (int k = 0; k < filterList.size(); k++) {
						HashMap<String, String> hashMap = new HashMap<>();
						hashMap.put(filterList.get(k).getField(), getFilterInput("", filterList.get(k).getValue()).toLowerCase());
						hashMapList.add(hashMap);
						disableEnableControl(parent, filterList.get(k).getValue(), true);
					}
				}
			}
		}
	}

	/**
	 * The search walks the view tree recursively and matches children by transition name, ignoring
	 * case. The view passed in is never matched itself. Callers here use only the focus change,
	 * not the returned list.
	 */
	private ArrayList<View> disableEnableControl(View v, final String pointer, boolean disable) {
		if (!(v instanceof ViewGroup)) {
			ArrayList<View> viewArrayList = new ArrayList<View>();
			viewArrayList.add(v);
			return viewArrayList;
		}
		ArrayList<View> result = new ArrayList<View>();
		ViewGroup vg = (ViewGroup) v;
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child.getTransitionName()!=null)
				if (child.getTransitionName().equalsIgnoreCase(pointer)) {
					if (disable) {
						// Focus is cleared before focusability changes, so a field that is being
						// disabled does not stay focused.
						child.clearFocus();
						child.setFocusableInTouchMode(false);
					} else {
						child.clearFocus();
						child.setFocusableInTouchMode(true);
					}
				}
			ArrayList<View> viewArrayList = new ArrayList<View>();
			viewArrayList.add(v);
			viewArrayList.addAll(disableEnableControl(child, pointer, disable));
			result.addAll(viewArrayList);
		}
		return result;
	}
}
