/*
 * Tests RetrofitNetwork's retry policy and its server-error check. Each request is a deferred
 * Flowable that counts its subscriptions and fails a set number of times, wired through retryWhen
 * to retryPolicy. The computation scheduler is replaced by a TestScheduler, so retry delays run on
 * virtual time.
 */
package com.dortevan.trp.logic.network;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.dortevan.trp.logic.model.TrpResponse;
import com.dortevan.trp.logic.network.exception.ServerException;
import com.dortevan.trp.logic.network.exception.UnauthorizedException;

import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RetrofitNetworkTest {

    private final TestScheduler clock = new TestScheduler();
    private final AtomicInteger calls = new AtomicInteger();
    private RetrofitNetwork network;

    @Before
    public void setUp() {
        // Any delay on the computation scheduler now waits on clock until the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        network = new RetrofitNetwork(null, 0, null, null);
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so the TestScheduler does not reach other tests.
        RxJavaPlugins.reset();
    }

    /** A request that fails with the error on its first failures calls, then answers "ok". */
    private TestSubscriber<String> request(int failures, Throwable error) {
        // defer makes every retry resubscribe and rerun the counter, which lets the tests count
        // attempts.
        return Flowable.defer(() -> calls.incrementAndGet() <= failures ? Flowable.<String>error(error) : Flowable.just("ok"))
                .retryWhen(network::retryPolicy)
                .test();
    }

    private static HttpException unauthorized() {
        // An HTTP 401 with an empty body, the case the policy handles as unauthorized.
        return new HttpException(Response.error(401, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }

    @Test
    public void failuresAreRetriedTwiceAfterOneThenTwoSeconds() {
        TestSubscriber<String> result = request(2, new IOException());
        // At 999 ms only the first attempt has run. One more millisecond reaches the one-second
        // delay and starts the second attempt.
        clock.advanceTimeBy(999, MILLISECONDS);
        assertEquals(1, calls.get());
        clock.advanceTimeBy(1, MILLISECONDS);
        assertEquals(2, calls.get());
        // The second retry waits two seconds more, and then the third attempt answers.
        clock.advanceTimeBy(2, SECONDS);
        result.assertValue("ok");
    }

    @Test
    public void theThirdFailureIsPassedOn() {
        IOException error = new IOException();
        TestSubscriber<String> result = request(3, error);
        clock.advanceTimeBy(10, SECONDS);
        // Three attempts, the first plus two retries, after which the third error reaches the
        // subscriber unchanged.
        assertEquals(3, calls.get());
        result.assertError(error);
    }

    @Test
    public void unauthorizedFailsAtOnceWhenThePragmaIsNotRenewed() {
        // A renewal that reports false makes the 401 final: it becomes UnauthorizedException with
        // no retry.
        network.setAuthService(() -> false);
        TestSubscriber<String> result = request(1, unauthorized());
        clock.advanceTimeBy(10, SECONDS);
        assertEquals(1, calls.get());
        result.assertError(UnauthorizedException.class);
    }

    @Test
    public void unauthorizedIsRetriedOnceThePragmaIsRenewed() {
        AtomicInteger renewals = new AtomicInteger();
        network.setAuthService(() -> renewals.incrementAndGet() > 0);
        TestSubscriber<String> result = request(1, unauthorized());
        // After one renewal the request is resubscribed and succeeds within a second of virtual
        // time.
        clock.advanceTimeBy(1, SECONDS);
        assertEquals(1, renewals.get());
        result.assertValue("ok");
    }

    @Test
    public void checkServerErrorPassesGoodRepliesAndThrowsOnFailedOnes() {
        TrpResponse good = new TrpResponse();
        assertSame(good, network.checkServerError(good));

        TrpResponse failed = new TrpResponse();
        failed.setErrorCode(2);
        failed.setErrorMessage("No access");
        try {
            network.checkServerError(failed);
            fail();
        } catch (ServerException e) {
            assertSame(failed, e.getResponse());
            // The ServerException carries the failed response and its error message.
            assertEquals("No access", e.getMessage());
        }
    }
}
