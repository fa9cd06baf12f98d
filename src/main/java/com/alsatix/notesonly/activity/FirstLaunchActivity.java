/*
 * Shows the first-launch screen. The start button clears the first-launch flag in shared
 * preferences, opens AppConfig.MAIN_ACTIVITY_CLASS and finishes this screen. The privacy link
 * opens the policy page through an ACTION_VIEW intent.
 */
package com.alsatix.notesonly.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alsatix.notesonly.AppConfig;
import com.alsatix.notesonlypro.CommonConstant;
import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.BaseActivity;

public class FirstLaunchActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_launch);
        findViewById(R.id.start_main_app).setOnClickListener(this);
        findViewById(R.id.privacy_policy_link).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_main_app :
                // Clearing the flag before leaving means LicensingHomeActivity takes its normal
                // path on later launches instead of returning here.
                getSharedPreferences().edit().putBoolean(CommonConstant.FIRST_LAUNCH_KEY,false).apply();
                startActivity(new Intent(this, AppConfig.MAIN_ACTIVITY_CLASS));
                finish();
                break;
            case R.id.privacy_policy_link :
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://notes-maker.example/apps/privacy-policy.php")));
                break;
        }
    }
}
