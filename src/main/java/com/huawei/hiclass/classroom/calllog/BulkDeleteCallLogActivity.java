/*
 * Lets the user pick call log entries from a list handed over by the launching screen and delete
 * them after a confirmation dialog. initData reads the list, the first visible row and a clicked
 * row from the intent, fills the adapter and scrolls. Each selection change in the adapter calls
 * back into updateActionBar, which refreshes the title, the delete control and the select-all
 * control. On tablets those controls are toolbar menu items, and on phones they are bottom text
 * buttons. Confirming sends the selected records to CallLogManager, whose listener (registered in
 * onCreate, removed in onDestroy) closes the screen on success or shows a toast on failure.
 */
package com.huawei.hiclass.classroom.calllog;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.classroom.ui.view.WrapContentLinearLayoutManager;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.videocallshare.calllog.CallLogListener;
import com.huawei.hiclass.videocallshare.calllog.CallLogManager;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bulk Delete CallLog Activity
 *
 */
public class BulkDeleteCallLogActivity extends BaseActivity {
    private static final String TAG = "BulkDeleteCallLogActivity";
    private HwRecyclerView recyclerView;
    private DeleteCallLogListAdapter adapter;
    private AlertDialog deleteDialog;
    /**
     * Adapter position taken from the intent (0 if absent); scrollToFirstVisible puts this row at
     * the top once the data is loaded.
     */
    private int firstVisiblePos;
    /**
     * Row taken from the intent (0 if absent) that onCreateOptionsMenu marks as checked, when it
     * lies inside callLogList.
     */
    private int clickPos;
    private TextView deleteButton;
    private TextView selectButton;
    /**
     * Both menu items are assigned only on tablets, so on phones they stay null and every use of
     * them checks for that.
     */
    private MenuItem deleteMenuItem;
    private MenuItem selectMenuItem;
    /**
     * The activity's own copy of the records handed over through ObjectRegistry; after initData it
     * is never null, though it may be empty.
     */
    private List<PhoneBookRecord> callLogList;
    /**
     * Only the delete callback acts: it decides whether the screen closes after CallLogManager
     * finishes deleting.
     */
    private CallLogListener callLogListener = new CallLogListener() {
        @Override
        public void onQueryResult(boolean isSucceed) {
        }

        @Override
        public void onModifyResult(boolean isSucceed) {
            Logger.debug(TAG, "[CallLogListener] onModifyCallLogFinished, isSucceed = {0}", isSucceed);
        }

        @Override
        public void onDeleteResult(boolean isSucceed, List<PhoneBookRecord> callLogs) {
            Logger.debug(TAG, "[CallLogListener] onDeleteCallLogFinished, isSucceed = {0}", isSucceed);
            // On success the screen closes; on failure it stays open with a short toast so the
            // user can try again.
            if (isSucceed) {
                SafeUtil.finishSafely(BulkDeleteCallLogActivity.this);
            } else {
                ToastUtils.showShortToastRes(R.string.msg_fail);
            }
        }
    };

    /**
     * The adapter calls this whenever the set of selected records changes, which keeps the title
     * and both controls in step with the selection.
     */
    private DeleteCallLogListAdapter.SelectMapChangeListener selectMapChangeListener = () -> {
        Logger.debug(TAG, "[SelectMapChangeListener] onSelectMapChanged");
        // update ActionBar
        updateActionBar();
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // initView has to run before initData, because initData uses the recyclerView that
        // initRecyclerView looks up.
        initView();
        initData();
        CallLogManager.getInstance().addListener(callLogListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.info((TAG), "onCreateOptionsMenu");
        if (menu == null) {
            Logger.warn(TAG, "onCreateOptionsMenu failed, menu == null.");
            return false;
        }
        // Phones show these controls as bottom buttons from initBottomButtons. Items 0 and 1
        // depend on the order in the menu resource: delete first, select second. Alpha 102 of 255
        // makes delete look disabled, since nothing is selected yet. mutate() keeps that alpha off
        // other users of the same icon.
        if (CommonUtils.isTablet()) {
            // Phone's home action bar don't inflate menu
            getMenuInflater().inflate(R.menu.menu_bulk_delete_callog, menu);
            deleteMenuItem = menu.getItem(0);
            if (null != deleteMenuItem) {
                deleteMenuItem.getIcon().mutate().setAlpha(102);
            }
            selectMenuItem = menu.getItem(1);
        }
        // The range check skips the pre-check when the intent position lies outside the list,
        // including when the list is empty.
        if (clickPos >= 0 && clickPos < callLogList.size()) {
            adapter.handleOnCheckChange(true, callLogList.get(clickPos), clickPos);
            adapter.notifyItemChanged(clickPos);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        CallLogManager.getInstance().removeListener(callLogListener);
    }

    @Override
    @RepeatClickEvent
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every id, even unknown ones, so the event counts as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_select:
                Logger.debug(TAG, "onOptionsItemSelected -> select/deSelect all.");
                toggleSelectAll();
                break;
            case R.id.action_delete:
                Logger.debug(TAG, "onOptionsItemSelected -> delete.");
                showDeleteConfirmDialog();
                break;
            // The toolbar's up arrow closes the screen without deleting anything.
            case android.R.id.home:
                Logger.debug(TAG, "onOptionsItemSelected -> home.");
                SafeUtil.finishSafely(this);
                break;
            default:
                Logger.warn(TAG, "onOptionsItemSelected -> invalid item id.");
                break;
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Switches between all selected and none, based on the adapter's current state, and then
     * refreshes the bar directly.
     */
    private void toggleSelectAll() {
        if (adapter == null) {
            Logger.warn(TAG, "handleSelectBtnClicked failed, mDeleteCallLogListAdapter == null.");
            return;
        }
        if (adapter.isSelectAllCallLogs()) {
            adapter.deSelectAllCallLog();
        } else {
            adapter.selectAllCallLog();
        }

        updateActionBar();
    }

    private void initBottomButtons() {
        deleteButton = findViewById(R.id.phone_bottom_delete);
        // Index 1 of getCompoundDrawables is the top drawable (order: left, top, right, bottom).
        // Like the tablet menu icon, it starts at alpha 102 with the disabled text color.
        deleteButton.getCompoundDrawables()[1].setAlpha(102);
        deleteButton.setTextColor(getColor(R.color.deleRecordButtonTextDisableColor));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "On bottom delete btn clicked.");
                showDeleteConfirmDialog();
            }
        });

        selectButton = findViewById(R.id.phone_bottom_selectall);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "On bottom select btn clicked.");
                toggleSelectAll();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.bulk_delete_calllog_list);
        // use for disabling scrolling
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setContentLayout() {
        if (CommonUtils.isTablet()) {
            setContentView(R.layout.bulk_delete_calllog_list_activity_pad);
        } else {
            setContentView(R.layout.bulk_delete_calllog_list_activity_phone);
        }
    }

    private void setBarColors() {
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.titleBgColor,
                R.color.titleBgColor);
    }

    /**
     * Works only with WrapContentLinearLayoutManager, which initData installs. Offset 0 aligns
     * firstVisiblePos with the top edge.
     */
    private void scrollToFirstVisible() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof WrapContentLinearLayoutManager) {
            ((WrapContentLinearLayoutManager) layoutManager).scrollToPositionWithOffset(firstVisiblePos, 0);
        }
    }

    /**
     * Returns early when there is no adapter, when a confirm dialog is already showing, or when
     * nothing is selected.
     */
    private void showDeleteConfirmDialog() {
        if (adapter == null) {
            Logger.warn(TAG, "showDeleteConfirmDialog failed, mDeleteCallLogListAdapter == null.");
            return;
        }

        if (deleteDialog != null && deleteDialog.isShowing()) {
            Logger.info(TAG, "showDeleteConfirmDialog failed, mDeleteDialog is null or showing.");
            return;
        }

        int selectSize = adapter.getSelectCallLogMap().size();
        if (selectSize == 0) {
            return;
        }

        String content;
        // Message choice: exactly 1 selected gives the single-item text. All of several selected
        // gives the delete-all text. Otherwise the plural carries the count, e.g. 5 of 12 selected
        // gives the delete_calllog_confirm plural with 5.
        if (selectSize == 1) {
            content = getResources().getString(R.string.delete_calllog_confirm_one);
        } else {
            if (adapter.isSelectAllCallLogs()) {
                content = getResources().getString(R.string.delete_all_confirm);
            } else {
                content = getResources().getQuantityString(R.plurals.delete_calllog_confirm, selectSize, selectSize);
            }
        }
        // The dialog theme is looked up by resource name at runtime instead of through a compiled
        // R constant.
        int theme = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

        deleteDialog = new AlertDialog.Builder(this, theme)
                .setMessage(content)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The selected records are copied into a new list before being handed to the
                    // manager. The result comes back later through callLogListener.
                    ArrayList<PhoneBookRecord> list = new ArrayList<>(adapter.getSelectCallLogMap().values());
                    CallLogManager.getInstance().deleteCallLogs(list);

                    // Statistics
                    String statData = String.format(Locale.ROOT, "{\"dtype\":%d,\"dcnt\":%d}",
                            adapter.isSelectAllCallLogs() ? 3 : 2, selectSize);
                    HiView.report(HiView.byContent(992205001, ApplicationUtil.getApplication().getApplicationContext(), statData));
                })
                .setNegativeButton(R.string.cancel, null)
                .create();

        // AlertDialog buttons exist only after show(), so focus and color for the positive button
        // are set after this call.
        deleteDialog.show();
        deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
        deleteDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.top_banner_delete_color, null));
    }

    private void initActionBar() {
        final HwToolbar toolbar = findViewById(R.id.action_bar);
        toolbar.setBackgroundResource(R.color.transparent);
        // setActionBar must come before getActionBar so that the returned bar is this toolbar. The
        // title starts empty until something is selected.
        setActionBar(toolbar);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.empty));
        // display home icon.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // enable home button event.
        actionBar.setHomeButtonEnabled(true);
        // set up icon display.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_public_arrow_left);
    }

    private void initData() {
        adapter = new DeleteCallLogListAdapter(this, selectMapChangeListener);
        adapter.setHasStableIds(true);
        // With no item animator, the notifyItemChanged calls on checkbox changes redraw rows
        // without change animations.
        recyclerView.setItemAnimator(null);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);

        Intent intent = getIntent();
        // Missing extras default to 0, so without a click position the first row gets pre-checked.
        firstVisiblePos = SafeUtil.getSafeIntExtra(intent, "intent_first_visible_pos", 0);
        clickPos = SafeUtil.getSafeIntExtra(intent, "intent_click_pos", 0);
        // The records are fetched from ObjectRegistry by the index passed in the intent. A null or
        // empty result leaves callLogList empty, not null.
        List<PhoneBookRecord> list = (List<PhoneBookRecord>) ObjectRegistry.unregister(
                SafeUtil.getSafeIntExtra(intent, "intent_cache_index", 0));
        callLogList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            callLogList.addAll(list);
        }
        Logger.debug(TAG, "initData callLogList={0}", callLogList.size());
        adapter.updateCallLogList(callLogList);
        Logger.debug(TAG, "initData firstVisiblePos={0},clickPos={1}", firstVisiblePos, clickPos);
        scrollToFirstVisible();
    }

    private void initOrientation() {
        // Tablets are locked to landscape and phones to portrait, matching the two content
        // layouts.
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        setContentLayout();
        initOrientation();
        initActionBar();
        setBarColors();
        initRecyclerView();
        // Only the phone layout has bottom buttons; tablets use the menu from onCreateOptionsMenu.
        if (!CommonUtils.isTablet()) {
            initBottomButtons();
        }
    }

    /**
     * Title, delete control and select control are refreshed together from the adapter's current
     * selection.
     */
    private void updateActionBar() {
        Logger.debug(TAG, "updateActionBar");
        updateTitle();
        updateDeleteButton();
        updateSelectButton();
    }

    private void updateDeleteButton() {
        if (adapter == null) {
            Logger.warn(TAG, "updateDeleteBtn failed, mDeleteCallLogListAdapter == null.");
            return;
        }
        // Delete appears enabled only when at least one record is selected.
        setDeleteButtonState(adapter.getSelectCallLogMap().size() != 0);
    }

    private void updateSelectButton() {
        if (adapter == null) {
            Logger.warn(TAG, "updateSelectBtn failed, mDeleteCallLogListAdapter == null.");
            return;
        }
        // When everything is selected, the blue select-all icon and the highlight color are used;
        // otherwise the plain icon and phone_title_blue. Tablets tint the menu icon, while phones
        // replace the button's top drawable and text color.
        if (adapter.isSelectAllCallLogs()) {
            if (CommonUtils.isTablet()) {
                if (selectMenuItem != null) {
                    selectMenuItem.setIcon(R.drawable.ic_public_select_all_blue);
                    tintDrawable(selectMenuItem.getIcon(), getColor(R.color.color_highlight));
                }
            } else {
                Drawable selectAllIcon = getDrawable(R.drawable.ic_public_select_all_blue);
                selectButton.setCompoundDrawablesWithIntrinsicBounds(null, selectAllIcon, null, null);
                selectButton.setTextColor(getColor(R.color.color_highlight));
            }
        } else {
            if (CommonUtils.isTablet()) {
                if (selectMenuItem != null) {
                    selectMenuItem.setIcon(R.drawable.ic_public_select_all);
                    tintDrawable(selectMenuItem.getIcon(), getColor(R.color.phone_title_blue));
                }
            } else {
                Drawable selectIcon = getDrawable(R.drawable.ic_public_select_all);
                selectButton.setCompoundDrawablesWithIntrinsicBounds(null, selectIcon, null, null);
                selectButton.setTextColor(getColor(R.color.phone_title_blue));
            }
        }
    }

    private void updateTitle() {
        if (adapter == null) {
            Logger.warn(TAG, "updateTitle failed, mDeleteCallLogListAdapter == null.");
            return;
        }
        int size = adapter.getSelectCallLogMap().size();
        ActionBar actionBar = getActionBar();
        // With nothing selected the title is empty; otherwise it is the selected_item_tip plural,
        // e.g. 3 selected gives the plural with 3.
        if (size == 0) {
            actionBar.setTitle(getString(R.string.empty));
        } else {
            actionBar.setTitle(getResources().getQuantityString(R.plurals.selected_item_tip, size, size));
        }
    }

    /**
     * Alpha 255 is fully opaque for enabled and 102 is dimmed for disabled. The tablet path does
     * nothing until the menu has been created.
     */
    private void setDeleteButtonState(boolean enabled) {
        if (CommonUtils.isTablet()) {
            if (deleteMenuItem != null) {
                deleteMenuItem.getIcon().mutate().setAlpha(enabled ? 255 : 102);
            }
        } else {
            deleteButton.getCompoundDrawables()[1].setAlpha(enabled ? 255 : 102);
            deleteButton.setTextColor(
                    getColor(enabled ? R.color.phone_title_blue : R.color.deleRecordButtonTextDisableColor));
        }
    }

    /**
     * mutate() before setColorFilter keeps the tint on this drawable instance. SRC_ATOP recolors
     * the visible pixels and keeps the icon's shape.
     */
    private void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
