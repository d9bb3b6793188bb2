package sdk.pay;

import android.app.Activity;

import java.util.List;

import sdk.pay.listener.PayGetPayTypeListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;

/** The SDK's entry: builds the merchant's pay workflow and hands the calls on to it. */
public class PayUtil {
    private final PayWorkflow workflow;

    /**
     * appId, key and vector are the merchant's (see PayState.setParams); with autoGetPayStatus the
     * pay screen asks for the order status when the user comes back from it.
     */
    public PayUtil(Activity activity, String appId, String key, String vector, PayUtilCallBack callBack,
                   boolean autoGetPayStatus) {
        workflow = new PayWorkflow(activity, appId, key, vector, callBack, autoGetPayStatus);
    }

    public void getPayType(TokenParam tokenParam, PayGetPayTypeListener listener) {
        workflow.getPayType(tokenParam, listener);
    }

    public List<PayTypeModel> getPayTypeModels() {
        return workflow.getPayTypeModels();
    }

    public void pay(String productCode, TokenParam tokenParam) {
        workflow.pay(productCode, tokenParam);
    }
}
