/*
 * Shows manga chapter pages in a vertical RecyclerView, with ad rows mixed in among them. The
 * positions list maps each adapter row either to an index into pages or to -2 for an ad slot.
 * buildPositions creates that list, and addPages appends to both lists together. Binding a page
 * row starts an asynchronous Universal Image Loader request. Its PageImageListener is stored as
 * the row's container tag, so a finished load only draws into a row that still belongs to it. Tall
 * images are cut into slices that are at most 2048 pixels high once scaled to pageWidth, and each
 * slice gets its own PhotoView; a failed load shows either a broken-image placeholder or a retry
 * layout.
 */
package com.devs.jungle.newmangapower.adapters

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader as UniversalImageLoader

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.devs.jungle.newmangapower.R
import com.devs.jungle.newmangapower.apis.models.WebChapterPage
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage
import com.devs.jungle.newmangapower.helpers.AppUtils
import com.devs.jungle.newmangapower.helpers.ImageLoader
import com.devs.jungle.newmangapower.manager.AdCounter
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.gms.ads.AdRequest

import java.io.File

class VerticalPageAdapter(
    items: MutableCollection<WebChapterPage>,
    private val pageWidth: Int,
    private val imageLoader: UniversalImageLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * This is the same collection object as items, not a copy, so the caller's collection and this
     * adapter change together on clear and addPages.
     */
    val pages = items
    private var pageViewType = 0
    private val adViewType = 1
    /**
     * Maps rows to pages and drives getItemCount and getItemViewType. Every non-ad entry is an
     * index into pages, so the two must stay in step.
     */
    val positions: MutableCollection<Int> =buildPositions(items.toList(), 0)
    /**
     * Set on every page PhotoView created in onLoadingComplete. A null value is passed through
     * unchanged.
     */
    var clickListener:((View)->Unit)?=null

    /**
     * Attached to the remove-ads button only if it is non-null at bind time. Assigning it later
     * does not reach rows that are already bound until they rebind.
     */
    var adClickListener:((View)->Unit)?=null

    /**
     * Neither clear nor addPages calls any notify method, so the RecyclerView is not told about
     * the change here.
     */
    fun clear(){
        pages.clear()
        positions.clear()
    }

    fun addPages(pages:List<WebChapterPage>){
        // Positions must be built before the pages are appended, because they are offset by the
        // current this.pages.size.
        val pos = buildPositions(pages, this.pages.size)
        positions.addAll(pos)
        this.pages.addAll(pages)

    }

    override fun getItemViewType(position: Int): Int {
        // Rows whose entry is -2 are ads; every other value is a page index.
        val element = positions.elementAt(position)
        return if(element != -2){
            pageViewType
        } else{
            adViewType
        }
    }

    override fun getItemCount(): Int {
       return positions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if(viewType == adViewType){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.vertical_reading_fragment_ads,parent,false)
            AdHolder(view)
        } else{
           val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vertical_page_item,parent,false)
            PageHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        // For ad rows this is -2 and is not used.
        val element = positions.elementAt(position)


        if(viewType == adViewType){
            (holder as AdHolder).adView.loadAd(AdRequest.Builder().build())
            if(adClickListener != null){
                holder.removeAdsButton.setOnClickListener(adClickListener)
            }
        }else if(viewType == pageViewType){
            val page =pages.elementAt(element)
            val pHolder =holder as PageHolder
            // Hides the previous content and shows the spinner until the new load reports back.
            pHolder.imagesContainer.visibility =View.GONE
            pHolder.progressBar.visibility =View.VISIBLE
            // Releases the Glide requests of the previous page's slices before their views are
            // removed.
            for(i in holder.imagesContainer.children){
                if(i is PhotoView){
                    ImageLoader.with(holder.itemView.context).clear(i)
                }
            }
            holder.imagesContainer.removeAllViews()
            pHolder.noConnectionLayout.visibility = View.GONE

            val isDownloadable = page is DownloadablePage

            val url = if (isDownloadable) {
                ( page as DownloadablePage).url
            } else {
                page.getPageUrl()
            }

            // Skipping the memory cache and using RGB_565 (2 bytes per pixel) keeps large page
            // bitmaps light, while the disk cache still serves repeated loads.
            val options = DisplayImageOptions.Builder( )
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build( )


            // The listener becomes the container's tag before loadImage is called. Both callbacks
            // compare the tag with themselves and ignore results for a row that has since been
            // rebound.
            imageLoader.loadImage(
                if(isDownloadable){
                      Uri.fromFile(File(url)).toString()
                } else url,
                options,
                PageImageListener(
                    holder,
                    pHolder,
                    page
                ).also { pHolder.imagesContainer.tag = it }
            )
        }
    }



    inner class PageImageListener(private val holder: RecyclerView.ViewHolder,private val pageHolder: PageHolder,private val page: WebChapterPage) :
        com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            // The load finishes asynchronously and the activity may be gone by then. Glide rejects
            // requests for a destroyed activity, which is why this is checked again before each
            // slice is loaded.
            // A row rebound to another load since this one started is left to that load.
            if(holder.itemView.context is Activity && pageHolder.imagesContainer.tag === this){
                val activity =holder.itemView.context as Activity
                if(!activity.isDestroyed){
                    if(loadedImage != null){
                        // This is the source height that becomes 2048 pixels once scaled to
                        // pageWidth. For example, width 800 and pageWidth 1080 give 800*2048/1080
                        // = 1517, so a 4000-pixel-tall image is split.
                        val maxImageHeight = loadedImage.width * 2048 / pageWidth

                        // Images taller than the maximum height are shown as several slices
                        val slices = if (loadedImage.height > maxImageHeight){
                            AppUtils.splitBitmap(loadedImage, maxImageHeight)
                        } else {
                            listOf(loadedImage)
                        }
                        // The original is recycled only after splitting. When it is the sole
                        // slice, it is the bitmap that gets displayed.
                        if(slices.size >1)loadedImage.recycle()


                        slices.forEach {

                            // Slices with zero width or zero scaled height are skipped, which also
                            // avoids dividing by zero.
                            if(it.width>0){
                                val width = pageWidth
                                // Keeps the slice's aspect ratio at pageWidth. An 800x1517 slice
                                // with pageWidth 1080 becomes 1080x2047 because of integer
                                // division.
                                val height = it.height * width / it.width

                             if (height > 0) {
                                    val imageView = PhotoView(holder.itemView.context).apply {
                                        this.setScaleType(ImageView.ScaleType.FIT_CENTER)
                                        val lParams = LinearLayout.LayoutParams(width, height)
                                        setOnClickListener(clickListener)
                                        layoutParams = lParams
                                    }
                                    // If the activity is destroyed partway through, the remaining
                                    // slices are neither loaded nor added.
                                    if (!activity.isDestroyed) {
                                        ImageLoader
                                            .with(activity)
                                            .load(it)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(imageView)
                                        (holder as PageHolder).imagesContainer.addView(imageView)

                                    }
                                }
                            }

                        }

                        // Content is shown even when every slice was skipped, which leaves an
                        // empty container.
                        pageHolder.imagesContainer.visibility = View.VISIBLE
                        pageHolder.progressBar.visibility = View.GONE
                        pageHolder.noConnectionLayout.visibility = View.GONE
                    }
                }
            }

        }

        /**
         * Rebinds this row through notifyItemChanged, so onBindViewHolder starts a fresh load with
         * a new listener.
         */
        inner class RetryClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                this@VerticalPageAdapter.notifyItemChanged((holder as PageHolder).adapterPosition)
            }

        }

        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: com.nostra13.universalimageloader.core.assist.FailReason?) {
            super.onLoadingFailed(imageUri, view, failReason)
            // The same stale-row check as in onLoadingComplete.
            if (pageHolder.imagesContainer.tag !== this) return
            // Retrying cannot help a downloaded page that fails to load, so a broken-image
            // placeholder is shown instead of the retry layout.
            if (page is DownloadablePage) {
                pageHolder.progressBar.visibility = View.GONE
                pageHolder.noConnectionLayout.visibility = View.GONE

                val imageView = PhotoView(holder.itemView.context)
                // 128 dp converted to pixels with the screen density; for example, density 2.0
                // gives a 256-pixel square.
                var width: Int = imageView.resources.displayMetrics.density
                    .times(128)
                    .toInt()
                var height: Int = imageView.resources.displayMetrics.density
                    .times(128)
                    .toInt()

                var lParams = LinearLayout.LayoutParams(width, height)
                imageView.layoutParams = lParams
                ImageLoader.with(imageView)
                    .load(com.devs.jungle.newmangapower.R.drawable.broken)
                    .skipMemoryCache(true)
                    .into(imageView)
                pageHolder.imagesContainer.addView(imageView)
                pageHolder.imagesContainer.visibility = View.VISIBLE
            } else {
                pageHolder.progressBar.visibility = View.GONE
                pageHolder.noConnectionLayout.visibility = View.VISIBLE
                // Retry is offered only for pages loaded over the network.
                pageHolder.reloadButton.setOnClickListener(RetryClickListener())

            }
        }

    }

    /**
     * Holds the views of one page row. imagesContainer contains the PhotoView slices and carries
     * the current load's listener as its tag.
     */
    class PageHolder(view: View): RecyclerView.ViewHolder(view){
        val imagesContainer = itemView.findViewById<LinearLayout>(R.id.images_container)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.page_progress_bar)
        val noConnectionLayout = itemView.findViewById<ConstraintLayout>(R.id.no_connection_layout)
        val reloadButton = itemView.findViewById<Button>(R.id.no_internet_reload_button)

    }

    /**
     * Holds the views of one ad row.
     */
    class AdHolder(view: View):RecyclerView.ViewHolder(view){
        val adView = itemView.findViewById<com.google.android.gms.ads.AdView>(R.id.adView)
        val removeAdsButton = itemView.findViewById<Button>(R.id.remove_ads_button)
    }



    // Entries equal to -2 are ad slots; all others index into pages
    private fun buildPositions(pages:List<WebChapterPage>, offset: Int):MutableList<Int>{

        // There is one ad per ten pages, at least one for any non-empty batch, and none when ads
        // are disabled. Ads go at batch-local indices 10, 20 and so on. For example, 25 pages give
        // 27 rows, with ads at 10 and 20 and pages offset to offset+24 elsewhere. With 5 pages the
        // single ad never reaches index 10, so it stays as the last row (index 5) once every page
        // is placed.
        if(pages.isNotEmpty()) {

            var adPagesCount = pages.size / 10
            if(adPagesCount==0){adPagesCount+=1}
            if(!AdCounter.adsEnabled.get()){
                adPagesCount=0
            }
            val dimension = pages.size + adPagesCount
            val positions = IntArray(dimension)

            for(i in 0 until dimension){
                positions[i] = -2
            }

            // Page indices start at offset, the count of pages already held, so a new batch points
            // past the existing ones.
            var counter = offset
           // index counts within this batch only, so across several addPages calls the ad
           // placement restarts with each batch.
           for(index in positions.indices){
               if(index>0 && index %10 == 0 && adPagesCount >0){
                   adPagesCount -=1
               } else{
                   if(counter < pages.size+offset ){
                       positions[index] = counter
                       counter+=1
                   }
               }
           }

            return positions.toMutableList()
        } else{

            // An empty batch adds no rows, not even an ad.
            val dimension =0
            val positions = IntArray(dimension)



            return positions.toMutableList()
        }


    }
}
