package unnamed;

import android.net.Uri;

/**
 * Addresses the app opens.
 */
public final class Links {
    public static final Uri FAQ_URI = Uri.parse("https://www.example.com/fakegps/faq");
}
