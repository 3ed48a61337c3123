/*
 * Builds the shared four-tab bottom navigation bar for the screens that extend this class, and
 * keeps the highlighted tab in step with the current screen. onCreate fills the bar from
 * bottomOrder and attaches the optional contribute button. After a short delay on a tab tap, it
 * starts the screen whose item sits at the tapped index. onStart calls syncBottomBar, which finds
 * the subclass's own item in bottomOrder by identity and highlights that tab without navigating.
 */
package com.dortevan.trp.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.dortevan.trp.R;
import com.dortevan.trp.ui.companies.CompaniesActivity;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.projects.ProjectsActivity;
import com.dortevan.trp.widget.ActivityBottomItem;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public abstract class NavigableActivity extends DrawerActivity {

    @Nullable @BindView(R.id.contribute) FloatingActionButton contribute;
    @BindView(R.id.bottom_bar) protected BottomNavigationBar bottomBar;

    /**
     * Tab order: each entry's index is the position the bar reports on selection, so reordering
     * here reorders both the tabs and their navigation targets.
     */
    final ActivityBottomItem[] bottomOrder = {
            HomeActivity.BOTTOM_ITEM,
            ProjectsActivity.BOTTOM_ITEM,
            CompaniesActivity.BOTTOM_ITEM,
            NewsActivity.BOTTOM_ITEM};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bottomBar must be non-null once super.onCreate returns. Items are added in array order
        // so that tab positions 0 to 3 map straight back to bottomOrder[0] to bottomOrder[3].
        bottomBar.addItem(bottomOrder[0])
                .addItem(bottomOrder[1])
                .addItem(bottomOrder[2])
                .addItem(bottomOrder[3])
                .setAnimationDuration(ANIMATION_TIME)
                .initialise();

        bottomBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                //delay to finish selected tab animation before changing activity
                Single.timer(ANIMATION_TIME, TimeUnit.MILLISECONDS).subscribe(
                        r -> bottomOrder[position].startActivity(NavigableActivity.this));
            }
        });
        if(contribute != null){
            bottomBar.setFab(contribute);
        }

        // shrink the bottom bar labels once the bar has been laid out
        bottomBar.post(() -> reduceTextSize(bottomBar));

        if(toolbar!=null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Walks the view tree depth-first and sets every TextView it finds to 11, in scaled pixels for
     * the one-argument form. Each bar label shrinks however deeply it is nested.
     */
    private void reduceTextSize(ViewGroup vg){
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);

            if (child instanceof TextView)
                ((TextView) child).setTextSize(11);
            else if (child instanceof ViewGroup)
                reduceTextSize((ViewGroup)child);
        }
    }

    @Override protected void onStart() {
        super.onStart();
        syncBottomBar();
    }

    protected abstract BottomNavigationItem getBottomItem();
    /**
     * Passing false keeps the tab-selected listener from firing, so syncing the tab does not make
     * the current screen start itself again.
     */
    public void syncBottomBar() {
        int position = findBottomItemPosition(getBottomItem());
        if (position > -1) {
            bottomBar.selectTab(position, false);
        }
    }

    /**
     * Matches by reference, so getBottomItem must return the very BOTTOM_ITEM instance listed in
     * bottomOrder. An equal but distinct item reaches the throw instead of returning a position.
     */
    private int findBottomItemPosition(BottomNavigationItem item) {
        for (int i = 0; i < bottomOrder.length; i++) {
            if (item == bottomOrder[i]) {
                return i;
            }
        }
        throw new IllegalArgumentException("Item not found!");
    }

    /**
     * In milliseconds; serves both as the bar's animation length and as the delay before a tapped
     * tab starts its screen.
     */
    private static final int ANIMATION_TIME = 100;
}
