/*
 * Shows the records of one record-management form as a paged, searchable and sortable list or
 * grid, and opens the detail, settings and add-record screens from it. onCreate requests the form
 * schema through the view model, and its callback collects the controls and reads the user's
 * create and delete rights before it builds the adapter and fetches page 1. Every load goes
 * through provideRecyclerViewContent, which appends one page to the shared hashMaps list that the
 * adapter draws, so callers that start over reset pageIndex and clear that list first. Adding a
 * record runs a chain of schema fetch, then lookup fetches, then external-data fetches, and counts
 * responses so the record screen opens only after the last one answers. View type, search column
 * and sort order live in records_config and feed the next fetch.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.RecordtemAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.enums.OrderType;
import com.gallator.workspace.enums.ViewType;
import com.gallator.workspace.model.AccessSetting;
import com.gallator.workspace.model.AddFavorite;
import com.gallator.workspace.model.AddFavoriteResponse;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.RecordsConfig;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DatePicker;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DeviceInfo;
import com.gallator.workspace.utils.RecordsItemConfigUtils;
import com.gallator.workspace.utils.StringUtils;
import com.gallator.workspace.utils.SwipeControllerRecords;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the adapter's item-click listener and the swipe controller's listener; the
 * position each callback receives indexes hashMaps.
 */
public class RecordListActivity extends BaseActivity implements RecordtemAdapter.OnRecordFormClickListener,
        SwipeControllerRecords.RecyclerItemTouchHelperListener {

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.countRecords)
    TextView countRecords;
    @BindView(R.id.record_item_sort_btn)
    CardView itemSortBtn;
    @BindView(R.id.record_item_sort_icon)
    CheckBox sortCheckbox;
    @BindView(R.id.record_sort_order)
    TextView recordSortOrder;
    @BindView(R.id.ic_sort)
    ImageView ic_sort;
    @BindView(R.id.recordsItemRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.placeholderRecordList)
    ScrollView placeholderRecordList;
    @BindView(R.id.placeholderRecordListView)
    ScrollView placeholderRecordListView;
    @BindView(R.id.placeholderRecordGridView)
    ScrollView placeholderRecordGridView;
    @BindView(R.id.emptyStateRecords)
    LinearLayout emptyStateRecords;
    @BindView(R.id.addRecordBtn)
    Button addRecordBtn;
    @BindView(R.id.recordListPullToRefresh)
    SwipeRefreshLayout recordListPullToRefresh;
    @BindView(R.id.favoriteCheckbox)
    CheckBox favoriteCheckbox;
    @BindView(R.id.recordTitle)
    TextView recordTitle;
    /**
     * Bound to the toolbar view but used as the header that receives the featured image or the
     * default background.
     */
    @BindView(R.id.toolbar)
    LinearLayout featuredImageHeader;
    @BindView(R.id.toolbar_blur_effect)
    View featuredImageHeader_blur;
    @BindView(R.id.toolbar_placeholder)
    LinearLayout featuredImageHeader_placeholder;
    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;


    /**
     * Form received in the "SELECTED_FORM" extra; its id is used for schema fetches and its name
     * for record queries and the title.
     */
    private RecordManagementForm recordManagementForm;
    /**
     * Schema stored by the provideForm callback; it stays null until that callback runs, and the
     * adapter, column search and item clicks read it.
     */
    private Form formFinal;
    private RecordsManagementViewModel recordsManagementViewModel;
    private ApprovalViewModel approvalViewModel;
    private RecordtemAdapter adapter;
    private CustomToastDialog toastDialog;
    /**
     * Adapter position of the last tapped row, used to merge edited values when the details screen
     * returns.
     */
    private int positionSelected;
    private CustomMessageDialog customMessageDialog;
    /**
     * Set only from the matching access setting; while false, no swipe-to-delete helper is
     * attached.
     */
    private boolean canDelete = false;
    /**
     * Set only from the matching access setting; while false, the add button is hidden.
     */
    private boolean canWrite = false;
    /**
     * Set to true once adding or removing a favorite succeeds, so onBackPressed reports RESULT_OK
     * to the caller.
     */
    private boolean areChangesSaved = false;
    /**
     * Raised just before the column search clears the query, so onQueryTextChange skips its own
     * reload; each fetch lowers it again.
     */
    private boolean isFromColumnSearch = false;

    /**
     * Filter expression sent with each records request; the empty string asks for all records.
     */
    private String searchString = "";
    private int viewType = ViewType.LIST;

    /**
     * Holds the view type, search column and sort option; the config bottom sheet replaces the
     * whole object when it saves.
     */
    private RecordsConfig records_config = new RecordsConfig();
    private List<Controls> controlsList = new ArrayList<>();
    /**
     * Rows drawn by the adapter; the adapter gets this same list instance, so it is changed in
     * place and followed by a notify call.
     */
    private List<HashMap> hashMaps = new ArrayList<>();
    private Controls controls;

    /**
     * One-based page number of the next request. Example with count 25 and page size 10: page 1
     * gives 10 rows, and since 10 is below 25 the bottom listener loads page 2 (20 rows) and then
     * page 3 (25 rows), after which 25 is not below 25 and paging stops.
     */
    private int pageIndex = 1;
    /**
     * Total number of matching records reported by the last response; compared with
     * hashMaps.size() to decide whether another page exists.
     */
    private int count = 0;
    private int pageSize = 10;

    private RecordsItemConfigUtils settings;
    /**
     * Request codes that onActivityResult uses to tell the details, settings and add-record
     * results apart.
     */
    private static final int VIEW_DETAILS = 1000;
    private static final int VIEW_SETTINGS = 2000;
    private static final int ADD_RECORD = 3000;

    private ItemTouchHelper.SimpleCallback itemTouchHelperCallback;
    /**
     * Flag passed to the date picker when the search column is a date.
     */
    private final String DATE_FLAG = "date_flag";
    private final String ASCENDING = "Ascending";
    private final String DESCENDING = "Descending";
    private boolean isTablet;
    private SharedPrefUtil sharedPrefUtil;
    private UserDetail userDetail;

    /**
     * Sent to the record screen as the "readonly" and "hidden" extras.
     */
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();
    /**
     * Request and response counters for the add-record chain; each chain resets them before it
     * starts so its completion checks compare only its own calls.
     */
    int lookUpsCount = 0;
    int lookUpsResponseCount = 0;
    int externalDataCount = 0;
    int externalDataResponseCount = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record_list;
    }


    /**
     * One handler for the six bound buttons, switched on the clicked view's id.
     */
    @OnClick({R.id.backBtn, R.id.gotoSettingsBtn, R.id.configBtn, R.id.addRecordBtn, R.id.record_item_sort_btn, R.id.columnSearch})
    public void OnClick(View view) {
        switch(view.getId()){
            case R.id.backBtn:
               onBackPressed();
                break;

            case R.id.addRecordBtn:
                // The loader stays up until the record screen is launched or a step of the chain
                // fails.
                setProgressDialog("Please wait...");
                recordsManagementViewModel.getRecordManagementSchema(recordManagementForm.getId()).observe(this, new Observer<Form>() {
                    @Override
                    public void onChanged(Form form) {
                        if (form == null) {
                            dismissLoader();
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable())
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.RECORD);
                            else
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.RECORD);
                            return;
                        }
                        // Copies the schema into the json field, which the lookup and
                        // external-data walks read through getJson.
                        form.setJson(form.getSchema());
                        // Only the title is set; the record screen receives this object and its
                        // title as extras.
                        SubCategory subCategory = new SubCategory();
                        subCategory.setTitle(recordManagementForm.getName());
                        lookUpsCount = 0;
                        lookUpsResponseCount = 0;
                        externalDataCount = 0;
                        externalDataResponseCount = 0;
                        lookUpsCheckerForRecords(form, subCategory);

                    }
                });
                break;

            case R.id.configBtn:
                // Opens the config sheet over the current records_config; on save the new config
                // and its view type replace the old ones and the list is rebuilt from page 1.
                settings = new RecordsItemConfigUtils(this, activity, records_config);
                settings.showBottomSheetSettings("config");
                settings.setListener(new RecordsItemConfigUtils.onClickListener() {
                    @Override
                    public void saveConfiguration() {
                        records_config = settings.getConfigs();
                        viewType = records_config.getViewType();
                        resetRecyclerView();
                    }
                });
                break;
            case R.id.gotoSettingsBtn:
                Intent intent = new Intent(activity, RecordSettingsActivity.class);
                intent.putExtra("SELECTED_FORM", recordManagementForm);
                // Started for result; a RESULT_OK from settings closes this screen as well.
                activity.startActivityForResult(intent, VIEW_SETTINGS);
                break;

            case R.id.columnSearch:
                // The column variant also gets the schema and the flattened controls so the user
                // can pick the column to search by.
                settings = new RecordsItemConfigUtils(this, activity, records_config, formFinal, controlsList);
                settings.showBottomSheetSettings("column");
                settings.setListener(new RecordsItemConfigUtils.onClickListener() {
                    @Override
                    public void saveConfiguration() {
                        // The flag must be raised before setQuery("") below, so the text-change
                        // listener does not start a second reload alongside resetRecyclerView.
                        isFromColumnSearch = true;
                       records_config = settings.getConfigs();
                       viewType = records_config.getViewType();
                        searchView.setQueryHint("Search By: " + StringUtils.capitalize(records_config.getColumn().getPlaceHolder()));
                        searchView.setQuery("", false);
                        searchView.clearFocus();
                        searchString = "";
                        resetRecyclerView();
                    }
                });
                break;

            case R.id.record_item_sort_btn:
                // Flips the sort order based on the checkbox state, then reloads page 1 with the
                // new sorting option.
                provideItemSort();
                resetRecyclerView();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden because the layout draws its own header and back button.
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));
        isTablet = DeviceInfo.isTablet(this);
        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        recordManagementForm = getIntent().getParcelableExtra("SELECTED_FORM");
        sharedPrefUtil = new SharedPrefUtil();
        userDetail = sharedPrefUtil.getUserDetails();
        // Only starts the schema request; the adapter and the first page are set up later in its
        // callback.
        provideForm();
        providePullToRefresh();
        setUpSearch();
        setUpFavoriteCheckbox();
        // Default config: list view, no catalog, and the title sort.
        provideDefaultRecordConfig();
        // Sets the starting order from the checkbox: an unchecked box yields ascending with option
        // "3" and becomes checked.
        provideItemSort();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackPressed() {
        // The returned intent carries no extras; only the result code tells the caller whether
        // favorites changed.
        Intent intent = new Intent();
        if (areChangesSaved)
        {
            setResult(RESULT_OK, intent);
        }else{
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case ADD_RECORD:
                    // A saved record changes the server data, so the list is cleared and page 1 is
                    // fetched again with the refresh spinner shown.
                    hashMaps.clear();
                    pageIndex = 1;
                    recordListPullToRefresh.setRefreshing(true);
                    provideRecyclerViewContent(pageIndex);
                    break;

                case VIEW_SETTINGS:
                    // Settings returning OK closes this list too and passes OK up to the caller.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case VIEW_DETAILS:

                    // Reads the flags set by the details screen; data must be non-null whenever it
                    // returns RESULT_OK.
                    boolean isDeleted = data.getBooleanExtra("IS_ITEM_DELETED", false);
                    boolean isEdited = data.getBooleanExtra("IS_ITEM_EDITED", false);

                    if (isDeleted) {
                        resetRecyclerView();
                    } else if (isEdited) {

                        // The original row is copied first and then overlaid by the edited fields,
                        // so keys the details screen did not return survive. Example: original
                        // {id: 7, name: A, dateModified: x} with result {name: B} gives {id: 7,
                        // name: B, dateModified: x}.
                        HashMap resultSelected = (HashMap) data.getSerializableExtra("RECORD_HASHMAP_VALUE");
                        HashMap originalvalue = hashMaps.get(positionSelected);
                        HashMap newVal = new HashMap<>();

                        newVal.putAll(originalvalue);
                        newVal.putAll(resultSelected);

                        hashMaps.set(positionSelected, newVal);
                        adapter.notifyDataSetChanged();

                        // After the local update the list is still cleared and page 1 is fetched,
                        // so server values and order replace the merged row.
                        hashMaps.clear();
                        pageIndex = 1;
                        recordListPullToRefresh.setRefreshing(true);
                        provideRecyclerViewContent(pageIndex);

                    }
                    break;
            }


        }else if(resultCode == RESULT_CANCELED){
            // A cancelled add also reloads page 1.
            if(requestCode == ADD_RECORD){
                hashMaps.clear();
                pageIndex = 1;
                recordListPullToRefresh.setRefreshing(true);
                provideRecyclerViewContent(pageIndex);
            }
        }

    }


    /**
     * Glide loads a non-empty image URL into the header background asynchronously and a dark
     * overlay goes over it; with no URL the bundled header background is used, and in both cases
     * the header is shown in place of its placeholder.
     */
    private void setFeaturedImageHeader(String Image)
    {
        if (Image != null  && !Image.isEmpty())
        {
            Glide.with(this)
                    .load(Image)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            featuredImageHeader.setBackground(resource);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            featuredImageHeader_blur.setBackground(ContextCompat.getDrawable(this, R.color.black_blur_30));

        }else {
            featuredImageHeader.setBackgroundResource(R.drawable.ic_header_background_records_big);
        }
        featuredImageHeader.setVisibility(View.VISIBLE);
        featuredImageHeader_placeholder.setVisibility(View.GONE);
    }

    /**
     * Initial schema load; a null form only shows a toast, chosen by connectivity, and the list is
     * then never built.
     */
    private void provideForm() {
        recordsManagementViewModel.getRecordManagementSchema(recordManagementForm.getId()).observe(this, new Observer<Form>() {
            @Override
            public void onChanged(Form form) {
                if (form == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable())
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.RECORD);
                    else
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.RECORD);
                    return;
                }
                form.setJson(form.getSchema());
                // The order matters: getControls fills controlsList and the search column before
                // permissionChecker builds the adapter and starts the first fetch, which reads
                // that column for the search hint.
                formFinal = form;
                getControls();
                permissionChecker(form.getAccessSettings());
                setFeaturedImageHeader(form.getHeaderImageBanner());
            }
        });
    }

    /**
     * The first access setting whose user id matches the stored identity id, ignoring case,
     * decides both rights and ends the loop; with no match or an empty list both stay false.
     */
    private void permissionChecker(List<AccessSetting> accessSettings){
        for (int i = 0; i < accessSettings.size(); i++) {
            if (accessSettings.get(i).getUserId().equalsIgnoreCase(sharedPrefUtil.getUserDetails().getIdentityId())) {
                canWrite = accessSettings.get(i).isCanCreate();
                canDelete = accessSettings.get(i).isCanDelete();
                break;
            }
        }

        if (canWrite) {
            addRecordBtn.setVisibility(View.VISIBLE);
        }else{
            addRecordBtn.setVisibility(View.GONE);
        }
        // The adapter is built only here, after the rights are known, so the swipe helper is
        // attached only when delete is allowed.
        provideRecyclerView();

    }

    private void provideRecyclerView()
    {
        recordTitle.setText(recordManagementForm.getName());
        // The adapter is given the same hashMaps and controlsList instances that this activity
        // later fills and clears.
        adapter = new RecordtemAdapter(activity,hashMaps,formFinal.getResponsiveView(), controlsList);
        adapter.setOnClickListener(this);
        adapter.setOnBottomReachedListener(new RecordtemAdapter.OnRequestBottomReachedListener() {
            @Override
            public void onRequestBottomReached(int position) {
               // Asks for the next page only while fewer rows are loaded than the server total;
               // the small progress bar being visible keeps provideRecyclerViewContent from hiding
               // the list behind the full placeholder.
               if (hashMaps.size() < count){
                   pageIndex ++;
                   loadMoreProgressBar.setVisibility(View.VISIBLE);
                   provideRecyclerViewContent(pageIndex);
               }
            }
        });

        // A configured catalog image switches the default to grid and marks the config as having
        // catalog settings.
        if (formFinal.getResponsiveView().getCatalogImage() != null && !formFinal.getResponsiveView().getCatalogImage().isEmpty())
        {
            viewType = ViewType.GRID;
            adapter.setViewType(viewType);
            records_config.setViewType(viewType);
            records_config.setHasCatalogConfig(true);
        }

        recyclerView.setAdapter(adapter);
        // Set after the possible switch to grid so the layout manager matches the adapter's view
        // type.
        setLayoutManager(viewType, isTablet);

        if(canDelete){
            // Swiping left only, with no drag directions; each swipe calls onSwiped.
            itemTouchHelperCallback =
                    new SwipeControllerRecords(0, ItemTouchHelper.LEFT, this);
            new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
        }

        provideRecyclerViewContent(pageIndex);


    }

    /**
     * Flattens every section, row and column of the schema into controlsList in order; the loop
     * appends, so the list is expected to start empty.
     */
    private void getControls(){
        for (int d = 0; d < formFinal.getJson().size(); d++) {
            for (int r = 0; r < formFinal.getJson().get(d).getRows().size(); r++) {
                for (int c = 0; c < formFinal.getJson().get(d).getRows().get(r).getColumns().size(); c++) {
                    controlsList.addAll(formFinal.getJson().get(d).getRows().get(r).getColumns().get(c).getControls());
                }
            }
        }

        for (int i = 0; i < controlsList.size(); i++) {
            // Each control whose name equals the responsive view's primary field becomes the
            // search column; if several match, the last one stays.
            if (formFinal.getResponsiveView().getPrimary().equals(controlsList.get(i).getName())){
                    records_config.setColumn(controlsList.get(i));

            }
        }


    }

    /**
     * Grid uses three columns on tablets and two on phones; any other view type leaves the current
     * layout manager in place.
     */
    private void setLayoutManager(int viewType, boolean isTablet) {

        switch (viewType){
            case ViewType.LIST:
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case ViewType.GRID:
                GridLayoutManager gridLayoutManager;
                if (isTablet) {
                    gridLayoutManager = new GridLayoutManager(activity, 3);
                } else {
                    gridLayoutManager = new GridLayoutManager(activity, 2);
                }
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
        }
    }


    /**
     * Fetches one page and appends it to hashMaps. The full placeholder is shown only when the
     * load-more bar is hidden, so a next-page load keeps the rows already on screen.
     */
    private void provideRecyclerViewContent(int pageIndex) {

        if(loadMoreProgressBar.getVisibility() != View.VISIBLE)
            providePlaceholder(View.VISIBLE);

        emptyStateRecords.setVisibility(View.GONE);
        isFromColumnSearch = false;

        // Each call observes a new LiveData; the search filter, page size, page number and the
        // current sorting option string go with the request.
        recordsManagementViewModel.getRecords(recordManagementForm.getName(), searchString, pageSize, pageIndex, false, records_config.getSortItems().getSortingOption()).observe(this, new Observer<Pagination<HashMap>>() {
            @Override
            public void onChanged(Pagination<HashMap> listPagination) {

                // On failure every loading indicator is hidden and a toast is chosen by
                // connectivity; rows already loaded stay as they were.
                if (listPagination == null) {
                    loadMoreProgressBar.setVisibility(View.GONE);
                    providePlaceholder(View.GONE);
                    recordListPullToRefresh.setRefreshing(false);
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable())
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.RECORD);
                    else
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.RECORD);
                    return;
                }
                count = listPagination.getCount();
                loadMoreProgressBar.setVisibility(View.GONE);

                // The empty state appears for a total of zero and is hidden again at the start of
                // each fetch.
                if (count == 0)
                {
                    emptyStateRecords.setVisibility(View.VISIBLE);
                }

                countRecords.setText("No. of Records: " + listPagination.getCount());
                searchView.setQueryHint("Search By: " + StringUtils.capitalize(records_config.getColumn().getPlaceHolder()));
                // Appends rather than replaces, so a caller that starts over must clear hashMaps
                // first or the rows repeat.
                hashMaps.addAll(listPagination.getData());
                adapter.notifyDataSetChanged();
                providePlaceholder(View.GONE);
                recordListPullToRefresh.setRefreshing(false);
                // Lifts the layout freeze set by pull-to-refresh.
                recyclerView.suppressLayout(false);
                // Closes a date picker left open by a date-column search once results arrive.
                if (DatePicker.datePickerDialog != null && DatePicker.datePickerDialog.isShowing())
                    DatePicker.datePickerDialog.dismiss();

            }
        });

    }

    /**
     * Picks the placeholder from records_config's view type and hides the other one; for a view
     * type other than list or grid the placeholders are left as they are, but the list visibility
     * below is still switched.
     */
    private void providePlaceholder(int status)
    {
        switch (records_config.getViewType())
        {
            case ViewType.LIST:
                placeholderRecordListView.setVisibility(status);
                placeholderRecordGridView.setVisibility(View.GONE);
                break;
            case ViewType.GRID:
                placeholderRecordGridView.setVisibility(status);
                placeholderRecordListView.setVisibility(View.GONE);
                break;
        }

        // The list is hidden while its placeholder is shown
        if (status == View.VISIBLE)
        recordListPullToRefresh.setVisibility(View.GONE);
        else
            recordListPullToRefresh.setVisibility(View.VISIBLE);
    }


    private void providePullToRefresh()
    {
        // Layout is frozen while the rows are cleared and stays frozen until a successful page
        // response lifts it.
        recordListPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.suppressLayout(true);
                pageIndex = 1;
                hashMaps.clear();
                provideRecyclerViewContent(pageIndex);

            }
        });
    }

    /**
     * Deletes the row at the swiped position by its "schemaId" and "id" values; both keys must be
     * present, since toString is called on each.
     */
    private void deleteRecord(int position)
    {
        setProgressDialog("Please wait...");
        recordsManagementViewModel.deleteRecord(hashMaps.get(position).get("schemaId").toString(), hashMaps.get(position).get("id").toString()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                dismissLoader();
                // On a false result the list is redrawn so the swiped row is shown again.
                if (aBoolean)
                {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Record deleted", "", Modules.RECORD);
                    resetRecyclerView();
                }else{
                    adapter.notifyDataSetChanged();
                }

            }
        });

    }



    /**
     * First step of the add-record chain. Each control that has lookups and is not a label raises
     * lookUpsCount and starts a fetch; each response raises lookUpsResponseCount. Example: with
     * two lookup controls, the first response makes the counts 1 and 2 and waits, the second makes
     * them equal and moves on to external data. With no lookup controls, the step after the loops
     * moves on directly.
     */
    private void lookUpsCheckerForRecords(Form form, SubCategory subCategory) {

        for (int d = 0; d < form.getJson().size(); d++) {
            for (int r = 0; r < form.getJson().get(d).getRows().size(); r++) {
                for (int c = 0; c < form.getJson().get(d).getRows().get(r).getColumns().size(); c++) {
                    for (int i = 0; i < form.getJson().get(d).getRows().get(r).getColumns().get(c).getControls().size(); i++) {
                        Controls control = form.getJson().get(d).getRows().get(r).getColumns().get(c).getControls().get(i);
                        if (control.isHasLookups() && !control.getType().equals("label")) {

                            lookUpsCount = lookUpsCount + 1;


                            // The lookup request sends the configured table, the user id in upper
                            // case, the identifier key and the column name.
                            MutableLiveData<List<JsonObject>> fetchLookUps = approvalViewModel.fetchLookUps(control.getLookUpsConfiguration().getRulePropertyTableName(), userDetail.getId().toUpperCase(), control.getLookUpsConfiguration().getRulePropertyIdentifierKey(), control.getLookUpsConfiguration().getRulePropertyColumnName());
                            // Indices are copied into finals so the callback writes back into the
                            // same control it was started for.
                            final int finalSectionCtr = d;
                            final int finalRowCtr = r;
                            final int finalColumnCtr = c;
                            final int finalControlCtr = i;
                            fetchLookUps.observe(this, new Observer<List<JsonObject>>() {
                                @Override
                                public void onChanged(List<JsonObject> jsonObjects) {
                                    lookUpsResponseCount = lookUpsResponseCount + 1;

                                    // A null response dismisses the loader and shows a toast; it
                                    // is still counted but does not move the chain on, so the
                                    // record screen is not opened from it.
                                    if (jsonObjects == null){
                                        toastDialog = new CustomToastDialog(activity);
                                        if (QRCore.isIsConnectionAvailable())
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.RECORD);
                                         else
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.RECORD);
                                        dismissLoader();

                                    }else{
                                        // Only the first returned object is read, and an empty
                                        // list copies nothing; only the entry whose key equals the
                                        // configured column sets a value.
                                        for (Map.Entry<String, JsonElement> entry : (jsonObjects.isEmpty() ? new JsonObject() : jsonObjects.get(0)).entrySet()) {
                                            if (entry.getKey().equals(control.getLookUpsConfiguration().getRulePropertyColumnName())) {
                                                controls = form.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().get(finalControlCtr);
                                                controls.setValue(entry.getValue().getAsString());
                                                form.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().set(finalControlCtr, controls);
                                            }
                                        }
                                        // The external-data step starts once, when the
                                        // number of lookup responses reaches the number of
                                        // lookup requests started above. Each response
                                        // carrying the column copies its value into the
                                        // control at the indices captured for it.
                                        if (lookUpsResponseCount == lookUpsCount) {

                                            checkForExternalDataForRecords(form, subCategory);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

        if (lookUpsCount == 0){

            checkForExternalDataForRecords(form, subCategory);
        }
    }


    /**
     * Second step of the chain, with the same counting: each control with an external data set
     * raises externalDataCount and fetches its options, each response stores the returned options
     * on its control, and the response that makes the counts equal opens the record screen. With
     * no such controls the screen opens straight after the loops.
     */
    private void checkForExternalDataForRecords(Form form, SubCategory category) {

        for (int d = 0; d < form.getJson().size(); d++) {
            for (int r = 0; r < form.getJson().get(d).getRows().size(); r++) {
                for (int c = 0; c < form.getJson().get(d).getRows().get(r).getColumns().size(); c++) {
                    for (int i = 0; i < form.getJson().get(d).getRows().get(r).getColumns().get(c).getControls().size(); i++) {
                        Controls control = form.getJson().get(d).getRows().get(r).getColumns().get(c).getControls().get(i);
                        if (control.isHasExternalDataSet()) {
                            externalDataCount = externalDataCount + 1;

                            final int finalSectionCtr1 = d;
                            final int finalRowCtr1 = r;
                            final int finalColumnCtr1 = c;
                            final int finalControlCtr1 = i;
                            // The request sends the control's data-management table name and
                            // column.
                            approvalViewModel.getExternalDataSet(control.getDataManagementProperties().getTableName(), control.getDataManagementProperties().getColumn()).observe(this, new Observer<ArrayList<Options>>() {
                                @Override
                                public void onChanged(ArrayList<Options> options) {

                                    externalDataResponseCount  = externalDataResponseCount + 1;

                                    controls = form.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1).getControls().get(finalControlCtr1);
                                    controls.setOptions(options);
                                    form.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1).getControls().set(finalControlCtr1, controls);
                                    if (externalDataCount == externalDataResponseCount) {

                                        // The filled form, the SubCategory, its title and both
                                        // section lists go to the record screen; its result comes
                                        // back as ADD_RECORD, and both OK and CANCELED reload the
                                        // list.
                                        Intent intent = new Intent(activity, RecordActivity.class);
                                        intent.putExtra("formsource", form);
                                        intent.putExtra("ticketsource", category);
                                        intent.putExtra("titlesource", category.getTitle());
                                        intent.putExtra("readonly", sectionsReadOnly);
                                        intent.putExtra("hidden", sectionsHidden);

                                        startActivityForResult(intent, ADD_RECORD);
                                        dismissLoader();
                                    }
                                }
                            });



                        }
                    }
                }
            }
        }

        if (externalDataCount == 0){
            Intent intent = new Intent(activity, RecordActivity.class);
            intent.putExtra("formsource", form);
            intent.putExtra("ticketsource", category);
            intent.putExtra("titlesource", category.getTitle());
            intent.putExtra("readonly", sectionsReadOnly);
            intent.putExtra("hidden", sectionsHidden);
            startActivityForResult(intent, ADD_RECORD);
            dismissLoader();

        }

    }


    /**
     * Saves the position for a later edit merge and passes the row both as JSON text and as a
     * serializable map; String.valueOf turns a missing catalog or dateModified value into the text
     * "null".
     */
    @Override
    public void onRecordItemClick(HashMap hashMap, int position, String title, String subtitle, String keyTitle) {
        positionSelected = position;
        Intent intent = new Intent(activity, RecordDetailsActivity.class);
        intent.putExtra("SELECTED_FORM", recordManagementForm);
        intent.putExtra("RECORD_VALUE", new Gson().toJson(hashMap));

        intent.putExtra("RECORD_HASHMAP_VALUE", hashMap);
        intent.putExtra("TITLE", title);
        intent.putExtra("SUBTITLE", subtitle);
        intent.putExtra("RECORD_DATA_TITLE", keyTitle);
        intent.putExtra("CATALOG_IMAGE", String.valueOf(hashMaps.get(position).get(formFinal.getResponsiveView().getCatalogImage())));
        intent.putExtra("DATEMODIFIED", String.valueOf(hashMaps.get(position).get("dateModified")));
        activity.startActivityForResult(intent, VIEW_DETAILS);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The swipe does not delete at once; a confirmation dialog asks first.
        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                "Confirmation", "Are you sure you want to delete this record?", Modules.RECORD, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {

                @Override
                public void onPositiveButtonClick() {
                    deleteRecord(position);
                }

                @Override
                public void onNegativeButtonClick() {
                    // Cancel redraws the adapter so the swiped row is shown again with nothing
                    // deleted.
                    adapter.notifyDataSetChanged();
                }
            });

    }



    private void setUpSearch()
    {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty submit clears the filter.
                if (query.isEmpty()){
                    searchString = "";

                } else {

                    // For a date column the typed or picked date is converted from the picker's
                    // display format to its post format before it is used in the filter.
                    if(records_config.getColumn().getType().equals("date"))
                        query = DateUtils.formatCurrentDate(DatePicker.displayFormat, DatePicker.postFormat, query);

                    // Escape backslashes and quotes so the text stays inside the string literal
                    String escapedQuery = query.replace("\\", "\\\\").replace("'", "\\'");
                    // Both sides go through LOWER, so the match ignores case. Example: column
                    // "name" and query O'Neil give CONTAINS(LOWER(c['name']), LOWER('O\'Neil')).
                    searchString = String.format("CONTAINS(LOWER(c['%s']), LOWER('%s'))", records_config.getColumn().getName(), escapedQuery);

                }

                // Every submit starts again from page 1 with the refresh spinner shown.
                pageIndex = 1;
                hashMaps.clear();
                recordListPullToRefresh.setRefreshing(true);
                provideRecyclerViewContent(pageIndex);
                // Returning false lets the SearchView carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the text reloads the full list at once, except for the clear done by
                // the column search.
                if (newText.isEmpty() && !isFromColumnSearch) {
                    searchString = "";
                    pageIndex = 1;
                    hashMaps.clear();
                    recordListPullToRefresh.setRefreshing(true);
                    provideRecyclerViewContent(pageIndex);
                }


                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // For a date column, focusing the field opens a date picker instead of the
                // keyboard; setQuery with submit set to true then runs onQueryTextSubmit with the
                // chosen date.
                if (b && records_config.getColumn().getType().equals("date")){
                    searchView.clearFocus();
                    DatePicker.provideDatePicker(DATE_FLAG, activity, new DatePicker.CallBack() {
                        @Override
                        public void onDateSelected(String date) {
                            searchView.setQuery(date, true );
                        }
                    });
                }
            }
        });

        // The close button is rebound to clear focus before clearing the text; the empty text then
        // causes the reload in onQueryTextChange.
        ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.clearFocus();
                searchView.setQuery("", false);

            }
        });

    }

    private void setUpFavoriteCheckbox()
    {
        // The listener is removed before setChecked so that restoring the state does not start an
        // add or remove; the method is called again to undo the checkbox after a cancel or a
        // failure.
        favoriteCheckbox.setOnCheckedChangeListener(null);
        favoriteCheckbox.setChecked(recordManagementForm.isFavorite());
        favoriteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    // Adding needs no confirmation; removing asks first.
                    addToFavorite(recordManagementForm.getId());
                }else{
                    customMessageDialog = new CustomMessageDialog(activity);
                    customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            "Confirmation", "Are you sure you want to remove from Favorites?", Modules.RECORD, "Cancel", "Yes");
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {

                        @Override
                        public void onPositiveButtonClick() {
                            removeFromFavorite(recordManagementForm.getFavoriteId());
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            setUpFavoriteCheckbox();
                        }
                    });

                }
            }



        });
    }

    /**
     * On success the returned favorite id is kept, since a later removal needs it, and the change
     * is flagged for the caller.
     */
    private void addToFavorite(String formId)
    {
        approvalViewModel.addToFavorite(new AddFavorite(formId, "Record")).observe(this, new Observer<AddFavoriteResponse>() {
            @Override
            public void onChanged(AddFavoriteResponse addFavoriteResponse) {
                if (addFavoriteResponse == null){
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                    setUpFavoriteCheckbox();
                }else {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Added to Favorites", "", Modules.WORKFLOW);
                    recordManagementForm.setFavoriteId(addFavoriteResponse.getId());
                    recordManagementForm.setFavorite(true);
                    areChangesSaved = true;
                }
            }
        });

    }

    /**
     * Called with the form's stored favorite id; on failure the checkbox is reset to the form's
     * favorite state.
     */
    private void removeFromFavorite(String formId)
    {
        approvalViewModel.removeFromFavorite(formId).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if(success) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Removed from Favorites", "", Modules.WORKFLOW);
                    recordManagementForm.setFavorite(false);
                    areChangesSaved = true;

                }else{
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                    setUpFavoriteCheckbox();

                }
            }
        });
    }

    /**
     * Rebuilds the list under the current settings: it reapplies the layout manager and view type,
     * reattaches the adapter, clears the rows, refreshes the sort controls from records_config and
     * fetches page 1.
     */
    private void resetRecyclerView()
    {
        setLayoutManager(viewType, isTablet);
        adapter.setViewType(viewType);
        recyclerView.setAdapter(adapter);
        hashMaps.clear();
        pageIndex = 1;
        recordListPullToRefresh.setRefreshing(true);

        //Value Update for item sort ui
        sortCheckbox.setText(records_config.getSortItems().getText());
        sortCheckbox.setButtonDrawable(records_config.getSortItems().getIcon());

        // The date sort shows an icon in place of the order text.
        if (records_config.getSortItems().getId() == RecordsItemConfigUtils.sort.DATE) {
            recordSortOrder.setVisibility(View.GONE);
            ic_sort.setVisibility(View.VISIBLE);
        } else {
            recordSortOrder.setVisibility(View.VISIBLE);
            ic_sort.setVisibility(View.GONE);
        }

        // A checked box stands for ascending, which keeps the next provideItemSort toggle in step
        // with the shown order.
        switch (records_config.getSortItems().getOrder()) {
            case OrderType.ASC:
                recordSortOrder.setText(ASCENDING);
                sortCheckbox.setChecked(true);
                break;
            case OrderType.DESC:
                recordSortOrder.setText(DESCENDING);
                sortCheckbox.setChecked(false);
                break;
        }

        provideRecyclerViewContent(pageIndex);
    }


    /**
     * Defaults set before the first load; provideRecyclerView may later switch to grid if a
     * catalog image is configured.
     */
    private void provideDefaultRecordConfig()
    {
        records_config.setViewType(ViewType.LIST);
        records_config.setHasCatalogConfig(false);
        records_config.setSortItems(RecordsItemConfigUtils.sortOption(RecordsItemConfigUtils.sort.TITLE));
    }

    /**
     * Toggles the order: a checked box becomes descending and unchecked, an unchecked box becomes
     * ascending and checked. Example: if onCreate left the box checked and ascending, the first
     * sort tap gives descending.
     */
    private void provideItemSort() {

        if (sortCheckbox.isChecked()) {
            mapSortingOption(OrderType.DESC);
            recordSortOrder.setText(DESCENDING);
            sortCheckbox.setChecked(false);
        } else {
            mapSortingOption(OrderType.ASC);
            recordSortOrder.setText(ASCENDING);
            sortCheckbox.setChecked(true);
        }

    }

    /**
     * Stores the order and picks the sorting option string sent with getRecords: title gives "3"
     * ascending and "4" descending, subtitle "5" and "6", date "1" and "2", and the date sort's
     * label also becomes "Oldest" or "Newest". Other sort ids only get the order; null sort items
     * leave everything unchanged.
     */
    private void mapSortingOption(int option){
        if(records_config.getSortItems() != null){
            switch (option) {
                case OrderType.ASC:
                    records_config.getSortItems().setOrder(option);
                    if (records_config.getSortItems().getId() == RecordsItemConfigUtils.sort.TITLE)
                        records_config.getSortItems().setSortingOption("3");
                    else if (records_config.getSortItems().getId() == RecordsItemConfigUtils.sort.SUB_TITLE)
                        records_config.getSortItems().setSortingOption("5");
                    else if (records_config.getSortItems().getId() == RecordsItemConfigUtils.sort.DATE) {
                        records_config.getSortItems().setSortingOption("1");
                        records_config.getSortItems().setText("Oldest");
                    }
                    break;

                case OrderType.DESC:
                    records_config.getSortItems().setOrder(option);
                    if (records_config.getSortItems().getId() == RecordsItemConfigUtils.sort.TITLE)
                        records_config.getSortItems().setSortingOption("4");
                    else if (records_config.getSortItems().getId() == RecordsItemConfigUtils.sort.SUB_TITLE)
                        records_config.getSortItems().setSortingOption("6");
                    else if (records_config.getSortItems().getId() == RecordsItemConfigUtils.sort.DATE) {
                        records_config.getSortItems().setSortingOption("2");
                        records_config.getSortItems().setText("Newest");
                    }
                    break;
            }
        }
    }

}
