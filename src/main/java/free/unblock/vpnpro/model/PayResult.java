/*
 * Persisted through LitePal. The constructor sets the purchase data, and isCheck stays 0, the int
 * default, until setIsCheck changes it.
 */
package free.unblock.vpnpro.model;

import org.litepal.crud.DataSupport;

/**
 * A purchase's data kept until the API server has verified it (isCheck 1).
 */
public class PayResult extends DataSupport {
    private long id;
    private String payResult;
    private String payResultMd5;
    private String signature;
    private int isCheck;

    public PayResult(String payResult, String payResultMd5, String signature) {
        this.payResult = payResult;
        this.payResultMd5 = payResultMd5;
        this.signature = signature;
    }

    public String getPayResultMd5() {
        return payResultMd5;
    }

    /**
     * Changes only the field; the stored row changes when the caller saves it.
     */
    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
