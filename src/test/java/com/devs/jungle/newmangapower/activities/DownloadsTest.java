package com.devs.jungle.newmangapower.activities;

import static com.devs.jungle.newmangapower.AppDriver.idleUntil;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static com.devs.jungle.newmangapower.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.activities.manager.ChaptersDownloadsSelectorActivity;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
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

    private void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static String id(int chapter) {
        return "/moon-garden/" + chapter + MangaSource.MANGAREADER_EN;
    }

    private DownloadState state(int chapter) {
        LiveData<DownloadState> state = app.getWebChapterDao().observeChapterStatus(id(chapter));
        state.observeForever(s -> { });
        return state.getValue();
    }

    @Test
    public void chosenChaptersDownloadToFiles() throws Exception {
        WebManga manga = new WebManga("/moon-garden", MangaSource.MANGAREADER_EN);
        manga.setTitle("Moon Garden");
        MangaStorageManager.Companion.saveLastManga(app, PrefsHelper.INSTANCE.getPreferences(), manga);
        MangaContentActivity content = Robolectric.buildActivity(MangaContentActivity.class).setup().get();
        assertTrue(shows(content, "3 chapters"::equals));
        shadowOf(content).clickMenuItem(R.id.download_menu_item);
        ChaptersDownloadsSelectorActivity selector = Robolectric.buildActivity(ChaptersDownloadsSelectorActivity.class,
                shadowOf(content).getNextStartedActivity()).setup().get();
        RecyclerView rows = selector.findViewById(R.id.chapters_todownload_list);
        assertTrue(idleUntil(() -> rows.findViewHolderForAdapterPosition(2) != null));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(texts(selector).toString(), texts(selector).contains("Download (2)"));
        selector.findViewById(R.id.accept_button).performClick();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ServiceAction.ACTION_START.name(), start.getAction());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        boolean done = idleUntil(() -> state(1) == DownloadState.DOWNLOADED && state(2) == DownloadState.DOWNLOADED);
        System.out.println("DL states " + state(1) + " " + state(2) + " " + state(3));
        assertTrue(done);
    }
}
