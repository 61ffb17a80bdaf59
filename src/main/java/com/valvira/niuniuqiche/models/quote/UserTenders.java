/*
 * Generic holder for one list of tenders; its field is package-private, so code in other packages
 * reaches it only through the accessors.
 */
package com.valvira.niuniuqiche.models.quote;

import java.util.List;

public class UserTenders<T> {
    List<T> tenders;

    public List<T> getTenders() {
        return tenders;
    }

    public void setTenders(List<T> tenders) {
        this.tenders = tenders;
    }
}
