/*
 * Runs the screen where the signed-in user asks for points to be added to their wallet. On create
 * it shows the wallet balance and starts three requests: app config for the help panel, the
 * minimum amount, and the gateway setting. The gateway status string from that setting picks which
 * panels are visible. When the add button is tapped, the same string picks the path
 * onValidatingData takes: a direct add request, a UPI app payment whose completion callback files
 * the request, a request carrying a screenshot and UTR number, or a server call returning a pay
 * link that another screen opens. Many fields are static and hold whatever the last gateway
 * response stored.
 */
package in.games.matkadaddy.Fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.PaymentApp;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;
import com.squareup.picasso.Picasso;

import in.games.matkadaddy.Activity.MainActivity;
import in.games.matkadaddy.Config.Module;
import in.games.matkadaddy.Interfaces.GetAppSettingData;
import in.games.matkadaddy.Model.IndexResponse;
import in.games.matkadaddy.R;
import in.games.matkadaddy.Util.ConnectivityReceiver;
import in.games.matkadaddy.Util.LoadingBar;
import in.games.matkadaddy.Util.SessionMangement;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the payment status listener that payViaUpi registers on
 * the UPI builder.
 */
public class AddFundFragment extends AppCompatActivity implements View.OnClickListener, PaymentStatusListener {

    Button btn_file;
    LoadingBar loadingBar;
    EditText et_points, et_utr_no;
    TextView tv_wallet, tv_title, tv_message ,tvUpiId , tv_or;
    RadioButton rb_googlePay , rb_paytm;
    ImageView img_back,ivCopy;
    Button btn_add;
    Module module;
    RadioGroup rg_upi;
    SessionMangement sessionMangement;
    SwipeRefreshLayout swipe;
    String wallet_amt = "";
    TextView tv_walletAmount,tv_whatsapp;
    /**
     * Number taken from the app config response, shown in tv_whatsapp and passed to
     * module.whatsapp when lin_whatsapp is tapped. It is empty until that config arrives.
     */
    String withdr_no = "";
    LinearLayout lin_whatsapp,lin_whats , lin_qr_offline, lin_main;
    /**
     * Set only in payViaUpi, so onDestroy calls detachListener only after a payment object has
     * been set up.
     */
    boolean upi_flag = false;
    /**
     * Merchant code copied from the gateway response and passed to setPayeeMerchantCode in
     * payViaUpi.
     */
    public static String mc = "";

    public static String razor_pay = "";
    public static String razor_pay_order_id = "";
    public static String secrete_key = "";
    public static String razorpay_email = "";
    public static String imageUrl;
    public static String themeColor;
    public static String desc;
    /**
     * Status sent with the add request on the direct and screenshot paths. The UPI completion path
     * sends "approved" instead.
     */
    public static String requestStatus;
    /**
     * Gateway mode string from the server. It is compared with "0", "1", "2", "4", "12" and "13"
     * to choose both the layout and the payment path, and it stays null until the gateway response
     * parses.
     */
    public static String gatewayStatus;
    public static String upi_type = "";
    public static int UPI_REQUEST_CODE = 101;


    private EasyUpiPayment mEasyUpiPayment;
    /**
     * Set on each add attempt to "TXN" followed by System.currentTimeMillis(), then used as both
     * the UPI transaction id and the reference id.
     */
    public static String transactionId = "";
    public static String upi = "";
    public static String upi_name = "";
    public static String upi_desc = "";
    public static String u_name = "";
    public static String s_amount = "";
    public static String s_transaction_id = "";
    ImageView civ_logo;
    /**
     * pnts keeps the validated points so onTransactionCompleted can file the request after the UPI
     * app returns. minAmount stays empty until getMinimumAmount succeeds. imgString holds the
     * Base64 screenshot. order_val holds the last pay link.
     */
    String pnts,minAmount = "", razorpay_mobile = "", imgString = "" , order_val = "";
    String orderid = "";

    /**
     * Holds "GPay" or "Paytm", set by the radio group listener. While it is empty, the UPI path
     * stops with an error toast.
     */
    String radio_upipay = "";

    public static String company_upi_id = "";

    /**
     * Shows the wallet balance, hides every optional panel and, only when connected, fetches the
     * minimum amount and the gateway setting that decide the rest of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_fund);
        initView();
        // Panels start hidden so nothing appears until the gateway response picks a layout. When
        // offline they stay hidden and gatewayStatus is never set.
        lin_qr_offline.setVisibility(View.GONE);
        lin_whats.setVisibility(View.GONE);
        lin_main.setVisibility(View.GONE);
        et_utr_no.setVisibility(View.GONE);
        rg_upi.setVisibility(View.GONE);

        tv_title.setText("Add Fund");

        if (ConnectivityReceiver.isConnected()){

            // Both the header label and the "Rs." label read the same module value.
            tv_wallet.setText(module.getAndSetWalletAmount());
            tv_walletAmount.setText("Rs. " + module.getAndSetWalletAmount());

            getMinimumAmount();
            getGatewaySetting();

        }
        else {

            module.showToast("No Internet Connection");
        }
    }

    /**
     * Binds the view fields, wires the listeners and starts the config fetch. onCreate calls this
     * right after setContentView, because every later step reads these view fields.
     */
    private void initView() {
        loadingBar = new LoadingBar(AddFundFragment.this);
        module = new Module(this);
        sessionMangement = new SessionMangement(this);
        swipe = findViewById(R.id.swipe);
        civ_logo = findViewById(R.id.civ_logo);
        tv_message = findViewById(R.id.tv_message);
        tv_whatsapp = findViewById(R.id.tv_whatsapp);
        tv_wallet = findViewById(R.id.tv_wallet);
        tv_walletAmount = findViewById(R.id.tv_walletAmount);
        tv_or = findViewById(R.id.tv_or);
        btn_file =  findViewById(R.id.btn_file);
        et_points = findViewById(R.id.et_points);
        et_utr_no = findViewById(R.id.et_utr_no);
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        ivCopy = findViewById(R.id.ivCopy);
        tvUpiId = findViewById(R.id.tvUpiId);
        lin_whatsapp = findViewById(R.id.lin_whatsapp);
        lin_whats = findViewById(R.id.lin_whats);
        lin_qr_offline = findViewById(R.id.lin_qr_offline);
        btn_add = findViewById(R.id.btn_add);
        lin_main = findViewById(R.id.lin_main);
        rb_googlePay = findViewById(R.id.rb_googlePay);
        rb_paytm = findViewById(R.id.rb_paytm);
        rg_upi = findViewById(R.id.rg_upi);

        btn_add.setOnClickListener(this);
        rb_paytm.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lin_whatsapp.setOnClickListener(this);
        img_back.setOnClickListener(this);
        ivCopy.setOnClickListener(this);
        rg_upi.setOnClickListener(this);

        // Maps the checked radio id to the app name string that payViaUpi switches on. No other
        // value is ever written here.
        rg_upi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_googlePay) {

                    radio_upipay  = "GPay";
                } else if (checkedId == R.id.rb_paytm) {
                    radio_upipay  = "Paytm";
                }
            }
        });

        btn_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });
        // The config callback fills the help number, the QR image, the HTML instructions and the
        // UPI id row.
        module.getConfigData(new GetAppSettingData() {
            @Override
            public void getAppSettingData(IndexResponse indexResponse) {

                tv_whatsapp.setText(indexResponse.getWithdraw_no());
                withdr_no = indexResponse.getWithdraw_no();
                // QR code image
                String qr_url = "https://app-server.example/"+indexResponse.getQr_code();
                // Picasso shows the load drawable if the QR image cannot be fetched.
                Picasso.with(AddFundFragment.this).load(qr_url).error(R.drawable.load).into(civ_logo);
                // add fund instructions
                tv_message.setText(Html.fromHtml(indexResponse.getAdd_fund_details()));

                // A missing or empty UPI id hides both the id text and its copy icon, so the copy
                // action is never offered with nothing to copy.
                if (!module.checkNull(indexResponse.getUpi_id()).isEmpty()) {
                    tvUpiId.setText(indexResponse.getUpi_id());
                }else {
                    tvUpiId.setVisibility(View.GONE);
                    ivCopy.setVisibility(View.GONE);
                }
            }
        });


        // A pull to refresh only re-reads the wallet amount. Gateway and minimum settings are not
        // fetched again.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipe.isRefreshing()){
                    tv_walletAmount.setText("Rs. "+module.getAndSetWalletAmount());
                }
            }
        });
    }

    /**
     * Opens the image picker with request code 102, which onActivityResult matches. Cropping, a
     * 1024 KB size cap and a 1080x1080 resolution cap are applied before the result comes back.
     */
    private void chooseImage() {
        ImagePicker.with(this)
                .crop()         //Crop image(Optional)
                .compress(1024)     //Final image size will be less than 1 MB(Optional)
                .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                .start(102);
    }

    /**
     * Turns a picked image into imgString. The image is decoded from the content URI, re-encoded
     * as JPEG at quality 100 and Base64-encoded with DEFAULT flags, which wrap lines every 76
     * characters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Only the picker result (code 102, RESULT_OK) is handled. Any other result just logs.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            try {

                Uri resultUri = returnedIntent.getData();
                InputStream imageStream = AddFundFragment.this.getContentResolver().openInputStream(resultUri);
                Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // A non-empty imgString is what satisfies the screenshot check in onValidatingData
                // for gateway status "4".
                imgString = Base64.encodeToString(byteArray, Base64.DEFAULT);

                btn_file.setText("Uploaded");
                btn_file.setBackgroundTintList(getResources().getColorStateList(R.color.dark_Green));
                btn_file.setTextColor(getResources().getColor(R.color.white));
                module.successToast("Image Uploaded");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("UPI_REQUEST_CODE", "400 Failed");
        }
    }

    /**
     * Puts the displayed UPI id on the system clipboard under the label "UPI ID" and confirms with
     * a toast.
     */
    private void copyToClipboard(String upiId) {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("UPI ID", upiId);
        clipboard.setPrimaryClip(clip);
        module.successToast("Copied to clipboard");
    }

    /**
     * Posts an empty parameter map and stores minimum_amount from the first element of the data
     * array. Network errors are ignored, which leaves minAmount empty, and onValidatingData
     * reports that case.
     */
    private void getMinimumAmount() {

        HashMap<String, String> params = new HashMap<>();
        module.postRequest("https://app-server.example/api/getIndex", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("money_list", "onResponse: "+ response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The flag is read as a string and passed to Boolean.valueOf, so only "true"
                    // (any case) counts as success.
                    Boolean responce = Boolean.valueOf(jsonObject.getString("responce"));

                    if (responce){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        minAmount = jsonObject1.getString("minimum_amount");

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    /**
     * Dispatches by view id. Other views that share this listener fall through with no action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            onValidatingData("");
        }else if (v.getId() == R.id.lin_whatsapp){
            module.whatsapp(withdr_no,"Hello! Admin ");
        }
        else if (v.getId() == R.id.img_back) {
            finish();
        }else if (v.getId() == R.id.ivCopy) {
            copyToClipboard(tvUpiId.getText().toString());
        }

    }

    /**
     * Checks run in a fixed order, and each failure returns early. For status "4", a screenshot
     * and a UTR number are checked first. Then come non-empty points, a loaded minimum, and points
     * at or above the minimum. For example, with minAmount "500", entering 300 shows "Minimum
     * Range for points is 500", while 500 passes because the test is strictly less-than.
     */
    private void onValidatingData(String image) {

        if (gatewayStatus.equals("4")){
            if (imgString.isEmpty()){
                module.errorToast("Please upload screenshot");
                return;
            }else {
                if (et_utr_no.getText().toString().isEmpty()){
                    et_utr_no.setError("Enter UTR Number");
                    return;
                }
            }

        }

        if (TextUtils.isEmpty(et_points.getText().toString())) {
            et_points.setError("Enter Some Points");
            return;
        }
        // The points value and the minimum are both parsed as integers from their text forms.
        Integer no_points = Integer.parseInt(et_points.getText().toString().trim());
        if (minAmount.isEmpty()) {
            module.errorToast("Minimum amount not loaded yet");
            return;
        }
        Integer min_points =  Integer.parseInt(minAmount);

        if (no_points<min_points){

            module.fieldRequired("Minimum Range for points is "+minAmount);
            return;
        }

        // The user id comes from the stored session. Points and amount are the same number as
        // text, and pnts keeps it for the UPI callback.
        String final_id = sessionMangement.getUserDetails().get("id");
        String final_points = String.valueOf(no_points);
        pnts = String.valueOf(no_points);
        String final_amount = String.valueOf(no_points);

        final String  trnx_id = "TXN" + System.currentTimeMillis();

        transactionId = trnx_id;
        u_name = sessionMangement.getUserDetails().get("name");

        s_amount = final_amount;
        s_transaction_id = trnx_id;

        if (ConnectivityReceiver.isConnected()){

            // Status "0" files the request at once with the server's requestStatus and no
            // transaction id. Status "1" needs a radio choice and then launches a UPI app. Status
            // "4" files the request with the screenshot. Status "12" or "13" fetches a pay link.
            // Any other status does nothing after validation.
            if (gatewayStatus.equals("0")){
                saveInfoIntoDatabase(final_id, final_points, requestStatus, "Add", "" , "");

            }
            else if (gatewayStatus.equals("1")){

                if (radio_upipay.equals("")) {
                    module.errorToast("Please select a payment method");
                    return;
                }
                // The amount gets ".00" appended, so 500 points is sent as "500.00". The same TXN
                // id fills both the transaction and reference slots.
                payViaUpi(transactionId,upi,upi_name,trnx_id,upi_desc,final_amount+".00",mc);

            }
            else if (gatewayStatus.equals("4")) {
                saveInfoIntoDatabase(final_id, final_points, requestStatus, "Add", "" , imgString);

            }
            else if (gatewayStatus.equals("12") || gatewayStatus.equals("13")){
                getOrderId(pnts);
            }


        }

        else {
            module.noInternet();
        }
    }

    /**
     * A "success" status (any case) files the request as "approved" with the UPI app's transaction
     * id and the pnts value saved during validation. Any other status only shows a failure toast.
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        Log.e("transactionDetails" , transactionDetails+"");

        if (transactionDetails.getStatus().equalsIgnoreCase("success")){
            String final_id = sessionMangement.getUserDetails().get("id");
            saveInfoIntoDatabase(final_id, pnts, "approved", "Add" , transactionDetails.getTransactionId(), "");

        }else {
            module.showToast("Payment Failed.");
        }
    }

    @Override
    public void onTransactionSuccess() {
    }

    @Override
    public void onTransactionSubmitted() {
    }

    @Override
    public void onTransactionFailed() {
        module.showToast("Failed");
    }

    @Override
    public void onTransactionCancelled() {
        module.showToast("Cancelled");
    }

    @Override
    public void onAppNotFound() {
        module.showToast("App Not Found");
    }

    /**
     * Builds the UPI payment from the gateway fields and registers this activity as the status
     * listener. It then sets the default app from radio_upipay and starts only if that app is
     * installed; otherwise it reports through onAppNotFound.
     */
    private void payViaUpi(String transaction_id, String upi, String upi_name, String trnx_id, String upi_desc, String final_amount, String mc) {

        // START PAYMENT INITIALIZATION

        upi_flag = true;
        mEasyUpiPayment = new EasyUpiPayment.Builder()
                .with(AddFundFragment.this)
                .setPayeeVpa(upi)
                .setPayeeName(upi_name)
                .setTransactionId(transaction_id)
                .setTransactionRefId(trnx_id)
                .setPayeeMerchantCode(mc)
                .setDescription(upi_desc)
                .setAmount(final_amount)
                .build();
        mEasyUpiPayment.setPaymentStatusListener(this);

        // The switch has no default case. onValidatingData already rejects an empty choice, and
        // the radio listener writes only these two strings.
        switch (radio_upipay){

            case "GPay":{
                mEasyUpiPayment.setDefaultPaymentApp(PaymentApp.GOOGLE_PAY);

                break;
            }

            case "Paytm":{
                mEasyUpiPayment.setDefaultPaymentApp(PaymentApp.PAYTM);
                break;
            }
        }

        if (!mEasyUpiPayment.isDefaultAppExist()) {
            onAppNotFound();
            return;
        }
        mEasyUpiPayment.startPayment();
    }




    /**
     * Detaches the payment listener, but only when payViaUpi has built a payment during this
     * activity's life.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (upi_flag){
            mEasyUpiPayment.detachListener();

        }

    }

    /**
     * Posts the add request and shows the loading bar, which every response path dismisses. The
     * UTR number is read from its field at call time, so it is empty whenever that field is
     * hidden.
     */
    private void saveInfoIntoDatabase(String id, String final_points, String requestStatus, String trsn_type, String txn_id, String final_image) {

        loadingBar.show();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", id);
        params.put("points", final_points);
        params.put("request_status", requestStatus);

        params.put("type", trsn_type);
        params.put("trans_id", txn_id);
        params.put("w_type", "");

        params.put("version_code", module.getAppVersion());
        params.put("api_key", module.getApiKey());
        params.put("utr_number", et_utr_no.getText().toString());
        params.put("screenshot", final_image);

        // keep the api key out of the log
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("api_key");
        Log.e("res_pay", "saveInfoIntoDatabase: "+ logParams.toString());
        module.postRequest("https://app-server.example/api/add_request", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("add_fund", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean responce = jsonObject.getBoolean("responce");

                    // On success the screen refreshes the wallet label, opens MainActivity and
                    // finishes. On failure it shows the server's "error" text and stays open.
                    if (responce) {
                        module.successToast("" + jsonObject.getString("message"));
                        loadingBar.dismiss();

                        tv_walletAmount.setText("Rs. "+module.getAndSetWalletAmount());
                        Intent intent = new Intent(AddFundFragment.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        module.errorToast("" + jsonObject.getString("error"));
                        loadingBar.dismiss();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loadingBar.dismiss();
                    module.showVolleyError(new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingBar.dismiss();
                module.showVolleyError(error);
            }
        });

    }

    /**
     * Reads the first object of the returned JSON array into the static fields, then sets
     * visibility by gatewayStatus. Status "1" shows the UPI radio group. Status "4" adds the QR
     * and UTR panels. Statuses "0", "12" and "13" show only the main panel. Status "2" shows the
     * help panel instead of the main one.
     */
    public void getGatewaySetting(){
        HashMap<String, String> params = new HashMap<>();

        params.put("version_code", module.getAppVersion());
        params.put("api_key", module.getApiKey());
        module.postRequest("https://app-server.example/api/gateway_setting", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("gatway", response);

                try {
                    // A missing key throws JSONException before any visibility change, so the
                    // panels stay hidden as onCreate left them.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    imageUrl = jsonObject.getString("icon");
                    themeColor = jsonObject.getString("theme_color");
                    desc = jsonObject.getString("description");
                    requestStatus = jsonObject.getString("request_status");
                    gatewayStatus = jsonObject.getString("gateway_status");

                    razor_pay = jsonObject.getString("razorpay_id");
                    secrete_key = jsonObject.getString("secret_key");
                    razorpay_mobile = jsonObject.getString("mobile");
                    razorpay_email = jsonObject.getString("email_id");
                    upi = jsonObject.getString("upi_id");
                    // company_upi_id mirrors upi, and upi_desc reuses the gateway description for
                    // the UPI payment note.
                    company_upi_id = upi;
                    upi_name = jsonObject.getString("upi_name");
                    mc = jsonObject.getString("merchant_code");
                    upi_type = jsonObject.getString("upi_type");
                    upi_desc = desc;
                    String whatsapp_status = jsonObject.getString("whatsapp_status");

                    if (gatewayStatus.equals("2")){

                        lin_whats.setVisibility(View.VISIBLE);
                        lin_main.setVisibility(View.GONE);
                        rg_upi.setVisibility(View.GONE);

                    }
                    else if (gatewayStatus.equals("1")){

                        lin_whats.setVisibility(View.GONE);
                        lin_main.setVisibility(View.VISIBLE);
                        rg_upi.setVisibility(View.VISIBLE);
                    }
                    else if (gatewayStatus.equals("0") || gatewayStatus.equals("12") || gatewayStatus.equals("13")){
                        lin_whats.setVisibility(View.GONE);
                        lin_main.setVisibility(View.VISIBLE);
                        rg_upi.setVisibility(View.GONE);
                    }
                    else if (gatewayStatus.equals("4")){
                        lin_whats.setVisibility(View.GONE);
                        lin_main.setVisibility(View.VISIBLE);
                        rg_upi.setVisibility(View.GONE);

                        lin_qr_offline.setVisibility(View.VISIBLE);
                        et_utr_no.setVisibility(View.VISIBLE);
                    }


                    // The "or" separator is shown only for statuses "0" and "1".
                    if (gatewayStatus.equals("0") || gatewayStatus.equals("1")){
                        tv_or.setVisibility(View.VISIBLE);

                    }else {
                        tv_or.setVisibility(View.GONE);

                    }

                    // This check runs last, so it overrides the help panel setting above. For
                    // example, status "2" with whatsapp_status "0" ends with lin_whats hidden.
                    if (whatsapp_status.equals("0")){

                        lin_whats.setVisibility(View.GONE);

                    }else {
                        lin_whats.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    module.showVolleyError(new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                error.printStackTrace();
                module.showVolleyError(error);
            }
        });
    }

    /**
     * Refreshes the wallet label whenever the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        Log.d("update_rstart", "onResume: _rstart");
        tv_walletAmount.setText("Rs. " +module.getAndSetWalletAmount());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * onResume also runs on first display. If FundFragment.my_error equals "error" (any case), the
     * screen closes; otherwise the wallet label is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d("update_resume", "onResume: iiiii::::"+FundFragment.my_error);
        if (FundFragment.my_error.equalsIgnoreCase("error")){

            finish();

        }else {
            tv_walletAmount.setText("Rs. " +module.getAndSetWalletAmount());
        }

    }


    /**
     * Builds the pay link from gatewayStatus, with the user id and points appended as path
     * segments. It posts with empty parameters and routes the reply to a QR screen for "12" or a
     * web view for "13". It is only called for those two statuses, so pay_link is never left
     * empty.
     */
    public void getOrderId(String final_points) {

        String pay_link = "";

        if (gatewayStatus.equals("12")){

            pay_link = "https://app-server.example/payment/cnc_pay/"+sessionMangement.getUserDetails().get("id")+"/"+ final_points;
        }
        else  if (gatewayStatus.equals("13")){
            pay_link = "https://app-server.example/payment/webpay_payin/"+sessionMangement.getUserDetails().get("id")+"/"+ final_points;
        }



        loadingBar.show();
        HashMap<String, String> params = new HashMap<>();
        module.postRequest(pay_link, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loadingBar.dismiss();
                Log.e("oder_id_valu", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint's success flag is under "response", not the "responce" key
                    // read by the other calls here.
                    Boolean responce = jsonObject.getBoolean("response");

                    if (responce) {
                        // Status "12" needs pay_link, authorization_token and refid. A null,
                        // "null" or empty link clears the points field and shows
                        // message.data.message. Otherwise QrCodeActivity receives the link as
                        // "qr_image" along with the token and refid.
                        if (gatewayStatus.equals("12")){

                        order_val = jsonObject.getString("pay_link");
                        String auth_token = jsonObject.getString("authorization_token");
                        String refid = jsonObject.getString("refid");

                        // org.json turns a JSON null into the string "null", which is why that
                        // literal is tested alongside empty.
                        if (order_val == null || order_val.equals("null") || order_val.isEmpty()) {

                            et_points.setText("");
                            JSONObject jsonObject1 = jsonObject.getJSONObject("message");
                            JSONObject jsonobject2 = jsonObject1.getJSONObject("data");
                            module.errorToast(jsonobject2.getString("message"));

                        } else {

                            Intent i = new Intent(AddFundFragment.this, QrCodeActivity.class);
                            i.putExtra("qr_image", order_val);
                            i.putExtra("authorization_token", auth_token);
                            i.putExtra("refid", refid);
                            startActivity(i);

                        }

                    }

                        else  if (gatewayStatus.equals("13")){

                            // Status "13" opens PaymentWebViewActivity with the amount and the
                            // link. When the link is null or empty, the error text comes from
                            // message.message, one level less deeply nested than in the "12"
                            // reply.
                            order_val = jsonObject.getString("pay_link");
                            jsonObject.getString("authorization_token");

                            if (order_val == null || order_val.equals("null") || order_val.isEmpty()) {

                                et_points.setText("");
                                JSONObject jsonObject1 = jsonObject.getJSONObject("message");
                                module.errorToast(jsonObject1.getString("message"));

                            } else {

                                Intent i = new Intent(AddFundFragment.this, PaymentWebViewActivity.class);
                                i.putExtra("amount", final_points);
                                i.putExtra("payment_url", order_val);
                                startActivity(i);

                            }

                        }


                    } else {
                        module.errorToast("" + jsonObject.getString("error"));
                     }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                loadingBar.dismiss();
                module.showVolleyError(error);

            }
        });

    }

    /**
     * Shows a payment-success dialog that can't be dismissed by back or an outside touch. Its OK
     * button closes it, opens MainActivity and finishes this screen.
     */
    public void SuccessBidDailoge() {


        final Dialog dialog = new Dialog(AddFundFragment.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailoge_custom_bitsuccess);
        // The dialog is shown before its views are looked up. setContentView has already inflated
        // them, so findViewById finds them.
        dialog.show();

        TextView tv_bid, tv_luck;

        Button btn_ok;
        tv_luck = dialog.findViewById(R.id.tv_luck);
        btn_ok = dialog.findViewById(R.id.btn_ok);
        tv_bid = dialog.findViewById(R.id.tv_bid);

        tv_luck.setText("Payment Successful !");
        tv_bid.setText("Transaction Success. Points Added To Your Wallet");


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(AddFundFragment.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }



}
