/*
 * Shows the logged-in user's customers as a searchable list and as clustered markers on a map,
 * after fetching them from the server on a background thread. onCreateView reads the user id from
 * shared preferences, sets up the views, requests the map and starts the fetch. getTeamMember
 * fills responseData or sets isServerBusy, and a main-thread handler then parses the JSON into the
 * spinner labels, the member lists and the list adapter. The spinner choice in type and the search
 * text both feed TeamFilter, whose result replaces the adapter contents and rebuilds the cluster
 * items and the camera bounds. The map callback and the fetch can finish in either order, so map
 * items are only touched once onMapReady has created mClusterManager.
 */
package com.sylavik.o4all;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.sylavik.o4all.custom.IconGenerator;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.ImageLoader.ImageLoader;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.MyTeam;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.GPSTracker;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment that is also its own map-ready callback and the listener for cluster and marker
 * clicks. The click handlers return false or do nothing, so the clustering library keeps its
 * default behavior for those events.
 */
public class MyCustomerMap extends Fragment implements OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<MyTeam>,
        ClusterManager.OnClusterInfoWindowClickListener<MyTeam>,
        ClusterManager.OnClusterItemClickListener<MyTeam>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MyTeam>{

    /**
     * Set to true by getTeamMember on the worker thread when the request throws an I/O or protocol
     * error. The handler reads it after the thread ends, and true shows a toast instead of
     * parsing.
     */
    boolean isServerBusy = false;
    /**
     * Raw response body written by the worker thread. It stays empty when the request fails or
     * returns no response, and then the handler changes nothing on screen except dismissing the
     * dialog.
     */
    String responseData = "";

    RequestQueue rq;
    SharedPreferences mPref;
    /**
     * The list that backs the adapter. The adapter's clear and add calls change this same list in
     * place, and the renderer can add members back to it.
     */
    List<MyTeam> myTeam;
    /**
     * Filled with the same members as userTeamList; only its size is read, in a debug log inside
     * the filter.
     */
    List<MyTeam> spinnTeamList;
    /**
     * The unfiltered members from the last fetch. TeamFilter always starts from this list, so one
     * narrow search never limits the next one.
     */
    List<MyTeam> userTeamList;
    /**
     * The result of the latest filter run, or null before the first run. The renderer checks it to
     * decide which rendered members go back into myTeam.
     */
    List<MyTeam> filterTeam;
    String loginUserId,auth_type;
    /**
     * Count strings copied from the team_stats response and used only to build the spinner labels.
     * If a count is never set, it is null and its label reads "(null)" through string
     * concatenation.
     */
    String team_totalmembers;
    String team_totalcompany;
    String team_totalcnf;
    String team_totaldistributor;
    String team_totalretailer;
    String team_totalsalesman;
    RippleView rippleGoToDash;
    /**
     * Spinner labels such as "Retailer (12)". TeamFilter matches the lowercased text of the
     * selected label against each member's type.
     */
    List<String> userTypeList;
    TransparentProgressDialog pd;
    LightEditText edtSearch;
    AppCompatImageView imgNoInternet;
    AppCompatSpinner spinnUserType;
    RelativeLayout relMain;
    LightTextView txtMessage;
    LightTextView txtMessage1;
    ListView lstData;
    CustomAdapter adapter;

    /**
     * Options for the markers placed by the last filter run; only their positions are used, to
     * compute the camera bounds.
     */
    List<MarkerOptions> markerList;
    GoogleMap googleMap;

    /**
     * Null until onMapReady creates it. Both the response handler and publishResults check for
     * null before adding items or clustering.
     */
    ClusterManager<MyTeam> mClusterManager;

    GPSTracker gpsTracker;

    /**
     * Text of the selected spinner label. It is empty until the first selection, and TeamFilter
     * treats any label containing "All" as having no type restriction.
     */
    String type="";
    /**
     * Builds the screen and starts two independent loads, the map and the member fetch. Whichever
     * finishes first decides the path: if the map is ready first, the handler adds members to the
     * cluster manager directly; otherwise a later filter run adds them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.my_team_members, container, false);

        AppUtils.fragment=new MyTeamMembers();

        mPref=getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        gpsTracker=new GPSTracker(getActivity());

        auth_type=mPref.getString("auth_type", "");

        // Users whose auth_type is "E" are identified by moderator_id. Any other value, including
        // a missing key read as "", falls back to uid.
        if(auth_type.equals("E"))
        {
            loginUserId=mPref.getString("moderator_id", "");
        }else{

            loginUserId=mPref.getString("uid","");
        }


        if(AppUtils.isDebug)
        {
            Log.d("User id", ""+loginUserId);
        }

        init(view);
        rq=Volley.newRequestQueue(getActivity());

        // Each keystroke reruns the adapter filter with the whole search text. Before the fetch
        // has built the adapter, it is null and typing does nothing.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The map is requested before the fetch thread starts. onMapReady still arrives later
        // through the main thread, so the handler may run before it or after it.
        initilizeMap();

        if(AppUtils.isNetworkAvailable(getActivity()))
        {

            pd=new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While Fetching data...");
            pd.show();
            // This handler is bound to the main thread because it is created there. The worker
            // thread posts one empty message when the fetch ends, whether the fetch succeeded or
            // threw.
            final Handler handler=new Handler()
            {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // The dialog is dismissed before the isAdded check, so it does not stay on
                    // screen when the fragment was removed while the request was running.
                    if( pd!=null && pd.isShowing())
                    {
                        pd.dismiss();
                        pd=null;
                    }
                    // Views and getActivity are touched only while the fragment is still attached.
                    if(!isAdded()) return;

                    if(!isServerBusy)
                    {

                        // An empty body, left when no response came back and no exception was
                        // thrown, leaves the screen unchanged apart from the dismissed dialog.
                        if(!responseData.equals("") && responseData!=null)
                        {

                            try {

                                JSONObject object=new JSONObject(responseData);

                                // success is compared as text, and getString also turns a numeric
                                // 1 into "1". Any other value shows the no-record message.
                                if(object.getString("success").equals("1"))
                                {

                                    JSONArray team_stats=object.getJSONArray("team_stats");

                                    // If team_stats holds several objects, each one overwrites the
                                    // counts, so the last one wins. If the array is empty, the
                                    // counts keep their earlier values.
                                    for(int i=0;i<team_stats.length();i++)
                                    {
                                        JSONObject jObject=team_stats.getJSONObject(i);

                                        team_totalmembers=jObject.getString("team_totalmembers");
                                        team_totalcompany=jObject.getString("team_totalcompany");
                                        team_totalcnf=jObject.getString("team_totalcnf");
                                        team_totaldistributor=jObject.getString("team_totaldistributor");
                                        team_totalretailer=jObject.getString("team_totalretailer");
                                    }

                                    // The label order fixes spinner positions 0 to 4. TeamFilter
                                    // relies on the type name at the start of each label; for
                                    // example, "retailer (12)" contains "retailer".
                                    userTypeList=new ArrayList<String>();
                                    userTypeList.add("All"+" ("+team_totalmembers+")");
                                    userTypeList.add("Company"+" ("+team_totalcompany+")");
                                    userTypeList.add("C&F"+" ("+team_totalcnf+")");
                                    userTypeList.add("Distributor"+" ("+team_totaldistributor+")");
                                    userTypeList.add("Retailer"+" ("+team_totalretailer+")");

                                    ArrayAdapter<String> adapterUsertype=new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_item,userTypeList);
                                    adapterUsertype.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    spinnUserType.setAdapter(adapterUsertype);

                                    JSONArray team_members=object.getJSONArray("team_members");

                                    // Three fresh lists are built for each response. myTeam
                                    // becomes the adapter's live list, and userTeamList stays as
                                    // the unfiltered source for TeamFilter.
                                    myTeam=new ArrayList<MyTeam>();
                                    userTeamList=new ArrayList<MyTeam>();
                                    spinnTeamList=new ArrayList<>();

                                    for(int i=0;i<team_members.length();i++)
                                    {
                                        JSONObject jObject=team_members.getJSONObject(i);

                                        String member_id = jObject.getString("member_id");
                                        // The type is HTML-decoded so it can match the plain
                                        // spinner labels. For example, "C&amp;F" becomes "C&F" and
                                        // matches the label "C&F (3)".
                                        String member_type = Html.fromHtml(jObject.getString("member_type")).toString();
                                        String member_img = jObject.getString("member_img");
                                        String member_name = jObject.getString("member_name");
                                        String member_email = jObject.getString("member_email");
                                        String member_phone = jObject.getString("member_phone");
                                        String member_latitude=jObject.getString("member_latitude");
                                        String member_longitude=jObject.getString("member_longitude");
                                        String member_address1=jObject.getString("member_address1");
                                        String member_address2=jObject.getString("member_address2");
                                        String member_address_line_2=jObject.getString("member_address_line_2");
                                        // Only "Y" or "y" marks an offline customer; any other
                                        // value gives false.
                                        boolean is_offline_customer=(jObject.getString("is_offline_customer").equals("Y") || jObject.getString("is_offline_customer").equals("y")) ? true : false;

                                        MyTeam team=new MyTeam(member_id,member_type,member_img,member_name,member_email,member_phone,"",member_latitude,member_longitude,member_address1,member_address2,member_address_line_2,is_offline_customer);
                                        myTeam.add(team);
                                        userTeamList.add(team);
                                        spinnTeamList.add(team);
                                        // mClusterManager is assigned only in onMapReady. When
                                        // the map callback has not run yet, no map item is added.
                                        if(mClusterManager!=null)
                                        {
                                            mClusterManager.addItem(team);
                                        }
                                    }

                                    // These views are made visible even before the member count is
                                    // known. The empty branch below hides relMain again when no
                                    // members came back.
                                    relMain.setVisibility(View.VISIBLE);
                                    txtMessage.setVisibility(View.GONE);
                                    txtMessage1.setVisibility(View.GONE);
                                    rippleGoToDash.setVisibility(View.GONE);

                                    if(myTeam.size()>0)
                                    {
                                        adapter=new CustomAdapter(getActivity(), R.layout.raw_my_team, myTeam);
                                        lstData.setAdapter(adapter);

                                        relMain.setVisibility(View.VISIBLE);
                                        txtMessage.setVisibility(View.GONE);
                                        txtMessage1.setVisibility(View.GONE);
                                        rippleGoToDash.setVisibility(View.GONE);
                                        if(mClusterManager!=null)
                                        {
                                            // Redraws the map so that the items added in the loop
                                            // above appear as markers and clusters.
                                            mClusterManager.cluster();
                                        }
                                    }else{

                                        relMain.setVisibility(View.GONE);
                                        txtMessage1.setVisibility(View.VISIBLE);
                                        txtMessage1.setText("No Record Found");
                                        rippleGoToDash.setVisibility(View.VISIBLE);
                                    }


                                }else{

                                    relMain.setVisibility(View.GONE);
                                    txtMessage1.setVisibility(View.VISIBLE);
                                    txtMessage1.setText("No Record Found");
                                    rippleGoToDash.setVisibility(View.VISIBLE);
                                }

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                relMain.setVisibility(View.GONE);
                                txtMessage1.setVisibility(View.VISIBLE);
                                txtMessage1.setText("Something Went Wrong Please Try after some Time");
                                rippleGoToDash.setVisibility(View.VISIBLE);
                            }
                        }

                    }else{
                        //Server Busy
                        AppUtils.showShortToast(getActivity(), "Something Went Wrong Please Try after some Time");
                    }

                }
            };

            // The network call runs off the main thread. The finally block posts the message
            // whatever happens inside getTeamMember, so the handler runs and dismisses the dialog
            // in every outcome.
            Thread t=new Thread()
            {
                @Override
                public void run() {
                    super.run();

                    try {
                        getTeamMember();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {

                        handler.sendEmptyMessage(0);
                    }
                }
            };

            t.start();

        }else{

            // On this path no request is made and adapter stays null, so the search box and the
            // spinner have no effect.
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));

            relMain.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
            txtMessage1.setVisibility(View.VISIBLE);
            txtMessage1.setText(getString(R.string.noInternet));
            rippleGoToDash.setVisibility(View.VISIBLE);
            imgNoInternet.setVisibility(View.VISIBLE);

        }

        // Stores the chosen label in type and reruns the filter with the current search text, so
        // the type and the name query always apply together.
        spinnUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                type=spinnUserType.getSelectedItem().toString();
                if(adapter!=null)
                {
                    adapter.getFilter().filter(edtSearch.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Leaves the screen by replacing it with the dashboard.
        rippleGoToDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyCustomerMap.this.onBack();
            }
        });

        return view;
    }


    /**
     * Looks up the views from the inflated layout. It must run before onCreateView adds listeners
     * or changes visibility, because all of those steps use these fields.
     */
    public void init(View v)
    {
        spinnUserType=(AppCompatSpinner) v.findViewById(R.id.spinnUserType);
        edtSearch=(LightEditText)v.findViewById(R.id.edtSearch);
        relMain=(RelativeLayout)v.findViewById(R.id.relMain);
        txtMessage=(LightTextView)v.findViewById(R.id.txtMessage);
        lstData=(ListView)v.findViewById(R.id.lstData);
        rippleGoToDash=(RippleView)v.findViewById(R.id.rippleGotoDash);
        txtMessage1=(LightTextView)v.findViewById(R.id.txtMessage1);
        imgNoInternet=(AppCompatImageView)v.findViewById(R.id.imgNoInternet);

        txtMessage1.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Swaps this fragment in content_frame for a new UserDashboard. It needs the fragment to be
     * attached, because getActivity is used directly.
     */
    public void onBack()
    {

        UserDashboard userDashboard=new UserDashboard();
        FragmentTransaction tr=getActivity().getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.content_frame, userDashboard);
        tr.commit();
    }

    /**
     * When Play services are unavailable, this shows their error dialog with request code 10.
     * Otherwise it asks the child map fragment for the map, which is delivered later through
     * onMapReady.
     */
    private void initilizeMap() {
        int hasPermission= GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (hasPermission != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(hasPermission,getActivity(),10).show();
        }else{

            SupportMapFragment fm = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            fm.getMapAsync(this);
            if (fm == null) {
                AppUtils.showShortToast(getActivity(), "Failed to load map");
            }
        }
    }

    /**
     * Stores the map, then configures it and creates mClusterManager only when location permission
     * has been granted; below Android M, permission is granted at install. Without permission the
     * method returns early, mClusterManager stays null, and members appear only in the list.
     */
    @Override
    public void onMapReady(GoogleMap maps) {

        Log.d("MyCustomerMap","On Map Ready");
        googleMap=maps;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            // Either fine or coarse location permission is enough to continue.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat
                    .checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED) {
                return;
            }
        }

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.setMyLocationEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);

        // The camera moves to the center at once and the zoom is animated afterward. A later
        // filter run replaces this view with the bounds of the markers.
        CameraUpdate center =
                CameraUpdateFactory.newLatLng(new LatLng(21, 78));
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(3);

        googleMap.moveCamera(center);
        googleMap.animateCamera(zoom);

        // The manager is created only here, after the permission check. The renderer built next
        // reads googleMap and mClusterManager from the fields, so both must already be set.
        mClusterManager = new ClusterManager<MyTeam>(getActivity(), googleMap);

        mClusterManager.setRenderer(new MyCustomerRender());
        // The manager receives camera-idle, marker-click and info-window events, so it can
        // recluster when the zoom changes and pass clicks on to the listeners set below.
        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);


    }

    /**
     * Adapter over the live myTeam list. The filter replaces its contents through clear and add,
     * and getView reads the same list through data.
     */
    public class CustomAdapter extends ArrayAdapter<MyTeam>
    {
        LayoutInflater inflate;
        public ImageLoader imageLoader;
        ArrayList<MyTeam> data;
        Context context;
        TeamFilter filter;
        ArrayList<MyTeam> originalMyTeams;
        int layout;
        LayoutInflater inflater;

        public CustomAdapter(Context context, int resource, List<MyTeam> objects) {
            super(context, resource, objects);

            this.layout=resource;
            this.context=context;
            // data is the same list object that ArrayAdapter holds, so the clear and add calls in
            // publishResults change what getView reads. The cast requires the caller to pass an
            // ArrayList.
            this.data=(ArrayList<MyTeam>)objects;
            inflater=((Activity)context).getLayoutInflater();
            // Starts as a copy of the given members, but each filter run replaces it with
            // userTeamList.
            originalMyTeams=new ArrayList<MyTeam>();
            originalMyTeams.addAll(objects);

            imageLoader=new ImageLoader(context);
        }

        /**
         * Reuses row views through a ViewHolder stored as the view's tag, and inflates a new row
         * only when no view is offered for recycling.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;

            ViewHolder holder=null;
            if(convertView==null)
            {

                holder=new ViewHolder();
                view=inflater.inflate(layout, null);

                holder.imgTeamMember=(AppCompatImageView) view.findViewById(R.id.imgUserImage);
                holder.txtName=(HeaderTextView)view.findViewById(R.id.txtName);
                holder.txtUserType=(LightTextView)view.findViewById(R.id.txtUserType);
                holder.iconEmail=(IconicTextView)view.findViewById(R.id.iconEmail);
                holder.iconPhone=(IconicTextView)view.findViewById(R.id.iconPhone);
                holder.txtEmail=(LightTextView)view.findViewById(R.id.txtEmail);
                holder.txtPhoneNumber=(LightTextView)view.findViewById(R.id.txtPhone);
                holder.linMain=(LinearLayout)view.findViewById(R.id.linMain);

                view.setTag(holder);
            }else{

                holder=(ViewHolder)convertView.getTag();
                view=convertView;
            }

            MyTeam team=data.get(position);
            String username=team.getMember_name();
            String finalUsername=username;
            // The part inside the brackets is shown as the name. For example, "Alpha Traders
            // (North)" shows "North", and the type line reads "Retailer (Alpha Traders  )". A name
            // with "(" but no ")" after it is shown as it is.
            if(username.contains("(") && username.indexOf(")", username.indexOf("(")) >= 0)
            {
                int getIndexOfChar=username.indexOf("(");
                finalUsername=username.substring(getIndexOfChar + 1 , username.indexOf(")", getIndexOfChar));
                finalUsername = finalUsername.trim();
            }

            if(team.isIs_offline_customer())
            {
                holder.txtName.setText(finalUsername+" ( Offline Customer )");
            }else{
                holder.txtName.setText(finalUsername);
            }

            // Any "(" produces the detail text, even with no ")" after it. For example, "Alpha
            // (North" keeps the full name on the name line, and the type line reads "Retailer
            // (Alpha  )".
            if(team.getMember_name().contains("("))
            {
                // 0 to Open Bracket "("
                String detailUsername=username.substring(0, username.indexOf('('));

                // Joining the decoded Spanned with a String turns it into plain text, so entity
                // decoding survives but any markup styling is lost.
                holder.txtUserType.setText(Html.fromHtml(team.getMember_type())+" ("+detailUsername+" )");

            }else{

                holder.txtUserType.setText(Html.fromHtml(team.getMember_type()));
            }

            IconicFontDrawable drawable=new IconicFontDrawable(getActivity());
            drawable.setIcon(FontAwesomeIcon.ENVELOPE);
            drawable.setIconColor(getResources().getColor(R.color.black));
            // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                holder.iconEmail.setBackground(drawable);
            }else{
                holder.iconEmail.setBackgroundDrawable(drawable);
            }
            holder.txtEmail.setText(team.getMember_email());


            IconicFontDrawable drawablePhone=new IconicFontDrawable(getActivity());
            drawablePhone.setIcon(FontAwesomeIcon.BELL);
            drawablePhone.setIconColor(getResources().getColor(R.color.black));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                holder.iconPhone.setBackground(drawablePhone);
            }else{
                holder.iconPhone.setBackgroundDrawable(drawablePhone);
            }
            holder.txtPhoneNumber.setText(team.getMember_phone());

            String url=team.getMember_img();
            // An image is loaded only when the url is not empty and is not the text "null", which
            // getString returns for a JSON null.
            if(!url.equals("") && !url.equals("null"))
            {
                imageLoader.DisplayImage(url, holder.imgTeamMember);
            }
            return view;
        }

        /**
         * One TeamFilter is created on the first call and reused for every call after it.
         */
        @Override
        public Filter getFilter() {

            if (filter == null) {
                filter = new TeamFilter();
            }
            return filter;
        }

        /**
         * Selects members from userTeamList by the spinner label and the name text.
         * performFiltering runs on the Filter's worker thread, and publishResults runs on the main
         * thread.
         */
        public class TeamFilter extends Filter
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The query is lowercased once, and each name is lowercased as it is compared, so
                // matching ignores case.
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();
                if (filterString != null) {
                    ArrayList<MyTeam> foundTeam = new ArrayList<MyTeam>();
                    if(AppUtils.isDebug)
                    {
                        Log.d("Spinn team list size", "size "+spinnTeamList.size());
                    }

                    // Filtering always starts again from the full fetched list, not from the
                    // previous result.
                    originalMyTeams=(ArrayList<MyTeam>) userTeamList;

                    for (int i = 0, l = originalMyTeams.size(); i < l; i++) {

                        MyTeam team = originalMyTeams.get(i);

                        String teamStatus=type;
                        Log.d("Team Type",""+teamStatus);

                        // The "All (n)" label filters by name only, and an empty query keeps every
                        // member.
                        if(teamStatus.contains("All"))
                        {
                            if (team.getMember_name().toLowerCase().contains(filterString))
                                foundTeam.add(team);
                        }else{

                            // A type matches when the lowercased, trimmed label contains the
                            // lowercased member_type. For example, "c&f (3)" contains "c&f". This
                            // is a substring test, not an exact comparison.
                            if(teamStatus.toString().toLowerCase().trim().contains(team.getMember_type().toString().toLowerCase().trim()))
                            {
                                // With a type chosen, a blank or spaces-only query keeps every
                                // member of that type. Otherwise the untrimmed query must appear
                                // in the name.
                                if(filterString.toString().trim().length()>0)
                                {
                                    if (team.getMember_name().toLowerCase().contains(filterString))
                                        foundTeam.add(team);
                                }else{

                                    foundTeam.add(team);
                                }
                            }
                        }
                    }
                    results.count = foundTeam.size();
                    results.values = foundTeam;
                } else {
                    synchronized (this) {
                        results.values = originalMyTeams;
                        results.count = originalMyTeams.size();
                    }
                }

                return results;
            }

            /**
             * Replaces the adapter contents with the filter result, shows either the list or the
             * empty message, and then rebuilds the map items and the camera from the same members.
             */
            @Override
            protected void publishResults(CharSequence nConstraint,
                                          FilterResults results) {
                filterTeam = (ArrayList<MyTeam>) results.values;

                notifyDataSetChanged();
                // clear and add change myTeam itself, because the adapter holds that list.
                clear();
                for (int i = 0, l = filterTeam.size(); i < l; i++) {
                    add(filterTeam.get(i));
                }
                notifyDataSetInvalidated();

                if(filterTeam.size()>0)
                {
                    lstData.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);

                }else{

                    lstData.setVisibility(View.GONE);
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText("No Records Founds");

                }

                // Without a cluster manager, only the list is updated.
                if(mClusterManager==null)
                {
                    return;
                }
                // The items are rebuilt from scratch, so the map shows only filtered members with
                // usable coordinates.
                mClusterManager.clearItems();
                markerList=new ArrayList<>();
                for(int index=0;index<filterTeam.size();index++)
                {
                    MyTeam team=filterTeam.get(index);
                    // Empty coordinates are skipped, and so are ones that do not parse as numbers.
                    if(!team.getMember_latitude().equals("") && !team.getMember_longitude().equals(""))
                    {
                        double tag_latitude;
                        double tag_longitude;
                        try {
                            tag_latitude=Double.parseDouble(team.getMember_latitude());
                            tag_longitude=Double.parseDouble(team.getMember_longitude());
                        } catch (NumberFormatException e) {
                            continue;
                        }

                        MarkerOptions markerOptions=new MarkerOptions().position(new LatLng(tag_latitude,tag_longitude)).title(team.getMember_name());
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker));

                        // Only positions where both coordinates are above zero go to the map and
                        // into the bounds. For example, 12.5, 77.6 is added, but -33.8, 151.2 or
                        // 0, 0 is skipped.
                        if(tag_latitude>0 && tag_longitude>0)
                        {
                            markerList.add(markerOptions);
                            mClusterManager.addItem(team);
                        }
                    }
                }

                mClusterManager.cluster();

                // Move the camera to the bounds of the shown markers
                try {
                    // When no marker qualifies, build throws, and the catch leaves the camera
                    // where it was.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (MarkerOptions options : markerList) {
                        builder.include(options.getPosition());
                    }

                    LatLngBounds bounds = builder.build();
                    int width = 25;
                    int height=25;
                    int padding=5;
                    // This overload fits the bounds into the map view's own size with 5 pixels of
                    // padding.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    googleMap.animateCamera(cu);

                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs on the worker thread. It sends a blocking GET and stores the body in responseData. I/O
     * and protocol failures set isServerBusy; other exceptions reach the thread's catch without
     * setting it, so the handler sees an empty response.
     */
    public void getTeamMember()
    {
        try
        {
            // The login id is Base64-encoded and then URL-encoded. Base64 output can contain "+",
            // "/" and "=", and the DEFAULT flag adds a trailing newline, all of which need
            // escaping in a query string.
            String user_id=Base64.encodeToString(loginUserId.getBytes("UTF-8"),Base64.DEFAULT);

            String finalUrl=AppUtils.APP_URL + "salesman.php?skey=" + AppUtils.APP_SKEY + "&service=get_route_customer_data&login_user_id="+URLEncoder.encode(user_id);

            if(AppUtils.isDebug)
            {
                Log.d("URL",""+finalUrl);
            }

            BasicHttpParams params=new BasicHttpParams();
            HttpClient client = new MyHttpClient(params);
            HttpGet get=new HttpGet(finalUrl);

            HttpResponse response=client.execute(get);

            if (response != null)
            {
                // The body is stored whatever the HTTP status is. A body that is not JSON then
                // fails to parse in the handler and shows the error text.
                String sResponse = AppUtils.convertStreamToString(response.getEntity().getContent());

                if(AppUtils.isDebug)
                {
                    Log.d("Response","Response Data "+sResponse);
                }
                responseData=sResponse;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy=true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy=true;
        }
    }

    /**
     * Returning false leaves the click unconsumed, so the clustering library applies its default
     * behavior.
     */
    @Override
    public boolean onClusterClick(Cluster<MyTeam> cluster) {

        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<MyTeam> cluster) {

    }

    /**
     * Returning false leaves the marker click unconsumed, so the default marker behavior runs.
     */
    @Override
    public boolean onClusterItemClick(MyTeam myTeam) {

        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(MyTeam myTeam) {

    }

    /**
     * Draws each single member as a text bubble with its name and each cluster as a bubble with
     * its size. It also puts rendered members back into myTeam when they belong to the current
     * filter result.
     */
    private class MyCustomerRender extends DefaultClusterRenderer<MyTeam>
    {

        public MyCustomerRender() {
            // Reads googleMap and mClusterManager from the outer fragment, so it must be
            // constructed after both are set, as onMapReady does.
            super(getActivity(), googleMap, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MyTeam team, MarkerOptions markerOptions) {
            final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
            mClusterIconGenerator.setStyle(10);

            // A new IconGenerator is made for each marker. The bubble shows the full member_name,
            // not the bracketed part that the list displays.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(team.getMember_name(), getResources().getColor(R.color.white))));

            // A rendered member is added to the adapter's list when it is missing there and either
            // no filter has run yet or it is in the latest result. contains relies on MyTeam
            // equality.
            if(!myTeam.contains(team) && (filterTeam == null || filterTeam.contains(team)))
            {
                myTeam.add(team);
            }

        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MyTeam> cluster, MarkerOptions markerOptions) {

            final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
            mClusterIconGenerator.setStyle(10);

            // For example, a cluster of 4 members shows "4 Customers".
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize())+" Customers", getResources().getColor(R.color.white))));

            List<MyTeam> teamList=new ArrayList<>(cluster.getItems());

            for (int index=0;index<teamList.size();index++)
            {
                MyTeam team=teamList.get(index);

                // Applies the same rule as for single items to every member of the cluster.
                if(!myTeam.contains(team) && (filterTeam == null || filterTeam.contains(team)))
                {
                    myTeam.add(team);
                }
            }
        }

        /**
         * Two or more items render as a cluster, so a single item always gets its own name bubble.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            return cluster.getSize() > 1;
        }
    }
}
