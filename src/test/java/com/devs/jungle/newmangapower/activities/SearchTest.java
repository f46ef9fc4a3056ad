/*
 * Drives the search screens as Robolectric activities. StandInSites is started once for the class,
 * and each test begins with a fresh app set to the MANGAEDEN_EN source. The first test types
 * queries into the search field, then reads the list adapter's count and the on-screen texts
 * through the AppDriver helpers. The second test hands its query to the multi-search screen and
 * follows a result into the manga page. Queries go through type(), which sets the text and then
 * sends the done editor action.
 */
package com.devs.jungle.newmangapower.activities;

import static com.devs.jungle.newmangapower.AppDriver.follow;
import static com.devs.jungle.newmangapower.AppDriver.idleUntil;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static com.devs.jungle.newmangapower.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.activities.search.MultiSearchActivity;
import com.devs.jungle.newmangapower.activities.search.SearchActivity;
import com.devs.jungle.newmangapower.manager.PrefsHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.StandInSites;

/** Searching one source (J6) and every source of a language (J7). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startSites() throws Exception {
        // Runs once before any test of the class, because every search reads from these sites.
        StandInSites.start();
    }

    @Before
    public void chooseSource() throws InterruptedException {
        AppDriver.freshApp();
        // Set after freshApp(), this is the source that each test's SearchActivity queries.
        PrefsHelper.INSTANCE.setString("source_code", "MANGAEDEN_EN");
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // The tests rely on this editor action, not on the text change alone, to run a query, as a
        // user pressing done would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void searchesByTitleAndUploaderWithDetailsEmptyStateAndPaging() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        EditText field = search.findViewById(R.id.main_search_text);
        RecyclerView list = search.findViewById(R.id.mangaList);

        // An empty query must leave the list with no items at all.
        type(field, "");
        assertEquals(0, list.getAdapter().getItemCount());

        type(field, "Moon");
        // Passing texts(search) as the message makes a failure print everything on screen.
        assertTrue(texts(search).toString(), shows(search, "Author: Ines Roy"::equals));
        assertTrue(texts(search).contains("Moon Garden"));

        type(field, "nothing like this");
        assertTrue(shows(search, "No manga found"::equals));

        type(field, "a");
        // Query "a" gives a first page of 6 items; idleUntil waits for them instead of asserting
        // at once.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 6));
        list.scrollBy(0, 5000);
        // Scrolling on at the end while the next page loads asks for it only once.
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
        // The second page adds 3 items, so the count goes from 6 to 9.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 9));
        // The half-second wait gives a second page request, if one was sent, time to land; the
        // count must still be exactly 9 afterwards.
        Thread.sleep(500);
        assertTrue(idleUntil(() -> true) && list.getAdapter().getItemCount() == 9);

        // Leaving while a search runs and coming back runs it again.
        type(field, "Moon");
        // Pausing and resuming before the result is checked stands for leaving the screen and
        // coming back during the search.
        controller.pause().resume();
        assertTrue(shows(search, "Moon Garden"::equals));

        Spinner types = search.findViewById(R.id.spinner);
        // Position 0 is Title and position 1 is Uploader; selecting 1 makes the next query match
        // "Ines Roy" as an uploader, giving one result.
        assertEquals(Arrays.asList("Title", "Uploader"), Arrays.asList(types.getItemAtPosition(0), types.getItemAtPosition(1)));
        types.setSelection(1);
        type(field, "Ines Roy");
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(shows(search, "Moon Garden"::equals));
    }

    @Test
    public void searchesEverySourceOfTheLanguageAndOpensAResult() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.main_search_text)).setText("Moon");
        search.findViewById(R.id.multisearch_button).performClick();
        // follow() gets the MultiSearchActivity that the button click started.
        MultiSearchActivity multi = (MultiSearchActivity) follow(search);

        ExpandableListView groups = multi.findViewById(R.id.multisearch_listview);
        // Waits until the adapter has 7 groups before reading the per-source counts.
        assertTrue(idleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 7));
        assertTrue(texts(multi).toString(), texts(multi).containsAll(Arrays.asList("MangaEden (1)", "Fanfox (1)", "MangaReader (1)")));

        groups.expandGroup(0);
        assertTrue(shows(multi, "Moon Garden"::equals));
        // Once group 0 is expanded, its header is flat position 0 and its first child is position
        // 1; the id comes from getChildId(0, 0).
        groups.performItemClick(null, 1, groups.getExpandableListAdapter().getChildId(0, 0));
        assertTrue(follow(multi) instanceof MangaContentActivity);
    }
}
