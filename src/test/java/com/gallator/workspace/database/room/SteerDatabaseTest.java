/*
 * Checks the offline store's four DAOs (forms, categories, outbox requests and search history)
 * against the database that SteerDatabase.getDatabase returns for the Robolectric application.
 * Each test writes rows for its own user id and for a second user, then reads them back to show
 * that per-user queries leave the other user's rows out. Every DAO call, reads and writes alike,
 * goes through Tickets.offTheMainThread, which runs it on a fresh single-thread executor and waits
 * for its result, so the calls run off the main thread as the app's do. A failure inside a call
 * comes back as an AssertionError.
 */
package com.gallator.workspace.database.room;

import static com.gallator.workspace.Tickets.offTheMainThread;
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

/**
 * The offline jobs' storage: each DAO through SteerDatabase.getDatabase, called off the main
 * thread as the app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class SteerDatabaseTest {

    /**
     * Asks getDatabase again on each call instead of keeping an instance, so each lambda fetches
     * the database on the worker thread that runs it.
     */
    private static SteerDatabase db() {
        return SteerDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * The JSON carries the form's own id, so reading f1's JSON back shows that the lookup returned
     * f1 and not another saved form.
     */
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
        // offTheMainThread takes a Callable, so writes with no result return null to fit it.
        offTheMainThread(() -> {
            db().formEntityDao().saveForm(form("f1", "c1", "u-form"));
            db().formEntityDao().saveForm(form("f2", "c2", "u-form"));
            // f3 shares category c1 but belongs to another user, so the category query for u-form
            // has to return 1 row (f1), not 2.
            db().formEntityDao().saveForm(form("f3", "c1", "someone-else"));
            return null;
        });
        assertEquals("{\"id\":\"f1\"}", offTheMainThread(() -> db().formEntityDao().getFormEntityWithId("f1")).getJson());
        // 2 counts f1 and f2; f3 is left out because of its user.
        assertEquals(2, offTheMainThread(() -> db().formEntityDao().getAllOfflineForms("u-form")).size());
        List<FormEntity> inCategory = offTheMainThread(() -> db().formEntityDao().getOfflineFormByCategoryId("c1", "u-form"));
        assertEquals(1, inCategory.size());
        assertEquals("f1", inCategory.get(0).getId());

        offTheMainThread(() -> {
            db().formEntityDao().deleteFormWithId("f1");
            return null;
        });
        // After the delete, a lookup by the same id returns null rather than throwing.
        assertNull(offTheMainThread(() -> db().formEntityDao().getFormEntityWithId("f1")));
    }

    @Test
    public void categoriesAreSavedAgainInPlaceAndReadPerUser() throws Exception {
        offTheMainThread(() -> {
            db().categoryEntityDao().saveCategories(Arrays.asList(new CategoryEntity("k1", "HR", "u-cat"),
                    new CategoryEntity("k2", "IT", "u-cat"), new CategoryEntity("k3", "Ops", "other")));
            // Saving k2 again with a new title keeps u-cat's count at 2 and makes the title
            // "Tech", so a repeated id replaces its row instead of adding a second one.
            db().categoryEntityDao().saveCategories(Arrays.asList(new CategoryEntity("k2", "Tech", "u-cat")));
            return null;
        });
        assertEquals(2, offTheMainThread(() -> db().categoryEntityDao().getAllOfflineCategories("u-cat")).size());
        assertEquals("Tech", offTheMainThread(() -> db().categoryEntityDao().getOfflineCategoryWithId("k2")).getTitle());
        assertNull(offTheMainThread(() -> db().categoryEntityDao().getOfflineCategoryWithId("missing")));
    }

    @Test
    public void outboxRequestGetsAnIdIsUpdatedFoundBySchemaAndDeleted() throws Exception {
        // No id is set here; the check that the stored id is above 0 shows that the database
        // assigns one on save.
        RequestDetailEntity request = new RequestDetailEntity();
        request.setTitle("Leave request");
        request.setSchemaValues("schema-1");
        request.setUser_id("u-outbox");
        request.setDraft(true);
        offTheMainThread(() -> {
            db().requestDetailDao().saveRequestDetail(request);
            return null;
        });
        List<RequestDetailEntity> outbox = offTheMainThread(() -> db().requestDetailDao().getAllOfflineRequestDetails("u-outbox"));
        assertEquals(1, outbox.size());
        RequestDetailEntity saved = outbox.get(0);
        assertTrue(saved.getId() > 0);
        assertTrue(saved.isDraft());

        // The update goes through the row read back, which carries the assigned id; the request
        // object still has none.
        saved.setTitle("Leave request, 3 days");
        offTheMainThread(() -> {
            db().requestDetailDao().updateRequestDetail(saved);
            return null;
        });
        assertEquals("Leave request, 3 days", offTheMainThread(() -> db().requestDetailDao().getRequestDetailEntityWithId(saved.getId())).getTitle());
        // Looking up by the schema value finds the same row that the id lookup found.
        assertEquals(saved.getId(), offTheMainThread(() -> db().requestDetailDao().getRequestDetailEntityWithSchema("schema-1")).getId());

        offTheMainThread(() -> {
            db().requestDetailDao().deleteRequestDetail(saved.getId());
            return null;
        });
        assertNull(offTheMainThread(() -> db().requestDetailDao().getRequestDetailEntityWithId(saved.getId())));
    }

    @Test
    public void searchHistoryIsKeptPerUserAndDeletedByIdOrUser() throws Exception {
        offTheMainThread(() -> {
            // s1 has a null favorite id and s2 has "fav-2", so the row that is left after deleting
            // s1 can be told apart by that field.
            db().searchHistoryDao().saveHistory(new SearchHistoryEntity("s1", 1, "Invoices", "u-search", null));
            db().searchHistoryDao().saveHistory(new SearchHistoryEntity("s2", 2, "Assets", "u-search", "fav-2"));
            db().searchHistoryDao().saveHistory(new SearchHistoryEntity("s3", 2, "Other", "someone-else", null));
            return null;
        });
        List<SearchHistoryEntity> history = offTheMainThread(() -> db().searchHistoryDao().getUserSearchHistory("u-search"));
        assertEquals(2, history.size());

        offTheMainThread(() -> {
            db().searchHistoryDao().deleteSearchHistoryById("s1");
            return null;
        });
        history = offTheMainThread(() -> db().searchHistoryDao().getUserSearchHistory("u-search"));
        assertEquals(1, history.size());
        assertEquals("fav-2", history.get(0).favoriteId);

        offTheMainThread(() -> {
            db().searchHistoryDao().deleteAllUserSearchHistories("u-search");
            return null;
        });
        assertTrue(offTheMainThread(() -> db().searchHistoryDao().getUserSearchHistory("u-search")).isEmpty());
        // Deleting all of u-search's history leaves s3, which belongs to another user.
        assertEquals(1, offTheMainThread(() -> db().searchHistoryDao().getUserSearchHistory("someone-else")).size());
    }
}
