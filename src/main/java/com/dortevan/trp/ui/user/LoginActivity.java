/*
 * Signs the user in with an email and password, then opens either an intent passed in by the
 * caller or the home screen. login checks the fields locally, disables every control and calls the
 * user service through AppFacade; on success it starts the next screen and finishes. An
 * IncorrectHostException makes it try once more through loginWithHost, using the exception message
 * as the host. That second attempt repeats the same flow without a further retry. Static helpers
 * start this screen plainly, after clearing the task, or with an intent to open after login.
 */
package com.dortevan.trp.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.network.exception.IncorrectHostException;
import com.dortevan.trp.logic.network.exception.UnauthorizedException;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.util.OpenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/*
 * 	Represents class for performing user login
 */
//@formatter:off
public class LoginActivity extends BaseActivity {
	/**
	 * Extra key for the Intent to start after a successful login instead of HomeActivity.
	 */
	private static final String OPENABLE_ACTIVITY = "openable_activity";
	//@formatter:on
	@BindView(R.id.username)
	TextInputLayout username;
	@BindView(R.id.password)
	TextInputLayout password;
	@BindView(R.id.login)
	Button login;
	@BindView(R.id.restore_password)
	TextView restorePassword;
	@BindView(R.id.contact_us)
	TextView contactUs;
	@BindView(R.id.request_trial)
	Button requestTrial;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		OpenUtils.startWithActivityTransitionFade(context, intent);
	}
	
	/**
	 * With no intents, only LoginActivity gets the clear-task flags and starts a fresh task. With
	 * two intents A and B, only A gets the flags, so it clears the task. A, B and then
	 * LoginActivity are started in that order, leaving LoginActivity on top.
	 */
	public static void clearStartActivity(Context context, Intent... intents) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (intents.length > 0) {
			for (int i = 0; i < intents.length; i++) {
				Intent intentIn = intents[i];
				if (i == 0) {
					//clean backstack, launch some activity first then LoginActivity
					intentIn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				OpenUtils.startWithActivityTransitionFade(context, intentIn);
			}
		} else {
			//clean backstack, launch LoginActivity first
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		OpenUtils.startWithActivityTransitionFade(context, intent);
	}

	/**
	 * openableIntent is stored as an extra and given clear-task flags. On a successful login it is
	 * started in place of HomeActivity.
	 */
	public static void startActivityAfterLogin(Context context, Intent openableIntent) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(OPENABLE_ACTIVITY, openableIntent);
		openableIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		OpenUtils.startWithActivityTransitionFade(context, intent);
	}

	@Override
	protected int getContentId() {
		return R.layout.activity_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHomeAsUp(true);
		username.getEditText().setText("");
		password.getEditText().setText("");
		// Any edit clears that field's error, so a validation message disappears as soon as the
		// user types.
		RxTextView.afterTextChangeEvents(username.getEditText())
				.compose(this.bindToLifecycle())
				.subscribe((TextViewAfterTextChangeEvent t) -> username.setError(null));
		RxTextView.afterTextChangeEvents(password.getEditText())
				.compose(this.bindToLifecycle())
				.subscribe((TextViewAfterTextChangeEvent t) -> password.setError(null));
	}

    @OnClick(R.id.login)
	void login() {
		username.setError(null);
		password.setError(null);
        if (validateFields(username.getEditText().getText().toString(), password.getEditText().getText().toString())) {
			setEnabled(false);
			AppFacade.with(this)
					.flatMapCompletable(service -> service.getUserService().login(username.getEditText().getText().toString(), password.getEditText().getText().toString()))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(() -> {
						// A non-null extra comes from startActivityAfterLogin and already carries
						// clear-task flags.
						Intent intent = getIntent().getParcelableExtra(OPENABLE_ACTIVITY);
						if (intent != null) {
							OpenUtils.startWithActivityTransitionFade(this, intent);
						} else {
							HomeActivity.startActivity(this);
						}
						finish();
					}, (Throwable throwable) -> {
						Timber.e(throwable.getMessage());
						// An unauthorized error shows the server's message and any other error
						// shows a generic one; in both cases the controls are re-enabled below.
						if (throwable instanceof UnauthorizedException) {
                            username.setError(throwable.getMessage());
                        } else if (throwable instanceof IncorrectHostException) {
							// The controls stay disabled until the second attempt ends.
							loginWithHost(throwable.getMessage());
							// loginWithHost re-enables the controls if it fails.
							return;
						} else {
							username.setError(getString(R.string.incorrect_username_or_password));
						}
						setEnabled(true);
					});
		}
	}

	/**
	 * Same flow as login, but the host is passed to the service. An IncorrectHostException here
	 * falls into the generic-message branch, so no further retry happens.
	 */
	void loginWithHost(String host) {
		username.setError(null);
		password.setError(null);
		if (validateFields(username.getEditText().getText().toString(), password.getEditText().getText().toString())) {
			setEnabled(false);
			AppFacade.with(this).flatMapCompletable(service -> service.getUserService().login(username.getEditText().getText().toString(), password.getEditText().getText().toString(), host))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(() -> {
						Intent intent = getIntent().getParcelableExtra(OPENABLE_ACTIVITY);
						if (intent != null) {
							OpenUtils.startWithActivityTransitionFade(this, intent);
						} else {
							HomeActivity.startActivity(this);
						}
						finish();
					}, (Throwable throwable) -> {
						Timber.e(throwable.getMessage());
						if (throwable instanceof UnauthorizedException) {
                            username.setError(throwable.getMessage());
                        } else {
                            username.setError(getString(R.string.incorrect_username_or_password));
                        }
						setEnabled(true);
					});
		}
	}

    @OnClick(R.id.restore_password)
	void restorePassword() {
		// Opens the password-recovery page in a browser. It is started from the application
		// context, which requires FLAG_ACTIVITY_NEW_TASK.
		Intent forgotPasswordBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.vendor.example/fp/Index.jsp?theme=charcoal&product="));
		forgotPasswordBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(forgotPasswordBrowserIntent);
	}

    @OnClick(R.id.contact_us)
	void contactUs() {
		Intent contactUsBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.vendor.example/ContactUsNew"));
		contactUsBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(contactUsBrowserIntent);
	}

    @OnClick(R.id.request_trial)
	void requestTrial() {
		TrialActivity.startActivity(this);
	}

    /**
     * Locks all input while a request is in flight and unlocks it after a failure; on success the
     * activity finishes instead.
     */
    private void setEnabled(boolean enabled) {
		username.setEnabled(enabled);
		password.setEnabled(enabled);
		login.setEnabled(enabled);
		restorePassword.setEnabled(enabled);
		contactUs.setEnabled(enabled);
		requestTrial.setEnabled(enabled);
	}
		
	/**
	 * Every check runs and each failure sets an error on its own field, so both fields can show
	 * errors at once. An empty username fails the email pattern and then the empty check, so the
	 * empty message replaces the email one.
	 */
	private boolean validateFields(String username, String password) {
		boolean result = true;
		if (!validateEmail(username)) {
			this.username.setError(getString(R.string.error_email));
			result = false;
		}
		if (username.isEmpty()) {
			this.username.setError(getString(R.string.error_empty));
			result = false;
		}
		if (password.isEmpty()) {
			this.password.setError(getString(R.string.error_empty));
			result = false;
		}
		return result;
	}

	private boolean validateEmail(String username) {
		return Patterns.EMAIL_ADDRESS.matcher(username).matches();
	}

}
