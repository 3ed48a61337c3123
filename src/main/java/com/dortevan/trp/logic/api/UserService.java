/*
 * Login, logout, auto-login and free-trial requests all return Completables that carry no value.
 * The current user is read from the user() Flowable. One login overload also takes a host.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.user.User;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface UserService {

    Flowable<User> user();

    Completable login(String username, String password);

    Completable login(String username, String password, String host);

    Completable logout();

    Completable autoLogin();

    Completable requestFreeTrial(String firstName, String lastName, String email, String company, String phone);
}
