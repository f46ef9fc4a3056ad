/*
 * Binds each manga in a caller-owned list to a grid cell that shows its cover and title, and
 * reports taps through the item listener. The list is held by reference and handed back by
 * getMangas, so the caller's edits to it are what binding and getItemCount see.
 */
package com.devs.jungle.newmangapower.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.helpers.ImageLoader;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;

import java.util.List;

/**
 * Grid of manga covers with titles. The loading flag is only stored and reported here for the
 * screen's paging, and binding never reads it.
 */
public class MangaGridAdapter extends RecyclerView.Adapter<MangaGridAdapter.MangaGridViewHolder> {
    private Context context;
    private List<WebManga> mangas;
    private ItemLongClickListener itemClickListener;
    private boolean loading;

    public MangaGridAdapter(Context context, List<WebManga> mangas) {
        this.mangas = mangas;
        this.context = context;
    }

    public List<WebManga> getMangas() {
        return mangas;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public MangaGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manga_grid_item_layout, parent, false);

        return new MangaGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MangaGridViewHolder holder, int position) {
        WebManga manga = mangas.get(position);
        String cover = manga.getMangaCover();

        // Clearing first cancels any cover request still pending for this recycled cell, so an
        // earlier manga's image cannot land after the new one is set.
        ImageLoader.with(context).clear(holder.mangaCover);
        // dontAnimate shows the image without a fade. DiskCacheStrategy.ALL keeps both the
        // downloaded image and the resized image on disk.
        ImageLoader.with(context).load(cover).placeholder(R.drawable.ic_logo_black)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().into(holder.mangaCover);

        holder.mangaTitle.setText(manga.getTitle());

        if (itemClickListener != null) {
            // Taps go through onItemLongClick, with the position read at tap time rather than
            // captured at bind time.
            holder.itemView.setOnClickListener(view -> {
                itemClickListener.onItemLongClick(view, holder.getAdapterPosition());
            });
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setItemClickListener(ItemLongClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mangas.size();
    }

    static class MangaGridViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.manga_cover)
        ImageView mangaCover;
        @BindView(R.id.manga_title)
        TextView mangaTitle;

        MangaGridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
