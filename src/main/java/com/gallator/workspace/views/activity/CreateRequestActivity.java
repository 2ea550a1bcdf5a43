/*
 * Lets the user choose a form to start a request from. It shows either a paged, searchable list of
 * subcategories narrowed by category chips or, when the IS_RECORD extra is set, a list of
 * record-management forms. Online, a tapped subcategory goes through a chain of stages:
 * permissionChecker, provideForm, editableGridChecker, dataGridChecker and lookUpsChecker.
 * Together they fetch the permitted schema, grid schemas, grid rows, lookup values and options,
 * and write them into finalForm before RequestActivity opens. The grid and lookup stages wait by
 * comparing request counters with response counters kept in fields, so provideForm resets all of
 * them before each run. Offline, categories and forms are read from the local Room database and a
 * stored form opens directly, while built forms reach RequestActivity through QRCore rather than
 * the Intent.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.CategoryChipAdapter;
import com.gallator.workspace.adapters.RecordManagementFormAdapter;
import com.gallator.workspace.adapters.SubcategoryAdapter;
import com.gallator.workspace.database.entity.CategoryEntity;
import com.gallator.workspace.database.entity.FormEntity;
import com.gallator.workspace.database.room.SteerDatabase;
import com.gallator.workspace.enums.ConditionGrid;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.CategoryChip;
import com.gallator.workspace.model.CategoryWithSubcategory;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridLookUps;
import com.gallator.workspace.model.EditableGridSchema;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.EditableGridSubmitValueItem;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Lane;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.model.User;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.ExternalApiUtils;
import com.gallator.workspace.utils.OfflineModeUtils;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.OutboxViewModel;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the click listener for all three adapters it creates: SubcategoryAdapter calls
 * onItemClick, CategoryChipAdapter calls onCategoryChipClick and RecordManagementFormAdapter calls
 * onRecordItemClick. Every choice the user makes in the lists comes back through these overrides.
 */
public class CreateRequestActivity extends BaseActivity implements SubcategoryAdapter.OnClickListener,
        CategoryChipAdapter.OnClickListener, RecordManagementFormAdapter.OnRecordFormClickListener {
    /**
     * Backs the SubcategoryAdapter and is changed in place. Every refresh clears it together with
     * the adapter's allSubcategoryList and ends with notifyDataSetChanged, which keeps the two
     * lists and the adapter in step.
     */
    private ArrayList<SubCategory> subCategoryList = new ArrayList<>();
    private ApprovalViewModel approvalViewModel;
    private SubcategoryAdapter subCategoryAdapter;
    /**
     * Scratch reference reused by many callbacks. Each one reads a control out of finalForm or a
     * record form into it, updates it and writes it back, so its value only means something
     * between those steps within one callback.
     */
    private Controls controls;
    /**
     * Form being assembled for the tapped subcategory. provideForm creates it, and the grid and
     * lookup stages edit its sections, rows and controls in place. It is then published through
     * QRCore.setCurrentForm before RequestActivity starts; gotoOfflineForm replaces it with a form
     * rebuilt from a stored entity.
     */
    private Form finalForm;
    private SharedPrefUtil sharedPrefUtil;
    /**
     * Read once in onCreate. Its id, upper-cased, is the user key sent with every fetchLookUps
     * request.
     */
    private UserDetail userDetail;

    /**
     * Chips shown in the horizontal strip. Index 0 is the synthetic All chip added by
     * provideChipsUI, and the remaining indices follow the order of the categories received.
     */
    private List<CategoryChip> categoryChipList = new ArrayList<>();
    private CategoryChipAdapter categoryChipAdapter;
    /**
     * Backs RecordManagementFormAdapter in record mode. The chip handlers replace its contents and
     * also hand the fetched list to the adapter's own fields.
     */
    private List<RecordManagementForm> recordManagementFormList = new ArrayList<>();
    private RecordManagementFormAdapter recordManagementFormAdapter;
    private List<CategoryWithSubcategory> categoryWithSubcategoryList = new ArrayList<>();

    @BindView(R.id.createRequestSearchView)
    SearchView searchView;
    @BindView(R.id.clearSearchBtn)
    TextView clearSearchBtn;
    @BindView(R.id.category_with_subcategory_rv)
    RecyclerView recyclerView;
    @BindView(R.id.category_chip_recycler_view)
    RecyclerView categoryChipRecyclerView;
    /**
     * The shimmer placeholders cover the chip strip and the form list until data arrives. Each
     * load path hides them once its response has been handled.
     */
    @BindView(R.id.shimmer_category_placeholder)
    LinearLayout shimmerCategoryPlaceholder;
    @BindView(R.id.shimmer_subcategory_placeholder)
    ScrollView shimmerSubCategoryPlaceholder;
    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;
    @BindView(R.id.category_empty_text)
    TextView emptyCategoryText;
    @BindView(R.id.subcategory_empty_text)
    TextView emptySubcategoryText;
    /**
     * Shown while a further page of subcategories is being fetched, and hidden again by the next
     * non-null getForms response.
     */
    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;
    @BindView(R.id.chooseCategoryLabel)
    TextView chooseCategoryLabel;
    @BindView(R.id.transparent_layout)
    LinearLayout blurredView;

    /**
     * Set from the IS_RECORD extra in onCreate and fixed for the activity's life. It decides which
     * adapter provideRecyclerViewUI installs, which search listener setTextFiltering installs and
     * which fetch the chip clicks run.
     */
    private boolean isRecordManagement;
    private CustomToastDialog toastDialog;
    /**
     * True while chip 0 (All) is selected. Only then does scrolling to the bottom load more pages
     * and does a submitted query go to the server; with a category chip selected, search filters
     * the loaded list locally instead.
     */
    private boolean isAllSelected = true;
    /**
     * One-based index of the last subcategory page requested. It is reset to 1 on every new
     * search, clear or All selection, so getForms replaces the list instead of appending to it.
     */
    private int currentPage = 1;
    /**
     * Holds the page count from the last server response, not a page length. With a count of 4,
     * scrolling loads pages 2, 3 and 4 and then stops once currentPage is 4, because the check is
     * currentPage < pageSize.
     */
    private int pageSize = 0;
    /**
     * Set when a next-page request is issued and cleared by the next non-null response. This keeps
     * repeated onBottomReached calls during one fetch from requesting the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Section ids as they arrive in the lane's form permissions. permissionChecker refills these
     * for every online tap and gotoOfflineForm replaces them from a stored entity; both lists are
     * passed to the opened activity as the readonly and hidden extras.
     */
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();

    private RecordsManagementViewModel recordsManagementViewModel;

    /**
     * Ids of forms stored locally for the current identity. getForms and the category fetch mark a
     * subcategory available offline when its sourceProcessSchema is in this list.
     */
    ArrayList<String> offlineFormIDs = new ArrayList<>();

    private OutboxViewModel outboxViewModel;
    /**
     * Stored form entities loaded together with offlineFormIDs; getOfflineForms clears and refills
     * both lists at the same time.
     */
    ArrayList<FormEntity> offlineForms = new ArrayList<>();

    /**
     * Static accessors let the flag outlive a single activity instance. onItemClick reads it to
     * ignore taps while a form is being built and sets it to true when a build starts. Within this
     * class it is only ever set to true; clearing it is left to callers of the public setter.
     */
    public static boolean isIsLoadingForm() {
        return isLoadingForm;
    }

    public static void setIsLoadingForm(boolean isLoadingForm) {
        CreateRequestActivity.isLoadingForm = isLoadingForm;
    }

    public static boolean isLoadingForm;


    /**
     * Handles two buttons. The close button finishes the activity; the clear-search button drops
     * the query and reloads page 1 of the full list.
     */
    @OnClick({R.id.close_create_request, R.id.clearSearchBtn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.close_create_request:
                activity.finish();
                break;
            case R.id.clearSearchBtn:
                setProgressDialog("Please wait...");
                // Passing false empties the field without firing onQueryTextSubmit, so the
                // listener installed by setTextFiltering does not start a second search.
                searchView.setQuery("", false);
                searchView.clearFocus();
                subCategoryList.clear();
                subCategoryAdapter.allSubcategoryList.clear();
                // The page and the stored query are reset before the fetch. The refreshed first
                // page, and any later page loaded by scrolling, therefore use an empty search
                // string.
                currentPage = 1;
                searchString = "";
                getForms(searchString, currentPage);
                // The clear button is shown again only by a server search submitted through
                // setTextFiltering.
                clearSearchBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets up in a fixed order. View models and user details come first because the later calls
     * use them. provideRecyclerViewUI creates subCategoryAdapter before setUpOfflineFormsObserver
     * can deliver to it, and setTextFiltering runs last, against adapters that now exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.white_transparent));
        sharedPrefUtil = new SharedPrefUtil();
        // ViewModelProviders scopes these view models to this activity, so they survive
        // configuration changes, and the observers below are tied to the activity's lifecycle.
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);
        outboxViewModel = ViewModelProviders.of(this).get(OutboxViewModel.class);
        userDetail = sharedPrefUtil.getUserDetails();
        isRecordManagement = getIntent().getBooleanExtra("IS_RECORD", false);

        provideCategories();
        provideRecyclerViewUI();
        setUpOfflineFormsObserver();
        // Starts loading the ids of stored forms on a background thread. The first page of
        // subcategories is marked against whatever ids have arrived by the time that page is
        // handled.
        getOfflineForms();
        setTextFiltering();

    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_create_request;
    }

    /**
     * Request code for RequestActivity launches. onActivityResult refreshes the list only for this
     * code and ignores the result code, so a cancelled form triggers a refresh too.
     */
    final int REQUEST_OPEN_FORM = 1000;
    private String searchString = "";
    /**
     * Shown online when a grid data set or an option query returns null.
     */
    String errorNoAccess = "User have no access on record associated with this form.";

    /**
     * Whenever a form opened from here returns, puts the screen back on the All chip. It then
     * reloads both the stored-form ids and the subcategory list, using the current search string
     * and page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_FORM) {
            shimmerSubCategoryPlaceholder.setVisibility(View.VISIBLE);
            subCategoryList.clear();
            subCategoryAdapter.allSubcategoryList.clear();
            // The previously selected chip, found through the adapter's currentFilter, is unticked
            // before chip 0 is ticked. If the All chip was already current, currentFilter is 0 and
            // the tick that follows leaves it ticked.
            categoryChipAdapter.categoryChipList.get(categoryChipAdapter.currentFilter).setIsTicked(false);
            categoryChipAdapter.categoryChipList.get(0).setIsTicked(true);
            categoryChipAdapter.currentFilter = 0;
            categoryChipAdapter.notifyDataSetChanged();

            getOfflineForms();
            getForms(searchString, currentPage);
        }
    }

    /**
     * Fills the category chip strip. Online it observes approvalViewModel.getCategories. Offline
     * it reads, from the local Room database and keyed by the user's identity id, the categories
     * that provideChipsUI saved on an earlier online visit.
     */
    private void provideCategories() {
        if (QRCore.isIsConnectionAvailable()) {
            approvalViewModel.getCategories().observe(CreateRequestActivity.this, new Observer<List<Category>>() {
                @Override
                public void onChanged(List<Category> categories) {
                    // A null or empty result hides the shimmer and the choose-category label and
                    // shows a warning. provideChipsUI is not called, so the chip strip stays
                    // empty.
                    if (categories == null || categories.isEmpty()) {
                        shimmerCategoryPlaceholder.setVisibility(View.GONE);
                        chooseCategoryLabel.setVisibility(View.GONE);
                        toastDialog = new CustomToastDialog(activity);
                        // Connectivity is checked again when the answer arrives, to choose between
                        // the generic error text and the no-connection text. The same two-way
                        // message choice repeats in the callbacks below.
                        if (QRCore.isIsConnectionAvailable())
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                            R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                    "", Modules.WORKFLOW);
                        else
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                            R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                    "", Modules.WORKFLOW);
                    } else {
                        emptyCategoryText.setVisibility(View.GONE);
                        provideChipsUI(categories);
                    }
                }
            });
        } else {
            // Room rejects queries on the main thread by default. The read therefore runs on a
            // one-off single-thread executor, and the chips are built back on the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<CategoryEntity> categoryEntities = SteerDatabase.getDatabase(activity.getApplicationContext()).categoryEntityDao().
                            getAllOfflineCategories(sharedPrefUtil.getUserDetails().getIdentityId());

                    List<Category> categories = new ArrayList<>();
                    // Each stored entity becomes a Category holding its id, with its title as the
                    // name; no other fields are copied.
                    for (CategoryEntity categoryEntity : categoryEntities) {
                        Category category = new Category();
                        category.setId(categoryEntity.getId());
                        category.setName(categoryEntity.getTitle());
                        categories.add(category);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            provideChipsUI(categories);
                        }
                    });
                }
            });
            // shutdown lets the already queued task finish and then ends the thread; the executor
            // accepts no further work.
            executor.shutdown();
        }
    }

    /**
     * Refreshes offlineForms and offlineFormIDs for the current identity. The lists are cleared at
     * once on the UI thread, the Room query runs on a background thread, and the results are added
     * back on the UI thread, so the lists are only touched from the main thread.
     */
    private void getOfflineForms() {
        offlineForms.clear();
        offlineFormIDs.clear();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The DAO result is copied into a new list before it is handed to the UI thread.
                List<FormEntity> formEntities = new ArrayList<>(SteerDatabase.getDatabase(activity.getApplicationContext()).formEntityDao().
                        getAllOfflineForms(sharedPrefUtil.getUserDetails().getIdentityId()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        offlineForms.addAll(formEntities);
                        for (FormEntity formEntity : formEntities) {
                            offlineFormIDs.add(formEntity.getId());
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Registers, once from onCreate, the observer that renders stored forms. Whenever
     * formEntitiesMutableLiveData emits, the subcategory list is replaced with one SubCategory per
     * entity. The offline branches of getForms and onCategoryChipClick only call outboxViewModel,
     * and this observer is the shown code that turns its form list into rows.
     */
    private void setUpOfflineFormsObserver() {
        outboxViewModel.formEntitiesMutableLiveData.observe(this, new Observer<List<FormEntity>>() {
            @Override
            public void onChanged(List<FormEntity> formEntities) {
                // Both the adapter's list and its allSubcategoryList are replaced, not appended
                // to, so every emission fully defines what the offline list shows.
                subCategoryList.clear();
                subCategoryAdapter.allSubcategoryList.clear();
                if (formEntities.isEmpty()) {
                    emptySubcategoryText.setVisibility(View.VISIBLE);
                } else {
                    emptySubcategoryText.setVisibility(View.GONE);
                }

                List<SubCategory> offlineSubcategoryList = new ArrayList<>();
                for (FormEntity formEntity : formEntities) {
                    SubCategory subCategory = new SubCategory();
                    // The entity id is stored as sourceProcessSchema and the row is flagged
                    // available offline. onItemClick relies on both: it checks the flag and passes
                    // this id to getFormEntityWithId.
                    subCategory.setAvailableOffline(true);
                    subCategory.setTitle(formEntity.getName());
                    subCategory.setSourceProcessSchema(formEntity.getId());
                    offlineSubcategoryList.add(subCategory);
                }
                subCategoryList.addAll(offlineSubcategoryList);
                subCategoryAdapter.allSubcategoryList.addAll(offlineSubcategoryList);
                subCategoryAdapter.notifyDataSetChanged();
                shimmerSubCategoryPlaceholder.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Closes any progress dialog left by a search submit or a clear; offline, those
                // paths end here rather than in the online callback of getForms.
                dismissLoader();
            }
        });
    }

    /**
     * Upper-cased ids of the sections the user may see; sent with the schema request in
     * provideForm.
     */
    ArrayList<String> sectionsWithPermission = new ArrayList<>();

    /**
     * Collects section permissions from the first lane of the tapped subcategory, then starts the
     * online build with provideForm. The three lists are fields reused for every tap, so they are
     * cleared first.
     */
    private void permissionChecker(SubCategory subCategory) {
        sectionsWithPermission.clear();
        sectionsReadOnly.clear();
        sectionsHidden.clear();
        // Only the first lane is read, so getLanes must hold at least one lane.
        Lane lane = subCategory.getLanes().get(0);
        // Assignment types 0, 1 and 3 take the permissions of every lane assignment. Any other
        // type takes only the assignments whose id equals the current user's id, ignoring case,
        // and only when the lane's sequence is 0; a lane with a non-zero sequence contributes
        // nothing in that branch.
        switch (lane.getAssignmentType()) {
            case 0:
            case 1:
            case 3:
                for (int index = 0; index < lane.getLaneAssignments().size(); index++) {
                    for (int formPermissionIndex = 0; formPermissionIndex < lane.getLaneAssignments().get(index).
                            getFormPermissions().size(); formPermissionIndex++) {
                        // A visible section goes into sectionsWithPermission upper-cased and, when
                        // read-only, also into sectionsReadOnly; a hidden section goes into
                        // sectionsHidden. Those last two lists keep the id's case as received,
                        // while the later stages look them up with the lower-cased section id, so
                        // they match only ids that arrive in lower case.
                        if (!lane.getLaneAssignments().get(index).getFormPermissions().get(formPermissionIndex).isHidden()) {
                            sectionsWithPermission.add(lane.getLaneAssignments().get(index).getFormPermissions().
                                    get(formPermissionIndex).getSectionId().toUpperCase());
                            if (lane.getLaneAssignments().get(index).getFormPermissions().
                                    get(formPermissionIndex).isReadOnly()) {
                                sectionsReadOnly.add(lane.getLaneAssignments().get(index).getFormPermissions().
                                        get(formPermissionIndex).getSectionId());
                            }
                        } else {
                            sectionsHidden.add(lane.getLaneAssignments().get(index).getFormPermissions().
                                    get(formPermissionIndex).getSectionId());
                        }
                    }
                }
                break;
            // Same collection as in the case above, limited to the current user's own assignments.
            default:
                for (int index = 0; index < lane.getLaneAssignments().size(); index++) {
                    if (lane.getLaneAssignments().get(index).getAssignmentId().equalsIgnoreCase(sharedPrefUtil.getUserDetails().getId())
                            && lane.getSequence() == 0) {
                        for (int formPermissionIndex = 0; formPermissionIndex < lane.getLaneAssignments().get(index).
                                getFormPermissions().size(); formPermissionIndex++) {
                            if (!lane.getLaneAssignments().get(index).getFormPermissions().get(formPermissionIndex).isHidden()) {
                                sectionsWithPermission.add(lane.getLaneAssignments().get(index).getFormPermissions().
                                        get(formPermissionIndex).getSectionId().toUpperCase());
                                if (lane.getLaneAssignments().get(index).getFormPermissions().
                                        get(formPermissionIndex).isReadOnly()) {
                                    sectionsReadOnly.add(lane.getLaneAssignments().get(index).getFormPermissions().
                                            get(formPermissionIndex).getSectionId());
                                }
                            } else {
                                sectionsHidden.add(lane.getLaneAssignments().get(index).getFormPermissions().
                                        get(formPermissionIndex).getSectionId());
                            }
                        }
                    }
                }
                break;
        }

        // The subcategory's sourceProcessSchema is the id of the schema to fetch.
        provideForm(subCategory.getSourceProcessSchema(), subCategory, sectionsWithPermission);
    }

    /**
     * Fetches the schema limited to the permitted sections and copies its parts into a fresh
     * finalForm. It then resets every request and response counter before editableGridChecker
     * starts the next stage.
     */
    private void provideForm(String id, SubCategory subCategory, List<String> sectionsWithPermission) {
        approvalViewModel.getSchema(id, sectionsWithPermission).observe(CreateRequestActivity.this, new Observer<Form>() {
            @Override
            public void onChanged(Form form) {
                // A null schema only shows a warning, and no later stage runs for this tap.
                if (form == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable())
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                        R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                "", Modules.WORKFLOW);
                    else
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                        R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                "", Modules.WORKFLOW);
                } else {
                    // Only these fields are carried over to finalForm; anything else on the
                    // fetched Form is not part of the built form.
                    finalForm = new Form();
                    finalForm.setId(form.getId());
                    finalForm.setJson(form.getJson());
                    finalForm.setFormName(form.getFormName());
                    finalForm.setDataGrid(form.getDataGrid());
                    finalForm.setDataTable(form.getDataTable());
                    finalForm.setFormHeaderAndFooter(form.getFormHeaderAndFooter());
                    finalForm.setCategoryId(form.getCategoryId());
                    // The counters are fields shared by the callbacks of every stage, and each
                    // stage advances when a count equals its response count. They must start at
                    // zero for each tap; stale values left from an earlier form would make the
                    // equality checks fire too early or never.
                    lookUpsCount = 0;
                    lookUpsResponseCount = 0;
                    externalDataCount = 0;
                    externalDataResponseCount = 0;
                    editableGridCount = 0;
                    editableGridResponse = 0;
                    dataGridCount = 0;
                    dataGridResponse = 0;
                    userListCtrlCount = 0;
                    userListCtrlResponseCount = 0;
                    // Starts the grid stages; everything after this point runs through callbacks
                    // as answers arrive.
                    editableGridChecker(subCategory);
                }
            }
        });
    }

    /**
     * editableGridCount counts schema requests issued for editable grids, and editableGridResponse
     * counts non-null answers; dataGridChecker starts from the answer that makes the two equal.
     */
    int editableGridCount = 0;
    int editableGridResponse = 0;
    /**
     * One schema per editable grid, keyed by gridId, which is the section id followed by the
     * grid's index in that section; dataGridChecker looks schemas up by this key.
     */
    private ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();
    /**
     * One entry per section that has a grid list, holding one submit item per editable grid in
     * grid order. dataGridChecker later attaches each grid's data-source list to the matching
     * item, and the whole list is published through QRCore.
     */
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    /**
     * Set once dataGridChecker builds a record of an editable grid; passed on as the
     * IS_THERE_REFERENCE_GRID_PRESENT extra.
     */
    private boolean isThereReferenceGridPresent;

    /**
     * First build stage. For every section with a grid list it prepares submit entries for
     * editable grids and requests each editable grid's schema. It moves on to dataGridChecker when
     * the last schema arrives, or at once when there are no editable grids.
     */
    private void editableGridChecker(SubCategory subCategory) {
        editableGridSubmitValueList.clear();
        for (int sectionCtr = 0; sectionCtr < finalForm.getJson().size(); sectionCtr++) {
            if (finalForm.getJson().get(sectionCtr).getDataGrid() != null) {
                EditableGridSubmitValue editableGridSubmitValue = new EditableGridSubmitValue();
                List<EditableGridSubmitValueItem> editableGridSubmitValueItemList = new ArrayList<>();
                // Empty grid lists and hidden sections request nothing, but any section whose grid
                // list is not null still gets a submit entry, with no lookup grids.
                if (!finalForm.getJson().get(sectionCtr).getDataGrid().isEmpty() &&
                        !sectionsHidden.contains(finalForm.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                    for (int dataGridCtr = 0; dataGridCtr < finalForm.getJson().get(sectionCtr).getDataGrid().size();
                         dataGridCtr++) {
                        if (finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAllowEdit()) {
                            editableGridCount++;
                            EditableGridSubmitValueItem editableGridSubmitValueItem = new EditableGridSubmitValueItem();
                            editableGridSubmitValueItem.setGridTitle(finalForm.getJson().get(sectionCtr)
                                    .getDataGrid().get(dataGridCtr).getGridTitle());
                            editableGridSubmitValueItem.setUpdateReferencedTable(finalForm.getJson().get(sectionCtr)
                                    .getDataGrid().get(dataGridCtr).isUpdateReferencedTable());
                            // The index is the grid's position among all grids of the section,
                            // editable or not. The item's position in the submit list, by
                            // contrast, counts editable grids only.
                            editableGridSubmitValueItem.setIndex(dataGridCtr);

                            // Empty lists are set now so the item is complete even before
                            // dataGridChecker fills in the data source.
                            editableGridSubmitValueItem.setDataSource(new ArrayList<>());
                            editableGridSubmitValueItem.setDynamicDraggedControlNames(new ArrayList<>());
                            editableGridSubmitValueItem.setValues(new ArrayList<>());
                            editableGridSubmitValueItemList.add(editableGridSubmitValueItem);

                            // The loop indices are copied into finals so the schema callback can
                            // rebuild the grid id after the loop has moved on.
                            final int finalSectionCtr = sectionCtr;
                            final int finalDataGridCtr = dataGridCtr;
                            // Gantt-sourced grids take the tenant's gantt schema. All other grids
                            // take the schema of their data table, found by the table id in
                            // ddmConfigs.
                            if (!finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource()) {
                                approvalViewModel.getDdmSchema(finalForm.getJson().get(sectionCtr).getDataGrid().
                                        get(dataGridCtr).getDdmConfigs().getTableId()).observe(this, new Observer<Form>() {
                                    @Override
                                    public void onChanged(Form ddmForm) {
                                        toastDialog = new CustomToastDialog(activity);
                                        // A null schema shows a warning and returns without
                                        // counting a response. This answer is therefore not
                                        // counted toward editableGridCount, and dataGridChecker is
                                        // not started from it.
                                        if (ddmForm == null) {
                                            if (QRCore.isIsConnectionAvailable())
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                                        "", Modules.WORKFLOW);
                                            else
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                        "", Modules.WORKFLOW);
                                            return;
                                        }

                                        editableGridResponse++;

                                        EditableGridSchema editableGridSchema = new EditableGridSchema();
                                        // The grid id is the plain concatenation of section id and
                                        // grid index: section "s1" with grid 2 gives "s12".
                                        editableGridSchema.setGridId(finalForm.getJson().get(finalSectionCtr).getSectionId()
                                                + finalDataGridCtr);
                                        editableGridSchema.setSchema(ddmForm.getSchema());

                                        editableGridSchemaList.add(editableGridSchema);
                                        // Only the answer that makes the counts equal starts
                                        // dataGridChecker.
                                        if (editableGridCount == editableGridResponse) {
                                            dataGridChecker(subCategory);
                                        }
                                    }
                                });
                            } else {
                                approvalViewModel.getGanttSchema(sharedPrefUtil.getUserDetails().getTenantId()).observe(this, new Observer<Form>() {
                                    @Override
                                    public void onChanged(Form form) {
                                        toastDialog = new CustomToastDialog(activity);
                                        if (form == null) {
                                            if (QRCore.isIsConnectionAvailable())
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                                        "", Modules.WORKFLOW);
                                            else
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                        "", Modules.WORKFLOW);
                                            return;
                                        }
                                        editableGridResponse++;

                                        EditableGridSchema editableGridSchema = new EditableGridSchema();
                                        editableGridSchema.setGridId(finalForm.getJson().get(finalSectionCtr).getSectionId() + finalDataGridCtr);
                                        editableGridSchema.setSchema(form.getSchema());
                                        editableGridSchemaList.add(editableGridSchema);
                                        if (editableGridCount == editableGridResponse) {
                                            dataGridChecker(subCategory);
                                        }
                                    }
                                });
                            }
                        }

                    }
                }
                // The entry is added for every section with a non-null grid list, in section
                // order.
                editableGridSubmitValue.setSectionId(finalForm.getJson().get(sectionCtr).getSectionId());
                editableGridSubmitValue.setLookupGrids(editableGridSubmitValueItemList);
                editableGridSubmitValueList.add(editableGridSubmitValue);
            }
        }
        // With no editable grids, nothing will call back, so the next stage runs synchronously
        // here.
        if (editableGridCount == 0) {
            dataGridChecker(subCategory);
        }
    }

    /**
     * dataGridCount counts grid data requests issued, and dataGridResponse counts non-null
     * answers; lookUpsChecker runs from the answer that makes the two equal.
     */
    int dataGridCount = 0;
    int dataGridResponse = 0;
    boolean lastSection = false;
    boolean lastRow = false;
    boolean lastColumn = false;
    boolean lastControl = false;

    /**
     * Second build stage. For every visible section with grids it requests each grid's records,
     * and as each answer arrives it appends to the section a header control for the grid and one
     * column of controls per returned record. lookUpsChecker runs when the last grid has answered,
     * or when the walk reaches the last section without having requested any grid.
     */
    private void dataGridChecker(SubCategory subCategory) {
        final List[] controlsList = {new ArrayList<Controls>()};
        for (int sectionCtr = 0; sectionCtr < finalForm.getJson().size(); sectionCtr++) {
            final int finalSectionCtr1 = sectionCtr;
            // A null grid list requests nothing. When this is the last section and no grid was
            // requested anywhere, lookUpsChecker runs now and the walk stops.
            if (finalForm.getJson().get(finalSectionCtr1).getDataGrid() == null) {
                if (dataGridCount == 0 && sectionCtr == finalForm.getJson().size() - 1) {
                    lookUpsChecker(subCategory);
                    break;
                }
            } else if (!finalForm.getJson().get(sectionCtr).getDataGrid().isEmpty() && !sectionsHidden.contains(finalForm.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                // Grids are only requested in sections whose grid list is non-empty and whose
                // lower-cased id is not in sectionsHidden.
                for (int dataGridCtr = 0; dataGridCtr < finalForm.getJson().get(sectionCtr).getDataGrid().size();
                     dataGridCtr++) {
                    dataGridCount++;
                    int lastDataGridIndex = finalForm.getJson().get(sectionCtr).getDataGrid().size() - 1;
                    final int finalDataGridCtr = dataGridCtr;
                    Controls controls = new Controls();
                    // The grid's template row; its controls are cloned for every returned record
                    // below.
                    Rows rows = finalForm.getJson().get(sectionCtr).getDataGrid().get(finalDataGridCtr).getRows();
                    // The header's name is the grid title plus its index, so title "Orders" at
                    // index 0 gives "Orders0". Its realName and placeholder keep the bare title.
                    controls.setName(finalForm.getJson().get(sectionCtr).getDataGrid().get(finalDataGridCtr).getGridTitle() + finalDataGridCtr);
                    controls.setRealName(finalForm.getJson().get(sectionCtr).getDataGrid().get(finalDataGridCtr).getGridTitle());
                    controls.setPlaceHolder(finalForm.getJson().get(sectionCtr).getDataGrid().get(finalDataGridCtr).getGridTitle());
                    controls.setSelected(finalForm.getJson().get(sectionCtr).getDataGrid().get(finalDataGridCtr).isAutoSelectOnLoad());
                    controls.setRequired(false);
                    controls.setLookUpGridItem(true);
                    // Every branch breaks, so the loop body runs once and picks the header type
                    // from two flags. Filter only gives the refresh variant, totals only the total
                    // variant, both give the total-and-filter variant, and neither gives the plain
                    // label.
                    while (true) {
                        if (finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().isHasFilter() &&
                                !finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).isHasTotals()) {
                            controls.setType("lookupgridlabelwithrefresh");
                            break;
                        } else if (finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).isHasTotals()
                                && !finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().isHasFilter()) {
                            controls.setType("lookupgridlabelwithtotal");
                            break;
                        } else if (finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().isHasFilter() &&
                                finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).isHasTotals()) {
                            controls.setType("lookupgridlabelwithtotalandfilter");
                            break;
                        } else {
                            controls.setType("lookupgridlabel");
                            break;
                        }
                    }
                    // Row count taken when the request is issued; the callback uses it to decide
                    // where the header goes.
                    final int rowSize = finalForm.getJson().get(finalSectionCtr1).getRows().size();

                    // Auto-select-on-load grids ask for the load-all limit instead of the normal
                    // reference-grid limit; both constants live in the DataGrid enum.
                    int limit = com.gallator.workspace.enums.DataGrid.reference_grid_limit;
                    final boolean isAutoSelectOnLoad = finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).isAutoSelectOnLoad();
                    if (isAutoSelectOnLoad) {
                        limit = com.gallator.workspace.enums.DataGrid.reference_grid_limit_load_all;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    final boolean isGanntSource = finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).isGanntChartSource();
                    // Gantt grids are queried by project id (the ddm table id), tenant id and
                    // column list, with their filters split into andFilters and orFilters by
                    // getGanttSourcefilters.
                    if (isGanntSource) {
                        map.put("projectId", finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getTableId());
                        map.put("tenantId", sharedPrefUtil.getUserDetails().getTenantId());
                        map.put("columns", finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getColumns());
                        map.putAll(getGanttSourcefilters(finalSectionCtr1, finalDataGridCtr));
                    } else {
                        // All other grids are queried with a table name, a column projection and a
                        // filter expression built from the grid's ddm filters.
                        String tableName = finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getTableName();
                        String columnNames = "";

                        //get column names
                        for (int index = 0; index < finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getColumns().size();
                             index++) {
                            // Builds the projection: columns name and qty give "c.id, c['name'],
                            // c['qty']". Whenever there is at least one column, c.id leads the
                            // projection so each record has a key.
                            if (columnNames.length() == 0) {
                                columnNames += "c.id, c['" + finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getColumns().get(index) + "']";
                            } else {
                                columnNames += ", c['" + finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getColumns().get(index) + "']";
                            }
                        }

                        //get filters
                        String conditions = "";
                        Filter filter;
                        HashMap<String, String> combinedFilters = new HashMap();
                        // Filters are grouped per field in combinedFilters. Conditions on the same
                        // field are joined with " or ", and the groups themselves are joined with
                        // " and " further below.
                        if (finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().isHasFilter()) {
                            for (int index = 0; index < finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getFilters().size(); index++) {
                                filter = finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getFilters().get(index);
                                //for static value
                                if (Integer.parseInt(filter.getOrigin()) == 1) {
                                    String fieldValue = filter.getValue();
                                    // The operator string is parsed as an index into
                                    // ConditionGrid's constants. It must therefore be a numeric
                                    // string within the enum's range, or parseInt or the array
                                    // index throws.
                                    ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filter.getOperator())];
                                    String operator = sharedUtils.getFilterOperation(filter.getOperator());
                                    String hybridTranslator = "";
                                    switch (conditionGrid) {
                                        case Equal:
                                        case NotEqualTo:
                                            // Equal and NotEqualTo compare lower-cased text. Field
                                            // "status", value "Open" and operator text op give
                                            // "LOWER(c.status)" followed by op and "'open'", and a
                                            // second filter on status is appended after " or ".
                                            hybridTranslator = operator + "'" + fieldValue + "'";

                                            if (combinedFilters.containsKey(filter.getField()))
                                                combinedFilters.put(filter.getField(), combinedFilters.get(filter.getField())
                                                        + " or LOWER(c." + filter.getField() + ")" + hybridTranslator.toLowerCase());
                                            else
                                                combinedFilters.put(filter.getField(), "LOWER(c." + filter.getField() + ")" + hybridTranslator.toLowerCase());
                                            break;
                                        default:
                                            // Other operators compare numerically by wrapping both
                                            // the field and the quoted value in StringToNumber,
                                            // without lower-casing.
                                            hybridTranslator = operator + "StringToNumber('" + fieldValue + "')";

                                            if (combinedFilters.containsKey(filter.getField()))
                                                combinedFilters.put(filter.getField(), combinedFilters.get(filter.getField())
                                                        + " or StringToNumber(c." + filter.getField() + ")" + hybridTranslator);
                                            else
                                                combinedFilters.put(filter.getField(), "StringToNumber(c." + filter.getField() + ")" + hybridTranslator);
                                            break;
                                    }
                                } else {
                                    // Any other origin treats the filter value as a reference to a
                                    // form control, and getFilterInput resolves that control's
                                    // current value. An empty result or "[]" drops this filter
                                    // entirely.
                                    String expExprforValue = getFilterInput(filter.getValue());
                                    if (!expExprforValue.equalsIgnoreCase("") && !expExprforValue.equalsIgnoreCase("[]")) {
                                        expExprforValue = getFilterInput(filter.getValue());
                                        ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filter.getOperator())];
                                        String operator = sharedUtils.getFilterOperation(filter.getOperator());
                                        String translator = "";
                                        String hybridTranslator = "";
                                        // A bracketed value comes from a multi-select control and
                                        // becomes a list test: via toFilterList, "['a', 'b']"
                                        // turns into "in('a', 'b')", or into "not in(...)" for
                                        // NotEqualTo. A single value is escaped with
                                        // escapeFilterLiteral and quoted instead.
                                        if (expExprforValue.startsWith("[") && expExprforValue.endsWith("]")) {
                                            expExprforValue = toFilterList(expExprforValue);
                                            translator += conditionGrid == ConditionGrid.NotEqualTo ? "not in" : "in";
                                            translator += expExprforValue;
                                        } else {
                                            switch (conditionGrid) {
                                                case Equal:
                                                case NotEqualTo:
                                                    translator = operator + "'" + escapeFilterLiteral(expExprforValue) + "'";
                                                    break;
                                                default:
                                                    translator = operator + "StringToNumber('" + escapeFilterLiteral(expExprforValue) + "')";
                                                    break;
                                            }
                                        }
                                        // The clause is then filed under its field the same way as
                                        // for static values. For a list value on field f, the
                                        // Equal case gives "LOWER(c.f)in('a', 'b')" after
                                        // lower-casing.
                                        switch (conditionGrid) {
                                            case Equal:
                                            case NotEqualTo:
                                                hybridTranslator = translator;
                                                if (combinedFilters.containsKey(filter.getField()))
                                                    combinedFilters.put(filter.getField(), combinedFilters.get(filter.getField())
                                                            + " or LOWER(c." + filter.getField() + ")" + hybridTranslator.toLowerCase());
                                                else
                                                    combinedFilters.put(filter.getField(), "LOWER(c." + filter.getField() + ")" + hybridTranslator.toLowerCase());
                                                break;
                                            default:
                                                hybridTranslator = translator;
                                                if (combinedFilters.containsKey(filter.getField()))
                                                    combinedFilters.put(filter.getField(), combinedFilters.get(filter.getField())
                                                            + " or StringToNumber(c." + filter.getField() + ")" + hybridTranslator);
                                                else
                                                    combinedFilters.put(filter.getField(), "StringToNumber(c." + filter.getField() + ")" + hybridTranslator);
                                                break;
                                        }
                                    }
                                }
                                // conditions is assembled from combinedFilters only after this
                                // loop ends.
                                conditions = "";
                            }
                            // Joins the per-field groups: a group containing " or " is put in
                            // parentheses, and every group after the first is prefixed with " and
                            // ". Groups "A or B" and "C" give "(A or B) and C"; since HashMap
                            // guarantees no order, the groups may come out in either order.
                            for (String value : combinedFilters.values()) {
                                conditions = !(conditions.length() == 0) ? value.contains(" or ") ? conditions + " and (" + value + ")" : conditions + " and " + value : (value.contains(" or "))
                                        ? conditions + "(" + value + ")" : conditions + value;
                            }
                        }
                        // The query starts at offset 0. This class does not request later pages of
                        // a grid; it only adds a load-more control.
                        map.put("tableName", tableName);
                        map.put("columnName", columnNames);
                        map.put("filter", conditions);
                        map.put("offset", 0);
                        map.put("limit", limit);
                    }

                    // Each grid gets its own LiveData and observer, and the captured section and
                    // grid indices tell the callback where to write.
                    MutableLiveData<ArrayList<JsonObject>> lookUpJsonObjectList =
                            approvalViewModel.getDataGridDataSetV2(map, isGanntSource);

                    final Rows finalRows = rows;
                    final Controls finalControls = controls;
                    lookUpJsonObjectList.observe(CreateRequestActivity.this, new Observer<ArrayList<JsonObject>>() {
                        @Override
                        public void onChanged(ArrayList<JsonObject> jsonObjects) {
                            // A null data set shows the no-access warning online and is not
                            // counted, so dataGridResponse does not advance for this grid.
                            if (jsonObjects == null) {
                                toastDialog = new CustomToastDialog(activity);
                                if (QRCore.isIsConnectionAvailable())
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                    R.drawable.ic_msgbox__warning), errorNoAccess,
                                            "", Modules.WORKFLOW);
                                else
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                    R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                            "", Modules.WORKFLOW);
                            } else {
                                dataGridResponse++;
                                int index = 0;
                                // If the section's last row already has columns, the header is
                                // added as one more column of that row. Otherwise a new row
                                // holding only the header column is appended, or is set as the
                                // section's rows when it has none.
                                if (rowSize != 0 && (finalForm.getJson().get(finalSectionCtr1).getRows().get(rowSize - 1).getColumns().size() != 0)) {
                                    index = finalForm.getJson().get(finalSectionCtr1).getRows().get(rowSize - 1).getColumns().size();
                                    controlsList[0] = finalForm.getJson().get(finalSectionCtr1).getRows().get(rowSize - 1).getColumns().get(index - 1).getControls();
                                    List<Columns> columnsList = finalForm.getJson().get(finalSectionCtr1).getRows().get(rowSize - 1).getColumns();
                                    Columns datagridColumns = new Columns();
                                    List<Controls> newControlsList = new ArrayList<>();
                                    columnsList.add(datagridColumns);
                                    datagridColumns.setControls(newControlsList);
                                    newControlsList.add(finalControls);
                                    finalForm.getJson().get(finalSectionCtr1).getRows().get(rowSize - 1).setColumns(columnsList);
                                } else {
                                    List<Rows> rowsList = new ArrayList<>();
                                    Rows row = new Rows();
                                    List<Columns> columnsList = new ArrayList<>();
                                    Columns datagridColumns = new Columns();
                                    List<Controls> newControlsList = new ArrayList<>();
                                    datagridColumns.setControls(newControlsList);
                                    columnsList.add(datagridColumns);
                                    newControlsList.add(finalControls);
                                    row.setColumns(columnsList);
                                    rowsList.add(row);
                                    if (finalForm.getJson().get(finalSectionCtr1).getRows().size() == 0) {
                                        finalForm.getJson().get(finalSectionCtr1).setRows(rowsList);
                                    } else {
                                        finalForm.getJson().get(finalSectionCtr1).getRows().addAll(rowsList);
                                    }
                                }


                                // For an editable grid in a section that is not read-only, this
                                // grid's submit item receives editableGridDataSourceList now. The
                                // loop below then fills that same list object record by record.
                                List<EditableGridDataSource> editableGridDataSourceList = new ArrayList<>();
                                if (finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).isAllowEdit()) {
                                    if (!sectionsReadOnly.contains(finalForm.getJson().get(finalSectionCtr1).getSectionId().toLowerCase())) {
                                        // The item's position among the section's submit items is
                                        // the number of editable grids before this one. For grids
                                        // edit, view, edit with this grid at index 2, that gives
                                        // position 1, matching the order editableGridChecker added
                                        // them.
                                        int lookupGridIndex = 0;
                                        for (int gridCtr = 0; gridCtr < finalDataGridCtr; gridCtr++) {
                                            if (finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(gridCtr).isAllowEdit()) {
                                                lookupGridIndex++;
                                            }
                                        }
                                        // Every submit entry with this section id receives the
                                        // list; editableGridChecker adds one entry per section.
                                        for (int index1 = 0; index1 < editableGridSubmitValueList.size(); index1++) {
                                            if (editableGridSubmitValueList.get(index1).getSectionId().equals(finalForm.getJson().
                                                    get(finalSectionCtr1).getSectionId())) {
                                                editableGridSubmitValueList.get(index1).getLookupGrids().get(lookupGridIndex).
                                                        setDataSource(editableGridDataSourceList);
                                            }
                                        }
                                    }
                                }
                                // Each returned record becomes one column appended to the
                                // section's last row. In order, it holds the optional
                                // editable_grid_item control, one control per ddm column, a
                                // possible load-more control and clones of the template row's
                                // controls.
                                for (int jsonCtr = 0; jsonCtr < jsonObjects.size(); jsonCtr++) {
                                    Columns datagridColumns = new Columns();
                                    List<Controls> newControlsList1 = new ArrayList<>();
                                    datagridColumns.setControls(newControlsList1);
                                    // One data source per record, added to the list before it is
                                    // filled, so the submit item set above sees every record.
                                    EditableGridDataSource editableGridDataSource = new EditableGridDataSource();
                                    editableGridDataSourceList.add(editableGridDataSource);
                                    editableGridDataSource.setSelected(isAutoSelectOnLoad);

                                    EditableGridLookUps editableGridLookUps = new EditableGridLookUps();
                                    editableGridDataSource.setLookups(editableGridLookUps);
                                    List<Controls> newControlsList = new ArrayList<>();
                                    editableGridDataSource.setFromFromControls(newControlsList);
                                    Controls newControls = new Controls();
                                    HashMap<String, String> initialValuesMap = new HashMap<>();
                                    String initial_value;
                                    // The record key is the "id" field, or "taskId" for gantt
                                    // sources; it ends every generated control name.
                                    if (!isGanntSource) {
                                        initial_value = jsonObjects.get(jsonCtr).get("id").getAsString();
                                    } else {
                                        initial_value = jsonObjects.get(jsonCtr).get("taskId").getAsString();
                                    }
                                    // Template controls are cloned into the data source's form
                                    // controls and renamed section id + grid index + name + record
                                    // index + "$" + key. Section "s1", grid 0, control "amount",
                                    // record 3 and key "k9" give "s10amount3$k9", while realName
                                    // keeps "amount".
                                    for (int columnCtr = 0; columnCtr < finalRows.getColumns().size(); columnCtr++) {
                                        for (int controlCtr = 0; controlCtr < finalRows.getColumns().get(columnCtr).getControls().size();
                                             controlCtr++) {
                                            Controls lookupControls = new Controls(finalRows.getColumns().get(columnCtr).getControls().get(controlCtr));
                                            lookupControls.setRealName(lookupControls.getName());
                                            lookupControls.setName(finalForm.getJson().get(finalSectionCtr1).getSectionId() +
                                                    finalDataGridCtr + lookupControls.getName() + jsonCtr + "$" + initial_value);
                                            newControlsList.add(lookupControls);
                                        }
                                    }

                                    // Cloned controls with an external data set that does not use
                                    // an external API get their options requested here. The
                                    // callback sets the options on the clone, found by its index,
                                    // when they arrive.
                                    for (int index3 = 0; index3 < newControlsList.size(); index3++) {
                                        if (newControlsList.get(index3).isHasExternalDataSet()) {
                                            if (!newControlsList.get(index3).isUseExternalApi()) {
                                                final int finalIndex3 = index3;
                                                approvalViewModel.getExternalDataSet(newControlsList.get(index3).getDataManagementProperties().getTableName(),
                                                        newControlsList.get(index3).getDataManagementProperties().getColumn()).observe(CreateRequestActivity.this, new Observer<ArrayList<Options>>() {
                                                    @Override
                                                    public void onChanged(ArrayList<Options> options) {
                                                        if (options == null) {
                                                            toastDialog = new CustomToastDialog(activity);
                                                            if (QRCore.isIsConnectionAvailable())
                                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                                        "Something went wrong. User have no access on record associated with this ticket.",
                                                                        "", Modules.WORKFLOW);
                                                            else
                                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                                R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                                        "", Modules.WORKFLOW);
                                                        } else {
                                                            newControlsList.get(finalIndex3).setOptions(options);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                    }

                                    // Editable grids start each record's column with an
                                    // editable_grid_item control. It is labelled with the grid's
                                    // checkbox label, or "Item", plus the one-based record number,
                                    // such as "Item # 1".
                                    if (finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).isAllowEdit()) {
                                        Controls lookupControls = new Controls();
                                        String checkboxLabelValue =
                                                finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getCheckboxLabel();
                                        if (checkboxLabelValue != null && !checkboxLabelValue.equals("")) {
                                            lookupControls.setName(checkboxLabelValue + " # " + (jsonCtr + 1));
                                        } else {
                                            lookupControls.setName("Item # " + (jsonCtr + 1));
                                        }
                                        lookupControls.setType("editable_grid_item");
                                        lookupControls.setRequired(false);
                                        lookupControls.setLookUpGridItem(true);
                                        lookupControls.setSelected(isAutoSelectOnLoad);
                                        // The value packs section id, grid index, record index and
                                        // key separated by semicolons, for example "s1;0;2;k9".
                                        lookupControls.setValue(finalForm.getJson().get(finalSectionCtr1).getSectionId() + ";" +
                                                finalDataGridCtr + ";" + jsonCtr + ";" + initial_value);
                                        newControlsList1.add(lookupControls);
                                    }
                                    // One control per ddm column of the record: for editable
                                    // grids, a copy of the matching schema control carrying the
                                    // record's value; otherwise, a read-only label.
                                    for (int dynamicColumnCtr = 0; dynamicColumnCtr < finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getColumns().size(); dynamicColumnCtr++) {
                                        String dynamicColumn = finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getColumns().get(dynamicColumnCtr);
                                        String table_name = finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getTableName();
                                        Controls newControls1 = new Controls();
                                        /*check editable*/
                                        if (finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).isAllowEdit()) {
                                            isThereReferenceGridPresent = true;
                                            // Same grid id format that editableGridChecker uses
                                            // when storing the schema, compared here ignoring
                                            // case.
                                            String gridId = finalForm.getJson().get(finalSectionCtr1).getSectionId() + finalDataGridCtr;
                                            // Walks the stored schema's sections, rows, columns
                                            // and controls, looking for the control whose name
                                            // equals the ddm column.
                                            for (int editableGridSchemaCtr = 0; editableGridSchemaCtr < editableGridSchemaList.size(); editableGridSchemaCtr++) {
                                                if (editableGridSchemaList.get(editableGridSchemaCtr).getGridId().equalsIgnoreCase(gridId)) {
                                                    for (int index2 = 0; index2 < editableGridSchemaList.get(editableGridSchemaCtr).getSchema().size(); index2++) {
                                                        for (int schemaCtr = 0; schemaCtr < editableGridSchemaList.get(editableGridSchemaCtr).getSchema().size(); schemaCtr++) {
                                                            for (int rowCtr = 0; rowCtr < editableGridSchemaList.get(editableGridSchemaCtr).getSchema().get(schemaCtr).getRows().size(); rowCtr++) {
                                                                for (int columnCtr = 0; columnCtr < editableGridSchemaList.get(editableGridSchemaCtr).getSchema().get(schemaCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                                                                    for (int controlCtr = 0; controlCtr < editableGridSchemaList.get(editableGridSchemaCtr).getSchema().get(schemaCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                                                                        Controls editableGridControls =
                                                                                editableGridSchemaList.get(editableGridSchemaCtr).getSchema().get(schemaCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);
                                                                        if (editableGridControls.getName().equals(dynamicColumn)) {
                                                                            // Options for an external-data schema control are
                                                                            // fetched for each record and set on the shared
                                                                            // schema control when they arrive.
                                                                            if (editableGridControls.isHasExternalDataSet()) {
                                                                                final int finalEditableGridSchemaCtr = editableGridSchemaCtr;
                                                                                final int finalSchemaCtr = schemaCtr;
                                                                                final int finalRowCtr = rowCtr;
                                                                                final int finalColumnCtr = columnCtr;
                                                                                final int finalControlCtr = controlCtr;
                                                                                approvalViewModel.getExternalDataSet(editableGridControls.getDataManagementProperties().getTableName(),
                                                                                        editableGridControls.getDataManagementProperties().getColumn()).observe(CreateRequestActivity.this,
                                                                                        new Observer<ArrayList<Options>>() {
                                                                                            @Override
                                                                                            public void onChanged(ArrayList<Options> options) {
                                                                                                if (options == null) {
                                                                                                    toastDialog = new CustomToastDialog(activity);
                                                                                                    if (QRCore.isIsConnectionAvailable())
                                                                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                                                                        R.drawable.ic_msgbox__warning),
                                                                                                                "Something went wrong. User have no access on record associated with this ticket.",
                                                                                                                "", Modules.WORKFLOW);
                                                                                                    else
                                                                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                                                                        R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                                                                                "", Modules.WORKFLOW);
                                                                                                } else {
                                                                                                    editableGridSchemaList.get(finalEditableGridSchemaCtr).
                                                                                                            getSchema().get(finalSchemaCtr).getRows().get(finalRowCtr).getColumns().
                                                                                                            get(finalColumnCtr).getControls().get(finalControlCtr).setOptions(options);
                                                                                                }
                                                                                            }
                                                                                        });
                                                                            }
                                                                            /*check if has json value*/
                                                                            if (jsonObjects.get(jsonCtr).get(dynamicColumn) != null) {
                                                                                // The record's value is written into the shared
                                                                                // schema control before it is copied. The copy
                                                                                // therefore starts with this record's value, and the
                                                                                // schema control is left holding the value of the
                                                                                // last record processed.
                                                                                try {
                                                                                    editableGridControls.setValue(jsonObjects.get(jsonCtr).get(dynamicColumn).getAsString());
                                                                                } catch (UnsupportedOperationException e) {
                                                                                    // getAsString throws UnsupportedOperationException
                                                                                    // for a JSON object or JsonNull. In that case an
                                                                                    // object is stored as its JSON text and JsonNull as
                                                                                    // an empty string.
                                                                                    String schemaControlValue = !jsonObjects.get(jsonCtr).
                                                                                            get(dynamicColumn).isJsonNull() ? new Gson().toJson(jsonObjects.get(jsonCtr).get(dynamicColumn)) : "";

                                                                                    editableGridControls.setValue(schemaControlValue);
                                                                                }
                                                                            }
                                                                            /*initial values for submission */
                                                                            editableGridLookUps.setSchema(editableGridSchemaList.get(editableGridSchemaCtr).getSchema());
                                                                            // The data source records the stored schema, the
                                                                            // record key and the table name used to write the
                                                                            // record back.
                                                                            editableGridLookUps.setRowId(initial_value);
                                                                            editableGridLookUps.setSchemaId(table_name);
                                                                            newControls1 = new Controls(editableGridControls);
                                                                            // The copy is renamed grid id + "$" + column +
                                                                            // record index + "$" + key. Grid "s10", column
                                                                            // "qty", record 2 and key "k9" give "s10$qty2$k9",
                                                                            // while realName keeps "qty".
                                                                            newControls1.setName(gridId + "$" + editableGridControls.getName() + jsonCtr
                                                                                    + "$" + initial_value);
                                                                            newControls1.setRealName(editableGridControls.getName());
                                                                            if (jsonObjects.get(jsonCtr).get(dynamicColumn) != null) {
                                                                                try {
                                                                                    newControls1.setValue(jsonObjects.get(jsonCtr).get(dynamicColumn).getAsString());
                                                                                } catch (UnsupportedOperationException e) {
                                                                                    String ctrlValue = !jsonObjects.get(jsonCtr).
                                                                                            get(dynamicColumn).isJsonNull() ? new Gson().toJson(jsonObjects.get(jsonCtr).get(dynamicColumn)) : "";

                                                                                    newControls1.setValue(ctrlValue);
                                                                                }
                                                                            }
                                                                            /*check initial values*/
                                                                            if (!finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getEditableColumns().contains(dynamicColumn)) {
                                                                                // Columns not listed as editable are locked, and
                                                                                // their current values are saved as initial values
                                                                                // under the column name.
                                                                                initialValuesMap.put(newControls1.getRealName(), editableGridControls.getValue());
                                                                                newControls1.setLocked(true);
                                                                            }
                                                                            // The record key is saved under "id", and the map is
                                                                            // also stored as a JSON string for submission.
                                                                            initialValuesMap.put("id", initial_value);
                                                                            editableGridLookUps.setInitialValues(initialValuesMap);
                                                                            editableGridLookUps.setInitialValuesString(new Gson().toJson(initialValuesMap));
                                                                            // Stops scanning the current column's controls once
                                                                            // the match has been handled; the outer loops over
                                                                            // the schema continue.
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Read-only grids show each column as a label whose
                                            // name is the record's value and whose placeholder
                                            // reads "column : value". An absent value gives an
                                            // empty name and "column : ".
                                            Controls newControl = new Controls();
                                            if (jsonObjects.get(jsonCtr).get(dynamicColumn) == null) {
                                                newControl.setName("");
                                                newControl.setPlaceHolder(dynamicColumn + " : ");
                                            } else {
                                                newControl.setName(jsonObjects.get(jsonCtr).get(dynamicColumn).getAsString());
                                                newControl.setPlaceHolder(dynamicColumn + " : " + jsonObjects.get(jsonCtr).get(dynamicColumn).getAsString());
                                            }
                                            newControl.setType("label");
                                            newControl.setLookUpGridItem(true);
                                            newControl.setSelected(isAutoSelectOnLoad);
                                            newControls1 = newControl;
                                        }
                                        // Every generated control is marked as a lookup-grid item
                                        // and takes the grid's auto-select flag; the last ddm
                                        // column is flagged as the record's last item.
                                        newControls1.setLookUpGridItem(true);
                                        newControls1.setSelected(isAutoSelectOnLoad);
                                        if (dynamicColumnCtr + 1 == finalForm.getJson().get(finalSectionCtr1).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getColumns().size()) {
                                            newControls1.setLastItem(true);
                                        }
                                        int realrowsize = finalForm.getJson().get(finalSectionCtr1).getRows().size();
                                        int realcolumnsize = finalForm.getJson().get(finalSectionCtr1).getRows().get(realrowsize - 1).getColumns().size();

                                        newControlsList1.add(newControls1);
                                        /*load more*/
                                        if (finalRows.getColumns().size() == 0 && jsonCtr + 1 == jsonObjects.size()
                                                && jsonObjects.size() == com.gallator.workspace.enums.DataGrid.reference_grid_limit
                                                && newControls1.isLastItem()) {
                                            // A load-more control follows the last column of the
                                            // last record when the template row has no columns and
                                            // the result is exactly reference_grid_limit long. A
                                            // full page means more records may exist.
                                            Controls newControlLoadMore = new Controls();
                                            newControlLoadMore.setPlaceHolder("");
                                            newControlLoadMore.setRequired(false);
                                            newControlLoadMore.setType("loadMore");
                                            newControlLoadMore.setLookUpGridItem(true);
                                            newControlLoadMore.setName("LoadMoreBtn" + finalDataGridCtr);
                                            newControlLoadMore.setRealName("LoadMoreBtn");
                                            newControlsList1.add(newControlLoadMore);
                                        }
                                    }
                                    // Clones of the template row's controls follow the column
                                    // controls, named the same way as in the data source above.
                                    for (int columnsCtr = 0; columnsCtr < finalRows.getColumns().size(); columnsCtr++) {
                                        for (int dataGridControls = 0; dataGridControls < finalRows.getColumns().get(columnsCtr).getControls().size(); dataGridControls++) {
                                            Controls lookupControls = new Controls(finalRows.getColumns().get(columnsCtr).getControls().get(dataGridControls));
                                            lookupControls.setRealName(lookupControls.getName());
                                            lookupControls.setName(finalForm.getJson().get(finalSectionCtr1).getSectionId() +
                                                    finalDataGridCtr + lookupControls.getName() + jsonCtr + "$" + initial_value);
                                            lookupControls.setLookUpGridItem(true);
                                            lookupControls.setSelected(isAutoSelectOnLoad);
                                            newControlsList1.add(lookupControls);
                                        }
                                        // When template columns are present, load-more comes after
                                        // the last template column instead, and only for non-gantt
                                        // grids. At most one load-more control is added per grid.
                                        if (jsonCtr + 1 == jsonObjects.size()
                                                && jsonObjects.size() == com.gallator.workspace.enums.DataGrid.reference_grid_limit
                                                && columnsCtr + 1 == finalRows.getColumns().size()) {
                                            if (!isGanntSource) {
                                                Controls newControlLoadMore = new Controls();
                                                newControlLoadMore.setPlaceHolder("");
                                                newControlLoadMore.setRequired(false);
                                                newControlLoadMore.setType("loadMore");
                                                newControlLoadMore.setLookUpGridItem(true);
                                                newControlLoadMore.setName("LoadMoreBtn" + finalDataGridCtr);
                                                newControlLoadMore.setRealName("LoadMoreBtn");
                                                newControlsList1.add(newControlLoadMore);
                                            }
                                        }
                                    }
                                    // The record's column is appended to whatever is now the
                                    // section's last row.
                                    int index4 = finalForm.getJson().get(finalSectionCtr1).getRows().size();
                                    List<Columns> yesList = finalForm.getJson().get(finalSectionCtr1).getRows().get(index4 - 1).getColumns();
                                    yesList.add(datagridColumns);
                                    finalForm.getJson().get(finalSectionCtr1).getRows().get(index4 - 1).setColumns(yesList);
                                }
                                // The answer that completes the grid count moves on to the lookup
                                // stage.
                                if (dataGridCount == dataGridResponse) {
                                    lookUpsChecker(subCategory);
                                }
                            }
                        }
                    });
                }
            } else if (dataGridCount == 0 && finalForm.getJson().get(sectionCtr).getDataGrid().isEmpty() && sectionCtr == finalForm.getJson().size() - 1) {
                lookUpsChecker(subCategory);
                break;
            } else if (dataGridCount == 0 && sectionCtr == finalForm.getJson().size() - 1 && !finalForm.getJson().get(sectionCtr).getDataGrid().isEmpty() &&
                    sectionsHidden.contains(finalForm.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                lookUpsChecker(subCategory);
                break;
            }
        }

    }

    /**
     * Escapes backslashes before quotes, so the backslashes added for quotes are not doubled: it's
     * becomes it\'s and a\b becomes a\\b. In the opposite order, a quote would end up as \\'.
     */
    private String escapeFilterLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Turns a bracketed list into a parenthesised list for the filter expression: "['a', 2, null]"
     * becomes "('a', 2, null)". Strings and nested values are quoted and escaped, while numbers
     * and booleans are written bare.
     */
    private String toFilterList(String listExpr) {
        StringBuilder builder = new StringBuilder("(");
        try {
            // JsonParser.parse reads leniently, which is why single-quoted items, as
            // getFilterInput builds them, parse as strings.
            JsonArray items = new JsonParser().parse(listExpr).getAsJsonArray();
            for (int index = 0; index < items.size(); index++) {
                JsonElement item = items.get(index);
                if (index > 0) {
                    builder.append(", ");
                }
                if (item.isJsonNull()) {
                    builder.append("null");
                } else if (item.isJsonPrimitive() && !item.getAsJsonPrimitive().isString()) {
                    builder.append(item.getAsString());
                } else {
                    // Nested arrays or objects are quoted as their JSON text.
                    String itemValue = item.isJsonPrimitive() ? item.getAsString() : item.toString();
                    builder.append("'").append(escapeFilterLiteral(itemValue)).append("'");
                }
            }
        } catch (RuntimeException e) {
            // If parsing fails, everything after the opening parenthesis is dropped, and the text
            // between the outer brackets, escaped, becomes one quoted literal inside the
            // parentheses.
            builder.setLength(1);
            builder.append("'").append(escapeFilterLiteral(listExpr.substring(1, listExpr.length() - 1))).append("'");
        }
        return builder.append(")").toString();
    }

    /**
     * Builds the andFilters and orFilters lists for a gantt grid query. Each filter becomes a map
     * with fieldName, fieldValue and fieldType, where fieldType carries the operator string;
     * filters whose value resolves to empty are left out.
     */
    private HashMap<String, Object> getGanttSourcefilters(int finalSectionCtr, int finalDataGridCtr) {
        List<HashMap<String, String>> filters = new ArrayList<>();
        List<String> fieldNames = new ArrayList<>();
        Filter filter;
        if (finalForm.getJson().get(finalSectionCtr).getDataGrid().get(finalDataGridCtr).getDdmConfigs().isHasFilter()) {
            for (int index = 0; index < finalForm.getJson().get(finalSectionCtr).getDataGrid().
                    get(finalDataGridCtr).getDdmConfigs().getFilters().size(); index++) {
                filter = finalForm.getJson().get(finalSectionCtr).getDataGrid().get(finalDataGridCtr).getDdmConfigs().getFilters().get(index);
                HashMap<String, String> filterMap = new HashMap<>();

                // fieldNames toggles on each occurrence of a field: added on its first filter,
                // removed on its second, added again on its third. A field with an odd number of
                // filters therefore ends in andFilters and one with an even number in orFilters.
                // For example, filters on status, status and owner put both status entries in
                // orFilters and owner in andFilters; filters with empty values still toggle.
                if (!fieldNames.contains(filter.getField())) {
                    fieldNames.add(filter.getField());
                } else {
                    fieldNames.remove(filter.getField());
                }

                // fieldType carries the operator string unchanged; unlike the query path in
                // dataGridChecker, no operator text or StringToNumber wrapping is produced here.
                String fieldType = filter.getOperator();
                String fieldValue = "";
                if (Integer.parseInt(filter.getOrigin()) == 1) {
                    fieldValue = filter.getValue();
                } else {
                    // Non-static origins resolve the referenced control's value through
                    // getFilterInput. A list result such as "['a', 'b']" then loses its brackets
                    // and becomes "'a', 'b'".
                    String expExprforValue = getFilterInput(filter.getValue());
                    if (!expExprforValue.equalsIgnoreCase("") && !expExprforValue.equalsIgnoreCase("[]")) {
                        fieldValue = getFilterInput(filter.getValue());
                        if (fieldValue.startsWith("[") && fieldValue.endsWith("]")) {
                            fieldValue = fieldValue.replace("[", "");
                            fieldValue = fieldValue.replace("]", "");
                        }
                    }
                }
                filterMap.put("fieldName", filter.getField());
                filterMap.put("fieldValue", fieldValue);
                filterMap.put("fieldType", fieldType);
                if (!fieldValue.equals(""))
                    filters.add(filterMap);
            }
        }

        HashMap<String, Object> filterObject = new HashMap<>();

        List<HashMap<String, String>> andFilters = new ArrayList<>();
        List<HashMap<String, String>> orFilters = new ArrayList<>();
        filterObject.put("andFilters", andFilters);
        filterObject.put("orFilters", orFilters);

        // An entry goes to andFilters when its fieldName is still in fieldNames, and to orFilters
        // otherwise. The check is made while iterating the entry's keys and stops at the first key
        // that is not fieldName.
        for (int index = 0; index < filters.size(); index++) {
            HashMap<String, String> map = filters.get(index);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals("fieldName")) {
                    if (fieldNames.contains(entry.getValue())) {
                        andFilters.add(filters.get(index));
                    } else {
                        orFilters.add(filters.get(index));
                    }
                } else {
                    break;
                }
            }
        }
        return filterObject;
    }

    /**
     * Resolves the current value a filter refers to. Every control of finalForm is compared with
     * the reference, ignoring case, both by its name and by its name plus "ExpressionBuilder"; the
     * suffixed form asks for display values rather than stored keys. For most types a later match
     * replaces an earlier one, and the result is lower-cased.
     */
    private String getFilterInput(String reference) {
        String expExpr = "";
        for (int sectionCtr1 = 0; sectionCtr1 < finalForm.getJson().size(); sectionCtr1++) {
            for (int rowCtr1 = 0; rowCtr1 < finalForm.getJson().get(sectionCtr1).getRows().size(); rowCtr1++) {
                for (int columnCtr = 0; columnCtr < finalForm.getJson().get(sectionCtr1).getRows().get(rowCtr1).getColumns().size(); columnCtr++) {
                    for (int controlCtr = 0; controlCtr < finalForm.getJson().get(sectionCtr1).getRows().get(rowCtr1).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                        Controls eachControl = finalForm.getJson().get(sectionCtr1).getRows().get(rowCtr1).getColumns().get(columnCtr).getControls().get(controlCtr);
                        boolean isItemOnlist = (eachControl.getName() + "ExpressionBuilder").equalsIgnoreCase(reference);
                        if (eachControl.getName().equalsIgnoreCase(reference) || (eachControl.getName() + "ExpressionBuilder").equalsIgnoreCase(reference)) {
                            switch (eachControl.getType()) {
                                case "dropdown":
                                case "radio":
                                case "cascading":
                                    // Multi-select with the suffixed reference collects the
                                    // display value of every option whose key occurs in the stored
                                    // value, and wraps them as a list. Options k1 Red and k2 Blue
                                    // with a stored value containing k2 but not k1 give
                                    // "['blue']"; the occurrence test is a substring check on the
                                    // stored value.
                                    if (eachControl.isMultiSelect()) {
                                        if (isItemOnlist) {
                                            for (int index = 0; index < eachControl.getOptions().size(); index++) {
                                                if (eachControl.getValue().contains(eachControl.getOptions().get(index).getKey())) {
                                                    if (expExpr.isEmpty()) {
                                                        expExpr += "'" + eachControl.getOptions().get(index).getValue() + "'";
                                                    } else {
                                                        expExpr += ", '" + eachControl.getOptions().get(index).getValue() + "'";
                                                    }
                                                }
                                            }
                                            expExpr = "[" + expExpr + "]";
                                        } else {
                                            // Without the suffix, the raw stored value is
                                            // returned.
                                            expExpr = eachControl.getValue();
                                        }
                                    } else {
                                        // Single-select with the suffix returns the display value
                                        // of the option whose key equals the stored value, and
                                        // leaves the result unchanged when no option matches.
                                        if (isItemOnlist) {
                                            for (int index = 0; index < eachControl.getOptions().size(); index++) {
                                                if (eachControl.getOptions().get(index).getKey().equals(eachControl.getValue())) {
                                                    expExpr = eachControl.getOptions().get(index).getValue();
                                                    break;
                                                }
                                            }
                                        } else {
                                            expExpr = eachControl.getValue();
                                        }
                                    }
                                    break;
                                // Filter controls store JSON; only the name of the parsed
                                // UniversalFilterValue is used.
                                case "filter":
                                    if (!eachControl.getValue().isEmpty()) {
                                        Type type = new TypeToken<UniversalFilterValue>() {
                                        }.getType();
                                        UniversalFilterValue universalFilterValue = new Gson().fromJson(eachControl.getValue(), type);
                                        expExpr = universalFilterValue.getName();
                                    }
                                    break;
                                default:
                                    if (!eachControl.getValue().isEmpty()) {
                                        expExpr = eachControl.getValue();
                                    } else {
                                        // An empty value falls back to the lookup configuration's
                                        // rule property value when its origin is the static origin
                                        // 2.
                                        final int RULE_PROPERTY_ORIGIN_STATIC = 2;
                                        if (eachControl.getLookUpsConfiguration().getRulePropertyOrigin() == RULE_PROPERTY_ORIGIN_STATIC) {
                                            expExpr = eachControl.getLookUpsConfiguration().getRulePropertyValue();
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Lower-cased so the LOWER(...) comparisons built in dataGridChecker see matching text.
        return expExpr.toLowerCase();
    }


    /**
     * Request and response counters of the lookup stage, one pair for each request kind: lookups,
     * external data sets and user lists. Every callback compares the pairs, and the one that
     * completes all of them opens RequestActivity.
     */
    int lookUpsCount = 0;
    int lookUpsResponseCount = 0;
    int externalDataCount = 0;
    int externalDataResponseCount = 0;
    int userListCtrlCount = 0;
    int userListCtrlResponseCount = 0;


    /**
     * Last build stage. It walks the controls of visible sections and starts the requests their
     * configuration needs, counting each kind before its request is made. If no request is
     * started, the form opens at once at the end; otherwise the callback that brings every count
     * level with its response count opens it.
     */
    private void lookUpsChecker(SubCategory subCategory) {
        for (int sectionCtr = 0; sectionCtr < finalForm.getJson().size(); sectionCtr++) {
            lastSection = (finalForm.getJson().size() - 1) == sectionCtr;
            if (!sectionsHidden.contains(finalForm.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                for (int rowCtr1 = 0; rowCtr1 < finalForm.getJson().get(sectionCtr).getRows().size(); rowCtr1++) {
                    lastRow = lastSection && finalForm.getJson().get(sectionCtr).getRows().size() - 1 == rowCtr1;
                    for (int columnCtr = 0; columnCtr < finalForm.getJson().get(sectionCtr).getRows().get(rowCtr1).getColumns().size(); columnCtr++) {
                        lastColumn = lastRow && (finalForm.getJson().get(sectionCtr).getRows().get(rowCtr1).getColumns().size() - 1) == columnCtr;
                        for (int controlCtr = 0; controlCtr < finalForm.getJson().get(sectionCtr).getRows().get(rowCtr1).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                            Controls objMain = finalForm.getJson().get(sectionCtr).getRows().get(rowCtr1).getColumns().get(columnCtr).getControls().get(controlCtr);
                            lastControl = lastColumn && (finalForm.getJson().get(sectionCtr).getRows().get(rowCtr1).getColumns().get(columnCtr).getControls().size() - 1) == controlCtr;
                            // Rule-based lookups with origin 0 fetch one value per control for the
                            // current user; label and color_picker controls are skipped.
                            if (objMain.isHasLookups() && !objMain.getType().equals("label") && !objMain.getType().equals("color_picker")
                                    && objMain.getLookUpsConfiguration().getRulePropertyOrigin() == 0) {
                                lookUpsCount++;
                                MutableLiveData<List<JsonObject>> lookUpYesList = approvalViewModel.fetchLookUps(objMain.getLookUpsConfiguration().getRulePropertyTableName(),
                                        userDetail.getId().toUpperCase(), objMain.getLookUpsConfiguration().getRulePropertyIdentifierKey(),
                                        objMain.getLookUpsConfiguration().getRulePropertyColumnName());
                                int finalSectionCtr = sectionCtr;
                                int finalRowCtr = rowCtr1;
                                int finalColumnCtr = columnCtr;
                                int finalControlCtr = controlCtr;
                                lookUpYesList.observe(this, new Observer<List<JsonObject>>() {
                                    @Override
                                    public void onChanged(List<JsonObject> jsonObjects) {
                                        // The response is counted before the null check, so a
                                        // failed lookup still lets the form open.
                                        lookUpsResponseCount++;
                                        if (jsonObjects == null) {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable())
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                                        "", Modules.WORKFLOW);
                                            else
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                        "", Modules.WORKFLOW);
                                            // A failed lookup leaves the control unchanged and
                                            // only asks provideFinalForm to open the form if this
                                            // was the last pending request of any kind.
                                            provideFinalForm(false, "", finalSectionCtr, finalRowCtr, finalColumnCtr, finalControlCtr, subCategory,
                                                    (lookUpsResponseCount == lookUpsCount) && (externalDataCount == 0 || (externalDataCount == externalDataResponseCount))
                                                            && userListCtrlCount == userListCtrlResponseCount);
                                        } else {
                                            // An empty result turns the control into a look-up
                                            // showing "No matching value".
                                            if (jsonObjects.isEmpty()) {
                                                boolean islastitem = (lookUpsResponseCount == lookUpsCount) &&
                                                        (externalDataCount == 0 || (externalDataCount == externalDataResponseCount)) &&
                                                        userListCtrlCount == userListCtrlResponseCount;
                                                provideFinalForm(true, "No matching value", finalSectionCtr,
                                                        finalRowCtr, finalColumnCtr, finalControlCtr, subCategory, islastitem);
                                            } else {
                                                // Only the first row is read. The entry named by the
                                                // rule's column gives the value, as JSON text with
                                                // every match of the pattern in
                                                // R.string.string_remove removed. If no entry has
                                                // that name, this callback neither sets the value
                                                // nor checks for completion.
                                                Set<Map.Entry<String, JsonElement>> entrySet = jsonObjects.get(0).entrySet();
                                                for (Map.Entry<String, JsonElement> entry : entrySet) {
                                                    if (entry.getKey().equals(objMain.getLookUpsConfiguration().getRulePropertyColumnName())) {
                                                        boolean lastitem = (lookUpsResponseCount == lookUpsCount) &&
                                                                (externalDataCount == 0 || (externalDataCount == externalDataResponseCount)) &&
                                                                userListCtrlCount == userListCtrlResponseCount;
                                                        provideFinalForm(true, entry.getValue().toString().replaceAll(getString(R.string.string_remove), ""),
                                                                finalSectionCtr, finalRowCtr, finalColumnCtr, finalControlCtr, subCategory, lastitem);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            } else if (objMain.isHasExternalDataSet()) {
                                // External-data controls are counted once here, whichever of the
                                // request paths below they take.
                                externalDataCount++;
                                // This path is taken when the control is not an expression-builder
                                // reference and has no column. Options then come from
                                // getExternalDataSet, using the display column when it is set and
                                // the column otherwise.
                                if (!objMain.isExpressionBuilderReference() && (objMain.isExpressionBuilderReference() ||
                                        objMain.getDataManagementProperties().getColumn() == null ||
                                        objMain.getDataManagementProperties().getColumn().isEmpty())) {
                                    String column = "";
                                    if (objMain.getDataManagementProperties().getDisplayColumn() != null && !objMain.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                        column = objMain.getDataManagementProperties().getDisplayColumn();
                                    } else {
                                        column = objMain.getDataManagementProperties().getColumn();
                                    }
                                    int finalSectionCtr1 = sectionCtr;
                                    int finalRowCtr1 = rowCtr1;
                                    int finalColumnCtr1 = columnCtr;
                                    int finalControlCtr1 = controlCtr;
                                    approvalViewModel.getExternalDataSet(objMain.getDataManagementProperties().getTableName(),
                                            column).observe(this, new Observer<ArrayList<Options>>() {
                                        @Override
                                        public void onChanged(ArrayList<Options> options) {
                                            if (options == null) {
                                                toastDialog = new CustomToastDialog(activity);
                                                if (QRCore.isIsConnectionAvailable())
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                    R.drawable.ic_msgbox__warning),
                                                            "Something went wrong. User have no access on record associated with this ticket.",
                                                            "", Modules.WORKFLOW);
                                                else
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                    R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                            "", Modules.WORKFLOW);
                                            }
                                            // The answer is counted and set on the control even
                                            // when it is null, so a failed request still lets the
                                            // form open, with no options on that control.
                                            externalDataResponseCount++;
                                            controls = finalForm.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1).getControls().get(finalControlCtr1);
                                            controls.setOptions(options);
                                            finalForm.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1)
                                                    .getControls().set(finalControlCtr1, controls);
                                            if (externalDataCount == externalDataResponseCount) {
                                                // Once the external requests are done, the form
                                                // opens if lookups and user lists have also all
                                                // answered, or straight away when none were
                                                // requested.
                                                if (lookUpsCount != 0 || userListCtrlCount != 0) {
                                                    if (lookUpsCount == lookUpsResponseCount && userListCtrlCount == userListCtrlResponseCount) {
                                                        // Publishes the built form and the editable-grid
                                                        // lists through QRCore. The Intent carries only the
                                                        // subcategory, the title, the section lists and the
                                                        // reference-grid flag.
                                                        QRCore.setCurrentForm(finalForm);
                                                        QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                        QRCore.setEditableGridSchemaList(editableGridSchemaList);
                                                        Intent intent = new Intent(activity, RequestActivity.class);
                                                        intent.putExtra("ticketsource", subCategory);
                                                        intent.putExtra("titlesource", subCategory.getTitle());
                                                        intent.putExtra("readonly", sectionsReadOnly);
                                                        intent.putExtra("hidden", sectionsHidden);
                                                        intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
                                                        // RequestActivity in this task to the front instead
                                                        // of creating another one.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivityForResult(intent, REQUEST_OPEN_FORM);

                                                        dismissLoader();
                                                    }
                                                } else {
                                                    QRCore.setCurrentForm(finalForm);
                                                    QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                    QRCore.setEditableGridSchemaList(editableGridSchemaList);

                                                    Intent intent = new Intent(activity, RequestActivity.class);
                                                    intent.putExtra("ticketsource", subCategory);
                                                    intent.putExtra("titlesource", subCategory.getTitle());
                                                    intent.putExtra("readonly", sectionsReadOnly);
                                                    intent.putExtra("hidden", sectionsHidden);
                                                    intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                    startActivityForResult(intent, REQUEST_OPEN_FORM);

                                                    dismissLoader();
                                                }
                                            }

                                        }
                                    });
                                } else {
                                    // Otherwise the options come from a data-table query
                                    // projecting the id, the column, and either the display column
                                    // or the value column. Column "name" with display column
                                    // "label" gives "c.id, c.name, c.label", and equal columns
                                    // collapse to "c.id, c.name".
                                    String ddmColumn = "";
                                    if (objMain.getDataManagementProperties().getDisplayColumn() != null && !objMain.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                        ddmColumn = "c.id, c." + objMain.getDataManagementProperties().getColumn() + ", c." + objMain.getDataManagementProperties().getDisplayColumn();
                                        if (objMain.getDataManagementProperties().getColumn().equals(objMain.getDataManagementProperties().getDisplayColumn())) {
                                            ddmColumn = "c.id, c." + objMain.getDataManagementProperties().getColumn();
                                        }
                                    } else {
                                        ddmColumn = "c.id, c." + objMain.getDataManagementProperties().getColumn() + ", c." + objMain.getDataManagementProperties().getValueColumn();
                                        if (objMain.getDataManagementProperties().getColumn().equals(objMain.getDataManagementProperties().getValueColumn())) {
                                            ddmColumn = "c.id, c." + objMain.getDataManagementProperties().getColumn();
                                        }
                                    }


                                    if (!objMain.isUseExternalApi()) {
                                        int finalSectionCtr1 = sectionCtr;
                                        int finalRowCtr1 = rowCtr1;
                                        int finalColumnCtr1 = columnCtr;
                                        int finalControlCtr1 = controlCtr;
                                        // Queries the whole table with no filter, from offset 0,
                                        // up to options_limit rows.
                                        approvalViewModel.getDataGridDataSet(objMain.getDataManagementProperties().getTableName(),
                                                ddmColumn, "", 0, com.gallator.workspace.enums.DataGrid.options_limit).observe(this, new Observer<ArrayList<JsonObject>>() {
                                            @Override
                                            public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                                // Counted first; a null answer shows the no-access
                                                // warning and is then treated as an empty result.
                                                externalDataResponseCount++;
                                                if (jsonObjects == null) {
                                                    toastDialog = new CustomToastDialog(activity);
                                                    if (QRCore.isIsConnectionAvailable())
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                        R.drawable.ic_msgbox__warning), errorNoAccess,
                                                                "", Modules.WORKFLOW);
                                                    else
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                        R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                                "", Modules.WORKFLOW);
                                                    jsonObjects = new ArrayList<>();
                                                }
                                                // Each row becomes an option with its key from id,
                                                // value from the column and actual value from the
                                                // value column. Gson writes a string field as quoted
                                                // text and a missing field as null, and the quotes
                                                // are then stripped, so "abc" becomes abc and a
                                                // missing field becomes the text null.
                                                ArrayList<Options> optionsList = new ArrayList<>();
                                                for (int jsonCtr = 0; jsonCtr < jsonObjects.size(); jsonCtr++) {
                                                    Options options = new Options();
                                                    String id = new Gson().toJson(jsonObjects.get(jsonCtr).
                                                            get("id")).replace("\"", "");
                                                    options.setKey(id);
                                                    options.setValue(new Gson().toJson(jsonObjects.get(jsonCtr).
                                                            get(objMain.getDataManagementProperties().getColumn())).replace("\"", ""));
                                                    options.setActualValue(new Gson().toJson(jsonObjects.get(jsonCtr).
                                                            get(objMain.getDataManagementProperties().getValueColumn())).replace("\"", ""));
                                                    optionsList.add(options);
                                                    // The option list is set on the control inside the
                                                    // loop, so with no rows the control's options stay
                                                    // as they were.
                                                    controls = finalForm.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).
                                                            getColumns().get(finalColumnCtr1).getControls().get(finalControlCtr1);
                                                    controls.setOptions(optionsList);
                                                    finalForm.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1).
                                                            getControls().set(finalControlCtr1, controls);
                                                }
                                                if (externalDataCount == externalDataResponseCount) {
                                                    if (lookUpsCount != 0 || userListCtrlCount != 0) {
                                                        if (lookUpsCount == lookUpsResponseCount && userListCtrlCount == userListCtrlResponseCount) {
                                                            QRCore.setCurrentForm(finalForm);
                                                            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                            QRCore.setEditableGridSchemaList(editableGridSchemaList);
                                                            Intent intent = new Intent(activity, RequestActivity.class);
                                                            intent.putExtra("ticketsource", subCategory);
                                                            intent.putExtra("titlesource", subCategory.getTitle());
                                                            intent.putExtra("readonly", sectionsReadOnly);
                                                            intent.putExtra("hidden", sectionsHidden);
                                                            intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            startActivityForResult(intent, REQUEST_OPEN_FORM);

                                                            dismissLoader();
                                                        }
                                                    } else {
                                                        QRCore.setCurrentForm(finalForm);
                                                        QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                        QRCore.setEditableGridSchemaList(editableGridSchemaList);

                                                        Intent intent = new Intent(activity, RequestActivity.class);
                                                        intent.putExtra("ticketsource", subCategory);
                                                        intent.putExtra("titlesource", subCategory.getTitle());
                                                        intent.putExtra("readonly", sectionsReadOnly);
                                                        intent.putExtra("hidden", sectionsHidden);
                                                        intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivityForResult(intent, REQUEST_OPEN_FORM);

                                                        dismissLoader();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // External API controls build headers from the configured
                                        // authorisation mode and the custom headers, and
                                        // parameters from the endpoint parameters, using
                                        // ExternalApiUtils.
                                        ExternalApiUtils externalApiUtils = new ExternalApiUtils();
                                        String endPointAddress = objMain.getExternalApiConfig().getEndpointAddress();
                                        HashMap<String, String> headers = new HashMap<>();
                                        HashMap<String, String> parameters = new HashMap<>();
                                        headers.putAll(externalApiUtils.getAuthorization(objMain.getExternalApiConfig().getMode()));
                                        headers.putAll(externalApiUtils.getHeaders(objMain.getExternalApiConfig().getHeaders()));
                                        parameters.putAll(externalApiUtils.getParameters(objMain.getExternalApiConfig().getEndpointParameters()));
                                        // Only GET operations are requested.
                                        if (objMain.getExternalApiConfig().getOperationType().equals("GET")) {
                                            int finalSectionCtr1 = sectionCtr;
                                            int finalRowCtr1 = rowCtr1;
                                            int finalColumnCtr1 = columnCtr;
                                            int finalControlCtr1 = controlCtr;
                                            approvalViewModel.getDetailsViaExternalAPI(endPointAddress, headers, parameters).observe(this, new Observer<ArrayList<JsonObject>>() {
                                                @Override
                                                public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                                    if (jsonObjects == null) {
                                                        toastDialog = new CustomToastDialog(activity);
                                                        if (QRCore.isIsConnectionAvailable())
                                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                            R.drawable.ic_msgbox__warning), errorNoAccess,
                                                                    "", Modules.WORKFLOW);
                                                        else
                                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                            R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                                    "", Modules.WORKFLOW);
                                                        jsonObjects = new ArrayList<>();
                                                    }
                                                    externalDataResponseCount++;

                                                    ArrayList<Options> optionsList = new ArrayList<>();
                                                    for (int jsonCtr = 0; jsonCtr < jsonObjects.size(); jsonCtr++) {
                                                        String key, value, actualValue;
                                                        // Key, value and actual value come from the id,
                                                        // column and value-column fields configured for the
                                                        // API, with quotes stripped and each then passed
                                                        // through sanitize_value.
                                                        key = new Gson().toJson(jsonObjects.get(jsonCtr).
                                                                get(objMain.getExternalApiConfig().getDataManagementProperties().getIdColumn())).replaceAll("\"", "");
                                                        value = new Gson().toJson(jsonObjects.get(jsonCtr).
                                                                get(objMain.getExternalApiConfig().getDataManagementProperties().getColumn())).replaceAll("\"", "");
                                                        actualValue = new Gson().toJson(jsonObjects.get(jsonCtr).
                                                                get(objMain.getExternalApiConfig().getDataManagementProperties().getValueColumn())).replaceAll("\"", "");

                                                        Options options = new Options();
                                                        options.setKey(new SharedUtils().sanitize_value(key));
                                                        options.setValue(new SharedUtils().sanitize_value(value));
                                                        options.setActualValue(new SharedUtils().sanitize_value(actualValue));
                                                        optionsList.add(options);
                                                        controls = finalForm.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).
                                                                getColumns().get(finalColumnCtr1).getControls().get(finalControlCtr1);
                                                        controls.setOptions(optionsList);
                                                        finalForm.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1).
                                                                getControls().set(finalControlCtr1, controls);
                                                    }
                                                    if (externalDataCount == externalDataResponseCount) {
                                                        if (lookUpsCount != 0 || userListCtrlCount != 0) {
                                                            if (lookUpsCount == lookUpsResponseCount && userListCtrlCount == userListCtrlResponseCount) {
                                                                QRCore.setCurrentForm(finalForm);
                                                                QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                                QRCore.setEditableGridSchemaList(editableGridSchemaList);
                                                                Intent intent = new Intent(activity, RequestActivity.class);
                                                                intent.putExtra("ticketsource", subCategory);
                                                                intent.putExtra("titlesource", subCategory.getTitle());
                                                                intent.putExtra("readonly", sectionsReadOnly);
                                                                intent.putExtra("hidden", sectionsHidden);
                                                                intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                                startActivityForResult(intent, REQUEST_OPEN_FORM);

                                                                dismissLoader();
                                                            }
                                                        } else {
                                                            QRCore.setCurrentForm(finalForm);
                                                            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                            QRCore.setEditableGridSchemaList(editableGridSchemaList);

                                                            Intent intent = new Intent(activity, RequestActivity.class);
                                                            intent.putExtra("ticketsource", subCategory);
                                                            intent.putExtra("titlesource", subCategory.getTitle());
                                                            intent.putExtra("readonly", sectionsReadOnly);
                                                            intent.putExtra("hidden", sectionsHidden);
                                                            intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            startActivityForResult(intent, REQUEST_OPEN_FORM);

                                                            dismissLoader();
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // Other operation types start no request, so the count
                                            // taken above is taken back; without that, the
                                            // external count could never be matched by responses.
                                            externalDataCount--;
                                        }
                                    }
                                }


                            } else if (objMain.getType() != null && objMain.getType().equals("user_list")) {
                                // Every user_list control triggers its own fetch of the full user
                                // list, and each answer fills only its own control.
                                userListCtrlCount++;
                                //get userlistctl
                                approvalViewModel.getUsersListForDropdown().observe(this, new Observer<List<User>>() {
                                    @Override
                                    public void onChanged(List<User> users) {
                                        // Counted first. A null list shows a warning and is
                                        // treated as empty, so the control gets no options but the
                                        // form can still open.
                                        userListCtrlResponseCount++;
                                        ArrayList<Options> optionsList = new ArrayList<>();
                                        if (users == null) {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable())
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                                        "", Modules.WORKFLOW);
                                            else
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                        "", Modules.WORKFLOW);
                                            users = new ArrayList<>();
                                        }
                                        // Each user becomes an option whose key is the user's key,
                                        // and whose value and actual value are both the user's
                                        // value.
                                        for (int userListCtr = 0; userListCtr < users.size(); userListCtr++) {
                                            Options o = new Options();
                                            o.setKey(users.get(userListCtr).getKey());
                                            o.setValue(users.get(userListCtr).getValue());
                                            o.setActualValue(users.get(userListCtr).getValue());
                                            optionsList.add(o);
                                        }
                                        objMain.setOptions(optionsList);
                                        // Once the user lists are done, the form opens if lookups
                                        // and external data have also all answered, or straight
                                        // away when none were requested.
                                        if (userListCtrlCount == userListCtrlResponseCount) {
                                            if (lookUpsCount != 0 || externalDataCount != 0) {
                                                if (lookUpsCount == lookUpsResponseCount && externalDataCount == externalDataResponseCount) {
                                                    QRCore.setCurrentForm(finalForm);
                                                    QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                    QRCore.setEditableGridSchemaList(editableGridSchemaList);
                                                    Intent intent = new Intent(activity, RequestActivity.class);
                                                    intent.putExtra("ticketsource", subCategory);
                                                    intent.putExtra("titlesource", subCategory.getTitle());
                                                    intent.putExtra("readonly", sectionsReadOnly);
                                                    intent.putExtra("hidden", sectionsHidden);
                                                    intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                    startActivityForResult(intent, REQUEST_OPEN_FORM);

                                                    dismissLoader();
                                                }
                                            } else {
                                                QRCore.setCurrentForm(finalForm);
                                                QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                QRCore.setEditableGridSchemaList(editableGridSchemaList);
                                                Intent intent = new Intent(activity, RequestActivity.class);
                                                intent.putExtra("ticketsource", subCategory);
                                                intent.putExtra("titlesource", subCategory.getTitle());
                                                intent.putExtra("readonly", sectionsReadOnly);
                                                intent.putExtra("hidden", sectionsHidden);
                                                intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivityForResult(intent, REQUEST_OPEN_FORM);

                                                dismissLoader();
                                            }
                                        }
                                    }
                                });
                            } else if (objMain.isHasLookup() && objMain.getType().equals("text")) {
                                // Text controls with a key lookup are counted as lookups; their
                                // answer turns the text field into a dropdown.
                                lookUpsCount++;
                                approvalViewModel.getTextDropdownLookup(objMain.getKeyConfiguration().getDataSourceDetails().getTableName(),
                                        objMain.getKeyConfiguration().getDataSourceDetails().getKeyColumn(), objMain.getKeyConfiguration().getDataSourceDetails().getDisplayColumn()).
                                        observe(this, new Observer<List<HashMap>>() {
                                            @Override
                                            public void onChanged(List<HashMap> hashMaps) {
                                                // Counted first; on a null answer, the control stays
                                                // a text field.
                                                lookUpsResponseCount++;
                                                if (hashMaps == null) {
                                                    toastDialog = new CustomToastDialog(activity);
                                                    if (QRCore.isIsConnectionAvailable())
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                        R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                                                "", Modules.WORKFLOW);
                                                    else
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                                        R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                                "", Modules.WORKFLOW);
                                                } else {
                                                    ArrayList<Options> op = new ArrayList<>();
                                                    for (int lookUpCtr = 0; lookUpCtr < hashMaps.size(); lookUpCtr++) {
                                                        Options options = new Options();
                                                        // Options map the configured key column to the key
                                                        // and the display column to the value. Each row must
                                                        // contain both columns, since toString is called on
                                                        // whatever get returns.
                                                        options.setKey(hashMaps.get(lookUpCtr).get(objMain.getKeyConfiguration().getDataSourceDetails().getKeyColumn()).toString());
                                                        options.setValue(hashMaps.get(lookUpCtr).get(objMain.getKeyConfiguration().getDataSourceDetails().getDisplayColumn()).toString());
                                                        op.add(options);
                                                    }
                                                    objMain.setOptions(op);
                                                    objMain.setType("dropdown");
                                                }
                                                if (lookUpsCount == lookUpsResponseCount) {
                                                    // When no external data or user list was requested,
                                                    // the form opens once the lookups are done;
                                                    // otherwise it also waits for both of those counts.
                                                    if (externalDataCount == 0 && userListCtrlCount == 0) {
                                                        QRCore.setCurrentForm(finalForm);
                                                        QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                        QRCore.setEditableGridSchemaList(editableGridSchemaList);
                                                        Intent intent = new Intent(activity, RequestActivity.class);
                                                        intent.putExtra("ticketsource", subCategory);
                                                        intent.putExtra("titlesource", subCategory.getTitle());
                                                        intent.putExtra("readonly", sectionsReadOnly);
                                                        intent.putExtra("hidden", sectionsHidden);
                                                        intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivityForResult(intent, REQUEST_OPEN_FORM);
                                                        dismissLoader();
                                                    } else {
                                                        if (externalDataResponseCount == externalDataCount && userListCtrlCount == userListCtrlResponseCount) {
                                                            QRCore.setCurrentForm(finalForm);
                                                            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                                            QRCore.setEditableGridSchemaList(editableGridSchemaList);
                                                            Intent intent = new Intent(activity, RequestActivity.class);
                                                            intent.putExtra("ticketsource", subCategory);
                                                            intent.putExtra("titlesource", subCategory.getTitle());
                                                            intent.putExtra("readonly", sectionsReadOnly);
                                                            intent.putExtra("hidden", sectionsHidden);
                                                            intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            startActivityForResult(intent, REQUEST_OPEN_FORM);
                                                            dismissLoader();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                            }

                        }
                    }
                }
            }
        }
        // No request of any kind was started, so no callback will open the form, and it opens
        // here.
        if (lookUpsCount == 0 && externalDataCount == 0 && userListCtrlCount == 0) {
            QRCore.setCurrentForm(finalForm);
            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
            QRCore.setEditableGridSchemaList(editableGridSchemaList);
            Intent intent = new Intent(activity, RequestActivity.class);
            intent.putExtra("ticketsource", subCategory);
            intent.putExtra("titlesource", subCategory.getTitle());
            intent.putExtra("readonly", sectionsReadOnly);
            intent.putExtra("hidden", sectionsHidden);
            intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, REQUEST_OPEN_FORM);

            dismissLoader();
        }
    }

    /**
     * Completes one lookup. When islookup is true, the control becomes a read-only look-up type
     * showing value; when islastitem is true, the form is published and RequestActivity is opened.
     */
    private void provideFinalForm(boolean islookup, String value, int sectionctr, int rowctr, int columnctr, int controlctr, SubCategory subCategory, boolean islastitem) {
        if (islookup) {
            controls = finalForm.getJson().get(sectionctr).getRows().get(rowctr).getColumns().get(columnctr).getControls().get(controlctr);
            controls.setType("look-up");
            controls.setValue(value);
            finalForm.getJson().get(sectionctr).getRows().get(rowctr).getColumns().get(columnctr).getControls().set(controlctr, controls);
        }
        if (islastitem) {
            QRCore.setCurrentForm(finalForm);
            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
            QRCore.setEditableGridSchemaList(editableGridSchemaList);

            Intent intent = new Intent(activity, RequestActivity.class);
            intent.putExtra("ticketsource", subCategory);
            intent.putExtra("titlesource", subCategory.getTitle());
            intent.putExtra("readonly", sectionsReadOnly);
            intent.putExtra("hidden", sectionsHidden);
            intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isThereReferenceGridPresent);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, REQUEST_OPEN_FORM);

            dismissLoader();
        }
    }

    /**
     * Builds the chip strip with an All chip first and then one chip per category. Online, it also
     * stores the categories in the Room database under the user's identity id, which the offline
     * branch of provideCategories reads later.
     */
    private void provideChipsUI(List<Category> categories) {
        CategoryChip categoryChip = new CategoryChip();
        categoryChip.setIsTicked(true);
        categoryChip.setTitle("All");
        // The All chip's id is the marker "placeholder", which keeps it out of the stored
        // categories.
        categoryChip.setId("placeholder");
        categoryChipList.add(categoryChip);

        for (int categoryCtr = 0; categoryCtr < categories.size(); categoryCtr++) {
            Category category = categories.get(categoryCtr);
            CategoryChip newCategoryChip = new CategoryChip();
            newCategoryChip.setTitle(category.getName());
            newCategoryChip.setIsTicked(false);
            newCategoryChip.setId(category.getId());

            categoryChipList.add(newCategoryChip);
        }

        if (QRCore.isIsConnectionAvailable()) {
            List<CategoryEntity> categoryEntities = new ArrayList<>();
            for (CategoryChip categoryChip1 : categoryChipList) {
                if (!categoryChip1.getId().equals("placeholder"))
                    categoryEntities.add(new CategoryEntity(categoryChip1.getId(), categoryChip1.getTitle(), sharedPrefUtil.getUserDetails().getIdentityId()));
            }
            // The save runs on a one-off background executor because Room rejects main-thread
            // writes by default; the chips are shown without waiting for it.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SteerDatabase.getDatabase(activity.getApplicationContext()).categoryEntityDao().saveCategories(categoryEntities);
                }
            });
            executor.shutdown();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        categoryChipAdapter = new CategoryChipAdapter(this, categoryChipList, this);
        categoryChipRecyclerView.setLayoutManager(linearLayoutManager);
        categoryChipRecyclerView.setAdapter(categoryChipAdapter);
        shimmerCategoryPlaceholder.setVisibility(View.GONE);
    }

    /**
     * Installs the list adapter and loads the first data. Record mode shows all record-management
     * forms; otherwise the subcategory adapter loads page 1 through getForms and fetches further
     * pages as the user scrolls to the bottom.
     */
    private void provideRecyclerViewUI() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);

        if (isRecordManagement) {
            recordManagementFormAdapter = new RecordManagementFormAdapter(activity, recordManagementFormList);
            recordManagementFormAdapter.setOnClickListener(this);
            recyclerView.setAdapter(recordManagementFormAdapter);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Record forms are requested with an empty category id, which is also how the All chip
            // refetches them in onCategoryChipClick.
            recordsManagementViewModel.getRecordManagementForm("", true, 999).observe(this, new Observer<List<RecordManagementForm>>() {
                @Override
                public void onChanged(List<RecordManagementForm> recordManagementForms) {
                    // A null answer shows a warning online, or puts the no-connection text into
                    // the empty label offline. In both cases the empty label shows and the shimmer
                    // hides.
                    if (recordManagementForms == null) {
                        if (QRCore.isIsConnectionAvailable()) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                            R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                    "", Modules.WORKFLOW);
                        } else
                            emptySubcategoryText.setText(getString(R.string.no_internet_connection));
                        emptySubcategoryText.setVisibility(View.VISIBLE);
                        shimmerSubCategoryPlaceholder.setVisibility(View.GONE);
                    } else {
                        if (recordManagementForms.isEmpty()) {
                            emptySubcategoryText.setVisibility(View.VISIBLE);
                        } else {
                            emptySubcategoryText.setVisibility(View.GONE);
                        }

                        recordManagementFormList.addAll(recordManagementForms);
                        // The adapter also receives the response list as its chip-filtered list.
                        recordManagementFormAdapter.filteredByChipList = recordManagementForms;
                        recordManagementFormAdapter.notifyDataSetChanged();

                        shimmerSubCategoryPlaceholder.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            subCategoryAdapter = new SubcategoryAdapter(activity, subCategoryList);
            subCategoryAdapter.setOnClickListener(this);
            subCategoryAdapter.setOnBottomReachedListener(new SubcategoryAdapter.OnBottomReachedListener() {
                @Override
                public void onBottomReached(int position) {
                    // A next page is requested only while pages remain, no request is in flight
                    // and the All chip is selected. Category lists arrive in a single call, and
                    // searching within them filters only the loaded list.
                    if (currentPage < pageSize && !isLoading) {
                        // load the next page only while the "All" chip is selected
                        if (isAllSelected) {
                            currentPage++;
                            getForms(searchString, currentPage);
                            loadMoreProgressBar.setVisibility(View.VISIBLE);
                            isLoading = true;
                        }
                    }
                }
            });
            recyclerView.setAdapter(subCategoryAdapter);
            recyclerView.setLayoutManager(linearLayoutManager);

            getForms("", currentPage);
        }
    }

    /**
     * Online, loads one page of subcategories; offline, asks outboxViewModel for all stored forms
     * of the identity. The parameters shadow the fields of the same names, so the callback decides
     * whether to clear the list based on the page this request was made for.
     */
    private void getForms(String searchString, int currentPage) {
        if (QRCore.isIsConnectionAvailable()) {
            approvalViewModel.getAllSubCategories(searchString, currentPage, false).observe(CreateRequestActivity.this, new Observer<Pagination<SubCategory>>() {
                @Override
                public void onChanged(Pagination<SubCategory> subCategoryPagination) {
                    if (subCategoryPagination == null) {
                        toastDialog = new CustomToastDialog(activity);
                        if (QRCore.isIsConnectionAvailable())
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                            R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                    "", Modules.WORKFLOW);
                        else
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                            R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                    "", Modules.WORKFLOW);
                    } else {
                        // Page 1 replaces the list; later pages append to it.
                        if (currentPage == 1) {
                            subCategoryList.clear();
                            subCategoryAdapter.allSubcategoryList.clear();
                        }
                        if (subCategoryPagination.getResult() == null || subCategoryPagination.getResult().isEmpty()) {
                            emptySubcategoryText.setVisibility(View.VISIBLE);
                        } else {
                            emptySubcategoryText.setVisibility(View.GONE);

                        }
                        // Any non-null answer ends the in-flight page load and records the page
                        // count.
                        isLoading = false;
                        loadMoreProgressBar.setVisibility(View.GONE);
                        pageSize = Integer.valueOf(subCategoryPagination.getPageCount());

                        if (subCategoryPagination.getResult() != null) {
                            for (SubCategory subCategory : subCategoryPagination.getResult()) {
                                // Subcategories whose schema id is among the stored form ids are
                                // flagged available offline, so they can be opened later without a
                                // connection.
                                if (offlineFormIDs.contains(subCategory.getSourceProcessSchema()))
                                    subCategory.setAvailableOffline(true);
                            }

                            subCategoryList.addAll(subCategoryPagination.getResult());
                        }
                        subCategoryAdapter.notifyDataSetChanged();

                        shimmerSubCategoryPlaceholder.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        dismissLoader();
                    }
                }
            });
        } else {
            // Nothing is rendered here; the shown consumer of outboxViewModel's form list is the
            // observer from setUpOfflineFormsObserver.
            outboxViewModel.getAllOfflineForms(sharedPrefUtil.getUserDetails().getIdentityId());
        }
    }

    /**
     * Chooses the search behaviour once, at creation, from the mode and from the connectivity at
     * that moment.
     */
    private void setTextFiltering() {

        // Record mode filters the loaded record forms locally, both on every keystroke and on
        // submit.
        if (isRecordManagement) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    recordManagementFormAdapter.getFilter().filter(newText);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    recordManagementFormAdapter.getFilter().filter(newText);
                    return false;
                }
            });
        } else {
            if (QRCore.isIsConnectionAvailable()) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // With All selected, submit runs a server search from page 1 and shows the
                        // clear button; with a category chip selected, it filters the loaded list
                        // locally.
                        if (isAllSelected) {
                            clearSearchBtn.setVisibility(View.VISIBLE);
                            setProgressDialog("Searching...");
                            subCategoryList.clear();
                            subCategoryAdapter.allSubcategoryList.clear();
                            currentPage = 1;
                            searchString = s;
                            getForms(searchString, currentPage);
                        } else {
                            subCategoryAdapter.getFilter().filter(s);
                        }
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Typing filters locally only when a category chip is selected; with All
                        // selected, the list changes only on submit.
                        if (!isAllSelected) {
                            subCategoryAdapter.getFilter().filter(s);
                        }

                        return false;
                    }
                });

                // Returning false keeps SearchView's default close behaviour.
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        return false;
                    }
                });
            } else {
                // Offline, every query filters the loaded list locally.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        subCategoryAdapter.getFilter().filter(s);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        subCategoryAdapter.getFilter().filter(s);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Opens the tapped subcategory. Offline it uses the stored form; online it starts the
     * permission, schema, grid and lookup pipeline.
     */
    @Override
    public void onItemClick(SubCategory subcategorySelected, int position) {
        SharedPreferencesRepository preferencesRepository = new SharedPreferencesRepository(activity);
        // Resets the stored data-grid submission items to an empty string before a form is opened.
        preferencesRepository.setDataGridItemsForSubmission("");
        if (!QRCore.isIsConnectionAvailable()) {
            // Only rows flagged available offline can open. The stored entity is read on a
            // background thread, using the id held in sourceProcessSchema.
            if (subcategorySelected.isAvailableOffline()) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        FormEntity formEntity = SteerDatabase.getDatabase(activity).formEntityDao().
                                getFormEntityWithId(subcategorySelected.getSourceProcessSchema());
                        gotoOfflineForm(formEntity);
                    }
                });
                executor.shutdown();
            } else {
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                R.drawable.ic_msgbox__warning), "Form is not available offline",
                        "", Modules.WORKFLOW);
            }
        } else {
            // The static flag blocks further taps while a form is being built, and the progress
            // dialog is shown before the pipeline starts.
            if (!isIsLoadingForm()) {
                setProgressDialog("Loading Form...");
                permissionChecker(subcategorySelected);
                setIsLoadingForm(true);
            }
        }

    }

    /**
     * Opens a stored form. The form and the read-only and hidden section lists are rebuilt from
     * the entity, and the Intent carries a SubCategory with the entity's ticket source, title,
     * category and schema ids. A null entity only shows "Form not found" on the UI thread.
     */
    private void gotoOfflineForm(FormEntity formEntity) {
        if (formEntity == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                    R.drawable.ic_msgbox__warning), "Form not found",
                            "", Modules.WORKFLOW);
                }
            });
        } else {
            finalForm = OfflineModeUtils.getForm(formEntity);
            sectionsReadOnly = OfflineModeUtils.getSections(formEntity.getSectionsReadOnly());
            sectionsHidden = OfflineModeUtils.getSections(formEntity.getSectionsHidden());

            // The editable-grid lists are published as the fields currently hold them; this path
            // does not rebuild them.
            QRCore.setCurrentForm(finalForm);
            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
            QRCore.setEditableGridSchemaList(editableGridSchemaList);
            Intent intent = new Intent(activity, RequestActivity.class);
            SubCategory subCategory = new SubCategory();
            subCategory.setId(formEntity.getTicketSourceId());
            subCategory.setTitle(formEntity.getName());
            subCategory.setCategoryName(formEntity.getCategoryName());
            subCategory.setSourceProcessSchema(formEntity.getSourceProcessSchema());
            subCategory.setCategoryId(formEntity.getCategoryId());
            intent.putExtra("ticketsource", subCategory);
            intent.putExtra("titlesource", formEntity.getName());
            intent.putExtra("readonly", sectionsReadOnly);
            intent.putExtra("hidden", sectionsHidden);
            // Stored forms are opened with the reference-grid flag set to false.
            intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, REQUEST_OPEN_FORM);

            dismissLoader();
        }
    }

    /**
     * Moves the tick from the chip at tempPosition to the chip at position and reloads the list
     * for it. The All chip reloads everything; any other chip loads only its category, from the
     * server online or through outboxViewModel offline.
     */
    @Override
    public void onCategoryChipClick(int position, int tempPosition) {
        CategoryChip categoryChip = categoryChipList.get(position);
        // The list is hidden behind the shimmer until the new data arrives.
        recyclerView.setVisibility(View.GONE);
        emptySubcategoryText.setVisibility(View.GONE);
        shimmerSubCategoryPlaceholder.setVisibility(View.VISIBLE);


        /*apply highlights*/
        categoryChipAdapter.categoryChipList.get(position).setIsTicked(true);
        categoryChipAdapter.categoryChipList.get(tempPosition).setIsTicked(false);
        categoryChipAdapter.currentFilter = position;
        categoryChipAdapter.notifyDataSetChanged();


        // Index 0 is the All chip that provideChipsUI adds first.
        if (position == 0) {
            isAllSelected = true;
            shimmerSubCategoryPlaceholder.setVisibility(View.VISIBLE);
            if (isRecordManagement) {
                recordsManagementViewModel.getRecordManagementForm("", true, 999).observe(this, new Observer<List<RecordManagementForm>>() {
                    @Override
                    public void onChanged(List<RecordManagementForm> recordManagementForms) {
                        if (recordManagementForms == null || recordManagementForms.isEmpty()) {
                            emptySubcategoryText.setVisibility(View.VISIBLE);
                        } else {
                            emptySubcategoryText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        recordManagementFormList.clear();
                        if (recordManagementForms != null) {
                            recordManagementFormList.addAll(recordManagementForms);
                            recordManagementFormAdapter.filteredByChipList = recordManagementForms;
                            recordManagementFormAdapter.recordManagementFormList = recordManagementForms;
                        }
                        recordManagementFormAdapter.notifyDataSetChanged();

                        shimmerSubCategoryPlaceholder.setVisibility(View.GONE);
                    }
                });

            } else {
                // Selecting All resets paging and reloads page 1 with no query.
                currentPage = 1;
                getForms("", 1);
            }

        } else {
            // With a category chip selected, scrolling no longer loads pages and search filters
            // locally.
            isAllSelected = false;
            if (isRecordManagement) {
                recordsManagementViewModel.getRecordManagementForm(categoryChip.getId(), true, 999).observe(this, new Observer<List<RecordManagementForm>>() {
                    @Override
                    public void onChanged(List<RecordManagementForm> recordManagementForms) {
                        if (recordManagementForms == null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable())
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                        "", Modules.WORKFLOW);
                            else
                                emptySubcategoryText.setText(getString(R.string.no_internet_connection));
                            emptySubcategoryText.setVisibility(View.VISIBLE);
                            shimmerSubCategoryPlaceholder.setVisibility(View.GONE);
                        } else {
                            if (recordManagementForms.isEmpty()) {
                                emptySubcategoryText.setVisibility(View.VISIBLE);
                            } else {
                                emptySubcategoryText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            recordManagementFormList.clear();
                            recordManagementFormList.addAll(recordManagementForms);
                            recordManagementFormAdapter.recordManagementFormList = recordManagementForms;
                            recordManagementFormAdapter.filteredByChipList = recordManagementForms;
                            recordManagementFormAdapter.notifyDataSetChanged();

                            shimmerSubCategoryPlaceholder.setVisibility(View.GONE);
                        }
                    }
                });
            } else {

                if (QRCore.isIsConnectionAvailable()) {
                    // A category's subcategories arrive as one list that replaces the current
                    // list, and rows whose schema is stored locally are flagged available offline.
                    approvalViewModel.getSubCategories(categoryChip.getId()).observe(CreateRequestActivity.this, new Observer<List<SubCategory>>() {
                        @Override
                        public void onChanged(List<SubCategory> subCategories) {
                            if (subCategories == null) {
                                toastDialog = new CustomToastDialog(activity);
                                if (QRCore.isIsConnectionAvailable())
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                            getString(R.string.error_message), "", Modules.WORKFLOW);
                                else
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                            getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                            } else {
                                subCategoryList.clear();
                                subCategoryAdapter.allSubcategoryList.clear();
                                for (SubCategory subCategory : subCategories) {
                                    if (offlineFormIDs.contains(subCategory.getSourceProcessSchema()))
                                        subCategory.setAvailableOffline(true);
                                }

                                if (subCategories == null || subCategories.isEmpty()) {
                                    emptySubcategoryText.setVisibility(View.VISIBLE);
                                } else {
                                    emptySubcategoryText.setVisibility(View.GONE);
                                }

                                emptyCategoryText.setVisibility(View.GONE);

                                subCategoryList.addAll(subCategories);
                                subCategoryAdapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                shimmerSubCategoryPlaceholder.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Offline, the stored forms of this category for the identity are requested
                    // from outboxViewModel.
                    outboxViewModel.getOfflineFormByCategoryId(categoryChip.getId(), sharedPrefUtil.getUserDetails().getIdentityId());
                }
            }
        }

    }

    /**
     * Opens a record-management form. It fetches the schema, fills lookups and then external-data
     * options through lookUpsCheckerForRecords and checkForExternalDataForRecords, and starts
     * RecordActivity with the form in the Intent.
     */
    @Override
    public void onRecordItemClick(RecordManagementForm recordManagementForm) {
        setProgressDialog("Please wait...");
        recordsManagementViewModel.getRecordManagementSchema(recordManagementForm.getId()).observe(this, new Observer<Form>() {
            @Override
            public void onChanged(Form form) {
                if (form == null) {
                    dismissLoader();
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable())
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.error_message), "", Modules.WORKFLOW);
                    else
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    return;
                }
                // The record schema is copied into json so the walks below, which read getJson,
                // see its sections.
                form.setJson(form.getSchema());
                // The SubCategory carries only the record form's name, as its title.
                SubCategory subCategory = new SubCategory();
                subCategory.setTitle(recordManagementForm.getName());
                // Only the lookup and external-data counters are reset, because the record path
                // uses no grid or user-list counters.
                lookUpsCount = 0;
                lookUpsResponseCount = 0;
                externalDataCount = 0;
                externalDataResponseCount = 0;
                lookUpsCheckerForRecords(form, subCategory);

            }
        });
    }

    /**
     * Requests a lookup value for every control with lookups except labels and color pickers, in
     * every section, with no check for hidden sections. It goes on to
     * checkForExternalDataForRecords once all lookups have answered, or at once when there are
     * none.
     */
    private void lookUpsCheckerForRecords(Form form, SubCategory subCategory) {
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int columnCtr = 0; columnCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                    for (int controlCtr = 0; controlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                        Controls objMain = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);
                        if (objMain.isHasLookups() && !objMain.getType().equals("label") && !objMain.getType().equals("color_picker")) {
                            lookUpsCount++;
                            MutableLiveData<List<JsonObject>> lookUpYesList = approvalViewModel.fetchLookUps(objMain.getLookUpsConfiguration().getRulePropertyTableName(),
                                    userDetail.getId().toUpperCase(), objMain.getLookUpsConfiguration().getRulePropertyIdentifierKey(),
                                    objMain.getLookUpsConfiguration().getRulePropertyColumnName());
                            int finalSectionCtr2 = sectionCtr;
                            int finalRowCtr2 = rowCtr;
                            int finalColumnCtr2 = columnCtr;
                            int finalControlCtr2 = controlCtr;
                            lookUpYesList.observe(this, new Observer<List<JsonObject>>() {
                                @Override
                                public void onChanged(List<JsonObject> jsonObjects) {
                                    // Counted first, so null and empty answers still complete the
                                    // count and leave the control's value unchanged.
                                    lookUpsResponseCount++;
                                    if (jsonObjects == null) {
                                        toastDialog = new CustomToastDialog(activity);
                                        if (QRCore.isIsConnectionAvailable())
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                            R.drawable.ic_msgbox__warning), getString(R.string.error_message),
                                                    "", Modules.WORKFLOW);
                                        else
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                            R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                    "", Modules.WORKFLOW);
                                        if (lookUpsResponseCount == lookUpsCount) {
                                            checkForExternalDataForRecords(form, subCategory);
                                        }
                                    } else if (jsonObjects.isEmpty()) {
                                        if (lookUpsResponseCount == lookUpsCount) {
                                            checkForExternalDataForRecords(form, subCategory);
                                        }
                                    } else {
                                        // Only the first row is read, and the entry named by the
                                        // rule's column gives the value through getAsString.
                                        Set<Map.Entry<String, JsonElement>> entrySet = jsonObjects.get(0).entrySet();
                                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                                            if (entry.getKey().equals(objMain.getLookUpsConfiguration().getRulePropertyColumnName())) {
                                                controls = form.getJson().get(finalSectionCtr2).getRows().get(finalRowCtr2).getColumns().get(finalColumnCtr2).getControls().get(finalControlCtr2);
                                                controls.setValue(entry.getValue().getAsString());
                                                form.getJson().get(finalSectionCtr2).getRows().get(finalRowCtr2).getColumns().get(finalColumnCtr2).getControls().set(finalControlCtr2, controls);
                                                if (lookUpsResponseCount == lookUpsCount) {
                                                    checkForExternalDataForRecords(form, subCategory);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
        if (lookUpsCount == 0) {
            checkForExternalDataForRecords(form, subCategory);
        }
    }

    /**
     * Requests options for every external-data control and starts RecordActivity once the last
     * answer arrives, or at once when no control needs options. Unlike RequestActivity,
     * RecordActivity receives the form itself as the formsource extra.
     */
    private void checkForExternalDataForRecords(Form form, SubCategory subCategory) {
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr1 = 0; rowCtr1 < form.getJson().get(sectionCtr).getRows().size(); rowCtr1++) {
                for (int columnCtr = 0; columnCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr1).getColumns().size(); columnCtr++) {
                    for (int controlCtr = 0; controlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr1).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                        Controls objMain = form.getJson().get(sectionCtr).getRows().get(rowCtr1).getColumns().get(columnCtr).getControls().get(controlCtr);
                        if (objMain.isHasExternalDataSet()) {
                            externalDataCount++;
                            int finalSectionCtr1 = sectionCtr;
                            int finalRowCtr1 = rowCtr1;
                            int finalColumnCtr1 = columnCtr;
                            int finalControlCtr1 = controlCtr;
                            approvalViewModel.getExternalDataSet(objMain.getDataManagementProperties().getTableName(),
                                    objMain.getDataManagementProperties().getColumn()
                            ).observe(this, new Observer<ArrayList<Options>>() {
                                @Override
                                public void onChanged(ArrayList<Options> options) {
                                    if (options == null) {
                                        toastDialog = new CustomToastDialog(activity);
                                        if (QRCore.isIsConnectionAvailable())
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                            R.drawable.ic_msgbox__warning),
                                                    "Something went wrong. User have no access on record associated with this ticket.",
                                                    "", Modules.WORKFLOW);
                                        else
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity,
                                                            R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection),
                                                    "", Modules.WORKFLOW);

                                    }
                                    // A null answer is counted and set as the options too, so one
                                    // failed request does not hold back the launch.
                                    externalDataResponseCount++;
                                    controls = form.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1).getControls().get(finalControlCtr1);
                                    controls.setOptions(options);
                                    form.getJson().get(finalSectionCtr1).getRows().get(finalRowCtr1).getColumns().get(finalColumnCtr1)
                                            .getControls().set(finalControlCtr1, controls);
                                    if (externalDataCount == externalDataResponseCount) {
                                        // Started without a request code, so onActivityResult does
                                        // not refresh the list when it returns. This path does not
                                        // set sectionsReadOnly or sectionsHidden; the extras carry
                                        // whatever those fields currently contain.
                                        Intent intent = new Intent(activity, RecordActivity.class);
                                        intent.putExtra("formsource", form);
                                        intent.putExtra("ticketsource", subCategory);
                                        intent.putExtra("titlesource", subCategory.getTitle());
                                        intent.putExtra("readonly", sectionsReadOnly);
                                        intent.putExtra("hidden", sectionsHidden);
                                        startActivity(intent);

                                        dismissLoader();
                                    }

                                }
                            });
                        }
                    }
                }
            }

        }
        if (externalDataCount == 0) {
            Intent intent = new Intent(activity, RecordActivity.class);
            intent.putExtra("formsource", form);
            intent.putExtra("ticketsource", subCategory);
            intent.putExtra("titlesource", subCategory.getTitle());
            intent.putExtra("readonly", sectionsReadOnly);
            intent.putExtra("hidden", sectionsHidden);
            startActivity(intent);
            dismissLoader();
        }
    }

}
