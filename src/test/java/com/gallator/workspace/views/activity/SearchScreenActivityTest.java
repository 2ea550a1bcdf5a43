package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.appcompat.widget.SearchView;

import com.gallator.workspace.Host;
import com.gallator.workspace.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Search (job 42) from home against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    /**
     * A found record form opens its records and goes into the search history, from where it
     * opens again once the query is cleared.
     */
    @Test
    public void aFoundRecordFormOpensAndIsReusedFromTheHistory() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_EMAIL", "anna@example.com").putString("USER_PASSWORD", "anna-pass")
                .putBoolean("AUTO_LOGIN", true).apply();
        host = new Host();
        host.launch();
        tap("search_button");
        searchFor("asse", true);
        waitFor("card_title: Asset register");
        tap("Assets");
        assertTrue(host.runUntil(() -> host.texts().contains("recordTitle: Assets"), 10_000));
        host.back();
        assertTrue(host.runUntil(() -> host.top() instanceof SearchScreenActivity, 10_000));
        searchFor("", false);
        waitFor("Recent searches");
        tap("Assets");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordListActivity, 10_000));
    }

    private void searchFor(String query, boolean submit) {
        ((SearchView) host.top().findViewById(R.id.searchView)).setQuery(query, submit);
    }

    private void tap(String nameOrText) throws Exception {
        assertTrue("no " + nameOrText + " in " + host.texts(), host.runUntil(() -> host.find(nameOrText) != null, 20_000));
        host.click(host.find(nameOrText));
        host.tick();
    }

    private void waitFor(String line) throws Exception {
        assertTrue("no " + line + " in " + host.texts(), host.runUntil(() -> host.texts().contains(line), 10_000));
    }
}
