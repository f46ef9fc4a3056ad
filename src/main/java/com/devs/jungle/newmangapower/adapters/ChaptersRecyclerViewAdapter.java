/*
 * Lists a manga's web chapters with their titles and an icon for their download state. A plain tap
 * on a row is forwarded to an ItemLongClickListener with the row's current position. Read chapters
 * are drawn in the theme's secondary text colour and unread chapters in the primary colour. The
 * chapter list is kept by reference and exposed through getChapters, so callers change it and
 * notify the adapter.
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

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;

import java.util.List;

public class ChaptersRecyclerViewAdapter extends RecyclerView.Adapter<ChaptersRecyclerViewAdapter.ChaptersViewHolder> {

    private final List<WebChapter> chapters;
    private final Context context;
    private ItemLongClickListener listener;

    public ChaptersRecyclerViewAdapter(Context context, List<WebChapter> chapters) {
        this.chapters = chapters;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ChaptersViewHolder holder, int i) {
        final WebChapter t = chapters.get(i);
        holder.chapterTitle.setText(t.getChapterTitle());
        ImageView statusIcon = holder.statusIcon;

        // The click handler is attached only when a listener is already set when the row is bound.
        // Rows bound before setListener get no handler from this bind, so set the listener before
        // the list is shown.
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> {
                listener.onItemLongClick(view, holder.getAdapterPosition());
            });
        }

        // DOWNLOADED shows the storage icon. PAGE_DOWNLOADED, START_DOWNLOAD and PAUSED all count
        // as in progress and share the download icon. Any other state hides the icon with GONE, so
        // the title takes up its space.
        if (t.getDownloadState() == DownloadState.DOWNLOADED) {
            statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sd_storage_black_24dp));
            statusIcon.setVisibility(View.VISIBLE);
        } else if (t.getDownloadState() == DownloadState.PAGE_DOWNLOADED ||
                t.getDownloadState() == DownloadState.START_DOWNLOAD ||
                t.getDownloadState() == DownloadState.PAUSED) {
            statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_download_black_24dp));
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }

        // A read timestamp above 0 marks the chapter as read, and 0 or a negative value counts as
        // unread. Both branches set the colour explicitly, so a recycled row never keeps the
        // previous chapter's colour.
        if (t.getReadTimestamp() > 0) {
            holder.chapterTitle.setTextColor(ThemeHelper.getSecondaryTextColor(holder.itemView.getContext()));
        } else {
            holder.chapterTitle.setTextColor(ThemeHelper.getPrimaryTextColor(holder.itemView.getContext()));
        }
    }

    public List<WebChapter> getChapters() {
        return chapters;
    }

    @Override
    public ChaptersViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.chapter_item_layout, viewGroup, false);
        return new ChaptersViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public void setListener(ItemLongClickListener listener) {
        this.listener = listener;
    }

    static class ChaptersViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.chapter_title)
        TextView chapterTitle;

        @BindView(R.id.chapter_status_icon)
        ImageView statusIcon;

        ChaptersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
