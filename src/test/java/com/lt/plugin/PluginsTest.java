/*
 * Robolectric tests that drive the Qmf, QQ and Scan plug-ins through the host activity and check
 * every answer each plug-in gives, in order. Each test pushes callback answers into one queue and
 * compares the whole queue at the end, so an extra or missing callback fails as surely as a wrong
 * one. The apps and screens a plug-in starts are read back from the activity's started-intent
 * stack. The test then plays the other side: it broadcasts a wallet answer, opens the callback
 * activity or returns an activity result.
 */
package com.lt.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lt.plugin.qmf.AlipayMiniProgramCallbackActivity;
import com.lt.plugin.qmf.Qmf;
import com.lt.plugin.qq.QQ;
import com.lt.plugin.scan.QrActivity;
import com.lt.plugin.scan.R;
import com.lt.plugin.scan.Scan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and an
     * empty queue.
     */
    private final PluginActivity activity = Robolectric.setupActivity(PluginActivity.class);
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private void assertResults(Object... expected) {
        // Compares the queue in order and as a whole. Answers already polled out of the queue are
        // no longer part of it.
        assertEquals(asList(expected), asList(results.toArray()));
    }

    private Intent started() {
        // Each call removes one started intent and gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    // Qmf: the host calls the method by name; gives the app that the job starts
    private Intent pay(String method, String params) throws Exception {
        // Formats each reply as "code message data", so a null message or null data shows as
        // "null", e.g. "10 Missing Parameter appPayRequest null".
        PluginCallback callback = (code, message, data) -> results.add(code + " " + message + " " + data);
        Qmf.class.getMethod(method, JSONObject.class, PluginActivity.class, PluginCallback.class)
                .invoke(new Qmf(), new JSONObject(params), activity, callback);
        // Null when the call started nothing, as happens when a parameter is missing.
        return started();
    }

    // the wallet app opens the callback activity
    private boolean walletReturns(String uri) {
        // A null uri builds the callback activity with no intent at all, the case the Alipay test
        // expects to finish without a reply.
        Intent intent = uri == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, intent).setup().get().isFinishing();
    }

    @Test
    public void wxPayRepliesWeChatsAnswerOnce() throws Exception {
        // 01 is the WeChat channel of the pay request.
        assertEquals("01", pay("wxPay", "{\"appPayRequest\":\"a\"}").getStringExtra("payChannel"));
        Intent answer = new Intent(activity.getPackageName() + ".WX_PAY_RESP").putExtra("k_SUCCESS", true).putExtra("k_MESSAGE", "ok");
        PluginUtils.broadcast(activity, answer);
        // The second broadcast of the same answer must add nothing: the expected list holds
        // exactly one reply per wxPay call.
        PluginUtils.broadcast(activity, answer);
        pay("wxPay", "{\"appPayRequest\":\"a\"}");
        // putExtra changes the same intent, so this answer reports failure and gives code 100.
        PluginUtils.broadcast(activity, answer.putExtra("k_SUCCESS", false));
        assertResults("0 ok null", "100 ok null");
    }

    @Test
    public void aliPayRepliesTheWalletsCallback() throws Exception {
        // 04 is the Alipay channel of the pay request.
        assertEquals("04", pay("aliPay", "{\"appPayRequest\":\"a\"}").getStringExtra("payChannel"));
        // No wallet answer: the callback activity still finishes, and no reply is queued.
        assertTrue(walletReturns(null));
        // errCode 0000 is success: code 0, a null message and empty data, giving "0 null ".
        walletReturns("app://pay?errCode=0000");
        pay("aliPay", "{\"appPayRequest\":\"a\"}");
        // A failure gives code 1 with the message errCode:errStr, here "6001:cancel".
        walletReturns("app://pay?errCode=6001&errStr=cancel");
        assertResults("0 null ", "1 6001:cancel null");
    }

    @Test
    public void missingPayParametersReplyTen() throws Exception {
        // A missing or empty required parameter replies code 10 naming that parameter and starts
        // nothing. wxPay and aliPay need appPayRequest, and unionPay needs tn.
        assertNull(pay("wxPay", "{}"));
        assertNull(pay("aliPay", "{\"appPayRequest\":\"\"}"));
        assertNull(pay("unionPay", "{}"));
        assertResults("10 Missing Parameter appPayRequest null", "10 Missing Parameter appPayRequest null", "10 Missing Parameter tn null");
    }

    @Test
    public void unionPayRepliesThePayResult() throws Exception {
        Intent app = pay("unionPay", "{\"tn\":\"1\"}");
        // receiveResult hands the result back to the activity as if the UnionPay app had returned
        // it. "success" gives code 0 and "fail" gives code 1, both with an empty message.
        shadowOf(activity).receiveResult(app, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        app = pay("unionPay", "{\"tn\":\"2\",\"seType\":\"02\"}");
        // A seType param is passed through to the wallet intent.
        assertEquals("02", app.getStringExtra("seType"));
        shadowOf(activity).receiveResult(app, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        assertResults("0  null", "1  null");
    }

    @Test
    public void seInfoAndWalletCheckReplyTheDevicesAnswer() throws Exception {
        // The UnionPay SDK here knows the secure element from the device maker alone. samsung
        // answers seType 02, and "other" fails with 01:SE_UNSUPPORTED.
        ShadowBuild.setManufacturer("samsung");
        pay("seInfo", "{}");
        ShadowBuild.setManufacturer("other");
        pay("seInfo", "{}");
        pay("unionPayAppInstalled", "{}");
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.unionpay";
        // Installing a package named com.unionpay is what turns installed to true.
        shadowOf(activity.getPackageManager()).installPackage(wallet);
        pay("unionPayAppInstalled", "{}");
        assertResults("0 null {\"seType\":\"02\"}", "1 01:SE_UNSUPPORTED null", "0 null {\"installed\":false}", "0 null {\"installed\":true}");
    }

    // QQ: the app's meta-data holds its app id, and the info is shared too
    private Bundle qqAppId() {
        Bundle info = new Bundle();
        // Stored as an int; PluginUtils.getMetaValue reads it back as the text "101010".
        info.putInt("QQ", 101010);
        // The same bundle is returned so that the share calls below use it as the share info.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = info;
        return info;
    }

    // QQ answers through the result of the activity that it was opened for
    private Intent qqAnswers(int resultCode, String name, String value) {
        Intent opened = started();
        // Answers the intent QQ was opened with. The Tencent class here takes an OK result with
        // "response" as success, an "error" extra as an error and anything else as a cancel.
        shadowOf(activity).receiveResult(opened, resultCode, new Intent().putExtra(name, value));
        return opened;
    }

    private void login(QQ qq) {
        // Queues the user JSON on success and otherwise the error text, so a null error would show
        // as "null".
        qq.login(activity, (user, error) -> results.add(user == null ? "" + error : user));
    }

    @Test
    public void qqShareCallsBackQQsAnswer() {
        QQ qq = new QQ();
        Bundle info = qqAppId();
        qq.share(activity, info, false, results::add);
        // An OK answer with a response JSON makes the share answer true.
        qqAnswers(Activity.RESULT_OK, "response", "{}");
        qq.share(activity, info, true, results::add);
        // shareToZone opens Qzone rather than QQ, and an error answer makes the share answer
        // false.
        assertEquals("com.tencent.mobileqq.shareToQzone", qqAnswers(Activity.RESULT_OK, "error", "busy").getAction());
        assertResults(true, false);
    }

    @Test
    public void qqLoginCallsBackTheUserInfo() throws Exception {
        QQ qq = new QQ();
        qqAppId();
        login(qq);
        qqAnswers(Activity.RESULT_OK, "response", "{\"openid\":\"u1\"}");
        // poll waits up to five seconds in case the user info comes later. It also takes the user
        // out of the queue, which is why the final list holds only the two failures.
        JSONObject user = (JSONObject) results.poll(5, TimeUnit.SECONDS);
        assertEquals("u1", user.getJSONObject("userinfo").getString("openid"));
        login(qq);
        qqAnswers(Activity.RESULT_OK, "error", "denied");
        login(qq);
        // No response and no error extra in a canceled result gives the error text "canceled".
        qqAnswers(Activity.RESULT_CANCELED, "", "");
        assertResults("denied", "canceled");
    }

    @Test
    public void qqWithoutAppIdOpensNothing() {
        // With no QQ app id in the meta-data, share answers false and login answers with both user
        // and error null. Neither call opens QQ.
        new QQ().share(activity, new Bundle(), false, results::add);
        new QQ().login(activity, (user, error) -> results.add(user == null && error == null));
        assertNull(started());
        assertResults(false, true);
    }

    // Scan with the camera allowed; gives the screen that it opens
    private QrActivity openScreen(String albumText) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The album picker answers at once with albumText.
        new Scan().scan(activity, results::add, (screen, callback) -> callback.onResult(albumText));
        // Builds the scan screen from the intent Scan started, so the screen sees the same extras.
        return Robolectric.buildActivity(QrActivity.class, started()).setup().get();
    }

    // the screen's result comes back to the host activity
    private void returnToHost(QrActivity screen) {
        assertTrue(screen.isFinishing());
        // The screen's own intent is passed as the request, so the host activity routes the result
        // back to Scan.
        shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void scanCallsBackTheScannedText() {
        QrActivity screen = openScreen(null);
        // Passing a text to the screen's ʻ is handled like a spotted code: the screen finishes and
        // "hello" comes back.
        screen.ʻ("hello");
        returnToHost(screen);
        screen = openScreen(null);
        // Back answers with an empty text rather than with no reply.
        screen.findViewById(R.id.nav_back).performClick();
        returnToHost(screen);
        assertResults("hello", "");
    }

    @Test
    public void scanRefusedOpensNoScreen() {
        // CAMERA is not granted in this test, so scan asks for it, and the picker is never
        // reached.
        new Scan().scan(activity, results::add, null);
        // Request code 1 is the one PluginActivity.requestPermission uses, and -1 is a refusal.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        // Only the system permission request was started; no scan screen follows.
        assertNull(started());
    }

    @Test
    public void scanScreensLightAndAlbum() {
        QrActivity screen = openScreen("");
        ImageButton light = screen.findViewById(R.id.btn_light);
        light.performClick();
        // Each click toggles the light and swaps the icon, on then off.
        assertEquals(R.drawable.scan_ic_light_on, shadowOf(light.getDrawable()).getCreatedFromResId());
        light.performClick();
        assertEquals(R.drawable.scan_ic_light_off, shadowOf(light.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.qr_album).performClick();
        // An empty album text shows the scan-failed toast and keeps the screen open.
        assertEquals(activity.getString(R.string.scan_qr_failed), ShadowToast.getTextOfLatestToast());
        screen = openScreen("album");
        // A non-empty album text becomes the scan result and finishes the screen.
        screen.findViewById(R.id.qr_album).performClick();
        returnToHost(screen);
        assertResults("album");
    }

    @Test
    public void decodeReadsTheCode() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("decoded", BarcodeFormat.QR_CODE, 99, 99);
        Bitmap picture = Bitmap.createBitmap(99, 99, Bitmap.Config.ARGB_8888);
        // i walks the picture row by row: i % 99 is the column and i / 99 the row, so i = 100 is
        // pixel (1, 1).
        for (int i = 0; i < 99 * 99; i++) {
            picture.setPixel(i % 99, i / 99, code.get(i % 99, i / 99) ? Color.BLACK : Color.WHITE);
        }
        assertEquals("decoded", new Scan().decode(activity, picture));
        picture.eraseColor(Color.WHITE);
        // An all-white picture holds no code, so decode gives null.
        assertNull(new Scan().decode(activity, picture));
    }
}
