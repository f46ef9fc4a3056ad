/*
 * Writes manga, chapters and favourite info through the app's view models and chapter repository,
 * then reads them back through LiveData. await(live, predicate) waits for a value that passes the
 * predicate and returns it. Each check therefore waits until the write is visible instead of
 * reading once. All tests share the Robolectric application held in app.
 */
package com.devs.jungle.newmangapower.database;

import static com.devs.jungle.newmangapower.LiveDataAwait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.MangaFavoriteInfo;
import com.devs.jungle.newmangapower.apis.models.MangaWithReadChapters;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.database.viewmodel.FavoriteViewModel;
import com.devs.jungle.newmangapower.database.viewmodel.HistoryViewModel;
import com.devs.jungle.newmangapower.database.viewmodel.MangaReadProgressViewModel;
import com.devs.jungle.newmangapower.database.viewmodel.SavedMangaViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The application gives access to the chapter repository and is passed to each view model.
     */
    private final MangaPowerApplication app = (MangaPowerApplication) RuntimeEnvironment.getApplication();

    @Test
    public void readChapterComesBackWithItsProgressInTheHistory() throws Exception {
        WebManga older = new WebManga("older", MangaSource.MANGAEDEN_EN);
        older.setTitle("Older");
        // With read timestamps of 1000 and 2000, the history is expected newest first: One Piece,
        // then Older.
        older.setReadTimestamp(1000L);
        WebManga manga = new WebManga("one-piece", MangaSource.MANGAEDEN_EN);
        manga.setTitle("One Piece");
        manga.setReadTimestamp(2000L);
        SavedMangaViewModel saved = new SavedMangaViewModel(app);
        saved.updateManga(older);
        saved.updateManga(manga);
        WebChapter chapter = new WebChapter("one-piece", "c1", MangaSource.MANGAEDEN_EN);
        chapter.setRead(true);
        chapter.setReadTimestamp(2000L);
        // The current page has index 7, which must come back through the read-progress view model.
        chapter.setCurrentPage(new WebChapterPage("c1", MangaSource.MANGAEDEN_EN, 7, "https://x/7.jpg"));
        app.getChapterRepository().updateChapters(chapter);

        // Waits until both saved manga are listed before checking their order.
        List<WebManga> history = await(saved.getMangaList(), list -> list.size() == 2);
        assertEquals("One Piece", history.get(0).getTitle());
        assertEquals("Older", history.get(1).getTitle());

        // Waits until the manga and at least one read chapter are present, because an earlier
        // value may lack the chapter.
        MangaWithReadChapters latest = await(new MangaReadProgressViewModel(app).getReadChapters(),
                m -> m.getManga() != null && !m.getReadChapters().isEmpty());
        assertEquals("One Piece", latest.getManga().getTitle());
        assertEquals(7, latest.getReadChapters().get(0).getCurrentPage().getPageIndex());
    }

    @Test
    public void favouriteSavedThroughTheViewModelIsListed() throws Exception {
        WebManga manga = new WebManga("naruto", MangaSource.NINEMANGA_EN);
        manga.setTitle("Naruto");
        // The factory is bound to this manga's local id, so getFavoriteInfo observes that manga's
        // info.
        FavoriteViewModel favorites = new FavoriteViewModel.Factory(app, manga.getLocalMangaId())
                .create(FavoriteViewModel.class);
        favorites.saveManga(manga);
        MangaFavoriteInfo info = new MangaFavoriteInfo(manga.getLocalMangaId());
        info.setPreferite(true);
        favorites.saveFavoriteInfo(info);

        assertTrue(await(favorites.getFavoriteInfo(), MangaFavoriteInfo::isPreferite).isPreferite());
        // A manga saved through FavoriteViewModel also shows up in HistoryViewModel's list.
        List<WebManga> listed = await(new HistoryViewModel(app).getMangaList(), list -> !list.isEmpty());
        assertEquals("Naruto", listed.get(0).getTitle());
    }

    @Test
    public void downloadStateSetThroughTheRepositoryReachesItsObserver() throws Exception {
        WebChapter chapter = new WebChapter("bleach", "b1", MangaSource.MANGAREADER_EN);
        app.getChapterRepository().updateChapters(chapter);
        // First confirms that the new chapter reads NOT_DOWNLOADED, so the later value shows a
        // real change.
        await(app.getChapterRepository().observeChapterStatus(chapter.getLocalChapterId()),
                state -> state == DownloadState.NOT_DOWNLOADED);

        // Sets START_DOWNLOAD on the chapter with this local id; the same repository observer must
        // then report it.
        app.getChapterRepository().addCategoryToChapters(DownloadState.START_DOWNLOAD, chapter.getLocalChapterId());

        assertEquals(DownloadState.START_DOWNLOAD, await(app.getChapterRepository()
                .observeChapterStatus(chapter.getLocalChapterId()), state -> state == DownloadState.START_DOWNLOAD));
    }
}
