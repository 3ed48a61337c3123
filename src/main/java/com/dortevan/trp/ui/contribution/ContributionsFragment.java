/*
 * Shows one tab page of contributions narrowed by a Filter: all of them, those not sent, or those
 * sent. newInstance stores the filter in the fragment arguments. onViewCreated reads the filter
 * back, sets up a vertical list with dividers and adds a swipe-left gesture that queues a
 * postponed removal in the adapter. onForeground subscribes to the contribution service, filters
 * each emitted list and hands it to the adapter on the main thread. The queued removal is cleared
 * when the page goes to the background or the fragment stops.
 */
package com.dortevan.trp.ui.contribution;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;

public class ContributionsFragment extends TabFragment {

  @BindView(R.id.contributions)
  RecyclerView contributions;
  /**
   * Created together with the fragment instance, so the same adapter is attached again whenever
   * the view is rebuilt.
   */
  ContributionsAdapter adapter = new ContributionsAdapter();
  private Filter filter;

  public ContributionsFragment() {
  }

  /**
   * filter is kept in this field for getTitle and in the arguments, from which onViewCreated reads
   * it back when the system recreates the fragment with the no-argument constructor.
   */
  public static ContributionsFragment newInstance(Filter filter) {
    ContributionsFragment fragment = new ContributionsFragment();
    fragment.filter = filter;
    Bundle args = new Bundle();
    args.putSerializable("filter", filter);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_contributions, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This requires creation through newInstance; a fragment built only with the no-argument
    // constructor has null arguments here.
    filter = (Filter) getArguments().getSerializable("filter");

    contributions.setLayoutManager(new LinearLayoutManager(getContext()));
    // The vertical orientation matches the vertical LinearLayoutManager above.
    contributions.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    contributions.setAdapter(adapter);

    // The drag flags of 0 allow no dragging, and only left swipes are enabled.
    ItemTouchHelper helper = new ItemTouchHelper(
        new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
          @Override
          public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
              RecyclerView.ViewHolder target) {
            // Returning false rejects every move.
            return false;
          }

          @Override
          public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (direction == ItemTouchHelper.LEFT) {
              // Any earlier postponed removal is cleared before the swiped item is queued.
              adapter.clearPostponed();
              adapter.postponedRemove(viewHolder);
            }
          }
        });
    helper.attachToRecyclerView(contributions);
  }

  @Override
  public void onForeground() {
    // The facade's single result is turned into a stream of contribution lists, and each list is
    // cut down by filter.test. For example, a SENT tab keeps only items whose isSent is true.
    // bindUntilEvent ends the stream when the view is destroyed, and observeOn makes setItems run
    // on the main thread.
    visibilityLifecycle.add(AppFacade.with(getContext())
        .flatMapPublisher(appFacade -> appFacade.getContributionService().obtain())
        .map(list -> Lists.filter(list, filter::test))
        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(adapter::setItems));
  }

  @Override
  public void onBackground() {
    // A postponed removal is discarded when the tab leaves the foreground.
    adapter.clearPostponed();
  }

  @Override
  public void onStop() {
    super.onStop();
    // So does leaving the screen.
    adapter.clearPostponed();
  }

  @Override
  public int getIcon() {
    return -1;
  }

  @Override
  public int getTitle() {
    // The filter is set by newInstance or onViewCreated; called before both, this dereferences
    // null.
    return filter.title;
  }

  /**
   * Each constant carries a title string resource and its own test. SAVED and SENT split the list
   * by isSent, so together they cover exactly the items in ALL.
   */
  enum Filter implements Serializable {
    ALL(R.string.all) {
      @Override
      boolean test(Contribution contribution) {
        return true;
      }
    }, SAVED(R.string.saved) {
      @Override
      boolean test(Contribution contribution) {
        return !contribution.isSent();
      }
    }, SENT(R.string.sent) {
      @Override
      boolean test(Contribution contribution) {
        return contribution.isSent();
      }
    };

    @StringRes
    int title;

    Filter(@StringRes int title) {
      this.title = title;
    }

    abstract boolean test(Contribution contribution);
  }

}
