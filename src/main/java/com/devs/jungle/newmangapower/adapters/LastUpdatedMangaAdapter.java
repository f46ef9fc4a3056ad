/*
 * Shows the manga on one WebSitePage, each with its cover and title. The page can be swapped with
 * setPage, and a null page shows no items. Taps are forwarded to an ItemLongClickListener with the
 * item's current position. Swapping the page does not refresh the view, so the caller must notify
 * the adapter afterwards.
 */
package com.devs.jungle.newmangapower.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;
import com.devs.jungle.newmangapower.helpers.ImageLoader;

public class LastUpdatedMangaAdapter extends RecyclerView.Adapter<LastUpdatedMangaAdapter.LastUpdatedMangaViewHolder> {

    /**
     * May be null. getItemCount then reports 0, so onBindViewHolder is never called against a null
     * page.
     */
    private WebSitePage page;
    private ItemLongClickListener itemClickListener;

    public LastUpdatedMangaAdapter(WebSitePage page) {
        this.page = page;
    }

    public WebSitePage getPage() {
        return page;
    }

    @Override
    public void onBindViewHolder(LastUpdatedMangaViewHolder holder, int i) {
        // Reads from the page held at bind time. If setPage runs without a notify, positions can
        // point past the new page's list.
        WebManga manga = page.getMangaList().get(i);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }

        holder.mangaTitle.setText(manga.getTitle());
        // The cover request skips the memory cache, centre-crops the image and shows the logo
        // drawable until the cover loads.
        ImageLoader.with(holder.mangaCover.getContext()).load(manga.getMangaCover())
                .skipMemoryCache(true).centerCrop().placeholder(R.drawable.ic_logo_black).into(holder.mangaCover);
    }

    @Override
    public LastUpdatedMangaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.manga_news_item_layout, viewGroup, false);
        return new LastUpdatedMangaViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (page == null) return 0;
        return page.getMangaList().size();
    }

    public void setItemClickListener(ItemLongClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged or a similar method so
     * the item count and rows match the new page.
     */
    public void setPage(WebSitePage page) {
        this.page = page;
    }

    static class LastUpdatedMangaViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.manga_cover)
        ImageView mangaCover;
        @BindView(R.id.manga_title)
        TextView mangaTitle;

        LastUpdatedMangaViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
