/*
 * Checks downloads under Robolectric. Chapters of Moon Garden are ticked in the download selector,
 * and the DownloadService the selector starts is built by hand from its captured intent. Results
 * are read from the chapter repository's status LiveData and from page files under the app's
 * imageDir. Each test starts from a fresh app on a faked Wi-Fi connection, and network() swaps the
 * connection type. The assertions expect the app to file pages under the key that id() and
 * pageFile() rebuild, so a change to the app's chapter id or file layout must be copied into those
 * two helpers.
 */
package com.devs.jungle.newmangapower.activities;

import static com.devs.jungle.newmangapower.AppDriver.idleUntil;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static com.devs.jungle.newmangapower.AppDriver.texts;
import static com.devs.jungle.newmangapower.LiveDataAwait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.activities.downloaded.LocalChaptersActivity;
import com.devs.jungle.newmangapower.activities.downloaded.LocalMangaActivity;
import com.devs.jungle.newmangapower.activities.manager.ChaptersDownloadsProgressActivity;
import com.devs.jungle.newmangapower.activities.manager.ChaptersDownloadsSelectorActivity;
import com.devs.jungle.newmangapower.activities.manager.MangaDownloadsActivity;
import com.devs.jungle.newmangapower.activities.reading.horizontal.ReadingActivity;
import com.devs.jungle.newmangapower.services.DeleteService;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.services.DownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import standin.StandInSites;

/** Choosing chapters and downloading them (J13), their progress (J14), reading and deleting them offline (J15). */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Set in the Before method, before any helper uses it.
     */
    private MangaPowerApplication app;

    @BeforeClass
    public static void startSites() throws Exception {
        StandInSites.start();
    }

    @Before
    public void fresh() throws InterruptedException {
        AppDriver.freshApp();
        app = (MangaPowerApplication) RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Puts a connected network of the given ConnectivityManager type into the shadow, then
     * broadcasts the connectivity change so listeners read it again.
     */
    private void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // Sticky, as the system sends it: receivers registered later get it at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Chapter key as the repository and file store use it: the slug, then the chapter number, then
     * MangaSource.MANGAREADER_EN appended as a string with no separator.
     */
    private static String id(int chapter) {
        return "/moon-garden/" + chapter + MangaSource.MANGAREADER_EN;
    }

    private void awaitState(int chapter, DownloadState state) throws InterruptedException {
        // Returns once the chapter's observed status is the given state, through
        // LiveDataAwait.await.
        await(app.getChapterRepository().observeChapterStatus(id(chapter)), s -> s == state);
    }

    private File pageFile(int chapter, int page) {
        // One folder per chapter, named by the hashCode of its id, holding one numbered .jpg per
        // page from 0. Chapter 1, page 2 is <hashCode of id(1)>/2.jpg.
        return new File(app.getDir("imageDir", Context.MODE_PRIVATE), id(chapter).hashCode() + File.separator + page + ".jpg");
    }

    /** Chooses chapters 1 and 2 of Moon Garden for download and starts the service as the app does. */
    private DownloadService chooseTwoChapters() throws Exception {
        return chooseChapters(1, 2);
    }

    /** Ticks the given rows (newest first) of Moon Garden's download selector, accepts and starts the service. */
    private DownloadService chooseChapters(int... chosenRows) throws Exception {
        // Goes through ReaderTest's helper so the three chapters are loaded. The download menu
        // item then starts the selector, which is built from the intent the details activity
        // recorded.
        MangaContentActivity content = ReaderTest.openMoonGarden();
        shadowOf(content).clickMenuItem(R.id.download_menu_item);
        ChaptersDownloadsSelectorActivity selector = Robolectric.buildActivity(ChaptersDownloadsSelectorActivity.class,
                shadowOf(content).getNextStartedActivity()).setup().get();
        RecyclerView rows = selector.findViewById(R.id.chapters_todownload_list);
        // Row 2 must be bound before any tap, so all three rows exist.
        assertTrue(idleUntil(() -> rows.findViewHolderForAdapterPosition(2) != null));
        // Rows are newest first: row 0 is chapter 3, row 1 is chapter 2 and row 2 is chapter 1.
        // Ticking rows 1 and 2 therefore chooses chapters 2 and 1.
        for (int row : chosenRows) {
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        // The accept button counts the ticked rows, so with none ticked it reads "Download (0)".
        assertTrue(texts(selector).toString(), texts(selector).contains("Download (" + chosenRows.length + ")"));
        selector.findViewById(R.id.accept_button).performClick();

        // The selector only starts the service. Its intent must carry ACTION_START and is replayed
        // into a service built by Robolectric, with flags 0 and start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ServiceAction.ACTION_START.name(), start.getAction());
        return Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void chosenChaptersDownloadToFiles() throws Exception {
        DownloadService service = chooseTwoChapters();
        awaitState(1, DownloadState.DOWNLOADED);
        awaitState(2, DownloadState.DOWNLOADED);
        // Pages 0 to 2 of both chosen chapters hold data. Chapter 3 was not ticked, so it has no
        // first page.
        for (int page = 0; page < 3; page++) {
            assertTrue(pageFile(1, page).length() > 0);
            assertTrue(pageFile(2, page).length() > 0);
        }
        assertTrue(!pageFile(3, 0).exists());

        // Once stopped, the service listens to the network no more.
        service.onDestroy();
        // A receiver whose class is nested in DownloadService would mean the service's listener
        // outlived onDestroy.
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertTrue(receiver.getBroadcastReceiver().getClass().getEnclosingClass() != DownloadService.class);
        }
    }

    @Test
    public void choosingNothingDownloadsEveryListedChapter() throws Exception {
        // With nothing ticked, the selector still accepts, and all three listed chapters must
        // reach DOWNLOADED.
        chooseChapters();
        for (int chapter = 1; chapter <= 3; chapter++) {
            awaitState(chapter, DownloadState.DOWNLOADED);
        }
    }

    /** The play/pause button of the progress row showing the chapter, or null; rows are in no set order. */
    private static android.widget.ImageButton playButton(RecyclerView rows, int chapter) {
        // Rows are matched by their chapter number text. Only attached child views are searched,
        // so a row that is not laid out also gives null.
        for (int row = 0; row < rows.getChildCount(); row++) {
            View item = rows.getChildAt(row);
            if (String.valueOf(chapter).equals(((TextView) item.findViewById(R.id.chapter_number_text)).getText().toString())) {
                return item.findViewById(R.id.download_play_button);
            }
        }
        return null;
    }

    /** Taps a chapter's play/pause button and waits for its row to show the given icon. */
    private static boolean toggle(RecyclerView rows, int chapter, int icon) throws InterruptedException {
        // The button is looked up again on every poll because the row may be rebound after the
        // click. getCreatedFromResId names the drawable's resource.
        playButton(rows, chapter).performClick();
        return idleUntil(() -> playButton(rows, chapter) != null
                && shadowOf(playButton(rows, chapter).getDrawable()).getCreatedFromResId() == icon);
    }

    @Test
    public void waitingChaptersAreShownPausedAndResumed() throws Exception {
        // Wi-Fi only (the default) on a mobile network: the chosen chapters wait.
        network(ConnectivityManager.TYPE_MOBILE);
        DownloadService service = chooseTwoChapters();
        // Hands this service instance to bindService calls for DownloadService, so the progress
        // screen talks to the service that holds the chosen chapters.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));

        MangaDownloadsActivity manager = Robolectric.buildActivity(MangaDownloadsActivity.class).setup().get();
        assertTrue(shows(manager, "Moon Garden"::equals));
        RecyclerView mangas = manager.findViewById(R.id.mangas_in_download_list);
        mangas.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChaptersDownloadsProgressActivity progress = Robolectric.buildActivity(ChaptersDownloadsProgressActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        assertTrue(shows(progress, app.getString(R.string.no_mobile_network_download_info)::equals));
        RecyclerView rows = progress.findViewById(R.id.chapter_progress_list);
        // Both chapters get their page lists, then wait with no page done.
        String noneDone = app.getString(R.string.progress_completation_text, 0, 3);
        assertTrue(texts(progress).toString(), idleUntil(() -> texts(progress).stream().filter(noneDone::equals).count() == 2));
        assertEquals(2, rows.getAdapter().getItemCount());

        // Each row's button pauses its chapter, which then shows the play icon and stays put on Wi-Fi.
        assertTrue(toggle(rows, 1, R.drawable.ic_play_arrow_black));
        assertTrue(toggle(rows, 2, R.drawable.ic_play_arrow_black));
        // Back on Wi-Fi, the paused chapters must stay put. The sleep and the idle give any
        // download time to write page 0 before its absence is checked.
        network(ConnectivityManager.TYPE_WIFI);
        Thread.sleep(500);
        assertTrue(idleUntil(() -> true) && !pageFile(1, 0).exists() && !pageFile(2, 0).exists());
        // Resumed one at a time, each finishes and leaves the list; the other stays paused meanwhile.
        playButton(rows, 1).performClick();
        awaitState(1, DownloadState.DOWNLOADED);
        assertTrue(pageFile(1, 2).length() > 0 && !pageFile(2, 0).exists());
        // A finished chapter leaves the adapter, so only chapter 2's row is left.
        assertTrue(idleUntil(() -> rows.getAdapter().getItemCount() == 1));
        playButton(rows, 2).performClick();
        awaitState(2, DownloadState.DOWNLOADED);
        assertTrue(pageFile(2, 2).length() > 0);
        // With both chapters done, the empty-list view is shown.
        assertTrue(idleUntil(() -> progress.findViewById(R.id.chapter_no_download).getVisibility() == View.VISIBLE));
    }

    @Test
    public void downloadedChaptersAreListedReadOfflineAndDeleted() throws Exception {
        chooseTwoChapters();
        awaitState(1, DownloadState.DOWNLOADED);
        awaitState(2, DownloadState.DOWNLOADED);

        LocalMangaActivity library = Robolectric.buildActivity(LocalMangaActivity.class).setup().get();
        assertTrue(shows(library, "Moon Garden"::equals));
        RecyclerView mangas = library.findViewById(R.id.manga_list);
        // Tapping the only manga row starts LocalChaptersActivity, which is built from the
        // recorded intent.
        mangas.findViewHolderForAdapterPosition(0).itemView.performClick();
        LocalChaptersActivity chapters = Robolectric.buildActivity(LocalChaptersActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        // Only the two downloaded chapters are listed, by manga title and number.
        assertTrue(shows(chapters, "Moon Garden 1"::equals));
        assertTrue(texts(chapters).contains("Moon Garden 2") && !texts(chapters).contains("Moon Garden 3"));

        // No active network and the sites down, so the reader can only show pages from files. The
        // finally block brings the sites back up even if a check fails.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StandInSites.setDownForTest(true);
        try {
            RecyclerView rows = chapters.findViewById(R.id.chapters_recyclerview);
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            ReadingActivity reader = Robolectric.buildActivity(ReadingActivity.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
            assertTrue(texts(reader).toString(), shows(reader, "1/3"::equals));
            // The page shows and its loading ring is gone.
            assertTrue(idleUntil(() -> !reader.findViewById(R.id.page_loading_ring).isShown()));
            ReaderTest.tapRight(reader);
            assertTrue(shows(reader, "2/3"::equals));
        } finally {
            StandInSites.setDownForTest(false);
        }

        // Delete mode adds checkboxes to the rows. Row 1 is chapter 1, since this list is also
        // newest first, as the wait for chapter 1's DELETED state shows.
        shadowOf(chapters).clickMenuItem(R.id.delete_menu_item);
        RecyclerView rows = chapters.findViewById(R.id.chapters_recyclerview);
        assertTrue(idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null));
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chapter_checkbox).performClick();
        assertTrue(texts(chapters).toString(), texts(chapters).contains("Delete (1)"));
        chapters.findViewById(R.id.accept_button).performClick();
        awaitState(1, DownloadState.DELETED);

        // What JobScheduler does, on a worker thread, with the work DeleteService was given.
        java.lang.reflect.Method handle = DeleteService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        DeleteService deleter = Robolectric.buildService(DeleteService.class).create().get();
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(deleter, new Intent("DELETE_MANGA_ACTION"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        worker.join();
        // Running the work turns chapter 1 from DELETED to NOT_DOWNLOADED and removes its files,
        // while chapter 2 keeps both its files and its DOWNLOADED state.
        awaitState(1, DownloadState.NOT_DOWNLOADED);
        assertTrue(!pageFile(1, 0).exists());
        assertTrue(pageFile(2, 0).exists());
        awaitState(2, DownloadState.DOWNLOADED);
    }
}
