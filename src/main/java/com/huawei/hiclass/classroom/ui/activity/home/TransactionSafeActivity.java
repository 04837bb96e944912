/*
 * Tracks whether a fragment transaction can be committed without state loss. The flag is set in
 * onCreate, onStart and onResume and cleared after onSaveInstanceState, after which a commit would
 * throw.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Base activity that tracks whether fragment transactions can be committed safely.
 */
public class TransactionSafeActivity extends BaseActivity {
    private boolean transactionSafe;

    boolean isTransactionSafe() {
        return transactionSafe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionSafe = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        transactionSafe = true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cleared after super saves the state; it stays false until the next onStart or onResume.
        transactionSafe = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        transactionSafe = true;
    }
}
