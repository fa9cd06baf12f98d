/*
 * Stand-in for Google's token service, which can't run here: it hands the Drive client a bearer
 * token for the signed-in account and the scope asked for.
 */
package standin;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {

    @Implementation
    protected static String getToken(Context context, String accountName, String scope) {
        return "standin-token:" + accountName + ":" + scope;
    }
}
