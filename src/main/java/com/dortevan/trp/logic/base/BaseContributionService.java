package com.dortevan.trp.logic.base;

import com.dortevan.trp.logic.api.ContributionService;
import com.dortevan.trp.logic.api.persistence.ContributionStorage;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.logic.model.user.User;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.List;

/**
 * Keeps the latest contribution list in a BehaviorProcessor, and reloads it from storage after
 * every write.
 */
public class BaseContributionService implements ContributionService {
  private final BehaviorProcessor<List<Contribution>> contributionsProcessor =
      BehaviorProcessor.create();
  private final ContributionStorage storage;
  private final Flowable<User> user;

  /**
   * Constructor of the service.
   *
   * @param storage Storage implementation of the ContributionStorage contract.
   */
  public BaseContributionService(ContributionStorage storage, Flowable<User> user) {
    // Only storage is checked; a null user fails at the subscribe below.
    if (storage == null) {
      throw new IllegalArgumentException("ContributionStorage cannot be null!");
    }
    this.storage = storage;
    this.user = user;
    // Reloads only when the user actually changes (by equals). Each reload has its own
    // subscription, so a failed load is only logged and later user changes still reload.
    user.distinctUntilChanged()
        .subscribe(u -> retrieveData(), Timber::e);
  }

  /**
   * @param contribution - New contribution to be saved.
   * @return - A completable instance that will emit one time and only one time, can use doOnError
   *     to handle error cases.
   */
  @Override
  public Completable save(Contribution contribution) {
    // Uses only the current user. If the user stream completes empty, nothing is saved, but the
    // Completable still completes and triggers a reload.
    return user.firstElement()
        .flatMapCompletable(user -> storage.save(user.getUuid(), contribution))
        .doOnComplete(this::retrieveData)
        .subscribeOn(Schedulers.io());
  }

  /**
   * @param contribution - Contribution to be updated.
   * @return - A completable instance that will emit one time and only one time, can use doOnError
   *     to handle error cases.
   */
  @Override
  public Completable update(Contribution contribution) {
    return user.firstElement()
        .flatMapCompletable(user -> storage.update(user.getUuid(), contribution))
        .doOnComplete(this::retrieveData)
        .subscribeOn(Schedulers.io());
  }

  /**
   * @return - A Flowable that emits the latest List<Contribution> obtained from storage.
   */
  @Override
  public Flowable<List<Contribution>> obtain() {
    // New subscribers get the last list at once; slow ones skip to the most recent.
    return contributionsProcessor.onBackpressureLatest();
  }

  /**
   * @param contributionId - Unique identifier of the Contribution to be removed.
   * @return - A Completable that emits or not depending on the result of the remove operation.
   */
  @Override
  public Completable remove(long contributionId) {
    // Keyed by id alone, with no user lookup.
    return storage.remove(contributionId)
        .doOnComplete(this::retrieveData)
        .subscribeOn(Schedulers.io());
  }

  /**
   * @return - A Completable that emits or not depending on the result of the clear operation.
   */
  @Override
  public Completable clear() {
    return user.firstElement()
        .flatMapCompletable(user -> storage.clear(user.getUuid()))
        .doOnComplete(this::retrieveData)
        .subscribeOn(Schedulers.io());
  }

  /**
   * The reload runs on its own subscription, so the new list arrives after the caller's
   * Completable has completed. Reloads run one at a time, each reading the user and the storage
   * and publishing before the next one starts, so an older list never follows a newer one.
   */
  final synchronized void retrieveData() {
    user.firstElement()
        .flatMapSingle(user -> storage.obtain(user.getUuid()))
        .subscribe(contributionsProcessor::onNext, Timber::e);
  }
}
