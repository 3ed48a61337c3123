/*
 * Collects one contact in five text fields and hands it back only when Save is pressed. A blank
 * name puts an error on that field and keeps the screen open. Otherwise the activity finishes with
 * RESULT_OK. The order of the field array decides both which field is checked and the order of the
 * parts in the returned line.
 */
package com.dortevan.trp.ui.contribution;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Form for one key contact of a contribution. The filled fields are returned as one text line in
 * the "contacts" list; the name is required.
 */
public class AddContactActivity extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_add_contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeAsUp(true);
        // Index 0 must stay the name field, because the check below reads fields[0]; the remaining
        // order is the order of the parts in the line.
        TextInputLayout[] fields = {findViewById(R.id.contact_name), findViewById(R.id.contact_position),
                findViewById(R.id.contact_company), findViewById(R.id.contact_phone), findViewById(R.id.contact_email)};
        findViewById(R.id.save).setOnClickListener(v -> {
            // Trimming first means a name of only spaces also counts as empty.
            if (TextUtils.isEmpty(fields[0].getEditText().getText().toString().trim())) {
                fields[0].setError(getString(R.string.error_empty));
                return;
            }
            StringBuilder line = new StringBuilder();
            for (TextInputLayout field : fields) {
                String value = field.getEditText().getText().toString().trim();
                if (!value.isEmpty()) {
                    // The separator goes only before a part that follows another one: entries N,
                    // blank, blank, P, blank give "N, P".
                    line.append(line.length() > 0 ? ", " : "").append(value);
                }
            }
            ArrayList<String> contacts = new ArrayList<>();
            contacts.add(line.toString());
            // putStringArrayListExtra takes an ArrayList, hence the concrete type for a list of
            // one line.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("contacts", contacts));
            finish();
        });
    }
}
