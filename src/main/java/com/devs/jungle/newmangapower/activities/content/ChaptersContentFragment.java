/*
 * Shows the chapter list of the manga last saved by MangaStorageManager and opens a reader for a
 * long-pressed chapter. onCreateView loads that manga, builds the adapter and wires the arrow
 * button and the scroll listener, which both go through setSortOrder. The long-press handler
 * stamps read times, persists through the view model and storage, refreshes the launcher shortcut,
 * then calls openReader directly or, if no orientation preference exists, shows OrientationDialog
 * and lets onDismiss open the reader. The view model observer merges database read chapters back
 * into the manga's list and saves it again.
 */
package com.devs.jungle.newmangapower.activities.content;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.devs.jungle.newmangapower.MainActivity;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.reading.horizontal.ReadingActivity;
import com.devs.jungle.newmangapower.activities.reading.vertical.VerticalReadingActivity;
import com.devs.jungle.newmangapower.adapters.ChaptersRecyclerViewAdapter;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;
import com.devs.jungle.newmangapower.components.dialogs.OrientationDialog;
import com.devs.jungle.newmangapower.config.Orientation;
import com.devs.jungle.newmangapower.database.viewmodel.MangaDetailViewModel;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChaptersContentFragment extends Fragment implements DialogInterface.OnDismissListener {

    private static final String TAG = ChaptersContentFragment.class.getName();

    @BindView(R.id.chapters_recyclerview)
    RecyclerView chaptersRecyclerView;

    @BindView(R.id.arrow_button)
    ImageButton arrowButton;

    private MangaDetailViewModel viewModel;
    private ChaptersRecyclerViewAdapter adapter;

    private WebManga manga;

    private Context context;

    /**
     * Changed only through setSortOrder, by both the arrow button and the scroll listener.
     */
    private int sortOrder = 0; // 0 - arrow points down, 1 - arrow points up
    /**
     * Holds the chapter chosen while the orientation dialog is showing; a non-null value makes
     * onDismiss open that chapter.
     */
    private String pendingChapterId = null;

    // Allow vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static ChaptersContentFragment newInstance() {

        Bundle args = new Bundle();

        ChaptersContentFragment fragment = new ChaptersContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Reads the preference again, so the dialog's choice is used if one was stored; otherwise
        // HORIZONTAL is the fallback name, and valueOf throws if the stored text is not an
        // Orientation constant name.
        if (pendingChapterId != null) {
            //option is not selected, choose a default (horizontal reading)
            openReader(Orientation.valueOf(PrefsHelper.INSTANCE.getString(getString(R.string.pref_reading_orientation), Orientation.HORIZONTAL.name())), pendingChapterId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the storage reads in onCreateView and the later saves in the observer.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_manga_chapters, null);

        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        // Used directly below, so a stored manga must exist before this fragment's view is
        // created.
        manga = MangaStorageManager.Companion.readLastManga(context);

        /* Set up adapter*/
        adapter = new ChaptersRecyclerViewAdapter(getActivity(), manga.getChapters() == null ? new ArrayList<>() : manga.getChapters());
        chaptersRecyclerView.setAdapter(adapter);

        TextView chaptersNumberText = view.findViewById(R.id.chapters_number_text);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        chaptersRecyclerView.setLayoutManager(llm);
        chaptersRecyclerView.setHasFixedSize(true); // items of the list have same size
        /// Decoration
        DividerItemDecoration decoration = new DividerItemDecoration(chaptersRecyclerView.getContext(), llm.getOrientation());
        chaptersRecyclerView.addItemDecoration(decoration);

        chaptersRecyclerView.setAdapter(adapter);
        // Starts the list at its last chapter, matching the initial sortOrder of 0 whose down
        // arrow offers a jump to the top.
        chaptersRecyclerView.scrollToPosition(adapter.getItemCount() - 1);

        chaptersNumberText.setText(getString(R.string.chapters_number, adapter.getItemCount()));

        chaptersRecyclerView.scrollToPosition(adapter.getChapters().size() - 1);

        // arrow button logic
        arrowButton.setOnClickListener(e -> {
            // Flips the arrow and jumps to the matching end of the list.
            setSortOrder(sortOrder == 0 ? 1 : 0, true);
        });

        // adjust arrow type on scroll
        chaptersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // Example: with 100 items the limit is 50; a first fully visible position of 51
                // while the arrow points down flips it up, 49 while it points up flips it back,
                // and exactly 50 changes nothing. The icon changes without scrolling.
                int scoreLimit = adapter.getItemCount()/2;

                if (position > scoreLimit && sortOrder == 0) {
                    setSortOrder(1, false);
                } else if (position < scoreLimit && sortOrder == 1) {
                    setSortOrder(0, false);
                }
            }
        });


        /// Call activity
        ItemLongClickListener itemLongClickListener = (v, position) -> {
            // Skips clicks that carry no adapter position.
            if (position == -1) {
                return;
            }
            Crashlytics.log(3, TAG,"chapters size:" + adapter.getChapters().size());
            WebChapter chapter = adapter.getChapters().get(position);
            chapter.setReadTimestamp(AppUtils.getCurrentTimeSeconds());
            // One timestamp is shared by manga and chapter, replacing the value set on the line
            // above.
            long time = AppUtils.getCurrentTimeSeconds();
            manga.setReadTimestamp(time);
            chapter.setReadTimestamp(time);

            // viewModel is assigned further down in onCreateView, but this handler runs only on a
            // later long-press, by which time it is set.
            viewModel.updateManga(manga);
            viewModel.insertChapter(chapter);
            MangaStorageManager.Companion.saveLastChapter(getActivity(), chapter, PrefsHelper.INSTANCE.getPreferences());
            createShortcut(manga);

            // A null value means the user has never picked a reading orientation.
            String orientation = PrefsHelper.INSTANCE.getString(getString(R.string.pref_reading_orientation), null);
            if (orientation == null) {
                pendingChapterId = chapter.getChapterId();
                DialogFragment fragment = new OrientationDialog(true);
                // The dialog is not shown while the activity is finishing, so no reader opens in
                // that case.
                if (!getActivity().isFinishing()) {
                    fragment.show(getChildFragmentManager(), "orientationDialog");
                } else {
                    return;
                }

            } else {
                openReader(Orientation.valueOf(orientation), chapter.getChapterId());
            }
        };
        adapter.setListener(itemLongClickListener);


        ///VIEW MODEL
        MangaDetailViewModel.Factory factory = new MangaDetailViewModel.Factory(
                getActivity().getApplication(), manga.getMangaId());
        viewModel = ViewModelProviders.of(this, factory)
                .get(MangaDetailViewModel.class);

        // Observed with the fragment's view as lifecycle owner, so updates stop once the view is
        // destroyed and a recreated view adds no second observer.
        viewModel.getMangaWithReadChapters().observe(getViewLifecycleOwner(), mangaWithReadChapters -> {
            Crashlytics.log(3, TAG,"set read chapters manga: " + manga.getLocalMangaId() + " " + (manga.getChapters() != null ? manga.getChapters().size() : null) + " " + manga.getReadTimestamp());
            if (mangaWithReadChapters == null || mangaWithReadChapters.getReadChapters() == null || mangaWithReadChapters.getReadChapters().isEmpty()) {
                return;
            }

            List<WebChapter> readChapters = mangaWithReadChapters.getReadChapters();
            // Nothing to merge into when the manga has no chapters.
            if (manga.getChapters() == null || manga.getChapters().isEmpty())
                return;

            for (WebChapter chapter : readChapters) {
                // indexOf relies on WebChapter equality to match the database copy with the list
                // entry. The adapter was built from this same list object, so replacing the entry
                // and notifying that index redraws the row with its read state.
                int index = manga.getChapters().indexOf(chapter);
                if (index != -1) {
                    manga.getChapters().set(index, chapter);
                    adapter.notifyItemChanged(index);
                }
            }

            Crashlytics.log(TAG);
            // Writes the merged read state back, so the next readLastManga already includes it.
            MangaStorageManager.Companion.saveLastManga(context, PrefsHelper.INSTANCE.getPreferences(), manga);

        });

        return view;
    }

    /**
     * Readers are started through the activity, so their results go to the activity rather than
     * this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Value 0 shows the down arrow and, when scroll is true, jumps to the first item; any other
     * value shows the up arrow and jumps to the last. The scroll listener passes false so that
     * only the icon follows the user's own scrolling.
     */
    private void setSortOrder(int sortOrder, boolean scroll) {
        this.sortOrder = sortOrder;
        if (sortOrder == 0) {
            arrowButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_downward_black_24dp));
            if (scroll) {
                chaptersRecyclerView.scrollToPosition(0);
            }
        } else {
            arrowButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_upward_black_24dp));
            if (scroll) {
                chaptersRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    private void createShortcut(WebManga manga) {
        // Dynamic shortcuts need API 25 (N_MR1) or later; on older devices nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

            Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, null, getActivity(), MainActivity.class);
            // The shortcut reopens MainActivity with the local manga id as an extra.
            deepLinkIntent.putExtra(getString(R.string.prefs_manga_id), manga.getLocalMangaId());

            ShortcutInfo shortcut =
                    new ShortcutInfo.Builder(getActivity(), "id1")
                            .setShortLabel(String.format(getString(R.string.shortcut_resume), manga.getTitle()))
                            .setLongLabel(String.format(getString(R.string.shortcut_resume), manga.getTitle()))
                            .setIcon(Icon.createWithResource(getActivity(), R.drawable.ic_play_arrow_black))
                            .setIntent(deepLinkIntent)
                            .build();

            // With a fixed id and setDynamicShortcuts replacing the whole set, only one resume
            // shortcut exists, for the manga opened most recently.
            shortcutManager.setDynamicShortcuts(Collections.singletonList(shortcut));
        }
    }


    private void openReader(Orientation orientation, String chapterId) {
        Intent intent;
        // HORIZONTAL goes to ReadingActivity, and every other orientation goes to
        // VerticalReadingActivity.
        if (orientation == Orientation.HORIZONTAL) {
            intent = new Intent(getActivity(), ReadingActivity.class);
        } else {
            intent = new Intent(getActivity(), VerticalReadingActivity.class);
        }

        intent.putExtra(getString(R.string.chapter_bundle_key), chapterId);
        // Started from the activity with request code 1 and the chapter id as its only extra.
        getActivity().startActivityForResult(intent, 1);


    }
}
