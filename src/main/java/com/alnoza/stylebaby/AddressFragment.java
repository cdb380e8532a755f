/*
 * Collects a delivery and contact address in a form, saves it to shared preferences and then
 * notifies the host activity. The host is attached through onAttach and must implement the
 * listener interface. onCreateView inflates the layout and calls initLayout, which binds the
 * views, fills the country spinner, prefills the fields from saved preferences and selects the
 * saved country. That country selection runs setStateSpinner, which loads the country's states
 * from a JSON asset into the shared stateList. The continue button validates every field, stores
 * the values with EditorConstant.saveMyValue and then calls back the listener.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.andreabaccega.widget.FormEditText;
import com.alnoza.stylebaby.adapter.EditorCountryAdapter;
import com.alnoza.stylebaby.utils.CustomerAddressInfo;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from the arguments bundle in onCreate; these stay null when the fragment was created
     * without arguments.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Set only in onAttach and nulled in onDetach; the continue handler calls it after the address
     * has been saved.
     */
    private OnAddressFragmentInteractionListener mListener;
    View view;
    LinearLayout delivery_parentLayout1;
    /**
     * Summary panel showing the saved address as text; initLayout hides it, and the edit button
     * hides it again while showing the form.
     */
    RelativeLayout relative_layout_delivery_address_view;
    /**
     * The continue handler casts each of these seven fields to FormEditText, so the layout must
     * declare them with that widget type.
     */
    private EditText editor_delivery_email,delivery_nameET,delivery_last_nameET,delivery_addressET,delivery_pincodeET,delivery_cityET,delivery_MobileNoET;
    private TextView delivery_clearField;
    private Button delivery_continueBtn;
    TextView delivery_address_edit_Btn;
    Context context;
    private TextView delivery_address_view_text;
    EditorCountryAdapter customAdapter ;
    SharedPreferences sharedPreferences;
    Spinner stylebaby_country_sp;
    Spinner editor_delivery_states_sp;
    EditorCountryAdapter customStateAdapter ;
    /**
     * Length of the debounce window in milliseconds during which further continue clicks are
     * ignored.
     */
    int delayAddress = 1000;
    /**
     * Backs customAdapter and is cleared and refilled in place, so the adapter built on it keeps
     * pointing at the same list.
     */
    ArrayList<String> countriesList =new ArrayList<>();
    /**
     * Holds the saved address loaded in initLayout, and setStateSpinner reads its state name; the
     * continue handler replaces it with the newly entered values.
     */
    CustomerAddressInfo addressInfoTemp=new CustomerAddressInfo();

    /**
     * Maps each state name to its code, as read from the JSON asset by setStateSpinner.
     */
    HashMap<String,String> stateCodeList = new HashMap<>();
    /**
     * Backs customStateAdapter; setStateSpinner clears and refills it in place and then notifies
     * the adapter.
     */
    ArrayList<String> stateList = new ArrayList<>();
    /**
     * Debounce flag shared by all instances because it is static; a continue click proceeds only
     * while it is true, and a Timer resets it after delayAddress. For example, two taps 300 ms
     * apart run the handler once.
     */
    static boolean isAddressTimer=true;
    public String email,address,pincode,city,state,mobileNo,name,lastName,selectedCountry;
    /**
     * Static flag set in initLayout for a returning user (userStatus "1"); it makes the first
     * country selection restore the saved state, and onItemSelected then clears it.
     */
    static boolean onceValueadd=false;


    public AddressFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddressFragment.
     */
    public static AddressFragment newInstance(String param1, String param2) {
        AddressFragment fragment = new AddressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard shown and resizes the window while the form is created; initLayout
        // later switches it to hidden once the fields are prefilled.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view= inflater.inflate(R.layout.editor_fragment_delivery, container, false);
        // Must be assigned before initLayout, which reads the saved address and country settings
        // from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        context = getActivity();
        // Runs first so that the checks below see the text that initLayout prefilled from
        // preferences; an empty prefilled name shows its error at once.
        initLayout();
        if (delivery_nameET.getText().toString().length() != 0) {
            name = delivery_nameET.getText().toString();
        } else {
            delivery_nameET.setError("Name is required!");
        }
        if (delivery_last_nameET.getText().toString().length() != 0) {
            if(null!=delivery_last_nameET.getText().toString())
            lastName = delivery_last_nameET.getText().toString();
        } else {
            delivery_last_nameET.setError("Name is required");
        }
        // Captures the prefilled address and pincode into the public fields before the user edits
        // anything.
        if (delivery_addressET.getText().toString() != null) {
            address = delivery_addressET.getText().toString();
        }
        else {
            Toast.makeText(getActivity(),"address cannot be null",Toast.LENGTH_SHORT).show();
        }
        if (delivery_pincodeET.getText().toString() != null) {
            pincode = delivery_pincodeET.getText().toString();
        }
        else {
            Toast.makeText(getActivity(),"pincode cannot be null",Toast.LENGTH_SHORT).show();
        }
        // Empties all seven text fields; the email field and then the name field request focus, so
        // focus ends on the name field.
        delivery_clearField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor_delivery_email.getText().toString() != null) {
                    editor_delivery_email.setText("");
                    editor_delivery_email.requestFocus();
                }
                if (delivery_nameET.getText().toString() != null) {
                    delivery_nameET.setText("");
                    delivery_nameET.requestFocus();
                }
                if (delivery_last_nameET.getText().toString() == null) {
                    delivery_last_nameET.setText("");
                    delivery_last_nameET.requestFocus();}

                if (delivery_last_nameET.getText().toString() != null) {
                    delivery_last_nameET.setText("");

                }
                if (delivery_addressET.getText().toString() != null) {
                    delivery_addressET.setText("");

                }
                if (delivery_pincodeET.getText().toString() != null) {
                    delivery_pincodeET.setText("");
                }
                if (delivery_cityET.getText().toString() != null) {
                    delivery_cityET.setText("");
                }
                if (delivery_MobileNoET.getText().toString() != null) {
                    delivery_MobileNoET.setText("");

                }
            }
        });
        delivery_continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one click per delayAddress window gets through; the flag is cleared here
                // and reset later from the Timer's background thread.
                if (isAddressTimer){
                    isAddressTimer = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isAddressTimer = true;}}, delayAddress);

                    boolean isValid = true;
                    // The order `testValidity() && isValid` makes every field run its validation
                    // and show its own error, even after an earlier field has already failed.
                    FormEditText[] allFields = { (FormEditText)editor_delivery_email, (FormEditText)delivery_nameET, (FormEditText)delivery_last_nameET,(FormEditText) delivery_addressET, (FormEditText)delivery_pincodeET,(FormEditText) delivery_cityET,(FormEditText) delivery_MobileNoET };
                    for (FormEditText field : allFields) { isValid = field.testValidity() && isValid; }
                    if (isValid) {
                        // setError with a drawable needs explicit bounds, otherwise the icon has
                        // no size.
                        Drawable errorDrawable = ContextCompat.getDrawable(context, R.drawable.indicator_input_error);
                        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
                        // The extra checks run in sequence: the mobile number must be exactly 10
                        // characters, and only when it passes is a pincode under 4 characters
                        // rejected. A 9-digit mobile number with pincode "12" therefore flags only
                        // the mobile field.
                        if (delivery_MobileNoET.getText().toString().length() != 10) {
                            delivery_MobileNoET.setError("Enter 10 Digit Mobile No", errorDrawable);
                            isValid = false;
                        } else if (delivery_pincodeET.getText().toString().length() < 4) {
                            delivery_pincodeET.setError("Enter valid Pincode", errorDrawable);
                            isValid = false;
                        }
                        // The email pattern check from android.util.Patterns runs only when the
                        // length checks passed, so at most one of these extra errors is shown per
                        // click.
                        if (isValid && !isValidEmail(editor_delivery_email.getText().toString())) {
                            editor_delivery_email.setError("Invalid Email Id", errorDrawable);
                            isValid = false;
                        }
                        if (isValid) {
                            email = editor_delivery_email.getText().toString();
                            name = delivery_nameET.getText().toString();
                            lastName = delivery_last_nameET.getText().toString();
                            address = delivery_addressET.getText().toString();
                            pincode = delivery_pincodeET.getText().toString();
                            city = delivery_cityET.getText().toString();
                            // A country with no states leaves the hidden state spinner empty.
                            state = editor_delivery_states_sp.getSelectedItem() != null ? editor_delivery_states_sp.getSelectedItem().toString() : "";
                            mobileNo = delivery_MobileNoET.getText().toString();
                            // Turns the country name shown in the spinner into the code that is
                            // saved under "countryCode".
                            selectedCountry = EditorConstant.getCountryCode(getActivity().getAssets(), stylebaby_country_sp.getSelectedItem().toString());
                            addressInfoTemp = new CustomerAddressInfo("0", email, name, lastName, address, pincode, city, state, selectedCountry, mobileNo);

                            // The event marks a new registration while userStatus is still "0",
                            // and picks the currency symbol from COUNTRY_CODE; any failure is
                            // printed and saving continues.
                            if (EditorMasterLogger.IS_MASTER_FB_LOGGER_ENABLED) {
                                try {
                                    EditorMasterLogger.masterLogger(getActivity(), EditorMasterLogger.LoggerType.CompletedRegistration.toString(), EditorMasterLogger.LoggerType.CompletedRegistration.toString(), sharedPreferences.getString("userStatus", "0").equals("0") ? "New user Registration" : "Updated details", sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN") ? "₹" : "$", 0, email + "," + name + "," + lastName + "-" + mobileNo, 0, "", "", false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Once userStatus is "1", the next initLayout sets onceValueadd so the
                            // saved state is restored, and later log events report updated
                            // details.
                            EditorConstant.saveMyValue("userStatus", "1", getActivity());

                            // These keys match the ones initLayout reads to prefill the form, so
                            // the values saved here come back the next time the view is created.
                            EditorConstant.saveMyValue("userEmailID", email, getActivity());
                            EditorConstant.saveMyValue("userName", name, getActivity());
                            EditorConstant.saveMyValue("lastName", lastName, getActivity());
                            EditorConstant.saveMyValue("street", address, getActivity());
                            EditorConstant.saveMyValue("pincode", pincode, getActivity());
                            EditorConstant.saveMyValue("city", city, getActivity());
                            EditorConstant.saveMyValue("state", state, getActivity());
                            EditorConstant.saveMyValue("telephone", mobileNo, getActivity());
                            EditorConstant.saveMyValue("countryCode", selectedCountry, getActivity());
                            // Called only after every value has been saved, so the host can read
                            // the new address from preferences.
                            mListener.onAddressUploadProductCallBack();
                        }

                    }
                }




            }
        });
        return view;
    }
    /**
     * Uses the platform's EMAIL_ADDRESS pattern and requires the whole string to match.
     */
    private boolean isValidEmail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }
    /**
     * Binds the views, builds both spinner adapters, wires the country, edit and overlay
     * listeners, and prefills the form from preferences; a missing resource is caught and printed.
     */
    private void initLayout() {
        try {
            delivery_parentLayout1 = view.findViewById(R.id.editor_delivery_parentLayout);
            relative_layout_delivery_address_view = view.findViewById(R.id.editor_delivery_address_view);
            delivery_clearField = view.findViewById(R.id.editor_delivery_clearField);
            delivery_address_view_text = view.findViewById(R.id.editor_delivery_address_view_text);
            editor_delivery_email = view.findViewById(R.id.editor_delivery_email);
            delivery_nameET = view.findViewById(R.id.editor_delivery_nameET);
            delivery_last_nameET = view.findViewById(R.id.editor_delivery_last_nameET);
            delivery_addressET = view.findViewById(R.id.editor_delivery_addressET);
            delivery_pincodeET = view.findViewById(R.id.editor_delivery_pincodeET);
            delivery_cityET = view.findViewById(R.id.editor_delivery_cityET);
            delivery_MobileNoET = view.findViewById(R.id.editor_delivery_MobileNoET);
            delivery_address_edit_Btn = view.findViewById(R.id.editor_delivery_address_edit_Btn);
            delivery_continueBtn = view.findViewById(R.id.editor_delivery_btn);

            stylebaby_country_sp= view.findViewById(R.id.editor_delivery_country_sp);
            editor_delivery_states_sp= view.findViewById(R.id.editor_delivery_states_sp);

            // With COUNTRY_CODE "IN" (also the default when the key is absent), the only country
            // offered is India; otherwise the list comes from R.array.country.
            if (null!=countriesList && countriesList.size()>0)
                countriesList.clear();
            if (null!=countriesList) {
                if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN"))
                {
                    countriesList.add("India");
                }
                else
                    countriesList.addAll(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));
            }
            else{
                if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                    countriesList = new ArrayList<>();
                    countriesList.add("India");
                }
                else
                    countriesList = new ArrayList<String>(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));
            }
            // The fragment object can outlive its view, so adapters from an earlier onCreateView
            // are emptied before new ones are built.
            if (customAdapter != null && customAdapter.getCount()>0){
                customAdapter.clear();
                customAdapter.notifyDataSetInvalidated();
            }
            if (customStateAdapter != null && customStateAdapter.getCount()>0){
                customStateAdapter.clear();
                customStateAdapter.notifyDataSetInvalidated();
            }

            // Both adapters are built directly on the shared lists, so later in-place refills
            // followed by a notify update the spinners.
            customStateAdapter =new EditorCountryAdapter(getActivity(),R.layout.country_spinner_items,stateList);
            customAdapter=new EditorCountryAdapter(context,R.layout.country_spinner_items,countriesList);

            customAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            customStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stylebaby_country_sp.setAdapter(customAdapter);
            editor_delivery_states_sp.setAdapter(customStateAdapter);
            // Hidden until setStateSpinner finds at least one state for the selected country.
            editor_delivery_states_sp.setVisibility(View.GONE);

            stylebaby_country_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    try {
                        // Each country selection recomputes selectedCountry and reloads the
                        // states. The index passed on is that of the saved state when onceValueadd
                        // is set (-1 if the name is not in the list), otherwise 0.
                        selectedCountry = EditorConstant.getCountryCode(getActivity().getAssets(), countriesList.get(position));
                        setStateSpinner(countriesList.get(position), onceValueadd?stateList.indexOf(sharedPreferences.getString("state", "")):0);
                        // Cleared after the first selection, so a later manual country change
                        // starts at the first state rather than the saved one.
                        onceValueadd = false;
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapter)
                {

                }
            });

            delivery_address_view_text.setText("");
            // Shows the editable form and hides the summary panel.
            delivery_address_edit_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delivery_parentLayout1.setVisibility(View.VISIBLE);
                    relative_layout_delivery_address_view.setVisibility(View.GONE);
                }
            });

            try
            {
                // A key that was never saved yields null, which leaves that field empty.
                editor_delivery_email.setText(sharedPreferences.getString("userEmailID",null));
                delivery_nameET.setText(sharedPreferences.getString("userName",null));
                delivery_last_nameET.setText(sharedPreferences.getString("lastName",null));
                delivery_addressET.setText(sharedPreferences.getString("street",null));
                delivery_pincodeET.setText(sharedPreferences.getString("pincode",null));
                delivery_cityET.setText(sharedPreferences.getString("city",null));
                delivery_MobileNoET.setText(sharedPreferences.getString("telephone",null));
                // Looks up the display name for the saved country code, defaulting to "IN" when no
                // code has been saved.
                final String currentCountry = EditorConstant.getCountryName(getActivity().getAssets(),sharedPreferences.getString("countryCode","IN"));

                // Refills the country list if it is still empty, using the same COUNTRY_CODE rule
                // as above, and tells the adapter.
                if ((0>=countriesList.size())) {
                    if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN"))
                    {
                        countriesList.add("India");
                    } else
                        countriesList.addAll(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));
                    if (customAdapter != null) customAdapter.notifyDataSetInvalidated();
                }

                if ("1".equals(sharedPreferences.getString("userStatus","0")))
                    onceValueadd=true;
                // Falls back to the first entry when the saved country is not offered; for
                // example, when the list holds only India, any other saved country selects India.
                int position = countriesList.contains(currentCountry)?countriesList.indexOf(currentCountry):0;
                // This selection reaches the country listener above, which loads that country's
                // states into the state spinner.
                stylebaby_country_sp.setSelection(position,true);
                // Holds the country name rather than the code in its country slot; setStateSpinner
                // later reads the state name stored here.
                addressInfoTemp = new CustomerAddressInfo("0",sharedPreferences.getString("userEmailID",null),sharedPreferences.getString("userName",null),sharedPreferences.getString("lastName",null),sharedPreferences.getString("street",null),sharedPreferences.getString("pincode",null),sharedPreferences.getString("city",null),
                        sharedPreferences.getString("state",null), currentCountry, sharedPreferences.getString("telephone",null));

                // Builds the multi-line summary text, one saved value per line, with the pincode
                // and phone number at the end.
                delivery_address_view_text.setText(addressInfoTemp.getEmail()+","+"\n"+addressInfoTemp.getName()+","+"\n"+addressInfoTemp.getLastName()+","+"\n"+addressInfoTemp.getAddress()+","+"\n"+
                        addressInfoTemp.getCity()+","+"\n"+addressInfoTemp.getState()+","+"\n"+addressInfoTemp.getCountryCode()+" - "+addressInfoTemp.getPincode() +".\n"+"Ph : +91-"+addressInfoTemp.getMobileNo()+".\n");
                // Shows the form instead of the summary and hides the keyboard, overriding the
                // mode set in onCreate.
                delivery_parentLayout1.setVisibility(View.VISIBLE);
                relative_layout_delivery_address_view.setVisibility(View.GONE);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
            }
            catch (Exception e)
            {e.printStackTrace();}
            RelativeLayout delivery_address_second_layout = view.findViewById(R.id.editor_delivery_address_second_layout);
            // consumes clicks so they don't reach the views underneath
            delivery_address_second_layout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the states of the named country into stateList and stateCodeList, refreshes the state
     * spinner and selects a state. onceComeSelection is used only when onceValueadd is false.
     */
    void setStateSpinner(final String countryname, final int onceComeSelection)
    {
        try
        {
            // The maps and lists are cleared in place rather than replaced, so customStateAdapter,
            // which wraps stateList, sees the new entries.
            if (null!=stateCodeList) {
                if (0 < stateCodeList.size())
                    stateCodeList.clear();
            }else {
                stateCodeList = new HashMap<>();
            }
            if (null!=stateList) {
                if (0 < stateList.size())
                    stateList.clear();
            }else {
                stateList = new ArrayList<>();
            }

            JSONObject jsonObject = null;
            JSONArray stateArray = null;
            try {
                // The asset is expected to be an object whose "Countries" array holds, in its
                // first element, one array per country name; each entry has "State" and "code". If
                // the country is missing, the exception is caught, stateArray stays null, the loop
                // is skipped and the spinner stays hidden.
                jsonObject = new JSONObject(EditorConstant.readAsset(getActivity().getAssets(), "country_states_list.json"));
                stateArray = jsonObject.getJSONArray("Countries").getJSONObject(0).getJSONArray(countryname);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int j = 0; stateArray != null && j < stateArray.length(); j++)
            {
                // If a state name appears twice, the map keeps the code of the last occurrence
                // while the list holds both names.
                stateCodeList.put(stateArray.getJSONObject(j).getString("State"), stateArray.getJSONObject(j).getString("code"));
                stateList.add(stateArray.getJSONObject(j).getString("State"));
            }

            try {
                // Posted to the main looper, so the adapter refresh and visibility change run
                // after this method returns, which is after the setSelection call below.
                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (customStateAdapter != null) customStateAdapter.notifyDataSetChanged();
                        // The spinner is shown only when the country has at least one state; for
                        // example, an empty array hides it.
                        editor_delivery_states_sp.setVisibility(stateList.size()>0?View.VISIBLE:View.GONE);
                    }
                });
            } catch (Exception ignored) {}

            // On the first selection the target is found by the state name in addressInfoTemp,
            // which holds the saved address loaded in initLayout; a later country change takes the
            // caller's selection (the first state).
            if (onceValueadd)
                editor_delivery_states_sp.setSelection(stateList.indexOf(addressInfoTemp.getState()));
            else
                editor_delivery_states_sp.setSelection(onceComeSelection,true);


        } catch (JSONException e) {
            // Catches JSON errors from reading the entries inside the loop; the errors are printed
            // and the lists keep whatever entries were added before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener, otherwise attaching fails with a
        // RuntimeException naming that context.
        if (context instanceof OnAddressFragmentInteractionListener) {
            mListener = (OnAddressFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released on detach so the fragment no longer holds the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnAddressFragmentInteractionListener {
        /**
         * Invoked once the continue button has validated the form and saved every address value to
         * preferences.
         */
        void onAddressUploadProductCallBack();
    }
}
