package com.torvenix.sdk.http.bean;

import java.util.List;

/** One page of the user's consume records; last is true on the final page. */
public class ConsumeRecordBean extends BaseBean {
    public ContentBeanX content;

    public static class ContentBeanX {
        public List<ContentBean> content;
        public boolean last;

        public static class ContentBean {
            public String transName;
            public String createTime;
            public String transAmountStr;
        }
    }
}
