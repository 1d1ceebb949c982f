// Stand-in for the EasyUpiPayment library's UPI apps (the library is served by no registry here).
package com.shreyaspatil.EasyUpiPayment.model;

public enum PaymentApp {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PAYTM("net.one97.paytm");

    public final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }
}
