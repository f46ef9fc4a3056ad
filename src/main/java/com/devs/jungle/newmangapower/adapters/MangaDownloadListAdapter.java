/*
 * Shows one row per manga with its downloaded chapters: cover, title, chapter count and a menu
 * button that opens a two-choice dialog. The screen supplies the list through setDownloads and the
 * two listeners through their setters, and onBindViewHolder reads all three each time a row is
 * bound. Choosing remove asks for a yes first and then hands the row's chapters to the action
 * listener. Choosing pause hands them over at once.
 */
package com.devs.jungle.newmangapower.adapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.database.viewmodel.MangaUpdatesViewModel;
import com.devs.jungle.newmangapower.helpers.ImageLoader;
import com.devs.jungle.newmangapower.callback.ChapterListListener;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class MangaDownloadListAdapter extends RecyclerView.Adapter<MangaDownloadListAdapter.MangaDownloadViewHolder> {
    /**
     * Starts empty so getItemCount works before setDownloads is called. setDownloads swaps in the
     * caller's list by reference, so later changes to that list show up here.
     */
    private List<MangaUpdatesViewModel.MangaWithChapters> downloads = new ArrayList<>();
    private ChapterListListener actionListener;
    private ItemLongClickListener clickListener;

    @Override
    public MangaDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manga_item_layout, parent, false);

        return new MangaDownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MangaDownloadViewHolder holder, int position) {
        // The chapters-number view in the shared row layout is hidden on every bind, and the count
        // goes into the middle text instead.
        holder.chapterCount.setVisibility(View.GONE);

        MangaUpdatesViewModel.MangaWithChapters item = downloads.get(position);
        List<WebChapter> list = item.getChapters();

        if (this.clickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // A plain tap is reported through onItemLongClick. The position is read when the
                // tap happens, not at bind time, so it follows later moves. It can be
                // RecyclerView.NO_POSITION if the row is being removed.
                this.clickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
            });
        }

        holder.actionMenu.setOnClickListener(v -> {
            // The dialog hands back the index into this array: 0 means remove and 1 means pause
            // all. The switch below depends on that order.
            final CharSequence[] items = {
                    v.getContext().getString(R.string.remove_manga_download),
                    v.getContext().getString(R.string.pause_all)
            };

            final Context context = v.getContext();
            AlertDialog.Builder builder;

            // In dark mode the dialog is themed through a ContextThemeWrapper that carries the
            // dark alert-dialog style.
            if (MangaPowerApplication.isDarkMode(context)) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_Dark_AlertDialog));
            } else {
                builder = new AlertDialog.Builder(context);
            }

            builder.setTitle(R.string.choose_action);
            builder.setItems(items, (dialog, item1) -> {
                switch (item1) {
                    case 0: {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        builder1.setMessage(R.string.remove_warning_dialog_message);
                        builder1.setNegativeButton(android.R.string.no, null);
                        // The removal reaches actionListener only after the user confirms.
                        // setActionListener must have been called before the menu is used.
                        builder1.setPositiveButton(R.string.yes, (dialog1, which) -> {
                            actionListener.onChaptersLoaded(item.getChapters());
                        });
                        builder1.show();
                        break;
                    }
                    case 1: {
                        actionListener.onChaptersChanged(item.getChapters());
                        break;
                    }
                }
            });

            builder.show();
        });

        String coverUrl = item.getManga().getMangaCover();
        ImageLoader.with(holder.mangaCover.getContext()).load(coverUrl)
                .centerCrop()
                .placeholder(R.drawable.ic_book_black)
                .into(holder.mangaCover);

        if (list != null) {
            // For example, a manga whose chapter list holds 12 entries shows "12".
            holder.mangaMiddleText.setText(Integer.toString(list.size()));
        }

        holder.mangaTitle.setText(item.getManga().getTitle());
    }

    public List<MangaUpdatesViewModel.MangaWithChapters> getDownloads() {
        return downloads;
    }

    public void setClickListener(ItemLongClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDownloads(List<MangaUpdatesViewModel.MangaWithChapters> downloads) {
        this.downloads = downloads;
    }

    public void setActionListener(ChapterListListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    static class MangaDownloadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.manga_cover)
        ImageView mangaCover;
        @BindView(R.id.manga_middle_text)
        TextView mangaMiddleText;
        @BindView(R.id.manga_title)
        TextView mangaTitle;
        @BindView(R.id.action_menu)
        ImageButton actionMenu;
        @BindView(R.id.chaptersNumber)
        TextView chapterCount;

        MangaDownloadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
