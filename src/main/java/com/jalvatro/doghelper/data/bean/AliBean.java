package com.jalvatro.doghelper.data.bean;

/**
 * Server answers for an Alipay payment.
 */
public class AliBean {

    /**
     * prepareAliPay: result "ok" with the order string that PayTask takes and the order id.
     */
    public static class PrepareBean {
        private String result;
        private ContentBean content;

        public String getResult() {
            return result;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            private String orderInfo;
            private String orderid;

            public String getOrderInfo() {
                return orderInfo;
            }

            public String getOrderid() {
                return orderid;
            }
        }
    }
}
