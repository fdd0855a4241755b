package unnamed;

import android.app.Activity;

/** Stand-in for the AndroidX activity-result registry owner: routes permission results to the registry. */
public class RegistryOwnerActivity extends Activity {
    public final ResultRegistry activityResultRegistry = new ResultRegistry(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityResultRegistry.dispatchResult(requestCode, grantResults);
    }
}
