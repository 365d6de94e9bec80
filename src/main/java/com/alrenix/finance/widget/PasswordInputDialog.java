/*
 * Shows a dialog that can't be cancelled with back, asks for a password of 6 to 20 characters and
 * hands it to a Listener. initView chooses the title and hint from three flags; isCapital wins
 * over isPayPwd, and isPayPwd wins over isLoginPwd. The text watcher enables submit only inside
 * that length range, and the click handler checks the range again before calling onSubmit. Nothing
 * here dismisses the dialog, so the listener decides when it closes, and clearInput lets it empty
 * the field.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.utils.ClickUtils;
import com.obveren.core.utils.ToastUtils;

public class PasswordInputDialog extends Dialog {

    private TextView submitButton;
    private ClearEditText inputEdit;
    private Listener listener;
    private TextView titleView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickUtils.preventRepeatClick(v, 500L);
            int id = v.getId();
            if (id == R.id.no_limit_cancle) {
                // With no listener set, both buttons do nothing.
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (id == R.id.no_limit_submit) {
                if (listener != null) {
                    String password = inputEdit.getText().toString();
                    // This length check shows a toast and the password is not passed to
                    // onSubmit.
                    if (password.length()<6||password.length()>20){
                        ToastUtils.showToast("支付密码长度不能低于6位或高于20位");
                        return;
                    }
                    listener.onSubmit(password);
                }
            }
        }
    };

    public PasswordInputDialog(Context context) {
        this(context, 0, false);
    }

    public PasswordInputDialog(Context context, boolean isLoginPwd) {
        this(context, 0, isLoginPwd);
    }

    public PasswordInputDialog(Context context, boolean isLoginPwd, boolean isPayPwd) {
        this(context, 0, isLoginPwd, isPayPwd);
    }

    public PasswordInputDialog(Context context, int themeResId, boolean isLoginPwd) {
        super(context, R.style.FinanceDialogTransletTheme);
        initView(context, isLoginPwd, false, false);
    }

    public PasswordInputDialog(Context context, int themeResId, boolean isLoginPwd, boolean isPayPwd) {
        super(context, R.style.FinanceDialogTransletTheme);
        initView(context, isLoginPwd, isPayPwd, false);
    }

    public PasswordInputDialog(Context context, boolean isLoginPwd, boolean isPayPwd, boolean isCapital) {
        super(context, R.style.FinanceDialogTransletTheme);
        initView(context, isLoginPwd, isPayPwd, isCapital);
    }

    public void initView(Context context, boolean isLoginPwd, boolean isPayPwd, boolean isCapital) {
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = LayoutInflater.from(context).inflate(R.layout.finance_dialog_trade_passwd_no_limit, null);
        setContentView(view);
        setCancelable(false);

        titleView = (TextView) findViewById(R.id.title);
        inputEdit = (ClearEditText) findViewById(R.id.no_limit_bottom_edit);
        // If isPayPwd and isLoginPwd are both true, the pay-password title is shown with an empty
        // hint. isLoginPwd alone sets only the hint and shows the layout's title text. With all
        // flags false, the title is hidden and the hint carries the prompt.
        if (isCapital) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("请输入北京银行支付密码");
        } else if (isPayPwd) {
            inputEdit.setHint("");
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("请输入支付密码");
        } else if (isLoginPwd) {
            inputEdit.setHint("星禾理财登录密码");
            titleView.setVisibility(View.VISIBLE);
        } else {
            inputEdit.setHint("请输入支付密码");
            titleView.setVisibility(View.GONE);
        }

        TextView cancle = (TextView) findViewById(R.id.no_limit_cancle);
        submitButton = (TextView) findViewById(R.id.no_limit_submit);
        cancle.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        inputEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // Six or twenty characters enable submit; five or twenty-one disable it.
                if (text.length() >= 6 && text.length() <= 20) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Replaces the title set by initView and makes it visible even when initView hid it.
     */
    public void showWithTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onCancel();

        void onSubmit(String password);
    }

}
