/*
 * Saves, updates, lists and removes contributions. Each write returns a Completable, and obtain
 * streams the whole list as a Flowable. Removal goes by numeric id rather than by object.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.contribution.Contribution;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public interface ContributionService {

    Completable save(Contribution contribution);

    Completable update(Contribution contribution);

    Flowable<List<Contribution>> obtain();

    Completable remove(long contributionId);

    Completable clear();
}
