package com.dortevan.trp.logic.base;

import android.util.Base64;

import com.dortevan.trp.logic.api.UserService;
import com.dortevan.trp.logic.api.persistence.UserStorage;
import com.dortevan.trp.logic.model.Credentials;
import com.dortevan.trp.logic.model.user.DetailsResponse;
import com.dortevan.trp.logic.model.user.User;
import com.dortevan.trp.logic.model.user.UuidResponse;
import com.dortevan.trp.logic.network.AuthService;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.exception.IncorrectHostException;
import com.dortevan.trp.logic.network.exception.UnauthorizedException;
import com.dortevan.trp.logic.network.interceptors.UserInterceptor;
import com.dortevan.trp.logic.network.remote.LoginRemote;
import com.dortevan.trp.logic.network.remote.UserRemote;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Base implementation of {@link UserService}.
 * Login works as follows:
 * 1) post username:password data to Login URL
 * 2) get host (X-Tr-Sap) and pragma token from response headers
 * 3) get uuid of current user by calling {@link UserRemote#uuid(Payload)}
 * 4) get info about user by calling {@link UserRemote#info(Payload)}
 * 5) notify subscribers about current user
 */
public class BaseUserService implements UserService, AuthService {
    /**
     * Where the free-trial form is posted.
     */
    public static String trialUrl = "http://trial.example/landinglead/projects/submit/trial/";

    private final NetworkCommon common;
    private final LoginRemote loginRemote;
    private final UserRemote userRemote;
    private final UserInterceptor userInterceptor;
    /**
     * May be null; every use is guarded, so without storage credentials are neither saved nor
     * cleared and autoLogin yields the anonymous user.
     */
    private final UserStorage userStorage;
    /**
     * Replays the latest user to each new subscriber; it emits nothing until a login, logout or
     * autoLogin pushes a value.
     */
    protected BehaviorProcessor<User> userProcessor = BehaviorProcessor.create();

    public BaseUserService(NetworkCommon common,
                           LoginRemote loginRemote,
                           UserRemote userRemote,
                           UserInterceptor userInterceptor,
                           UserStorage userStorage) {
        this.common = common;
        this.loginRemote = loginRemote;
        this.userRemote = userRemote;
        this.userInterceptor = userInterceptor;
        this.userStorage = userStorage;
        // Lets the network layer call requestPragma on this instance.
        this.common.setAuthService(this);
    }

    @Override
    public Flowable<User> user() {
        // Subscribers that fall behind skip intermediate users and receive only the newest one.
        return userProcessor.onBackpressureLatest();
    }

    /**
     * Performs login with specified credentials to Projects EndPoint.
     * See flow at Javadoc for this class
     *
     * @param username current username
     * @param password current password
     * @return Projects Completable
     */
    @Override
    public Completable login(String username, String password) {
        try {
            String credentials = username + ":" + password;
            // For "u" and "p" this gives "u:p", encoded as "Basic dTpw"; NO_WRAP keeps the header
            // value on one line.
            String base64encodedCredentials = "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);
            // After the status check, the chain fetches the uuid, then the user details, emits a
            // new User from them, discards the value via toCompletable and runs on the io
            // scheduler.
            return loginRemote.login(base64encodedCredentials, true)
                    .retryWhen(common::retryPolicy)
                    .map(response -> {
                        if (response.code() == HttpURLConnection.HTTP_OK) { // successful authorization, save host and return uuid request
                            String host = response.headers().get("X-Tr-Sap"); // get host
                            // The host from the response header becomes the host the interceptor
                            // uses for later requests.
                            userInterceptor.setHost(host);
                            if (userStorage != null) {
                                // Saving is fire-and-forget: its result and errors are not awaited
                                // by the login chain.
                                userStorage
                                        .saveCredentials(new Credentials(username, password))
                                        .subscribe();
                            }
                            String pragma = response.headers().get("pragma");
                            userInterceptor.setPragma(pragma);
                            return response;
                        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // A 401 with fault code "415" becomes UnauthorizedException with the
                            // server's fault message; any other 401 is reported as
                            // IncorrectHostException carrying the returned host header.
                            if ("415".equals(response.headers().get("X-Tr-Faultcode"))) {
                                throw new UnauthorizedException(response.headers().get("X-Tr-Faultmessage"));
                            } else {
                                throw new IncorrectHostException(response.headers().get("X-Tr-Sap"));
                            }
                        } else {
                            // Every other status fails the Completable with Retrofit's
                            // HttpException.
                            throw new HttpException(response);
                        }
                    })
                    .flatMap(response -> userRemote.uuid(uuidPayload(username)))
                    .flatMap(uuid -> userRemote.info(infoPayload(uuid)))
                    .doOnSuccess(info -> userProcessor.onNext(new User(info)))
                    .toCompletable()
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // The checked exception from getBytes("UTF-8") is rethrown unchecked, so it reaches
            // the caller synchronously instead of through the Completable.
            throw new RuntimeException(e);
        }
    }

    /**
     * Performs login with specified credentials to Projects Profile EndPoint.
     *
     * @param username current username
     * @param password current password
     * @return Projects Profile (UserDomain) Completable
     */
    @Override
    public Completable login(String username, String password, String host) {
        try {
            String credentials = username + ":" + password;
            String base64encodedCredentials = "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);
            // The host is applied to the interceptor and to the base URL before the request is
            // built, so the user-domain login remote targets that host.
            userInterceptor.setHost(host);
            common.changeBaseUrl(host, common.getClient(), common.getGson());
            return common.getUserDomainLoginRemote().login(base64encodedCredentials, true)
                    .retryWhen(common::retryPolicy)
                    .map(response -> {
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            if (userStorage != null) {
                                userStorage
                                        .saveCredentials(new Credentials(username, password))
                                        .subscribe();
                            }
                            String pragma = response.headers().get("pragma");
                            userInterceptor.setPragma(pragma);
                            return response;
                        } else {
                            // Unlike the two-argument login, any non-200 status here is treated as
                            // unauthorized.
                            throw new UnauthorizedException(response.headers().get("X-Tr-Faultmessage"));
                        }
                    })
                    .flatMap(response -> userRemote.uuid(uuidPayload(username)))
                    .flatMap(uuid -> userRemote.info(infoPayload(uuid)))
                    .doOnSuccess(info -> userProcessor.onNext(new User(info)))
                    .toCompletable()
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Performs logout (clears stored pragma token and credentials)
     *
     * @return logout Completable
     */
    @Override
    public Completable logout() {
        // The action only runs on subscription, so calling logout alone changes nothing.
        return Completable.fromAction(() -> {
            try {
                // The same static lock requestPragma holds, so a logout cannot interleave with a
                // token refresh.
                UserInterceptor.pragmaLock.writeLock().lock();
                userInterceptor.setPragma(null);
                // Subscribers see the anonymous user once the token has been cleared.
                userProcessor.onNext(User.ANONYMOUS);
                if (userStorage != null) {
                    userStorage.clearCredentials().subscribe();
                }
            } finally {
                UserInterceptor.pragmaLock.writeLock().unlock();
            }
        });
    }

    /**
     * Performs automatic re login based on locally stored credentials.
     * If there are no stored credentials, the user is set to anonymous
     *
     * @return re login Completable
     */
    @Override
    public Completable autoLogin() {
        if (userStorage == null) {
            // The anonymous user is emitted synchronously, before the Completable is even
            // subscribed.
            userProcessor.onNext(User.ANONYMOUS);
            return Completable.complete();
        } else {
            return userStorage
                    .obtainCredentials()
                    .doOnComplete(() -> {
                        throw new IllegalStateException("Credentials not found!");
                    })
                    .flatMapCompletable(credentials -> login(credentials.getUsername(), credentials.getPassword()))
                    .doOnError(e -> {
                        Timber.e(e.getMessage());
                        userProcessor.onNext(User.ANONYMOUS);
                    })
                    .onErrorComplete()
                    .subscribeOn(Schedulers.io());
        }
    }

    /**
     * Performs request for free trial of the projects platform
     *
     * @return request Completable
     */
    @Override
    public Completable requestFreeTrial(String firstName, String lastName, String email, String company, String phone) {
        // Form fields posted with the trial request: fixed values plus the five caller-supplied
        // contact fields; blank entries are sent as empty strings.
        Map<String, String> fields = new HashMap<>();
        fields.put("description", "I am the new landing lead for Acme Projects");
        fields.put("requestType", "Trial");
        fields.put("productcode", "8104");
        fields.put("product", "Projects_Pro");
        fields.put("zawyaid", "");
        fields.put("S_BUSINESS_SEGMENT", "-");
        fields.put("package", "Package 1");
        fields.put("url_reffer", "");
        fields.put("url_coming", "http://landing.example/landingLead/");
        fields.put("user_report", "User was interested in [<a href='https://portal.example/'>https://portal.example/</a>]<br>");
        fields.put("oid", "OID_PLACEHOLDER");
        fields.put("00N40000001arij", "Financial");
        fields.put("00N40000001arj8", "Acme Projects");
        fields.put("00N30000001ECJP", "Request a Demonstration");
        fields.put("lead_source", "Web - Acme");
        fields.put("00N40000001ndyC", "External Inbound");
        fields.put("retURL", "http://");
        fields.put("00N40000001aap8", "Country");
        fields.put("salutation", "");
        fields.put("first_name", firstName);
        fields.put("last_name", lastName);
        fields.put("email", email);
        fields.put("phone", phone);
        fields.put("company", company);
        fields.put("country_name", "");
        fields.put("title", "");
        fields.put("S_INDUSTRY", "IT");
        fields.put("newsletter_check", "on");
        // Posts the form to the static trialUrl, retrying under the shared network retry policy.
        return loginRemote.requestFreeTrial(trialUrl, fields)
                .retryWhen(common::retryPolicy)
                .flatMapCompletable(response -> {
                    // Only status 200 counts as success; any other code fails the Completable with
                    // IllegalStateException.
                    if (response.code() == 200) {
                        return Completable.complete();
                    } else {
                        throw new IllegalStateException();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sixty thousand milliseconds, the minimum gap between two real token refreshes.
     */
    private static final long PRAGMA_REQUEST_TIMEOUT = TimeUnit.MINUTES.toMillis(1);
    /**
     * Starts at zero, so the first call is never throttled; it is updated only when a refresh
     * yields a new token.
     */
    private long lastPragmaUpdate;

    /**
     * Requests the pragma token from backend by performing {@link UserService#autoLogin()}.
     * The request is skipped if the token was obtained less than a minute ago.
     *
     * @return true if the pragma token is successfully obtained or false otherwise
     */
    @Override
    public boolean requestPragma() {
        Timber.d("request pragma");
        try {
            // Held for the whole refresh, so concurrent callers wait and then usually hit the
            // one-minute shortcut instead of refreshing again.
            UserInterceptor.pragmaLock.writeLock().lock();
            // Example: a token obtained at 1,000,000 ms and a call at 1,030,000 ms gives 30,000 <
            // 60,000, so true is returned without any request.
            if (System.currentTimeMillis() - lastPragmaUpdate < PRAGMA_REQUEST_TIMEOUT) {
                Timber.v("Pragma already obtained %d ms ago", System.currentTimeMillis() - lastPragmaUpdate);
                return true;
            }
            String oldPragma = userInterceptor.getPragma();
            // Waits at most three seconds; a timeout is not reported here, because success is
            // judged only by whether the token changed.
            autoLogin().blockingAwait(3, TimeUnit.SECONDS);
            // A null token, or the same token as before, counts as failure, so a login that leaves
            // the token unchanged returns false.
            boolean success = userInterceptor.getPragma() != null && !userInterceptor.getPragma().equals(oldPragma);
            if (success) {
                lastPragmaUpdate = System.currentTimeMillis();
            }
            return success;
        } catch (Exception e) {
            Timber.e(e.getMessage());
            // Any exception during the refresh is logged and reported as false rather than
            // propagated.
            return false;
        } finally {
            UserInterceptor.pragmaLock.writeLock().unlock();
        }
    }

    /**
     * Gets a {@link UuidResponse} request using provided username
     *
     * @param username specified username
     * @return uuid request payload
     */
    private Payload uuidPayload(String username) {
        // Builds the GetUUID request filtered by UserId equal to the login name, with node R set
        // to 1 and 25.
        return new Payload()
                .entity("GetUUID")
                .node("R", new int[]{1, 25})
                .where()
                .node("UserId", username)
                .top();
    }

    /**
     * Gets a {@link DetailsResponse} request using provided uuid
     *
     * @param uuid specified id
     * @return user info request payload
     */
    private Payload infoPayload(UuidResponse uuid) {
        // Builds the UserAttributes request filtered by the uuid just fetched, with Cached set to
        // true and node R set to 1 and 25.
        return new Payload()
                .entity("UserAttributes")
                .node("R", new int[]{1, 25})
                .where()
                .node("CustomUUID", uuid.getUuid())
                .node("Cached", true)
                .top();
    }
}
