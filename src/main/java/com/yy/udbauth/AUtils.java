/*
 * Static helpers for an authentication library: they hash a password to lowercase hex SHA-1, sort
 * a login name into a numeric kind, and read device, app and network facts from Android system
 * services. Several identifiers are read once and kept in static fields, so later calls in the
 * same process return the first stored value. Many methods catch their own exceptions and return a
 * fallback such as "", null, false, "-1" or an unknown code, so callers must check for these
 * values. getCarrierType uses isNetworkAvailable, the active network type, the SIM state and
 * operator code, and getNetSpeedType to choose one CarrierType constant.
 */
package com.yy.udbauth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.secure.deviceidentifiertest.VirtualDevice;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static; the static fields below act as process-wide caches shared by all
 * callers.
 */
public class AUtils
{
    // 获取密码sha1值
    public static String getPasswdSha1( String passwd )
    {
        try {
            MessageDigest md = MessageDigest.getInstance( "sha-1" );
            // The password is encoded with the platform default charset, so non-ASCII passwords
            // hash according to that encoding. A null password throws here and ends in the catch,
            // which returns null.
            byte[] input = passwd.getBytes();
            // An empty password skips update, and digest still returns the SHA-1 of zero bytes.
            if ( input.length > 0 ) {
                md.update( input , 0 , input.length );
            }
            byte[] digest = md.digest();
            byte[] hexChars = "0123456789abcdef".getBytes();
            // SHA-1 yields 20 bytes, and each byte becomes two hex characters, so the output is
            // always 40 characters long.
            byte[] digestChars = new byte[ 40 ];
            for ( int i = 0 ; i < 20 ; i++ ) {
                // The mask is applied after the signed byte widens to int, which keeps the index
                // between 0 and 15. For example, byte 0xA7 gives (0xA7 & 0xF0) >> 4 = 10, which is
                // 'a', and 0xA7 & 0x0F = 7, which is '7', producing "a7".
                digestChars[ 2 * i ] = hexChars[ ( digest[ i ] & 0xf0 ) >> 4 ];
                digestChars[ 2 * i + 1 ] = hexChars[ digest[ i ] & 0x0f ];
            }
            return new String( digestChars );
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return null;
    }

    // 获取用户类型
    public static int getType( String username )
    {
        // The checks run in order and the first match wins: 9 for null or empty, 3 for phone-like
        // digits, 2 for other digit strings, 1 for anything containing '@', and 0 otherwise.
        if ( username == null || username.length() <= 0 ) { return 9; }

        // 手机号用户名
        if ( TextUtils.isDigitsOnly( username ) && username.length() == 11 && username.startsWith( "1" ) ) {
            return 3;
        }

        // 带区号的手机号
        if ( TextUtils.isDigitsOnly( username ) && username.startsWith( "00" ) ) {
            return 3;
        }

        // 手机号 or uid
        if ( TextUtils.isDigitsOnly( username ) ) {
            return 2;
        }

        // 邮箱用户名
        if ( username.contains( "@" ) ) {
            return 1;
        }

        // 普通用户名
        if ( username.length() >= 1 ) {
            return 0;
        }

        return 9;
    }

    // 判断activity是否在当前应用中声明
    public static boolean isActivityDeclared( Context context , Class<? extends Activity> activityClass )
    {
        if ( context == null || activityClass == null ) { return false; }
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName( context.getPackageName() , activityClass.getName() );
            // getActivityInfo throws when the component is not listed in this package's manifest,
            // and the catch turns that into false.
            packageManager.getActivityInfo( componentName , 0 );
            return true;
        }
        catch ( Exception e ) {
            return false;
        }
    }

    // 判断intent对应的activity是否在系统应用中存在
    public static boolean isActivityExist( Context context , Intent intent )
    {
        if ( context == null || intent == null ) { return false; }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 means no extra filtering; an empty list means nothing can handle the intent,
            // so the method returns false.
            List activities = packageManager.queryIntentActivities( intent , 0 );
            if ( activities.size() == 0 ) { return false; }
        }
        catch ( Exception e ) {
            return false;
        }
        return true;
    }

    public static String getSystemTime()
    {
        // A new formatter is built on each call because SimpleDateFormat instances hold mutable
        // state, so one must not be shared across threads. The output looks like "2000-01-31
        // 23:59:59".
        return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" , Locale.getDefault() ).format( new Date() );
    }

    /**
     * These caches are filled by the first successful call and are never cleared.
     */
    private static String sDeviceId = null;
    private static String sDeviceInfo = null;

    public static String getDeviceId( Context context )
    {
        try {
            // Only a non-null result is kept. If VirtualDevice returns null or throws, the next
            // call asks again. These two getters are not synchronized.
            if ( sDeviceId == null ) {
                sDeviceId = new VirtualDevice().getDeviceID( context , context.getFilesDir().getAbsolutePath() );
            }
            return sDeviceId;
        }
        catch ( Throwable e ) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDeviceInfo( Context context )
    {
        try {
            if ( sDeviceInfo == null ) {
                sDeviceInfo = new VirtualDevice().getDeviceInfo( context , context.getFilesDir().getAbsolutePath() );
            }
            return sDeviceInfo;
        }
        catch ( Throwable e ) {
            e.printStackTrace();
        }
        return null;
    }

    private static String sImei = null;
    private static boolean bFirstGetImei = false;

    /**
     * Only the first call with a non-null context queries TelephonyManager. The flag is set before
     * the query, so a failure or a null reply is never retried.
     */
    protected synchronized static String getIMEI( Context context )
    {
        if ( context == null ) { return ""; }
        if ( sImei != null || bFirstGetImei ) { return sImei; }
        bFirstGetImei = true;
        // The cache is preset to "" so that, if the query below throws, later calls return ""
        // instead of querying again.
        sImei = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
            if ( tm == null ) return "";
            // If getDeviceId returns null, sImei stays null, and later calls return null through
            // the flag check above.
            sImei = tm.getDeviceId();
            bFirstGetImei = true;
            return sImei;
        }
        catch ( Throwable e ) {
        }
        return "";
    }

    private static String sImsi = null;
    private static boolean bFirstGetImsi = false;

    protected synchronized static String getIMSI( Context context )
    {
        if ( context == null ) { return ""; }

        // The same one-shot pattern as getIMEI, keyed on bFirstGetImsi: after the first attempt,
        // the stored value ("", null or the subscriber id) is returned unchanged.
        if ( sImsi != null || bFirstGetImsi ) { return sImsi; }
        bFirstGetImsi = true;
        sImsi = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
            if ( tm == null ) return "";
            sImsi = tm.getSubscriberId();
            bFirstGetImsi = true;
            return sImsi;
        }
        catch ( Throwable e ) {

        }

        return "";

    }

    public static String getPackageAndVersion( Context context ) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // The result has the form "packageName(versionName)", for example
            // "com.example.app(1.2.3)". Any failure returns "".
            return packInfo.packageName + "(" + packInfo.versionName + ")";
        }catch (Throwable e) {

        }
        return "";
    }

    private static String sMac = "";

    protected synchronized static String getMacAddress( Context context )
    {
        if ( context == null ) { return ""; }
        // Only a non-empty address is reused. While sMac is empty, each call asks WifiManager
        // again.
        if ( !sMac.isEmpty() ) { return sMac; }
        try {
            // The WifiManager is fetched through the application context rather than the caller's
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
            WifiInfo wifiInfo = ( null == wifiManager ? null : wifiManager.getConnectionInfo() );
            if ( null != wifiInfo ) {
                sMac = wifiInfo.getMacAddress();
            }
            return sMac;
        }
        catch ( Throwable e ) {

        }
        return "";
    }

    //返回true表示联网（可能是正在联网，或已经联网）
    public static boolean isNetworkAvailable( Context context )
    {
        if ( context == null ) { return false; }

        boolean netstate = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if ( info != null ) {
                // The result is true when the active network is connected, or when it is available
                // and connected or connecting. Without an active network, or if the lookup throws,
                // it stays false.
                if ( info.isConnected() ) {
                    netstate = true;
                } else if ( info.isAvailable() ) {
                    if ( info.isConnectedOrConnecting() ) {
                        netstate = true;
                    }
                }
            }
        }
        catch ( Throwable e ) {

        }
        return netstate;
    }

    public static boolean isWIFIConnected( Context context )
    {
        if ( context == null ) { return false; }
        boolean netstate = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // The result is true whenever the active network's type is Wi-Fi; its connection state
            // is not checked separately here.
            if ( networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
                netstate = true;
            }
        }
        catch ( Throwable e ) {
        }
        return netstate;
    }

    public static boolean isMobileConnected( Context context )
    {
        if ( context == null ) { return false; }
        boolean netstate = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // This mirrors isWIFIConnected but matches TYPE_MOBILE.
            if ( networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
                netstate = true;
            }
        }
        catch ( Throwable e ) {
        }
        return netstate;
    }

    public static boolean isGpsEnabled( Context context )
    {
        if ( context == null ) { return false; }
        try {
            LocationManager lm = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
            // getProviders(true) lists only enabled providers, so this is true when a provider
            // named "gps" (any case) is enabled.
            List<String> accessibleProviders = lm.getProviders( true );
            for ( String provider : accessibleProviders ) {
                if ( "gps".equalsIgnoreCase( provider ) ) {
                    return true;
                }
            }
        }
        catch ( Throwable e ) {

        }
        return false;
    }

    public static String getNetworkType( Context context )
    {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            // The result joins the numeric type and its name, for example "1|WIFI" for Wi-Fi. With
            // no active network, networkInfo is null, and the resulting exception leads to
            // "-1|error".
            return networkInfo.getType() + "|" + networkInfo.getTypeName();
        }
        catch ( Throwable e ) {

        }
        return "-1|error";
    }

    public static String getMCC( Context context )
    {
        try {
            // Configuration.mcc is 0 when undefined, so "0" is possible. "-1" appears only if
            // reading the configuration throws.
            return Integer.toString( context.getResources().getConfiguration().mcc );
        }
        catch ( Throwable e ) {
        }
        return "-1";
    }

    public static String getMNC( Context context )
    {
        try {
            return Integer.toString( context.getResources().getConfiguration().mnc );
        }
        catch ( Throwable e ) {
        }
        return "-1";
    }

    public static String getLibList( Context context ) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // nativeLibraryDir is the folder where the app's extracted native libraries live.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
            String filepath = appInfo.nativeLibraryDir;
            // listFiles returns null for a missing or unreadable folder. The loop then throws, and
            // the catch returns "".
            File[] files = new File(filepath).listFiles();
            StringBuilder sb = new StringBuilder();
            for (File file : files) {
                // Every name is followed by a comma, so two libraries give "liba.so,libb.so," with
                // a trailing comma.
                sb.append(file.getName()).append(",");
            }
            return sb.toString();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 当前连接的网络类型
     */
    public interface CarrierType {
        /**
         * The values run from 1 to 13. The 2G, 3G and 4G groups line up with getNetSpeedType's
         * results 1, 2 and 3.
         */
        int NET_CLOSE = 1;       // 没开网
        int NET_UNKNOW = 2;      // 未知网络
        int NET_LAN = 3;         // 有线网络
        int NET_WIFI = 4;        // wifi
        int NET_UNION_2G = 5;    // 联通卡的,2G
        int NET_UNION_3G = 6;    // 联通卡的,3G
        int NET_UNION_4G = 7;    // 联通卡的,4G
        int NET_MOBILE_2G = 8;   // 移动卡的,2G
        int NET_MOBILE_3G = 9;   // 移动卡的,3G
        int NET_MOBILE_4G = 10;  // 移动卡的,4G
        int NET_TELECOM_2G = 11; // 电信卡的,2G
        int NET_TELECOM_3G = 12; // 电信卡的,3G
        int NET_TELECOM_4G = 13; // 电信卡的,4G
    }

    /**
     * Returns the carrier type which is used.
     * @return The carrier type of the specified context
     */
    public static int getCarrierType(Context context) {
        if (context == null)
            return CarrierType.NET_UNKNOW;

        try {
            // The checks run in order: no network gives NET_CLOSE, then Wi-Fi, then Ethernet, then
            // SIM state, and only then the operator and speed tests.
            if (! isNetworkAvailable(context))
                return CarrierType.NET_CLOSE;

            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            // wifi network state: the active network, not just the radio being on
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return CarrierType.NET_WIFI;
            }

            // Lan net state
            if (info.getType() == ConnectivityManager.TYPE_ETHERNET)
                return CarrierType.NET_LAN;
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telManager.getSimOperator();
            int simState = telManager.getSimState();
            // Any SIM state other than READY gives NET_UNKNOW before the operator code is looked
            // at.
            if (simState != TelephonyManager.SIM_STATE_READY)
                return CarrierType.NET_UNKNOW;

            // getSimOperator is compared as an exact string against fixed code lists grouped as
            // mobile, union and telecom. An operator in none of these lists falls through to
            // NET_UNKNOW.
            if ("46000".equals(operator) || "46002".equals(operator)
                    || "46007".equals(operator) || "46020".equals(operator)) {
                // mobile
                int netSpeed = getNetSpeedType(connectMgr);
                // A speed of 0 matches none of the branches, so an unknown generation ends at
                // NET_UNKNOW. For example, operator "46001" with speed 3 returns NET_UNION_4G (7).
                if (netSpeed == 1)
                    return CarrierType.NET_MOBILE_2G;
                if (netSpeed == 2)
                    return CarrierType.NET_MOBILE_3G;
                if (netSpeed == 3)
                    return CarrierType.NET_MOBILE_4G;
            } else if ("46001".equals(operator) || "46006".equals(operator)) {
                // union
                int netSpeed = getNetSpeedType(connectMgr);
                if (netSpeed == 1)
                    return CarrierType.NET_UNION_2G;
                if (netSpeed == 2)
                    return CarrierType.NET_UNION_3G;
                if (netSpeed == 3)
                    return CarrierType.NET_UNION_4G;
            } else if ("46003".equals(operator) || "46005".equals(operator)) {
                // telecom
                int netSpeed = getNetSpeedType(connectMgr);
                if (netSpeed == 1)
                    return CarrierType.NET_TELECOM_2G;
                if (netSpeed == 2)
                    return CarrierType.NET_TELECOM_3G;
                if (netSpeed == 3)
                    return CarrierType.NET_TELECOM_4G;
            }
        } catch (Exception e) {
        }
        // This is also returned when any step in the try throws.
        return CarrierType.NET_UNKNOW;
    }

    // 返回 1:2G, 2:3G, 3:4G, 0:未知或未连接
    private static int getNetSpeedType(ConnectivityManager connManager) {
        try {
            NetworkInfo activeNI = connManager.getActiveNetworkInfo();
            NetworkInfo.State gprs = null;
            String subtypeName = "";
            // The state is taken from the TYPE_MOBILE network, but the subtype in the switch comes
            // from the active network. A null mobile entry or state returns 0.
            NetworkInfo mobileNI = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (null == mobileNI) {
                return 0;
            } else {
                gprs = mobileNI.getState();
                subtypeName = mobileNI.getSubtypeName();
            }

            if (null == gprs) {
                return 0;
            } else if (gprs == NetworkInfo.State.CONNECTED
                    || gprs == NetworkInfo.State.CONNECTING) {
                // The switch runs only while the mobile state is CONNECTED or CONNECTING; any
                // other state returns 0. If activeNI is null, the exception is printed and 0 is
                // returned.
                switch (activeNI.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA: // IS95
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        // CDMA 1x, IS95, EDGE, GPRS and iDEN count as 2G.
                        return 1;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        // EVDO, eHRPD, HSPA variants and UMTS count as 3G.
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 3;
                    default:
                        // An unlisted subtype still counts as 3G when its name is TD-SCDMA, WCDMA
                        // or CDMA2000, ignoring case. Any other name returns 0.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return 2;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getScreenSize(Context context) {
        if (context == null) {
            return "unknown";
        }

        // DisplayMetrics reports the current orientation, so width and height swap when the screen
        // rotates.
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;

        // The result looks like "1080x1920". Because the default locale is used, locales with
        // non-ASCII digits write the numbers in those digits.
        return String.format(Locale.getDefault(), "%dx%d", w, h);
    }

    /**
     * OSVersion
     */
    public static int getOSVersion() {
        // This is the integer API level, which can be compared with Build.VERSION_CODES;
        // getOSVersionName returns the release string instead.
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * DeviceModel
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * DeviceProduct
     */
    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    /**
     * DeviceManufacturer
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * DeviceHardware
     */
    public static String getDeviceHardware() {
        return Build.HARDWARE;
    }

    /**
     * DeviceBoard
     */
    public static String getDeviceBoard() {
        return Build.BOARD;
    }

    /**
     * Bootloader
     */
    public static String getBootloader() {
        return Build.BOOTLOADER;
    }

    private static String sAndroidId = "";
    public static synchronized String getAndroidId( Context c )
    {
        try {
            // Only a non-empty id is reused, so an empty lookup result causes a new Settings query
            // on the next call.
            if ( !sAndroidId.isEmpty() ) { return sAndroidId; }
            sAndroidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch ( Throwable e ) {
        }
        return sAndroidId;
    }

    // 获取应用名称
    public static String getAppName(Context context, String pkgName) {
        if(context == null || pkgName == null) {
            return "";
        }
        try{
            PackageManager packageManager = context.getPackageManager();
            // getApplicationInfo throws for a package that is not installed, and the catch returns
            // "". The label is resolved through PackageManager, so it follows the app's own label
            // resource.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            final CharSequence labelCharSequence = packageManager.getApplicationLabel(applicationInfo);
            return labelCharSequence.toString();
        }catch(Exception e){
            return "";
        }
    }

    // 获取应用版本号
    public static String getAppVersionName(Context context, String pkgName) {
        if(context == null || pkgName == null) {
            return "";
        }
        try{
            PackageManager packageManager = context.getPackageManager();
            // An unknown package throws NameNotFoundException, and the catch returns "".
            PackageInfo ps = packageManager.getPackageInfo(pkgName,0);
            return ps.versionName;
        }catch(Exception e){
            return "";
        }
    }

    /*
	 * 版本比较(int类型返回值)
	 * 1:versionName1>versionName2
	 * -1:versionName1<versionName2
	 * 0:相等
	 */
    public static int compareVersion(String versionName1, String versionName2) {
        // A null version sorts below any non-null one, two nulls are equal, and identical strings
        // return 0 before any parsing.
        if(versionName1==null && versionName2==null) {
            return 0;
        }else if(versionName1!=null && versionName2==null) {
            return 1;
        }else if(versionName1==null) {
            return -1;
        }else if(versionName1.equals(versionName2)) {
            return 0;
        }


        try{
            String[] vals1 = versionName1.split("\\.");
            String[] vals2 = versionName2.split("\\.");
            int i=0;
            // Segments are parsed only when reached, so "2.x" against "1.y" returns 1 on the first
            // segment without ever parsing "x". "1.10" against "1.9" returns 1 because 10 > 9
            // numerically.
            while(i<vals1.length && i<vals2.length) {
                int v1 = Integer.parseInt(vals1[i]);
                int v2 = Integer.parseInt(vals2[i]);
                if(v1>v2) {
                    return 1;
                }else if(v1<v2) {
                    return -1;
                }
                i++;
            }
            // When all shared segments are equal, the version with more segments is larger, so
            // "1.2" against "1.2.0" returns -1.
            if(vals1.length > i) {
                return 1;
            }else if(vals2.length > i) {
                return -1;
            }else {
                return 0;
            }
        }catch (NumberFormatException  e) {
            // A segment that is not an int, such as "2a" or a value outside the int range,
            // switches to String.compareTo. The result is then the character or length difference,
            // not limited to -1, 0 or 1.
            return versionName1.compareTo(versionName2);
        }
    }

}
