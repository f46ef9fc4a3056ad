/*
 * Binds a list of mangas to rows that show cover, title, author and, on request, the source name
 * with its language flag. Three flags set by the screen shape the rows: actionButtonVisible shows
 * the action button, showExtras fills the source line, and loadingNextPage is only stored and
 * reported back. A tap on a row goes to the item listener with its position, while the action
 * button hands the bound manga itself to the action listener. Flags and listeners are read during
 * binding, so a change applies only to rows bound after it.
 */
package com.devs.jungle.newmangapower.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.helpers.ImageLoader;
import com.devs.jungle.newmangapower.helpers.SourceHelper;
import com.devs.jungle.newmangapower.callback.MangaListener;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;

import java.util.List;

public class MangaHistoryRecyclerAdapter extends RecyclerView.Adapter<MangaHistoryRecyclerAdapter.MangaHistoryViewHolder> {
    private List<WebManga> mangas;
    private MangaListener actionListener;
    private boolean showExtras;
    private boolean actionButtonVisible;
    private ItemLongClickListener itemClickListener;
    private boolean loadingNextPage;

    public MangaHistoryRecyclerAdapter(List<WebManga> mangas) {
        this.mangas = mangas;
    }

    public void setLoadingNextPage(boolean loadingNextPage) {
        this.loadingNextPage = loadingNextPage;
    }

    public void setShowExtras(boolean showExtras) {
        this.showExtras = showExtras;
    }

    public List<WebManga> getMangas() {
        return mangas;
    }

    public boolean isActionButtonVisible() {
        return actionButtonVisible;
    }

    public boolean isShowExtras() {
        return showExtras;
    }

    public boolean isLoadingNextPage() {
        return loadingNextPage;
    }

    @Override
    public MangaHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.read_manga_item_layout, parent, false);

        return new MangaHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MangaHistoryViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        WebManga manga = this.mangas.get(position);

        if (this.itemClickListener != null) {
            // The position is read at tap time, so it can be RecyclerView.NO_POSITION for a row
            // that is being removed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
            });
        }

        // This is set on every bind in both directions, so a recycled row never keeps the other
        // state.
        holder.actionButton.setVisibility(actionButtonVisible ? View.VISIBLE : View.GONE);

        // The author line is hidden when the author is null or empty. Otherwise author_2 is used
        // as a format string with the author as its one argument.
        if (manga.getAuthor() != null && !manga.getAuthor().isEmpty()) {
            holder.mangaMiddleText.setVisibility(View.VISIBLE);
            holder.mangaMiddleText.setText(String.format(context.getString(R.string.author_2), manga.getAuthor()));
        } else {
            holder.mangaMiddleText.setVisibility(View.GONE);
        }

        // Cancels any cover load still pending for this recycled row before the new load starts.
        ImageLoader.with(context).clear(holder.mangaCover);
        ImageLoader.with(context).load(manga.getMangaCover())
                .centerCrop()
                .placeholder(R.drawable.ic_book_black)
                .into(holder.mangaCover);

        // This branch needs manga.getSource() and its language to be non-null. The flag drawable
        // comes from the language's flag resource id.
        if (showExtras) {
            holder.bottomText.setText(String.format(context.getString(R.string.source_lang),
                    SourceHelper.getSourceName(context, manga.getSource())));

            Drawable drawable = ContextCompat.getDrawable(context, manga.getSource().getLang().getFlagId());
            holder.flagView.setImageDrawable(drawable);
        }

        holder.mangaTitle.setText(manga.getTitle());

        if (actionListener != null) {
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the manga captured when this row was bound, not one looked
                    // up by position.
                    actionListener.onMangaLoaded(manga);
                }
            });
        }

    }

    public void setActionButtonVisible(boolean actionButtonVisible) {
        this.actionButtonVisible = actionButtonVisible;
    }

    public void setItemClickListener(ItemLongClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setActionListener(MangaListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return mangas.size();
    }

    static class MangaHistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.manga_cover)
        ImageView mangaCover;
        @BindView(R.id.manga_title)
        TextView mangaTitle;
        @BindView(R.id.manga_middle_text)
        TextView mangaMiddleText;
        @BindView(R.id.manga_bottom_text)
        TextView bottomText;
        @BindView(R.id.action_menu)
        ImageButton actionButton;
        @BindView(R.id.flagView)
        ImageView flagView;

        public MangaHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
