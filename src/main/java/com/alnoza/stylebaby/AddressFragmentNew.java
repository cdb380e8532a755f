/*
 * Collects a delivery address and contact details, either typed in or prefilled from a place
 * picked in a Places autocomplete widget, checks them when the continue button is tapped, saves
 * them to preferences through EditorConstant, and then notifies the host activity. onAttach
 * requires the host to implement the listener interface. onCreateView wires the autocomplete
 * widget to onPlaceSelected, then initLayout finds the views, builds the country and state
 * spinners and prefills everything from saved preferences. Each country selection calls
 * setStateSpinner, which rebuilds the shared stateList from a JSON asset. setVisibleAuto switches
 * between autocomplete mode and manual-entry mode, and the static flags onceValueadd and
 * isAddressTimer carry state between listeners and across instances.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.andreabaccega.widget.FormEditText;
import com.alnoza.stylebaby.adapter.EditorCountryAdapter;
import com.alnoza.stylebaby.utils.CustomerAddressInfo;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterLogger;
import com.alnoza.stylebaby.view.LocationAddress;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an address UI.
 * Use the {@link AddressFragmentNew#newInstance} factory method to
 * create an instance of this fragment.
 */

public class AddressFragmentNew extends Fragment implements PlaceSelectionListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the two strings come back
     * when the fragment is recreated from its arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Delay in milliseconds passed to the Timer in the continue listener; with 1000, a tap at t=0
     * locks the button until the timer fires about one second later.
     */
    int delayAddress = 1000;
    private String mParam1;
    private String mParam2;
    private View view;
    /**
     * Host callback, set in onAttach and cleared in onDetach, and called only after every field
     * has passed its checks and been saved.
     */
    private OnAddressFragmentInteractionListener mListener;
    /**
     * The continue listener casts every field here except delivery_addressET_snd to FormEditText,
     * so the layout must declare those views with that class or the cast throws; the second
     * address line is left out and stays optional.
     */
    private EditText editor_delivery_email, delivery_nameET, delivery_last_nameET, delivery_addressET, delivery_pincodeET,
            delivery_cityET, delivery_MobileNoET, delivery_addressET_snd;
    private Button delivery_continueBtn;
    /**
     * delivery_isd_codeTV holds text such as "+ 91 " set by the country listener, and the continue
     * listener puts it in front of the saved mobile number.
     */
    private TextView delivery_clearField, delivery_isd_codeTV, delivery_address_view_text;
    TextView delivery_address_edit_Btn;
    LinearLayout editor_delivery_mobileNumberLayout, editor_delivery_country_sp_ly, editor_delivery_states_sp_ly;
    TextInputLayout  editor_delivery_cityET_ly, editor_delivery_pincodeET_ly, editor_delivery_addressET_ly, editor_delivery_addressET_snd_ly;
    CardView autocomplete_fragment__layout;
    /**
     * Static, so it is shared by every instance; false while the continue button is locked, and
     * set back to true by the Timer thread.
     */
    static boolean isAddressTimer = true;
    /**
     * Static flag that is true from the prefill of a returning user until the first country
     * selection is handled; while it is true, the state spinner is moved to the saved state
     * instead of the first one.
     */
    static boolean onceValueadd;
    EditorCountryAdapter customAdapter, customStateAdapter;
    /**
     * Filled from the fields by the continue listener just before they are saved; name, lastName,
     * address and pincode are also set once from the prefilled fields in onCreateView.
     */
    public String email, name, lastName, address, pincode, city, state, mobileNo, selectedCountry;
    SharedPreferences sharedPreferences;
    Spinner stylebaby_country_sp, editor_delivery_states_sp;
    LinearLayout delivery_parentLayout1;
    RelativeLayout relative_layout_delivery_address_view;
    Context context;
    /**
     * Backing list for the country spinner: either just "India" or the whole country array
     * resource, depending on the COUNTRY_CODE preference.
     */
    ArrayList<String> countriesList = new ArrayList<>();
    /**
     * Built from preferences during prefill, where setStateSpinner reads its state while
     * onceValueadd is true, and replaced with the entered details on continue.
     */
    CustomerAddressInfo addressInfoTemp = new CustomerAddressInfo();
    /**
     * State name to state code, rebuilt from the JSON asset on each setStateSpinner call.
     */
    HashMap<String, String> stateCodeList = new HashMap<>();
    /**
     * The same list object is handed to the state adapter, so setStateSpinner refills it in place
     * and then notifies the adapter.
     */
    ArrayList<String> stateList = new ArrayList<>();
    /**
     * Looked up in the activity's platform fragment manager, not this fragment's child manager,
     * and removed from it in onDestroyView.
     */
    PlaceAutocompleteFragment autocompleteFragment;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddressFragmentNew.
     */
    public static AddressFragmentNew newInstance(String param1, String param2) {
        AddressFragmentNew fragment = new AddressFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments survive fragment recreation, which is why the values go through the bundle
        // rather than fields.
        fragment.setArguments(args);
        return fragment;
    }

    public AddressFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resizes the window for the keyboard and asks for the keyboard to show; initLayout later
        // replaces this with a mode that keeps the keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        view = inflater.inflate(R.layout.editor_fragment_delivery_new, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        context = getActivity();

        // The activity's layout must contain a PlaceAutocompleteFragment with this id; otherwise
        // the lookup gives null and the listener call below throws.
        autocompleteFragment = (PlaceAutocompleteFragment)
                getActivity().getFragmentManager().findFragmentById(R.id.autocomplete_fragment__);
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Resets the widget to its hint after a pick, because the chosen address goes into
                // the form fields rather than staying in the widget.
                autocompleteFragment.setHint("Add your address");
                autocompleteFragment.setText("") ;
                AddressFragmentNew.this.onPlaceSelected(place);

            }

            @Override
            public void onError(Status status) {
                AddressFragmentNew.this.onError(status);
            }
        });

        // Must run before the reads below, since it finds the views and fills them from saved
        // preferences, so these reads see the saved values.
        initLayout();

        // Runs once when the view is built, so a first-time user with no saved name sees the error
        // on the name field straight away.
        if (delivery_nameET.getText().toString().length() != 0) {
            name = delivery_nameET.getText().toString();
        } else {
            delivery_nameET.setError("Name is required!");
        }

        if (delivery_last_nameET.getText().toString().length() != 0 && delivery_last_nameET.getText().toString() != null) {
            lastName = delivery_last_nameET.getText().toString();
        } else {
            delivery_last_nameET.setError("Name is required");
        }

        // address and pincode copied here are only the prefilled values; the continue listener
        // rebuilds both before anything is saved.
        if (delivery_addressET.getText().toString() != null) {
            address = delivery_addressET.getText().toString();
        } else {
            Toast.makeText(getActivity(), "address cannot be null", Toast.LENGTH_SHORT).show();
        }

        if (delivery_pincodeET.getText().toString() != null) {
            pincode = delivery_pincodeET.getText().toString();
        }  else {
            Toast.makeText(getActivity(), "pincode cannot be null", Toast.LENGTH_SHORT).show();
        }


        // Clears the address fields and the mobile number but leaves email and names, then returns
        // to autocomplete mode so a new place can be picked.
        delivery_clearField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(autocompleteFragment != null) {
                    autocompleteFragment.setText("");
                }

                if (delivery_addressET_snd.getText().toString() != null) {
                    delivery_addressET_snd.setText("");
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

                // Shows the autocomplete card and hides the manual address fields, country, state
                // and mobile layouts.
                setVisibleAuto(true);
            }
        });
        // ignore repeated taps on the continue button for delayAddress ms

        delivery_continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the flag is false, a tap does nothing at all, not even a toast.
                if (isAddressTimer) {
                    isAddressTimer = false;
                    // A new Timer is created for each accepted tap; its run method sets the flag
                    // back on the Timer's own thread after delayAddress.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isAddressTimer = true;
                        }
                    }, delayAddress);

                    FormEditText[] allFields    = { (FormEditText) editor_delivery_email,
                            (FormEditText) delivery_nameET,
                            (FormEditText) delivery_last_nameET,
                            (FormEditText) delivery_addressET,
                            (FormEditText) delivery_pincodeET,
                            (FormEditText) delivery_cityET,
                            (FormEditText) delivery_MobileNoET
                    } ;
                    boolean allValid = true;
                    for (FormEditText field: allFields) {
                        // testValidity is called before the && so every field runs its check and
                        // shows its own error; with the order reversed, evaluation would stop at
                        // the first failure and later fields would not be marked.
                        allValid = field.testValidity() && allValid;
                    }

                    if (allValid) {
                        // Bounds are set because TextView.setError with an icon expects a drawable
                        // whose bounds are already set.
                        Drawable errorDrawable = ContextCompat.getDrawable(context, R.drawable.indicator_input_error);
                        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());

                        // The mobile number must be exactly 10 characters, and because of the
                        // else-if the pincode is checked only when it is; for example "98765"
                        // gives only the mobile error, while a 10-digit number with pincode "560"
                        // fails on the pincode.
                        if ((delivery_MobileNoET.getText().toString()).length() != 10) {
                            delivery_MobileNoET.setError("Enter 10 Digit Mobile No", errorDrawable);
                            allValid = false;
                        }else if(delivery_pincodeET.getText().toString().length() < 4) {
                            delivery_pincodeET.setError("Enter valid Pincode", errorDrawable);
                            allValid = false;

                        }

                        // The email pattern runs only after both length checks pass, so at most
                        // one of these extra errors is shown per tap.
                        if(allValid) {
                        if (!isValidEmail(editor_delivery_email.getText().toString())) {
                            editor_delivery_email.setError("Invalid Email Id", errorDrawable);
                            allValid = false;
                        }
                        }

                        if(allValid){
                            email = editor_delivery_email.getText().toString();
                            name = delivery_nameET.getText().toString();
                            lastName = delivery_last_nameET.getText().toString();

                            String firstAdd = delivery_addressET.getText().toString();
                            String secondAdd = delivery_addressET_snd.getText().toString();

                            // The two address lines are joined with " , ", so "12 Main St" and
                            // "Block B" give "12 Main St , Block B"; an empty second line leaves
                            // the first line alone.
                            address = firstAdd + (!secondAdd.equals("") && secondAdd.length() != 0 ? " , " + secondAdd : "");
                            pincode = delivery_pincodeET.getText().toString();
                            city = delivery_cityET.getText().toString();

                            // A country with no states leaves the hidden state spinner empty.
                            state = editor_delivery_states_sp.getSelectedItem() != null ? editor_delivery_states_sp.getSelectedItem().toString() : "";

                            // When the country listener set the ISD label, this stores something like "+ 91
                            // -9876543210"; the prefill in initLayout depends on this "<code>-<number>"
                            // form.
                            mobileNo = delivery_isd_codeTV.getText().toString() + "-" + delivery_MobileNoET.getText().toString();

                            // Converts the selected country name to its code using an asset
                            // lookup; this code is what gets saved under countryCode.
                            selectedCountry = EditorConstant.getCountryCode(getActivity().getAssets(), stylebaby_country_sp.getSelectedItem().toString());

                            // build the address info
                            addressInfoTemp = new CustomerAddressInfo("0", email, name, lastName,
                                    address, pincode, city, state, selectedCountry, mobileNo);
                            // Logging runs only when the flag is on, and any exception from it is
                            // caught so that saving and the callback still happen.
                            if (EditorMasterLogger.IS_MASTER_FB_LOGGER_ENABLED) {
                                try {

                                    // A userStatus of "0", which is also the default, labels the
                                    // event as a new registration; a COUNTRY_CODE of "IN", also
                                    // the default, picks the rupee sign, and any other value picks
                                    // the dollar sign.
                                    EditorMasterLogger.masterLogger(getActivity(),
                                            EditorMasterLogger.LoggerType.CompletedRegistration.toString(),
                                            EditorMasterLogger.LoggerType.CompletedRegistration.toString(),
                                            sharedPreferences.getString("userStatus", "0").equals("0") ? "New user Registration" : "Updated details",
                                            sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN") ? "\u20b9" : "$",
                                            0.0,
                                            email + "," + name + "," + lastName + "-" + mobileNo,
                                            0, "", "",false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // save the entered details

                            EditorConstant.saveMyValue("userStatus", "1", getActivity());
                            // These are the same keys initLayout reads back, and userStatus "1"
                            // makes the next prefill hide the autocomplete card and restore the
                            // saved state.
                            EditorConstant.saveMyValue("userEmailID", email, getActivity());
                            EditorConstant.saveMyValue("userName", name, getActivity());
                            EditorConstant.saveMyValue("lastName", lastName, getActivity());
                            EditorConstant.saveMyValue("street", address, getActivity());
                            EditorConstant.saveMyValue("pincode", pincode, getActivity());
                            EditorConstant.saveMyValue("city", city, getActivity());
                            EditorConstant.saveMyValue("state", state, getActivity());
                            EditorConstant.saveMyValue("telephone", mobileNo, getActivity());
                            EditorConstant.saveMyValue("countryCode", selectedCountry, getActivity());

                            // Called after all the saves, so the host can read the new values
                            // straight away.
                            mListener.onAddressUploadProductCallBack();

                        }else {
                            // Reached when a length check or the email check failed after every
                            // FormEditText had passed.
                            Toast.makeText(getActivity(), "Please enter delivery address", Toast.LENGTH_SHORT).show();
                        }
                        } else {
                            // Reached when at least one FormEditText failed its own validation.
                            Toast.makeText(getActivity(), "Please enter delivery address", Toast.LENGTH_SHORT).show();
                        }
                    }
            }
        });

        return view;
    }

    private boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * true gives autocomplete mode, where only the search card shows; false gives manual mode,
     * where the address, country, state and mobile layouts show. Email and name fields are never
     * touched here.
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
     * Finds every view, builds the country and state adapters, attaches the country listener, then
     * prefills from preferences and picks the saved country, which in turn loads the states.
     */
    private void initLayout() {
        try {
            delivery_isd_codeTV = view.findViewById(R.id.delivery_isd_codeTV);
            editor_delivery_mobileNumberLayout = view.findViewById(R.id.editor_delivery_mobileNumberLayout);
            editor_delivery_states_sp_ly = view.findViewById(R.id.editor_delivery_states_sp_ly);
            editor_delivery_country_sp_ly = view.findViewById(R.id.editor_delivery_country_sp_ly);

            editor_delivery_cityET_ly = view.findViewById(R.id.editor_delivery_cityET_ly);
            editor_delivery_pincodeET_ly = view.findViewById(R.id.editor_delivery_pincodeET_ly);
            editor_delivery_addressET_ly = view.findViewById(R.id.editor_delivery_addressET_ly);
            editor_delivery_addressET_snd_ly = view.findViewById(R.id.editor_delivery_addressET_snd_ly);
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
            delivery_addressET_snd = view.findViewById(R.id.editor_delivery_addressET_snd);

            delivery_address_edit_Btn = view.findViewById(R.id.editor_delivery_address_edit_Btn);

            delivery_continueBtn = view.findViewById(R.id.editor_delivery_btn);

            //country and states
            autocomplete_fragment__layout = view.findViewById(R.id.autocomplete_fragment__layout);
            stylebaby_country_sp = view.findViewById(R.id.editor_delivery_country_sp);
            editor_delivery_states_sp = view.findViewById(R.id.editor_delivery_states_sp);

            //fill the country list
            if (countriesList != null && countriesList.size() > 0)
                countriesList.clear();

            if (countriesList != null) {
                // A missing or "IN" COUNTRY_CODE limits the list to "India"; any other value loads
                // the whole country array resource.
                if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN"))
                    countriesList.add("India");
                else
                    countriesList.addAll(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));
            } else {
                if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                    countriesList = new ArrayList<>();
                    countriesList.add("India");
                } else
                    countriesList = new ArrayList<>(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));
            }

            // Adapters left over from an earlier view are emptied before new ones are created.
            if (customAdapter != null && customAdapter.getCount() > 0) {
                customAdapter.clear();
                customAdapter.notifyDataSetInvalidated();
            }

            if (customStateAdapter != null && customStateAdapter.getCount() > 0) {
                customStateAdapter.clear();
                customStateAdapter.notifyDataSetInvalidated();
            }

            // state adapter
            customStateAdapter = new EditorCountryAdapter(getActivity(), R.layout.country_spinner_items, stateList);
            // country adapter
            customAdapter = new EditorCountryAdapter(context, R.layout.country_spinner_items, countriesList);

            //dropdown layout style
            customAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            customStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            stylebaby_country_sp.setAdapter(customAdapter);

            //assigning adapters to spinner
            editor_delivery_states_sp.setAdapter(customStateAdapter);

            //hide the states spinner until states are loaded

            editor_delivery_states_sp.setVisibility(View.GONE);

            // Each country selection looks up the country code and ISD code and reloads the
            // states; the state index passed on is the saved state's index only while onceValueadd
            // is true, and 0 otherwise.
            stylebaby_country_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        selectedCountry = EditorConstant.getCountryCode(getActivity().getAssets(), countriesList.get(position));

                        String isdCode = EditorConstant.getCountryISDCode(getActivity(), selectedCountry);
                        // The ISD label changes only when a non-empty code is found; for example
                        // "91" becomes "+ 91 ".
                        if (isdCode != null && isdCode.length() > 0)
                            delivery_isd_codeTV.setText(String.format("+ %s ", isdCode));

                        // The flag is cleared after the first call, so only the first selection
                        // after prefill tries to restore the saved state.
                        setStateSpinner(countriesList.get(position), onceValueadd == true ? stateList.indexOf(sharedPreferences.getString("state", "")) : 0);
                        onceValueadd = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    try {
                        // Falls back to the current item's index, or to 0 when that item is not in
                        // countriesList.
                        int spinnerPosition = countriesList.contains(stylebaby_country_sp.getSelectedItem().toString()) ? countriesList.indexOf(stylebaby_country_sp.getSelectedItem().toString()) : 0;
                        setStateSpinner(countriesList.get(spinnerPosition), onceValueadd == true ? stateList.indexOf(sharedPreferences.getString("state", "")) : 0);
                        onceValueadd = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The summary text is cleared here and rebuilt further down from saved preferences.
            delivery_address_view_text.setText("");

            // Switches from the summary panel back to the editable form.
            delivery_address_edit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delivery_parentLayout1.setVisibility(View.VISIBLE);
                relative_layout_delivery_address_view.setVisibility(View.GONE);
            }
            });

            // Errors during prefill are caught here, so the click handler at the end of initLayout
            // is still attached.
            try {
                // prefill the fields with the saved details

                editor_delivery_email.setText(sharedPreferences.getString("userEmailID", null));
                // Saved values are read with null defaults, so fields with no saved value come out
                // empty.
                delivery_nameET.setText(sharedPreferences.getString("userName", null));
                delivery_last_nameET.setText(sharedPreferences.getString("lastName", null));
                delivery_addressET.setText(sharedPreferences.getString("street", null));
                delivery_pincodeET.setText(sharedPreferences.getString("pincode", null));
                delivery_cityET.setText(sharedPreferences.getString("city", null));

                // Defaults to "" so the "+" check below works when no number has been saved yet.
                String phone = sharedPreferences.getString("telephone", "");
                // A saved number with "+" is taken to be in the "<code>-<number>" form saved on continue,
                // so "+ 91 -9876543210" gives "9876543210"; a number without "+" is used as it is.
                phone = phone.contains("+") ? phone.split("-")[1] : phone;

                delivery_MobileNoET.setText(phone);

                // The saved countryCode, with "IN" as the default, is turned back into a country
                // name so it can be matched against countriesList.
                final String selectedCountryName = EditorConstant.getCountryName(getActivity().getAssets(), sharedPreferences.getString("countryCode", "IN"));


                // Refills the list if it is empty at this point and tells the adapter, so the
                // setSelection below has items to choose from.
                if (countriesList.size() <= 0) {
                    if(sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN"))
                        countriesList.add("India");
                    else
                        countriesList.addAll(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country))));

                    if (customAdapter != null)
                        customAdapter.notifyDataSetChanged();
                }
                // userStatus is "1" only after a successful continue, so only returning users get
                // the saved state restored and the autocomplete card hidden.
                if ("1".equals(sharedPreferences.getString("userStatus", null))){
                    // This must be set before the setSelection call below, because the country
                    // listener reads it to decide whether to restore the saved state.
                    onceValueadd = true;

                    autocomplete_fragment__layout.setVisibility(View.GONE);
                }
                else{
                    autocomplete_fragment__layout.setVisibility(View.VISIBLE);
                }

                // Uses the saved country's index, or 0 when it is not listed; with only "India" in
                // the list, the result is always 0.
                int spinnerPosition = countriesList.contains(selectedCountryName) ? countriesList.indexOf(selectedCountryName) : 0;

                // The listener attached above is already in place, so this selection reloads the
                // state list for the chosen country.
                stylebaby_country_sp.setSelection(spinnerPosition, true);
                // The country slot here holds the country name rather than a code, and
                // setStateSpinner reads the state from this object while onceValueadd is true.
                addressInfoTemp = new CustomerAddressInfo("0", sharedPreferences.getString("userEmailID", null), sharedPreferences.getString("userName", null), sharedPreferences.getString("lastName", null), sharedPreferences.getString("street", null), sharedPreferences.getString("pincode", null), sharedPreferences.getString("city", null), sharedPreferences.getString("state", null), selectedCountryName, sharedPreferences.getString("telephone", null));
                // The summary lists each saved value on its own line, with ",\n" between them.
                delivery_address_view_text.setText(addressInfoTemp.getEmail() + ",\n" +
                        addressInfoTemp.getName() + ",\n"+ addressInfoTemp.getLastName() + ",\n"  + addressInfoTemp.getAddress() + ",\n" + addressInfoTemp.getCity() + ",\n" +addressInfoTemp.getState() + ",\n"+
                                addressInfoTemp.getCountryCode() + " - " +addressInfoTemp.getPincode() + ".\nPh : +91-" + addressInfoTemp.getMobileNo() + ".\n");

                // The form is shown and the summary panel hidden; only the visibility switch below
                // depends on userStatus.
                delivery_parentLayout1.setVisibility(View.VISIBLE);
                relative_layout_delivery_address_view.setVisibility(View.GONE);
                // A saved user, with userStatus "1", goes to manual mode; anyone else, including
                // the default "0", gets the autocomplete card.
                setVisibleAuto(!"1".equals(sharedPreferences.getString("userStatus", "0")));
                // hide the second address line
                editor_delivery_addressET_snd_ly.setVisibility(View.GONE);

                // Replaces the keyboard-visible mode set in onCreate.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // keep the keyboard hidden

            } catch (Exception e) {
                e.printStackTrace();
            }

            RelativeLayout editor_delivery_address_second_layout = view.findViewById(R.id.editor_delivery_address_second_layout);
            // Setting a listener makes the layout clickable, so taps on it are taken by this
            // layout even though the listener does nothing.
            editor_delivery_address_second_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // no action
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds stateList and stateCodeList for one country from an asset shaped as
     * {"Countries":[{"<country name>":[{"State":..,"code":..}]}]}, then selects a state. An
     * unknown country name throws JSONException in the inner try, so js stays null, both lists
     * stay empty and the spinner is hidden.
     */
    void setStateSpinner(String countryName, int selectedPosition) {
        try {
            // reset the state lists
            if (stateCodeList == null)
                stateCodeList = new HashMap<>();
            else if (stateCodeList.size() > 0)
                stateCodeList.clear();

            // The lists are cleared and refilled in place rather than replaced, so the stateList
            // object passed to the state adapter in initLayout stays the one being filled.
            if (stateList == null)
                stateList = new ArrayList<>();
            else if (stateList.size() > 0)
                stateList.clear();


            JSONArray js = null;
            // The whole asset is read and parsed again on every call.
            String jStr = EditorConstant.readAsset(getActivity().getAssets(), "country_states_list.json");

            try {
                JSONObject jsonObj = new JSONObject(jStr);
                // Getting JSON Array node
                js = jsonObj.getJSONArray("Countries")
                        .getJSONObject(0)
                        .getJSONArray(countryName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // collect the states and their codes
            for (int i = 0; js != null && i < js.length(); i++) {
                // With a repeated state name, the map keeps the last code while the list holds the
                // name twice.
                stateCodeList.put(js.getJSONObject(i).getString("State"), js.getJSONObject(i).getString("code"));
                stateList.add(js.getJSONObject(i).getString("State"));
            }

            try {
                // Posted to the main looper, so the adapter update and the visibility change run
                // after this method returns, which is after the setSelection calls below.
                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (customStateAdapter != null) {
                            customStateAdapter.notifyDataSetChanged();
                        }
                        if (stateList.size() > 0) {
                            editor_delivery_states_sp.setVisibility(View.VISIBLE);
                        } else {
                            editor_delivery_states_sp.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception ex) {
            }

            // A later country change takes the caller's selection (the first state).
            if (onceValueadd == true)
                editor_delivery_states_sp.setSelection(stateList.indexOf(addressInfoTemp.getState()));
            else
                editor_delivery_states_sp.setSelection(selectedPosition, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity must implement OnAddressFragmentInteractionListener, or attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // Cleared so a detached fragment keeps no reference to the activity.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // commitAllowingStateLoss lets the removal go through even when the activity has
            // already saved its state, where a plain commit would throw.
            getActivity().getFragmentManager().beginTransaction()
                    .remove(getActivity().getFragmentManager().findFragmentById(R.id.autocomplete_fragment__)).commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPlaceSelected(final Place place) {
        // Reverse-geocodes the picked coordinates through LocationAddress; the reply comes to a
        // Handler bound to the current thread's looper, and only a message with what == 1 carrying
        // an "address" parcelable is handled.
        LocationAddress.getAddressFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, getActivity(), new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        final Address addressLocal = message.getData().getParcelable("address");
                        if (addressLocal != null) {

                            // The place name becomes the first address line, while the pincode and
                            // city are overwritten only when the geocoder provides them.
                            delivery_addressET.setText(place.getName());

                            if (addressLocal.getPostalCode() != null)
                                delivery_pincodeET.setText(addressLocal.getPostalCode());

                            if (addressLocal.getLocality() != null)
                                delivery_cityET.setText(addressLocal.getLocality());

                            // Fills the mobile field from EditorConstant only when it returns a
                            // number, so a typed number is kept otherwise.
                            String phone = EditorConstant.getPhoneNo(getActivity());
                            if (phone != null)
                                delivery_MobileNoET.setText(phone);

                            // Matches the geocoded country name against countriesList; for example
                            // "India" in a list of only "India" gives 0, and an unlisted name also
                            // gives 0.
                            int spinnerPosition = countriesList.contains(addressLocal.getCountryName()) ? countriesList.indexOf(addressLocal.getCountryName()) : 0;

                            // The selection fires the country listener, which rebuilds stateList
                            // for that country.
                            stylebaby_country_sp.setSelection(spinnerPosition, true);

                            try {
                                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (addressLocal.getAdminArea() != null) {
                                            // The state is chosen in a posted task; the admin area
                                            // is matched by exact name against stateList, and an
                                            // unmatched or absent name leaves the first state,
                                            // index 0.
                                            int stateValue = stateList.contains(addressLocal.getAdminArea()) ? stateList.indexOf(addressLocal.getAdminArea()) : 0;
                                            editor_delivery_states_sp.setSelection(stateValue, true);
                                        }
                                    }
                                });
                            } catch (Exception ex) {

                            }
                            // Switches to manual mode so the filled fields are visible, and moves
                            // focus to the mobile number.
                            setVisibleAuto(false);
                            delivery_MobileNoET.requestFocus();
                        }
                        break;
                }
            }
        });
    }


    /**
     * Callback invoked when PlaceAutocomplete encounters an error.
     */
    @Override
    public void onError(Status status) {
        // Logs the status and shows its message; no field is changed.
        Log.e("AddressFragment", "onError: Status = " + status.toString());
        Toast.makeText(getActivity(), "Place selection failed: " + status.getStatusMessage(),
                Toast.LENGTH_SHORT).show();
    }


    /**
     * Implemented by the host activity; its single callback fires after a valid address has been
     * saved.
     */
    public interface OnAddressFragmentInteractionListener {
        void onAddressUploadProductCallBack();
    }
}
