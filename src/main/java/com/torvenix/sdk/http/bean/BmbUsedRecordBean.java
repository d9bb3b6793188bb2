/*
 * Maps the card use-record reply. Status and msg come from BaseBean, content wraps the list, and
 * each entry holds a transaction's name, number, time and amount text.
 */
package com.torvenix.sdk.http.bean;

import java.util.List;

/** The use records of one card. */
public class BmbUsedRecordBean extends BaseBean {
    public BmbUsedRecordEntity content;

    public static class BmbUsedRecordEntity {
        public List<ContentEntity> content;

        public static class ContentEntity {
            public String transName;
            public String transNo;
            public String createTime;
            public String transAmountStr;
        }
    }
}
