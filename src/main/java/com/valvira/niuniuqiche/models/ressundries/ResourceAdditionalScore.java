/*
 * Holds four year-to-score tables, split by Chinese standard versus parallel import and by stock
 * versus future. Each getter sums its own table's scores over a list of year strings. It skips
 * years the table lacks and returns 0 when either the list or the table is null.
 */
package com.valvira.niuniuqiche.models.ressundries;

import java.util.HashMap;
import java.util.List;

public class ResourceAdditionalScore {

    public HashMap<String, Integer> chinese_standard_future;
    public HashMap<String, Integer> parallel_import_future;
    public HashMap<String, Integer> chinese_standard_stock;
    public HashMap<String, Integer> parallel_import_stock;

    /**
     * For example, with chinese_standard_stock {"2020":3,"2021":5} and the years
     * ["2020","2021","2020","2019"], the loop adds 3+5+3 and skips 2019, giving 11; a repeated
     * year is counted each time it appears.
     */
    public int getChineseStockScore(List<String> carYearList) {
        int stockScore = 0;
        if (carYearList != null && chinese_standard_stock != null) {
            for (String year : carYearList) {
                // containsKey is checked first because get returns null for a missing year, and
                // unboxing that null into the int sum would throw.
                if (chinese_standard_stock.containsKey(year)) {
                    stockScore += chinese_standard_stock.get(year);
                }
            }
        }
        return stockScore;
    }

    public int getChineseFutureScore(List<String> carYearList) {
        int futureScore = 0;
        if (carYearList != null && chinese_standard_future != null) {
            for (String year : carYearList) {
                if (chinese_standard_future.containsKey(year)) {
                    futureScore += chinese_standard_future.get(year);
                }
            }
        }
        return futureScore;
    }

    public int getParallelImportStockScore(List<String> carYearList) {
        int stockScore = 0;
        if (carYearList != null && parallel_import_stock != null) {
            for (String year : carYearList) {
                if (parallel_import_stock.containsKey(year)) {
                    stockScore += parallel_import_stock.get(year);
                }
            }
        }
        return stockScore;
    }

    public int getParallelImportFutureScore(List<String> carYearList) {
        int futureScore = 0;
        if (carYearList != null && parallel_import_future != null) {
            for (String year : carYearList) {
                if (parallel_import_future.containsKey(year)) {
                    futureScore += parallel_import_future.get(year);
                }
            }
        }
        return futureScore;
    }
}
