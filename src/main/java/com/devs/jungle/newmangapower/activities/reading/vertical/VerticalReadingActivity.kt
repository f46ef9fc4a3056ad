/*
 * Shows a manga chapter as a vertically scrolling list of page images and appends the next
 * chapter's pages when the reader reaches the bottom, so chapters run on without a break. onCreate
 * wires the recycler view, seek bar, bars and ad objects, then calls setChapter, which goes
 * through persistChapter to loadPages. loadPages reads downloaded pages from the database or asks
 * the site service, and both paths end in onPagesLoaded or onError. The scroll listener keeps
 * currentChapter, its currentPage and chapterPages in step with the top visible row, and saves the
 * chapter being left to history. While loadingNext is set the scroll listener starts no further
 * next-chapter load, and interstitials are shown on back or next chapter once AdCounter reports
 * enough reading.
 */
package com.devs.jungle.newmangapower.activities.reading.vertical

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

import com.devs.jungle.newmangapower.MangaPowerApplication
import com.devs.jungle.newmangapower.R
import com.devs.jungle.newmangapower.activities.reading.horizontal.ReadingActivity
import com.devs.jungle.newmangapower.activities.settings.SubscriptionActivity
import com.devs.jungle.newmangapower.adapters.VerticalPageAdapter
import com.devs.jungle.newmangapower.apis.models.WebChapter
import com.devs.jungle.newmangapower.apis.models.WebChapterPage
import com.devs.jungle.newmangapower.apis.models.WebChapterPages
import com.devs.jungle.newmangapower.apis.models.WebManga
import com.devs.jungle.newmangapower.callback.PageListener
import com.devs.jungle.newmangapower.components.LimitedSampleSizeDecoder
import com.devs.jungle.newmangapower.components.dialogs.OptionsDialog
import com.devs.jungle.newmangapower.config.DownloadState
import com.devs.jungle.newmangapower.config.MangaSource
import com.devs.jungle.newmangapower.config.Orientation
import com.devs.jungle.newmangapower.database.viewmodel.ChapterHistoryViewModel
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage
import com.devs.jungle.newmangapower.helpers.AppUtils
import com.devs.jungle.newmangapower.helpers.ViewSlideAnimator
import com.devs.jungle.newmangapower.network.sites.MangaSiteService
import com.devs.jungle.newmangapower.network.sites.SiteServiceFactory
import com.devs.jungle.newmangapower.manager.AdCounter
import com.devs.jungle.newmangapower.manager.MangaStorageManager
import com.devs.jungle.newmangapower.manager.PrefsHelper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import com.bribetra.sdk.BribeTra.Interstitial
import com.bribetra.sdk.InterstitialListener

class VerticalReadingActivity : AppCompatActivity(), PageListener, DialogInterface.OnDismissListener {

    /**
     * Loaded in onCreate and reloaded after every close; used only when the other interstitial
     * provider has no ad ready.
     */
    private lateinit var interstitialAd: InterstitialAd
    /**
     * Picked in onCreate from the stored manga's source; loadPages uses it for every chapter that
     * is not downloaded.
     */
    private lateinit var sourceClient: MangaSiteService
    /**
     * Milliseconds between onCreate posting autoHideTask and the bars hiding.
     */
    private val autoHideDelay = 3500L
    /**
     * Set only by hideControls and showControls; while false the scroll listener skips refreshing
     * the title and seek bar.
     */
    private var controlsVisible = true
    private val handler = Handler()

    private lateinit var viewModel: ChapterHistoryViewModel

    /**
     * Read once in onCreate; while null there is no next chapter to find, so the end-of-list
     * branch shows the last-chapter toast.
     */
    private var manga: WebManga? = null
    private lateinit var adapter: VerticalPageAdapter
    /**
     * The chapter that owns the top visible row; its currentPage is the page at the top, and
     * onPause saves it.
     */
    private var currentChapter: WebChapter? = null
    /**
     * Only the pages of currentChapter, in seek bar order; set by the first load and rebuilt when
     * scrolling crosses into another chapter.
     */
    private var chapterPages: List<WebChapterPage>? = null
    private val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    /**
     * Keeps the last-chapter toast to one showing per activity.
     */
    private var lastChapterReached = false
    /**
     * Set before a next-chapter load starts and cleared by onPagesLoaded or onError, whichever
     * answers.
     */
    private var loadingNext = false

    private val autoHideTask = Runnable {
        if (controlsVisible)
            hideControls()
    }

    /**
     * Does nothing until chapterPages is known. max is size - 1, so a progress value indexes
     * chapterPages directly; with 20 pages and pageIndex 4 the counter gets 5 and 20.
     */
    private fun updateSeekBar() {
        chapterPages?.also { chapterPages ->
            val seekBar = findViewById<SeekBar>(R.id.seekBar)
            seekBar.isEnabled = true
            seekBar.max = chapterPages.size - 1
            seekBar.progress = currentChapter?.currentPage?.pageIndex ?: 0
            val pageCounter = findViewById<TextView>(R.id.page_counter_text)
            pageCounter.text = getString(R.string.chapter_counter, seekBar.progress + 1, seekBar.max + 1)
        }
    }

    private fun updateChapterTitle() {
        findViewById<TextView>(R.id.chapter_title_text).text = currentChapter?.chapterTitle ?: ""
    }

    /**
     * Request code 100 is the one subscribeListener uses for SubscriptionActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            100 -> {
                if (resultCode == 1) {
                    //Reload adapter to hide ads view
                    val pages: MutableList<WebChapterPage> = ArrayList<WebChapterPage>(adapter.pages)
                    adapter.clear()
                    adapter.notifyDataSetChanged()
                    adapter.addPages(pages)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * With ads on and enough read, a shown interstitial consumes the back press and the activity
     * stays open; super runs only when no ad is shown.
     */
    override fun onBackPressed() {
        if (AdCounter.adsEnabled.get()) {
            val isReady = Interstitial.isReady(this)

            if (AdCounter.hasReadEnough) {
                if (isReady) {
                    Interstitial.show(this)
                } else {
                    if (this.interstitialAd.isLoaded) {
                        this.interstitialAd.show()
                    } else {
                        super.onBackPressed()
                    }
                }
            } else
                super.onBackPressed()
        } else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vertical_reading)
        // The loader is set up with the limited decoder before the adapter receives the same
        // instance.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.Builder(this)
                .imageDecoder(LimitedSampleSizeDecoder())
                .build())

        manga = MangaStorageManager.readLastManga(this, PrefsHelper.preferences)

        val pages = ArrayList<WebChapterPage>()
        val width = AppUtils.getScreenWidth(this)

        adapter = VerticalPageAdapter(pages, width, ImageLoader.getInstance())

        // Stays disabled until updateSeekBar runs with known pages.
        findViewById<SeekBar>(R.id.seekBar).isEnabled = false

        this.interstitialAd = InterstitialAd(this)
        this.interstitialAd.adUnitId = getString(R.string.admob_interstitial_key)
        this.interstitialAd.loadAd(AdRequest.Builder().build())
        // On close the counter restarts and a new ad is requested, so a later back press or
        // chapter change can show a loaded ad.
        this.interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                //Reset ad counter
                AdCounter.reset()
                this@VerticalReadingActivity.interstitialAd.loadAd(AdRequest.Builder().build())
            }
        }

        Interstitial.init(this)
        Interstitial.setListener(AdEventListener())

        //Set brightness to last used brightness
        val lastBrightness = PrefsHelper.preferences.getFloat(getString(R.string.prefs_brightness), -1f)
        AppUtils.setScreenBrightness(this, lastBrightness)

        // Vertical mode moves between chapters by scrolling, so the chapter buttons are not shown.
        findViewById<ImageButton>(R.id.previous_chapter_button).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.next_chapter_button).visibility = View.INVISIBLE

        val httpClient = MangaPowerApplication.getHttpClient(applicationContext)
        sourceClient = SiteServiceFactory.forSource(httpClient, manga?.source)

        // One listener serves page taps, the progress view and the no-connection screen, so a tap
        // anywhere toggles the bars; the title and seek bar are refreshed first so the bars show
        // current values.
        val onProgressViewClickListener: (View) -> Unit = {
            //Cancel auto hide so the bar doesn't hide right after pressing it
            handler.removeCallbacks(autoHideTask)
            updateChapterTitle()
            updateSeekBar()
            toggleControls()
        }

        adapter.clickListener = onProgressViewClickListener

        findViewById<RelativeLayout>(R.id.pages_progress_bar).setOnClickListener(onProgressViewClickListener)
        findViewById<ConstraintLayout>(R.id.no_connection_layout).setOnClickListener(onProgressViewClickListener)

        // Its request code 100 is what onActivityResult matches.
        val subscribeListener: (View) -> Unit = {
            val intent = Intent(this, SubscriptionActivity::class.java)
            startActivityForResult(intent, 100)
        }

        adapter.adClickListener = subscribeListener

        findViewById<RecyclerView>(R.id.page_recycler_view).apply {
            layoutManager = this@VerticalReadingActivity.layoutManager
            this.adapter = this@VerticalReadingActivity.adapter
        }

        // Hides the error screen, shows progress and retries the current chapter; setChapter saves
        // it again and reloads its pages.
        findViewById<Button>(R.id.no_internet_reload_button).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.no_connection_layout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.pages_progress_bar).visibility = View.VISIBLE
            currentChapter?.also { setChapter(it) }
        }

        findViewById<RecyclerView>(R.id.page_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (!loadingNext) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItem = layoutManager.findFirstVisibleItemPosition()

                    // True once the last row is on screen, e.g. 30 rows with the first visible at
                    // 27 and 3 visible gives 30 >= 30.
                    if (visibleItemCount + pastVisibleItem >= totalItemCount) {
                        //Scrolling downwards
                        if (dy > 0) {

                            // Null once there is no further chapter, which leads to the
                            // last-chapter branch.
                            val nextChapter = manga?.getNextChapter(currentChapter)
                            nextChapter?.also {
                                AdCounter.sessionCount.incrementAndGet()

                                loadingNext = true
                                Toast.makeText(baseContext, getString(R.string.loading_next_chapter), Toast.LENGTH_SHORT).show()

                                // Stamps, saves and loads the next chapter but leaves
                                // currentChapter as it is; the switch happens further down, once
                                // the top row belongs to the new chapter.
                                persistChapter(nextChapter)

                                if (AdCounter.adsEnabled.get() && AdCounter.hasReadEnough) {
                                    if (Interstitial.isReady(this@VerticalReadingActivity)) {
                                        Interstitial.show(this@VerticalReadingActivity)
                                    } else if (this@VerticalReadingActivity.interstitialAd.isLoaded) {
                                        this@VerticalReadingActivity.interstitialAd.show()
                                    }
                                }
                            } ?: run {
                                if (!lastChapterReached) {
                                    lastChapterReached = true
                                    Toast.makeText(baseContext, getString(R.string.last_chapter), Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }

                // Uses the first fully visible row, or the last visible row when a tall page
                // leaves no row fully visible.
                val topIndex = if (layoutManager.findFirstCompletelyVisibleItemPosition() != -1)
                    layoutManager.findFirstCompletelyVisibleItemPosition() else layoutManager.findLastVisibleItemPosition()

                //No scrolling required, just return
                if (this@VerticalReadingActivity.findViewById<RecyclerView>(R.id.page_recycler_view).scrollState == RecyclerView.SCROLL_STATE_IDLE)
                    return

                if (topIndex == -1)
                    return

                // positions maps a row to an index in adapter.pages; if it were [0, 1, -2, 2], row
                // 3 would give page 2 and row 2 would be an ad.
                val pageIndex = adapter.positions.elementAt(topIndex)
                //Ad item, no page behind it
                if (pageIndex == -2)
                    return

                val topPage = adapter.pages.elementAt(pageIndex)

                // Within the same chapter, readCount grows only when the top page actually
                // changes, not on every scroll step.
                if (currentChapter?.chapterId.equals(topPage.chapterId)) {
                    //Only count if page changed
                    if (topPage != currentChapter?.currentPage) {
                        currentChapter?.currentPage = topPage
                        AdCounter.readCount.incrementAndGet()
                    }
                } else {
                    // Crossing into another chapter: the chapter being left is saved with
                    // currentPage cleared, then the manga's chapter with the top page's chapterId
                    // becomes current and chapterPages is rebuilt from the adapter's pages of that
                    // chapter.
                    val chapter = manga?.chapters?.filter { it.chapterId == topPage.chapterId }?.firstOrNull()
                    currentChapter?.currentPage = null
                    viewModel.insertChapter(currentChapter)
                    currentChapter = chapter
                    currentChapter?.currentPage = topPage
                    chapterPages = adapter.pages.filter { it.chapterId == topPage.chapterId }.toMutableList()
                    if (controlsVisible)
                        updateChapterTitle()
                }

                if (controlsVisible) {
                    updateSeekBar()
                }

            }
        })


        // Must exist before setChapter at the end of onCreate, since persistChapter inserts
        // through it.
        viewModel = ViewModelProviders.of(this, ChapterHistoryViewModel.Factory(this.application)).get(ChapterHistoryViewModel::class.java)

        findViewById<ImageButton>(R.id.reading_back_button).setOnClickListener {
            onBackPressed()
        }

        // Hides the bars once after the delay unless a tap has removed the task first.
        handler.postDelayed(autoHideTask, autoHideDelay)

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBarView: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBarView: SeekBar?) {}

            // Jumps only when the thumb is released; progress indexes chapterPages, indexOf in
            // adapter.pages gives the page index, and indexOf in positions turns that into the
            // row, skipping ad rows.
            override fun onStopTrackingTouch(seekBarView: SeekBar?) {
                val progress = seekBarView?.progress ?: return

                if (progress < 0)
                    return

                if (chapterPages?.size ?: 0 > 0) {
                    val page = chapterPages?.get(progress)
                    currentChapter?.currentPage = page

                    //Remove ad indices
                    val pageIndex = adapter.pages.indexOf(page)
                    val actualIndex = adapter.positions.indexOf(pageIndex)


                    layoutManager.scrollToPosition(actualIndex)
                    findViewById<TextView>(R.id.page_counter_text).text = getString(R.string.chapter_counter, seekBarView.progress + 1, seekBarView.max + 1)
                }
            }
        })

        findViewById<ImageButton>(R.id.reading_options_button).setOnClickListener { v ->
            val optionsDialog = OptionsDialog(false)
            if (!isFinishing) {
                optionsDialog.show(supportFragmentManager, "optionsDialog")
            }
        }

        // Requires a saved last chapter, since !! throws without one; it runs last because
        // setChapter needs viewModel and sourceClient.
        val unreadChapter = MangaStorageManager.readLastChapter(this)!!
        setChapter(unreadChapter)
    }

    /**
     * Rereads the orientation preference, defaulting to HORIZONTAL when unset, and moves to the
     * horizontal reader when that is selected; valueOf throws on a name the enum lacks.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        val readingOrientation = PrefsHelper.preferences.getString(getString(R.string.pref_reading_orientation),
                Orientation.HORIZONTAL.name)!!

        val orientation = Orientation.valueOf(readingOrientation)

        if (orientation == Orientation.HORIZONTAL){
            startActivity(Intent(this, ReadingActivity::class.java))
            finish()
        }
    }

    /**
     * Saves the current chapter, with its current page, to last-chapter storage and to the history
     * database.
     */
    override fun onPause() {
        super.onPause()

        currentChapter?.also { currentChapter ->
            MangaStorageManager.saveLastChapter(this, currentChapter)
            viewModel.insertChapter(currentChapter)
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume so system bars shown while away are hidden again.
        AppUtils.hideSystemUi(this)
    }

    /**
     * Makes the chapter current before its pages load, so the title and a later retry use it.
     */
    private fun setChapter(chapter: WebChapter) {
        this.currentChapter = chapter
        updateChapterTitle()
        persistChapter(chapter)
    }

    /**
     * The read time is stamped in seconds before saving, then the page load starts.
     */
    private fun persistChapter(chapter: WebChapter) {
        chapter.readTimestamp = AppUtils.getCurrentTimeSeconds()
        viewModel.insertChapter(chapter)
        loadPages(chapter)
    }

    /**
     * Downloaded chapters come from the database, the others from the site service with this
     * activity as PageListener.
     */
    private fun loadPages(chapter: WebChapter) {
        if (chapter.downloadState == DownloadState.DOWNLOADED) {
            val downloadedPages = viewModel.getChapterPages(chapter.localChapterId)
            downloadedPages?.also {
                downloadedPages.observe(this, object : Observer<List<DownloadablePage>> {
                    override fun onChanged(localChapterPages: List<DownloadablePage>) {
                        val chapterPages = WebChapterPages(chapter.source, chapter.chapterId)
                        chapterPages.pages.addAll(localChapterPages)

                        // The observer detaches after the first list, so later database changes do
                        // not append the same pages again.
                        downloadedPages.removeObserver(this)
                        onPagesLoaded(chapterPages)
                    }
                })
            }
        } else {
            sourceClient.loadChapterPages(chapter, this)
        }
    }

    /**
     * Counts are rows, not pages: with 25 rows before and 48 after, 23 rows are reported as
     * inserted at 25.
     */
    override fun onPagesLoaded(chapterPages: WebChapterPages) {
        findViewById<RelativeLayout>(R.id.pages_progress_bar).visibility = View.GONE
        findViewById<RecyclerView>(R.id.page_recycler_view).visibility = View.VISIBLE

        val isFirstPage = adapter.pages.isEmpty()
        // Rows, not pages: ad rows sit between the pages.
        val prevSize = adapter.itemCount


        adapter.addPages(chapterPages.pages)
        adapter.notifyItemRangeInserted(prevSize, adapter.itemCount - prevSize)

        // Only the first load scrolls to the saved page and sets chapterPages; later loads just
        // append below.
        if (isFirstPage) {
            val page = currentChapter?.currentPage
            //We have ad, so we need the actual position
            val pageIndex = adapter.pages.indexOf(page)
            val actualIndex = adapter.positions.indexOf(pageIndex)

            findViewById<RecyclerView>(R.id.page_recycler_view).scrollToPosition(actualIndex)
            this.chapterPages = chapterPages.pages
            updateSeekBar()
        }

        loadingNext = false
    }

    /**
     * On the first load the no-connection screen shows; later failures only toast and keep the
     * loaded pages. Clearing loadingNext lets the next scroll to the bottom try again.
     */
    override fun onError(mangaSource: MangaSource?, errorMessage: String?) {
        loadingNext = false
        if (adapter.pages.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.no_connection_layout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.pages_progress_bar).visibility = View.GONE
        } else {
            Toast.makeText(this, getString(R.string.vertical_scroll_connection_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Slides the bottom bar down by the content height and the top bar up, over 400 ms.
     */
    @Synchronized
    private fun hideControls() {
        ViewSlideAnimator.slideOutDown(this, findViewById<ConstraintLayout>(R.id.page_bottom_bar),
                findViewById<ViewGroup>(R.id.reading_main_content).height.toLong(), 400L)
        ViewSlideAnimator.slideOutToTop(this, findViewById<ConstraintLayout>(R.id.page_top_bar), 400L)

        controlsVisible = false
    }

    /**
     * Switches the bars to the opposite of controlsVisible.
     */
    @Synchronized
    private fun toggleControls() {
        if (controlsVisible)
            hideControls()
        else
            showControls()
    }

    /**
     * Reverses hideControls, over 600 ms.
     */
    @Synchronized
    private fun showControls() {
        ViewSlideAnimator.slideOutUp(this, findViewById<ConstraintLayout>(R.id.page_bottom_bar),
                findViewById<ViewGroup>(R.id.reading_main_content).height.toLong(), 600L)
        ViewSlideAnimator.slideInFromTop(this, findViewById<ConstraintLayout>(R.id.page_top_bar), 600L)

        controlsVisible = true
    }

    /**
     * Only onAdClosed() acts, and it restarts the ad counter.
     */
    class AdEventListener : InterstitialListener {
        override fun a() {
        }

        override fun b() {

        }

        override fun onAdClicked() {

        }

        override fun onError(s: String) {
        }

        override fun onAdClosed() {
            AdCounter.reset()
        }
    }

}
