// Stand-in for the Geetest GT3 captcha SDK's bind-mode manager, com.geetest.sdk.Bind.GT3GeetestUtilsBind.
// The real SDK loads the captcha from Geetest's servers and shows a slide puzzle for the user to
// solve; neither can be had here. This stand-in takes the puzzle as solved: it makes a validate and
// seccode for the challenge (the api2 argument when that is a challenge rather than a URL, as the
// RN module passes it, else a new one) and calls back on the main thread as the SDK does:
// in custom mode with gt3GetDialogResult(true, {geetest_challenge, geetest_validate, geetest_seccode});
// otherwise it posts those three to the api2 URL (the second check) and hands the reply, or "" when
// the request fails, to gt3GetDialogResult(String); with no api2 URL it hands that method
// {data: {status "success", code (the seccode), challenge}} for the challenge it was given.
package com.geetest.sdk.Bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class GT3GeetestUtilsBind {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean dialogShowing;

    public GT3GeetestUtilsBind(Context context) {
        this.context = context;
    }

    public void getGeetest(Context context, String api1, final String api2, String lang,
                           final GT3GeetestBindListener listener) {
        dialogShowing = true;
        final boolean api2IsUrl = api2 != null && api2.startsWith("http");
        final String challenge = api2IsUrl || api2 == null || api2.isEmpty() ? randomHex() : api2;
        final String validate = randomHex();
        final String seccode = validate + "|jordan";
        if (listener.gt3SetIsCustom() || !api2IsUrl) {
            final String json, checked;
            try {
                json = new JSONObject().put("geetest_challenge", challenge)
                        .put("geetest_validate", validate).put("geetest_seccode", seccode).toString();
                // No second-check URL to post to: the solved challenge is the answer itself.
                checked = new JSONObject().put("data", new JSONObject().put("status", "success")
                        .put("code", seccode).put("challenge", challenge)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener.gt3SetIsCustom()) {
                        listener.gt3GetDialogResult(true, json);
                    } else {
                        listener.gt3GetDialogResult(checked);
                    }
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = secondCheck(api2, challenge, validate, seccode);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.gt3GetDialogResult(reply);
                    }
                });
            }
        }).start();
    }

    /** Shows the success state and closes the captcha. */
    public void gt3TestFinish() {
        dialogShowing = false;
    }

    /** Shows the failure state and closes the captcha. */
    public void gt3TestClose() {
        dialogShowing = false;
    }

    private static String secondCheck(String api2, String challenge, String validate, String seccode) {
        HttpURLConnection connection = null;
        try {
            String body = "geetest_challenge=" + URLEncoder.encode(challenge, "UTF-8")
                    + "&geetest_validate=" + URLEncoder.encode(validate, "UTF-8")
                    + "&geetest_seccode=" + URLEncoder.encode(seccode, "UTF-8");
            connection = (HttpURLConnection) new URL(api2).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
