package sdk.pay.model;

public class PayTypeModel {
    private final String productTypeCode;

    public PayTypeModel(String payTypeName, String productTypeCode, String remark) {
        this.productTypeCode = productTypeCode;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }
}
