/*
 * Adds or removes a favorite for the current user through a fluent builder. The caller sets
 * `itemId`, `type` and `favoriteId`, then calls `toggle`. `toggle` reads the current user once
 * and, if logged in, picks `add` when `favoriteId` is empty and `remove` otherwise; anonymous
 * users get a login prompt instead. Results reach the caller's consumer on the main thread: the
 * created `Favorite` after an add, null after a remove. For type "Project" (any case) the push
 * topic named by `itemId` is also subscribed or unsubscribed.
 */
package com.dortevan.trp.util;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Favorite;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.user.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class FavBuilder {
    /**
     * Each call returns a fresh builder, so settings never leak between toggles.
     */
    public static FavBuilder with(BaseActivity context) {
        return new FavBuilder(context);
    }

    private Consumer<Favorite> action;
    private String message;
    private String itemId;
    private String type;
    private String favoriteId;
    private BaseActivity context;

    private FavBuilder(BaseActivity context) {
        this.context = context;
    }

    public FavBuilder message(String message) {
        this.message = message;
        return this;
    }

    public FavBuilder itemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public FavBuilder type(String type) {
        this.type = type;
        return this;
    }

    public FavBuilder favoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
        return this;
    }

    /**
     * The consumer is stored in a field because `add` and `remove` call it later, from their own
     * subscriptions.
     */
    public void toggle(Consumer<Favorite> action) {
        this.action = action;
        AppFacade.with(context)
                .flatMapPublisher(facade -> facade.getUserService().user())
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (user.isLogged()) {
                        // A null or empty `favoriteId` means the item is not yet a favorite.
                        if (TextUtils.isEmpty(favoriteId)) {
                            add();
                        } else {
                            remove();
                        }
                    } else {
                        new AlertDialog.Builder(context)
                                       .setMessage(R.string.you_need_to_login)
                                       .setPositiveButton(R.string.login, (dialog, which) -> LoginActivity.startActivityAfterLogin(context, context.getIntent()))
                                       .setNegativeButton(android.R.string.cancel, null)
                                       .setCancelable(true)
                                       .create()
                                       .show();
                    }
                }, t -> Timber.e(t));
    }

    private void remove() {
        AppFacade.with(context)
                .flatMapCompletable(facade -> facade.getFavoriteService().remove(type, favoriteId))
                .compose(context.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if ("Project".equalsIgnoreCase(type)) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(itemId);
                    }
                    // `Consumer.accept` declares Exception, so a failing callback is logged here
                    // instead of escaping the success handler.
                    try {
                        // Passing null tells the caller that the favorite no longer exists.
                        action.accept(null);
                    } catch (Exception e) {
                        Timber.e(e.getMessage());
                    }
                }, e -> {
                    Timber.e(e.getMessage());
                    NotificationUtils.error(context.findViewById(android.R.id.content), e);
                });
    }

    private void add() {
        AppFacade.with(context)
                .flatMap(facade -> facade.getFavoriteService().add(type, itemId))
                .compose(context.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fav -> {
                    if ("Project".equalsIgnoreCase(type)) {
                        AppFacade.with(context)
                                .flatMap(facade -> facade.getFavoriteService().isNotificationsEnabled())
                                .filter(Boolean.TRUE::equals)
                                .subscribe(v -> FirebaseMessaging.getInstance().subscribeToTopic(itemId), t -> Timber.e(t));
                    }
                    try {
                        // The newly created favorite is handed on, typically so the caller can
                        // store its id for a later removal.
                        action.accept(fav);
                    } catch (Exception e) {
                        Timber.e(e.getMessage());
                    }
                }, e -> {
                    Timber.e(e.getMessage());
                    NotificationUtils.error(context.findViewById(android.R.id.content), e);
                });
    }
}
