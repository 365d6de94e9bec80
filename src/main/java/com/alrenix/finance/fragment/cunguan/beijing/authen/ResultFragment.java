/*
 * Shows a result page whose content is chosen by an integer type argument. Each known type sets
 * the image, the main text and optionally the sub text; an unknown type leaves the layout as
 * inflated. Type 4132 also reads a serialized order model and picks the image from its code. Types
 * 4133 and 4134 fill the sub text from the rules config through loadTipText, and 4134 can also
 * show the fingerprint guide when its flag argument is set. The bottom button finishes the
 * activity, and the call button asks for confirmation before opening the dialer.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.content.Intent;
import android.net.Uri;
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
import com.alrenix.finance.api.alrenix.model.FinancePayOrderModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.FingerprintGuideDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.torlenex.android.common.util.AppInitializer;

/**
 * 结果显示页（绑定、充值、提现等结果）
 */

public class ResultFragment extends FingerprintUnlockPage {

	/**
	 * When the page comes from newInstanceByType, only the type is present. The model then reads
	 * back as null and the flag as false.
	 */
	private static final String ARG_TYPE = "type";
	private static final String ARG_RESULT_MODEL = "resultModel";
	private static final String ARG_RESULT_FLAG = "resultFlag";
	private static final String ARG_INVEST_TYPE = "investType";

	private ImageView resultImage;
	private TextView resultText;
    private TextView resultSubText;

	/**
	 * The order model travels in the arguments as a Serializable. isFirst is stored under the flag
	 * that only the 4134 branch checks.
	 */
	public static ResultFragment newInstance(String investType, FinancePayOrderModel financePayOrder, int type,boolean isFirst) {
		Bundle args = new Bundle();
		args.putString(ARG_INVEST_TYPE, investType);
		args.putInt(ARG_TYPE, type);
		args.putSerializable(ARG_RESULT_MODEL, financePayOrder);
		args.putBoolean(ARG_RESULT_FLAG,isFirst);
		ResultFragment fragment = new ResultFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds a page that carries only its type. For 4132, the missing model reads as null and
	 * shows the paid image.
	 */
	public static ResultFragment newInstanceByType(int type) {
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		ResultFragment fragment = new ResultFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated once and reused, so initViews runs once per instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.finance_result_page, container, false);
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	protected void initViews(View rootView) {

		// A type missing from the arguments reads as 0, which matches no branch. The page then
		// gets only the common toolbar and click wiring.
		int type = getArguments().getInt(ARG_TYPE);

        ToolbarHelper.setupToolbarWithFinish("", ResultFragment.this);

        resultImage = (ImageView) findView(R.id.financialResultImg);
		resultText = (TextView) findView(R.id.financialResultTxt);
		resultSubText = (TextView) findView(R.id.financialResultSubTxt);

		if (4132 == type) {

            ToolbarHelper.setupToolbarWithFinish("", ResultFragment.this);

            FinancePayOrderModel financePayOrder = (FinancePayOrderModel) getArguments().getSerializable(ARG_RESULT_MODEL);
			// No model (BjcgPayFragment after a paid order) shows the paid result.
			if (financePayOrder == null || "000000".equals(financePayOrder.code)) {
				setText(resultText, "");
				resultImage.setImageResource(R.drawable.finance_result_pay);
			} else if ("".equals(financePayOrder.code)) {
				setText(resultText, "");
				resultImage.setImageResource(R.drawable.finance_result_wait);
			} else if ("999999".equals(financePayOrder.code)) {
				setText(resultText, "");
				resultImage.setImageResource(R.drawable.finance_result_failed);
			} else if ("".equals(financePayOrder.code)) {
				setText(resultText, "");
				resultImage.setImageResource(R.drawable.finance_result_error);
			}

		} else if (4133 == type) {

            ToolbarHelper.setupToolbarWithFinish("", ResultFragment.this);

            resultImage.setImageResource(R.drawable.finance_result_recharge);
			setText(resultText, "");

            // The sub text is set later in the config callback, not here.
            loadTipText(4133);

		} else if  (4134 == type) {

            ToolbarHelper.setupToolbarWithFinish("", ResultFragment.this);

            resultImage.setImageResource(R.drawable.finance_result_withdraw);
			setText(resultText, "");

            loadTipText(4134);
            // The fingerprint guide is offered only when the page was built by newInstance with
            // isFirst set to true.
            if (getArguments().getBoolean(ARG_RESULT_FLAG, false))
                FingerprintGuideDialog.showIfNeeded(getActivity());

        } else if (4135 == type) {

            ToolbarHelper.setupToolbarWithFinish("", ResultFragment.this);

            resultImage.setImageResource(R.drawable.finance_result_pay);
            setText(resultText, "成功提交转让申请");
            setText(resultSubText, "我们将在1-5个工作日内完成审核");
            // Puts the check icon to the left of the main text.
            resultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_trcheck, 0, 0, 0);

        } else if (4136 == type) {

            ToolbarHelper.setupToolbarWithFinish("", ResultFragment.this);

            resultImage.setImageResource(R.drawable.finance_result_pay);
            setText(resultText, "实名认证操作完成，请等待银行结果");
            // This type has no sub text, so that view is hidden.
            hideViews(new View[]{resultSubText});
            resultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_trcheck, 0, 0, 0);

        } else if (4137 == type) {

            ToolbarHelper.setupToolbarWithFinish("", ResultFragment.this);

            resultImage.setImageResource(R.drawable.finance_result_pay);
            setText(resultText, "支付密码重置成功");
            hideViews(new View[]{resultSubText});
            resultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_trcheck, 0, 0, 0);

        }

		// Registered for every type, including unmatched ones.
		setClickListeners(ResultFragment.this, new int[] {R.id.financialResultBtn, R.id.financialResultCall});

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.financialResultCall == id) {

			// The dialer intent is started from the confirm button, and the dialog is then closed
			// through ConfirmDialog's static reference. ACTION_DIAL only opens the dialer; it
			// places no call.
			ConfirmDialog.show(getActivity(), "", "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
					getActivity().startActivity(intent);
					ConfirmDialog.dialog.dismiss();
				}
			});

		} else if (R.id.financialResultBtn == id) {

			getActivity().finish();

		} else if (R.id.financialResultMoreBtn == id){

		}
	}

    /**
     * 加载充值和提现的提示信息
     */
    private void loadTipText(final int type) {
        // The callback checks the captured type again. When the config or its field is missing, it
        // falls back to fixed text: real-time arrival with possible peak delays for 4133, and
        // arrival in one to two working days for 4134.
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(RulesConfigModel model) {
                if (4133 == type) {
                    if (null == model || TextUtils.isEmpty(model.rechargeResultRulesTitle))
                        setText(resultSubText, "资金实时到帐，充值高峰可能会有延迟！");
                    else
                        setText(resultSubText, model.rechargeResultRulesTitle);
                } else if  (4134 == type) {
                    if (null == model || TextUtils.isEmpty(model.withdrawalsResultRulesTitle))
                        setText(resultSubText, "资金将在1-2个工作日到账，请耐心等候！");
                    else
                        setText(resultSubText, model.withdrawalsResultRulesTitle);
                }
            }
        }, "FINANCE_PTOTOCOL_MODEL");
    }

}
