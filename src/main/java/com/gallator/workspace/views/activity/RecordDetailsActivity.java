/*
 * Shows the details of one record. The selected form, the record as JSON and as a map, the title,
 * the header image and the modified date come in through the launching Intent. The form schema is
 * fetched through RecordsManagementViewModel, the options of each control backed by an external
 * data set are fetched through ApprovalViewModel, and only then does DynamicViewBuilder fill the
 * container with the record's fields. Edit opens RecordActivity and rebuilds the screen from the
 * returned map, while delete confirms and then finishes with IS_ITEM_DELETED. Image and file
 * fields offer a preview, or a download that waits for a storage permission result.
 */
package com.gallator.workspace.views.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.AccessSetting;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.service.download_manager.DownloadService;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordDetailsActivity extends BaseActivity
    implements DynamicViewBuilder.OnClickListener
{
    /**
     * Handles the back, edit and delete icons in the header; no other ids are routed here.
     */
    @OnClick({R.id.back_button_record_details, R.id.editRecordDetails, R.id.deleteRecordDetails})
    public void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_button_record_details:
                provideBackPressed();
                break;
            case R.id.editRecordDetails:
                // The SubCategory carries only the form name as its title; it is sent both as the
                // "ticketsource" object and as the plain "titlesource" string.
                SubCategory category = new SubCategory();
                category.setTitle(recordManagementForm.getName());

                Intent intent = new Intent(activity, RecordActivity.class);
                // formFinal is assigned in the schema observer, so this extra holds the loaded
                // schema only once provideDynamicViewBuilder has received a non-null Form.
                intent.putExtra("formsource", formFinal);
                intent.putExtra("IS_EDIT", true);
                intent.putExtra("RECORD_HASHMAP_VALUE", hashMap);
                intent.putExtra("ticketsource", category);
                intent.putExtra("titlesource", category.getTitle());
                // Empty readonly and hidden lists leave every field of the edit form editable and
                // visible to RecordActivity.
                intent.putExtra("readonly", new ArrayList<String>());
                intent.putExtra("hidden", new ArrayList<String>());
                // The returned map is picked up in onActivityResult under EDIT_RECORD_REQUEST.
                startActivityForResult(intent, EDIT_RECORD_REQUEST);
                break;
            case R.id.deleteRecordDetails:
                customMessageDialog = new CustomMessageDialog(activity);
                // The dialog is shown before its listener is attached; the listener is still set
                // on the same instance, so button presses reach it.
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Confirmation",
                    "Are you sure you want to delete this record?",
                    Modules.RECORD,
                    "Cancel",
                    "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener()
                {
                    // Only the "Yes" button deletes; "Cancel" does nothing beyond what the dialog
                    // itself does.
                    @Override
                    public void onPositiveButtonClick()
                    {
                        deleteRecord();
                    }

                    @Override
                    public void onNegativeButtonClick()
                    {

                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The header is a custom layout with its own back, edit and delete icons, so the system
        // action bar is hidden.
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));

        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        recordManagementForm = getIntent().getParcelableExtra("SELECTED_FORM");
        value = getIntent().getStringExtra("RECORD_VALUE");
        // Raw map of the record's field values; besides form fields, this class reads the
        // "schemaId", "id" and "dateCreated" keys from it.
        hashMap = (HashMap) getIntent().getSerializableExtra("RECORD_HASHMAP_VALUE");
        // Key into hashMap whose value is the record's title, used to refresh the toolbar after an
        // edit.
        recordKeyTitle = getIntent().getStringExtra("RECORD_DATA_TITLE");
        String title = getIntent().getStringExtra("TITLE");
        // The subtitle extra is read but its value is discarded.
        getIntent().getStringExtra("SUBTITLE");
        catalogImageHeader = getIntent().getStringExtra("CATALOG_IMAGE");
        // Kept as a string and checked against both "" and the literal "null" before formatting.
        dateModified = getIntent().getStringExtra("DATEMODIFIED");
        toolbarLabel.setText(title);
        sharedPrefUtil = new SharedPrefUtil();

        // Starts the asynchronous schema load; the placeholder stays visible until a Form arrives.
        provideDynamicViewBuilder();
    }

    @Override
    public void onBackPressed()
    {
        provideBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This request code is sent only from the Download choice in onItemClick, which stores
        // fileUrl and isImageFile first so they are ready here.
        if (requestCode == REQUEST_READ_WRITE)
        {
            // Only the first entry, READ_EXTERNAL_STORAGE, decides the outcome; an empty result
            // array, as after a cancelled request, shows nothing.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                provideDialogForDownload(fileUrl, isImageFile);
            } else if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true,
                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Permission is required to continue operation",
                    "",
                    Modules.RECORD);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes, or a cancelled edit, leave the screen untouched.
        if (resultCode == RESULT_OK
            && requestCode == EDIT_RECORD_REQUEST)
        {
            // Marks the record as changed so that going back returns the new map to the caller and
            // the header image is re-read from the map.
            isEdited = true;

            // Without EDITED_VALUE the old map and JSON are kept, but the views are still rebuilt
            // below.
            if(data.getSerializableExtra("EDITED_VALUE") != null)
            {
                hashMap = (HashMap) data.getSerializableExtra("EDITED_VALUE");
                // DynamicViewBuilder reads the record from the JSON string, so the edited map is
                // serialised again for the rebuild to show new values.
                value = new Gson().toJson(hashMap);
            }
            // Clears the old field views so the rebuild does not append a second copy under the
            // first.
            approvalDetailsContainer.removeAllViews();

            // The toolbar title changes only when the title field's new value differs from the
            // TITLE extra the screen opened with.
            if (!getIntent().getStringExtra("TITLE").equals(hashMap.get(recordKeyTitle))) toolbarLabel.setText(hashMap.get(recordKeyTitle).toString());
            // Runs the whole load again: schema, access settings, header, subtitle and external
            // data sets.
            provideDynamicViewBuilder();
        }
    }

    /**
     * An empty or null URL keeps the default records header; otherwise Glide loads the image with
     * that header as placeholder.
     */
    private void setCatalogImage(String catalogImage)
    {
        if (catalogImage == null || catalogImage.isEmpty())
        {
            this.catalogImage.setBackgroundResource(R.drawable.ic_header_background_records_big);
        } else
        {
            Glide.with(this).load(catalogImage)
                .placeholder(R.drawable.ic_header_background_records_big)
                .into(new CustomTarget<Drawable>()
                {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                    {
                        // catalogImage is a plain View, so the loaded drawable is applied as its
                        // background rather than as an image source.
                        RecordDetailsActivity.this.catalogImage.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {
                    }
                });
            // The overlay is set only when an image URL was given; the default header gets no
            // overlay.
            this.catalogImage_blur.setBackground(
                ContextCompat.getDrawable(this, R.color.black_blur_30));
        }
    }

    /**
     * Shows the form name at once, then waits for the schema before building anything else.
     */
    private void provideDynamicViewBuilder()
    {
        recordsNameTV.setText(recordManagementForm.getName());

        // Observes with this activity's lifecycle; each call, including the one after an edit,
        // registers another observer on the returned LiveData.
        recordsManagementViewModel.getRecordManagementSchema(recordManagementForm.getId()).observe(this, new Observer<Form>()
        {
            @Override
            public void onChanged(Form form)
            {
                // A null Form is treated as a failed load: the toast reports a general error when
                // online and a no-connection message otherwise, and the placeholder stays.
                if (form == null)
                {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable())
                        toastDialog.showToast(true,
                            ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            getString(R.string.error_message),
                            "",
                            Modules.RECORD);
                    else
                        toastDialog.showToast(true,
                            ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            getString(R.string.no_internet_connection),
                            "",
                            Modules.RECORD);
                    return;
                }

                // checkForExternalDataForRecords walks form.getJson() as sections, rows, columns
                // and controls, so the schema is copied into it first.
                form.setJson(form.getSchema());

                placeholderDetails.setVisibility(View.GONE);
                detailsContainer.setVisibility(View.VISIBLE);

                // Stored for the edit intent and for getAccessSettings, which must run after this
                // assignment.
                formFinal = form;

                getAccessSettings();

                if(isEdited)
                {
                    // After an edit the header URL comes from the record field named by the
                    // responsive view's catalogImage setting; a missing field gives "" and leaves
                    // the current header.
                    catalogImageHeader = hashMap.get(formFinal.getResponsiveView().getCatalogImage()) != null ? hashMap.get(formFinal.getResponsiveView().getCatalogImage()).toString() : "";
                    if(!catalogImageHeader.equals("null") && !catalogImageHeader.equals("")) setCatalogImage(catalogImageHeader);
                }
                else
                {
                    // Before any edit the CATALOG_IMAGE extra is used; both "" and the literal
                    // "null" leave the default header.
                    if (!catalogImageHeader.equals("null") && !catalogImageHeader.equals("")) setCatalogImage(catalogImageHeader);
                }

                // Prefers the DATEMODIFIED extra; when it is "" or "null" the record's dateCreated
                // value is shown instead.
                if (!dateModified.equals("null") && !dateModified.equals("")) toolbarSubtitle.setText("Last Update: " + DateUtils.formatRecordsDate(dateModified));
                else toolbarSubtitle.setText("Last Update: " + DateUtils.formatRecordsDate(hashMap.get("dateCreated").toString()));

                // The field views are built only from inside this call, once every option list has
                // arrived.
                checkForExternalDataForRecords(form);
            }
        });
    }

    /**
     * Each control flagged with an external data set raises externalDataCount and starts its own
     * options request; each reply raises externalDataResponseCount and writes its options into
     * that control, and the views are built when the two counts match. For example, three flagged
     * controls give a count of 3, and the build runs on the third reply in whatever order they
     * come. A form with no flagged controls is built at once at the end.
     */
    private void checkForExternalDataForRecords(final Form form)
    {
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++)
        {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++)
            {
                for (int columnCtr = 0; columnCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++)
                {
                    for (int controlCtr = 0; controlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++)
                    {
                        Controls controls = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);

                        if (controls.isHasExternalDataSet())
                        {
                            externalDataCount++;

                            // Effectively-final copies of the loop indices let the anonymous
                            // observer find its control again when the reply comes back.
                            int finalSectionCtr1 = sectionCtr;
                            int finalRowCtr1 = rowCtr;
                            int finalColumnCtr1 = columnCtr;
                            int finalControlCtr1 = controlCtr;
                            approvalViewModel.getExternalDataSet(
                                controls.getDataManagementProperties().getTableName(),
                                controls.getDataManagementProperties().getColumn())
                                .observe(this, new Observer<ArrayList<Options>>()
                                {
                                    @Override
                                    public void onChanged(ArrayList<Options> options)
                                    {
                                        // A null list only shows a toast: it still counts as a
                                        // reply and is stored as the control's options, so the
                                        // build is not held up.
                                        if (options == null)
                                        {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable())
                                                toastDialog.showToast(true,
                                                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                    "User have no access on record associated with this form.",
                                                    "",
                                                    Modules.RECORD);
                                            else
                                                toastDialog.showToast(true,
                                                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                    getString(R.string.no_internet_connection),
                                                    "",
                                                    Modules.RECORD);
                                        }

                                        externalDataResponseCount++;

                                        // The shared controls field is only a scratch holder; the
                                        // control is looked up again by the saved indices, given
                                        // its options and put back in the same slot.
                                        RecordDetailsActivity.this.controls = form.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1).getControls().get(finalControlCtr1);
                                        RecordDetailsActivity.this.controls.setOptions(options);

                                        form.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1).getControls().set(finalControlCtr1, RecordDetailsActivity.this.controls);

                                        // Build the view only once every external data set has answered
                                        if(externalDataCount == externalDataResponseCount)
                                        {
                                            // Arguments are the activity, the target container,
                                            // the record JSON, the schema and two empty lists,
                                            // followed by two false flags.
                                            dynamicViewBuilder = new DynamicViewBuilder(activity,
                                                approvalDetailsContainer,
                                                value, form,
                                                new ArrayList<String>(),
                                                new ArrayList<String>(),
                                                false,
                                                false);
                                            dynamicViewBuilder.setModule(Modules.RECORD);
                                            // parseSchema adds the field views to
                                            // approvalDetailsContainer, which onActivityResult
                                            // clears before a rebuild.
                                            dynamicViewBuilder.parseSchema();
                                            // Registered after parsing so that taps on image and
                                            // file fields reach onItemClick.
                                            setClickListener();
                                            dismissLoader();
                                        }
                                    }
                                });
                        }
                    }
                }
            }
        }

        // No control needed external data, so no reply will ever arrive and the views are built
        // here instead.
        if(externalDataCount == 0)
        {
            dynamicViewBuilder = new DynamicViewBuilder(activity,
                approvalDetailsContainer,
                value, form,
                new ArrayList<String>(),
                new ArrayList<String>(),
                false,
                false);
            dynamicViewBuilder.setModule(Modules.RECORD);
            dynamicViewBuilder.parseSchema();
            setClickListener();
            dismissLoader();
        }
    }

    /**
     * The first access entry whose user id matches the signed-in user's identity id, compared
     * ignoring case, sets the edit and delete icons. With no match or an empty list, both icons
     * keep their visibility from the layout.
     */
    private void getAccessSettings()
    {
        List<AccessSetting> accessSettingList = formFinal.getAccessSettings();

        int ctr = 0;
        while (ctr < accessSettingList.size())
        {
            if (accessSettingList.get(ctr).getUserId().equalsIgnoreCase(sharedPrefUtil.getUserDetails().getIdentityId()))
            {
                if (accessSettingList.get(ctr).isCanEdit())
                    editRecordDetails.setVisibility(View.VISIBLE);
                else
                    editRecordDetails.setVisibility(View.GONE);

                if (accessSettingList.get(ctr).isCanDelete())
                    deleteRecordDetails.setVisibility(View.VISIBLE);
                else
                    deleteRecordDetails.setVisibility(View.GONE);

                // Later entries for the same user are ignored once one has matched.
                return;
            }

            ctr++;
        }
    }

    private void setClickListener()
    {
        dynamicViewBuilder.setOnClickListener(this);
    }

    /**
     * Deletes using the record's "schemaId" and "id" map values; the loader is dismissed on every
     * reply, and a false reply leaves the screen open with no message.
     */
    private void deleteRecord()
    {
        setProgressDialog("Please wait...");

        recordsManagementViewModel.deleteRecord(hashMap.get("schemaId").toString(), hashMap.get("id").toString()).observe(this,
            new Observer<Boolean>()
            {
                @Override
                public void onChanged(Boolean isSuccess)
                {
                    dismissLoader();

                    if (isSuccess)
                    {
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(true,
                            ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                            "Record deleted",
                            "",
                            Modules.RECORD);

                        // The caller receives IS_ITEM_DELETED together with RESULT_OK, and this
                        // screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("IS_ITEM_DELETED", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
    }

    /**
     * After a successful edit the caller gets IS_ITEM_EDITED and the updated map with RESULT_OK.
     * Otherwise the activity finishes without setting a result, so the caller sees Android's
     * default RESULT_CANCELED.
     */
    private void provideBackPressed()
    {
        if (isEdited)
        {
            Intent intent = new Intent();
            intent.putExtra("IS_ITEM_EDITED", true);
            intent.putExtra("RECORD_HASHMAP_VALUE", hashMap);
            setResult(RESULT_OK, intent);
            finish();
        } else
        {
            finish();
        }
    }

    /**
     * Asks for confirmation, with wording that depends on whether the field is an image or a file.
     * "Yes" shows a toast and starts DownloadService with the URL and the "DownloadManager/"
     * argument.
     */
    private void provideDialogForDownload(String url, boolean isImage)
    {
        String message = isImage ? "Download this image?" : "Download this file?";

        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
            "Confirmation",
            message,
            Modules.RECORD,
            "Cancel",
            "Yes");
        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener()
        {
            @Override
            public void onPositiveButtonClick()
            {
                String toastMessage = isImage ? "Downloading image. Please check notification bar for status." : "Downloading file. Please check notification bar for status.";

                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true,
                    ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                    toastMessage,
                    "",
                    Modules.RECORD);

                startService(DownloadService.getDownloadService(activity, url, "DownloadManager" + "/"));
            }

            @Override
            public void onNegativeButtonClick()
            {

            }
        });
    }

    /**
     * An empty URL only shows a "No image available" or "No file available" toast. Otherwise the
     * user picks between a preview, in ViewImageActivity for images or WebFilePreviewActivity for
     * other files, and a download that first requests storage permission.
     */
    @Override
    public void onItemClick(final String imageUrl, final boolean isImageFile)
    {
        if (imageUrl.isEmpty())
        {
            toastDialog = new CustomToastDialog(activity);
            if (isImageFile)
            {
                toastDialog.showToast(true,
                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "No image available",
                    "",
                    Modules.RECORD);
            } else
            {
                toastDialog.showToast(true,
                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "No file available",
                    "",
                    Modules.RECORD);
            }
        } else if (isImageFile)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please choose how to open file");

            // The list position in the dialog selects the case below: 0 opens the preview and 1
            // downloads.
            String[] animals = {"Open Preview", "Download"};

            builder.setItems(animals, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case 0:
                            Intent intent = new Intent(activity, ViewImageActivity.class);
                            intent.putExtra("IMAGE_URL", imageUrl);
                            startActivity(intent);
                            break;
                        case 1:
                            // The URL and type are kept in fields because the permission result
                            // arrives later in onRequestPermissionsResult, which has no access to
                            // these locals.
                            fileUrl = imageUrl;
                            RecordDetailsActivity.this.isImageFile = true;

                            String permission1 = Manifest.permission.READ_EXTERNAL_STORAGE;
                            String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            String[] permissions = {permission1, permission2};

                            // The download dialog is not shown here; it appears only after the
                            // permission result comes back granted.
                            ActivityCompat.requestPermissions(activity, permissions, REQUEST_READ_WRITE);
                            break;
                    }
                }
            });

            builder.create().show();
        } else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please choose how to open file");

            // Same order as the image list: 0 opens the web preview and 1 downloads.
            String[] animals = {"Open Preview using Google Docs", "Download"};

            builder.setItems(animals, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case 0:
                            Intent intent = new Intent(activity, WebFilePreviewActivity.class);
                            intent.putExtra("FILE_URL", imageUrl);
                            startActivity(intent);
                            break;
                        case 1:
                            fileUrl = imageUrl;
                            // Marks a non-image download so the later confirmation and toast use
                            // the file wording.
                            RecordDetailsActivity.this.isImageFile = false;

                            String permission1 = Manifest.permission.READ_EXTERNAL_STORAGE;
                            String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            String[] permissions = {permission1, permission2};

                            ActivityCompat.requestPermissions(activity, permissions, REQUEST_READ_WRITE);
                            break;
                    }
                }
            });

            builder.create().show();
        }
    }

    /**
     * Holds the field views built by DynamicViewBuilder; it is emptied before each rebuild.
     */
    @BindView(R.id.approvalDetailsContainer)
    LinearLayout approvalDetailsContainer;

    /**
     * Header background that receives the catalog image, or the default records header.
     */
    @BindView(R.id.catalogImageBg)
    View catalogImage;
    @BindView(R.id.toolbar_blur_effect)
    View catalogImage_blur;
    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;
    @BindView(R.id.toolbarSubtitle)
    TextView toolbarSubtitle;

    @BindView(R.id.detailsContainer)
    FrameLayout detailsContainer;
    /**
     * Shown until the schema loads; hidden together with showing detailsContainer once a Form
     * arrives.
     */
    @BindView(R.id.placeholderDetails)
    LinearLayout placeholderDetails;

    /**
     * Visibility of this icon and the delete icon is set from the user's access setting after the
     * schema loads.
     */
    @BindView(R.id.editRecordDetails)
    ImageView editRecordDetails;
    @BindView(R.id.deleteRecordDetails)
    ImageView deleteRecordDetails;
    @BindView(R.id.recordsNameTV)
    TextView recordsNameTV;

    private CustomMessageDialog customMessageDialog;
    private CustomToastDialog toastDialog;

    private ApprovalViewModel approvalViewModel;
    private RecordsManagementViewModel recordsManagementViewModel;

    private RecordManagementForm recordManagementForm;
    /**
     * Loaded schema with external options filled in; it is null until the first non-null Form
     * arrives.
     */
    private Form formFinal;

    /**
     * Record as a JSON string, given to DynamicViewBuilder and replaced by the serialised edited
     * map after an edit.
     */
    private String value;
    /**
     * Pending download URL, set by onItemClick before the permission request.
     */
    private String fileUrl = "";
    private String recordKeyTitle = "";
    private String dateModified = "";
    private String catalogImageHeader = "";
    /**
     * Type of the pending download, used to word the confirmation and the toast.
     */
    private boolean isImageFile;
    /**
     * Set only by a successful edit result; it changes where the header image comes from and what
     * provideBackPressed returns.
     */
    private boolean isEdited = false;
    /**
     * Record values keyed by field name; replaced by EDITED_VALUE after an edit and returned to
     * the caller on back.
     */
    private HashMap hashMap;

    private DynamicViewBuilder dynamicViewBuilder;
    SharedPrefUtil sharedPrefUtil;

    /**
     * Request code for the storage permission asked for before a download.
     */
    public static final int REQUEST_READ_WRITE = 2000;
    /**
     * Request code for the edit screen, matched in onActivityResult.
     */
    public static final int EDIT_RECORD_REQUEST = 1000;

    /**
     * Scratch holder reused by every external data reply.
     */
    private Controls controls;

    /**
     * Requests started and replies received for external data sets; the field views are built when
     * the two are equal.
     */
    int externalDataCount = 0, externalDataResponseCount = 0;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_record_details;
    }
}
