/*
 * Shows one row per chapter in a download queue, with the chapter number, a page-count progress
 * bar and play/pause and remove buttons. The chapter list is held by reference, and each bind
 * recounts the downloaded pages from the chapter's page list. Button taps go to the
 * ChapterListener. The listener is read when the tap happens, not when the row is bound, so
 * setListener can be called at any time. The adapter calls no notify method itself, so whoever
 * changes the list or its pages must refresh the rows.
 */
package com.devs.jungle.newmangapower.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.callback.ChapterListener;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.QueueState;
import com.devs.jungle.newmangapower.database.chapter.ChapterSnapshot;

import java.util.List;

public class ChapterProgressAdapter extends RecyclerView.Adapter<ChapterProgressAdapter.ChapterProgressViewHolder> {

    /**
     * The same list object the caller passed in, not a copy. getChapters hands it back so callers
     * can change it and then notify the adapter.
     */
    private List<ChapterSnapshot> chapters;
    private Context context;
    private ChapterListener listener;

    public ChapterProgressAdapter(Context context, List<ChapterSnapshot> chapters) {
        this.chapters = chapters;
        this.context = context;
    }

    public List<ChapterSnapshot> getChapters() {
        return chapters;
    }

    @Override
    public void onBindViewHolder(ChapterProgressViewHolder holder, int position) {
        ChapterSnapshot chapter = chapters.get(position);
        // Progress is counted in pages: pageTotal is the size of the page list, and
        // downloadedCount is how many of those pages have QueueState.DOWNLOADED.
        int pageTotal = chapter.getPages().size();
        int downloadedCount = 0;
        for (int i = 0; i < pageTotal; i++) {
            if (chapter.getPages().get(i).getStatus() == QueueState.DOWNLOADED) {
                downloadedCount++;
            }
        }

        holder.chapterNumberText.setText(chapter.getChapter().getChapterNumber());

        // An empty page list means the page list has not been filled yet, so the row shows the
        // awaiting-start text instead of "0 of 0".
        if (pageTotal == 0) {
            holder.progressIndicatorText.setText(R.string.awaiting_start);
        } else {
            holder.progressIndicatorText.setText(context.getString(R.string.progress_completation_text, downloadedCount, pageTotal));
        }

        // Max goes first so the progress is not clamped to the previous max
        holder.progressBar.setMax(pageTotal == 0 ? 100 : pageTotal);
        // With 0 pages the bar gets max 100 and progress 0, so it shows empty without a zero max.
        // With 3 of 12 pages downloaded, max is 12 and progress 3, a quarter-filled bar.
        holder.progressBar.setProgress(downloadedCount);
        // The icon shows the action a tap will take: play when the chapter is PAUSED, and pause
        // for every other state.
        if (chapter.getChapter().getManagerDownloadState() == DownloadState.PAUSED) {
            holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black));
        } else {
            holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_black));
        }
        // getAdapterPosition is read at tap time, so the position stays current after items move.
        // It can be RecyclerView.NO_POSITION (-1) if the row was removed before the tap.
        holder.playButton.setOnClickListener(view -> {
            if (listener == null) return;
            listener.onChapterToggled(chapter.getChapter(), holder.getAdapterPosition());
        });

        // The remove button reports through onChapterSelected. The listener decides what removal
        // means and must update the list itself.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) return;
                listener.onChapterSelected(chapter.getChapter(), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ChapterProgressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.progress_chapter_item, viewGroup, false);
        return new ChapterProgressViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

    /**
     * Its fields are filled by the ButterKnife binding from progress_chapter_item, so the layout
     * must contain all five ids.
     */
    static class ChapterProgressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_indicator_text)
        TextView progressIndicatorText;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        @BindView(R.id.chapter_number_text)
        TextView chapterNumberText;

        @BindView(R.id.download_play_button)
        ImageButton playButton;

        @BindView(R.id.download_remove_button)
        ImageButton removeButton;

        ChapterProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
