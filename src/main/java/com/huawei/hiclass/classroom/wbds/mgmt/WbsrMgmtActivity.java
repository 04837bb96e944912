/*
 * Lists whiteboard sharing records in a four-column grid and shows a count label above them.
 * onCreate inflates the layout and creates the grid adapter once, passing the activity to it. Each
 * onResume reloads the adapter's data, updates the count and reapplies full-screen styling.
 * execute, the ActionCallback entry point, only recounts the items the adapter already holds and
 * does not reload them.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ViewUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Activity that lists the white board sharing records.
 *
 */
public class WbsrMgmtActivity extends BaseActivity implements ActionCallback {
    private static final String TAG = "WbsrMgmtActivity";

    private RecyclerView recyclerView = null;

    private TextView statTextView = null;

    /**
     * Refresh UI;
     */
    private void refreshUi() {
        if (recyclerView == null) {
            Logger.warn(TAG, "mRvWbsrList is null");
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The instanceof check also covers a missing adapter, since null is never an instance.
        if (!(adapter instanceof WhiteBoardRecordGridAdapter)) {
            Logger.error(TAG, "refreshDataAndUi wbsrGridAdapter check failed");
            return;
        }
        WhiteBoardRecordGridAdapter wbsrGridAdapter = (WhiteBoardRecordGridAdapter) adapter;
        wbsrGridAdapter.reloadData(this);
        // The item count is passed twice: once to choose the plural form and once as the format
        // argument filling the text.
        statTextView.setText(getResources().getQuantityString(R.plurals.wbdshare_tv_wbsr_stat,
                wbsrGridAdapter.getItemCount(), wbsrGridAdapter.getItemCount()));
    }

    private void updateWindowStyle() {
        ViewUtils.makeFullScreenUi(getWindow());
    }

    private void initView() {
        Logger.debug(TAG, "initView begin");
        recyclerView = findViewById(R.id.el_rv_wbsr_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The activity is passed in both constructor positions.
        WhiteBoardRecordGridAdapter wbsrGridAdapter = new WhiteBoardRecordGridAdapter(this, this);
        recyclerView.setAdapter(wbsrGridAdapter);

        statTextView = findViewById(R.id.el_tv_wbs_stat);
        Logger.debug(TAG, "initView end");
    }

    @Override
    public void execute() {
        // Unlike refreshUi, this does not reload data, so the count reflects whatever the adapter
        // currently holds.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof WhiteBoardRecordGridAdapter)) {
            Logger.error(TAG, "onWbsRecordRemoved wbsrGridAdapter check failed");
            return;
        }
        WhiteBoardRecordGridAdapter wbsrGridAdapter = (WhiteBoardRecordGridAdapter) adapter;
        statTextView.setText(getResources().getQuantityString(R.plurals.wbdshare_tv_wbsr_stat,
                wbsrGridAdapter.getItemCount(), wbsrGridAdapter.getItemCount()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbdshare_el_act_wbsr_mgmt);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on each resume so records changed elsewhere appear when the user
        // returns.
        refreshUi();
        updateWindowStyle();
    }
}
