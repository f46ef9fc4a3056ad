/*
 * Checks browsing by category on the home screen under Robolectric. Each test builds MainActivity,
 * turns its pager to the categories fragment and watches that fragment's grid, spinner and
 * no-connection views. Before an activity is built, a test can switch StandInSites to slow or
 * down, and the After method switches both back. The Before method resets the app through
 * AppDriver and then writes the source preference the lists read. Every wait goes through
 * AppDriver.idleUntil, and its result is asserted.
 */
package com.devs.jungle.newmangapower.activities;

import static com.devs.jungle.newmangapower.AppDriver.follow;
import static com.devs.jungle.newmangapower.AppDriver.idleUntil;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static com.devs.jungle.newmangapower.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.devs.jungle.newmangapower.MainActivity;
import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.activities.home.CategoriesMangaActivity;
import com.devs.jungle.newmangapower.adapters.MangaGridAdapter;
import com.devs.jungle.newmangapower.manager.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInSites;

/** Browsing by category (J5) from the home pager into a manga's details (J8). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The seven titles FANTASY must list across two pages. The first six are checked against this
     * set in any order, and the seventh by position.
     */
    private static final java.util.List<String> FANTASY = java.util.Arrays.asList(
            "Sky Pirates", "Moon Garden", "Office Pranks", "Star Seeds", "Glass Wings", "Frost Kingdom", "Dragon Post");

    /**
     * Runs once for the whole class, before any activity is built.
     */
    @BeforeClass
    public static void startSites() throws Exception {
        StandInSites.start();
    }

    @Before
    public void chooseSource() throws InterruptedException {
        AppDriver.freshApp();
        // Written after the reset so that freshApp cannot clear it before the activity reads it.
        PrefsHelper.INSTANCE.setString("source_code", "MANGAREADER_EN");
    }

    /**
     * The switches are set through static calls on StandInSites, so they are restored even after a
     * failed test to keep them from reaching the next test.
     */
    @After
    public void siteUp() {
        StandInSites.setDownForTest(false);
        StandInSites.setSlowForTest(false);
    }

    /** The home pager's categories page, shown. */
    private static View categoriesPage(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(1);
        // The loop keeps the last CategoriesMangaActivity among the manager's fragments once the
        // pager is turned to page 1.
        CategoriesMangaActivity categories = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoriesMangaActivity) {
                categories = (CategoriesMangaActivity) fragment;
            }
        }
        return categories.getView();
    }

    @Test
    public void categoryListsItsMangaPageByPageAndOpensOne() throws Exception {
        // The first category loads on its own and slowly: another is chosen before it answers.
        StandInSites.setSlowForTest(true);
        // setup() runs the activity through create, start and resume, so the first category's
        // request goes out while the site is still slow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = categoriesPage(main);
        RecyclerView grid = root.findViewById(R.id.manga_grid);
        // Waits for the grid's tag to be set before another category is chosen on the spinner.
        assertTrue(idleUntil(() -> grid.getTag() != null));
        Spinner spinner = root.findViewById(R.id.spinner);
        // Matches by label rather than position, so the order of the spinner's entries doesn't
        // matter. With no FANTASY entry nothing is selected, and the title checks below fail.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals("FANTASY")) {
                spinner.setSelection(i);
            }
        }
        StandInSites.setSlowForTest(false);
        // The first page holds six; laying them out may already ask for the next. The first
        // category's late answer adds nothing.
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() >= 6));
        // Gives the slow answer for the first category time to land. idleUntil(() -> true) then
        // runs whatever that answer posted, so a stray title would show up in the check below.
        Thread.sleep(1200);
        assertTrue(idleUntil(() -> true));
        // Each of the first six titles must be a FANTASY title. The failing title becomes the
        // assertion message.
        for (com.devs.jungle.newmangapower.apis.models.WebManga manga : ((MangaGridAdapter) grid.getAdapter()).getMangas().subList(0, 6)) {
            assertTrue(manga.getTitle(), FANTASY.contains(manga.getTitle()));
        }
        // Scrolling 2000 pixels down asks for the next page. Its only title must follow the first
        // six at index 6.
        grid.scrollBy(0, 2000);
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() >= 7));
        assertEquals("Dragon Post", ((MangaGridAdapter) grid.getAdapter()).getMangas().get(6).getTitle());

        // Tile 0 must be Sky Pirates. follow(main) returns the activity that main started, and its
        // chapter count and window title confirm which manga was opened.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity content = follow(main);
        assertTrue(content instanceof MangaContentActivity);
        assertTrue(texts(content).toString(), shows(content, t -> t.equals("3 chapters")));
        assertEquals("Sky Pirates", content.getTitle().toString());
    }

    @Test
    public void categoryThatFailedLoadsAgainOnReload() throws Exception {
        // Down before the activity is built, so the first category load fails and the
        // no-connection layout appears.
        StandInSites.setDownForTest(true);
        View root = categoriesPage(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(idleUntil(() -> root.findViewById(R.id.noConnectionLayout).getVisibility() == View.VISIBLE));
        // Back up before reload is tapped, so the reload request is the one that succeeds.
        StandInSites.setDownForTest(false);
        root.findViewById(R.id.no_internet_reload).performClick();
        RecyclerView grid = root.findViewById(R.id.manga_grid);
        // Needs both rows and a shown grid, meaning the grid has taken the place of the error
        // layout.
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() > 0 && grid.isShown()));
    }
}
