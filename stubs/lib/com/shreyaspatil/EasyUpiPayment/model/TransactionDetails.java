// Stand-in for the EasyUpiPayment library's reply of a UPI app (the library is served by no registry here).
package com.shreyaspatil.EasyUpiPayment.model;

public class TransactionDetails {
    private final String transactionId, status;

    public TransactionDetails(String transactionId, String status) {
        this.transactionId = transactionId;
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStatus() {
        return status;
    }
}
