/*
 * Carries one order from the merchant app: the p-numbered order fields plus a key and a vector.
 * getTokenParams turns the six fields that identify the order into the JSON sent when pay types
 * are asked for, under the servers' own key names. The other fields are read through getters, and
 * only the product code can be changed after parsing.
 */
package sdk.pay.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order parameters, filled by Gson from the order string, so the fields carry its key names.
 */
public class TokenParam {
    private String p1_appid;
    private String p2_orderNumber;
    private String p3_money;
    private String p6_orderTime;
    /**
     * Has the class's only setter, so a product code chosen after parsing can replace the one from
     * the order string.
     */
    private String p7_productCode;
    private String p8_sign;
    private String p9_signType;
    private String p10_bankCardCode;
    private String p11_cardType;
    private String p12_channel;
    private String p13_orderFailerTime;
    private String p14_customName;
    private String p15_customcontact;
    private String p16_customip;
    private String p17_product;
    private String p18_productCat;
    private String p19_productNum;
    private String p20_pdesc;
    private String p21_version;
    private String p22_sdkVersion;
    private String p23_charset;
    private String p24_remark;
    private String p25_terminal;
    /**
     * Read back through getKey and getVector; neither goes into getTokenParams.
     */
    private String key;
    private String vector;

    /** The parameters that identify the order when the pay types are asked for. */
    public JSONObject getTokenParams() throws JSONException {
        // The keys differ from the field names: p1_appid goes out as p1_yingyongnum, and the
        // others switch to lower case, as p2_orderNumber does to p2_ordernumber.
        JSONObject object = new JSONObject();
        // JSONObject.put with a null value drops the key, so a field missing from the order string
        // is left out of the JSON rather than sent empty.
        object.put("p1_yingyongnum", p1_appid);
        object.put("p2_ordernumber", p2_orderNumber);
        object.put("p3_money", p3_money);
        object.put("p6_ordertime", p6_orderTime);
        object.put("p8_sign", p8_sign);
        object.put("p9_signtype", p9_signType);
        return object;
    }

    public void setP7_productCode(String p7_productCode) {
        this.p7_productCode = p7_productCode;
    }

    public String getP1_appid() {
        return p1_appid;
    }

    public String getP2_orderNumber() {
        return p2_orderNumber;
    }

    public String getP3_money() {
        return p3_money;
    }

    public String getP6_orderTime() {
        return p6_orderTime;
    }

    public String getP7_productCode() {
        return p7_productCode;
    }

    public String getP8_sign() {
        return p8_sign;
    }

    public String getP9_signType() {
        return p9_signType;
    }

    public String getP10_bankCardCode() {
        return p10_bankCardCode;
    }

    public String getP11_cardType() {
        return p11_cardType;
    }

    public String getP12_channel() {
        return p12_channel;
    }

    public String getP13_orderFailerTime() {
        return p13_orderFailerTime;
    }

    public String getP14_customName() {
        return p14_customName;
    }

    public String getP15_customcontact() {
        return p15_customcontact;
    }

    public String getP16_customip() {
        return p16_customip;
    }

    public String getP17_product() {
        return p17_product;
    }

    public String getP18_productCat() {
        return p18_productCat;
    }

    public String getP19_productNum() {
        return p19_productNum;
    }

    public String getP20_pdesc() {
        return p20_pdesc;
    }

    public String getP21_version() {
        return p21_version;
    }

    public String getP22_sdkVersion() {
        return p22_sdkVersion;
    }

    public String getP23_charset() {
        return p23_charset;
    }

    public String getP24_remark() {
        return p24_remark;
    }

    public String getP25_terminal() {
        return p25_terminal;
    }

    public String getKey() {
        return key;
    }

    public String getVector() {
        return vector;
    }
}
