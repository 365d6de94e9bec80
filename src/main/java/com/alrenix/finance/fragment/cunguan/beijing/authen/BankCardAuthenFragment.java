/*
 * Binds a new bank card for a user whose name and ID number arrive in the BankCardInfo argument
 * and are shown locked. Text listeners keep validity flags and cached values (phone, cardNo,
 * smsCode) current as the user types, and leaving the card field triggers a bank lookup. The SMS
 * button starts a chain: bank lookup, then bank support check, then a bind request whose returned
 * order id the final submit sends back together with the typed code. Province data comes from a
 * local cache or the network and fills two pickers; picker indexes map straight back into the
 * provinces list to get the province and city codes.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceBankApi;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.FinanceBankInfoModel;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.api.model.FinanceProvinceModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.FinancePickerView;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.util.AppInitializer;

import java.util.ArrayList;

/**
 * The fragment is its own click handler: onClick receives taps from the toolbar's right text and
 * from the views registered in initViews.
 */
public class BankCardAuthenFragment extends FingerprintUnlockPage {

    /**
     * Key under which newInstance stores the BankCardInfo and initViews reads it back.
     */
    private static final String ARG_MODEL = "modelTag";

    private ClearEditText phoneEdit;
    private ClearEditText bankCardEdit;
    private TextView noticeText;
    private View bankInfoView;
    private ImageView bankLogoImg;
    private TextView bankInfoText;
    private ClearEditText codeEdit;
    private BaseSmsButton smsButton;
    private View authenButton;
    private View areaView;
    private View progressArea;
    private View pickerView;
    private View pickerCancel;
    private View pickerSubmit;

    private FinancePickerView provincePicker;
    private FinancePickerView cityPicker;

    /**
     * Supplies the name and identity code that are shown read-only and sent with the bind request.
     */
    private BankCardInfo userAuthenInfo;
    private String phone;
    /**
     * Set from the typed text only while it passes the length check, then overwritten by the
     * number the bank lookup returns.
     */
    private String cardNo;
    private String bankCode;
    private String bankName;
    private String cardType;

    /**
     * Filled only when the bind request succeeds; onClick refuses to submit while it is empty, so
     * the SMS step must come first.
     */
    private String orderId;
    private String provinceCode;
    /**
     * Stays null when the chosen province has no cities, and the SMS check then rejects the
     * request.
     */
    private String cityCode;
    /**
     * Index of the province whose cities are in cityNames; it starts at 0 because fillPickers
     * loads the first province's cities.
     */
    private int cityProvinceIndex = 0;

    private boolean phoneValid = false;
    private boolean cardValid = false;
    private boolean codeValid = false;

    /**
     * Set while a submit request is in flight so repeated taps do not send a second submit.
     */
    private boolean submitting = false;
    private LoadingDialog loadingDialog;

    /**
     * Becomes true once fillPickers has run, after which tapping the area field only shows the
     * picker again.
     */
    private boolean provinceLoaded = false;
    private String smsCode;

    /**
     * Kept in the same order as provinceNames, so one picker index selects both the shown name and
     * the province model.
     */
    private ArrayList<FinanceProvinceModel> provinces;
    private ArrayList<String> provinceNames;
    private ArrayList<String> cityNames;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is reused, so inflation and initViews run once per fragment instance even if
        // the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_authen, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Creates the fragment with the user's identity data serialized into its arguments; initViews
     * needs them.
     */
    public static BankCardAuthenFragment newInstance(BankCardInfo userAuthenInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODEL, userAuthenInfo);
        BankCardAuthenFragment fragment = new BankCardAuthenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbarWithRight("填写新卡信息", "支持银行", this);

        // Default tips text; a non-empty rule text from the cached rules config replaces it later
        // in this method.
        setText(R.id.financeAuthenTips, "温馨提示\n" +
                "1、为保障账户安全，示例平台目前只支持绑定一张银行卡，以保证资金同卡 进出，建议绑定常用的银行卡。\n" +
                "2、由于央行规定非I类银行卡账户充值提现有金额限制，建议您绑定I类银行卡。\n" +
                "3、实名认证需要年满18周岁以上。\n" +
                "4、实名认证过程中充值的金额，在认证完成后，充值金额进入北京银行存管 账户，账户余额可选择提现或者出借。\n" +
                "5、所充值的资金如未出借，隔日才能申请提现。\n" +
                "6、如遇到问题，请联系客服热线4000000000。");
        // Without arguments the method stops here, after only the toolbar and tips are set.
        if (getArguments() == null) {
            return;
        }
        userAuthenInfo = (BankCardInfo) getArguments().getSerializable(ARG_MODEL);
        setViewsEnabled(R.id.financialNameEditViewNew, R.id.financialIdEditViewNew, R.id.financeBankViewNew, R.id.financialAuthenRuleView);
        setViewsDisabled(R.id.financeBankView, R.id.financePhoneView, R.id.financialCodeView);

        // Identity fields are filled from the argument and disabled, so only phone, card, area and
        // code can be edited.
        setText(R.id.financialIdEdit, userAuthenInfo.identityCode);
        setText(R.id.financialNameEdit, userAuthenInfo.name);
        findView(R.id.financialNameEdit).setEnabled(false);
        findView(R.id.financialIdEdit).setEnabled(false);

        phoneEdit = (ClearEditText) findView(R.id.financialPhoneEdit);
        bankCardEdit = (ClearEditText) findView(R.id.financialBankEdit);
        noticeText = (TextView) findView(R.id.financialAuthenNotice);
        bankInfoView = findView(R.id.financialBankInfoView);
        bankLogoImg = (ImageView) findView(R.id.financialBankLogoImg);
        bankInfoText = (TextView) findView(R.id.financialBankInfoEdit);
        authenButton = findView(R.id.financialAuthenBtn);
        smsButton = (BaseSmsButton) findView(R.id.rebindSmsCodeBtn);
        codeEdit = (ClearEditText) findView(R.id.financialCodeEdit);
        areaView = findView(R.id.financialAreaEdit);
        progressArea = findView(R.id.progressArea);
        pickerView = findView(R.id.viewPicker);
        pickerCancel = findView(R.id.authenPickerCancle);
        pickerSubmit = findView(R.id.authenPickerSubmit);
        provincePicker = (FinancePickerView) findView(R.id.provincePicker);
        cityPicker = (FinancePickerView) findView(R.id.cityPicker);

        // All five views route to onClick, which tells them apart by view id.
        setClickListeners(this, authenButton, areaView, pickerCancel, pickerSubmit, smsButton);
        phoneEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                // Spaces from the phone formatting are stripped before counting, so a formatted
                // entry of 11 digits plus two spaces counts as 11.
                if (str.replace(" ", "").length() == 11) {
                    phone = str.replace(" ", "");
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                KeyboardUtils.formatPhoneInput(phoneEdit);
            }
        });
        bankCardEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                // The card counts as valid for 15 to 24 digits once spaces are removed; cardNo
                // keeps its last valid value when the text becomes invalid.
                String cardNoText = str.trim().replace(" ", "");
                if (cardNoText.length() > 14 && cardNoText.length() < 25) {
                    cardNo = cardNoText;
                    cardValid = true;
                } else {
                    cardValid = false;
                }

                // show the card number in groups of four digits
                if (cardNoText.length() >= 4) {
                    // The field's own watcher is detached while setText rewrites the text, so the
                    // rewrite does not re-enter this callback, and is attached again afterward.
                    bankCardEdit.removeTextChangedListener(bankCardEdit);
                    String changeContent = "";
                    // A space follows every fourth digit, and a trailing space is cut off:
                    // "12345678" becomes "1234 5678 " and then "1234 5678".
                    for (int i = 0; i < cardNoText.length(); i++) {
                        changeContent = changeContent + cardNoText.charAt(i);
                        if ((i + 1) % 4 == 0) {
                            changeContent = changeContent + " ";
                        }
                    }
                    if(changeContent.endsWith(" ")){
                        changeContent = changeContent.substring(0,changeContent.length() -1);
                    }
                    bankCardEdit.setText(changeContent);
                    bankCardEdit.addTextChangedListener(bankCardEdit);
                    // setText moves the cursor, so it is put back at the end of the regrouped
                    // text.
                    bankCardEdit.setSelection(bankCardEdit.getText().toString().length());
                }

            }
        });
        bankCardEdit.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean focus) {
                // Leaving the card field looks up the bank without sending an SMS; an invalid
                // number shows the notice and hides any earlier bank info.
                if (!focus) {
                    if (cardValid) {
                        loadBankInfo(false);
                    } else {
                        setText(noticeText, "银行卡号为15-19位数字，请重新输入");
                        showViews(noticeText);
                        hideViews(bankInfoView);
                    }
                }
            }
        });

        codeEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                // The code must be exactly 4 characters, and the submit button is enabled only
                // then.
                if (str.length() == 4) {
                    smsCode = str;
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                authenButton.setEnabled(codeValid);
            }
        });

        loadingDialog = new LoadingDialog(getActivity());
        provinces = new ArrayList<>();
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();

        // A cached province list replaces the empty list when the cache returns non-null;
        // otherwise showProvincePicker fetches from the network.
        AppInitializer.load(new AppInitializer.Callback<ArrayList<FinanceProvinceModel>>() {
            @Override
            public void onResult(ArrayList<FinanceProvinceModel> financeProvinceModels) {
                if (financeProvinceModels != null) {
                    provinces = financeProvinceModels;
                }
            }
        }, "FINANCE_PROVINCE_INFO");

        provincePicker.setOnScrollChangedListener(new FinancePickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int currentItem) {

            }

            // Only a settled scroll rebuilds the city list; intermediate scroll positions are
            // ignored.
            @Override
            public void onItemSettled(int currentItem) {
                // City data is rebuilt only when the settled province differs from the one whose
                // cities are shown; a province with no cities gets one empty entry and a
                // disabled city picker, so the picker never holds an empty list.
                if (currentItem != cityProvinceIndex) {
                    cityProvinceIndex = currentItem;
                    cityNames = new ArrayList<>();
                    if (sizeOf(provinces.get(currentItem).citys) > 0) {//citys不为空时才加载
                        for (FinanceProvinceModel.CityModel city : provinces.get(currentItem).citys) {
                            cityNames.add(city.name);
                            cityPicker.setEnabled(true);
                        }
                    } else {
                        cityNames.add("");
                        cityPicker.setEnabled(false);
                    }
                    cityPicker.setDataList(cityNames);
                    cityPicker.scrollToIndex(0);
                }
            }
        });
        // Replaces the default tips when the cached rules config has non-empty card-binding text.
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(RulesConfigModel rulesConfigModel) {
                if (rulesConfigModel != null && !TextUtils.isEmpty(rulesConfigModel.bindCardRulesTips))
                    setText(R.id.financeAuthenTips, rulesConfigModel.bindCardRulesTips);
            }
        }, "FINANCE_PTOTOCOL_MODEL");

    }

    /**
     * isGetSms separates the silent lookup after the card field loses focus from the SMS chain
     * started by the SMS button. In both cases a successful lookup stores the card number, bank
     * code, name and type that sendSmsCode later sends. With isGetSms set, a failure also resets
     * the SMS button and shows a toast.
     */
    private void loadBankInfo(final boolean isGetSms) {
        request(FinanceBankApi.getBankInfo(cardNo), new HttpCallback<ApiResult<FinanceBankInfoModel>>() {
            @Override
            public void onSuccess(ApiResult<FinanceBankInfoModel> result) {
                // A success with no data only matters in the SMS chain; a blur lookup leaves the
                // screen as it was.
                if (result.data == null) {
                    if (isGetSms) {
                        smsButton.setSmsCodeFailed(false);
                        ToastUtils.showToast("服务器有点忙");
                    }
                    return;
                }
                cardNo = result.data.cardno;
                bankCode = result.data.bankCode;
                bankName = result.data.bankName;
                cardType = result.data.cardType;

                ImageRequest.loadUrlInto(result.data.bankLogoApp, bankLogoImg);
                bankInfoText.setText(bankName);

                hideViews(noticeText);
                showViews(bankInfoView);

                // The SMS chain continues only after the bank fields above are set, because
                // sendSmsCode reads them.
                if(isGetSms){
                    sendSmsCode();
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String message) {
                if (isGetSms) {
                    smsButton.setSmsCodeFailed(false);
                    ToastUtils.showToast(message);
                }
                // Any failed lookup shows the unsupported-bank notice, whether it came from blur
                // or from the SMS button.
                setText(noticeText, "对不起，暂不支持该银行，请换卡重试");
                showViews(noticeText);
                hideViews(bankInfoView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each id is checked in its own if, so one tap runs only the branch for its view.
        int id = v.getId();

        if (R.id.toolbar_right_txt == id) {
            WebNavigator.openRoute(getActivity(), "https://bank.example/app/bank/list");
        }

        if (R.id.financialAuthenBtn == id) {
            if (TextUtils.isEmpty(orderId)) {
                ToastUtils.showToast("请先获取短信验证码");
            } else {
                submitBindCard();
            }
        }

        if (R.id.financialAreaEdit == id) {
            hideKeyboard();
            // While the province list is being fetched, taps on the area field are ignored, so
            // only one fetch runs at a time.
            if (progressArea.getVisibility() == View.VISIBLE) {
                return;
            }
            showProvincePicker();
        }

        if (R.id.authenPickerCancle == id) {
            hideViews(pickerView);
        }

        if (R.id.authenPickerSubmit == id) {
            hideViews(pickerView);
            // The province index reads both the code and the name; cityCode is set only when the
            // province has cities, and the label then ends with the empty placeholder name.
            int provincePosition = provincePicker.getCurIndex();
            provinceCode = provinces.get(provincePosition).code;
            cityCode = sizeOf(provinces.get(provincePosition).citys) > 0
                    ? provinces.get(provincePosition).citys.get(cityPicker.getCurIndex()).code : null;
            setText(areaView, provinceNames.get(provincePosition) + " " + cityNames.get(cityPicker.getCurIndex()));
        }

        if (R.id.rebindSmsCodeBtn == id) {
            // Checks run in order card, phone, then area, and the first failing one is reported.
            // When all pass, the button is disabled and the lookup runs with isGetSms true, which
            // ends in sendSmsCode.
            if (!cardValid) {
                ToastUtils.showToast("请输入正确的银行卡号");
            } else if (!phoneValid) {
                ToastUtils.showToast("请输入11位预留手机号");
            } else if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode)) {
                ToastUtils.showToast("请选择开户行地址");
            } else {
                smsButton.setEnabled(false);
                loadBankInfo(true);
            }
        }

    }

    /**
     * Loaded pickers are just shown again; cached data fills them without a request; otherwise the
     * list is fetched while the progress area blocks further taps.
     */
    private void showProvincePicker() {
        if (provinceLoaded) {
            showViews(pickerView);
        } else if (sizeOf(provinces) > 0) {
            fillPickers();
        } else {
            showViews(progressArea);
            request(FinanceCapitalApi.getProvinceList(), new HttpCallback<ArrayList<FinanceProvinceModel>>() {
                @Override
                public void onSuccess(ArrayList<FinanceProvinceModel> provinceModels) {
                    hideViews(progressArea);
                    // An empty list counts as a failure and leaves provinceLoaded false, so the
                    // next tap tries again.
                    if (sizeOf(provinceModels) == 0) {
                        ToastUtils.showToast("省市区信息拉取失败，请重试");
                        return;
                    }
                    provinces = provinceModels;
                    fillPickers();
                    // Saved under the same key initViews reads, so a later screen can fill the
                    // pickers from the cache.
                    AppInitializer.save("FINANCE_PROVINCE_INFO", provinceModels);
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String message) {
                    hideViews(progressArea);
                    ToastUtils.showToast("省市区信息拉取失败，请重试");
                }
            });
        }
    }

    /**
     * Fills the province picker, then loads the first province's cities the same way onItemSettled
     * does, with one empty entry and a disabled city picker when it has none.
     */
    private void fillPickers() {
        for (FinanceProvinceModel province : provinces) {
            provinceNames.add(province.name);
        }
        provincePicker.setDataList(provinceNames);
        provincePicker.scrollToIndex(0);
        if (sizeOf(provinces.get(0).citys) > 0) {//citys不为空时才加载
            for (FinanceProvinceModel.CityModel city : provinces.get(0).citys) {
                cityNames.add(city.name);
            }
            cityPicker.setEnabled(true);
        } else {
            cityNames.add("");
            cityPicker.setEnabled(false);
        }
        cityPicker.setDataList(cityNames);
        cityPicker.scrollToIndex(0);
        provinceLoaded = true;
        showViews(pickerView);
    }

    /**
     * Treats a null list as size 0, so province and city checks need no separate null test.
     */
    private int sizeOf(ArrayList list) {
        return list == null ? 0 : list.size();
    }

    /**
     * The support check must succeed before the bind request is sent, and its response body is not
     * inspected. The bind request's string result becomes orderId, which the submit needs. A
     * failure at either step resets the SMS button and shows the server message.
     */
    private void sendSmsCode() {
        request(FinanceCapitalApi.getBankSupportStatus(bankCode), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                request(FinanceCapitalApi.bindBankCard(userAuthenInfo.name, cardNo, userAuthenInfo.identityCode, phone,
                        cardNo, bankCode, bankName, cardType, provinceCode, cityCode), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String ordered) {
                        orderId = ordered;
                        ToastUtils.showToast("短信验证码已发送，请注意查收");
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String message) {
                        smsButton.setSmsCodeFailed(false);
                        ToastUtils.showToast(message);
                    }
                });
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String message) {
                smsButton.setSmsCodeFailed(false);
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Sends the typed code with the stored order id. Both outcomes clear the submitting flag and
     * dismiss the loading dialog. On success it posts event 1022 and closes the activity.
     */
    private void submitBindCard() {
        if (submitting) {
            return;
        }
        submitting = true;
        loadingDialog.show();
        RequestHelper.subscribe2(FinanceCapitalApi.submitBindBankCard(smsCode, orderId), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse financeUserDepositModel) {
                submitting = false;
                loadingDialog.dismiss();
                ToastUtils.showToast("银行卡变更成功!");
                EventBus.getDefault().post(1022);
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String message) {
                submitting = false;
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }

}
