/*
 * Generic wrapper around a list of bank receipts; the caller chooses the element type T, which is
 * erased at runtime.
 */
package com.valvira.niuniuqiche.models.wallet;

import java.util.List;

public class NNBankReceipts<T> {
    private List<T> bank_receipts  ;

    public List<T> getBank_receipts() {
        return bank_receipts;
    }

    public void setBank_receipts(List<T> bank_receipts) {
        this.bank_receipts = bank_receipts;
    }
}
