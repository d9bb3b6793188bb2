/*
 * Called with the pay types fetched for one order.
 */
package sdk.pay.listener;

import java.util.List;

import sdk.pay.model.PayTypeModel;

public interface PayGetPayTypeListener {
    void onPayTypes(List<PayTypeModel> payTypeModels);
}
