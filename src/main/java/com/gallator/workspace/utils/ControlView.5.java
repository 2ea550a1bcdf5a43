package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.ConditionalSelfConfig;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.views.activity.SignatureCaptureActivity;
import com.gallator.workspace.views.activity.ViewImageActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import java.util.ArrayList;
import java.util.List;

/*
 * Builds labels, lookup fields and signature fields for a form control,
 * and wires their change and click events back to the owning listener.
 */
public class ControlView {
    private Activity activity;

    //Lists
    private List<String> colorPickers = new ArrayList<>();
    private List<String> controlReferenceColorPicker = new ArrayList<>();
    private List<String> controlsVariable;
    private List<String> hiddenColumnsForReferenceGrid;
    private Form form;

    private boolean isHidden;
    private boolean isReadOnly;
    private boolean isFormForDataGrid;

    private Controls controls;
    /**
     * The four counters locate this control in form.getJson() as section, row, column and control.
     * Every callback reports them in that order.
     */
    private int sectionCtr;
    private int rowCtr;
    private int columnCtr;
    private int controlCtr;
    private CustomToastDialog toastDialog;

    private OnClickListener onClickListener;
    /**
     * These are static, so every ControlView shares one listener of each kind; assigning one
     * replaces it for all instances.
     */
    public static OnColorReferenceInputListener onColorReferenceInputListener;
    public static OnVariableInputListener onVariableInputListener;


    /**
     * Callbacks receive the control's position as section, row, column and control index.
     */
    public interface OnClickListener {
        void onClickListener(int index, int rowIndex, int colIndex, int ctrlIndex, String s);

        void onUpdateFormControlOptions(int index, int rowIndex, int colIndex, int ctrlIndex, ArrayList<Options> options);

    }


    public View provideLabel(){
        new View(activity);
        final Typeface label_type_face = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The last item gets a 20 px bottom margin; the others have none.
        if(controls.isLastItem()){
            layoutParams.setMargins(10,10,10,20);
        } else {
            layoutParams.setMargins(10,10,10,0);
        }

        final TextView label = new TextView(activity);
        label.setTypeface(label_type_face);
        label.setText(controls.getPlaceHolder());
        label.setGravity(Gravity.START);
        label.setLayoutParams(layoutParams);
        label.setTransitionName(controls.getName());
        label.setTag(controls.getName());
        label.setTextIsSelectable(true);
        // Stays true unless a self config exists with at least one condition that has not passed.
        // One failed condition is enough to hide the label.
        boolean popUpControl = true;

        if(controls.getConditionalConfigs()!=null){
            if(controls.getConditionalConfigs().isSelfConfig() && controls.getConditionalConfigs().getSelfConfigs().size()>0){
                popUpControl = true;
                for(int i=0; i < controls.getConditionalConfigs().getSelfConfigs().size(); i++){
                    if(!((ConditionalSelfConfig) controls.getConditionalConfigs().getSelfConfigs().get(i)).isConditionPassed()){
                        popUpControl = false;
                    }
                }
                if (popUpControl){
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);

                }
            }
        }
        // Lookup labels use the title size. With a non-empty expression list the current value is
        // appended. The date-time branch is reached only when the expression list is null, and it
        // appends " : 0" as the starting value. Labels without lookups are bold instead.
        if(controls.isHasLookups() && controls.getLookUpsConfiguration().expression != null && controls.getLookUpsConfiguration().expression.size() == 0){
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
        } else if(controls.isHasLookups() && controls.getLookUpsConfiguration().expression != null && controls.getLookUpsConfiguration().expression.size() != 0){
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
            if( controls.getValue() != null &&  !controls.getValue().equals("")){
                label.setText(label.getText()+" : "+ controls.getValue());

            }
        } else if(controls.isHasLookups() && controls.getLookUpsConfiguration().getDateTimeConfig() != null){
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
            label.setText(label.getText()+" : 0");

        } else {
            label.setTypeface(null, Typeface.BOLD);
        }


        // The watcher is attached only after the text has been set above, so building the label
        // reports nothing to the listeners; only later text changes do.
        label.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label shows "placeholder : value", and removing that prefix leaves only the
                // value, so "Total : 12.5" becomes "12.5". Text without the prefix is passed on
                // whole. replace removes every occurrence, not only the leading one.
                String tempString = controls.getPlaceHolder() + " : ";
                String variableVal = s.toString().replace(tempString, "");
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, variableVal);

                // The two lists are read at the same index, so they must stay parallel. The value
                // must parse as a number and onColorReferenceInputListener must be set, since
                // neither is checked here.
                if (controlReferenceColorPicker.contains(controls.getName())) {
                    int pos = controlReferenceColorPicker.indexOf(controls.getName());
                    onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(pos), getColorHex(Double.parseDouble(variableVal), pos) , getColorLabel(Double.parseDouble(variableVal), pos));

                }

                if(s.toString().length()>0){
                    updateGlobalSearchWithMapping(s.toString());
                }

                // A control counts as a variable under its own name or with the
                // "ExpressionBuilder" suffix. Only controls without a real name are reported here;
                // grid cells are reported below under a derived name. Empty text reports 0.0.
                if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                    if (controls.getRealName() == null) {
                        if (s.toString().equals("")) {
                            if (onVariableInputListener != null)
                                onVariableInputListener.onVariableInputListener(controls.getName(), 0.0);
                        } else {
                            if (onVariableInputListener != null)
                                onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(s.toString().substring(label.getText().toString().indexOf(" : ") + 2, s.length())));
                        }
                    }
                }
                if (controls.getRealName() != null && (controlsVariable.contains(controls.getRealName()) || controlsVariable.contains(controls.getRealName() + "ExpressionBuilder"))) {
                    String controlName = controls.getName();
                    // Grid cells are reported as realName + "$GridItem" + the part of the name
                    // from its last "$" on. For example, name "price$4" with realName "price"
                    // gives "price$GridItem$4". The name must contain "$", or substring(-1)
                    // throws.
                    String variableName = controls.getRealName() + "$GridItem" + controlName.substring(controlName.lastIndexOf("$"));
                    if (s.toString().equals("")) {
                        if (onVariableInputListener != null)
                            onVariableInputListener.onVariableInputListener(variableName, 0.0);

                    } else {
                        if (onVariableInputListener != null)
                            onVariableInputListener.onVariableInputListener(variableName, Double.parseDouble(s.toString().substring(label.getText().toString().indexOf(" : ") + 2, s.length())));
                    }
                }

            }
        });


        // This final check overrides the visibility set by the conditional configs above. Any one
        // of the four conditions hides the label, and it shows only when none holds.
        if(isHidden || controls.isHideControl() || !popUpControl || hiddenColumnsForReferenceGrid.contains(controls.getName())){
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
        }

        return label;
    }

    public View provideLargeLabel() {
        final Typeface label_type_face = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(10,10,10,10);

        final TextView label = new TextView(activity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
        label.setTypeface(label_type_face);
        label.setTypeface(null, Typeface.BOLD);
        label.setText(controls.getPlaceHolder());
        label.setGravity(Gravity.START);
        label.setLayoutParams(layoutParams);
        if(isHidden || controls.isHideControl()){
            label.setVisibility(View.GONE);
        }
        return label;
    }


    public View provideLookUpGridLabelWithFilter() {
        final Typeface label_type_face = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        // The title and the refresh icon share this params object with width 0 and weight 1, so
        // they split the row equally. A change to it affects both views.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        titleParams.setMargins(10,20,10,10);

        final TextView label = new TextView(activity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_large));
        label.setTypeface(label_type_face);
        label.setTypeface(null, Typeface.BOLD);
        label.setText(controls.getPlaceHolder());
        label.setGravity(Gravity.START);

        label.setLayoutParams(titleParams);

        final Typeface type_face = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");
        final TextView textView = new TextView(activity);
        textView.setMaxLines(1);
        textView.setText(activity.getString(R.string.refresh_with_text_themify));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
        textView.setPadding(10,10,10,10);
        textView.setTypeface(type_face);
        textView.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        textView.setGravity(Gravity.CENTER);

        textView.setLayoutParams(titleParams);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.addView(label);
        linearLayout.addView(textView);

        if (isHidden || controls.isHideControl()) {
            linearLayout.setVisibility(View.GONE);
        }
        return linearLayout;
    }

    public View provideLookUpGridLabel(boolean withFilter, boolean withTotalBtn) {
        final Typeface label_type_face = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");

        final Typeface type_face = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");

        LinearLayout.LayoutParams mainLinearParams;

        // Row height is a fixed pixel value: 150 on tablets, 220 otherwise.
        if (DeviceInfo.isTablet(activity))
             mainLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150, 1.0f);
        else
            mainLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 220, 1.0f);


        LinearLayout mainLinearLayout = new LinearLayout(activity);
        mainLinearLayout.setLayoutParams(mainLinearParams);
        mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Weights of 3.5 for this column and 1.75 for each button give the title column half the
        // row when both buttons show.
        LinearLayout.LayoutParams verticalLinearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.5f);
        verticalLinearParams.setMargins(0,0,3,0);
        LinearLayout verticalLinearLayout = new LinearLayout(activity);
        verticalLinearLayout.setLayoutParams(verticalLinearParams);
        verticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // With a weight sum of 2 and the label at weight 1, the label fills half the column
        // height.
        verticalLinearLayout.setWeightSum(2f);


        LinearLayout.LayoutParams paramLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        final TextView label = new TextView(activity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
        label.setTypeface(label_type_face);
        label.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        label.setText(controls.getPlaceHolder());
        label.setGravity(Gravity.BOTTOM);
        label.setLayoutParams(paramLabel);

        verticalLinearLayout.addView(label);
        verticalLinearLayout.addView(selectAllCheckBoxForReferenceGrid());
        mainLinearLayout.addView(verticalLinearLayout);

        // Both buttons share this params object.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.75f);
        textParams.setMargins(10,30,10,20);

        final TextView refreshButton = new TextView(activity);
        refreshButton.setMaxLines(1);
        refreshButton.setText("Search");
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        refreshButton.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        refreshButton.setPadding(10,0,10,0);
        refreshButton.setTypeface(type_face);
        refreshButton.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        refreshButton.setGravity(Gravity.CENTER);

        refreshButton.setLayoutParams(textParams);
        // No click listener is set here, so the tags are what tell the two buttons apart in the
        // returned row.
        refreshButton.setTag("RefreshBtn");

        final TextView calculateTotalButton = new TextView(activity);
        calculateTotalButton.setText("Generate Totals");
        calculateTotalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        calculateTotalButton.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        calculateTotalButton.setPadding(10,0,10,0);
        calculateTotalButton.setTypeface(label_type_face);
        calculateTotalButton.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        calculateTotalButton.setGravity(Gravity.CENTER);

        calculateTotalButton.setLayoutParams(textParams);
        calculateTotalButton.setTag("TotalBtn");


        mainLinearLayout.addView(refreshButton);
        mainLinearLayout.addView(calculateTotalButton);

        if(!withFilter)
            refreshButton.setVisibility(View.GONE);

        if(!withTotalBtn){
            calculateTotalButton.setVisibility(View.GONE);
            // With the total button gone, the refresh button alone drops to weight 1.25, about 26%
            // of the row (1.25 of 4.75). Editing the shared params leaves the visible layout
            // unchanged because the other button is GONE.
            if(withFilter){
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
                params2.weight = 1.25f;
                refreshButton.setLayoutParams(params2);
            }
        }


        // Unlike the other labels, this header is also hidden when the form is read-only.
        if (isHidden || isReadOnly || controls.isHideControl()) {
            mainLinearLayout.setVisibility(View.GONE);
        }
        return mainLinearLayout;

    }

    public View provideLookUp() {
        final CompoundEditText editableControl = compoundEditText();
        // Not focusable in touch mode, so a tap does not start typing into the field.
        editableControl.setFocusableInTouchMode(false);
        // The casts walk form.getJson() by section, row, column and control. Each level must hold
        // the cast type, or a ClassCastException is thrown.
        editableControl.setTransitionName(((Controls) ((Columns) ((Rows) ((DynamicData) form.getJson().get(sectionCtr)).getRows().get(rowCtr)).getColumns().get(columnCtr)).getControls().get(controlCtr)).getLookUpsConfiguration().getRulePropertyColumnName());
        if (isHidden)
            editableControl.setVisibility(View.GONE);

        // Read-only and locked lookups get no watcher, so their value is shown but never reported.
        if (!isReadOnly && !controls.isLocked()) {
            editableControl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                }
            });
        }
        // The watcher is already attached when the stored value is set, so an editable lookup
        // reports its initial value to onClickListener once while being built.
        editableControl.setText(controls.getValue());
        return editableControl;
    }

    public View provideSignature() {
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);


        final ImageView imageView = new ImageView(activity);
        // The preview stays hidden until there is a signature value to show.
        imageView.setVisibility(View.GONE);
        imageView.setPadding(10,10,10,10);
        imageView.setBackground(activity.getDrawable(R.drawable.custom_rounded_corners_signature_background));
        imageView.setLayoutParams(layoutParams);


        final CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_signature);

        if(controls.getValue()!=null && !controls.getValue().equals("")){
            imageView.setVisibility(View.VISIBLE);
            // The bitmap goes into a CustomTarget instead of the ImageView and is set by hand when
            // ready.
            Glide.with(activity)
                    .asBitmap()
                    .load(controls.getValue())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // this is called when imageView is cleared on lifecycle call or for
                            // some other reason.
                            // if you are referencing the bitmap somewhere else too other than this imageView
                            // clear it here as you can no longer have the bitmap
                        }
                    });
        }

        if (isHidden)
            compoundEditText.setVisibility(View.GONE);

        // A locked signature gets no click handler, so it can be neither viewed nor replaced from
        // here. Read-only is checked later, and only when replacing.
        if (!controls.isLocked()) {
            compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(View view) {
                    // Non-empty text means a signature exists, so the user is offered view or
                    // replace. Empty text opens capture directly.
                    if(!compoundEditText.getText().isEmpty()){

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Choose action");
                        CharSequence[] charSequences = new CharSequence[2];
                        charSequences[0] = "View Signature";
                        charSequences[1] = "Replace Signature";

                        builder.setItems(charSequences, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        //View signature
                                        Intent intent = new Intent(activity, ViewImageActivity.class);
                                        intent.putExtra("IMAGE_URL", controls.getValue());
                                        activity.startActivity(intent);
                                        break;
                                    case 1:
                                        //Replace Signature
                                        if (isReadOnly) {
                                            toastDialog = new CustomToastDialog(activity);
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This field is read-only", "", Modules.TASK);
                                        } else {
                                            Intent intentReplace = new Intent(activity, SignatureCaptureActivity.class);
                                            intentReplace.putExtra("IS_DATA_GRID",isFormForDataGrid);
                                            activity.startActivityForResult(intentReplace, 999);
                                            // The saved location arrives through this listener. It
                                            // is reported, and then the field text and preview are
                                            // updated.
                                            SignatureCaptureActivity.setOnSignatureSaveListener(new SignatureCaptureActivity.OnSignatureSaveListener() {
                                                @Override
                                                public void onSignatureSaved(String slocation) {
                                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr,  slocation);
                                                    // Setting this text makes the field non-empty, so
                                                    // the next tap shows the view/replace dialog.
                                                    compoundEditText.setText("View/Replace");
                                                    imageView.setVisibility(View.VISIBLE);

                                                    Glide.with((Activity) activity)
                                                            .asBitmap()
                                                            .load(slocation)
                                                            .into(new CustomTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(@NonNull Bitmap resource,
                                                                                            @Nullable Transition<? super Bitmap> transition) {
                                                                    imageView.setImageBitmap(resource);
                                                                }

                                                                @Override
                                                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                                                    // this is called when imageView is cleared on lifecycle call or for
                                                                    // some other reason.
                                                                    // if you are referencing the bitmap somewhere else too other than this imageView
                                                                    // clear it here as you can no longer have the bitmap
                                                                }
                                                            });
                                                }
                                            });
                                            dialog.dismiss();
                                        }
                                        break;
                                }



                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        Intent intent = new Intent(activity, SignatureCaptureActivity.class);
                        intent.putExtra("IS_DATA_GRID",isFormForDataGrid);
                        activity.startActivityForResult(intent, 999);
                        SignatureCaptureActivity.setOnSignatureSaveListener(new SignatureCaptureActivity.OnSignatureSaveListener() {
                            @Override
                            public void onSignatureSaved(String slocation) {
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, slocation);
                                compoundEditText.setText("View/Replace");
                                imageView.setVisibility(View.VISIBLE);

                                Glide.with((Activity) activity)
                                        .asBitmap()
                                        .load(slocation)
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource,
                                                                        @Nullable Transition<? super Bitmap> transition) {
                                                imageView.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                                // this is called when imageView is cleared on lifecycle call or for
                                                // some other reason.
                                                // if you are referencing the bitmap somewhere else too other than this imageView
                                                // clear it here as you can no longer have the bitmap
                                            }
                                        });
                            }
                        });
                    }
                }
            });
        }
        linearLayout.addView(compoundEditText);
        linearLayout.addView(imageView);
        return linearLayout;
    }


}
