package com.dortevan.trp.ui.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.NetworkChangeReceiver;
import com.dortevan.trp.ui.contribution.ContributionActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;

import timber.log.Timber;

public abstract class BaseActivity extends RxAppCompatActivity {

    @Nullable @BindView(R.id.toolbar) protected Toolbar toolbar;
    @Nullable @BindView(R.id.swipe) protected SwipeRefreshLayout swipe;
    @Nullable @BindView(R.id.vscroll) protected NestedScrollView vscroll;
    @Nullable @BindView(R.id.no_internet) TextView noInternet;

    private Unbinder unbinder;
    private final SparseArray<BiConsumer<Integer, Intent>> resultCallbacks = new SparseArray<>();
    private final SparseArray<Action> permissionActions = new SparseArray<>();
    // last known connectivity, null until the first start
    private Boolean online;

    @LayoutRes
    protected abstract int getContentId();

    /**
     * A layout inflated into the content layout's scroll view (or its single child); 0 for none.
     */
    @LayoutRes
    protected int getInnerContentId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        if (getInnerContentId() != 0) {
            ViewGroup host = findViewById(R.id.vscroll);
            if (host.getChildCount() > 0) {
                host = (ViewGroup) host.getChildAt(0);
            }
            getLayoutInflater().inflate(getInnerContentId(), host, true);
        }
        // Bound before subclasses continue their onCreate, since they use the fields right away.
        unbinder = ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (swipe != null) {
            watchSwipeRefresh();
        }
        AppFacade.with(this)
                .flatMapObservable(AppFacade::online)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setOnline, Timber::e);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The facade knows the state only after a connectivity broadcast, so the first start asks
        // the system directly.
        if (online == null) {
            setOnline(NetworkChangeReceiver.isOnline(this));
        }
    }

    /**
     * Shows the banner while offline, and loads the screen on the first known online state and
     * again each time the connection comes back.
     */
    private void setOnline(boolean online) {
        if (noInternet != null) {
            noInternet.setVisibility(online ? View.GONE : View.VISIBLE);
        }
        boolean load = online && !Boolean.TRUE.equals(this.online);
        this.online = online;
        if (load) {
            updateScreenData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Loads or reloads the screen's data. Empty by default.
     */
    protected void updateScreenData() {
    }

    /**
     * Screens without pull-to-refresh keep the swipe layout disabled; others set their listener.
     */
    protected void watchSwipeRefresh() {
        swipe.setEnabled(false);
    }

    protected void showHomeAsUp(boolean showHomeAsUp) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * Crashes are left to the system's handler; the flag lets a screen opt out (Splash).
     */
    protected void handleCrashes(boolean handleCrashes) {
    }

    public NestedScrollView getVscroll() {
        return vscroll;
    }

    @Optional
    @OnClick(R.id.contribute)
    void contribute() {
        ContributionActivity.startActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The callback gets every result code, cancel included, and a non-null Intent.
     */
    public void startActivityForResult(Intent intent, int requestCode,
                                       BiConsumer<Integer, Intent> onResult) {
        resultCallbacks.put(requestCode, onResult);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BiConsumer<Integer, Intent> callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            try {
                callback.accept(resultCode, data != null ? data : new Intent());
            } catch (Exception e) {
                throw Exceptions.propagate(e);
            }
        }
    }

    /**
     * Asks for the permissions; onGranted runs from onRequestPermissionsResult once all are held.
     */
    public void requestPermissions(String[] permissions, int requestCode, Action onGranted) {
        permissionActions.put(requestCode, onGranted);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Action action = permissionActions.get(requestCode);
        permissionActions.remove(requestCode);
        if (action == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        try {
            action.run();
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }
}
