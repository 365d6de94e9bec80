/*
 * Runs the form for opening a bank depository account. It collects name, ID number, bank card,
 * phone and a province and city, then chains network checks before handing off. The arguments from
 * newInstance decide, field by field, whether a prefilled read-only text or an editable input is
 * shown; each input's listener sets a validity flag, and updateSubmitState enables the button only
 * when all four flags hold. Pressing the button, once an area is chosen and the rule box is
 * ticked, sets submitting and runs loadBankInfo(true), then checkBankSupport (new users only),
 * then loadProtocolInfo, and finally either loadProtocolContent or submitAuthen. Every failure in
 * that chain clears submitting and dismisses the loading dialog, so the button works again.
 * Province and city lists come from a cache read in initViews, or from the server when the picker
 * is first opened.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.graphics.Color;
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
import com.alrenix.finance.api.model.AuthorizationInfo;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.api.model.FinanceBankInfoModel;
import com.alrenix.finance.api.model.FinanceProvinceModel;
import com.alrenix.finance.api.model.Investor;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.FinancePickerView;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ValueUtils;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.util.AppInitializer;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.core.http.RequestHelper;
import com.torlenex.android.router.Router;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;

/**
 * The route carries LoginInterceptor as its interceptor. The fields below hold view references,
 * the values gathered for submission, and flags that gate the submit button and the request chain.
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_bjcg_openAccount")
public class BeijingAuthenFragment extends FingerprintUnlockPage {
    
    /**
     * Keys for the Bundle built in newInstance and read back in initViews; both sides must use the
     * same constants.
     */
    private static final String AUTHEN_NAME_KEY = "authenName";
    private static final String AUTHEN_ID_NO_KEY = "authenIdNo";
    private static final String AUTHEN_PHONE_KEY = "authenPhone";
    private static final String AUTHEN_BANK_NO_KEY = "authenBankNo";
    private static final String AUTHEN_BANK_CODE_KEY = "authenBankCode";
    private static final String AUTHEN_BANK_NAME_KEY = "authenBankName";
    private static final String AUTHEN_BANK_LOGO_KEY = "authenBankLogo";
    private static final String AUTHEN_CARD_TYPE_KEY = "authenCardType";
    /**
     * Only the second newInstance overload writes this key; without it, getBoolean in initViews
     * falls back to false.
     */
    private static final String AUTHEN_USER_STATUS_KEY = "authenUserStatus";
    
    // 姓名输入框,如果有名字的话就显示姓名文本
    private View nameView;
    private ClearEditText nameEdit;
    private View nameNewView;
    private TextView nameNewText;
    
    // 身份证输入框,如果有身份证号就显示文本
    private View idView;
    private ClearEditText idEdit;
    private View idNewView;
    private TextView idNewText;
    
    // 银行卡输入框或文本
    private View bankView;
    private ClearEditText bankEdit;
    private View bankNewView;
    private TextView bankNewText;
    
    // 银行信息布局
    private View bankInfoView;
    private ImageView bankLogoImg;
    private TextView bankInfoText;
    
    // 电话输入框或文本
    private View phoneView;
    private ClearEditText phoneEdit;
    private View phoneNewView;
    private TextView phoneNewText;
    
    // 通知文本和认证按钮
    private TextView authenNoticeText;
    private View authenButton;
    
    // 认证规则的勾选框
    private View ruleView;
    // 认证规则点击跳转文本
    private View ruleText;
    
    // 地区选择
    private View areaEdit;
    private View areaProgress;
    
    // 选择弹框和蒙层
    private View pickerView;
    private View pickerCancel;
    private View pickerSubmit;
    private FinancePickerView provincePicker;
    private FinancePickerView cityPicker;
    
    // 协议地址
    private String protocolUrl = "https://deposit.example/app/protocol/account";
    
    // 认证信息
    private String authenName;
    /**
     * These start from the arguments. Valid input in the change listeners overwrites them, and so
     * does the server's reply in loadBankInfo, whose card number, bank code, bank name and card
     * type are the ones later submitted.
     */
    private String authenIdNo;
    private String authenPhone;
    private String bankNo;
    private String bankCode;
    private String bankName;
    private String bankLogo;
    private String cardType;

    // 地址选择id
    private String provinceCode;
    /**
     * Set only by the picker's submit button. An empty provinceCode blocks submission in onClick;
     * cityCode is null when the chosen province has no cities.
     */
    private String cityCode;
    
    // 省市列表
    private ArrayList<FinanceProvinceModel> provinceList;
    /**
     * provinceNames lines up index by index with provinceList, because fillPickers builds it in
     * list order. cityNames holds the cities of the province at cityProvinceIndex, or one empty
     * string when that province has none.
     */
    private ArrayList<String> provinceNames;
    private ArrayList<String> cityNames;
    // 城市选择器当前展示的省份下标
    private int cityProvinceIndex = 0;
    
    // 验证的各个状态
    private boolean nameValid = false;
    /**
     * The four validity flags are combined in updateSubmitState. ruleChecked is not part of that
     * check; onClick checks it separately and shows a toast.
     */
    private boolean idValid = false;
    private boolean bankValid = false;
    private boolean phoneValid = false;
    private boolean ruleChecked = false;
    
    // 各种状态
    private boolean submitting = false;
    /**
     * submitting blocks re-entry while the request chain runs. nameFilled records whether the name
     * came prefilled. userStatus picks the existing-user path. provincesLoaded makes fillPickers
     * run once.
     */
    private boolean nameFilled = false;
    private boolean userStatus = false;
    private boolean provincesLoaded = false;

    /**
     * Created in initViews and shown only for the submit-time bank lookup; each end of the submit
     * chain dismisses it.
     */
    private LoadingDialog loadingDialog;
    
    /**
     * Null arguments are allowed. initViews treats a missing or empty value as absent and shows
     * the input for that field, and userStatus is left unset, so it reads as false.
     */
    public static BeijingAuthenFragment newInstance(String name, String idNo,
                                                     String phone, String bankNo, String bankCode,
                                                     String bankName, String bankLogo, String cardType) {
        Bundle bundle = new Bundle();
        bundle.putString(AUTHEN_NAME_KEY, name);
        bundle.putString(AUTHEN_ID_NO_KEY, idNo);
        bundle.putString(AUTHEN_PHONE_KEY, phone);
        bundle.putString(AUTHEN_BANK_NO_KEY, bankNo);
        bundle.putString(AUTHEN_BANK_CODE_KEY, bankCode);
        bundle.putString(AUTHEN_BANK_NAME_KEY, bankName);
        bundle.putString(AUTHEN_BANK_LOGO_KEY, bankLogo);
        bundle.putString(AUTHEN_CARD_TYPE_KEY, cardType);
        BeijingAuthenFragment fragment = new BeijingAuthenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * With userStatus true, initViews shows name and ID as read-only text whatever their values
     * are, shows bank and phone as text, and later takes the activation branch of submitAuthen.
     */
    public static BeijingAuthenFragment newInstance(String name, String idNo,
                                                     String phone, String bankNo, String bankCode,
                                                     String bankName, String bankLogo, String cardType,
                                                     boolean userStatus) {
        Bundle bundle = new Bundle();
        bundle.putString(AUTHEN_NAME_KEY, name);
        bundle.putString(AUTHEN_ID_NO_KEY, idNo);
        bundle.putString(AUTHEN_PHONE_KEY, phone);
        bundle.putString(AUTHEN_BANK_NO_KEY, bankNo);
        bundle.putString(AUTHEN_BANK_CODE_KEY, bankCode);
        bundle.putString(AUTHEN_BANK_NAME_KEY, bankName);
        bundle.putString(AUTHEN_BANK_LOGO_KEY, bankLogo);
        bundle.putString(AUTHEN_CARD_TYPE_KEY, cardType);
        bundle.putBoolean(AUTHEN_USER_STATUS_KEY, userStatus);
        BeijingAuthenFragment fragment = new BeijingAuthenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    

    /**
     * The account-opening page the route map names for to_bjcg_realNameAuth: this form for a user
     * without a depository account, the authorization of the opened one otherwise.
     */
    public static void start(final Router router) {
        // Fetches the user's stored card info to choose which page to open; on failure only the
        // server message is shown and nothing is launched.
        RequestHelper.subscribe2(FinanceCapitalApi.getBjcgUserAuthenInfo(), new HttpCallback<ApiResult<BankCardInfo>>() {
            @Override
            public void onSuccess(ApiResult<BankCardInfo> result) {
                FragmentHostActivity.launch(router.getContext(), result.data == null
                        ? newInstance(null, null, null, null, null, null, null, null)
                        : FinanceBjcgAuthenFragment.newInstance(result.data));
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * The view tree is inflated once and kept in rootView, so a later onCreateView returns the
     * same tree and initViews, with its listeners and cache loads, does not run again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_authen,container,false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Finds every view first, then reads the arguments and, for each field, shows either text or
     * an input with a validating listener. It then sets the initial button state and starts the
     * province and rule-config cache loads.
     */
    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbarWithRight("北京银行开户", "支持银行", this);
        ((TextView)findView(R.id.toolbar_right_txt)).setTextColor(Color.parseColor("#f25a2b"));
        
        nameView = findView(R.id.financialNameEditView);
        nameEdit = (ClearEditText) findView(R.id.financialNameEdit);
        nameNewView = findView(R.id.financialNameEditViewNew);
        nameNewText = (TextView) findView(R.id.financialNameEditNew);
        
        idView = findView(R.id.financialIdEditView);
        idEdit = (ClearEditText) findView(R.id.financialIdEdit);
        idNewView = findView(R.id.financialIdEditViewNew);
        idNewText = (TextView) findView(R.id.financialIdEditNew);
        
        bankView = findView(R.id.financeBankView);
        bankEdit = (ClearEditText) findView(R.id.financialBankEdit);
        bankNewView = findView(R.id.financeBankViewNew);
        bankNewText = (TextView) findView(R.id.financialBankEditNew);
        
        bankInfoView = findView(R.id.financialBankInfoView);
        bankLogoImg = (ImageView) findView(R.id.financialBankLogoImg);
        bankInfoText = (TextView) findView(R.id.financialBankInfoEdit);
        
        phoneView = findView(R.id.financePhoneView);
        phoneEdit = (ClearEditText) findView(R.id.financialPhoneEdit);
        phoneNewView = findView(R.id.financePhoneViewNew);
        phoneNewText = (TextView) findView(R.id.financialPhoneEditNew);
        
        authenNoticeText = (TextView) findView(R.id.financialAuthenNotice);
        authenButton = findView(R.id.financialAuthenBtn);
        
        ruleView = findView(R.id.financialAuthenRuleView);
        ruleText = findView(R.id.financialAuthenRule);
        
        areaEdit = findView(R.id.financialAreaEdit);
        areaProgress = findView(R.id.progressArea);
        
        pickerView = findView(R.id.viewPicker);
        pickerCancel = findView(R.id.authenPickerCancle);
        pickerSubmit = findView(R.id.authenPickerSubmit);
        provincePicker = (FinancePickerView) findView(R.id.provincePicker);
        cityPicker = (FinancePickerView) findView(R.id.cityPicker);
        
        setClickListeners(this, new View[]{authenButton, ruleView, ruleText, areaEdit, pickerCancel, pickerSubmit});
        
        // 根据传递过来的参数设置状态绑定
        Bundle bundle = getArguments();
        authenName = bundle.getString(AUTHEN_NAME_KEY);
        authenIdNo = bundle.getString(AUTHEN_ID_NO_KEY);
        authenPhone = bundle.getString(AUTHEN_PHONE_KEY);
        bankNo = bundle.getString(AUTHEN_BANK_NO_KEY);
        bankCode = bundle.getString(AUTHEN_BANK_CODE_KEY);
        bankName = bundle.getString(AUTHEN_BANK_NAME_KEY);
        bankLogo = bundle.getString(AUTHEN_BANK_LOGO_KEY);
        cardType = bundle.getString(AUTHEN_CARD_TYPE_KEY);
        userStatus = bundle.getBoolean(AUTHEN_USER_STATUS_KEY,false);
        
        // A prefilled name, or any name at all for an existing user, marks the name valid without
        // an input. Typed names are valid at 1 to 5 characters: "abc" passes, a 6-character name
        // fails. authenName changes only on valid input, but an invalid entry still clears the
        // flag and disables the button.
        if(userStatus || !TextUtils.isEmpty(authenName)){
            hideViews(new View[]{nameView});
            setText(nameNewText,authenName);
            nameValid = true;
            nameFilled = true;
        }else {
            nameFilled = false;
            hideViews(new View[]{nameNewView});
            nameEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
                @Override
                public void afterTextChanged(String s) {
                    if(s.length() > 0 && s.length() < 6) {
                        authenName = s;
                        nameValid = true;
                    }else {
                        nameValid = false;
                    }
                    updateSubmitState();
                }
            });
        }
        
        // A typed ID is accepted only at exactly 15 or 18 characters. Which characters they are is
        // not checked here: 17 characters fail, and any 18 pass and are stored.
        if(userStatus || !TextUtils.isEmpty(authenIdNo)){
            hideViews(new View[]{idView});
            setText(idNewText,authenIdNo);
            idValid = true;
        }else{
            hideViews(new View[]{idNewView});
            idEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
                @Override
                public void afterTextChanged(String s) {
                    if(!(15 == s.length() || 18 == s.length())){
                        idValid = false;
                    }else{
                        authenIdNo = s;
                        idValid = true;
                    }
                    updateSubmitState();
                }
            });
        }
        
        // Existing users get text rows for bank and phone, with the phone passed through
        // KeyboardUtils.formatPhone. The bank info row appears only when a bank name was supplied,
        // and the logo loads only when its URL is non-empty.
        if(userStatus){
            // 老用户显示银行卡和电话文本
            showViews(new View[]{bankNewView});
            bankValid = true;
            setText(bankNewText,bankNo);
            if(!TextUtils.isEmpty(bankName)) {
                if(!TextUtils.isEmpty(bankLogo))ImageRequest.loadUrlInto(bankLogo,bankLogoImg);
                bankInfoText.setText(bankName);
                showViews(new View[]{bankInfoView});
            }
            showViews(new View[]{phoneNewView});
            phoneValid = true;
            setText(phoneNewText, KeyboardUtils.formatPhone(authenPhone));
            
        }else {
            // 新用户显示银行卡和电话的输入框
            phoneEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
                @Override
                public void afterTextChanged(String s) {
                    // Spaces are removed before counting, so an entry of 11 digits broken by two
                    // spaces is valid at 13 characters. formatPhoneInput then reformats the box on
                    // every change, valid or not.
                    if(11 == s.replace(" ","").length()){
                        authenPhone = s.replace(" ","");
                        phoneValid = true;
                    }else{
                        phoneValid = false;
                    }
                    updateSubmitState();
                    KeyboardUtils.formatPhoneInput(phoneEdit);
                }
            });
            
            // 银行卡号每4位添加空格
            bankEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
                @Override
                public void afterTextChanged(String s) {
                    // After trimming and removing spaces, a card number of 15 to 24 characters is
                    // valid: 16 digits pass, 14 fail. The button state is updated before the box
                    // is regrouped.
                    String result = "";
                    String bankNumber = s.trim().replace(" ","");
                    if(bankNumber.length() > 14 && bankNumber.length() < 25) {
                        bankNo = bankNumber;
                        bankValid = true;
                    }else{
                        bankValid = false;
                    }
                    updateSubmitState();
                    
                    // Regrouping puts a space after every fourth character and drops a trailing
                    // one. For example, "12345678" builds "1234 5678 ", which is trimmed to "1234
                    // 5678". Inputs shorter than 4 characters are left as typed.
                    if(bankNumber.length() >= 4){
                        // 借助String，修改编辑框
                        bankEdit.removeTextChangedListener(bankEdit);
                        for (int i = 0; i < bankNumber.length(); i++) {
                            result = result + bankNumber.charAt(i);
                            if((i + 1) % 4 == 0){
                                result = result + " ";
                            }
                        }
                        if(result.endsWith(" ")) result = result.substring(0,result.length() - 1);
                        bankEdit.setText(result);
                        bankEdit.addTextChangedListener(bankEdit);
                        // Moves the caret to the end after the rewrite, so typing continues after
                        // the last digit.
                        bankEdit.setSelection(bankEdit.getText().toString().length());
                    }
                }
            });
            // 银行卡编辑框需要处理焦点,如果银行卡输入正确需要加载信息
            bankEdit.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
                @Override
                public void onFocusChanged(boolean hasFocus) {
                    // Only losing focus acts. A valid number runs a silent lookup that fills the
                    // bank row; an invalid one shows the notice and hides any bank row left from
                    // before.
                    if(!hasFocus){
                        if(bankValid){
                            loadBankInfo(false);
                        }else{
                            setText(authenNoticeText,"银行卡号为15-19位数字，请重新输入");
                            showViews(new View[]{authenNoticeText});
                            hideViews(new View[]{bankInfoView});
                        }
                    }
                }
            });
            // 新用户需要显示输入框而非显示信息
            showViews(new View[]{bankView});
            // A prefilled card number for a new user goes into the editable box and is marked
            // valid directly. Its bank row is shown only when a bank name came with it.
            if(!TextUtils.isEmpty(bankNo)){
                bankValid = true;
                setText(bankEdit,bankNo);
                if(!TextUtils.isEmpty(bankName)) {
                    if(!TextUtils.isEmpty(bankLogo))ImageRequest.loadUrlInto(bankLogo,bankLogoImg);
                    bankInfoText.setText(bankName);
                    showViews(new View[]{bankInfoView});
                }
            }
            showViews(new View[]{phoneView});
            // A prefilled phone marks the field valid and is written through
            // KeyboardUtils.setPhoneText rather than plain setText.
            if(!TextUtils.isEmpty(authenPhone)){
                phoneValid = true;
                KeyboardUtils.setPhoneText(phoneEdit,authenPhone);
            }
        }
        
        // Runs after all prefills, so the button already reflects the flags set from the arguments
        // before any typing.
        updateSubmitState();
        loadingDialog = new LoadingDialog(getActivity());
        provinceList = new ArrayList<>();
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        
        // 加载省市信息
        AppInitializer.load(new AppInitializer.Callback<ArrayList<FinanceProvinceModel>>() {
            @Override
            public void onResult(ArrayList<FinanceProvinceModel> obj) {
                // A cached list replaces the empty one only when present. Otherwise provinceList
                // stays empty, and showAreaPicker downloads it when the area field is tapped.
                if(obj != null){
                    provinceList = obj;
                }
            }
        },"FINANCE_PROVINCE_INFO");
        
        // 切换省份时刷新城市列表
        provincePicker.setOnScrollChangedListener(new FinancePickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {
            
            }

            @Override
            public void onItemSettled(int curIndex) {
                // Rebuilds the city list only when the settled province differs from the province
                // whose cities are currently shown. A province with no cities gets one empty entry and the
                // city picker is disabled, so the picker always has at least one row.
                if(curIndex != cityProvinceIndex){
                    cityProvinceIndex = curIndex;
                    cityNames = new ArrayList<>();
                    if(safeSize(provinceList.get(curIndex).citys) > 0){
                        for (FinanceProvinceModel.CityModel city : provinceList.get(curIndex).citys) {
                            cityNames.add(city.name);
                            cityPicker.setEnabled(true);
                        }
                    }else{
                        cityNames.add("");
                        cityPicker.setEnabled(false);
                    }
                    // Resetting to the first row keeps cityPicker.getCurIndex inside the new,
                    // possibly shorter, list that the picker submit reads.
                    cityPicker.setDataList(cityNames);
                    cityPicker.scrollToIndex(0);
                }
            }
        });
        
        // 加载协议配置
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(RulesConfigModel obj) {
                // Each config value overrides the rule title, protocol URL or tips only when
                // non-empty; otherwise the layout text and the built-in protocolUrl stay in place.
                if (obj != null) {
                    if (!TextUtils.isEmpty(obj.authenRulesTitle)) {
                        setText(R.id.financialAuthenRule, obj.authenRulesTitle);
                    }
                    if (!TextUtils.isEmpty(obj.authenRulesUrl)) {
                        protocolUrl = obj.authenRulesUrl;
                    }
                    if (!TextUtils.isEmpty(obj.authenRulesTips)) {
                        setText(R.id.financeAuthenTips, obj.authenRulesTips);
                    }
                }
            }
        }, "FINANCE_PTOTOCOL_MODEL");
        
    }
    
    // 更新提交按钮的状态
    private void updateSubmitState() {
        // The area choice and the rule checkbox are not part of this check; onClick tests them
        // when the button is pressed, so the button can be enabled while either is still missing.
        if(nameValid && idValid && bankValid && phoneValid){
            authenButton.setEnabled(true);
        }else{
            authenButton.setEnabled(false);
        }
    }
    
    // 查询银行卡信息，提交时继续后续流程
    private void loadBankInfo(final boolean isSubmit) {
        // isSubmit is true only from the button and false from the bank box losing focus. Only the
        // submit mode shows the dialog, resets submitting on failure and continues the chain.
        if(isSubmit) loadingDialog.show();
        request(FinanceBankApi.getBankInfo(bankNo), new HttpCallback<ApiResult<FinanceBankInfoModel>>(){
    
            @Override
            public void onSuccess(ApiResult<FinanceBankInfoModel> obj) {
                // A reply without data leaves the bank row as it was. A silent lookup stops
                // quietly, while a submission ends with a toast.
                if (obj.data == null) {
                    if(isSubmit){
                        submitting = false;
                        loadingDialog.dismiss();
                        ToastUtils.showToast("服务器有点忙");
                    }
                }else {
                    // The server's values replace the local ones, so the card number sent later is
                    // cardno from this reply. The logo is loaded from bankLogoApp straight into
                    // the view, and the bankLogo field is not updated.
                    bankNo = obj.data.cardno;
                    bankCode = obj.data.bankCode;
                    bankName = obj.data.bankName;
                    cardType = obj.data.cardType;
                    
                    ImageRequest.loadUrlInto(obj.data.bankLogoApp, bankLogoImg);
                    bankInfoText.setText(bankName);
                    hideViews(new View[]{authenNoticeText});
                    showViews(new View[]{bankInfoView});
    
                    // Existing users go straight to loadProtocolInfo; new users first go through
                    // checkBankSupport with the bankCode just received.
                    if(isSubmit){
                        if(userStatus){
                            loadProtocolInfo();
                        }else{
                            checkBankSupport();
                        }
                    }
                }
                
            }
    
            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // In both modes, a failure shows the unsupported-bank notice and hides the bank
                // row; only submit mode also ends the submission.
                if (isSubmit) {
                    submitting = false;
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
                setText(authenNoticeText, "对不起，暂不支持该银行，请换卡重试");
                showViews(new View[]{authenNoticeText});
                hideViews(new View[]{bankInfoView});
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The toolbar's right-hand text opens the supported-bank list. The other ids are the views
        // registered in initViews.
        int id =  view.getId();
        if (R.id.toolbar_right_txt == id) {
            Router.from(getActivity()).to("https://custody.example/app/bank/list");
        } else if (R.id.financialAuthenBtn == id) {
            // 首先判定是否填写地址信息
            if(TextUtils.isEmpty(provinceCode)){
                ToastUtils.showToast("请先选择开户行地址");
                return;
            }
            // 无论老用户还是新用户都需要先检查协议勾选状态
            if(!ruleChecked) {
                // The toast reads the rule title currently shown, so a title set from the rules
                // config appears in the message.
                ToastUtils.showToast("请先阅读并同意" + ((TextView) findView(R.id.financialAuthenRule)).getText().toString());
                return;
            }
            
            // Whether or not the name was prefilled, a press during a submission is ignored;
            // otherwise submitting is set and the bank lookup starts the chain.
            if(nameFilled){
                if(submitting) return;
                submitting = true;
                loadBankInfo(true);
            }else{
                if(submitting) return;
                submitting = true;
                loadBankInfo(true);
            }
    
        } else if (R.id.financialAuthenRuleView == id) {
            // Toggles ruleChecked and swaps the left drawable of the checkbox text so it matches
            // the new state.
            if(ruleChecked){
                ruleChecked = false;
                ((TextView)findView(R.id.financialAuthenRuleCheck)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_authen_unchecked,0,0,0);
            }else{
                ruleChecked = true;
                ((TextView)findView(R.id.financialAuthenRuleCheck)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_authen_checked,0,0,0);
            }
        } else if (R.id.financialAuthenRule == id) {
            Router.from(getActivity()).to(protocolUrl);
        } else if (R.id.financialAreaEdit == id) {
            hideKeyboard();
            // Taps are ignored while the province download spinner is visible, so a second request
            // cannot start.
            if(areaProgress.getVisibility() == View.VISIBLE) return;
            showAreaPicker();
        } else if (R.id.authenPickerCancle == id) {
            hideViews(new View[]{pickerView});
        } else if (R.id.authenPickerSubmit == id) {
            hideViews(new View[]{pickerView});
            // provinceList is indexed with the province picker's position, because provinceNames
            // was built in the same order as the list.
            int curProvinceIndex = provincePicker.getCurIndex();
            provinceCode = provinceList.get(curProvinceIndex).code;
            // For a province with no cities, the city picker holds one placeholder row, and no
            // city code is taken from the province's own citys list.
            if(safeSize(provinceList.get(curProvinceIndex).citys) > 0){
                cityCode = provinceList.get(curProvinceIndex).citys.get(cityPicker.getCurIndex()).code;
            }else{
                cityCode = null;
            }
            // The label is the province name, a space, and the city name: province "A" with city
            // "B" gives "A B". A province without cities shows its name followed by a space and
            // the empty placeholder.
            setText(areaEdit,provinceNames.get(curProvinceIndex) + " " + cityNames.get(cityPicker.getCurIndex()));
        }
    }
    
    /**
     * There are three cases: data already in the pickers reopens the overlay; a cached list fills
     * the pickers; otherwise the list is downloaded while areaProgress shows.
     */
    private void showAreaPicker() {
        if(provincesLoaded){
            showViews(new View[]{pickerView});
        }else{
            if(safeSize(provinceList) > 0){
                // 填充选择器数据
                fillPickers();
            }else{
                // 缓存中不存在
                showViews(new View[]{areaProgress});
                // A non-empty reply becomes provinceList, fills the pickers and is saved under the
                // same key that initViews loads, so later sessions skip the download. An empty
                // reply is treated like a failure.
                request(FinanceCapitalApi.getProvinceList(), new HttpCallback<ArrayList<FinanceProvinceModel>>() {
                    @Override
                    public void onSuccess(ArrayList<FinanceProvinceModel> obj) {
                        hideViews(new View[]{areaProgress});
                        if(safeSize(obj) == 0){
                            ToastUtils.showToast("省市区信息拉取失败，请重试");
                        } else{
                            provinceList = obj;
                            fillPickers();
                            AppInitializer.save("FINANCE_PROVINCE_INFO", obj);
                        }
                    }
    
                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        hideViews(new View[]{areaProgress});
                        ToastUtils.showToast("省市区信息拉取失败，请重试");
                    }
                });
            }
        }
    }
    
    /**
     * Needs a non-empty provinceList, since it reads element 0. It appends to name lists that
     * start empty, so it must run only once, which provincesLoaded ensures. The city list shows
     * province 0, matching the initial cityProvinceIndex of 0.
     */
    private void fillPickers() {
        for (FinanceProvinceModel province : provinceList) {
            provinceNames.add(province.name);
        }
        provincePicker.setDataList(provinceNames);
        provincePicker.scrollToIndex(0);
        
        if(safeSize(provinceList.get(0).citys) > 0){
            for (FinanceProvinceModel.CityModel city : provinceList.get(0).citys) {
                cityNames.add(city.name);
            }
            cityPicker.setEnabled(true);
        }else {
            cityNames.add("");
            cityPicker.setEnabled(false);
        }
        cityPicker.setDataList(cityNames);
        cityPicker.scrollToIndex(0);
        provincesLoaded = true;
        showViews(new View[]{pickerView});
    }
    
    /**
     * Treats a null list as size 0, so a missing city list or an absent province list counts as
     * empty.
     */
    private int safeSize(ArrayList list) {
        return list == null? 0 : list.size();
    }
    
    // 检测银行卡是否支持
    private void checkBankSupport(){
        // Any successful response counts as supported and continues to loadProtocolInfo; a failure
        // ends the submission with the server's message.
        request(FinanceCapitalApi.getBankSupportStatus(bankCode),new HttpCallback<ApiResponse>(){
    
            @Override
            public void onSuccess(ApiResponse data) {
                loadProtocolInfo();
            }
    
            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                submitting = false;
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }
    
    private void loadProtocolInfo(){
        // An empty authorizedDate means the user has not authorized yet, so the agreement text is
        // fetched and shown for confirmation; otherwise the form is submitted directly.
        request(FinanceCapitalApi.getBusinessOauthStatus(), new HttpCallback<AuthorizationInfo>() {
            @Override
            public void onSuccess(AuthorizationInfo result) {
                if (result == null) {
                    submitting = false;
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器繁忙");
                }else if(TextUtils.isEmpty(result.authorizedDate)){
                    // 跳转到投资人协议显示界面
                    loadProtocolContent();
                }else{
                    // 已授权，直接提交开户信息
                    submitAuthen();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                submitting = false;
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }
    
    // 加载协议内容
    private void loadProtocolContent(){
        // submitting and the dialog are cleared before the confirmation fragment opens. That
        // fragment gets every gathered value, the area codes and userStatus, so it can finish the
        // submission itself.
        request(FinanceCapitalApi.getAuthenRulesContent(), new HttpCallback<Investor>(){
            @Override
            public void onSuccess(Investor result) {
                submitting = false;
                loadingDialog.dismiss();
                if(result == null || TextUtils.isEmpty(result.investor)){
                    ToastUtils.showToast("协议内容获取为空");
                }else{
                    showFragment(AuthenConfirmFragment.newInstance(result.investor, authenName, authenIdNo, authenPhone, bankNo, bankCode, bankName, cardType,cityCode,provinceCode, userStatus));
                }
            }
            
            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                submitting = false;
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }
    
    // 提交开户信息
    private void submitAuthen(){
        // 客户已经认证
        if(userStatus){
            // Existing users send only the area codes; new users send every form value along with
            // them. A non-empty reply is a route target that is opened before the host activity
            // finishes; an empty one leaves the form open with a toast.
            request(FinanceCapitalApi.activateUser(provinceCode, cityCode), new HttpCallback<String>(){
                @Override
                public void onSuccess(String result) {
                    submitting = false;
                    loadingDialog.dismiss();
                    if(TextUtils.isEmpty(result)){
                        ToastUtils.showToast("跳转地址为空，请重试");
                    }else{
                        Router.from(getActivity()).to(result);
                        getActivity().finish();
                    }
                }
        
                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    submitting = false;
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            });
        }else{
            // 客户尚未实名
            request(FinanceCapitalApi.submitAuthenInfoForRules(authenName, authenIdNo, authenPhone, bankNo, bankCode, bankName, cardType,provinceCode,cityCode), new HttpCallback<String>(){
                @Override
                public void onSuccess(String obj) {
                    submitting = false;
                    loadingDialog.dismiss();
                    if(TextUtils.isEmpty(obj)){
                        ToastUtils.showToast("跳转地址为空，请重试");
                    }else{
                        Router.from(getActivity()).to(obj);
                        getActivity().finish();
                    }
                }
        
                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    submitting = false;
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            });
        }
        
       
    }
    
}
