/*
 * Holds the four settings strings that Module.getConfigData reads from the server's first data
 * entry: withdraw number, QR code, add-fund details and UPI id, stored as given.
 */
package in.games.matkadaddy.Model;

public class IndexResponse {

    String withdraw_no, qr_code, add_fund_details, upi_id;

    public IndexResponse(String withdraw_no, String qr_code, String add_fund_details, String upi_id) {
        this.withdraw_no = withdraw_no;
        this.qr_code = qr_code;
        this.add_fund_details = add_fund_details;
        this.upi_id = upi_id;
    }

    public String getWithdraw_no() {
        return withdraw_no;
    }

    public String getQr_code() {
        return qr_code;
    }

    public String getAdd_fund_details() {
        return add_fund_details;
    }

    public String getUpi_id() {
        return upi_id;
    }
}
