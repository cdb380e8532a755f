package com.alnoza.stylebaby;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.sdkphonecasemaker.PhoneSDKMainActivity;
import com.alnoza.standin.StandInServerUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.grantPermissions;
import static com.alnoza.stylebaby.CartTestSupport.awaitRows;
import static com.alnoza.stylebaby.CartTestSupport.saveAddress;
import static com.alnoza.stylebaby.CartTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditorOrderTest extends StandInServerUser {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Casts the found view to TextView, so an id that is missing under the parent fails with a
     * NullPointerException, and one that is not a TextView fails with a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the order detail dialog (a dialog showing its order number) and answers it. */
    private static Dialog detail() throws Exception {
        // The wait needs a showing dialog that contains the order number view, so any other dialog
        // that is still showing, such as a loading one, does not end it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.order_no_textView_od) != null;
            }
        });
        // Reads the latest dialog again after the wait; this is the one the check accepted unless
        // another dialog opened in between.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void userDetailsListTheOrdersShowOneFindOneByNumberAndSaveTheAddressWithItsGroup() throws Exception {
        // The phone string saved here is checked unchanged after the address edit at the end.
        saveAddress(app, "asha@mail.example", "IN", "Karnataka", "+ 91 -9876543210");
        grantPermissions();
        PhoneSDKMainActivity sdk = Robolectric.buildActivity(PhoneSDKMainActivity.class).setup().get();
        sdk.findViewById(com.alnoza.sdkphonecasemaker.R.id.editor_account_user_details).performClick();
        // The click on the account button opens the screen, and its fragment is looked up by the
        // name EditorOrderFragment.
        final View screen = screen(sdk, "EditorOrderFragment").getView();
        // the user tab shows the saved address
        assertTrue(text(screen, R.id.editor_delivery_address_view_text).contains("12 MG Road,\nBengaluru,\nKarnataka,\nIndia - 560001"));

        // the orders tab: the customer's orders from the shop, newest first, total and status in place
        screen.findViewById(R.id.editor_order_btn).performClick();
        RecyclerView orders = screen.findViewById(R.id.my_order_list);
        // Waits until the list has laid out two rows, so that getChildAt(0) and getChildAt(1)
        // exist.
        awaitRows(orders, 2);
        // Row 0 holds 100000102 and row 1 holds 100000101, so the list puts the higher, newer
        // number first.
        View newest = orders.getChildAt(0);
        assertEquals("Order # 100000102", text(newest, R.id.order_no_txt_mo));
        assertEquals("Total: 647.0", text(newest, R.id.order_price_mo));
        assertEquals("Status: processing", text(newest, R.id.order_status_mo));
        // The list shows dates as dd/MM/yy, while the detail dialog below shows them as "10
        // Feb,2024".
        assertEquals("Date: 02/03/24", text(newest, R.id.order_date_mo));

        // a row opens its detail: address, payment, products
        orders.getChildAt(1).findViewById(R.id.order_view_btn).performClick();
        // Row 1 is the older order, so the dialog that opens is for #100000101.
        Dialog order = detail();
        // The dialog's views are found through its window's decor view.
        assertEquals("Order Details: #100000101", text(order.getWindow().getDecorView(), R.id.order_no_textView_od));
        assertEquals(" \u20b9 548.0", text(order.getWindow().getDecorView(), R.id.total_textView_od));
        assertEquals("10 Feb,2024", text(order.getWindow().getDecorView(), R.id.date_textView_od));
        RecyclerView parts = order.findViewById(R.id.product_listView_od);
        // The detail list has three rows in a fixed order: delivery address, payment method, then
        // each product.
        awaitRows(parts, 3);
        assertEquals("Delivery Address", text(parts.getChildAt(0), R.id.rcyc_view_title_label));
        assertTrue(text(parts.getChildAt(0), R.id.rcyc_view_text_view).startsWith("Asha Rao\n12 MG Road, Bengaluru\nKarnataka - 560001"));
        assertEquals("Cash On Delivery", text(parts.getChildAt(1), R.id.rcyc_view_text_view));
        assertEquals("Round neck T-shirt- Size: M", text(parts.getChildAt(2), R.id.product_name_txt_md));
        // The product price keeps two leading spaces, while the dialog total keeps one.
        assertEquals("  \u20b9 499.0", text(parts.getChildAt(2), R.id.product_price_md));
        // Closes the dialog, so detail() below cannot return this one as still showing.
        order.findViewById(R.id.close_btn_od).performClick();

        // search by order number: an empty field is refused, an unknown number isn't found, a known one opens
        EditText number = screen.findViewById(R.id.editor_order_no);
        screen.findViewById(R.id.search_order_no_btn).performClick();
        // An empty number is rejected by an error on the field itself, with no toast.
        assertEquals("This field is required", number.getError().toString());
        number.setText("999");
        screen.findViewById(R.id.search_order_no_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "No record found".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        number.setText("100000102");
        screen.findViewById(R.id.search_order_no_btn).performClick();
        // detail() waits on its own, and the outer wait repeats it until the dialog shown is the
        // one for the searched number.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "Order Details: #100000102".equals(text(detail().getWindow().getDecorView(), R.id.order_no_textView_od));
            }
        });
        ShadowDialog.getLatestDialog().dismiss();

        // the user tab: edit the address and save it; the shop then answers the customer's group
        screen.findViewById(R.id.editor_user_btn).performClick();
        EditorOrderFragment.isorderTimer = true;
        screen.findViewById(R.id.editor_delivery_address_edit_Btn).performClick();
        // The edit button opens the delivery form inside the same fragment.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editor_delivery_parentLayout).getVisibility());
        ((EditText) screen.findViewById(R.id.editor_delivery_email)).setText("trade@printhouse.example");
        EditorOrderFragment.isorderTimer = true;
        screen.findViewById(R.id.editor_delivery_btn).performClick();
        // The "Updated" toast is already shown when the click returns.
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("trade@printhouse.example", prefs.getString("userEmailID", null));
        // Only the email changes; the stored telephone keeps the value saved at the start.
        assertEquals("+ 91 -9876543210", prefs.getString("telephone", null));
        // The group id and the orders error message arrive later, so both are polled together.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(prefs.getString("GROUP_ID", null))
                        && screen.findViewById(R.id.error_msg_mo).getVisibility() == View.VISIBLE;
            }
        });
        // this customer has no orders
        assertEquals(0, orders.getAdapter().getItemCount());
    }
}
