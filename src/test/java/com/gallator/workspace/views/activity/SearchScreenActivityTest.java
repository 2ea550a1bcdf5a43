package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;

import com.gallator.workspace.Host;
import com.gallator.workspace.R;
import com.gallator.workspace.Tickets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search from home against the replacement backend.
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
        host = Tickets.home("anna");
        Tickets.tap(host, "search_button");
        searchFor("asse", true);
        Tickets.see(host, "card_title: Asset register");
        Tickets.tap(host, "Assets");
        Tickets.see(host, "recordTitle: Assets");
        host.back();
        assertTrue(host.runUntil(() -> host.top() instanceof SearchScreenActivity, 10_000));
        searchFor("", false);
        Tickets.see(host, "Recent searches");
        Tickets.tap(host, "Assets");
        assertTrue(host.runUntil(() -> host.top() instanceof RecordListActivity, 10_000));
        // the records it asked for, before the test ends: an answer still on its way would reach
        // this screen's observer in the next test in this JVM
        Tickets.see(host, "subcategoryTitle: Laptop 14");
    }

    private void searchFor(String query, boolean submit) {
        ((SearchView) host.top().findViewById(R.id.searchView)).setQuery(query, submit);
    }
}
