/*
 * Picks one of two title-and-text pairs from the intent's type extra and shows them under a
 * toolbar whose back arrow closes the page.
 */
package com.lannotix.mobilecam.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydanix.mobilecam.R;

/**
 * Shows the user agreement (extra "type" = "Agreement") or the privacy policy ("Private").
 */
public class LicenseAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_agreement);
        // Calling equals on the literal tolerates a missing extra; anything other than exactly
        // "Private" shows the user agreement.
        boolean privacy = "Private".equals(getIntent().getStringExtra("type"));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(privacy ? R.string.privacy_statement : R.string.user_agreement);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView content = findViewById(R.id.tv_content);
        content.setText(privacy ? R.string.privacy_statement_text : R.string.user_agreement_text);
    }
}
