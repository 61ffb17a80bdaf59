/*
 * Holds the frozen-funds view: a message string and a list of Record entries. Each entry has an
 * amount text, a record time and a title, all kept as strings behind getters and setters.
 */
package com.valvira.niuniuqiche.models.wallet;

import java.util.List;

public class NNFreeze {
   private String down_message;


   private List<Record> records ;

    public String getDown_message() {
        return down_message;
    }

    public void setDown_message(String down_message) {
        this.down_message = down_message;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * Record is an inner, non-static class, so each instance is tied to an enclosing NNFreeze and
     * must be created through one.
     */
    public class Record{

        private String amount_text;

        private String record_time;

        private String title;

        public String getAmount_text() {
            return amount_text;
        }

        public void setAmount_text(String amount_text) {
            this.amount_text = amount_text;
        }

         public String getRecord_time() {
            return record_time;
        }

        public void setRecord_time(String record_time) {
            this.record_time = record_time;
        }

         public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
