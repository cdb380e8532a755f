/*
 * Downloads a JSON ad list from a fixed host and shows it as a horizontal RecyclerView row, sized
 * from the caller's height and width. newInstance stores the settings in a Bundle that onCreate
 * reads back. onCreateView inflates the layout and calls initView, which fills in fallback sizes
 * and starts a GetAds task. GetAds parses entries on a background thread, then on the main thread
 * copies them into the shared list and calls initAdsList. Adapter callbacks and taps on the
 * see-more label go to the host activity, which must implement the nested listener interface.
 */
package com.alnoza.adsframe;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.adsviewadapter.AdsViewAdapter;
import com.alnoza.sdk_utils.AdsObj;
import com.alnoza.sdk_utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtAdsFragment extends Fragment implements AdsViewAdapter.CallAdsListfragment {

    private static final String ARG_PACKAGENAME = "packageName";
    private static final String ARG_FILENAME = "jsonFileName";
    private static final String ARG_PARENT_HEIGHT = "parentHeight";
    private static final String ARG_PARENT_WIDTH = "parentWidth";
    private static final String ARG_ADS_BG_COLOR = "adsBgColor";
    private static final String ARG_ADS_TITLE_COLOR = "adsTitleColor";

    private String jsonFileName;
    private String packageName;
    private String adsTitleColor;
    private String adsBgColor;
    int screenwidth;
    int parentWidth;
    int parentHeight;

    private OtAdsInterFaceInteractionListener mListener;

    public OtAdsFragment() {
    }

    /**
     * All six values go into the arguments Bundle so they survive recreation of the fragment; a
     * height or width below 1 is later replaced by a screen-based default in initView.
     */
    public static OtAdsFragment newInstance(String packageName, String jsonFileName, int parentHeight, int parentWidth, String adsBgColor, String adsTitleColor) {
        OtAdsFragment fragment = new OtAdsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PACKAGENAME, packageName);
        args.putString(ARG_FILENAME, jsonFileName);
        args.putInt(ARG_PARENT_HEIGHT, parentHeight);
        args.putInt(ARG_PARENT_WIDTH, parentWidth);
        args.putString(ARG_ADS_BG_COLOR, adsBgColor);
        args.putString(ARG_ADS_TITLE_COLOR, adsTitleColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Without arguments the strings stay null and both sizes stay 0, so initView falls back to
        // screen-based sizes.
        if (getArguments() != null) {
            packageName = getArguments().getString(ARG_PACKAGENAME);
            jsonFileName = getArguments().getString(ARG_FILENAME);
            parentHeight = getArguments().getInt(ARG_PARENT_HEIGHT);
            parentWidth = getArguments().getInt(ARG_PARENT_WIDTH);
            adsBgColor = getArguments().getString(ARG_ADS_BG_COLOR);
            adsTitleColor = getArguments().getString(ARG_ADS_TITLE_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ot_ads, container, false);
        context = getActivity();
        initView();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a marker key; nothing in this class reads it back.
        outState.putInt("onstatechanged", 1);
    }

    void setVisibility(boolean visible) {
        if (visible) {
            ads_title_textTag.setVisibility(View.VISIBLE);
            ads_see_more.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the views' space in the layout, unlike GONE.
            ads_title_textTag.setVisibility(View.INVISIBLE);
            ads_see_more.setVisibility(View.INVISIBLE);
        }
    }

    void initAdsList() {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, so both colour arguments must use that
        // format.
        ads_bg_layout.setBackgroundColor(Color.parseColor(adsBgColor));
        ads_title_textTag.setTextColor(Color.parseColor(adsTitleColor));
        // Colours are applied even to an empty list, but the labels stay hidden and the list is
        // left unsized and without an adapter unless at least one ad was parsed.
        if (list != null && list.size() > 0) {
            setVisibility(true);
            ads_bg_layout.getLayoutParams().height = parentHeight;
            // The list takes 90% of the row, truncated; a parentHeight of 400 gives 360.
            adsListView.getLayoutParams().height = (int) (parentHeight * 0.9);
            adsListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Passing this lets the adapter report back through adsListFragment.
            rcAdapter = new AdsViewAdapter(context, list, parentWidth, this);
            adsListView.setAdapter(rcAdapter);
        }
    }

    List<AdsObj> list = new ArrayList<>();
    GetAds getAds;
    Context context;
    View view;
    RelativeLayout ads_bg_layout;
    RecyclerView adsListView;
    AdsViewAdapter rcAdapter;
    TextView ads_title_textTag;
    ProgressBar loading_bar;
    TextView ads_see_more;

    public void initView() {
        // The cast throws ClassCastException if the activity lacks the interface; onAttach has
        // already rejected such a host.
        mListener = (OtAdsInterFaceInteractionListener) getActivity();
        screenwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        adsListView = view.findViewById(R.id.adsListView);
        loading_bar = view.findViewById(R.id.loading_bar);
        ads_bg_layout = view.findViewById(R.id.ads_bg_layout);
        ads_title_textTag = view.findViewById(R.id.ads_title_textTag);
        ads_see_more = view.findViewById(R.id.ads_see_more);
        ads_see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClickMoreInteraction("Ads FrameWork");
            }
        });

        // With a screen width of 1080 pixels, a missing height becomes 432 and a missing width
        // becomes 1080.
        if (parentHeight < 1) {
            parentHeight = (int) (screenwidth * 0.4);
        }
        if (parentWidth < 1) {
            parentWidth = screenwidth;
        }
        // The bar starts hidden and is shown by onPreExecute once the task runs.
        loading_bar.setVisibility(View.GONE);
        setVisibility(false);
        getAds = new GetAds();
        getAds.execute();
    }

    private class GetAds extends AsyncTask<Void, Void, String> {
        // Filled on the background thread and handed to the shown list only in onPostExecute.
        List<AdsObj> fetched = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            loading_bar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JsonParser jParser = new JsonParser();
                // The file name is appended to the URL as given, with no encoding.
                JSONObject jsonObj = jParser.getJSONFromUrl("https://ads-host.example/stylebabysdk/mobilecases/ot_ads_json/json/" + jsonFileName);
                try {
                    // A missing adList key throws JSONException, which is caught below so the task
                    // returns null. If the parser returns null, the outer catch handles the
                    // NullPointerException the same way.
                    JSONArray jsonarray = new JSONArray(jsonObj.get("adList").toString());
                    for (int i = 0; i < jsonarray.length(); i++) {
                        try {
                            JSONObject eleobj = jsonarray.getJSONObject(i);
                            // Each entry needs all nine keys as strings; if any is missing, only
                            // that entry is skipped and the loop goes on.
                            fetched.add(new AdsObj(eleobj.getString("childName"), eleobj.getString("childPackage"), eleobj.getString("childIcon"), eleobj.getString("childImage"), eleobj.getString("childUrl"), eleobj.getString("cStatus"), eleobj.getString("extra1"), eleobj.getString("extra2"), eleobj.getString("extra3")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // OK is returned even when every entry was skipped; initAdsList then finds an
                    // empty list and leaves the row hidden.
                    return "OK";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loading_bar.setVisibility(View.GONE);
            // The shown list is replaced here on the main thread, so the adapter never sees a
            // half-filled list. The list is replaced even when the result is null, but the view is
            // then left unset.
            list.clear();
            list.addAll(fetched);
            if (result != null && result.equalsIgnoreCase("OK")) {
                initAdsList();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OtAdsInterFaceInteractionListener) {
            mListener = (OtAdsInterFaceInteractionListener) context;
        } else {
            // A host that does not implement the listener makes attaching fail at once.
            throw new RuntimeException(context.toString() + " must implement OtAdsInterFaceInteractionListener");
        }
    }

    /**
     * The fetch of a destroyed view is dropped; a new view starts its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getAds != null) {
            // cancel(false) lets a running download finish, but a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so the old view's widgets are not touched.
            getAds.cancel(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, adsListFragment does nothing after detach. The list is
        // emptied and the adapter notified so it shows no rows.
        mListener = null;
        if (list != null) {
            list.clear();
        }
        if (rcAdapter != null) {
            rcAdapter.notifyDataSetChanged();
            rcAdapter = null;
        }
    }

    @Override
    public void adsListFragment(AdsObj obj) {
        // Guards against callbacks that arrive after onDetach.
        if (mListener != null) {
            mListener.onAppAdClickInteraction(obj);
        }
    }

    /**
     * The host activity implements this to receive a single ad through onAppAdClickInteraction and
     * see-more taps through onClickMoreInteraction. The see-more handler in initView passes "Ads
     * FrameWork" as the source.
     */
    public interface OtAdsInterFaceInteractionListener {
        public void onAppAdClickInteraction(AdsObj obj);
        public void onClickMoreInteraction(String comingfrom);
    }
}
