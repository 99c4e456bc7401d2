/*
 * Static helpers used across the app: text, price and date formatting, device and package lookups,
 * intents for sharing, email and browsing, fonts applied across view trees, and the header map for
 * HTTP requests. The class keeps no state of its own; the cached device id, the push token and the
 * login flags live in PreferencesHelper. getRequestHeaders ties most helpers together: it gathers
 * package and version data, the cached device id and a millisecond timestamp, then signs them with
 * encryptStr, which reads the version code again. Most failures are swallowed, either logged or
 * sent to Crashlytics, and a fallback value is returned instead of throwing.
 */
package com.ixtadex.carworld.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.datamodels.reviews.Review;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import saschpe.android.customtabs.CustomTabsHelper;

/**
 * Has no fields and no instance members, so every helper is called statically.
 */
public class Utils {

    /**
     * A string of only whitespace counts as non-empty here; only null and "" return true.
     */
    public static boolean isNullOrEmpty(String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the connectivity service is unavailable, when there is no active network,
     * or when the lookup throws.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo ni = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        try {
            ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * matches() must cover the whole string, so the text must be 4 to 11 word characters in total:
     * "abcd_1" passes, while "abc" and "abc-def" fail.
     */
    public static boolean isPatternMatches(String text) {
        Pattern p = Pattern.compile("(\\w{4,11})");
        Matcher m = p.matcher(text);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Strips everything except ASCII letters and digits, so "KA-01 AB" becomes "KA01AB"; null or
     * empty input gives "".
     */
    public static String formatString(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }

        str = str.replaceAll("[^A-Za-z0-9]", "");
        return str;
    }

    /**
     * The pattern has no grouping separator and drops trailing zeros: 12.5 gives "12.5" and 3.0
     * gives "3".
     */
    public static String formatPrice(double val) {
        DecimalFormat decimalForm = new DecimalFormat("###.##");
        return decimalForm.format(val);
    }

    /**
     * Relies on the platform's loose phone pattern, which accepts digits mixed with spaces,
     * dashes, parentheses and a leading plus.
     */
    public static boolean isPhoneNumber(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }

    /**
     * Puts the file in an "images" subfolder of the given root and creates the folder on first
     * use; the mkdirs result is only logged.
     */
    private static File getFile(File rootFile, String fileName) {
        File folder = new File(rootFile, "images");
        if (!folder.exists()) {
            boolean created = folder.mkdirs();
            Log.i(Utils.class.getSimpleName(), "Folder created: " + created);
        }

        return new File(folder, fileName);
    }

    /**
     * The image is found by drawable name at runtime, written as a full-quality JPEG into
     * cache/images under a millisecond-based name, then shared through the FileProvider.
     */
    public static void shareTo3rdPartyApps(Activity activity) {
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("app_share_image", "drawable", activity.getPackageName()));
        File file = getFile(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");

        try {
            OutputStream stream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            // The authority is the package name plus ".provider", which must match the provider
            // declared in the manifest, and that provider's paths must cover the cache images
            // folder or this call throws.
            Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".provider", file);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // Read permission on the content URI is what lets the receiving app open the JPEG.
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_app_subject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text));
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/jpeg");
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.send_to)));
        } catch (Exception e) {
            Log.e(activity.getClass().getSimpleName(), "Error writing bitmap", e);
        }
    }

    /**
     * A null date formats the current time; Locale.US keeps digits and month names the same
     * whatever the device locale.
     */
    public static String formatDateByPatternAsString(String expectedPattern, Date date) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(expectedPattern, Locale.US);
        return sdf.format(date);
    }

    /**
     * Null or empty input gives the current date, but unparseable input gives null, so callers
     * must handle both cases.
     */
    public static Date formatDateByPattern(String expectedPattern, String date) {
        if (date == null || date.contentEquals("")) {
            return new Date();
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(expectedPattern, Locale.US);
            return formatter.parse(date);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss", read in the device's default time zone, and returns relative
     * text such as "5 minutes ago" at second resolution; blank or unparseable input gives "".
     */
    public static String humanReadableTime(String createTime) {
        if (isNullOrEmpty(createTime)) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date oldDate = dateFormat.parse(createTime);
            long now = System.currentTimeMillis();
            CharSequence prettyTime =
                    DateUtils.getRelativeTimeSpanString(oldDate.getTime(), now, DateUtils.SECOND_IN_MILLIS);
            return prettyTime.toString();
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Any rating outside 1 to 5 falls back to the rating_1 colour, the same as a rating of 1.
     */
    public static int getRatingBackgroundColor(Context context, Review review) {
        if (review.getOverallRating() == 1) {
            return ContextCompat.getColor(context, R.color.rating_1);
        } else if (review.getOverallRating() == 2) {
            return ContextCompat.getColor(context, R.color.rating_2);
        } else if (review.getOverallRating() == 3) {
            return ContextCompat.getColor(context, R.color.rating_3);
        } else if (review.getOverallRating() == 4) {
            return ContextCompat.getColor(context, R.color.rating_4);
        } else if (review.getOverallRating() == 5) {
            return ContextCompat.getColor(context, R.color.rating_5);
        }
        return ContextCompat.getColor(context, R.color.rating_1);
    }

    /**
     * Sends a mailto intent to the contact address held in GlobalReferenceEngine, with the given
     * subject and body text.
     */
    public static void contactUs(Activity activity, String emailSubject, String emailTitle) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", GlobalReferenceEngine.contactEmail, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailTitle);
        try {
            ComponentName emailApp = emailIntent.resolveActivity(activity.getPackageManager());
            // When no real handler exists, the system can resolve to this fallback component, so
            // it is treated the same as having no email app.
            ComponentName unsupportedAction = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
            if (emailApp == null || emailApp.equals(unsupportedAction)) {
                Toast.makeText(activity, "Email client not found on your device!", Toast.LENGTH_SHORT).show();
            } else {
                activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        } catch (Throwable t) {
            Log.d(activity.getString(R.string.app_name), t.toString());
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * Starts with a separator line, followed by model, OS release, device and brand, each on its
     * own line.
     */
    public static String getDeviceData() {
        StringBuilder builder = new StringBuilder();
        builder.append("--------------------------------------------").append("\n");
        builder.append("Device Model: ").append(Build.MODEL).append("\n");
        builder.append("Android Version: ").append(Build.VERSION.RELEASE).append("\n");
        builder.append("Device: ").append(Build.DEVICE).append("\n");
        builder.append("Device Brand: ").append(Build.BRAND).append("\n");
        return builder.toString();
    }

    /**
     * Looks up this app's own package, so the not-found branch returns "" only if the lookup fails
     * anyway.
     */
    public static String getAppVersionName(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // should never happen
        return "";
    }

    /**
     * Returns null on failure; getRequestHeaders and encryptStr then insert the text "null" into
     * their output.
     */
    public static Integer getAppVersionCode(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // should never happen
        return null;
    }

    public static String getPackageName(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // should never happen
        return "";
    }

    /**
     * The secure ANDROID_ID is read once and cached through PreferencesHelper; later calls return
     * the cached value as long as it is non-empty.
     */
    public static String getAndroidId(Context c) {
        String deviceId = PreferencesHelper.getKeyDeviceId();
        if (!isNullOrEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        PreferencesHelper.setKeyDeviceId(deviceId);
        return deviceId;
    }

    /**
     * Epoch milliseconds carry no time zone, so the UTC calendar gives the same value as
     * System.currentTimeMillis().
     */
    public static String getTimeInMilli() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date currentLocalTime = calendar.getTime();
        return String.valueOf(currentLocalTime.getTime());
    }

    /**
     * Creates a new Random on each call and returns a value from 0 to 999 as a string;
     * getRequestHeaders uses it as the per-request salt.
     */
    public static String getRandomNumber() {
        Random rn = new Random();
        return String.valueOf(rn.nextInt(1000));
    }

    /**
     * Pixel size of the current display metrics, so it follows the current orientation.
     */
    public static int getDeviceHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDeviceWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Builds "android_car-world|encSamplesoft-<salt>|<versionCode>|<token>" and returns its
     * SHA-512 digest as lowercase hex, always 128 characters on success.
     */
    public static String encryptStr(Context c, String salt, String token) {
        StringBuilder value = new StringBuilder();
        value.append("android");
        value.append("_");
        value.append("car-world");
        value.append("|");
        value.append("enc").append("Samplesoft");
        value.append("-");
        value.append(salt);
        value.append("|");
        value.append(Utils.getAppVersionCode(c));
        value.append("|");
        value.append(token);
        // getBytes uses the platform default charset, so the same text must be encoded the same
        // way wherever this digest is recomputed.
        byte[] b = value.toString().getBytes();

        MessageDigest md = null;
        StringBuilder mHexString = new StringBuilder();
        try {
            md = MessageDigest.getInstance("SHA-512");
            md.reset();
            md.update(b);
            b = md.digest();

            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF turns negative bytes into the range 0–255, and single-digit
                // hex is zero-padded so each byte takes exactly two characters; for example, byte
                // 0x0A becomes "0a".
                String hex = Integer.toHexString(0xFF & b[i]);
                if (hex.length() == 1) mHexString.append("0");
                mHexString.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return mHexString.toString();
    }

    /**
     * Walks the tree depth-first and gives every TextView, including subclasses such as Button and
     * EditText, the bold font.
     */
    public static void apply(Context context, ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(FontUtil.
                        getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD.toString()));
            } else if (child instanceof ViewGroup)
                apply(context, (ViewGroup) child);
        }
    }

    /**
     * Matches fontName case-insensitively: "bold" selects the bold font, "gilroy_semi_bold"
     * selects the semi-bold font, and any other value selects regular. The same name is passed
     * down at each level of recursion.
     */
    public static void apply(Context context, ViewGroup root, String fontName) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                if (fontName.equalsIgnoreCase("bold")) {
                    ((TextView) child).setTypeface(FontUtil.
                            getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD.toString()));
                } else if (fontName.equalsIgnoreCase("gilroy_semi_bold")) {
                    ((TextView) child).setTypeface(FontUtil.
                            getTypeface(context, FontUtil.FontType.GILROY_SEMI_BOLD.toString()));
                } else {
                    ((TextView) child).setTypeface(FontUtil.
                            getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString()));
                }
            } else if (child instanceof ViewGroup)
                apply(context, (ViewGroup) child, fontName);
        }
    }

    /***
     * This api is used to check activity is running or not
     */
    public static boolean isActivityRunning(Context mContext) {
        // Any Context that is not an Activity, such as the application context, reports false.
        boolean flag = false;
        if (mContext instanceof Activity) {
            // isDestroyed only exists from API 17 on, so older versions check only isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                    flag = true;
                }
            } else {
                if (!((Activity) mContext).isFinishing()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Reads a raw resource, not an asset, one byte at a time; on an IOException, whatever was read
     * so far is returned.
     */
    public static String readJsonFileFromAsset(Activity c, int fileRes) {
        InputStream inputStream = c.getResources().openRawResource(fileRes);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int ctr;
        try {
            ctr = inputStream.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Converts the bytes using the platform default charset.
        return byteArrayOutputStream.toString();
    }

    public static void openWebPage(Context mContext, String url) {
        Uri webpage = Uri.parse(url);
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("market://")) {
            webpage = Uri.parse("http://" + url);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // If no app can handle the intent, nothing happens and no message is shown; the toast
            // appears only when launching throws.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        } catch (Exception ex) {
            Toast.makeText(mContext, mContext.getString(R.string.no_browser_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a themed custom tab with the page title shown and the URL bar hidden on scroll. If no
     * custom-tab provider exists, CustomTabsHelper calls the lambda, which opens the original url
     * string through openWebPage.
     */
    public static void openBrowserTabWithCustomFallback(Context c, Activity activity, String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(c, R.color.colorPrimary));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(c, R.color.colorPrimaryDark));
            builder.setShowTitle(true);
            builder.enableUrlBarHiding();
            CustomTabsHelper.openCustomTab(activity, builder.build(), Uri.parse(url),
                    (context, uri) -> openWebPage(c, url));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Groups digits by the Indian system: the last three digits stay together and the digits
     * before them are grouped in pairs. Zero or negative input gives "0", and three digits or
     * fewer are returned unchanged.
     */
    public static String formatPrice(int price) {
        if (price <= 0) {
            return "0";
        }
        String priceStr = String.valueOf(price);
        if (priceStr.length() <= 3) {
            return priceStr;
        }
        try {
            // extractedPrice is the number of digits ahead of the final three; whether it is odd
            // or even decides where the first comma falls.
            int extractedPrice = priceStr.length() - 3;
            String str = "";
            // Even count, e.g. 1234567: the prefix "1234" gets a comma after every second digit,
            // "12,34,", and then "567" is appended, giving "12,34,567".
            if (extractedPrice % 2 == 0) {
                for (int i = 1; i <= extractedPrice; i++) {
                    if ((i % 2) == 0) {
                        str += priceStr.charAt(i - 1) + ",";
                    } else {
                        str += priceStr.charAt(i - 1);
                    }
                }
            } else {
                // Odd count, e.g. 123456: a comma goes after the first digit and then after every
                // even index, giving "1,23," and then "456", for "1,23,456"; 1234 gives "1,234".
                for (int i = 0; i < extractedPrice; i++) {
                    if (i == 0) {
                        str += priceStr.charAt(i) + ",";
                    } else {
                        if ((i % 2) == 0) {
                            str += priceStr.charAt(i) + ",";
                        } else {
                            str += priceStr.charAt(i);
                        }
                    }
                }
            }
            str += priceStr.substring(extractedPrice);
            return str;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return String.valueOf(price);
    }

    /**
     * True only when then is a positive timestamp in the past no more than hours ago; e.g. two
     * hours ago with hours = 3 is true. Future and non-positive timestamps give false.
     */
    public static boolean isHoursDiff(long then, int hours) {

        if (then <= 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        long diff = now - then;

        if (diff <= 0) {
            return false;
        }

        // The 60L forces long arithmetic, so large hour counts do not overflow int.
        if (diff <= (hours * 60L * 60 * 1000)) {
            return true;
        }
        return false;
    }

    /**
     * URLs from the two known store hosts get the matching affiliate id from GlobalReferenceEngine
     * added as a query parameter. Those that already carry an affiliate parameter, and all other
     * URLs, are URL-encoded and wrapped in the base link URL with a subid.
     */
    public static String formatUrl(String url) {
        if (url.contains("flipkart")) {
            // With no query string the parameter starts with "?"; otherwise it is added with "&".
            if (!url.contains("?")) {
                url = url.concat("?affid=").concat(GlobalReferenceEngine.flipkartAffiliateId)
                        .concat("&affExtParam1=cw_externallink");
            } else if (!url.contains("affid")) {
                url = url.concat("&affid=").concat(GlobalReferenceEngine.flipkartAffiliateId)
                        .concat("&affExtParam1=cw_externallink");
            } else {
                try {
                    // Encoding turns "/" into "%2F", which is then changed back so slashes stay
                    // readable; if encoding fails, the URL is returned unchanged.
                    url = GlobalReferenceEngine.cueLinksBaseUrl
                            .concat(URLEncoder.encode(url, "UTF-8").replace("%2F", "/"))
                            .concat("&subid=cw_externallink");
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        } else if (url.contains("amazon.in")) {
            if (!url.contains("?")) {
                url = url.concat("?tag=").concat(GlobalReferenceEngine.amazonAffiliateId)
                        .concat("&ascsubtag=cw_externallink");
            } else if (!url.contains("tag")) {
                url = url.concat("&tag=").concat(GlobalReferenceEngine.amazonAffiliateId)
                        .concat("&ascsubtag=cw_externallink");
            } else {
                try {
                    url = GlobalReferenceEngine.cueLinksBaseUrl
                            .concat(URLEncoder.encode(url, "UTF-8").replace("%2F", "/"))
                            .concat("&subid=cw_externallink");
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        } else {
            try {
                url = GlobalReferenceEngine.cueLinksBaseUrl
                        .concat(URLEncoder.encode(url, "UTF-8").replace("%2F", "/"))
                        .concat("&subid=cw_externallink");
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        return url;
    }

    /**
     * Builds a new map on each call, so every request gets a new timestamp and salt.
     */
    public static HashMap<String, String> getRequestHeaders(Context c) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("src", "android_car-world");
        headers.put("packageName", Utils.getPackageName(c));
        headers.put("appVersion", "" + Utils.getAppVersionName(c));
        headers.put("appVersionCode", "" + Utils.getAppVersionCode(c));
        headers.put("apiKey", "");
        headers.put("clientId", "android_car-world");
        String deviceId = Utils.getAndroidId(c);
        headers.put("deviceId", deviceId);
        headers.put("ts", Utils.getTimeInMilli());
        headers.put("manufacturer", Utils.isNullOrEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER);
        headers.put("model", Utils.isNullOrEmpty(Build.MODEL) ? "" : Build.MODEL);
        headers.put("osVersion", "" + Build.VERSION.SDK_INT);
        headers.put("deviceName", Utils.isNullOrEmpty(Build.DEVICE) ? "" : Build.DEVICE);
        headers.put("deviceBrand", Utils.isNullOrEmpty(Build.BRAND) ? "" : Build.BRAND);

        String salt = getRandomNumber();
        headers.put("salt", salt);
        // The auth value hashes the salt together with the device id reversed, e.g. "abc123"
        // becomes "321cba". Because the salt changes each time, two calls give different auth
        // strings.
        headers.put("auth", Utils.encryptStr(c, salt, new StringBuilder(deviceId).reverse().toString()));
        headers.put("deviceHeight", "" + Utils.getDeviceHeight(c));
        headers.put("deviceWidth", "" + Utils.getDeviceWidth(c));
        // The push token is read straight from preferences and may be absent until registration
        // has finished.
        headers.put("fcmToken", PreferencesHelper.getKeyToken());

        return headers;
    }

    /**
     * A null argument falls back to the Customer singleton. Login also requires a successful-auth
     * flag, a non-empty session token and a positive customer id.
     */
    public static boolean isCustomerLoggedIn(Customer customer) {

        if (customer == null) {
            customer = Customer.getInstance();
        }

        boolean isLoggedIn = false;
        if (PreferencesHelper.isAuthSuccessful()
                && !Utils.isNullOrEmpty(PreferencesHelper.getSessionToken())
                && customer != null && customer.getCustomerId() > 0) {
            isLoggedIn = true;
        }

        return isLoggedIn;
    }
}
