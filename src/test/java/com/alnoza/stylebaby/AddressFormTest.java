package com.alnoza.stylebaby;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnoza.standin.StandInServerUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.stylebaby.CartTestSupport.addToCart;
import static com.alnoza.stylebaby.CartTestSupport.openCart;
import static com.alnoza.stylebaby.CartTestSupport.pressContinue;
import static com.alnoza.stylebaby.CartTestSupport.saveAddress;
import static com.alnoza.stylebaby.CartTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AddressFormTest extends StandInServerUser {
    /**
     * The context that the cart rows, the preferences and the cart screen are all built with.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The root view of the "ADDRESS" fragment. Only openAddress sets it, so the field helpers
     * throw a NullPointerException if they are called before it.
     */
    private View form;

    @Before
    public void emptyCartList() {
        // The cart keeps its products in a static list, so clearing it here stops one test's mug
        // from showing up in the next test's cart.
        CartTestSupport.clearCartList();
    }

    /** The cart's checkout button: the delivery address screen. */
    private LocalCartActivity openAddress() throws Exception {
        // Writes one mug's design files and its product and cart rows through the app's own DB
        // handlers. The JSON strings are the price, shipping and prepaid values in the form the
        // helper takes them.
        addToCart(app, "Coffee mug", "MUGS", "{\"R\":299,\"D\":6.99}", "{\"R\":50,\"D\":5}", "{\"R\":15,\"D\":0}", Color.BLUE);
        LocalCartActivity cart = openCart(app);
        // screen waits until the CART fragment is resumed and has a view, so the checkout tap is
        // not lost on a screen that is only half built.
        screen(cart, "CART").getView().findViewById(R.id.footer_checkout_btn).performClick();
        // Waits in the same way for the ADDRESS fragment that the checkout tap brings up.
        form = screen(cart, "ADDRESS").getView();
        return cart;
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    private void type(int id, String text) {
        // Replaces the field's whole text, so a later call overwrites an earlier value and does
        // not add to it.
        field(id).setText(text);
    }

    private static void select(Spinner spinner, String item) {
        // Matches on the adapter item with equals. If nothing matches, the selection stays as it
        // was; if several items match, the last one wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
    }

    @Test
    public void newCustomerFindsThePlaceFillsTheFormAndOnlyAGoodAddressIsSaved() throws Exception {
        final LocalCartActivity cart = openAddress();
        // a new customer starts on the place search; the address fields come after a place is chosen
        assertEquals(View.VISIBLE, form.findViewById(R.id.autocomplete_fragment__layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.editor_delivery_addressET_ly).getVisibility());
        // The place search is a platform fragment in the cart's non-support fragment manager, and
        // its root view is the EditText itself, which is what the cast relies on.
        EditText search = (EditText) cart.getFragmentManager().findFragmentById(R.id.autocomplete_fragment__).getView();
        search.setText("Koramangala 5th Block");
        // Fires the search action instead of picking a suggestion. await then polls until the
        // address fields become visible.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return form.findViewById(R.id.editor_delivery_addressET_ly).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Koramangala 5th Block", field(R.id.editor_delivery_addressET).getText().toString());
        // India: one country, its states, its ISD code
        Spinner country = form.findViewById(R.id.editor_delivery_country_sp);
        Spinner states = form.findViewById(R.id.editor_delivery_states_sp);
        // Here no address and no COUNTRY_CODE preference are saved, and the country spinner holds
        // a single entry. The 36 entries are the states listed for India.
        assertEquals(1, country.getCount());
        assertEquals("India", country.getSelectedItem());
        assertEquals(36, states.getCount());
        assertEquals("+ 91 ", ((TextView) form.findViewById(R.id.delivery_isd_codeTV)).getText().toString());

        // an empty field is refused
        pressContinue(form);
        // Every field is still empty at this point: the e-mail field shows the required error and
        // a toast asks for the address.
        assertEquals("This field is required", field(R.id.editor_delivery_email).getError().toString());
        assertEquals("Please enter delivery address", ShadowToast.getTextOfLatestToast());
        // From here every field is filled, but the mobile number, the pin code and the e-mail are
        // each invalid. The next presses fix them one at a time, and the errors appear in turn,
        // which pins the order of the checks: mobile, then pin code, then e-mail.
        type(R.id.editor_delivery_email, "asha@mail");
        type(R.id.editor_delivery_nameET, "Asha");
        type(R.id.editor_delivery_last_nameET, "Rao");
        type(R.id.editor_delivery_pincodeET, "56");
        type(R.id.editor_delivery_cityET, "Bengaluru");
        type(R.id.editor_delivery_MobileNoET, "98765");
        select(states, "Karnataka");
        // a mobile number that isn't 10 digits
        pressContinue(form);
        // "98765" has 5 digits.
        assertEquals("Enter 10 Digit Mobile No", field(R.id.editor_delivery_MobileNoET).getError().toString());
        // a short pin code
        type(R.id.editor_delivery_MobileNoET, "9876543210");
        pressContinue(form);
        // "56" has 2 digits, while "560034", which is accepted next, has 6.
        assertEquals("Enter valid Pincode", field(R.id.editor_delivery_pincodeET).getError().toString());
        // a bad e-mail
        type(R.id.editor_delivery_pincodeET, "560034");
        pressContinue(form);
        assertEquals("Invalid Email Id", field(R.id.editor_delivery_email).getError().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // None of the refused presses wrote anything, so userStatus is still unset.
        assertNull(prefs.getString("userStatus", null));

        // a good address is saved and the upload comes next
        type(R.id.editor_delivery_email, "asha@mail.example");
        pressContinue(form);
        // userStatus "1" is the same key and value that CartTestSupport.saveAddress writes for a
        // returning customer.
        assertEquals("1", prefs.getString("userStatus", null));
        assertEquals("asha@mail.example", prefs.getString("userEmailID", null));
        assertEquals("Koramangala 5th Block", prefs.getString("street", null));
        assertEquals("560034", prefs.getString("pincode", null));
        assertEquals("Karnataka", prefs.getString("state", null));
        // The country is stored as the two-letter code, even though the spinner shows "India".
        assertEquals("IN", prefs.getString("countryCode", null));
        // The telephone value joins the shown ISD label "+ 91 " and the number with a dash.
        assertEquals("+ 91 -9876543210", prefs.getString("telephone", null));
        // The wait inside screen is the check that Continue led on to the checkout screen.
        screen(cart, "CHECKOUT"); // after the upload
    }

    @Test
    public void savedAddressIsPrefilledWithItsCountryStatesAndCodeAndClearEmptiesIt() throws Exception {
        // Unlike the first test, this one sets COUNTRY_CODE to US; in this setup the country
        // spinner lists 28 countries.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("COUNTRY_CODE", "US").apply();
        // saveAddress also stores the street "12 MG Road", a pin code, the names and the city
        // along with the given values.
        saveAddress(app, "asha@mail.example", "GB", "Scotland", "+ 44 -7700900123");
        openAddress();
        Spinner country = form.findViewById(R.id.editor_delivery_country_sp);
        final Spinner states = form.findViewById(R.id.editor_delivery_states_sp);
        // The states load after the form opens, so the test polls for the saved country's 4 states
        // before it reads any selection.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return states.getCount() == 4;
            }
        });
        assertEquals(28, country.getCount());
        assertEquals("United Kingdom", country.getSelectedItem());
        assertEquals("Scotland", states.getSelectedItem());
        assertEquals("+ 44 ", ((TextView) form.findViewById(R.id.delivery_isd_codeTV)).getText().toString());
        // The stored "+ 44 -7700900123" comes back split into the ISD label and the bare number.
        assertEquals("7700900123", field(R.id.editor_delivery_MobileNoET).getText().toString());
        assertEquals("12 MG Road", field(R.id.editor_delivery_addressET).getText().toString());
        // When an address is saved, the place search stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.autocomplete_fragment__layout).getVisibility());

        // another country brings its states and code
        select(country, "United States");
        // Changing the country reloads the states asynchronously, and United States brings 51 of
        // them.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return states.getCount() == 51;
            }
        });
        assertEquals("+ 1 ", ((TextView) form.findViewById(R.id.delivery_isd_codeTV)).getText().toString());

        // clear empties the address and goes back to the place search
        form.findViewById(R.id.editor_delivery_clearField).performClick();
        // Clear empties the street, pin code and mobile fields but leaves the e-mail as it was.
        assertEquals("", field(R.id.editor_delivery_addressET).getText().toString());
        assertEquals("", field(R.id.editor_delivery_pincodeET).getText().toString());
        assertEquals("", field(R.id.editor_delivery_MobileNoET).getText().toString());
        assertEquals("asha@mail.example", field(R.id.editor_delivery_email).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.autocomplete_fragment__layout).getVisibility());
    }
}
