/*
 * Base for screens built on NoStatusBarActivity. onCreate runs, in order, preCreate, layout
 * inflation, optional toolbar back wiring, optional local broadcast registration, init and
 * setupViews. A subclass opts into broadcasts by adding actions to the given IntentFilter and
 * returning true from registerReceiver, and then receives them through onBroadcast.
 */
package com.pelrizo.a.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelrizo.a.base.NoStatusBarActivity;
import com.pelrizo.a.helper.BackPressHelper;
import com.pelrizo.support.utils.utils.LogUtils;
import com.wzra.wmhpntwf.R;

import e.e.a.a.a;

public abstract class BaseActivity extends NoStatusBarActivity implements View.OnClickListener {
    static {
        if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    protected Toolbar toolbar;

    protected LocalBroadcastManager localBroadcastManager;

    /**
     * One filter per instance. registerReceiver fills this same object, which is then used for
     * registration.
     */
    private IntentFilter intentFilter = new IntentFilter();

    /**
     * Forwards every matching local broadcast to onBroadcast. It is unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcast(intent);
        }
    };

    /**
     * The toolbar arrow finishes directly and does not go through onBackPressed.
     */
    private void onNavigationClick(View view) {
        finish();
    }

    protected abstract int getLayoutId();


    @Override
    public void finish() {
        super.finish();
    }

    protected View getFocusedView() {
        return getCurrentFocus();
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    protected void hideKeyboard() {
        View view = getFocusedView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // BackPressHelper decides between finishing outright and the default back behaviour.
        if (BackPressHelper.shouldFinish()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }



    protected void onBroadcast(Intent intent) {

    }

    protected abstract void init();


    @Override
    public void onClick(View view) {

    }


    /**
     * The default false means no receiver is registered unless a subclass overrides this.
     */
    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    protected void preCreate() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass hook executes before any content is set.
        preCreate();
        super.onCreate(savedInstanceState);
        LogUtils.log(getClass().getSimpleName());
        int layoutId = getLayoutId();
        // A zero layout ID skips setContentView, leaving the content to the subclass.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Layouts without a navigationBar view leave toolbar null, and then setTitle does nothing.
        this.toolbar = findViewById(R.id.navigationBar);
        if (this.toolbar != null) {
            this.toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (registerReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
        init();

        setupViews(savedInstanceState);

    }

    protected void setupViews(@Nullable Bundle savedInstanceState) {

    }




    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard first, while a focused view can still supply a window token.
        hideKeyboard();
        super.onPause();
        a.f(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        a.g(this);
    }




    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }


    protected void unregisterReceiver() {
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(receiver);
    }
}
