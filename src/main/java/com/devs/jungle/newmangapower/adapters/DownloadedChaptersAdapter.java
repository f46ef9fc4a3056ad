/*
 * Lists downloaded chapters and supports a selection mode for picking several chapters at once.
 * The chapter list starts empty and is filled through getChapters. Checkbox taps add to or remove
 * from the selected list and then notify the checkListener. Row taps go to the itemClickListener.
 * Turning selection mode off empties the selection. No method here calls notify, so after
 * setSelectionMode or removeChapters the caller must refresh the rows for the checkboxes and the
 * list to update.
 */
package com.devs.jungle.newmangapower.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.callback.ItemClickListener;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadedChaptersAdapter extends RecyclerView.Adapter<DownloadedChaptersAdapter.DownloadedChapterViewHolder> {
    private ArrayList<WebChapter> chapters = new ArrayList<>();
    private ArrayList<WebChapter> selected = new ArrayList<>();

    /**
     * Controls only whether the checkbox is visible and ticked. Row taps are handled the same way
     * in both modes.
     */
    private boolean selectionMode;

    private ItemClickListener checkListener;
    private ItemLongClickListener itemClickListener;

    @Override
    public void onBindViewHolder(DownloadedChapterViewHolder holder, int i) {
        final WebChapter webChapter = chapters.get(i);
        holder.chapterTitle.setText(webChapter.getChapterTitle());

        if (webChapter.getReadTimestamp() > 0) {
            holder.chapterTitle.setTextColor(ThemeHelper.getSecondaryTextColor(holder.itemView.getContext()));
        } else {
            holder.chapterTitle.setTextColor(ThemeHelper.getPrimaryTextColor(holder.itemView.getContext()));
        }

        // Outside selection mode the checkbox is INVISIBLE rather than GONE, so it still takes up
        // its space and the titles stay lined up when the mode changes.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selected.contains(webChapter));
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // The checkbox listener is attached in both modes. It only takes effect while the box is
        // visible.
        holder.checkBox.setOnClickListener(view -> {
            if (holder.checkBox.isChecked()) {
                selected.add(webChapter);
            } else {
                selected.remove(webChapter);
            }

            if (checkListener != null) {
                checkListener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        });

        // The handler is cleared when there is no listener, so a recycled holder does not keep a
        // handler left from an earlier bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(view -> {
                itemClickListener.onItemLongClick(view, holder.getAdapterPosition());

            });
        } else {
            holder.itemView.setOnClickListener(null);
        }

    }

    public ArrayList<WebChapter> getChapters() {
        return chapters;
    }

    /**
     * Returns a copy, so the caller can iterate it or pass it to removeChapters while the
     * adapter's own list changes.
     */
    public ArrayList<WebChapter> getSelected() {
        return new ArrayList<>(selected);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public DownloadedChapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.chapter_item_layout, viewGroup, false);
        return new DownloadedChapterViewHolder(v);
    }

    /**
     * Turning the mode off empties the selection, so the next time it is turned on every box
     * starts unticked.
     */
    public void setSelectionMode(boolean mode) {
        if (!mode) {
            selected.clear();
        }
        selectionMode = mode;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public void setItemClickListener(ItemLongClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckListener(ItemClickListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Drops the given chapters from both the list and the selection, matching with
     * WebChapter.equals. Removing them from selected too stops getSelected from returning chapters
     * that are no longer shown.
     */
    public void removeChapters(List<WebChapter> chapterList) {
        chapters.removeAll(chapterList);
        selected.removeAll(chapterList);
    }

    static class DownloadedChapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.chapter_checkbox)
        CheckBox checkBox;

        @BindView(R.id.chapter_title)
        TextView chapterTitle;

        public DownloadedChapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
