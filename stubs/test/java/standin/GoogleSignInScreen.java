/*
 * Stand-in for Google's sign-in screen, which can't run here: it answers the sign-in request that
 * an activity started, as that screen would, with the account that the user picked.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.robolectric.shadows.ShadowActivity;

public class GoogleSignInScreen {

    public static void pick(Activity activity, String email) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (!request.intent.getComponent().getClassName().endsWith(".SignInHubActivity")) {
            throw new IllegalStateException("no sign-in was asked for: " + request.intent);
        }
        Intent answer = new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }
}
