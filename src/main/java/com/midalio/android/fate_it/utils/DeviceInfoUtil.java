/*
 * Reads the app's version code and builds a JSON summary of device model, Android release, app
 * name, package name, version code and the current user's uid and gender id. Package data comes
 * from App.getAppContext(); the passed context is used only to read the app name string.
 */
package com.midalio.android.fate_it.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import org.json.JSONObject;

public class DeviceInfoUtil {

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        // Stays 0 when the package lookup fails.
        int versionCode=0;
        Context context= App.getAppContext();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode=info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionCode;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        JSONObject deviceInfo=new JSONObject();

        Context appContext = App.getAppContext();
        PackageManager manager = appContext.getPackageManager();
        // Any exception while reading the package, the user or filling the JSON leads to an empty
        // string, never partial JSON.
        try {
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            String model = Build.MODEL;
            String version = Build.VERSION.RELEASE;
            String appName = context.getResources().getString(R.string.app_name);
            String pkgName = info.packageName;
            int versionCode = info.versionCode;
            String uid = UserManager.getInstance().getUser().getUid();
            String genderId = UserManager.getInstance().getUser().getGenderId();

            // Keys are display labels that end in a colon, so readers must match them exactly,
            // colon included.
            deviceInfo.put("设备类型:","android");
            deviceInfo.put("设备型号:",model);
            deviceInfo.put("系统版本:",version);
            deviceInfo.put("app名:",appName);
            deviceInfo.put("app包名:",pkgName);
            deviceInfo.put("app版本号:",versionCode);
            deviceInfo.put("id:",uid);
            deviceInfo.put("姓别:",genderId);

            return deviceInfo.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }
}
