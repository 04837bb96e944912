/*
 * Shows filter tags as toggle buttons and keeps the chosen tag ids in a set, with a map from each
 * checked id to its bound button so those buttons can be unchecked directly. Tag id -1 is ALL and
 * never stays checked together with another tag. Callers fill the adapter through setTagData and
 * setCheckedTagIds; neither calls notifyDataSetChanged, so the caller has to refresh the list. A
 * user toggle updates the set and the map, tells the listener, then rebinds every row so the
 * buttons follow the set.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.domain.ThreeIds;
import com.huawei.hiclass.classroom.wbds.util.TagUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwtoggle.widget.HwToggleButton;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class WhiteBoardRecordTagAdapter extends RecyclerView.Adapter<WhiteBoardRecordTagAdapter.TagViewHolder> {
    private static final String TAG = "WhiteBoardRecordTagAdapter";

    /**
     * Tag rows in display order; each row's first value is the tag id and its third is the count
     * shown in the checked text.
     */
    private final List<ThreeIds> tagData;
    private final Set<Integer> checkedTagIds;
    private final OnTagCheckedListener listener;
    /**
     * Holds only the buttons of checked tags met during a bind or a click; setCheckedTagIds
     * empties it and later binds refill it.
     */
    private final ConcurrentHashMap<Integer, HwToggleButton> checkedButtons;
    /**
     * Replaced by the parent's context in each onCreateViewHolder and used to resolve the tag
     * strings.
     */
    private Context context;

    public WhiteBoardRecordTagAdapter(@NonNull Context context, @NonNull OnTagCheckedListener listener) {
        this.context = context;
        this.listener = listener;
        checkedButtons = new ConcurrentHashMap<>();
        tagData = new CopyOnWriteArrayList<>();
        checkedTagIds = new CopyOnWriteArraySet<>();
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        // An out-of-range position leaves the holder as it was.
        if (!CommonUtils.isValidIndex(tagData, position)) {
            return;
        }
        ThreeIds ids = tagData.get(position);
        Integer id = ids.getFirst();
        holder.count = ids.getThird();
        holder.tagId = id;
        // For an id TagUtil does not know, the texts from this holder's previous binding stay, as
        // only a found tag sets them.
        TagUtil.getTagById(id).ifPresent(tag -> {
            String tagName = TagUtil.getStringByResKey(context, tag.getStringResource());
            String tagOn = TagUtil.getStringByResKey(context, tag.getName());
            holder.toggleButton.setText(tagName);
            // The checked-text resource serves as a format pattern that takes the count as its
            // only argument.
            holder.toggleButton.setTextOn(String.format(Locale.ROOT, tagOn, holder.count));
            holder.toggleButton.setTextOff(tagName);
        });
        // This runs before the new listener is attached, so the listener from the row's previous
        // binding can fire here; its isPressed check makes it return without changes.
        holder.toggleButton.setChecked(checkedTagIds.contains(holder.tagId));
        if (checkedTagIds.contains(id)) {
            checkedButtons.put(id, holder.toggleButton);
        }
        setupCheckListener(id, holder.toggleButton);
    }

    @Override
    public int getItemCount() {
        return tagData.size();
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.wbdshare_filter_tag_item, parent, false);
        return new TagViewHolder(view);
    }

    private void setupCheckListener(int tagId, HwToggleButton toggleButton) {
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 只响应用户手动点击触发的状态变化
            if (!buttonView.isPressed()) {
                Logger.debug(TAG, "onCheckedChange: onCheck will not respond because it's not checked by human.");
                return;
            }
            // 选中状态和期望的选中状态相同则禁止操作
            if ((isChecked && checkedTagIds.contains(tagId))
                    || (!isChecked && !checkedTagIds.contains(tagId))) {
                Logger.debug(TAG, "trying to check a checked tag or uncheck a unchecked tag, return.");
                return;
            }

            // Example: with 2 and 3 checked, pressing ALL unchecks both buttons in code (their
            // listeners return, as those buttons are not pressed) and leaves the set as {-1};
            // pressing 5 next unchecks ALL and leaves {5}.
            if (isChecked) {
                // 检查到ALL（id为-1），清除其他选中的
                if (tagId == -1) {
                    Iterator<Map.Entry<Integer, HwToggleButton>> buttonIterator =
                            checkedButtons.entrySet().iterator();
                    while (buttonIterator.hasNext()) {
                        Map.Entry<Integer, HwToggleButton> entry = buttonIterator.next();
                        entry.getValue().setChecked(false);
                        buttonIterator.remove();
                    }
                    checkedTagIds.clear();
                } else {
                    // 检查到非ALL，如果有ALL，需要清除
                    checkedTagIds.remove(-1);
                    HwToggleButton allButton = checkedButtons.get(-1);
                    if (allButton != null) {
                        allButton.setChecked(false);
                        checkedButtons.remove(-1);
                    }
                }
                checkedButtons.put(tagId, toggleButton);
                checkedTagIds.add(tagId);
            } else {
                checkedTagIds.remove(tagId);
                checkedButtons.remove(tagId);
            }
            // The listener hears only changes that passed both checks above, and the full rebind
            // afterwards redraws every row from checkedTagIds.
            listener.onTagChecked(tagId, isChecked);

            // 更新适配器
            notifyDataSetChanged();
        });
    }

    /**
     * 设置已勾选的标签
     *
     * @param tagIds 已勾选的标签id
     */
    public synchronized void setCheckedTagIds(Set<Integer> tagIds) {
        Logger.debug(TAG, "setCheckedTagIds: size {0}", tagIds.size());
        // The stored buttons belong to the old selection, so they are dropped; the next bind
        // re-adds the buttons of checked tags.
        checkedButtons.clear();
        checkedTagIds.clear();
        checkedTagIds.addAll(tagIds);
    }

    /**
     * 设置标签数据源
     *
     * @param data 标签数据
     */
    public synchronized void setTagData(List<ThreeIds> data) {
        Logger.debug(TAG, "setTagData: {0}", data.size());
        tagData.clear();
        tagData.addAll(data);

        TagUtil.assignTagPriorities(tagData);
    }

    interface OnTagCheckedListener {
        void onTagChecked(int tagId, boolean isChecked);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        HwToggleButton toggleButton;
        int tagId;

        int count;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            toggleButton = itemView.findViewById(R.id.filter_tag_item);
        }
    }
}
