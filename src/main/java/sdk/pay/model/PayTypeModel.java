/*
 * One pay type offered for an order; only its product type code can be read back, through
 * getProductTypeCode.
 */
package sdk.pay.model;

public class PayTypeModel {
    private final String payTypeName;
    private final String productTypeCode;
    private final String remark;

    public PayTypeModel(String payTypeName, String productTypeCode, String remark) {
        this.payTypeName = payTypeName;
        this.productTypeCode = productTypeCode;
        this.remark = remark;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }
}
