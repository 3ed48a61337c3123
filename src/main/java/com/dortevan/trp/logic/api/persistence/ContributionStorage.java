package com.dortevan.trp.logic.api.persistence;

import com.dortevan.trp.logic.model.contribution.Contribution;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Contributions kept per user; a null user stands for every user.
 */
public interface ContributionStorage {

    Completable save(String user, Contribution contribution);

    Completable update(String user, Contribution contribution);

    Single<List<Contribution>> obtain(String user);

    Completable remove(long id);

    Completable clear(String user);
}
