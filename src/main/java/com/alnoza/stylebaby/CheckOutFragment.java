/*
 * Runs the checkout screen. It reads the cart subtotal from its arguments, adds per-item shipping
 * from the cart products and shows the delivery address held in default shared preferences. The
 * country code in preferences decides between rupee prices with cash on delivery and the prepaid
 * offer, and dollar prices with PayPal. The payment buttons and the address edit button report
 * back through the host activity, which must implement OnCheckOutInteractionListener. A coupon is
 * checked by a background POST, whose result changes the shown total and sets discountTotal and
 * serverCouponCode. Total, prePaidoff, isCouponApplied and isCouponCOD are shared by intiAddress,
 * the click handlers, the prepaid dialog and the coupon task, so intiAddress must run before any
 * button works.
 */
package com.alnoza.stylebaby;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.utils.CustomerAddressInfo;
import com.alnoza.stylebaby.utils.EditorAndroidMultiPartEntity;
import com.alnoza.stylebaby.utils.EditorConstant;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requires its host to implement OnCheckOutInteractionListener, since onAttach throws otherwise
 * and every payment path ends in a call on that listener.
 */
public class CheckOutFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Static click gate shared by every instance. A handler that finds it true sets it false, and
     * a Timer thread sets it back after delayCheckOut, so a second tap on any guarded button
     * within that window is ignored, even across checkout screens.
     */
    static boolean isCheckOutTimer = true;
    /**
     * Milliseconds the click gate stays closed after a guarded tap.
     */
    int delayCheckOut = 1000;

    private String mParam1;
    private String mSubTotal;
    View view;

    RelativeLayout editor_check_ly;
    TextView editor_delivery_address_view_text,editor_checkout_address_edit_Btn,footer_cod_chrg_txt,footer_cod_chrg_txt_label,footer_shipping_txt,check_total_txt,check_sub__total_txt;
    Button editor_order_btn_cod,editor_order_btn_card,editor_order_btn_paypal,editor_order_btn_paytm,editor_coupon_Btn;

    EditText editor_coupon_editText;
    LinearLayout coupon_ly_out,coupon_label_ly_out,editor_checkout_coupon_layout,cod_chrg_ly_out;
    TextView footer_coupon__txt, footer_coupon_remove_btn,footer_coupon_amount;
    boolean isCouponCOD = false;
    boolean isCouponApplied = false;
    /**
     * productTypeList collects each cart product's type followed by a comma, e.g. "shoes,tops,",
     * and is sent with a coupon request. serverCouponCode holds the code the server accepted, or
     * is empty when no coupon applies.
     */
    String productTypeList = "", serverCouponCode;
    SharedPreferences sharedPreferences;

    int width,height;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnCheckOutInteractionListener mListener;

    public CheckOutFragment() {
        // Required empty public constructor
    }

    /**
     * subTotal carries the cart subtotal as text. intiAddress both displays it and parses it.
     */
    public static CheckOutFragment newInstance(String param1, String subTotal) {
        CheckOutFragment fragment = new CheckOutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, subTotal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-argument constructor is used directly, and mSubTotal
        // then stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mSubTotal = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_check_out, container, false);
        // The screen's pixel size is kept for sizing the prepaid offer dialog in
        // setViewForPrepaidOff.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        intiAddress();
        return view;
    }
    /**
     * Total is subtotal plus shipping, discountTotal is the coupon-adjusted amount, and prePaidoff
     * is the amount taken off when paying by card instead of cash on delivery.
     */
    double Total,discountTotal,prePaidoff;
    /**
     * Binds every view, computes shipping, prepaid offer and totals from the cart, fills in the
     * address and wires all click handlers. It runs on each view creation and resets the coupon
     * state each time.
     */
    void intiAddress(){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor_check_ly = view.findViewById(R.id.editor_check_ly);
        // An empty listener makes the container consume taps, so they do not reach views beneath
        // the fragment.
        editor_check_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        editor_delivery_address_view_text=view.findViewById(R.id.editor_delivery_address_view_text);
        editor_checkout_address_edit_Btn=view.findViewById(R.id.editor_checkout_address_edit_Btn);
        footer_cod_chrg_txt=view.findViewById(R.id.footer_cod_chrg_txt);
        footer_cod_chrg_txt_label=view.findViewById(R.id.footer_cod_chrg_txt_label);
        footer_shipping_txt=view.findViewById(R.id.footer_shipping_txt);
        check_total_txt=view.findViewById(R.id.check_total_txt);
        check_sub__total_txt=view.findViewById(R.id.check_sub__total_txt);
        editor_order_btn_cod=view.findViewById(R.id.editor_order_btn_cod);
        editor_order_btn_card=view.findViewById(R.id.editor_order_btn_card);
        editor_order_btn_paypal=view.findViewById(R.id.editor_order_btn_paypal);
        editor_order_btn_paytm=view.findViewById(R.id.editor_order_btn_paytm);
        editor_coupon_editText=view.findViewById(R.id.editor_coupon_editText);
        editor_coupon_Btn=view.findViewById(R.id.editor_coupon_Btn);

        coupon_ly_out=view.findViewById(R.id.coupon_ly_out);
        coupon_label_ly_out=view.findViewById(R.id.coupon_label_ly_out);
        editor_checkout_coupon_layout=view.findViewById(R.id.editor_checkout_coupon_layout);
        footer_coupon__txt=view.findViewById(R.id.footer_coupon__txt);
        footer_coupon_remove_btn=view.findViewById(R.id.footer_coupon_remove_btn);
        cod_chrg_ly_out=view.findViewById(R.id.cod_chrg_ly_out);
        footer_coupon_amount=view.findViewById(R.id.footer_coupon_amount);
        editor_checkout_coupon_layout.setVisibility(View.VISIBLE);
        coupon_ly_out.setVisibility(View.GONE);
        coupon_label_ly_out.setVisibility(View.GONE);

        String currencySymbol = "";
        // true when the user's country is India (COD and rupee prices)
        boolean isCOD = false;

        // A missing COUNTRY_CODE defaults to "IN", so an unset preference takes the rupee and cash
        // on delivery branch.
        if (!sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")){
            //## Foreign Country
            isCOD = false;
            editor_order_btn_cod.setVisibility(View.GONE);
            footer_cod_chrg_txt.setVisibility(View.GONE);
            footer_cod_chrg_txt_label.setVisibility(View.GONE);
            editor_order_btn_paypal.setVisibility(View.VISIBLE);
            editor_order_btn_paytm.setVisibility(View.GONE);
            currencySymbol = "$ ";
        }else{
            editor_order_btn_cod.setVisibility(View.VISIBLE);
            editor_order_btn_paypal.setVisibility(View.GONE);
            isCOD = true;
            footer_cod_chrg_txt.setVisibility(View.VISIBLE);
            footer_cod_chrg_txt_label.setVisibility(View.VISIBLE);
            currencySymbol = "\u20b9 ";
            editor_order_btn_paytm.setVisibility(View.VISIBLE);
        }
        check_sub__total_txt.setText(String.format("%s%s", currencySymbol,mSubTotal));
        double shippingCharge = 0.0;
        double currencyShipWise = 0.0;
        // The same subtotal string is shown unchanged above and parsed here, so the displayed
        // subtotal is the argument text rather than a formatted number.
        double subTotal = EditorConstant.getDouble(mSubTotal);
        //##Pre Paid offer Start
        try {
            // Only the first cart item's prepaid offer is read. It is parsed as a JSON object
            // whose "R" entry is used in the India case, while other countries get no offer.
            if (CartProductList.ITEMS != null && CartProductList.ITEMS.size() > 0){
                if (isCOD){
                    JSONObject jsonObject = new JSONObject(CartProductList.ITEMS.get(0).getProductPrepaid_offPrices());
                    prePaidoff = EditorConstant.getDouble(jsonObject.getString("R"));
                }else{
                    prePaidoff =  EditorConstant.getDouble("0");
                }
            }else{
                // An empty or null cart sets the offer to 100.
                prePaidoff = 100;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // When the offer text is not JSON, it is parsed directly as a number, e.g. "50" gives
            // 50.0.
            prePaidoff = EditorConstant.getDouble(CartProductList.ITEMS.get(0).getProductPrepaid_offPrices());
        }
        //##Pre Paid offer End
        //##Shipping charge
        productTypeList = "";
        // Shipping is summed per item from a JSON string, using the "R" entry in the India case
        // and "D" otherwise, and a non-JSON string is parsed as is. For example, items with
        // {"R":"50","D":"5"} and {"R":"40","D":"4"} give 90.0 in India and 9.0 elsewhere.
        for (Product product : CartProductList.ITEMS){
            productTypeList += product.getProduct_type()+",";
            String spping_charge = "";
            if (isCOD){
                try {
                    JSONObject jsonObject = new JSONObject(product.getProductShippingPrice());
                    spping_charge = jsonObject.getString("R");
                } catch (JSONException e) {
                    e.printStackTrace();
                    spping_charge = product.getProductShippingPrice();
                }
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(product.getProductShippingPrice());
                    spping_charge = jsonObject.getString("D");
                } catch (JSONException e) {
                    e.printStackTrace();
                    spping_charge = product.getProductShippingPrice();
                }
            }
            shippingCharge +=  EditorConstant.getDouble(spping_charge);
        }

        // Customers in group "2" get free shipping and no prepaid offer, and their cash on
        // delivery tap skips the prepaid dialog.
        if ("2".equals(sharedPreferences.getString("GROUP_ID", "0"))){
            shippingCharge = 0;
            prePaidoff = 0.0;

        }

        currencyShipWise = shippingCharge;
        // Doubles are formatted with %s, so a shipping sum of 90 shows as "90.0".
        footer_shipping_txt.setText(String.format("%s%s", currencySymbol,currencyShipWise));
        // The prepaid offer is shown in the cash on delivery charge row, e.g. "₹ 50.0", and that
        // row is hidden outside India.
        footer_cod_chrg_txt.setText(String.format("%s%s", currencySymbol,prePaidoff));
        // Total is the subtotal plus shipping, for example 1000.0 + 100.0 = 1100.0, shown as "₹
        // 1100.0". discountTotal starts equal to Total and changes only when a coupon is applied
        // or removed. A rebuilt view shows no coupon, so none stays applied.
        Total = (subTotal + currencyShipWise);
        discountTotal = Total;
        isCouponApplied = false;
        serverCouponCode = "";
        check_total_txt.setText(String.format("%s%s", currencySymbol, Total));

        // The country name is looked up from the "countryCode" preference, a different key from
        // the "COUNTRY_CODE" used for pricing and payment choices.
        String countryName = EditorConstant.getCountryName(getActivity().getAssets(), sharedPreferences.getString("countryCode", null));


        // Every address part comes from preferences, with missing keys passed as null and the
        // first argument fixed at "0".
        CustomerAddressInfo addressInfo = new CustomerAddressInfo("0", sharedPreferences.getString("userEmailID", null), sharedPreferences.getString("userName", null), sharedPreferences.getString("lastName", null),
                sharedPreferences.getString("street", null), sharedPreferences.getString("pincode", null), sharedPreferences.getString("city", null), sharedPreferences.getString("state", null),
                countryName, sharedPreferences.getString("telephone", null));

        editor_delivery_address_view_text.setText(addressInfo.getName() + ", " + addressInfo.getLastName() + "\n" + addressInfo.getAddress() + ", " + addressInfo.getCity() + ", " + addressInfo.getState() + ", " + addressInfo.getCountryCode() + " - " + addressInfo.getPincode()
                + ".\nPh : +91-" + addressInfo.getMobileNo() + ".\nEmail : " + addressInfo.getEmail() + ".");


        editor_checkout_address_edit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Edit address only asks the host to change the address. This fragment does not
                // refresh the address text itself, and a rebuilt view reads it again from
                // preferences.
                if (isCheckOutTimer) {
                    isCheckOutTimer = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isCheckOutTimer = true;
                        }
                    }, delayCheckOut);
                    mListener.editAddressCallBackListener();


                }

            }
        });

        editor_order_btn_cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheckOutTimer) {
                    isCheckOutTimer = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isCheckOutTimer = true;
                        }
                    }, delayCheckOut);

                    // With a coupon, cash on delivery is allowed only if the server marked the
                    // coupon as usable for it, and it charges discountTotal. Without a coupon, the
                    // prepaid offer dialog is shown unless the customer is in group "2".
                    if (isCouponApplied){
                        if (isCouponCOD){
                            mListener.liveCartCallBackListener("cashondelivery", discountTotal,isCouponApplied ? serverCouponCode : "");
                        }else{
                            Toast.makeText(getActivity(), "Cash On Delivery is not applicable for Coupon", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        if ("2".equals(sharedPreferences.getString("GROUP_ID", "0"))){
                            mListener.liveCartCallBackListener("cashondelivery", Total,isCouponApplied ? serverCouponCode : "");
                        }else{
                            // Passes the full total as the cash on delivery label and the total
                            // minus the offer as the card label, e.g. "1100.0" and "1050.0" for an
                            // offer of 50.
                            setViewForPrepaidOff(String.valueOf(Total), String.valueOf(Total - prePaidoff));
                        }
                    }
                }

            }
        });

        editor_order_btn_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheckOutTimer) {
                    isCheckOutTimer = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isCheckOutTimer = true;
                        }
                    }, delayCheckOut);

                    // Chooses the gateway by country, "ccavenuepay" for India and "paypal_express"
                    // otherwise. Like the PayPal and Paytm buttons, it passes Total along with the
                    // coupon code when one is applied.
                    mListener.liveCartCallBackListener(sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN") ? "ccavenuepay" : "paypal_express", Total,isCouponApplied ? serverCouponCode : "");
                }
            }
        });

        editor_order_btn_paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheckOutTimer) {
                    isCheckOutTimer = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isCheckOutTimer = true;
                        }
                    }, delayCheckOut);

                    mListener.liveCartCallBackListener("paypal_express",Total,isCouponApplied ? serverCouponCode : "");
                }
            }
        });

        editor_order_btn_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheckOutTimer) {
                    isCheckOutTimer = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isCheckOutTimer = true;
                        }
                    }, delayCheckOut);

                    mListener.liveCartCallBackListener("paytm_cc",Total,isCouponApplied ? serverCouponCode : "");
                }
            }
        });

        editor_coupon_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only shows a toast, while any other text, including spaces, goes
                // to the server.
                if (editor_coupon_editText.getText().toString().matches("")){
                    Toast.makeText(getActivity(), "Coupon code can't be empty", Toast.LENGTH_SHORT).show();
                }else{
                    try{
                        //hide keyboard
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The request carries the undiscounted Total as text (e.g. "1100.0"), group
                    // "0" and the product type list, and the task updates the views when it
                    // finishes.
                    new ValidateCoupon(sharedPreferences.getString("userEmailID", ""), editor_coupon_editText.getText().toString(), "0", sharedPreferences.getString("countryCode", null), Total +"", productTypeList).execute();

                }
            }
        });

        footer_coupon_remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a coupon restores the undiscounted total and shows the coupon entry and
                // the prepaid charge row again.
                discountTotal = Total;
                isCouponApplied = false;
                serverCouponCode = "";
                coupon_ly_out.setVisibility(View.GONE);
                coupon_label_ly_out.setVisibility(View.GONE);
                editor_checkout_coupon_layout.setVisibility(View.VISIBLE);
                cod_chrg_ly_out.setVisibility(View.VISIBLE);
                String currencyString = "\u20b9 ";
                if (!sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                    currencyString = "$ ";
                }
                check_total_txt.setText(String.format("%s%s", currencyString, Total));
            }
        });


    }


    /**
     * Shows a full-screen dialog with one button per price. Card payment sends Total minus
     * prePaidoff to "ccavenuepay", and cash on delivery sends Total; each closes the dialog
     * afterwards. The string arguments only label the buttons, and an exception while building the
     * dialog is caught and logged.
     */
    void setViewForPrepaidOff(String codAmount,String prePaidAmount){
        try {
            // Sizes derive from the screen. On 1080 by 1920 pixels, l_width is 648 and l_height is
            // 1497, which gives buttons 531 wide and an image 606 high.
            int l_width = (int) (width*0.6);
            int l_height = (int) (height*0.78);

            String currencyString = "\u20b9 ";

            if (!sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                currencyString = "$ ";
            }

            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sdk_coupon_layout);
            dialog.show();

            ImageView mImageView = dialog.findViewById(R.id.sdk_coupon_img_);

            mImageView.getLayoutParams().height = (int) (l_height*0.405);

            final Button paybyCard = dialog.findViewById(R.id.sdk_pre_paid_btn);
            final Button cob_btn = dialog.findViewById(R.id.sdk_cod_btn);

            paybyCard.getLayoutParams().width = (int) (l_width*0.82);

            paybyCard.setText(currencyString + prePaidAmount + " Pay by Card");
            cob_btn.getLayoutParams().width = (int) (l_width*0.82);
            cob_btn.setText(currencyString + codAmount + " Cash On Delivery");

            paybyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mListener.liveCartCallBackListener("ccavenuepay", Total - prePaidoff,isCouponApplied ? serverCouponCode : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                }
            });
            cob_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mListener.liveCartCallBackListener("cashondelivery", Total,isCouponApplied ? serverCouponCode : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a two-button alert with the given labels and listeners.
     */
    private void showMessageOKCancel(String message, String okText, DialogInterface.OnClickListener okListener, String cancelText, DialogInterface.OnClickListener cancelListener)
    {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(okText,okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create()
                .show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only source of the listener, so a context without the interface
        // fails here when attached.
        if (context instanceof OnCheckOutInteractionListener) {
            mListener = (OnCheckOutInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCheckOutInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * liveCartCallBackListener receives the payment method code, the amount to charge and the
     * applied coupon code or an empty string.
     */
    public interface OnCheckOutInteractionListener {
        void editAddressCallBackListener();
        void liveCartCallBackListener(String method, double amount, String coupon);
    }


    /**
     * Posts the coupon to the server off the main thread and applies the result to the fragment's
     * views afterwards. It reads the fragment's fields directly and writes isCouponCOD from the
     * background thread.
     */
    class ValidateCoupon extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        /**
         * Stays "Error" unless the server answers 200 with status success, so network failures,
         * other status codes and parse errors all take the error branch.
         */
        String output="Error";

        String  emailId, couponCode, groupId, country, totalAmount, productType, finalAmount, discountAmount, couponName;
        /**
         * Shown on failure, and replaced by the server's message only when the server answers 200
         * with a non-success status.
         */
        String errorMsg = "Try again later";

        public ValidateCoupon(String emailId, String couponCode, String groupId, String country, String totalAmount, String productType) {
            this.emailId = emailId;
            this.couponCode = couponCode;
            this.groupId = groupId;
            this.country = country;
            this.totalAmount = totalAmount;
            this.productType = productType;
        }


        @Override
        protected void onPreExecute() {
            // The dialog is built from the activity at start, so the task must be started while
            // the fragment is attached.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Applying Coupon..");
            pDialog.show();
            // The progress dialog stays up until onPostExecute dismisses it on either outcome, or
            // until the user cancels it.
            pDialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... args) {
            try{
                HttpClient client = new DefaultHttpClient();
                // Fields are sent as plain-text parts of a multipart body, and the progress
                // listener ignores transfer progress.
                HttpPost post = new HttpPost(new EditorConstant().API_LIVE_COUPON_URL);
                EditorAndroidMultiPartEntity entity = new EditorAndroidMultiPartEntity(
                        new EditorAndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                            }
                        });

                try {
                    entity.addPart("emailId", new StringBody(emailId, ContentType.TEXT_PLAIN));
                    entity.addPart("couponCode", new StringBody(couponCode, ContentType.TEXT_PLAIN));
                    entity.addPart("groupId", new StringBody(groupId, ContentType.TEXT_PLAIN));
                    entity.addPart("country", new StringBody(country, ContentType.TEXT_PLAIN));
                    entity.addPart("totalAmount", new StringBody(totalAmount, ContentType.TEXT_PLAIN));

                    // drop the trailing comma of the product type list
                    productType = productType.substring(0,productType.length()-1);

                    // The trailing comma was cut just above, so "shoes,tops," becomes
                    // "shoes,tops". An empty list makes substring throw; the outer catch absorbs
                    // it and output stays "Error".
                    entity.addPart("productType", new StringBody(productType, ContentType.TEXT_PLAIN));
                    post.setEntity(entity);


                    HttpResponse response = client.execute(post);


                    // A non-200 status leaves output as "Error" and errorMsg at its default.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String serverResponse = EntityUtils.toString(response.getEntity());

                        if (new JSONObject(serverResponse).getString("status").equalsIgnoreCase("success")){
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            finalAmount = jsonObject.getString("finalAmount");
                            discountAmount = jsonObject.getString("discountAmount");
                            couponName = jsonObject.getString("couponName");
                            // isCouponCOD is written only on success, so a failed attempt keeps
                            // the value from an earlier success.
                            isCouponCOD = jsonObject.getBoolean("isCouponCOD");
                            output = "OK";

                        }else{
                            errorMsg = new JSONObject(serverResponse).getString("message");
                            output="Error";
                        }
                    }
                }

                catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){

            }

            // Returns either "OK" or "Error", since output is set to no other value.
            return output;
        }


        @Override
        protected void onPostExecute(String s) {
            // The user may have left the screen while the request ran.
            if (getActivity() == null) {
                return;
            }
            // Success hides the entry field and the cash on delivery charge row and shows the
            // server's final amount. The discount appears as text such as "₹  - 100 off", with two
            // spaces because currencyString already ends with one.
            if (s.equalsIgnoreCase("OK")){

                coupon_label_ly_out.setVisibility(View.VISIBLE);
                coupon_ly_out.setVisibility(View.VISIBLE);
                editor_checkout_coupon_layout.setVisibility(View.GONE);
                String currencyString = "\u20b9 ";
                if (!sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                    currencyString = "$ ";
                }
                footer_coupon__txt.setText(couponCode+" is applied.");
                footer_coupon_amount.setText(currencyString+" - "+discountAmount +" off");
                check_total_txt.setText(String.format("%s%s", currencyString, finalAmount));
                cod_chrg_ly_out.setVisibility(View.GONE);
                editor_coupon_editText.setText("");
                // discountTotal is what the cash on delivery button charges while this coupon
                // stays applied.
                discountTotal = EditorConstant.getDouble(finalAmount);
                isCouponApplied = true;
                serverCouponCode = couponCode;
                Toast.makeText(getActivity(), "Coupon is applied.", Toast.LENGTH_LONG).show();

            }else{
                // Any failure clears the coupon state, so a previously applied coupon is dropped
                // when a new code is rejected.
                isCouponApplied = false;
                serverCouponCode = "";
                coupon_ly_out.setVisibility(View.GONE);
                coupon_label_ly_out.setVisibility(View.GONE);
                editor_checkout_coupon_layout.setVisibility(View.VISIBLE);
                cod_chrg_ly_out.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
            // Dismissed after both branches, but the early return above skips it when the activity
            // is gone.
            pDialog.dismiss();
            super.onPostExecute(s);
        }
    }


}
