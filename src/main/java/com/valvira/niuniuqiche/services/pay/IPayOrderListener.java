/*
 * Callback for order creation in MerchandisesPay.requestPayOrder, receiving the created order or a
 * bare failure.
 */
package com.valvira.niuniuqiche.services.pay;

import com.valvira.niuniuqiche.models.merchandises.PayOrder;

public interface IPayOrderListener {
    void onSuccess(PayOrder response);

    void onFailure();
}
