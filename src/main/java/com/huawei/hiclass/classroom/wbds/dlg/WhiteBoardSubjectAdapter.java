/*
 * Shows the selectable tags as toggle buttons and keeps the set of checked tag ids behind their
 * states. loadTags must run first, since no rows appear while the tag list is null. Each click
 * adds or removes one id, with at most four held, reports the tag to the record listener and
 * rebinds that row.
 */
package com.huawei.hiclass.classroom.wbds.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.domain.TagSelection;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardTag;
import com.huawei.hiclass.classroom.wbds.util.TagUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.phone.hwtoggle.widget.HwToggleButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * White board subject adapter.
 *
 */
public class WhiteBoardSubjectAdapter extends RecyclerView.Adapter<TagViewHolder> {
    private static final String TAG = "WhiteBoardSubjectAdapter";

    /**
     * Read on every bind for each row's checked state; a 0 entry added by toggleSelectAll counts
     * toward the four-id cap.
     */
    private final Set<Integer> checkedTagIds = new HashSet<>();

    private final Context context;

    /**
     * Must be set before a click is accepted, because the click handler passes it to
     * Objects.requireNonNull.
     */
    private RecordListener tagClickListener;

    private List<WhiteBoardTag> tags;

    /**
     * WhiteBoardSubjectAdapter Constructor
     *
     * @param context Context.
     */
    public WhiteBoardSubjectAdapter(@NonNull Context context) { this.context = context; }

    /**
     * Merges into the current selection without clearing it, dropping the no-selection id (-1) and
     * 0, so {-1, 0, 5} adds only 5; a null set changes nothing.
     */
    public void setCheckedTagIds(Set<Integer> checkedTagIds) {
        if (checkedTagIds == null) {
            Logger.warn(TAG, "setCheckedTags: checkedTagIds is null.");
            return;
        }
        this.checkedTagIds.addAll(
            checkedTagIds.stream().filter(id -> id != TagSelection.getNoSelectionId() && id != 0).collect(
                Collectors.toList()));
        Logger.debug(TAG, "setCheckedTags: mCheckedTagIds {0}", this.checkedTagIds);
        this.checkedTagIds.remove(0);
        notifyDataSetChanged();
    }

    /**
     * Later calls keep the first loaded list. Takes type 1 tags, leaving out ids 0 and -1.
     */
    public void loadTags() {
        if (tags != null) {
            return;
        }
        tags = new ArrayList<>();
        tags.addAll(TagUtil.getTagsByTypeExcluding(1, new int[] {0, TagSelection.getNoSelectionId()}));
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }

    /**
     * Set tag click listener.
     *
     * @param listener RecordListener instance.
     */
    public void setOnTagClickListener(RecordListener listener) {
        tagClickListener = listener;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wbdshare_rv_item_wbsr_name_hotword, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        if (tags == null || tags.isEmpty()) {
            Logger.warn(TAG, "on bind view holder error");
            return;
        }
        if (!CommonUtils.isValidIndex(tags, position)) {
            Logger.error(TAG, "mWbsrNameHotWords or position is error");
            return;
        }
        WhiteBoardTag tag = tags.get(position);
        if (tag == null) {
            Logger.warn(TAG, "tags not initialized.");
            return;
        }
        String tagName = TagUtil.getStringByResKey(context, tag.getStringResource());
        HwToggleButton toggleButton = holder.getToggleButton();
        if (toggleButton != null) {
            toggleButton.setText(tagName);
            toggleButton.setTextOn(tagName);
            toggleButton.setTextOff(tagName);
            // Set on every bind, so a recycled holder shows this row's state and not the previous
            // row's.
            toggleButton.setChecked(checkedTagIds.contains(tag.getTagId()));

            setHotWordClickListener(tag, toggleButton, position);
        }
    }

    /**
     * Replaces the button's listener on each bind; the position captured here is the one later
     * passed to notifyItemChanged.
     */
    private void setHotWordClickListener(final WhiteBoardTag tag, final HwToggleButton toggleButton, int position) {
        toggleButton.setOnClickListener(v -> {
            // Toggle hot word button.
            if (checkedTagIds.contains(tag.getTagId())) {
                // Cancel selection.
                checkedTagIds.remove(tag.getTagId());
                toggleButton.setChecked(false);
            } else {
                // Select tag if possible.
                int maxSelectedTags = 4;
                // With four ids held, for example three tags plus the 0 from toggleSelectAll, a
                // fifth is refused: a toast shows the limit, the button is forced unchecked and
                // the listener is not told.
                if (checkedTagIds.size() < maxSelectedTags) {
                    checkedTagIds.add(tag.getTagId());
                    toggleButton.setChecked(true);
                } else {
                    ToastUtils.showShortToast(
                        context.getResources().getString(R.string.tag_choose_hint, new Object[] {maxSelectedTags}));
                    toggleButton.setChecked(false);
                    return;
                }
            }
            Objects.requireNonNull(tagClickListener).onRecordChosen(tag);
            // Update UI.
            notifyItemChanged(position);
        });
    }

    /**
     * Click "All" button.
     *
     * @return Selected or canceled all Id.
     */
    @NonNull
    public Set<Integer> toggleSelectAll() {
        // Adds 0 only when nothing is checked and otherwise removes any 0, so {} becomes {0}, {0}
        // becomes {} and {3, 5} is unchanged. The set returned is the adapter's own field, so
        // edits made through it change the selection.
        if (checkedTagIds.isEmpty()) {
            checkedTagIds.add(0);
        } else {
            checkedTagIds.remove(0);
        }
        return checkedTagIds;
    }
}
