// Stand-in for the EasyUpiPayment library, which no registry here serves. It starts the chosen UPI
// app with a upi://pay intent and answers the listener as the app's reply says. No UPI app answers
// here, so the reply is unpaid (Status=FAILURE) unless a test's own call to setReply sets one.
package com.shreyaspatil.EasyUpiPayment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.PaymentApp;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

public class EasyUpiPayment {

    private static String reply = "Status=FAILURE";
    private final Activity activity;
    private final Uri payUri;
    private PaymentApp paymentApp;
    private PaymentStatusListener listener;

    EasyUpiPayment(Activity activity, Uri payUri) {
        this.activity = activity;
        this.payUri = payUri;
    }

    // The UPI app's reply to the next payment, as "txnId=...&Status=SUCCESS".
    public static void setReply(String upiReply) {
        reply = upiReply;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    public void setDefaultPaymentApp(PaymentApp paymentApp) {
        this.paymentApp = paymentApp;
    }

    public boolean isDefaultAppExist() {
        try {
            activity.getPackageManager().getPackageInfo(paymentApp.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void startPayment() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, payUri).setPackage(paymentApp.packageName));
        // The listener is answered at once inside startPayment, using the stored reply; the
        // library instead waits for the UPI app's result.
        Uri answer = Uri.parse("upi://reply?" + reply);
        reply = "Status=FAILURE";
        TransactionDetails transactionDetails = new TransactionDetails(answer.getQueryParameter("txnId"), answer.getQueryParameter("Status"));
        if (listener == null) {
            return;
        }
        listener.onTransactionCompleted(transactionDetails);
        if ("SUCCESS".equalsIgnoreCase(transactionDetails.getStatus())) {
            listener.onTransactionSuccess();
        } else {
            listener.onTransactionFailed();
        }
    }

    public void detachListener() {
        listener = null;
    }

    public static class Builder {
        private Activity activity;
        private final Uri.Builder uri = new Uri.Builder().scheme("upi").authority("pay");

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            uri.appendQueryParameter("pa", vpa);
            return this;
        }

        public Builder setPayeeName(String name) {
            uri.appendQueryParameter("pn", name);
            return this;
        }

        public Builder setTransactionId(String id) {
            uri.appendQueryParameter("tid", id);
            return this;
        }

        public Builder setTransactionRefId(String refId) {
            uri.appendQueryParameter("tr", refId);
            return this;
        }

        public Builder setPayeeMerchantCode(String code) {
            uri.appendQueryParameter("mc", code);
            return this;
        }

        public Builder setDescription(String description) {
            uri.appendQueryParameter("tn", description);
            return this;
        }

        public Builder setAmount(String amount) {
            uri.appendQueryParameter("am", amount).appendQueryParameter("cu", "INR");
            return this;
        }

        /**
         * This build checks none of the fields. The library's build, by contrast, throws when
         * required values such as the payee VPA are missing or invalid.
         */
        public EasyUpiPayment build() {
            return new EasyUpiPayment(activity, uri.build());
        }
    }
}
