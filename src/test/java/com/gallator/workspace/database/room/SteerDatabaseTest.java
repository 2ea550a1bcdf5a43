package com.gallator.workspace.database.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallator.workspace.database.entity.CategoryEntity;
import com.gallator.workspace.database.entity.FormEntity;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.entity.SearchHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The offline jobs' storage: each DAO through SteerDatabase.getDatabase, called off the main
 * thread as the app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class SteerDatabaseTest {

    private static <T> T run(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static SteerDatabase db() {
        return SteerDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }

    private static FormEntity form(String id, String categoryId, String userId) {
        FormEntity form = new FormEntity();
        form.setId(id);
        form.setName("Form " + id);
        form.setJson("{\"id\":\"" + id + "\"}");
        form.setCategoryId(categoryId);
        form.setUser_id(userId);
        return form;
    }

    @Test
    public void offlineFormsAreSavedFoundPerUserAndCategoryAndDeleted() throws Exception {
        run(() -> {
            db().formEntityDao().saveForm(form("f1", "c1", "u-form"));
            db().formEntityDao().saveForm(form("f2", "c2", "u-form"));
            db().formEntityDao().saveForm(form("f3", "c1", "someone-else"));
            return null;
        });
        assertEquals("{\"id\":\"f1\"}", run(() -> db().formEntityDao().getFormEntityWithId("f1")).getJson());
        assertEquals(2, run(() -> db().formEntityDao().getAllOfflineForms("u-form")).size());
        List<FormEntity> inCategory = run(() -> db().formEntityDao().getOfflineFormByCategoryId("c1", "u-form"));
        assertEquals(1, inCategory.size());
        assertEquals("f1", inCategory.get(0).getId());

        run(() -> {
            db().formEntityDao().deleteFormWithId("f1");
            return null;
        });
        assertNull(run(() -> db().formEntityDao().getFormEntityWithId("f1")));
    }

    @Test
    public void categoriesAreSavedAgainInPlaceAndReadPerUser() throws Exception {
        run(() -> {
            db().categoryEntityDao().saveCategories(Arrays.asList(new CategoryEntity("k1", "HR", "u-cat"),
                    new CategoryEntity("k2", "IT", "u-cat"), new CategoryEntity("k3", "Ops", "other")));
            db().categoryEntityDao().saveCategories(Arrays.asList(new CategoryEntity("k2", "Tech", "u-cat")));
            return null;
        });
        assertEquals(2, run(() -> db().categoryEntityDao().getAllOfflineCategories("u-cat")).size());
        assertEquals("Tech", run(() -> db().categoryEntityDao().getOfflineCategoryWithId("k2")).getTitle());
        assertNull(run(() -> db().categoryEntityDao().getOfflineCategoryWithId("missing")));
    }

    @Test
    public void outboxRequestGetsAnIdIsUpdatedFoundBySchemaAndDeleted() throws Exception {
        RequestDetailEntity request = new RequestDetailEntity();
        request.setTitle("Leave request");
        request.setSchemaValues("schema-1");
        request.setUser_id("u-outbox");
        request.setDraft(true);
        run(() -> {
            db().requestDetailDao().saveRequestDetail(request);
            return null;
        });
        List<RequestDetailEntity> outbox = run(() -> db().requestDetailDao().getAllOfflineRequestDetails("u-outbox"));
        assertEquals(1, outbox.size());
        RequestDetailEntity saved = outbox.get(0);
        assertTrue(saved.getId() > 0);
        assertTrue(saved.isDraft());

        saved.setTitle("Leave request, 3 days");
        run(() -> {
            db().requestDetailDao().updateRequestDetail(saved);
            return null;
        });
        assertEquals("Leave request, 3 days", run(() -> db().requestDetailDao().getRequestDetailEntityWithId(saved.getId())).getTitle());
        assertEquals(saved.getId(), run(() -> db().requestDetailDao().getRequestDetailEntityWithSchema("schema-1")).getId());

        run(() -> {
            db().requestDetailDao().deleteRequestDetail(saved.getId());
            return null;
        });
        assertNull(run(() -> db().requestDetailDao().getRequestDetailEntityWithId(saved.getId())));
    }

    @Test
    public void searchHistoryIsKeptPerUserAndDeletedByIdOrUser() throws Exception {
        run(() -> {
            db().searchHistoryDao().saveHistory(new SearchHistoryEntity("s1", 1, "Invoices", "u-search", null));
            db().searchHistoryDao().saveHistory(new SearchHistoryEntity("s2", 2, "Assets", "u-search", "fav-2"));
            db().searchHistoryDao().saveHistory(new SearchHistoryEntity("s3", 2, "Other", "someone-else", null));
            return null;
        });
        List<SearchHistoryEntity> history = run(() -> db().searchHistoryDao().getUserSearchHistory("u-search"));
        assertEquals(2, history.size());

        run(() -> {
            db().searchHistoryDao().deleteSearchHistoryById("s1");
            return null;
        });
        history = run(() -> db().searchHistoryDao().getUserSearchHistory("u-search"));
        assertEquals(1, history.size());
        assertEquals("fav-2", history.get(0).favoriteId);

        run(() -> {
            db().searchHistoryDao().deleteAllUserSearchHistories("u-search");
            return null;
        });
        assertTrue(run(() -> db().searchHistoryDao().getUserSearchHistory("u-search")).isEmpty());
        assertEquals(1, run(() -> db().searchHistoryDao().getUserSearchHistory("someone-else")).size());
    }
}
