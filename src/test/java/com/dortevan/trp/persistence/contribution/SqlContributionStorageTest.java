/*
 * Tests contribution storage at three levels: the facade's ContributionService through save,
 * update, remove and clear; SqlContributionStorage keeping rows per user id; and
 * BaseContributionService recovering after a load fails. Writes complete before the service's list
 * stream changes, so the await helper filters obtain() emissions until a predicate holds, failing
 * after 5 s, rather than reading the current value once. The last test wraps the storage so that
 * one chosen load fails, and feeds user changes through a BehaviorProcessor.
 */
package com.dortevan.trp.persistence.contribution;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.dortevan.trp.logic.api.ContributionService;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.service.Facades;

import android.database.sqlite.SQLiteException;

import com.dortevan.trp.logic.base.BaseContributionService;
import com.dortevan.trp.logic.model.user.User;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.BehaviorProcessor;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlContributionStorageTest {

    private static Contribution contribution(String projectName) {
        Contribution contribution = new Contribution();
        contribution.setProjectName(projectName);
        return contribution;
    }

    /**
     * Skips stale lists until the predicate holds; a list that never matches ends in a timeout
     * error.
     */
    private static List<Contribution> await(ContributionService service, Predicate<List<Contribution>> until) {
        return service.obtain().filter(until).timeout(5, SECONDS).blockingFirst();
    }

    @Test
    public void contributionsAreSavedUpdatedRemovedAndClearedThroughTheFacade() {
        ContributionService service = Facades.start().getContributionService();
        Contribution tower = contribution("Tower");
        service.save(tower).blockingAwait();
        service.save(contribution("Bridge")).blockingAwait();
        // save writes the generated row id back into the object passed in, so tower can be updated
        // and removed by that id later.
        assertTrue(tower.getId() > 0);
        await(service, list -> list.size() == 2);

        tower.setSent(true);
        service.update(tower).blockingAwait();
        // Waits for a list whose first entry is marked sent; the id and name checks confirm that
        // this entry is the updated Tower row.
        Contribution stored = await(service, list -> list.size() == 2 && list.get(0).isSent()).get(0);
        assertEquals(tower.getId(), stored.getId());
        assertEquals("Tower", stored.getProjectName());

        service.remove(tower.getId()).blockingAwait();
        assertEquals("Bridge", await(service, list -> list.size() == 1).get(0).getProjectName());
        service.clear().blockingAwait();
        await(service, List::isEmpty);
    }

    @Test
    public void eachUserListsAndClearsOnlyItsOwnRows() {
        SqlContributionStorage storage = new SqlContributionStorage(RuntimeEnvironment.getApplication());
        storage.save("u1", contribution("A")).blockingAwait();
        storage.save("u2", contribution("B")).blockingAwait();

        assertEquals("A", storage.obtain("u1").blockingGet().get(0).getProjectName());
        assertEquals(1, storage.obtain("u2").blockingGet().size());
        // A null user lists the rows of every user, here 2.
        assertEquals(2, storage.obtain(null).blockingGet().size());

        // Clearing u1 removes only its own row, so u2's row remains in the all-users list.
        storage.clear("u1").blockingAwait();
        assertTrue(storage.obtain("u1").blockingGet().isEmpty());
        assertEquals(1, storage.obtain(null).blockingGet().size());
    }

    @Test
    public void aLoadThatFailsAtAUserChangeLeavesLaterChangesReloading() {
        // getAndSet(false) makes only the next obtain call fail; every call after it reaches the
        // real storage.
        AtomicBoolean failNext = new AtomicBoolean();
        SqlContributionStorage storage = new SqlContributionStorage(RuntimeEnvironment.getApplication()) {
            @Override
            public Single<List<Contribution>> obtain(String user) {
                return failNext.getAndSet(false) ? Single.error(new SQLiteException("locked")) : super.obtain(user);
            }
        };
        storage.save("u2", contribution("B")).blockingAwait();
        // Gson reads the unquoted JSON into a User whose uuid is u0; the processor replays the
        // latest user to new subscribers.
        BehaviorProcessor<User> users = BehaviorProcessor.createDefault(new Gson().fromJson("{uuid:u0}", User.class));
        ContributionService service = new BaseContributionService(storage, users);
        // The next load fails, whichever user it is for. The switch to u2 must still load that
        // user's row B; if the error had ended the service's stream, await would time out.
        failNext.set(true);
        users.onNext(new Gson().fromJson("{uuid:u1}", User.class));
        users.onNext(new Gson().fromJson("{uuid:u2}", User.class));
        assertEquals("B", await(service, list -> !list.isEmpty()).get(0).getProjectName());
    }
}
