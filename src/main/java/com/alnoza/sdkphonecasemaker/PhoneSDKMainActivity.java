/*
 * Runs a product-customisation storefront: after runtime permissions are settled (API 23+ only),
 * it loads a product JSON from a bundled asset or a local file, and a background task turns its
 * home-screen section into a sorted static menu list before the launch fragment is shown.
 * Fragments call back through the listener interfaces this activity implements to open brand,
 * model, description and user-detail screens, each added on top of the shared back stack under a
 * tag name. Picking a product opens the editor activity, either at once or after its mask, cover
 * and overlay images are downloaded. Results from the editor (8080), the local cart (6548) and the
 * web view (3216) either reset the stack, open the web view or reopen the editor. A static
 * isSDKTimer flag debounces taps, and the loading tasks share one dialog, GIF view and isDialogGif
 * flag.
 */
package com.alnoza.sdkphonecasemaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.widget.Toolbar;

import com.alnoza.modelpojo.BrandPOJO;
import com.alnoza.modelpojo.SDKMenuItemPOJO;
import com.alnoza.modelpojo.SumModulePOJO;
import com.alnoza.sdk_utils.JsonParser;
import com.alnoza.stylebaby.EditorFirstActivity;
import com.alnoza.stylebaby.EditorMasterCustomTextView;
import com.alnoza.stylebaby.EditorOrderFragment;
import com.alnoza.stylebaby.EditorWebViewActivity;
import com.alnoza.stylebaby.LocalCartActivity;
import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.stylebaby.sdkmodelpojo.SimpleProductDescription;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterLogger;
import com.alnoza.utils.MasterConstant;
import com.alnoza.utils.MasterLibrary;
import com.alnoza.viewadapter.BrandRecyclerViewAdapter;
import com.alnoza.viewadapter.ModelRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Every screen is a fragment added (never replaced) into parenelayout and pushed onto the back
 * stack under a tag name. getCurrentFragment reads that name from the top entry, and onBackPressed
 * and startUserDetails branch on it. So a tag passed to addToBackStack decides how back navigation
 * and the toolbar title behave for that screen.
 */
public class PhoneSDKMainActivity extends AppCompatActivity implements AppCompatCallback, BrandRecyclerViewAdapter.CallModelListfragment, ModelRecyclerViewAdapter.CallModelInterFace, SDKLaunchFragment.OnSDKLaunchInteractionListener, EditorOrderFragment.OnFragmentInteractionListener, SDKProductDescFragment.OnProductDescInteractionListener, WebViewFragment.WebViewHandlerInterface {


    Toolbar toolbar;
    RelativeLayout parenelayout;
    TextSwitcher editor_tl_title_txt, editor_cart_count;
    ImageButton editor_tl_cartbutton, editor_account_user_details;
    RelativeLayout editor_tl_cart_icon_layout;
    /**
     * Minimum image size handed to the editor as the server_mini_width and server_mini_height
     * extras, 700 by 1400, on both the direct path and the download path.
     */
    int MinReqWidth = 700, MinReqHeight = 1400;
    /**
     * Debounce window in milliseconds for the three cart views. The toolbar menu items use a fixed
     * 1000 ms instead.
     */
    int sdkDelay=800;

    /**
     * Tags the permission request so onRequestPermissionsResult can tell its answer apart from
     * other request codes, which go to super.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 352;
    SharedPreferences sharedPreferences;
    /**
     * Static brand list that GetMobileList clears and refills on each parse. Being static, it is
     * shared by every instance of this activity and outlives any one of them.
     */
    public static List<BrandPOJO> mainbrandPOJOs = new ArrayList<>();
    /**
     * Static home menu list that GetMenuList clears, refills and then sorts before
     * startProductHomeMenu runs.
     */
    public static List<SDKMenuItemPOJO> sdkMenuItemList = new ArrayList<>();
    /**
     * Replaced by a new Dialog on every call to the activity's initDialogGifView, so it always
     * points at the dialog of the most recent GetMobileList, GetMenuList or StartHome run, and
     * that is the one their onPostExecute dismisses.
     */
    Dialog dialog__;
    /**
     * While true, the GIF stop callback rewinds and restarts the animation, so the loading GIF
     * loops. Setting it false before dismissing ends the loop.
     */
    boolean isDialogGif = false;
    EditorMasterGifImageView upload_imageview;
    /**
     * onBackPressed forwards back presses to this fragment only when it is non-null and the top
     * back stack entry is named WebViewFragment.
     */
    WebViewFragment webViewFragment;
    View editor_toolbar_view;
    /**
     * Static debounce flag shared by the menu items and the cart views of every instance. A tap
     * sets it false and a Timer thread sets it true again after the delay, so one tap on any of
     * these controls blocks all of them until then.
     */
    static boolean isSDKTimer = true;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stylebabymainactivity);
        // Builds the toolbar, then starts the permission check or the content load.
        initView();
    }


    /**
     * Returning true lets the inflated user menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu items share one debounce. Example: a tap at 0 ms sets isSDKTimer false and
        // opens the screen, a second tap at 500 ms returns false without acting, and after the
        // timer fires at 1000 ms taps work again. Because the flag is static and shared, a cart
        // tap in that window is blocked as well.
        int id = item.getItemId();
        if (id == R.id.sdk_menu_item_currency) {
            if (isSDKTimer) {
                isSDKTimer = false;
                // TimerTask runs on the Timer's own background thread, so the flag is set back to
                // true off the UI thread.
                Timer delaytimer = new Timer();
                delaytimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isSDKTimer = true;
                    }
                }, 1000);
                startUserDetails();
                return true;
            } else {
                return false;
            }
        } else if (id == R.id.sdk_action_CustomerService) {
            if (isSDKTimer) {
                isSDKTimer = false;
                Timer delaytimer = new Timer();
                delaytimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isSDKTimer = true;
                    }
                }, 1000);
                callCustCareDialog();
                return true;
            } else {
                return false;
            }

        }
        // Items other than the two handled here, such as home navigation, fall through to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * This method shows the support dialog to dial a phone call or send a mail
     */

    public void callCustCareDialog() {
        // The support layout is inflated and set with zero padding. The two text views are looked
        // up after show(), once the dialog has installed its content view.
        View view = getLayoutInflater().inflate(R.layout.editor_custom_support_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView landlineTv = dialog.findViewById(R.id.landlineTv);

        landlineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call, so no call permission is involved.
                startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:555-010-0199")));
            }
        });

        TextView mailTv = dialog.findViewById(R.id.mailTv);
        mailTv.setMovementMethod(LinkMovementMethod.getInstance());
        mailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND carries the address, subject and body as extras. Wrapping it in a
                // chooser makes the user pick a mail app each time instead of a stored default.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"care@support.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Customer Support");
                intent.putExtra(Intent.EXTRA_TEXT, "Type Details");
                startActivity(Intent.createChooser(intent, "Send Email"));
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {
        // parenelayout is the container that every fragment transaction in this activity adds
        // into. editor_toolbar_view is the same toolbar view, kept so setToolBarVisibility can
        // show or hide it.
        parenelayout = findViewById(R.id.parenelayout);
        editor_toolbar_view = findViewById(R.id.toolbar);
        setCustomToolbar();
        // Runtime permissions exist only from API 23. On older releases they are granted at
        // install time, so loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomPermission();
        } else {
            initHandle();
        }

    }

    /**
     * Sets up the action bar, the animated title and cart-count switchers, and the click handlers.
     * It ends by reading the preferences, which later methods depend on.
     */
    private void setCustomToolbar() {
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        editor_tl_title_txt = findViewById(R.id.editor_tl_title_txt);
        editor_cart_count = findViewById(R.id.editor_cart_count);
        editor_tl_cart_icon_layout = findViewById(R.id.editor_tl_cart_icon_layout);
        editor_tl_cartbutton = findViewById(R.id.editor_tl_cartbutton);
        editor_account_user_details = findViewById(R.id.editor_account_user_details);
        editor_account_user_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUserDetails();
            }
        });
        // A TextSwitcher needs a factory before setText can be called. The factory builds the two
        // views it alternates between, and the API check picks the pre-M setTextAppearance
        // overload that takes a Context.
        editor_tl_title_txt.setFactory(new ViewSwitcher.ViewFactory() {
                                           @Override
                                           public View makeView() {
                                               EditorMasterCustomTextView t = new EditorMasterCustomTextView(PhoneSDKMainActivity.this);
                                               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                   t.setTextAppearance(PhoneSDKMainActivity.this, R.style.CustomFontAlexBrush_Medium);
                                               } else {
                                                   t.setTextAppearance(R.style.CustomFontAlexBrush_Medium);
                                               }
                                               t.setGravity(Gravity.START);
                                               t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                                               t.setTextColor(Color.BLACK);
                                               return t;
                                           }
                                       }
        );

        editor_tl_title_txt.setInAnimation(in);
        editor_tl_title_txt.setOutAnimation(out);
        // Initial title. startProductHomeMenu, callBrandListFragmentUI and the other screen
        // openers overwrite it, and onBackPressed restores it for two known tags.
        editor_tl_title_txt.setText("Mobile Brands");
        // Same factory pattern as the title: plain centred black text views showing the count
        // string read from preferences.
        editor_cart_count.setFactory(new ViewSwitcher.ViewFactory() {

            public View makeView() {
                TextView t = new TextView(PhoneSDKMainActivity.this);
                t.setGravity(Gravity.CENTER);
                t.setTextSize(14);
                t.setTextColor(Color.BLACK);
                return t;
            }
        });
        editor_cart_count.setInAnimation(in);
        editor_cart_count.setOutAnimation(out);
        // Besides showing the count, this is the only place sharedPreferences is assigned. It has
        // to run before launchFragment or any cart click reads preferences, and initView calls
        // setCustomToolbar first for that reason.
        checkUserCartInfo();


        // The cart icon layout, the cart button and the count view all share one debounce,
        // sdkDelay (800 ms), through the static flag, then open the cart with the stored
        // LOCAL_CART_ID. A missing ID defaults to "0", which startLoaclCartActivity treats as an
        // empty cart.
        editor_tl_cart_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSDKTimer) {
                    isSDKTimer = false;
                    Timer delaytimer = new Timer();
                    delaytimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isSDKTimer = true;
                        }
                    }, sdkDelay);
                    startLoaclCartActivity(sharedPreferences.getString("LOCAL_CART_ID", "0"));
                }
            }
        });


        // Same debounce and cart opening as the icon layout, for the cart button itself.
        editor_tl_cartbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSDKTimer) {
                    isSDKTimer = false;
                    Timer delaytimer = new Timer();
                    delaytimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isSDKTimer = true;
                        }
                    }, sdkDelay);
                    startLoaclCartActivity(sharedPreferences.getString("LOCAL_CART_ID", "0"));
                }
            }
        });


        // Same debounce and cart opening again, so a tap on the count text also opens the cart.
        editor_cart_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSDKTimer) {
                    isSDKTimer = false;
                    Timer delaytimer = new Timer();
                    delaytimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isSDKTimer = true;
                        }
                    }, sdkDelay);
                    startLoaclCartActivity(sharedPreferences.getString("LOCAL_CART_ID", "0"));
                }
            }
        });

    }


    /**
     * This method opens the local cart activity
     * @param cartId
     */
    void startLoaclCartActivity(String cartId) {
        // The cart counts as empty when the ID is "0" or the stored product count is "0". For
        // example, ID "17" with count "0" still shows the toast. Otherwise LocalCartActivity
        // starts for result 6548, and onActivityResult opens the web view or the editor from its
        // answer.
        if (cartId.equals("0") || sharedPreferences.getString("LOCAL_CART_PRODUCT_COUNT", "0").equals("0")) {
            Toast.makeText(this, "Cart is empty", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, LocalCartActivity.class);
            intent.putExtra("CART_ID", cartId);
            startActivityForResult(intent, 6548);
            overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
        }
    }

    /**
     * user cart details
     */
    public void checkUserCartInfo() {
        // The count is shown exactly as the stored string, defaulting to "0". The null check
        // covers calls made before the switcher exists. Any failure is only printed, so the count
        // simply stays as it was.
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (editor_cart_count != null) {
                editor_cart_count.setText(sharedPreferences.getString("LOCAL_CART_PRODUCT_COUNT", "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the home screen content
     */
    void initHandle() {
        // Reached from three places: initView below API 23, setCustomPermission when nothing is
        // missing, and onRequestPermissionsResult when all three permissions are granted. Until
        // one of these runs, nothing is loaded.
        launchFragment();
    }


    /**
     * Requests the runtime permissions, showing a rationale where needed
     */

    @TargetApi(Build.VERSION_CODES.M)
    private void setCustomPermission() {
        // Each missing permission goes into permissionsList. A label also goes into
        // permissionsNeeded when addPermission returns false, meaning the permission is missing
        // and the platform gives no reason to explain it. On a first run with all three missing,
        // the message reads "You need to grant access to Phone Status,  Read  & Write SD card".
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Phone Status, ");
        if (!addPermission(permissionsList, READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read ");
        if (!addPermission(permissionsList, WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("& Write SD card");
        // An empty permissionsList means all three are held, so loading starts at once. When
        // labels exist, a blocking dialog is shown first; otherwise the request is made directly.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + " " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                // The request is made only from the dialog's OK button, and loading waits for
                // onRequestPermissionsResult.
                return;
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else
            initHandle();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The map starts with all three permissions marked granted, and only the permissions that
        // were actually requested are overwritten with their results. So held permissions that
        // were left out of the request still count as granted. Example: only WRITE requested and
        // denied gives READ and PHONE granted and WRITE denied, so the toast says denied and
        // initHandle is not called. An empty result, which the platform sends when the request is
        // interrupted, leaves all three granted and loading goes on.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    initHandle();
                    Toast.makeText(this, "All Permissions Granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                // Request codes other than 352 get the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // A missing permission is always added to the list. The return value is false only when it
        // is missing and shouldShowRequestPermissionRationale is false, which covers a first
        // request and a "don't ask again" denial. It is true when the permission is held or when a
        // rationale is suggested.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }


    /**
     * Only an OK button exists and the dialog cannot be cancelled, so the user can leave it only
     * through okListener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * UPDATE_JSON_FILE holds the last update date as dd/MM/yyyy, or "0" if there has been none.
     * With "0", the bundled asset text goes through MasterConstant.createLocalJSon and its return
     * value is used. Otherwise the local file is read. When the stored value differs from today,
     * SDKUpdateJSONService is started. "0" never matches a date, so the service always starts on
     * the first run.
     */
    public void launchFragment() {
        String json = null;
        try {
            if (sharedPreferences.getString("UPDATE_JSON_FILE", "0").equals("0")) {
                json = MasterConstant.createLocalJSon(this, EditorConstant.readAsset(getAssets(), "brand_text_test.json"));
            } else {
                json = MasterConstant.readLocalJSONFile(this);
            }
            String todayDate = EditorConstant.getMobileDateAsString("dd/MM/yyyy");
            String lastUpdateDate = sharedPreferences.getString("UPDATE_JSON_FILE", "0");
            if (!todayDate.equals(lastUpdateDate)) {
                SDKUpdateJSONService.startActionFoo(this, "TEST", "TEST");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Falls back to the bundled asset whenever the read above failed or gave null or an empty
        // string, so parsing always has some input.
        if (json == null || json.equals("")) {
            json = EditorConstant.readAsset(getAssets(), "brand_text_test.json");
        }
        // The notification list is stored as a raw string, then the HOME_SCREEN value is handed to
        // GetMenuList. If either key is missing, the JSONException is only printed, no task runs
        // and no screen is added.
        try {
            JSONObject jsonobject = new JSONObject(json);
            EditorConstant.saveMyValue("NOTIFICATION_DETAILS", jsonobject.getJSONObject("notification").getString("list"), this);
            JSONObject homeJson = new JSONObject(json);
            new GetMenuList(homeJson.getString("HOME_SCREEN")).execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * This method opens the product home menu
     */
    public void startProductHomeMenu() {
        // Runs only after GetMenuList succeeds. The launch fragment is added first under the tag
        // SDKLaunchFragment, so it becomes the base entry that onBackPressed and
        // closeWebViewCallBack keep. commitAllowingStateLoss lets the commit go through even if
        // the activity state was already saved while the task ran.
        editor_tl_title_txt.setText("Home");
        setToolBarVisibility(true);
        SDKLaunchFragment sdkLaunchFragment = SDKLaunchFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction().setCustomAnimations(com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_left_enter, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_left_exit, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_right_enter, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_right_exit).add(R.id.parenelayout, sdkLaunchFragment, "SDKLaunchFragment").addToBackStack("SDKLaunchFragment").commitAllowingStateLoss();

        // Deep-link routing: a callerType extra is checked first, and a push bundle's callerType
        // is used only when the extras have none. Each path blanks the activity intent's
        // callerType so a later call in this activity does not route again.
        Bundle extras = getIntent().getExtras();
        Bundle pushBundle = getIntent().getBundleExtra("push");
        if (extras != null && extras.containsKey("callerType")) {
            String callerType = extras.getString("callerType");
            if (callerType != null && callerType.equalsIgnoreCase("Notification")) {
                // A notification open is logged only when a push bundle came with it, and then the
                // cart is opened.
                getIntent().putExtra("callerType", "");
                if (pushBundle != null) {
                    EditorMasterLogger.masterLoggerPushNotificationOpen(PhoneSDKMainActivity.this, pushBundle, getIntent().getAction());
                }
                startLoaclCartActivity(sharedPreferences.getString("LOCAL_CART_ID", "0"));
            } else if (callerType != null && callerType.equalsIgnoreCase("productSelection")) {

                // The product is rebuilt from the intent extras. The caller is "SHARE_KIT", so
                // onSimpleProDescCallBackListener always forwards EDITOR_EDIT_ORG_IMAGE_URL, and
                // the size is fixed at "S", which is used only for T-shirts.
                onSimpleProDescCallBackListener(extras.getString("EDITOR_EDIT_MASK_URL"), extras.getString("EDITOR_EDIT_COVER_URL"), extras.getString("OVERLAY_IMAGE"), extras.getString("EDITOR_EDIT_MODEL_NAME"), extras.getString("callbacktype"), extras.getString("EDITOR_EDIT_ORG_IMAGE_URL"), extras.getString("EDITOR_EDIT_PRODUCT_ID"), extras.getString("product_type"), extras.getBoolean("overlay_states"), extras.getString("EDITOR_EDIT_PRODUCT_ORG_PRICE"), extras.getString("EDITOR_EDIT_PRODUCT_SPL_PRICE"), extras.getString("PRODUCT_SHIPPING_PRICE"), extras.getString("PRODUCT_COD_CHARGES"), extras.getString("PRODUCT_PREPAID_OFF_PRICES"), "SHARE_KIT", "S");

            } else if (callerType != null && callerType.equalsIgnoreCase("ProductInfo")) {
                sdkLaunchStartProductDescFragment(extras.getString("productName"));
            }
        } else if (pushBundle != null && pushBundle.containsKey("callerType")) {
            // Push routing compares callerType case-sensitively against "cartInfo" and
            // "ProductInfo", unlike the extras path, which ignores case. The open is logged before
            // any check, and an empty callerType only logs.
            String callerType = pushBundle.getString("callerType");
            getIntent().putExtra("callerType", "");
            EditorMasterLogger.masterLoggerPushNotificationOpen(PhoneSDKMainActivity.this, pushBundle, getIntent().getAction());
            if (callerType != null && callerType.length() > 0) {
                if (callerType.equals("cartInfo")) {
                    startLoaclCartActivity(sharedPreferences.getString("LOCAL_CART_ID", "0"));
                } else if (callerType.equals("ProductInfo")) {
                    sdkLaunchStartProductDescFragment(pushBundle.getString("productName"));
                }
            }

        }
    }


    /**
     * This method opens the user details screen
     */
    public void startUserDetails() {
        // If the top entry is already EditorOrderFragment it is popped first, so repeated taps
        // leave one order screen on the stack instead of piling up copies.
        editor_tl_title_txt.setText("User Details");
        setToolBarVisibility(true);
        String currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.equalsIgnoreCase("EditorOrderFragment")) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        EditorOrderFragment editorOrderFragment = EditorOrderFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction().setCustomAnimations(com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_left_enter, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_left_exit, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_right_enter, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_right_exit).add(R.id.parenelayout, editorOrderFragment, "EditorOrderFragment").addToBackStack("EditorOrderFragment").commitAllowingStateLoss();
    }


    /**
     * GONE removes the toolbar from layout, not just from view, so the content below moves up.
     */
    void setToolBarVisibility(boolean b) {
        editor_toolbar_view.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    /**
     * Brand adapter callback. Sets the title to the brand name and adds a model list that carries
     * the position, the brand name and the five price strings onward.
     */
    @Override
    public void modellistFragment(int position, String brandName, String pPrice, String pSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        editor_tl_title_txt.setText(brandName);
        ModelListFragment modelListFragment = ModelListFragment.newInstance(pPrice, pSplPrice, shipping_price, cod_charges, prepaid_off_prices);
        modelListFragment.setBrand(position, brandName);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_left_enter, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_left_exit, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_right_enter, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_right_exit).add(R.id.parenelayout, modelListFragment, "ModelListFragment").addToBackStack("ModelListFragment").commitAllowingStateLoss();
    }

    /**
     * Model adapter callback. It always goes through the download task with callbackType "first",
     * no overlay, product ID "0" and caller "SDK". Neither "editorCallBack" nor "SHARE_KIT"
     * applies, so the editor gets no EDITOR_EDIT_ORG_IMAGE_URL.
     */
    @Override
    public void modelCallBack(String maskurl, String coverurl, String customModel, String pPrice, String pSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        new GetCustomImageForPhonecase(maskurl, coverurl, "", customModel, "first", null, "0", EditorConstant.Type.PHONE_CASE.toString(), false, pPrice, pSplPrice, shipping_price, cod_charges, prepaid_off_prices, "SDK", "").execute();

    }


    /**
     * Pops the back stack down to its first entry
     */

    public void closeWebViewCallBack() {
        // Pops until a single entry is left. Example: 4 entries means three pops, leaving the
        // SDKLaunchFragment base. With 0 or 1 entries nothing happens. The counter is decremented
        // before each pop, so a failing pop is printed and the loop still ends.
        try {
            int removeFragment = getSupportFragmentManager().getBackStackEntryCount();
            while (removeFragment > 1) {
                try {
                    removeFragment--;
                    getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This method opens the product description fragment
     */


    @Override
    public void sdkLaunchStartProductDescFragment(String pType) {

        // The description fragment is pushed under the tag ModelListFragment. getCurrentFragment
        // therefore reports it by that name, and onBackPressed does not reset the title when it
        // becomes the top entry.
        editor_tl_title_txt.setText(pType);
        SDKProductDescFragment sdkProductDescFragment = SDKProductDescFragment.newInstance(pType);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_left_enter, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_left_exit, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_right_enter, com.alnoza.stylebaby.R.anim.editor_old_fragment_slide_right_exit).add(R.id.parenelayout, sdkProductDescFragment, "ModelListFragment").addToBackStack("ModelListFragment").commitAllowingStateLoss();
    }

    @Override
    public void onPhoneCaseProDescCallBackListener(String proID, String pPrice, String pSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        // Reads the PHONE_BRAND section of the local JSON file as a string. Anything of 10
        // characters or fewer, such as "{}", is treated as unavailable and shows the toast.
        // Otherwise GetMobileList parses it with the passed prices. A missing key or a bad file
        // also ends in the toast.
        try {
            String localJson = MasterConstant.readLocalJSONFile(this);
            JSONObject jsonobject = new JSONObject(localJson);
            localJson = jsonobject.getString("PHONE_BRAND");
            if (localJson != null && localJson.length() > 10) {
                new GetMobileList(localJson, pPrice, pSplPrice, shipping_price, cod_charges, prepaid_off_prices).execute();
            } else {
                Toast.makeText(PhoneSDKMainActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(PhoneSDKMainActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * This method opens the editor screen for a simple product
     *
     * @param mask_url
     * @param cover_url
     * @param customModel
     * @param callbackType
     * @param orgImageURL
     * @param editProductID
     * @param proType
     * @param proOrgPrice
     * @param proSplPrice
     */

    @Override
    public void onSimpleProDescCallBackListener(String mask_url, String cover_url, String overlay_url, String customModel, String callbackType, String orgImageURL, String editProductID, String proType, boolean hasOverLay, String proOrgPrice, String proSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices, String caller, String productSize) {
        // When mask_url names a drawable resource (ID above 0), the editor opens at once with the
        // names as given. Otherwise the download task fetches the images and opens the editor with
        // local paths. The image name comes from Generate10DigitAlphanumericCode using the device
        // ID and a ddMMyyyyhhmmss timestamp. The editor answers on request code 8080.
        try {
            new MasterLibrary().isfolderStructureExist();
            EditorConstant con = new EditorConstant();
            int resourceIDByName = con.getResourceIDByName(mask_url, "drawable", this);
            if (resourceIDByName > 0) {
                String user_id = MasterLibrary.getIMEI(this);
                String timestamp = MasterLibrary.getMobileDateAsString("ddMMyyyyhhmmss");
                String custom_image_name = Generate10DigitAlphanumericCode.generateAuthCode(user_id, timestamp);
                Intent intent = new Intent(this, EditorFirstActivity.class);
                // product_size is sent only for T-shirt products, matched without regard to case.
                if (proType.equalsIgnoreCase(EditorConstant.Type.T_SHIRT.toString())) {
                    intent.putExtra("product_size", productSize);
                }
                intent.putExtra("product_type", proType);
                intent.putExtra("callbacktype", callbackType);
                intent.putExtra("MASK_IMAGE", mask_url);
                intent.putExtra("PHONE_IMAGE", cover_url);
                intent.putExtra("CUSTOM_MODEL", customModel);
                intent.putExtra("overlay_states", hasOverLay);
                // On this path both overlay keys hold the same value, whereas the download path
                // puts a local file path in LOAD_OVERLAY_IMAGE.
                if (hasOverLay) {
                    intent.putExtra("LOAD_OVERLAY_IMAGE", overlay_url);
                    intent.putExtra("OVERLAY_IMAGE", overlay_url);
                }
                intent.putExtra("CUSTOM_IMAGE", custom_image_name);
                intent.putExtra("CUSTOM_IMAGE_PATH", MasterConstant.getDirPathForImage());
                intent.putExtra("server_mini_width", MinReqWidth);
                intent.putExtra("server_mini_height", MinReqHeight);
                intent.putExtra("EDITOR_EDIT_MASK_URL", mask_url);
                intent.putExtra("EDITOR_EDIT_COVER_URL", cover_url);
                intent.putExtra("EDITOR_EDIT_MODEL_NAME", customModel);
                intent.putExtra("EDITOR_EDIT_PRODUCT_ID", editProductID);
                intent.putExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE", proOrgPrice);
                intent.putExtra("EDITOR_EDIT_PRODUCT_SPL_PRICE", proSplPrice);
                intent.putExtra("PRODUCT_SHIPPING_PRICE", shipping_price);
                intent.putExtra("PRODUCT_COD_CHARGES", cod_charges);
                intent.putExtra("PRODUCT_PREPAID_OFF_PRICES", prepaid_off_prices);
                // The original image URL is forwarded only when reopening from the editor or when
                // coming from the share-kit deep link.
                if (callbackType.equals("editorCallBack") || caller.equals("SHARE_KIT")) {
                    intent.putExtra("EDITOR_EDIT_ORG_IMAGE_URL", orgImageURL);
                }

                startActivityForResult(intent, 8080);
                overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
            } else {
                // A mask that is not a drawable name is treated as a remote image and downloaded
                // first.
                new GetCustomImageForPhonecase(mask_url, cover_url, overlay_url, customModel, callbackType, orgImageURL, editProductID, proType, hasOverLay, proOrgPrice, proSplPrice, shipping_price, cod_charges, prepaid_off_prices, caller, productSize).execute();
            }


        } catch (Exception e) {
            // Any failure on either path, including a null proType or callbackType, ends in the
            // retry toast without opening the editor.
            Toast.makeText(PhoneSDKMainActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Required by EditorOrderFragment's interface. Nothing needs handling here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Downloads the mask, cover and overlay images, then opens the editor
     */

    private class GetCustomImageForPhonecase extends AsyncTask<String, String, String> {
        /**
         * Holds every argument until onPostExecute builds the editor intent. The three filename
         * fields are set in doInBackground and read back in onPostExecute.
         */
        String url_mask;
        String url_cover_image, custom_image_name, modelName, orgImageURL;
        String sender;
        String mask_filename, cover_filename, OverlayUrl, load_overlay_image;
        String editProductID, proOrgPrice, proSplPrice;
        String shipping_price,cod_charges,prepaid_off_prices;
        String proType;
        boolean HasOverLay;
        String caller, productSize;

        /**
         * These three fields shadow the activity's fields with the same names. This task's
         * onPreExecute and onPostExecute use its own dialog, created when the task is constructed,
         * not the activity's shared one.
         */
        boolean isDialogGif = false;
        Dialog dialog__ = new Dialog(PhoneSDKMainActivity.this);
        EditorMasterGifImageView upload_imageview;

        /**
         * callbackType is stored as sender. execute() is called with no arguments, so
         * doInBackground reads only these fields.
         */
        GetCustomImageForPhonecase(String mask_url, String cover_url, String overlay_url, String customModel, String callbackType, String orgImageURL, String editProductID, String proType, boolean hasOverLay, String proOrgPrice, String proSplPrice, String shipping_price, String cod_charges,String prepaid_off_prices, String caller, String productSize) {
            this.url_mask = mask_url;
            this.url_cover_image = cover_url;
            this.modelName = customModel;
            this.sender = callbackType;
            this.orgImageURL = orgImageURL;
            this.editProductID = editProductID;
            this.proOrgPrice = proOrgPrice;
            this.proSplPrice = proSplPrice;
            this.shipping_price = shipping_price;
            this.cod_charges = cod_charges;
            this.prepaid_off_prices = prepaid_off_prices;
            this.OverlayUrl = overlay_url;
            this.proType = proType;
            this.HasOverLay = hasOverLay;
            this.caller = caller;
            this.productSize = productSize;

        }

        @Override
        protected void onPreExecute() {
            // Calls the inner initDialogGifView, which shows "Downloading..." on this task's own
            // dialog.
            initDialogGifView();
            dialog__.show();
            isDialogGif = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                String user_id = MasterLibrary.getIMEI(PhoneSDKMainActivity.this);
                String timestamp = MasterLibrary.getMobileDateAsString("ddMMyyyyhhmmss");
                custom_image_name = Generate10DigitAlphanumericCode.generateAuthCode(user_id, timestamp);
                String filename[] = url_mask.split("[\\\\|/]");
                mask_filename = filename[filename.length - 1];
                String filename_cover[] = url_cover_image.split("[\\\\|/]");
                cover_filename = filename_cover[filename_cover.length - 1];
                if (HasOverLay) {
                    String filenameOverlay[] = OverlayUrl.split("[\\\\|/]");
                    load_overlay_image = filenameOverlay[filenameOverlay.length - 1];
                    Bitmap overlay_bitmap = ImageLoader.getInstance().loadImageSync(OverlayUrl);
                    MasterLibrary.saveImageinSDCard(overlay_bitmap, load_overlay_image, MasterConstant.getDirPathForCases());

                }

                boolean saved = false;

                // If the mask fails to load, saved stays false. The cover is still fetched, but
                // its save is skipped by the short-circuit and the task returns null.
                Bitmap image = ImageLoader.getInstance().loadImageSync(url_mask);

                if (image != null) {
                    saved = MasterLibrary.saveImageinSDCard(image, mask_filename, MasterConstant.getDirPathForMask());
                }

                Bitmap cover_image = ImageLoader.getInstance().loadImageSync(url_cover_image);
                saved = saved && cover_image != null && MasterLibrary.saveImageinSDCard(cover_image, cover_filename, MasterConstant.getDirPathForCases());
                if (saved) {
                    return "success";
                }

            } catch (Exception e) {
                // Any exception is swallowed. The task returns null, and onPostExecute shows the
                // "not available" toast.
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // Clearing isDialogGif before stopping keeps the stop callback from restarting the
            // loop. The dialog is dismissed whatever the result.
            if (upload_imageview != null && upload_imageview.isAnimating()) {
                upload_imageview.stopAnimation();
                upload_imageview.clear();
                isDialogGif = false;
            }
            dialog__.dismiss();
            try {
                if (str != null && str.equalsIgnoreCase("success")) {

                    // A new image name is generated here from a fresh timestamp, and this is the
                    // one sent as CUSTOM_IMAGE.
                    new MasterLibrary().isfolderStructureExist();
                    String user_id = MasterLibrary.getIMEI(PhoneSDKMainActivity.this);
                    String timestamp = MasterLibrary.getMobileDateAsString("ddMMyyyyhhmmss");
                    custom_image_name = Generate10DigitAlphanumericCode.generateAuthCode(user_id, timestamp);
                    Intent intent = new Intent(PhoneSDKMainActivity.this, EditorFirstActivity.class);
                    intent.putExtra("product_type", proType);
                    intent.putExtra("callbacktype", sender);
                    // The editor works from the local copies of mask, cover and overlay. The
                    // EDITOR_EDIT_* extras keep the remote URLs, which getMaskForReEditor later
                    // sends back here to download again.
                    intent.putExtra("MASK_IMAGE", MasterConstant.getDirPathForMask() + File.separator + mask_filename);
                    intent.putExtra("PHONE_IMAGE", MasterConstant.getDirPathForCases() + File.separator + cover_filename);
                    intent.putExtra("CUSTOM_MODEL", modelName);
                    intent.putExtra("overlay_states", HasOverLay);
                    if (HasOverLay) {
                        intent.putExtra("LOAD_OVERLAY_IMAGE", MasterConstant.getDirPathForCases() + File.separator + load_overlay_image);
                        intent.putExtra("OVERLAY_IMAGE", OverlayUrl);
                    }
                    if (proType.equalsIgnoreCase(EditorConstant.Type.T_SHIRT.toString())) {
                        intent.putExtra("product_size", productSize);
                    }
                    intent.putExtra("CUSTOM_IMAGE", custom_image_name);
                    intent.putExtra("CUSTOM_IMAGE_PATH", MasterConstant.getDirPathForImage());
                    intent.putExtra("server_mini_width", MinReqWidth);
                    intent.putExtra("server_mini_height", MinReqHeight);
                    intent.putExtra("EDITOR_EDIT_MASK_URL",url_mask);
                    intent.putExtra("EDITOR_EDIT_COVER_URL",url_cover_image);
                    intent.putExtra("EDITOR_EDIT_MODEL_NAME",modelName);
                    intent.putExtra("EDITOR_EDIT_PRODUCT_ID",editProductID);
                    intent.putExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE",proOrgPrice);
                    intent.putExtra("EDITOR_EDIT_PRODUCT_SPL_PRICE",proSplPrice);
                    intent.putExtra("PRODUCT_SHIPPING_PRICE",shipping_price);
                    intent.putExtra("PRODUCT_COD_CHARGES",cod_charges);
                    intent.putExtra("PRODUCT_PREPAID_OFF_PRICES",prepaid_off_prices);
                    // Same rule as the direct path: the original image URL is forwarded only for
                    // editor re-entry or share-kit callers.
                    if (sender.equals("editorCallBack") || caller.equals("SHARE_KIT")) {
                        intent.putExtra("EDITOR_EDIT_ORG_IMAGE_URL", orgImageURL);
                    }

                    startActivityForResult(intent, 8080);
                    overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);


                } else {
                    Toast.makeText(getApplicationContext(), "Currently not available," + "Please try again later.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * Same setup as the activity's initDialogGifView, except it fills this task's own dialog,
         * which already exists, and shows "Downloading...".
         */
        void initDialogGifView() {
            dialog__.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog__.setContentView(com.alnoza.stylebaby.R.layout.upload_dialog_view);
            dialog__.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            upload_imageview = dialog__.findViewById(com.alnoza.stylebaby.R.id.upload_imageview);
            TextView imageview_tv = dialog__.findViewById(R.id.upload_imageview_tv);
            imageview_tv.setText("Downloading...");
            dialog__.setCancelable(false);
            // Each GIF frame is shown unchanged.
            upload_imageview.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
                @Override
                public Bitmap onFrameAvailable(Bitmap bitmap) {
                    return bitmap;
                }
            });

            // The stop callback may not come on the UI thread, so the restart is posted there. It
            // restarts only while this task's isDialogGif is true.
            upload_imageview.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
                @Override
                public void onAnimationStop() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDialogGif) {
                                upload_imageview.resetAnimation();
                                upload_imageview.startAnimation();
                            }
                        }
                    });

                }
            });

            // The GIF bytes are loaded asynchronously by asset name. When they arrive, the view
            // starts animating and looping is switched on.
            new EditorGifDataDownloader(PhoneSDKMainActivity.this) {
                @Override
                protected void onPostExecute(byte[] bytes) {
                    upload_imageview.setBytes(bytes);
                    upload_imageview.startAnimation();
                    isDialogGif = true;
                }
            }.execute("cloud_to_device.gif");
        }

    }


    /**
     * Parses the phone brand list and opens the brand list screen
     */
    private class GetMobileList extends AsyncTask<Void, Void, String> {
        /**
         * Price strings carried through unchanged to BrandListFragment. This task uses the
         * activity's shared dialog fields.
         */
        String localJson;
        String shipping_price ;
        String cod_charges ;
        String prepaid_off_prices ;
        String productPrice, productSplPrice;


        GetMobileList(String localJson_, String productPrice, String productSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
            this.localJson = localJson_;
            this.shipping_price = shipping_price;
            this.cod_charges = cod_charges;
            this.prepaid_off_prices = prepaid_off_prices;
            this.productPrice = productPrice;
            this.productSplPrice = productSplPrice;

        }

        @Override
        protected void onPreExecute() {
            // Builds a new activity-level dialog, replacing dialog__, and shows it with the "Get
            // details..." text.
            initDialogGifView();
            dialog__.show();
            isDialogGif = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {


            try {
                // Cleared first so that opening the brand list again does not append duplicates to
                // the static list.
                if (mainbrandPOJOs != null && mainbrandPOJOs.size() > 0) {
                    mainbrandPOJOs.clear();
                }
                JSONObject jsonobject = new JSONObject(localJson);
                Iterator<?> keys = jsonobject.keys();
                BrandPOJO brandPOJO;
                List<SumModulePOJO> listSumModulePOJO;
                String keyValue, model_image_link, custom_modal_name, cover_image_link, mask_image_link;
                while (keys.hasNext()) {
                    keyValue = (String) keys.next();
                    try {
                        JSONObject jobj = new JSONObject(jsonobject.get(keyValue).toString());
                        if (jobj.has("brand_image")) {
                            model_image_link = jobj.get("brand_image").toString();
                            brandPOJO = new BrandPOJO();
                            brandPOJO.setBrandName(keyValue);
                            brandPOJO.setBrandImgUrl(model_image_link);
                            // isImage is optional and counts as false when it is absent.
                            if (jobj.has("isImage") && jobj.getBoolean("isImage")) {
                                brandPOJO.setDisplayImage(true);
                            } else {
                                brandPOJO.setDisplayImage(false);
                            }
                            listSumModulePOJO = new ArrayList<>();
                            Iterator<?> subkeys = jobj.keys();
                            while (subkeys.hasNext()) {
                                SumModulePOJO sumModulePOJO = new SumModulePOJO();
                                String model_name = (String) subkeys.next();
                                // Non-array keys such as brand_image and isImage are passed over
                                // here. model_name, model_image, url_cover_image and url_mask are
                                // required, and a missing one ends the parse with "error".
                                if (jobj.get(model_name) instanceof JSONArray) {
                                    JSONArray jsonArray = new JSONArray(jobj.get(model_name).toString());
                                    JSONObject jsubobj = jsonArray.getJSONObject(0);
                                    custom_modal_name = jsubobj.getString("model_name");
                                    model_image_link = jsubobj.getString("model_image");
                                    if (jsubobj.has("isImage") && jsubobj.getBoolean("isImage")) {
                                        sumModulePOJO.setModuleImage(true);
                                    } else {
                                        sumModulePOJO.setModuleImage(false);
                                    }
                                    cover_image_link = jsubobj.getString("url_cover_image");
                                    mask_image_link = jsubobj.getString("url_mask");
                                    sumModulePOJO.setSub_model_name(custom_modal_name);
                                    sumModulePOJO.setSub_model_image(model_image_link);
                                    sumModulePOJO.setUrl_cover_image(cover_image_link);
                                    sumModulePOJO.setUrl_mask(mask_image_link);

                                    listSumModulePOJO.add(sumModulePOJO);

                                }
                            }

                            brandPOJO.setListSumModulePOJO(listSumModulePOJO);
                            mainbrandPOJOs.add(brandPOJO);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "error";
                    }
                }

                return "OK";

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On any result other than "OK", a toast is shown and RESULT_OK is set with the
            // original intent, but the activity stays open.
            if (upload_imageview != null && upload_imageview.isAnimating()) {
                upload_imageview.stopAnimation();
                upload_imageview.clear();
                isDialogGif = false;
            }
            dialog__.dismiss();
            if (result != null && result.equalsIgnoreCase("OK")) {
                callBrandListFragmentUI(productPrice, productSplPrice, shipping_price, cod_charges, prepaid_off_prices);
            } else {
                Toast.makeText(PhoneSDKMainActivity.this, "Please try again after some time", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, getIntent());
            }
        }
    }

    /**
     * This method opens the brand list fragment
     *
     * @param productPrice
     * @param productSplPrice
     * @param shipping_price
     */
    private void callBrandListFragmentUI(String productPrice, String productSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        // The brand list is added under the tag BrandListFragment, which onBackPressed uses to
        // restore the "Mobile Brands" title. Unlike the other screens, no custom animations are
        // set.
        editor_tl_title_txt.setText("Mobile Brands");
        BrandListFragment fragment = BrandListFragment.newInstance(productPrice, productSplPrice, shipping_price, cod_charges, prepaid_off_prices);
        getSupportFragmentManager().beginTransaction().add(R.id.parenelayout, fragment, "BrandListFragment").addToBackStack("BrandListFragment").commitAllowingStateLoss();

    }

    /**
     * Parses the home screen menu items and opens the home menu
     */

    private class GetMenuList extends AsyncTask<Void, Void, String> {
        /**
         * Holds the HOME_SCREEN JSON string taken from the loaded product file.
         */
        String localJson;


        GetMenuList(String localJson_) {
            this.localJson = localJson_;
        }

        @Override
        protected void onPreExecute() {
            // Shows the activity-level loading dialog, which onPostExecute dismisses.
            initDialogGifView();
            dialog__.show();
            isDialogGif = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {


            try {
                // The country defaults to "US". It changes only when the ip-api.com lookup returns
                // a "countryCode".
                String country = "US";
                // The network lookup runs on the background thread. Any failure, or a reply
                // without countryCode, keeps the default.
                JsonParser jParser = new JsonParser();
                JSONObject json = null;
                try {
                    json = jParser.getJSONFromUrl("http://ip-api.com/json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json != null && json.has("countryCode")) {
                    try {
                        country = json.getString("countryCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The country code is stored on every load, including the default when the lookup
                // failed.
                EditorConstant.saveMyValue("COUNTRY_CODE", country, PhoneSDKMainActivity.this);

                if (sdkMenuItemList != null && sdkMenuItemList.size() > 0) {
                    sdkMenuItemList.clear();
                }
                // Each top-level object that has productName becomes one menu item. Inside its
                // list, PHONE_CASE items are always kept, built without mask, cover and overlay.
                // Any other item is kept only when isAddToMenu is true and must then carry
                // maskUrl, coverUrl, overlayUrl and hasOverLay. Example: a T-shirt item with
                // isAddToMenu false is skipped.
                JSONObject jsonobject = new JSONObject(localJson);
                Iterator<?> keys = jsonobject.keys();
                List<SimpleProductDescription> simpleProductDescriptionsList;
                String keyValue, productID, productTitle, productDescription;
                String itemType, imageUrl, price, splPrice, sellerPrice, size;
                boolean isImageDisplay, isAddToMenu;
                String maskUrl, coverUrl, overlayUrl;
                String shipping_price;
                String cod_charges;
                String prepaid_off_prices;
                boolean hasOverLay;
                while (keys.hasNext()) {
                    keyValue = (String) keys.next();
                    try {
                        JSONObject jobj = new JSONObject(jsonobject.get(keyValue).toString());
                        if (jobj.has("productName")) {
                            simpleProductDescriptionsList = new ArrayList<>();

                            if (jobj.has("list")) {

                                JSONArray jsonArray = jobj.getJSONArray("list");
                                JSONObject jsonObject;
                                SimpleProductDescription descriptionPojo;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // Every list element must have itemType. Without it getString
                                    // throws, and the whole parse returns "error".
                                    if (EditorConstant.Type.PHONE_CASE.toString().equals(jsonObject.getString("itemType"))) {
                                        productID = jsonObject.getString("productID");
                                        productTitle = jsonObject.getString("productTitle");
                                        productDescription = jsonObject.getString("productDescription");
                                        itemType = jsonObject.getString("itemType");
                                        imageUrl = jsonObject.getString("imageUrl");
                                        price = jsonObject.getString("price");
                                        // sellerPrice starts as price and is replaced only when a
                                        // sellerPrice key exists. splPrice starts as a fixed JSON
                                        // string with both fields zero.
                                        sellerPrice = jsonObject.getString("price");
                                        splPrice = "{\"R\":0,\"D\":0}";
                                        if (jsonObject.has("splPrice")) {
                                            splPrice = jsonObject.getString("splPrice");
                                        }
                                        if (jsonObject.has("sellerPrice")) {
                                            sellerPrice = jsonObject.getString("sellerPrice");
                                        }
                                        size = jsonObject.getString("size");
                                        isImageDisplay = jsonObject.getBoolean("isImageDisplay");
                                        isAddToMenu = jsonObject.getBoolean("isAddToMenu");
                                        shipping_price = jsonObject.getString("shipping_price");
                                        cod_charges = jsonObject.getString("cod_charges");
                                        prepaid_off_prices = jsonObject.getString("prepaid_off_prices");
                                        // proYouTubeUrl is optional and stays empty when absent.
                                        String proYouTubeUrl = "";
                                        if (jsonObject.has("proYouTubeUrl")) {
                                            proYouTubeUrl = jsonObject.getString("proYouTubeUrl");
                                        }

                                        descriptionPojo = new SimpleProductDescription(productID, productTitle, productDescription, itemType, imageUrl, price, splPrice, sellerPrice, size, isImageDisplay, isAddToMenu, shipping_price, cod_charges, prepaid_off_prices, proYouTubeUrl);
                                        simpleProductDescriptionsList.add(descriptionPojo);
                                    } else if (jsonObject.getBoolean("isAddToMenu")) {
                                        productID = jsonObject.getString("productID");
                                        productTitle = jsonObject.getString("productTitle");
                                        productDescription = jsonObject.getString("productDescription");
                                        itemType = jsonObject.getString("itemType");
                                        imageUrl = jsonObject.getString("imageUrl");
                                        price = jsonObject.getString("price");
                                        sellerPrice = jsonObject.getString("price");
                                        splPrice = "{\"R\":0,\"D\":0}";
                                        if (jsonObject.has("splPrice")) {
                                            splPrice = jsonObject.getString("splPrice");
                                        }
                                        if (jsonObject.has("sellerPrice")) {
                                            sellerPrice = jsonObject.getString("sellerPrice");
                                        }
                                        size = jsonObject.getString("size");
                                        isImageDisplay = jsonObject.getBoolean("isImageDisplay");
                                        isAddToMenu = jsonObject.getBoolean("isAddToMenu");
                                        maskUrl = jsonObject.getString("maskUrl");
                                        coverUrl = jsonObject.getString("coverUrl");
                                        overlayUrl = jsonObject.getString("overlayUrl");
                                        hasOverLay = jsonObject.getBoolean("hasOverLay");
                                        shipping_price = jsonObject.getString("shipping_price");
                                        cod_charges = jsonObject.getString("cod_charges");
                                        prepaid_off_prices = jsonObject.getString("prepaid_off_prices");
                                        String proYouTubeUrl = "";
                                        if (jsonObject.has("proYouTubeUrl")) {
                                            proYouTubeUrl = jsonObject.getString("proYouTubeUrl");
                                        }

                                        descriptionPojo = new SimpleProductDescription(productID, productTitle, productDescription, itemType, imageUrl, price, splPrice, sellerPrice, size, isImageDisplay, isAddToMenu, maskUrl, coverUrl, overlayUrl, hasOverLay, shipping_price, cod_charges, prepaid_off_prices, proYouTubeUrl);
                                        simpleProductDescriptionsList.add(descriptionPojo);
                                    }

                                }

                            }

                            // productName, productType, productImage, price and the integer
                            // position are all required for a menu item. The two boolean arguments
                            // are always true.
                            sdkMenuItemList.add(new SDKMenuItemPOJO(jobj.getString("productName"), true, jobj.getString("productType"), jobj.getString("productImage"), jobj.getString("price"), true, simpleProductDescriptionsList, jobj.getInt("position")));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "error";
                    }
                }
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (upload_imageview != null && upload_imageview.isAnimating()) {
                upload_imageview.stopAnimation();
                upload_imageview.clear();
                isDialogGif = false;
            }
            dialog__.dismiss();
            if (result != null && result.equalsIgnoreCase("OK")) {
                // Collections.sort orders the items by SDKMenuItemPOJO's own natural ordering
                // before the home menu reads the list.
                Collections.sort(sdkMenuItemList);
                startProductHomeMenu();
            } else {
                Toast.makeText(PhoneSDKMainActivity.this, "Please try again after some time", Toast.LENGTH_SHORT).show();
                // Without a menu the activity cannot continue, so it returns RESULT_OK with its
                // original intent and closes.
                setResult(RESULT_OK, getIntent());
                finish();
                overridePendingTransition(com.alnoza.stylebaby.R.anim.editor_slide_in_right, com.alnoza.stylebaby.R.anim.editor_slide_out_left);
            }
        }
    }


    /**
     * This method opens the youtube player activity
     *
     * @param url
     */

    @Override
    public void openVideoUrl(String url) {
        // A null or empty URL does nothing. Otherwise the player activity starts with the URL in
        // the YOUTUBE_URL extra.
        if (url != null && url.length() > 0 && !url.equals("")) {
            startActivity(new Intent(PhoneSDKMainActivity.this, MasterSDKYouTubePlayer.class).putExtra("YOUTUBE_URL", url));
        }
    }

    /**
     * This method sets up the gif dialog shown while content is loading
     */
    void initDialogGifView() {
        // A new Dialog is made on each call, so dialog__ always refers to the dialog of the latest
        // loading step. GetMobileList, GetMenuList and StartHome all rely on this.
        dialog__ = new Dialog(this);
        dialog__.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog__.setContentView(com.alnoza.stylebaby.R.layout.upload_dialog_view);
        dialog__.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        upload_imageview = dialog__.findViewById(com.alnoza.stylebaby.R.id.upload_imageview);
        TextView imageview_tv = dialog__.findViewById(R.id.upload_imageview_tv);
        imageview_tv.setText("Get details...");
        dialog__.setCancelable(false);
        upload_imageview.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                return bitmap;
            }
        });

        // The restart is posted to the UI thread, and it restarts only while the activity's
        // isDialogGif is true.
        upload_imageview.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
            @Override
            public void onAnimationStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDialogGif) {
                            upload_imageview.resetAnimation();
                            upload_imageview.startAnimation();
                        }
                    }
                });

            }
        });

        new EditorGifDataDownloader(this) {
            @Override
            protected void onPostExecute(byte[] bytes) {
                upload_imageview.setBytes(bytes);
                upload_imageview.startAnimation();
                isDialogGif = true;
            }
        }.execute("cloud_to_device.gif");

    }


    /**
     * Adds nothing beyond the default state saving.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * This method handles results when returning to the main activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cart count is refreshed on every return. Editor (8080): RESULT_OK resets the stack
        // to home, and result 8080 reopens the editor. Cart (6548): RESULT_OK opens the web view
        // with the URL extra, and 8080 reopens the editor. Web view (3216): RESULT_OK resets to
        // home. Any other combination is ignored. A null data intent throws inside the try and is
        // only printed.
        try {
            checkUserCartInfo();
            try {
                if (requestCode == 8080) {
                    if (resultCode == RESULT_OK) {
                        new StartHome().execute();
                    } else if (resultCode == 8080) {
                        getMaskForReEditor(data);
                    }

                } else if (requestCode == 6548) {
                    if (resultCode == RESULT_OK) {
                        initWebView(data.getStringExtra("URL"));
                    } else if (resultCode == 8080) {
                        getMaskForReEditor(data);
                    }
                } else if (requestCode == 3216) {
                    if (resultCode == RESULT_OK) {
                        new StartHome().execute();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checkout page opens for result 3216, so onActivityResult resets the stack to home once
     * it returns RESULT_OK.
     */
    void initWebView(String cart_uri) {
        Intent i = new Intent(this, EditorWebViewActivity.class);
        i.putExtra("web_uri", cart_uri);
        startActivityForResult(i, 3216);
        overridePendingTransition(com.alnoza.stylebaby.R.anim.editor_slide_in_right, com.alnoza.stylebaby.R.anim.editor_slide_out_left);
    }


    /**
     * This method returns the cart uri to the caller and closes this activity
     *
     * @param url
     */
    void successCallBack(String url) {
        // Hands the cart URL to whoever started this activity and closes it.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("cart_uri", url);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(com.alnoza.stylebaby.R.anim.editor_slide_in_right, com.alnoza.stylebaby.R.anim.editor_slide_out_left);
    }


    /**
     * This method for Re-Editor as per Selected Image
     *
     * @param data
     */
    private void getMaskForReEditor(Intent data) {
        // Rebuilds the product from the extras the editor returned. Phone cases always go through
        // the download task, with callbackType "editorCallBack" so the original image URL is
        // forwarded. Other types go through onSimpleProDescCallBackListener, which opens the
        // editor directly when the mask is a drawable name, and T-shirts also carry their size.
        String product_type = data.getExtras().getString("product_type");
        if (product_type != null && product_type.equals(EditorConstant.Type.PHONE_CASE.toString())) {
            new GetCustomImageForPhonecase(data.getExtras().getString("EDITOR_EDIT_MASK_URL"), data.getExtras().getString("EDITOR_EDIT_COVER_URL"),
                    data.getExtras().getString("OVERLAY_IMAGE"), data.getExtras().getString("EDITOR_EDIT_MODEL_NAME"),
                    "editorCallBack", data.getExtras().getString("EDITOR_EDIT_ORG_IMAGE_URL"), data.getExtras().getString("EDITOR_EDIT_PRODUCT_ID"),
                    product_type, data.getExtras().getBoolean("overlay_states"), data.getExtras().getString("EDITOR_EDIT_PRODUCT_ORG_PRICE"),
                    data.getExtras().getString("EDITOR_EDIT_PRODUCT_SPL_PRICE"), data.getExtras().getString("PRODUCT_SHIPPING_PRICE"),
                    data.getExtras().getString("PRODUCT_COD_CHARGES"), data.getExtras().getString("PRODUCT_PREPAID_OFF_PRICES"), "", "").execute();
        } else {

            onSimpleProDescCallBackListener(data.getExtras().getString("EDITOR_EDIT_MASK_URL"), data.getExtras().getString("EDITOR_EDIT_COVER_URL"),
                    data.getExtras().getString("OVERLAY_IMAGE"), data.getExtras().getString("EDITOR_EDIT_MODEL_NAME"),
                    "editorCallBack", data.getExtras().getString("EDITOR_EDIT_ORG_IMAGE_URL"), data.getExtras().getString("EDITOR_EDIT_PRODUCT_ID"),
                    product_type, data.getExtras().getBoolean("overlay_states"), data.getExtras().getString("EDITOR_EDIT_PRODUCT_ORG_PRICE"),
                    data.getExtras().getString("EDITOR_EDIT_PRODUCT_SPL_PRICE"), data.getExtras().getString("PRODUCT_SHIPPING_PRICE"),
                    data.getExtras().getString("PRODUCT_COD_CHARGES"), data.getExtras().getString("PRODUCT_PREPAID_OFF_PRICES"), "", (product_type != null && product_type.equalsIgnoreCase(EditorConstant.Type.T_SHIRT.toString())) ? data.getExtras().getString("product_size") : "");

        }
    }

    /**
     * This method for back Pressed
     */

    @Override
    public void onBackPressed() {
        try {
            // The one remaining entry is the launch screen (none when nothing loaded), so back
            // leaves the activity with RESULT_OK and the original intent.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                setResult(RESULT_OK, getIntent());
                finish();
                overridePendingTransition(com.alnoza.stylebaby.R.anim.editor_slide_in_right, com.alnoza.stylebaby.R.anim.editor_slide_out_left);
            } else {
                // A web view on top handles back itself. Otherwise one entry is popped, and the
                // title is restored only when the new top is the launch screen or the brand list.
                // The cart count is then refreshed.
                String currentFragment = getCurrentFragment();
                if (currentFragment != null && "WebViewFragment".equalsIgnoreCase(currentFragment) && webViewFragment != null) {
                    webViewFragment.onBackPressed();
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                    currentFragment = getCurrentFragment();
                    if (currentFragment != null && currentFragment.equalsIgnoreCase("SDKLaunchFragment")) {
                        editor_tl_title_txt.setText("Home");
                    } else if (currentFragment != null && currentFragment.equalsIgnoreCase("BrandListFragment")) {
                        editor_tl_title_txt.setText("Mobile Brands");
                    }

                    checkUserCartInfo();
                }
            }
        } catch (Exception e) {
            // Any failure while navigating back closes the activity the same way as reaching the
            // base entry.
            setResult(RESULT_OK, getIntent());
            finish();
            overridePendingTransition(com.alnoza.stylebaby.R.anim.editor_slide_in_right, com.alnoza.stylebaby.R.anim.editor_slide_out_left);
        }
    }

    /**
     * Returns the name of the top back stack entry. On an empty stack the index is -1, the call
     * throws, and null is returned, so callers null-check it.
     */
    public String getCurrentFragment() {
        String currnetFragment = null;
        try {
            currnetFragment = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currnetFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Returns to the first screen by clearing the back stack
     */


    private class StartHome extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Shows the activity-level loading dialog while the stack is being cleared.
            initDialogGifView();
            dialog__.show();
            isDialogGif = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                new Handler(getMainLooper()) // work with the UI thread
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCancelled()) {
                                    closeWebViewCallBack();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            // Stops the GIF loop and dismisses the dialog. Any error is only printed, because the
            // stack reset has already been queued.
            super.onPostExecute(str);
            try {
                if (upload_imageview != null && upload_imageview.isAnimating()) {
                    upload_imageview.stopAnimation();
                    upload_imageview.clear();
                    isDialogGif = false;
                }
                dialog__.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
