/*
 * Application subclass that holds two process-wide references, the main Activity and a
 * PackageInfo; each starts null until its setter is called.
 */
package xBasic;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

public class MyApp extends Application {

    private Activity mMainActivity = null;
    PackageInfo packageInfo;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public Activity getMainActivity() {
        return mMainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        mMainActivity = mainActivity;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
