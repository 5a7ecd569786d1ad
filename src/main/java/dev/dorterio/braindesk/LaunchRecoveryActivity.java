/*
 * Serves as the fallback screen when the trusted launch fails. It builds a vertical layout with
 * the app name, a recovery message and a retry button. It then tries at once to open the web
 * address in another browser. openBrowser starts the first browsable handler outside this package
 * that accepts the intent, then finishes. If none does, the screen stays up so the user can retry.
 */
package dev.dorterio.braindesk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LaunchRecoveryActivity extends Activity {
    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 24 density-independent pixels to physical pixels; at density 2.0 this gives 48.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setTextSize(28);
        layout.addView(title);

        TextView message = new TextView(this);
        message.setText(R.string.launch_recovery);
        message.setTextSize(17);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message);

        Button retry = new Button(this);
        retry.setText(R.string.launch_retry);
        retry.setOnClickListener(view -> openBrowser());
        layout.addView(retry);

        setContentView(layout);
        // Tries once immediately; the retry button repeats the same attempt.
        openBrowser();
    }

    private void openBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://braindesk.example/?app=android"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Each candidate is targeted explicitly by package, and this app's own package is skipped,
        // so the view intent cannot resolve back to this app.
        for (ResolveInfo candidate : getPackageManager().queryIntentActivities(intent, 0)) {
            if (candidate.activityInfo == null || getPackageName().equals(candidate.activityInfo.packageName)) {
                continue;
            }
            try {
                startActivity(new Intent(intent).setPackage(candidate.activityInfo.packageName));
                // Finishes only after a successful start, so the recovery screen stays visible
                // when every candidate fails; an exception from one candidate moves on to the
                // next.
                finish();
                return;
            } catch (ActivityNotFoundException | SecurityException ignored) {
            }
        }
    }
}
