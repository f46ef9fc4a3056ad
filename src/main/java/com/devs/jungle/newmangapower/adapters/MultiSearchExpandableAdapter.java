/*
 * Backs an expandable list in which each group is one inner list of mangas and each child is one
 * manga in that list. A group header shows the source name of the group's first manga, the group
 * size, and an up or down arrow. Children reuse the manga row layout with the action menu hidden.
 * Views are recycled through convertView, and the child view lookups are cached as tags keyed by
 * their own ids.
 */
package com.devs.jungle.newmangapower.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.helpers.ImageLoader;
import com.devs.jungle.newmangapower.helpers.SourceHelper;

import java.util.List;

public class MultiSearchExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Each inner list must be non-empty, because getGroupView reads its first element. A null
     * outer list gives zero groups.
     */
    private List<List<WebManga>> mangaGroups;
    private Context context;

    public MultiSearchExpandableAdapter(Context context, List<List<WebManga>> mangaGroups) {
        this.context = context;
        this.mangaGroups = mangaGroups;
    }

    public List<List<WebManga>> getMangaGroups() {
        return mangaGroups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mangaGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0 and hasStableIds returns false, so the list view does not rely on ids to
        // track rows.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ImageView mangaCover;
        TextView mangaTitle;
        TextView chaptersNumber;
        ImageButton actionMenu;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.manga_item_layout, null);

            // Caching the found views as tags lets later reuses of this row skip findViewById. The
            // middle text is not cached and is looked up on every call.
            convertView.setTag(R.id.manga_cover, convertView.findViewById(R.id.manga_cover));
            convertView.setTag(R.id.chaptersNumber, convertView.findViewById(R.id.chaptersNumber));
            convertView.setTag(R.id.manga_title, convertView.findViewById(R.id.manga_title));
            convertView.setTag(R.id.action_menu, convertView.findViewById(R.id.action_menu));
        }

        mangaCover = ((ImageView) convertView.getTag(R.id.manga_cover));
        mangaTitle = ((TextView) convertView.getTag(R.id.manga_title));
        chaptersNumber = ((TextView) convertView.getTag(R.id.chaptersNumber));
        actionMenu = ((ImageButton) convertView.getTag(R.id.action_menu));

        // The action menu in the row layout is hidden on each bind.
        actionMenu.setVisibility(View.GONE);

        WebManga manga = mangaGroups.get(groupPosition).get(childPosition);
        String imageUrl = manga.getMangaCover();
        TextView textView = convertView.findViewById(R.id.manga_middle_text);
        textView.setText(manga.getAuthor());

        // Clearing cancels any pending load for a reused row. skipMemoryCache keeps these covers
        // out of the in-memory cache.
        ImageLoader.with(context).clear(mangaCover);
        ImageLoader.with(context).load(imageUrl)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_logo_black)
                .centerCrop()
                .into(mangaCover);

        mangaTitle.setText(manga.getTitle());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mangaGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mangaGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (mangaGroups != null) {
            return mangaGroups.size();
        }

        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView groupItemText;
        ImageView arrow;
        List<WebManga> mangaList = mangaGroups.get(groupPosition);
        WebManga mang = mangaList.get(0);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.multisearch_expandable_group_item, null);
            convertView.setTag(R.id.group_item_text, convertView.findViewById(R.id.group_item_text));
            convertView.setTag(R.id.expandable_arrow, convertView.findViewById(R.id.expandable_arrow));
        }

        arrow = ((ImageView) convertView.getTag(R.id.expandable_arrow));

        // The arrow is set on every call because a reused header can come from a group in the
        // other expanded state.
        if (isExpanded) {
            arrow.setImageResource(R.drawable.ic_keyboard_arrow_up_24dp);
        } else {
            arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp);
        }

        groupItemText = ((TextView) convertView.getTag(R.id.group_item_text));
        // For a group of three mangas, the text reads the first manga's source name followed by "
        // (3)".
        groupItemText.setText(SourceHelper.getSourceName(context, mang.getSource()) + " (" + mangaGroups.get(groupPosition).size() + ")");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
