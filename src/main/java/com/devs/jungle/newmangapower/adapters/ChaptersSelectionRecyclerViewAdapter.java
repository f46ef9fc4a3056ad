/*
 * Shows chapters as a checklist and keeps the ticked ones in the selected list. A tap on the
 * checkbox or on the row updates the list the same way and then notifies the ItemClickListener.
 * Selection lives in the adapter, not in the views, and each bind restores the checkbox from the
 * list. This keeps a recycled row from showing another chapter's tick. The row reuses
 * chapter_item_layout and forces its checkbox visible.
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
import com.devs.jungle.newmangapower.helpers.ThemeHelper;

import java.util.ArrayList;

public class ChaptersSelectionRecyclerViewAdapter extends RecyclerView.Adapter<ChaptersSelectionRecyclerViewAdapter.ChapterSelectionViewHolder> {

    private ArrayList<WebChapter> chapters;
    /**
     * Chapters in the order they were ticked. contains and remove compare with WebChapter.equals,
     * so equal chapter objects count as the same entry.
     */
    private ArrayList<WebChapter> selected;
    private ItemClickListener listener;

    public ChaptersSelectionRecyclerViewAdapter(ArrayList<WebChapter> chapters) {
        this.chapters = chapters;
        selected = new ArrayList<>();
    }

    public ArrayList<WebChapter> getChapters() {
        return chapters;
    }

    /**
     * Returns the live list, so changes made by the caller also change what later binds show as
     * ticked.
     */
    public ArrayList<WebChapter> getSelected() {
        return selected;
    }

    @Override
    public void onBindViewHolder(final ChapterSelectionViewHolder holder, int i) {
        final WebChapter chapter = chapters.get(i);
        holder.chapterTitle.setText(chapter.getChapterTitle());
        if (chapter.getReadTimestamp() > 0) {
            holder.chapterTitle.setTextColor(ThemeHelper.getSecondaryTextColor(holder.itemView.getContext()));
        } else {
            holder.chapterTitle.setTextColor(ThemeHelper.getPrimaryTextColor(holder.itemView.getContext()));
        }

        CheckBox checkBox = holder.chapterCheckbox;
        // A CheckBox flips its own state before onClick runs, so isChecked already holds the new
        // value here.
        View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    selected.add(chapter);
                } else {
                    selected.remove(chapter);
                }
                if (listener != null) {
                    listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        };

        // A row tap has to flip the checkbox itself, then read the new state, so both paths end
        // with the same selection.
        View.OnClickListener rowClickListener = view -> {
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) {
                selected.add(chapter);
            } else {
                selected.remove(chapter);
            }
            if (listener != null) {
                listener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        };

        checkBox.setVisibility(View.VISIBLE);
        // Restores the tick from the selected list on every bind, so a recycled holder shows its
        // own chapter's state.
        checkBox.setChecked(selected.contains(chapter));
        holder.itemView.setOnClickListener(rowClickListener);
        checkBox.setOnClickListener(checkClickListener);
    }

    @Override
    public ChapterSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.chapter_item_layout, viewGroup, false);
        return new ChapterSelectionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    static class ChapterSelectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.chapter_title)
        TextView chapterTitle;

        @BindView(R.id.chapter_checkbox)
        CheckBox chapterCheckbox;

        ChapterSelectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
