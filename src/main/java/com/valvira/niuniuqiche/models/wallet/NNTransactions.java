package com.valvira.niuniuqiche.models.wallet;

import java.util.List;

public class NNTransactions<T> {
    private List<T> transactions;

    public List<T> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<T> transactions) {
        this.transactions = transactions;
    }
}
