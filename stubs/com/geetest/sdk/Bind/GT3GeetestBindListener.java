// Stand-in for the Geetest GT3 captcha SDK's bind-mode listener,
// com.geetest.sdk.Bind.GT3GeetestBindListener. Callers override the callbacks they use.
// In custom mode (gt3SetIsCustom() true) the result of the captcha itself comes to
// gt3GetDialogResult(boolean, String); otherwise the reply of the second check at the api2 URL
// comes to gt3GetDialogResult(String).
package com.geetest.sdk.Bind;

public class GT3GeetestBindListener {
    public GT3GeetestBindListener() {
    }

    public void gt3GetDialogResult(String result) {
    }

    public void gt3GetDialogResult(boolean success, String result) {
    }

    public boolean gt3SetIsCustom() {
        return false;
    }
}
