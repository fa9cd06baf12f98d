/*
 * Stand-in for the device's network as it would be pointed at the Drive stand-in: the transport
 * that the app's Drive client gets sends each request to the DriveServer on this machine.
 */
package standin;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

@Implements(AndroidHttp.class)
public class ShadowAndroidHttp {

    /** Port of the DriveServer that requests go to. */
    public static volatile int drivePort;

    @Implementation
    protected static HttpTransport newCompatibleTransport() {
        return new NetHttpTransport.Builder().setConnectionFactory(url -> (HttpURLConnection) new URL("http",
                InetAddress.getLoopbackAddress().getHostAddress(), drivePort, url.getFile()).openConnection()).build();
    }
}
