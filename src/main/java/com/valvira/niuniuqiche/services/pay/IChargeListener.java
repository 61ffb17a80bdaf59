/*
 * Callback pair for a charge attempt, reporting a result string or an error message.
 */
package com.valvira.niuniuqiche.services.pay;

public interface IChargeListener {
    void Success(String result);

    void Fail(String errorMsg);
}
