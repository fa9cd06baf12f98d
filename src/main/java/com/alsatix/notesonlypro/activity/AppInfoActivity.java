package com.alsatix.notesonlypro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alsatix.notesonlypro.R;

public class AppInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Counts version-summary taps for the life of this activity instance, starting at 0 each time
     * the activity is created.
     */
    private int versionTapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_info);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.privacy_policy_link).setOnClickListener(this);
        findViewById(R.id.version_summary).setOnClickListener(this);
        findViewById(R.id.copyright_summary).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back :
                onBackPressed();
                break;
            case R.id.privacy_policy_link :
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://notes-maker.example/apps/privacy-policy.php")));
                break;
            case R.id.version_summary :
                versionTapCount++;
                break;
        }
    }

}
