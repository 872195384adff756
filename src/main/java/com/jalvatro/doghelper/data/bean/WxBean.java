/*
 * Groups three unrelated answer shapes as static nested classes; WxBean itself has no fields and
 * serves only as a namespace. TokenBean and UserInfoBean hold the WeChat OAuth answers, and
 * PrepareBean wraps the server's pay preparation. Field names match the JSON keys, except
 * packageX, which @SerializedName maps to "package" because package is a reserved word in Java.
 */
package com.jalvatro.doghelper.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat answers: the OAuth token and profile, and the server's pay preparation.
 */
public class WxBean {

    /**
     * sns/oauth2/access_token
     */
    public static class TokenBean {
        private String access_token;
        private String openid;

        public String getAccess_token() {
            return access_token;
        }

        public String getOpenid() {
            return openid;
        }

        /**
         * Prints only the openid, so logging this object leaves the access token out of the
         * output.
         */
        @Override
        public String toString() {
            return "TokenBean{openid=" + openid + "}";
        }
    }

    /**
     * sns/userinfo
     */
    public static class UserInfoBean {
        private String openid;
        private String nickname;
        private String headimgurl;
        private String unionid;

        public String getOpenid() {
            return openid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getUnionid() {
            return unionid;
        }
    }

    /**
     * prepareWxPay: result "ok" with the fields of the PayReq and the order id.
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
            private String appId;
            private String partnerId;
            private String prepayId;
            @SerializedName("package")
            private String packageX;
            private String nonceStr;
            /**
             * All pay fields, including timeStamp, are strings, matching the string fields of a
             * PayReq so they can be copied across without conversion.
             */
            private String timeStamp;
            private String sign;
            /**
             * The order id arrives alongside the PayReq fields but is not one of them.
             */
            private String orderid;

            public String getAppId() {
                return appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public String getSign() {
                return sign;
            }

            public String getOrderid() {
                return orderid;
            }
        }
    }
}
