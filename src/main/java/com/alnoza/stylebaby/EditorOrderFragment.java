/*
 * Drives a screen with two tabs, a delivery-address form and the signed-in user's order history,
 * which share one inflated layout and switch by showing or hiding their containers. onCreateView
 * wires the tabs and the order-number search, builds the address form through initAddressLayout,
 * and starts GetOrderList, which fills the static orderInfosList behind the order RecyclerView.
 * Saving a valid address writes every field through EditorConstant.saveMyValue, empties the order
 * list and runs GetUserGroupID, whose onPostExecute starts GetOrderList again. Country and state
 * spinners come from assets, and the static onceValue flag makes the next state fill restore the
 * saved state instead of the first one. Order rows, and the search result, open a full-screen
 * detail dialog through setViewForOrderDetails.
 */
package com.alnoza.stylebaby;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andreabaccega.widget.FormEditText;
import com.alnoza.stylebaby.adapter.EditorCountryAdapter;
import com.alnoza.stylebaby.adapter.EditorOrderDetailProductAdapter;
import com.alnoza.stylebaby.adapter.MyOrderAdapter;
import com.alnoza.stylebaby.adapter.OrderInfoDetails;
import com.alnoza.stylebaby.adapter.OrderProduct;
import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.stylebaby.utils.CustomerAddressInfo;
import com.alnoza.stylebaby.utils.EditorAndroidMultiPartEntity;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorOrderOtherDetails;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyOrderAdapter's row callback, so the adapter built in onCreateView calls
 * viewOrderDetails with the tapped position.
 */
public class EditorOrderFragment extends Fragment implements MyOrderAdapter.MyOrderViewHoldersInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so one list is shared by every instance of this fragment. It is handed to
     * MyOrderAdapter, replaced in GetOrderList.onPostExecute, and cleared on address save and in
     * onDetach, with notifyDataSetChanged called after each change.
     */
    public static List<OrderInfoDetails> orderInfosList = new ArrayList<OrderInfoDetails>();
    RelativeLayout editor_order_Layout;
    EditText editor_order_no;
    private String mParam1;
    private String mParam2;
    TypedValue tv;
    RelativeLayout order_parent_layout;
    /**
     * Pixel height of the theme's action bar; stays 0 if the theme does not define actionBarSize.
     * It is only passed on to the order detail adapter.
     */
    int actionBarHeight;
    SharedPreferences sharedPreferences;
    LinearLayout my_order_parent_view;
    RecyclerView my_order_list;
    MyOrderAdapter adapter;
    int screenWidth, screenHeight;
    Button editor_order_btn, editor_user_btn;
    View editor_user_ip_view;
    LinearLayout editor_delivery_states_sp_ly;
    EditorCountryAdapter customStateAdapter;
    TextView error_msg_md, delivery_address_view_text, img_txt_address, delivery_address_edit_Btn;
    private TextView delivery_isd_codeTV;
    private Button delivery_continueBtn;
    /**
     * Address last shown in the summary text: rebuilt from preferences when a saved address
     * exists, or from the form on save. setStateSpinner reads its state while onceValue is true.
     */
    CustomerAddressInfo addressInfoTemp = new CustomerAddressInfo();
    LinearLayout delivery_parentLayout1;
    RelativeLayout relative_layout_delivery_address_view;
    private EditText delivery_nameET, delivery_last_nameET, delivery_addressET, delivery_cityET, delivery_MobileNoET, delivery_addressET_snd;
    TextInputLayout editor_delivery_cityET_ly, editor_delivery_pincodeET_ly, editor_delivery_addressET_ly, editor_delivery_addressET_snd_ly;
    LinearLayout editor_delivery_mobileNumberLayout, editor_delivery_country_sp_ly;
    CardView autocomplete_fragment__layout;
    private TextView delivery_clearField;
    Dialog loadingDialog;
    EditorMasterGifImageView upload_imageview;
    /**
     * Maps each state name of the current country to its code; rebuilt by every setStateSpinner
     * call.
     */
    HashMap<String, String> stateCodeList = new HashMap<String, String>();
    /**
     * State names in file order and the backing list of customStateAdapter. setStateSpinner clears
     * and refills it rather than replacing it, so the adapter keeps pointing at the same list.
     */
    ArrayList<String> stateList = new ArrayList<String>();
    /**
     * Holds only "India" when the COUNTRY_CODE preference is "IN" (also the default), otherwise
     * the full R.array.country list; indexes here match the country spinner's positions.
     */
    ArrayList<String> countriesList = new ArrayList<>();
    /**
     * Set from the form fields when a save passes validation, then written to preferences.
     */
    public String name, lastName, email, address, pincode, city, state, mobileNo, selectedCountry;
    Spinner editor_delivery_states_sp, stylebaby_country_sp;
    private EditText editor_delivery_email, delivery_pincodeET;
    EditorCountryAdapter customCountryAdapter;
    /**
     * Milliseconds that the edit and save buttons stay locked after a click.
     */
    int timerDelayOrder = 1000;
    /**
     * While true, the loading GIF restarts each time its animation stops; cleared once a task
     * finishes.
     */
    boolean isDialogGif = false;
    ImageView search_order_no_btn;
    // timer guarding against repeated clicks
    static boolean isorderTimer = true;

    public EditorOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle, which survives re-creation of the fragment;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static EditorOrderFragment newInstance(String param1, String param2) {
        EditorOrderFragment fragment = new EditorOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Forwards the Uri to the host activity; mListener is null before onAttach and after onDetach,
     * in which case nothing happens.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_editor_order, container, false);
        // Raw display size in pixels; passed to both order adapters to size their rows.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        tv = new TypedValue();
        // resolveAttribute returns false when the theme has no action bar size, leaving
        // actionBarHeight at 0.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        editor_order_btn = view.findViewById(R.id.editor_order_btn);
        editor_user_btn = view.findViewById(R.id.editor_user_btn);
        editor_user_ip_view = view.findViewById(R.id.editor_user_ip_view);
        my_order_parent_view = view.findViewById(R.id.my_order_parent_view);
        editor_order_Layout = view.findViewById(R.id.editor_order_Layout);
        error_msg_md = view.findViewById(R.id.error_msg_mo);
        search_order_no_btn = view.findViewById(R.id.search_order_no_btn);
        editor_order_no = view.findViewById(R.id.editor_order_no);
        // The screen opens on the address tab: its button gets the accent color and the order list
        // stays hidden until the order tab is tapped.
        editor_user_btn.setTextColor(getResources().getColor(R.color.editor_colorAccent));
        editor_order_btn.setTextColor(getResources().getColor(R.color.black));
        editor_user_ip_view.setVisibility(View.VISIBLE);
        my_order_parent_view.setVisibility(View.GONE);
        // An empty listener still makes the layout clickable, so taps on it are consumed instead
        // of reaching views behind it.
        editor_order_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Switches to the order tab by swapping the button colors and the visible containers; no
        // reload happens here.
        editor_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor_order_btn.setTextColor(getResources().getColor(R.color.editor_colorAccent));
                editor_user_btn.setTextColor(getResources().getColor(R.color.black));
                editor_user_ip_view.setVisibility(View.GONE);
                my_order_parent_view.setVisibility(View.VISIBLE);
            }
        });
        // Switches back to the address tab, hides the soft keyboard and clears any order number
        // typed into the search box.
        editor_user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                editor_user_btn.setTextColor(getResources().getColor(R.color.editor_colorAccent));
                editor_order_btn.setTextColor(getResources().getColor(R.color.black));
                editor_user_ip_view.setVisibility(View.VISIBLE);
                my_order_parent_view.setVisibility(View.GONE);
                editor_order_no.setText("");
            }
        });
        search_order_no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the layout to declare this field as a FormEditText; testValidity
                // runs its validators and shows the error on the field when the text fails.
                if (((FormEditText) editor_order_no).testValidity()) {
                    getActivity().getWindow().
                            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // The typed number goes to GetOrderByOrderNo, which opens the detail dialog
                    // for the first order returned or toasts when none is found.
                    new GetOrderByOrderNo(editor_order_no.getText().toString()).execute();
                }
            }
        });
        my_order_list = view.findViewById(R.id.my_order_list);
        my_order_list.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The adapter receives this fragment as its row callback, which leads to viewOrderDetails.
        adapter = new MyOrderAdapter(getActivity(), this, orderInfosList, screenHeight, screenWidth);
        my_order_list.setAdapter(adapter);
        // Must run after the layout is inflated into view, since every lookup in initAddressLayout
        // goes through that field.
        initAddressLayout();
        /**
         * get order info from server
         */
        new GetOrderList().execute();
        // The order fetch above runs asynchronously, so the view is returned while the loading
        // dialog is still showing.
        return view;
    }

    /**
     * Builds the address form: finds its views, fills the country spinner, hooks country changes
     * to the state spinner, and either shows a saved address as read-only text (userStatus "1") or
     * opens an empty form. It also wires the edit, clear and save buttons; save validates,
     * persists and triggers the group and order reloads.
     */
    private void initAddressLayout() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        /**
         * delivery address views
         */
        delivery_parentLayout1 = view.findViewById(R.id.editor_delivery_parentLayout);
        relative_layout_delivery_address_view = view.findViewById(R.id.editor_delivery_address_view);
        order_parent_layout = view.findViewById(R.id.order_parent_layout);
        img_txt_address = view.findViewById(R.id.img_txt_address);
        img_txt_address.setVisibility(View.GONE);
        delivery_clearField = view.findViewById(R.id.editor_delivery_clearField);
        delivery_address_view_text = view.findViewById(R.id.editor_delivery_address_view_text);
        editor_delivery_email = view.findViewById(R.id.editor_delivery_email);
        delivery_nameET = view.findViewById(R.id.editor_delivery_nameET);
        delivery_last_nameET = view.findViewById(R.id.editor_delivery_last_nameET);
        delivery_addressET = view.findViewById(R.id.editor_delivery_addressET);
        delivery_pincodeET = view.findViewById(R.id.editor_delivery_pincodeET);
        delivery_cityET = view.findViewById(R.id.editor_delivery_cityET);
        delivery_MobileNoET = view.findViewById(R.id.editor_delivery_MobileNoET);
        delivery_addressET_snd = view.findViewById(R.id.editor_delivery_addressET_snd);
        delivery_address_edit_Btn = view.findViewById(R.id.editor_delivery_address_edit_Btn);
        delivery_continueBtn = view.findViewById(R.id.editor_delivery_btn);
        editor_delivery_states_sp_ly = view.findViewById(R.id.editor_delivery_states_sp_ly);
        editor_delivery_states_sp_ly.setVisibility(View.VISIBLE);
        delivery_isd_codeTV = view.findViewById(R.id.delivery_isd_codeTV);
        editor_delivery_mobileNumberLayout = view.findViewById(R.id.editor_delivery_mobileNumberLayout);
        editor_delivery_country_sp_ly = view.findViewById(R.id.editor_delivery_country_sp_ly);
        editor_delivery_cityET_ly = view.findViewById(R.id.editor_delivery_cityET_ly);
        editor_delivery_pincodeET_ly = view.findViewById(R.id.editor_delivery_pincodeET_ly);
        editor_delivery_addressET_ly = view.findViewById(R.id.editor_delivery_addressET_ly);
        editor_delivery_addressET_snd_ly = view.findViewById(R.id.editor_delivery_addressET_snd_ly);
        autocomplete_fragment__layout = view.findViewById(R.id.autocomplete_fragment__layout);
        // The same button saves both new and edited addresses.
        delivery_continueBtn.setText("Save Changes");
        stylebaby_country_sp = view.findViewById(R.id.editor_delivery_country_sp);
        editor_delivery_states_sp = view.findViewById(R.id.editor_delivery_states_sp);
        // Clears entries left from an earlier call, when the view is rebuilt for the same
        // instance, so the country list is not appended twice.
        if (countriesList != null && countriesList.size() > 0) {
            countriesList.clear();
        }
        if (countriesList != null) {
            // When COUNTRY_CODE is missing it defaults to "IN", so only India is offered; any
            // other code offers the full country array.
            if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                countriesList.add("India");
            } else {
                countriesList.addAll(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));
            }
        } else {
            if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                countriesList = new ArrayList<>();
                countriesList.add("India");
            } else {
                countriesList = new ArrayList<>(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));
            }
        }
        // Adapters left from an earlier view are emptied and invalidated before new ones replace
        // them.
        if (customCountryAdapter != null && customCountryAdapter.getCount() > 0) {
            customCountryAdapter.clear();
            customCountryAdapter.notifyDataSetInvalidated();
        }
        if (customStateAdapter != null && customStateAdapter.getCount() > 0) {
            customStateAdapter.clear();
            customStateAdapter.notifyDataSetInvalidated();
        }
        customStateAdapter = new EditorCountryAdapter(getActivity(), R.layout.country_spinner_items, stateList);
        customCountryAdapter = new EditorCountryAdapter(getActivity(), R.layout.country_spinner_items, countriesList);
        customCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stylebaby_country_sp.setAdapter(customCountryAdapter);
        editor_delivery_states_sp.setAdapter(customStateAdapter);
        // Hidden until setStateSpinner finds at least one state for the chosen country.
        editor_delivery_states_sp.setVisibility(View.GONE);
        // Each country choice maps the name to a country code through an asset lookup, shows that
        // country's dialling code, and reloads the state spinner; any exception is printed and the
        // spinners stay as they were.
        stylebaby_country_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedCountry = EditorConstant.getCountryCode(getActivity().getAssets(), countriesList.get(position));
                    String isdCode = EditorConstant.getCountryISDCode(getActivity(), selectedCountry);
                    if (isdCode != null && isdCode.length() > 0) {
                        // For an ISD code of "44" the label reads "+ 44 "; an empty or null code
                        // leaves the previous label in place.
                        delivery_isd_codeTV.setText(String.format("+ %s ", isdCode));
                    }
                    // With onceValue set, setStateSpinner picks the state from addressInfoTemp and
                    // ignores this position. Clearing onceValue afterwards makes later country
                    // changes start at the first state.
                    setStateSpinner(countriesList.get(position),
                            (onceValue ? stateList.indexOf(sharedPreferences.getString("state", "")) : 0));
                    onceValue = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        delivery_address_view_text.setText("");
        // Reopens the form for editing a saved address; a second tap within timerDelayOrder ms is
        // ignored.
        delivery_address_edit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isorderTimer) {
                    isorderTimer = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isorderTimer = true;
                        }
                    }, timerDelayOrder);
                    delivery_parentLayout1.setVisibility(View.VISIBLE);
                    relative_layout_delivery_address_view.setVisibility(View.GONE);
                    delivery_continueBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        order_parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // userStatus "1" is written by a successful save, so this branch shows the stored address
        // as text instead of an empty form.
        if ("1".equals(sharedPreferences.getString("userStatus", null))) {

            try {
                // Set before the spinner selection below so that the resulting country callback
                // restores the saved state instead of the first one.
                onceValue = true;
                editor_delivery_email.setText(sharedPreferences.getString("userEmailID", null));
                delivery_nameET.setText(sharedPreferences.getString("userName", null));
                delivery_last_nameET.setText(sharedPreferences.getString("lastName", null));
                delivery_addressET.setText(sharedPreferences.getString("street", null));
                delivery_pincodeET.setText(sharedPreferences.getString("pincode", null));
                delivery_cityET.setText(sharedPreferences.getString("city", null));
                String telephone = sharedPreferences.getString("telephone", "");
                // The save handler stores the phone as the ISD label, "-", then the number, for
                // example "+ 44 -7123456789". Splitting on "-" and taking element 1 leaves
                // "7123456789" for the field. Numbers without "+" are used as stored.
                if (telephone.contains("+")) {
                    telephone = telephone.split("-")[1];
                }
                delivery_MobileNoET.setText(telephone);
                // The stored country code is turned back into the display name that the country
                // spinner holds.
                String countryName = EditorConstant.getCountryName(getActivity().getAssets(), sharedPreferences.getString("countryCode", null));
                // Refills the country list if it is empty, using the same COUNTRY_CODE rule as
                // above.
                if (countriesList.size() <= 0) {
                    if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                        countriesList.add("India");
                    } else {
                        countriesList.addAll(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));
                    }
                    if (customCountryAdapter != null) {
                        customCountryAdapter.notifyDataSetInvalidated();
                    }
                }
                // Falls back to the first country when the saved country is not in the current
                // list, for example an address saved under the full list and shown under the
                // India-only list.
                int spinnerPosition = countriesList.contains(countryName) ? countriesList.indexOf(countryName) : 0;
                stylebaby_country_sp.setSelection(spinnerPosition, true);
                // The country name is passed where the code goes, so getCountryCode() in the
                // summary below yields the name. The state comes from preferences and is later
                // used by setStateSpinner to reselect it.
                addressInfoTemp = new CustomerAddressInfo("0",
                        sharedPreferences.getString("userEmailID", null),
                        sharedPreferences.getString("userName", null),
                        sharedPreferences.getString("lastName", null),
                        sharedPreferences.getString("street", null),
                        sharedPreferences.getString("pincode", null),
                        sharedPreferences.getString("city", null),
                        sharedPreferences.getString("state", null),
                        countryName,
                        sharedPreferences.getString("telephone", null));
                // The summary puts one field per line, then "country - pincode." and the phone
                // line.
                delivery_address_view_text.setText(
                        addressInfoTemp.getEmail() + ",\n" +
                                addressInfoTemp.getName() + ",\n" +
                                addressInfoTemp.getLastName() + ",\n" +
                                addressInfoTemp.getAddress() + ",\n" +
                                addressInfoTemp.getCity() + ",\n" +
                                addressInfoTemp.getState() + ",\n" +
                                addressInfoTemp.getCountryCode() +
                                " - " +
                                addressInfoTemp.getPincode() + ".\n" +
                                "Ph : " + addressInfoTemp.getMobileNo() + ".\n");
                delivery_parentLayout1.setVisibility(View.GONE);
                relative_layout_delivery_address_view.setVisibility(View.VISIBLE);
                delivery_continueBtn.setVisibility(View.GONE);
                getActivity().getWindow().
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                autocomplete_fragment__layout.setVisibility(View.GONE);
                // Shows the manual address fields and hides the autocomplete card.
                setVisibleAuto(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No saved address: the form opens empty and editable with the save button visible.
            autocomplete_fragment__layout.setVisibility(View.VISIBLE);
            delivery_parentLayout1.setVisibility(View.VISIBLE);
            delivery_continueBtn.setVisibility(View.VISIBLE);
            relative_layout_delivery_address_view.setVisibility(View.GONE);
            // Uses index 24 when the list has more than 27 entries, otherwise the first; with the
            // India-only list this gives 0.
            int spinnerPosition = countriesList.size() > 27 ? 24 : 0;
            stylebaby_country_sp.setSelection(spinnerPosition, true);
            // Fills the states at once with the first state selected; the country listener fires
            // again for the selection above.
            setStateSpinner(countriesList.get(spinnerPosition), 0);
            setVisibleAuto(false);
        }
        // Runs after setVisibleAuto(false), which had just made this second address line visible,
        // so it starts hidden; the clear button shows it again.
        editor_delivery_addressET_snd_ly.setVisibility(View.GONE);
        RelativeLayout editor_delivery_address_second_layout = view.findViewById(R.id.editor_delivery_address_second_layout);
        // Empty listener that consumes taps on this container.
        editor_delivery_address_second_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Empties only the address lines, pincode, city and mobile number; email and names stay.
        // The final setVisibleAuto(false) also reveals the second address line hidden at setup.
        delivery_clearField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delivery_addressET_snd.toString() != null) {
                    delivery_addressET_snd.setText("");
                }
                if (delivery_addressET.toString() != null) {
                    delivery_addressET.setText("");
                }
                if (delivery_pincodeET.toString() != null) {
                    delivery_pincodeET.setText("");
                }
                if (delivery_cityET.toString() != null) {
                    delivery_cityET.setText("");
                }
                if (delivery_MobileNoET.toString() != null) {
                    delivery_MobileNoET.setText("");
                }
                setVisibleAuto(false);
            }
        });
        // Save handler, locked for timerDelayOrder ms after each tap. It runs the field
        // validators, then extra length and email checks, and only when all pass builds, stores
        // and displays the address and starts GetUserGroupID.
        delivery_continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isorderTimer){
                    isorderTimer=false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isorderTimer=true;
                        }
                    },timerDelayOrder);
                    // Each cast needs the layout to declare that field as a FormEditText.
                    FormEditText[] allFields = {(FormEditText) editor_delivery_email, (FormEditText) delivery_nameET,
                            (FormEditText) delivery_last_nameET, (FormEditText) delivery_addressET,
                            (FormEditText) delivery_pincodeET, (FormEditText) delivery_cityET, (FormEditText) delivery_MobileNoET};
                    boolean allValid = true;
                    for (FormEditText field : allFields) {
                        // testValidity is called before the && so every field runs its validator
                        // and shows its own error even after an earlier field failed.
                        allValid = field.testValidity() && allValid;
                    }
                    if (allValid) {
                        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.indicator_input_error);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        // Mobile must be exactly 10 characters and pincode at least 4; because of
                        // the else-if only the first failure gets an error. The email pattern
                        // check runs only when both pass.
                        if (delivery_MobileNoET.getText().toString().length() != 10) {
                            delivery_MobileNoET.setError("Enter 10 Digit Mobile No", drawable);
                            allValid = false;
                        } else if (delivery_pincodeET.getText().toString().length() < 4) {
                            delivery_pincodeET.setError("Enter valid Pincode", drawable);
                            allValid = false;
                        }
                        if (allValid && !isValidEmail(editor_delivery_email.getText().toString())) {
                            editor_delivery_email.setError("Invalid Email Id", drawable);
                            allValid = false;
                        }
                        if (!allValid) {
                            Toast.makeText(getActivity(), "Please enter delivery address", Toast.LENGTH_SHORT).show();
                        } else {
                            email = editor_delivery_email.getText().toString();
                            name = delivery_nameET.getText().toString();
                            lastName = delivery_last_nameET.getText().toString();
                            String addressTemp = delivery_addressET_snd.getText().toString();
                            // Joins the two address lines with " , ", so "12 Main St" and "Block
                            // B" become "12 Main St , Block B"; an empty second line leaves the
                            // first unchanged.
                            address = delivery_addressET.getText().toString() +
                                    ((!addressTemp.equals("") && addressTemp.length() != 0) ? " , " + addressTemp : "");
                            pincode = delivery_pincodeET.getText().toString();
                            city = delivery_cityET.getText().toString();
                            // A country with no states leaves the hidden state spinner empty.
                            state = editor_delivery_states_sp.getSelectedItem() != null ? editor_delivery_states_sp.getSelectedItem().toString() : "";
                            // Concatenates the ISD label and the number, for example "+ 44 " and
                            // "7123456789" give "+ 44 -7123456789", the form the prefill branch
                            // splits on "-".
                            mobileNo = delivery_isd_codeTV.getText().toString() + "-" + delivery_MobileNoET.getText().toString();
                            // Stores the country code, not the name, as selectedCountry; the
                            // prefill branch converts it back with getCountryName.
                            selectedCountry = EditorConstant.getCountryCode(getActivity().getAssets(), stylebaby_country_sp.getSelectedItem().toString());
                            addressInfoTemp = new CustomerAddressInfo("0", email, name, lastName, address, pincode, city, state, selectedCountry, mobileNo);
                            // These keys are the ones the prefill branch reads back; userStatus
                            // "1" makes the next opening show the saved address as text.
                            EditorConstant.saveMyValue("userStatus", "1", getActivity());
                            EditorConstant.saveMyValue("userEmailID", email, getActivity());
                            EditorConstant.saveMyValue("userName", name, getActivity());
                            EditorConstant.saveMyValue("lastName", lastName, getActivity());
                            EditorConstant.saveMyValue("street", address, getActivity());
                            EditorConstant.saveMyValue("pincode", pincode, getActivity());
                            EditorConstant.saveMyValue("city", city, getActivity());
                            EditorConstant.saveMyValue("state", state, getActivity());
                            EditorConstant.saveMyValue("telephone", mobileNo, getActivity());
                            EditorConstant.saveMyValue("countryCode", selectedCountry, getActivity());
                            // Unlike the prefill summary, this one takes the country name from the
                            // spinner, since addressInfoTemp now holds the code.
                            delivery_address_view_text.setText(addressInfoTemp.getEmail() + ",\n" +
                                    addressInfoTemp.getName() + ",\n" +
                                    addressInfoTemp.getLastName() + ",\n" +
                                    addressInfoTemp.getAddress() + ",\n" +
                                    addressInfoTemp.getCity() + ",\n" +
                                    addressInfoTemp.getState() + ",\n" +
                                    stylebaby_country_sp.getSelectedItem().toString() + " - " +
                                    addressInfoTemp.getPincode() + ".\n" +
                                    "Ph : " + addressInfoTemp.getMobileNo() + ".\n");
                            delivery_parentLayout1.setVisibility(View.GONE);
                            delivery_continueBtn.setVisibility(View.GONE);
                            relative_layout_delivery_address_view.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "Updated", Toast.LENGTH_SHORT).show();
                            // Empties the order list right away, as the email may have changed;
                            // GetUserGroupID reloads it when it finishes.
                            if (orderInfosList != null && orderInfosList.size() > 0) {
                                orderInfosList.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Makes the next state spinner fill reselect the state just saved.
                            onceValue = true;
                            new GetUserGroupID(addressInfoTemp.getEmail()).execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please enter delivery address", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * Switches between the autocomplete card and the manual fields: true shows only the card,
     * false hides it and shows the mobile, state, country, address, pincode, city and
     * second-address containers. Every call here passes false.
     */
    private void setVisibleAuto(boolean isVisible) {
        if (isVisible) {
            autocomplete_fragment__layout.setVisibility(View.VISIBLE);
            editor_delivery_mobileNumberLayout.setVisibility(View.GONE);
            editor_delivery_states_sp_ly.setVisibility(View.GONE);
            editor_delivery_country_sp_ly.setVisibility(View.GONE);
            editor_delivery_addressET_ly.setVisibility(View.GONE);
            editor_delivery_pincodeET_ly.setVisibility(View.GONE);
            editor_delivery_cityET_ly.setVisibility(View.GONE);
            editor_delivery_addressET_snd_ly.setVisibility(View.GONE);
        } else {
            autocomplete_fragment__layout.setVisibility(View.GONE);
            editor_delivery_mobileNumberLayout.setVisibility(View.VISIBLE);
            editor_delivery_states_sp_ly.setVisibility(View.VISIBLE);
            editor_delivery_country_sp_ly.setVisibility(View.VISIBLE);
            editor_delivery_addressET_ly.setVisibility(View.VISIBLE);
            editor_delivery_pincodeET_ly.setVisibility(View.VISIBLE);
            editor_delivery_addressET_snd_ly.setVisibility(View.VISIBLE);
            editor_delivery_cityET_ly.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Loads states for countryName from the asset country_states_list.json, where the first object
     * of the "Countries" array holds one array per country name, each entry having "State" and
     * "code". If the country key is missing, the JSONException is printed, both lists stay empty
     * and the spinner is hidden. The selection then comes from addressInfoTemp while onceValue is
     * set, or from position otherwise.
     */
    void setStateSpinner(String countryName, int position) {
        String strJson = null;
        try {
            // Both collections are cleared in place rather than replaced, so customStateAdapter
            // keeps its list.
            if (stateCodeList == null) {
                stateCodeList = new HashMap<String, String>();
            } else if (stateCodeList.size() > 0) {
                stateCodeList.clear();
            }
            if (stateList == null) {
                stateList = new ArrayList<String>();
            } else if (stateList.size() > 0) {
                stateList.clear();
            }
            JSONArray jarray_state = null;
            try {
                strJson = EditorConstant.readAsset(getActivity().getAssets(), "country_states_list.json");
                JSONObject jobj = new JSONObject(strJson);
                jarray_state = jobj.getJSONArray("Countries").getJSONObject(0).getJSONArray(countryName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The null check ends the loop at once when the country was not found, leaving the
            // spinner with no entries.
            for (int i = 0; jarray_state != null && i < jarray_state.length(); i++) {
                stateCodeList.put(jarray_state.getJSONObject(i).getString("State"), jarray_state.getJSONObject(i).getString("code"));
                stateList.add(jarray_state.getJSONObject(i).getString("State"));
            }
            try {
                // Refreshing the adapter and setting visibility are posted to the main looper, so
                // they run after the current callback returns.
                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (customStateAdapter != null) {
                            customStateAdapter.notifyDataSetChanged();
                        }
                        editor_delivery_states_sp.setVisibility(stateList.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            } catch (Exception e) {
            }
            if (onceValue) {
                // Selects the state by its name in the list built above.
                editor_delivery_states_sp.setSelection(stateList.indexOf(addressInfoTemp.getState()));
            } else {
                editor_delivery_states_sp.setSelection(position, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and shared by every instance: set when a saved address should decide the state
     * selection, cleared by the country listener after one use.
     */
    static boolean onceValue = false;

    private boolean isValidEmail(String s) {
        // Uses Android's built-in email address pattern; the whole string has to match.
        return Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    @Override
    public void viewOrderDetails(int position) {
        setViewForOrderDetails(orderInfosList.get(position));
    }

    /**
     * Shows one order in a full-screen dialog. The list holds two EditorOrderOtherDetails rows,
     * delivery address and payment, followed by one OrderProduct per product, all given to a
     * single EditorOrderDetailProductAdapter. Any exception while building it is printed and no
     * dialog appears.
     */
    public void setViewForOrderDetails(final OrderInfoDetails item) {
        try {
            List<Object> objects = new ArrayList<Object>();
            objects.add(new EditorOrderOtherDetails("Delivery Address", item.getShipping_address(), R.drawable.ic_editor_delivery));
            objects.add(new EditorOrderOtherDetails("Payment Details", item.getPayment_title(), R.drawable.ic_editor_payment));
            for (OrderProduct op : item.getProduct_list()) {
                objects.add(op);
            }
            final EditorOrderDetailProductAdapter adapter = new EditorOrderDetailProductAdapter(getActivity(),
                    objects, screenHeight, screenWidth, actionBarHeight);
            // The device default theme makes the dialog cover the whole screen;
            // setCancelable(true) lets the back key close it through the cancel listener below.
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.editor_fragment_order_detail_view);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (screenWidth * 0.25), (int) (screenHeight * 0.72), 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dialog.show();
            // set the custom dialog components - text, image and button
            ImageView close = dialog.findViewById(R.id.close_btn_od);
            TextView date_textView = dialog.findViewById(R.id.date_textView_od);
            TextView total_textView = dialog.findViewById(R.id.total_textView_od);
            TextView order_no_textView_od = dialog.findViewById(R.id.order_no_textView_od);
            RecyclerView product_listView = dialog.findViewById(R.id.product_listView_od);
            product_listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            product_listView.setAdapter(adapter);
            // Reads the order date in the "yyyy-MM-dd hh:mm:ss" layout and shows it as "dd
            // MMM,yyyy".
            date_textView.setText(EditorConstant.getorderDateAsString(item.getDate(), "dd MMM,yyyy", "yyyy-MM-dd hh:mm:ss"));
            // The currency follows the COUNTRY_CODE preference: a total of "120.5" is shown as " ₹
            // 120.5" for "IN" (also the default) and as "  $120.5" otherwise.
            if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                total_textView.setText(String.format("%s%s", " \u20b9 ", item.getTotalPrice()));
            } else {
                total_textView.setText(String.format("  $%s", item.getTotalPrice()));
            }
            order_no_textView_od.setText("Order Details: #" + item.getOrder_id());
            // Closing by button or by cancel empties the detail adapter's data; the button also
            // dismisses the dialog, while cancel dismisses on its own.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        adapter.clearAllData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        adapter.clearAllData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new non-cancelable loading dialog on every call and starts the looping GIF. The
     * GIF bytes are fetched by EditorGifDataDownloader and the animation starts in its
     * onPostExecute. Each time the animation stops, it is reset and restarted on the UI thread
     * while isDialogGif is true.
     */
    void initDialogGifView() {
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.upload_dialog_view);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        upload_imageview = loadingDialog.findViewById(R.id.upload_imageview);
        TextView tv = loadingDialog.findViewById(R.id.upload_imageview_tv);
        tv.setText("Downloading...");
        loadingDialog.setCancelable(false);
        upload_imageview.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                // Returns every frame unchanged.
                return bitmap;
            }
        });
        upload_imageview.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
            @Override
            public void onAnimationStop() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDialogGif) {
                                upload_imageview.resetAnimation();
                                upload_imageview.startAnimation();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        new EditorGifDataDownloader(getActivity()) {
            @Override
            protected void onPostExecute(final byte[] bytes) {
                upload_imageview.setBytes(bytes);
                upload_imageview.startAnimation();
            }
        }.execute("cloud_to_device.gif");
    }

    /**
     * Loads every order for the saved email. A multipart POST with the email and consumer
     * credentials goes to the order list URL; the JSON array is turned into OrderInfoDetails in
     * temp off the UI thread. onPostExecute then replaces orderInfosList and sorts it. Any IO or
     * JSON failure is printed and the task returns "error" unless orders were parsed before it.
     */
    private class GetOrderList extends AsyncTask<String, String, String> {
        long totalSize;
        /**
         * Becomes "OK" once an order with at least one product is parsed, and again after the
         * whole array is read; a later JSON failure keeps any earlier "OK" along with the orders
         * gathered so far.
         */
        String result = "error";
        // Filled off the UI thread; the adapter's list takes it in onPostExecute.
        List<OrderInfoDetails> temp = new ArrayList<OrderInfoDetails>();

        @Override
        protected void onPreExecute() {
            // The loading dialog is built and shown on the UI thread before the request starts,
            // and dismissed in onPostExecute.
            initDialogGifView();
            loadingDialog.show();
            isDialogGif = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(new EditorConstant().API_LIVE_ORDER_LIST_URL);
                EditorAndroidMultiPartEntity multipartContent = new EditorAndroidMultiPartEntity(
                        new EditorAndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });
                try {
                    // When no email has been saved the string "INVALID" is sent instead.
                    multipartContent.addPart("emailId", new StringBody(sharedPreferences.getString("userEmailID", "INVALID"), ContentType.TEXT_PLAIN));
                    multipartContent.addPart("consumerKey", new StringBody("YOUR_CONSUMER_KEY", ContentType.TEXT_PLAIN));
                    multipartContent.addPart("consumerSecret", new StringBody("YOUR_CONSUMER_SECRET", ContentType.TEXT_PLAIN));
                    totalSize = multipartContent.getContentLength();
                    // Send it
                    httpPost.setEntity(multipartContent);

                    HttpResponse response = httpClient.execute(httpPost);

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strresponcestring = EntityUtils.toString(response.getEntity());
                        // Bodies of 10 characters or fewer are treated as having no orders and
                        // leave result unchanged.
                        if (strresponcestring != null && strresponcestring.length() > 10) {
                            JSONArray array = new JSONArray(strresponcestring);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // Only the first entry of shipping_address is used.
                                JSONObject address = item.getJSONArray("shipping_address").getJSONObject(0);
                                String telephone = address.isNull("telephone") ? "-" : address.getString("telephone");
                                // Each present part is added with its separator, and a null part
                                // is dropped together with its separator, so a null lastname also
                                // drops the line break after the name. The region's " - " is
                                // always added, a null postcode shows "_", and the country line is
                                // always "India".
                                String tempAddress = (address.isNull("prefix") ? "" : address.getString("prefix")) +
                                        (address.isNull("firstname") ? "" : address.getString("firstname") + " ") +
                                        (address.isNull("middlename") ? "" : address.getString("middlename") + " ") +
                                        (address.isNull("lastname") ? "" : address.getString("lastname") + "\n") +
                                        (address.isNull("street") ? "" : address.getString("street") + ", ") +
                                        (address.isNull("city") ? "" : address.getString("city") + "\n") +
                                        (address.isNull("region") ? "" : address.getString("region")) + " - " +
                                        (address.isNull("postcode") ? "_" : address.getString("postcode")) +
                                        "\nIndia\nPhone: " + telephone + "\n";
                                String payment_title = item.isNull("payment_title") ? "-" : item.getString("payment_title");
                                List<OrderProduct> plist = new ArrayList<OrderProduct>();
                                if (!item.isNull("product_list")) {
                                    JSONArray historyArray = item.getJSONArray("product_list");
                                    if (historyArray.length() > 0) {
                                        for (int j = 0; j < historyArray.length(); j++) {
                                            JSONObject historyObj = historyArray.getJSONObject(j);
                                            // Price is rounded to 2 places through
                                            // EditorConstant.round and quantity is kept as a
                                            // string.
                                            plist.add(new OrderProduct(historyObj.getString("product_id"),
                                                    historyObj.getString("name"),
                                                    ("" + EditorConstant.round(2, historyObj.getDouble("price"))),
                                                    ("" + historyObj.getInt("qty")),
                                                    historyObj.getString("image_url")));
                                        }
                                        result = "OK";
                                    }
                                }
                                // Uses getString on every remaining key, so an order missing one
                                // of them throws JSONException and stops parsing the rest of the
                                // array.
                                temp.add(new OrderInfoDetails(item.getLong("order_id"), item.getString("order_date"),
                                        item.getString("order_status"), "" + EditorConstant.round(2, item.getDouble("total_price")),
                                        plist, item.getString("sub_total"), item.getString("grand_total"), item.getString("coupon_code"),
                                        item.getString("coupon_description"), item.getString("discount_amount"), tempAddress, payment_title));
                            }
                            result = "OK";
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (upload_imageview != null && upload_imageview.isAnimating()) {
                upload_imageview.stopAnimation();
                upload_imageview.clear();
                isDialogGif = false;
            }
            loadingDialog.dismiss();
            // On success the list is replaced and sorted by the natural order of OrderInfoDetails.
            // On failure the old list stays if it has entries, otherwise the error text is shown.
            if (result.equals("OK")) {
                orderInfosList.clear();
                orderInfosList.addAll(temp);
                if (orderInfosList != null && orderInfosList.size() > 0) {
                    Collections.sort(orderInfosList);
                }
                adapter.notifyDataSetChanged();
            } else if (orderInfosList.size() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                error_msg_md.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches one order by number from the same order list URL, sending orderId where GetOrderList
     * sends the email. Parsing is the same as in GetOrderList; on success the first parsed order
     * opens in the detail dialog, otherwise "No record found" is toasted.
     */
    private class GetOrderByOrderNo extends AsyncTask<String, String, String> {
        long totalSize;
        String result = "error", orderNO;

        public GetOrderByOrderNo(String no) {
            orderNO = no;
        }

        @Override
        protected void onPreExecute() {
            initDialogGifView();
            loadingDialog.show();
            isDialogGif = true;
            super.onPreExecute();
        }

        List<OrderInfoDetails> temp = new ArrayList<OrderInfoDetails>();

        @Override
        protected String doInBackground(String... urls) {
            try {
                PreferenceManager.getDefaultSharedPreferences(getActivity());
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(new EditorConstant().API_LIVE_ORDER_LIST_URL);
                EditorAndroidMultiPartEntity multipartContent = new EditorAndroidMultiPartEntity(
                        new EditorAndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });
                try {
                    multipartContent.addPart("orderId", new StringBody(orderNO, ContentType.TEXT_PLAIN));
                    multipartContent.addPart("consumerKey", new StringBody("YOUR_CONSUMER_KEY", ContentType.TEXT_PLAIN));
                    multipartContent.addPart("consumerSecret", new StringBody("YOUR_CONSUMER_SECRET", ContentType.TEXT_PLAIN));
                    totalSize = multipartContent.getContentLength();
                    // Send it
                    httpPost.setEntity(multipartContent);

                    HttpResponse response = httpClient.execute(httpPost);

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strresponcestring = EntityUtils.toString(response.getEntity());
                        if (strresponcestring != null && strresponcestring.length() > 10) {
                            JSONArray array = new JSONArray(strresponcestring);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                JSONObject address = item.getJSONArray("shipping_address").getJSONObject(0);
                                String telephone = address.isNull("telephone") ? "-" : address.getString("telephone");
                                String tempAddress = (address.isNull("prefix") ? "" : address.getString("prefix")) +
                                        (address.isNull("firstname") ? "" : address.getString("firstname") + " ") +
                                        (address.isNull("middlename") ? "" : address.getString("middlename") + " ") +
                                        (address.isNull("lastname") ? "" : address.getString("lastname") + "\n") +
                                        (address.isNull("street") ? "" : address.getString("street") + ", ") +
                                        (address.isNull("city") ? "" : address.getString("city") + "\n") +
                                        (address.isNull("region") ? "" : address.getString("region")) + " - " +
                                        (address.isNull("postcode") ? "_" : address.getString("postcode")) +
                                        "\nIndia\nPhone: " + telephone + "\n";
                                String payment_title = item.isNull("payment_title") ? "-" : item.getString("payment_title");
                                List<OrderProduct> plist = new ArrayList<OrderProduct>();
                                if (!item.isNull("product_list")) {
                                    JSONArray historyArray = item.getJSONArray("product_list");
                                    if (historyArray.length() > 0) {
                                        for (int j = 0; j < historyArray.length(); j++) {
                                            JSONObject historyObj = historyArray.getJSONObject(j);
                                            plist.add(new OrderProduct(historyObj.getString("product_id"),
                                                    historyObj.getString("name"),
                                                    ("" + EditorConstant.round(2, historyObj.getDouble("price"))),
                                                    ("" + historyObj.getInt("qty")),
                                                    historyObj.getString("image_url")));
                                        }
                                        result = "OK";
                                    }
                                }
                                temp.add(new OrderInfoDetails(item.getLong("order_id"), item.getString("order_date"),
                                        item.getString("order_status"), "" + EditorConstant.round(2, item.getDouble("total_price")),
                                        plist, item.getString("sub_total"), item.getString("grand_total"), item.getString("coupon_code"),
                                        item.getString("coupon_description"), item.getString("discount_amount"), tempAddress, payment_title));
                            }
                            result = "OK";
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (upload_imageview != null && upload_imageview.isAnimating()) {
                upload_imageview.stopAnimation();
                upload_imageview.clear();
                isDialogGif = false;
            }
            loadingDialog.dismiss();
            if (result.equals("OK")) {
                // Clears the search box before opening the first returned order.
                editor_order_no.setText("");
                setViewForOrderDetails(temp.get(0));
            } else {
                Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the user's customer group for the given email and saves GROUP_ID as the returned
     * groupId when the group is "wholesaler" in any letter case, or "0" otherwise. Whether or not
     * that succeeds, onPostExecute starts GetOrderList to reload the orders for the email saved
     * just before.
     */
    class GetUserGroupID extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        String output = "Error", emailId;

        public GetUserGroupID(String emailId) {
            this.emailId = emailId;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.show();
            // Taps outside the dialog do not close it, so it stays up until the response arrives.
            pDialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(new EditorConstant().API_LIVE_USER_GROUP_DETAILS_URL);
                // Set up your mime multipart entity to instantiate when needed
                EditorAndroidMultiPartEntity multipartContent = new EditorAndroidMultiPartEntity(
                        new EditorAndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });
                try {
                    multipartContent.addPart("consumerKey", new StringBody("YOUR_CONSUMER_KEY", ContentType.TEXT_PLAIN));
                    multipartContent.addPart("consumerSecret", new StringBody("YOUR_CONSUMER_SECRET", ContentType.TEXT_PLAIN));
                    multipartContent.addPart("emailId", new StringBody(emailId, ContentType.TEXT_PLAIN));
                    // Send it
                    httpPost.setEntity(multipartContent);
                    HttpResponse response = httpClient.execute(httpPost);

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                        // getString throws JSONException when "group" is missing, and then output
                        // stays "Error"; when the group matches, "groupId" must also be present.
                        EditorConstant.saveMyValue("GROUP_ID", (json.getString("group").equalsIgnoreCase("wholesaler") ? json.getString("groupId") : "0"), getActivity());
                        output = "OK";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String output) {
            // Dismisses the progress dialog before GetOrderList shows its own loading dialog.
            pDialog.dismiss();
            super.onPostExecute(output);
            try {
                new GetOrderList().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Host activity callback, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other host makes
        // onAttach throw a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSDKPreviewFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Empties the static order list so the next instance of this fragment starts with no
        // orders.
        if (orderInfosList != null && orderInfosList.size() > 0) {
            orderInfosList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Callback the host activity implements to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Removes the fragment with id autocomplete_fragment__ through the activity's
            // framework fragment manager. commitAllowingStateLoss lets the removal go through even
            // after the activity state was saved, and any exception is printed.
            getActivity().getFragmentManager().beginTransaction().remove(
                    getActivity().getFragmentManager().findFragmentById(R.id.autocomplete_fragment__)).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
