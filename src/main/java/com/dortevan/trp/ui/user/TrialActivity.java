package com.dortevan.trp.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.util.NotificationUtils;
import com.dortevan.trp.util.OpenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Free-trial request form. Every field is required and the e-mail must look like one, with the
 * same messages as the login form. A sent request closes the form with a confirmation.
 */
public class TrialActivity extends BaseActivity {

    /**
     * In the order requestFreeTrial takes them: first name, last name, e-mail, company, phone.
     */
    private TextInputLayout[] fields;
    private View send;

    public static void startActivity(Context context) {
        OpenUtils.startWithActivityTransitionAppear(context, new Intent(context, TrialActivity.class));
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_trial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeAsUp(true);
        fields = new TextInputLayout[]{findViewById(R.id.first_name), findViewById(R.id.last_name),
                findViewById(R.id.email), findViewById(R.id.company), findViewById(R.id.phone)};
        send = findViewById(R.id.send);
        send.setOnClickListener(v -> send());
    }

    void send() {
        String[] values = new String[fields.length];
        boolean valid = true;
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getEditText().getText().toString();
            fields[i].setError(null);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(values[2]).matches()) {
            fields[2].setError(getString(R.string.error_email));
            valid = false;
        }
        // As in the login form, the empty check comes last and wins over the e-mail one.
        for (int i = 0; i < fields.length; i++) {
            if (values[i].isEmpty()) {
                fields[i].setError(getString(R.string.error_empty));
                valid = false;
            }
        }
        if (!valid) {
            return;
        }
        send.setEnabled(false);
        AppFacade.with(this)
                .flatMapCompletable(facade -> facade.getUserService()
                        .requestFreeTrial(values[0], values[1], values[2], values[3], values[4]))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    Toast.makeText(getApplicationContext(), R.string.trial_requested, Toast.LENGTH_LONG).show();
                    finish();
                }, e -> {
                    NotificationUtils.error(send, e);
                    send.setEnabled(true);
                });
    }
}
