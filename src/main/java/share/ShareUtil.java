/*
 * Resolves a path relative to the app's files directory and returns silently if no file is there.
 * Otherwise it sends the file to the system share chooser as a PNG through a FileProvider content
 * URI.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shares an image that Unity wrote under the app's files dir. */
public class ShareUtil {
    public static void shareImage(Activity activity, String path) {
        File file = new File(activity.getFilesDir(), path);
        if (!file.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Gives the app chosen in the chooser temporary read access to the content URI, which it
        // could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
