/*
 * Checks manga details, favourites and reading history under Robolectric. open() saves a WebManga
 * as the last manga in preferences and builds MangaContentActivity with no extras, which is how a
 * list hands a manga to the details screen, then waits until three chapters show. Every test
 * reaches a manga's details through open(). Screens are checked by the text their views show,
 * through AppDriver.texts and shows, and through titles() for the order of history rows.
 */
package com.devs.jungle.newmangapower.activities;

import static com.devs.jungle.newmangapower.AppDriver.follow;
import static com.devs.jungle.newmangapower.AppDriver.idleUntil;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static com.devs.jungle.newmangapower.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.activities.favorites.FavoritesMangaActivity;
import com.devs.jungle.newmangapower.activities.history.ReadMangaListActivity;
import com.devs.jungle.newmangapower.activities.manager.ChaptersDownloadsSelectorActivity;
import com.devs.jungle.newmangapower.activities.reading.horizontal.ReadingActivity;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandInSites;

/** Manga details with their actions (J8), favourites (J9) and reading history (J10). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Taken from RuntimeEnvironment in the Before method, then passed to MangaStorageManager when
     * a manga is saved.
     */
    private MangaPowerApplication app;

    @BeforeClass
    public static void startSites() throws Exception {
        StandInSites.start();
    }

    @Before
    public void freshPreferences() throws InterruptedException {
        app = (MangaPowerApplication) RuntimeEnvironment.getApplication();
        AppDriver.freshApp();
    }

    /** Opens a manga as the lists do: stored first, then MangaContentActivity with no extras. */
    private MangaContentActivity open(String slug, String title) throws Exception {
        // The id is the slug with a leading slash, such as "/sky-pirates". The title is set by
        // hand because the tests later look for it on screen.
        WebManga manga = new WebManga("/" + slug, MangaSource.MANGAREADER_EN);
        manga.setTitle(title);
        // Saved as the last manga so the details activity, built without extras, loads this one.
        MangaStorageManager.Companion.saveLastManga(app, PrefsHelper.INSTANCE.getPreferences(), manga);
        MangaContentActivity content = Robolectric.buildActivity(MangaContentActivity.class).setup().get();
        // On failure, the message lists every text the screen shows.
        assertTrue(texts(content).toString(), shows(content, "3 chapters"::equals));
        return content;
    }

    private static void tapFirstChapter(Activity content) throws InterruptedException {
        // Taps adapter position 0, which is the top row of the chapter list.
        RecyclerView chapters = content.findViewById(R.id.chapters_recyclerview);
        assertTrue(idleUntil(() -> chapters.findViewHolderForAdapterPosition(0) != null));
        chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void detailsOpenTheReaderAfterAskingTheOrientation() throws Exception {
        MangaContentActivity content = open("sky-pirates", "Sky Pirates");
        // Both the top and bottom chapters of the list are shown.
        assertTrue(texts(content).containsAll(Arrays.asList("Sky Pirates 1", "Sky Pirates 3")));

        tapFirstChapter(content);
        // The chapter list has no selection: its rows show no checkbox.
        RecyclerView chapters = content.findViewById(R.id.chapters_recyclerview);
        assertEquals(android.view.View.GONE, chapters.getChildAt(0).findViewById(R.id.chapter_checkbox).getVisibility());
        // After the app is reset, tapping a chapter asks for an orientation in a dialog instead of
        // opening a reader directly.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.orientation_horizontal_checkbox).performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close before reading the intent it led to.
        assertTrue(idleUntil(() -> !dialog.isShowing()));
        assertEquals(ReadingActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());

        // The download menu item starts the selector screen.
        shadowOf(content).clickMenuItem(R.id.download_menu_item);
        assertEquals(ChaptersDownloadsSelectorActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesListTheMarkedMangaWithTheirSource() throws Exception {
        // Each open() saves its manga as the last one before the favourite item is tapped, so the
        // tap marks that manga.
        shadowOf(open("sky-pirates", "Sky Pirates")).clickMenuItem(R.id.favorite_menu_item);
        shadowOf(open("moon-garden", "Moon Garden")).clickMenuItem(R.id.favorite_menu_item);
        // Opened but never marked, so it must not be listed.
        open("lunch-club", "Lunch Club");

        FavoritesMangaActivity favourites = Robolectric.buildActivity(FavoritesMangaActivity.class).setup().get();
        assertTrue(shows(favourites, "Moon Garden"::equals));
        // Each favourite row shows its source's name next to the title.
        assertTrue(texts(favourites).toString(), texts(favourites).containsAll(Arrays.asList("Sky Pirates", "Source: MangaReader")));
        assertTrue(!texts(favourites).contains("Lunch Club"));

        RecyclerView list = favourites.findViewById(R.id.manga_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a favourite opens its details, which follow() returns.
        assertTrue(follow(favourites) instanceof MangaContentActivity);
    }

    @Test
    public void historyListsReadMangaNewestFirstAndRemovesOne() throws Exception {
        // Preset so a chapter tap opens the reader with no orientation dialog.
        PrefsHelper.INSTANCE.setString("pref_reading_orientation", "HORIZONTAL");
        tapFirstChapter(open("sky-pirates", "Sky Pirates"));
        // Read times are kept in whole seconds. Waiting 1.1 s gives Moon Garden a strictly later
        // time, so the newest-first order is decided.
        Thread.sleep(1100);
        tapFirstChapter(open("moon-garden", "Moon Garden"));

        ReadMangaListActivity history = Robolectric.buildActivity(ReadMangaListActivity.class).setup().get();
        assertTrue(shows(history, "Sky Pirates"::equals));
        // Newest first: Moon Garden was read last.
        assertEquals(Arrays.asList("Moon Garden", "Sky Pirates"), titles(history));

        shadowOf(history).clickMenuItem(R.id.delete_menu_item);
        RecyclerView list = history.findViewById(R.id.manga_list);
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        // In delete mode, row 0 (Moon Garden) is removed through its action menu and the
        // confirmation dialog's positive button.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> titles(history).equals(Arrays.asList("Sky Pirates"))));
    }

    private static java.util.List<String> titles(Activity activity) {
        // Collects the titles of the attached rows in child order, so only rows that are laid out
        // are counted.
        java.util.List<String> titles = new java.util.ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.manga_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.manga_title);
            titles.add(((android.widget.TextView) title).getText().toString());
        }
        return titles;
    }
}
