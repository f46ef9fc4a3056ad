/*
 * Checks both readers under Robolectric, opened as a user would open them. openMoonGarden() saves
 * the manga and builds its details; tapFirstChapter() sets the orientation preference and taps the
 * bottom chapter row; and the recorded intent is built into the reader. Touches go through
 * touch(), which sends MotionEvents to the window's root view so the topmost view there handles
 * them, after checking that each point lies inside the window. DownloadsTest reuses openMoonGarden
 * and tapRight.
 */
package com.devs.jungle.newmangapower.activities;

import static com.devs.jungle.newmangapower.AppDriver.idleUntil;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static com.devs.jungle.newmangapower.AppDriver.texts;
import static com.devs.jungle.newmangapower.LiveDataAwait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.activities.reading.horizontal.ReadingActivity;
import com.devs.jungle.newmangapower.activities.reading.vertical.VerticalReadingActivity;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInSites;

/** The horizontal (J11) and vertical (J12) readers, opened from a manga's chapter list. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Manga key used with observeChapter: the slug with MangaSource.MANGAREADER_EN appended as a
     * string.
     */
    private static final String MOON_GARDEN = "/moon-garden" + MangaSource.MANGAREADER_EN;

    @BeforeClass
    public static void startSites() throws Exception {
        StandInSites.start();
    }

    @Before
    public void fresh() throws InterruptedException {
        AppDriver.freshApp();
    }

    @After
    public void siteUp() {
        // Brings the sites back up after each test.
        StandInSites.setDownForTest(false);
    }

    /** Opens Moon Garden's details, as chosen from a list, once its three chapters show. */
    static MangaContentActivity openMoonGarden() throws Exception {
        WebManga manga = new WebManga("/moon-garden", MangaSource.MANGAREADER_EN);
        manga.setTitle("Moon Garden");
        // The details activity is built without extras and shows the manga saved here. It returns
        // only once the three chapters are listed.
        MangaStorageManager.Companion.saveLastManga(RuntimeEnvironment.getApplication(), PrefsHelper.INSTANCE.getPreferences(), manga);
        MangaContentActivity content = Robolectric.buildActivity(MangaContentActivity.class).setup().get();
        assertTrue(shows(content, "3 chapters"::equals));
        return content;
    }

    /** Taps the first chapter of Moon Garden (the last row: newest first) and returns the reader's intent. */
    private static Intent tapFirstChapter(Class<? extends Activity> reader) throws Exception {
        // Set before the tap so no orientation dialog appears. The value picks which reader the
        // tap must start, and the assertion below checks it.
        PrefsHelper.INSTANCE.setString("pref_reading_orientation", reader == ReadingActivity.class ? "HORIZONTAL" : "VERTICAL");
        MangaContentActivity content = openMoonGarden();
        RecyclerView chapters = content.findViewById(R.id.chapters_recyclerview);
        // Rows are newest first (3, 2, 1), so row 2 is chapter 1 and must be bound before the tap.
        assertTrue(idleUntil(() -> chapters.findViewHolderForAdapterPosition(2) != null));
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(content).getNextStartedActivity();
        assertEquals(reader.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the first chapter of Moon Garden and returns the reader. */
    static <T extends Activity> ActivityController<T> openFirstChapter(Class<T> reader) throws Exception {
        return Robolectric.buildActivity(reader, tapFirstChapter(reader)).setup();
    }

    /** Dispatches a touch along the points to the window, as a device does: the topmost view there takes it. */
    static void touch(View window, float[]... points) {
        // All events share one down time and are spaced 50 ms apart, so a three-point drag spans
        // 100 ms. The first point is ACTION_DOWN, the last ACTION_UP and those between
        // ACTION_MOVE. Two equal points make a tap, while a single point sends only ACTION_DOWN.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = points[i][0], y = points[i][1];
            assertTrue(x + "," + y, x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, action, x, y, 0));
        }
        // Runs what the gesture posted to the main looper, so the effects are visible when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view's middle, where it shows in the window. */
    private static void tap(View view) {
        int[] at = new int[2];
        // Turns view-local size into window coordinates: a view at (100, 40) that is 80 by 20 is
        // tapped at (140, 50).
        view.getLocationInWindow(at);
        float[] middle = {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
        touch(view.getRootView(), middle, middle);
    }

    /** Drags the seek bar from its start to its end. */
    private static void dragToEnd(View seekBar) {
        int[] at = new int[2];
        seekBar.getLocationInWindow(at);
        float y = at[1] + seekBar.getHeight() / 2f;
        // Starts just inside the left padding, passes the middle and ends one pixel short of the
        // right edge, so every point stays within the bar.
        touch(seekBar.getRootView(), new float[]{at[0] + seekBar.getPaddingLeft(), y},
                new float[]{at[0] + seekBar.getWidth() / 2f, y}, new float[]{at[0] + seekBar.getWidth() - 1, y});
    }

    /** Taps the page, at its right or left edge (ratio 0.98 or 0.02 of the width) or its middle. */
    static void tapPage(Activity reader, float ratio) {
        View window = reader.getWindow().getDecorView();
        // Uses the decor view, so the point is measured against the whole window, at half its
        // height.
        float[] point = {window.getWidth() * ratio, window.getHeight() / 2f};
        touch(window, point, point);
    }

    static void tapRight(Activity reader) {
        tapPage(reader, 0.98f);
    }

    private static void chooseOption(Activity reader, int button, int option) throws InterruptedException {
        // Opens the options dialog, waits until it is showing, ticks the option and confirms. It
        // returns only after the dialog has closed.
        reader.findViewById(button).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> !dialog.isShowing()));
    }

    @Test
    public void horizontalReaderTurnsPagesChangesChapterAndSavesProgress() throws Exception {
        ActivityController<ReadingActivity> controller = openFirstChapter(ReadingActivity.class);
        ReadingActivity reader = controller.get();
        assertTrue(texts(reader).toString(), shows(reader, "1/3"::equals));
        assertTrue(texts(reader).contains("Moon Garden 1"));
        // The chapter title is drawn in white.
        assertEquals(Color.WHITE, ((TextView) reader.findViewById(R.id.chapter_text)).getCurrentTextColor());
        // With the default direction, the right edge goes to the next page and the left edge goes
        // back.
        tapRight(reader);
        assertTrue(shows(reader, "2/3"::equals));
        tapPage(reader, 0.02f);
        assertTrue(shows(reader, "1/3"::equals));

        // The middle hides the bars and shows them again; then the seek bar drags to the last page.
        View bar = reader.findViewById(R.id.pageBottomBar);
        // The bar's y when it is shown. For a parent 800 high and a bar 60 high, barTop is 740,
        // and the bar counts as hidden once its y passes 770.
        int barTop = ((View) bar.getParent()).getHeight() - bar.getHeight();
        tapPage(reader, 0.5f);
        assertTrue(idleUntil(() -> bar.getY() > barTop + bar.getHeight() / 2));
        tapPage(reader, 0.5f);
        assertTrue(idleUntil(() -> bar.getY() == barTop));
        dragToEnd(reader.findViewById(R.id.page_seekBar));
        assertTrue(shows(reader, "3/3"::equals));

        // Read times are kept in seconds: let one pass so chapter 2 becomes the latest read.
        Thread.sleep(1100);
        // Tapped through touch() rather than performClick, so the button must be the topmost view
        // at its middle.
        tap(reader.findViewById(R.id.next_chapter_button));
        assertTrue(shows(reader, "Moon Garden 2"::equals));
        assertTrue(shows(reader, "1/3"::equals));
        tapRight(reader);
        assertTrue(shows(reader, "2/3"::equals));

        // Changing the direction is saved to preferences and keeps the reader on the same page.
        chooseOption(reader, R.id.option_button, R.id.direction_to_left_checkbox);
        assertEquals("TO_LEFT", PrefsHelper.INSTANCE.getString("pref_reading_direction", null));
        assertTrue(shows(reader, "2/3"::equals));

        // Pausing saves progress. Page "2/3" is saved as index 1, because page indexes start at 0.
        controller.pause();
        MangaPowerApplication app = (MangaPowerApplication) RuntimeEnvironment.getApplication();
        // The latest chapter read, at the page left open.
        assertEquals(1, await(app.getChapterRepository().observeChapter(MOON_GARDEN), chapter -> chapter.getCurrentPage() != null
                && chapter.getChapterId().equals("/moon-garden/2")).getCurrentPage().getPageIndex());
        // The chapter list shows chapters read in grey (newest first: 3, 2, 1).
        RecyclerView rows = Robolectric.buildActivity(MangaContentActivity.class).setup().get().findViewById(R.id.chapters_recyclerview);
        int grey = androidx.core.content.ContextCompat.getColor(app, R.color.gray);
        java.util.Map<String, Boolean> greyByTitle = new java.util.HashMap<>();
        // The map is rebuilt on each poll, so the failure message shows the colours from the last
        // poll.
        assertTrue(greyByTitle.toString(), idleUntil(() -> {
            greyByTitle.clear();
            for (int row = 0; row < rows.getChildCount(); row++) {
                android.widget.TextView title = rows.getChildAt(row).findViewById(R.id.chapter_title);
                greyByTitle.put(title.getText().toString(), title.getCurrentTextColor() == grey);
            }
            return Boolean.FALSE.equals(greyByTitle.get("Moon Garden 3")) && Boolean.TRUE.equals(greyByTitle.get("Moon Garden 2"))
                    && Boolean.TRUE.equals(greyByTitle.get("Moon Garden 1"));
        }));
        // Resumed before the options are used again.
        controller.resume();

        // Switching to vertical mode starts VerticalReadingActivity.
        chooseOption(reader, R.id.option_button, R.id.vertical_mode_checkbox);
        assertEquals(VerticalReadingActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void horizontalReaderReloadsPagesThatFailed() throws Exception {
        StandInSites.setDownForTest(true);
        // The helper keeps the site up while the chapter is chosen and takes it down only before
        // the reader loads its pages, so only the pages fail and the Retry button appears.
        ReadingActivity reader = openFirstChapterWhileDown();
        assertTrue(shows(reader, "Retry"::equals));
        StandInSites.setDownForTest(false);
        // The site is up again, so reloading shows the first page.
        reader.findViewById(R.id.reload_button).performClick();
        assertTrue(shows(reader, "1/3"::equals));
    }

    private ReadingActivity openFirstChapterWhileDown() throws Exception {
        StandInSites.setDownForTest(false);
        // The details and the chapter tap need the site. The reader is built from the recorded
        // intent only after the site is down.
        Intent intent = tapFirstChapter(ReadingActivity.class);
        StandInSites.setDownForTest(true);
        return Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
    }

    @Test
    public void verticalReaderShowsPagesAppendsTheNextChapterAndSavesProgress() throws Exception {
        ActivityController<VerticalReadingActivity> controller = openFirstChapter(VerticalReadingActivity.class);
        VerticalReadingActivity reader = controller.get();
        RecyclerView pages = reader.findViewById(R.id.page_recycler_view);
        assertTrue(texts(reader).toString(), shows(reader, "1/3"::equals));
        assertTrue(texts(reader).contains("Moon Garden 1"));
        assertEquals(Color.WHITE, ((TextView) reader.findViewById(R.id.chapter_title_text)).getCurrentTextColor());
        // The 3-page chapter must give the adapter 4 items.
        assertEquals(4, pages.getAdapter().getItemCount());
        dragToEnd(reader.findViewById(R.id.seekBar));
        assertTrue(shows(reader, "3/3"::equals));
        android.view.ViewGroup slices = pages.getChildAt(0).findViewById(R.id.images_container);
        // The first item's container fills with slices once its image is in.
        assertTrue(idleUntil(() -> slices.getChildCount() > 0));

        // Scrolling down to the end appends the next chapter.
        assertTrue(idleUntil(() -> {
            // Scrolling up and then down on each poll reaches the end again until the next chapter
            // is appended and the count reaches 8, twice the first chapter's 4.
            pages.scrollBy(0, -5000);
            pages.scrollBy(0, 5000);
            return pages.getAdapter().getItemCount() == 8;
        }));
        controller.pause();
        MangaPowerApplication app = (MangaPowerApplication) RuntimeEnvironment.getApplication();
        // Leaving stores the chapter being read, which the reader reopens, and records it read.
        assertEquals("/moon-garden/1", MangaStorageManager.Companion.readLastChapter(app, PrefsHelper.INSTANCE.getPreferences()).getChapterId());
        assertTrue(await(app.getChapterRepository().observeChapter(MOON_GARDEN), chapter -> chapter.getReadTimestamp() > 0) != null);
        controller.resume();

        // Choosing horizontal mode finishes this reader and starts ReadingActivity.
        chooseOption(reader, R.id.reading_options_button, R.id.horizontal_mode_checkbox);
        assertTrue(reader.isFinishing());
        assertEquals(ReadingActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }
}
