/*
 * Shows the logged-in user's team members both as a list and as clustered markers on a map, with a
 * search box and a member-type spinner that filter both views together. onCreateView works out the
 * user id and access rights and starts a worker thread. That thread calls getTeamMember to fill
 * responseData, then signals a main-thread Handler that parses the JSON into the spinner labels,
 * the member lists, the list adapter and the cluster manager. The map arrives separately through
 * onMapReady, which creates mClusterManager and its TeamMemberRender. Typing and spinner picks
 * both run CustomAdapter's TeamFilter, which reads the shared type field and userTeamList and then
 * rebuilds the list rows, the cluster items and the camera bounds.
 */
package com.sylavik.o4all;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.MyTeam;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.GPSTracker;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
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
 * The four cluster callbacks at the end of the class do no work of their own. The two click
 * handlers return false, so the map library still runs its default marker and cluster click
 * behaviour.
 */
public class MyTeamMembers extends Fragment implements OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<MyTeam>,
        ClusterManager.OnClusterInfoWindowClickListener<MyTeam>,
        ClusterManager.OnClusterItemClickListener<MyTeam>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MyTeam>{

    GoogleMap googleMap;
    SharedPreferences mPref;
    TransparentProgressDialog pd;
    AppCompatSpinner spinnUserType;
    LightEditText edtSearch;
    RelativeLayout relMain;
    LightTextView txtMessage,txtMessage1;
    /**
     * Set to true by getTeamMember only when the request throws ClientProtocolException or
     * IOException. The handler then shows an error toast instead of parsing.
     */
    boolean isServerBusy = false;
    RequestQueue rq;
    /**
     * Raw response body written by the worker thread. It stays "" when the request fails or
     * returns no response, and the handler skips parsing in that case.
     */
    String responseData="";
    /**
     * This list becomes the adapter's backing list, so the adapter's clear() and add() in
     * publishResults rewrite it. TeamMemberRender also appends rendered members to it.
     */
    List<MyTeam> myTeam;
    ListView lstData;
    RippleView rippleGotoDash;
    LinearLayout lin1;
    CustomAdapter adapter;
    List<MyTeam> spinnTeamList;
    DBHelper db ;
    /**
     * Holds the full, unfiltered member set. TeamFilter always searches this list, so each new
     * filter starts from every member rather than from the last result.
     */
    List<MyTeam> userTeamList;
    /**
     * Result of the last filter pass. It is null until the first pass, and the renderer treats
     * null as "every member allowed".
     */
    List<MyTeam> filterTeam;
    /**
     * Null until onMapReady runs. It also stays null if Play Services or location permission is
     * missing.
     */
    ClusterManager<MyTeam> mClusterManager;
    /**
     * When auth_type is "E", the user is identified by moderator_id and the filter controls depend
     * on access rights. Any other value uses uid.
     */
    String auth_type="",loginUserId;
    List<AccessRights> accessRights;
    /**
     * Access right names from the local database. They are checked with contains against a string
     * resource.
     */
    List<String> accessRightsList;
    GPSTracker gpsTracker;
    List<String>userTypeList;
    /**
     * Counts as strings from the response's team_stats array, shown in brackets in the spinner
     * labels.
     */
    String team_totalmembers,team_totalcompany,team_totalcnf,
            team_totaldistributor,team_totalretailer,team_totalsalesman;
    /**
     * Full text of the selected spinner label, for example "Retailer (5)", including the count.
     * TeamFilter matches against this whole label. It starts as "" until the spinner reports a
     * selection.
     */
    String type="";
    /**
     * Positions of the members kept by the last filter pass. They are used only to build the
     * camera bounds.
     */
    List<MarkerOptions> markerList;
    AppCompatImageView imgNoInternet;
    /**
     * One holder field shared by every getView call. It is reassigned on each call before use.
     */
    ViewHolder holder=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_team_members,container,false);
        AppUtils.fragment = new MyTeamMembers();
        // The preferences file is named after the app_name string resource and holds the login
        // fields read below.
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        gpsTracker  = new GPSTracker(getActivity());
        db = new DBHelper(getActivity());
        auth_type = mPref.getString("auth_type","");
        // The chosen id is what getTeamMember later Base64-encodes into the request URL.
        if(auth_type.equals("E"))
        {
            loginUserId = mPref.getString("moderator_id","");
        }
        else
        {
            loginUserId = mPref.getString("uid","");
        }
        accessRights = new ArrayList<>();
        accessRightsList = new ArrayList<>();
        // Replaces the empty list with the database rows. The loop then flattens each row to its
        // rights string so that contains checks are simple.
        accessRights = db.getAccessRights();
        //Get access rights
        for(int i=0; i<accessRights.size(); i++)
        {
            AccessRights rights = accessRights.get(i);
            accessRightsList.add(rights.getAccess_rights());
        }
        if(AppUtils.isDebug)
            Log.d("User id",""+loginUserId);
        init(v);
        // For "E" users, the search box and spinner appear only when they hold the team-member
        // filter right. All other auth types always see them.
        if(auth_type.equals("E"))
        {
            if(accessRightsList.contains(getString(R.string.access_my_business_my_team_member_filter)))
            {
                edtSearch.setVisibility(View.VISIBLE);
                spinnUserType.setVisibility(View.VISIBLE);
            }
            else
            {
                edtSearch.setVisibility(View.GONE);
                spinnUserType.setVisibility(View.GONE);
            }
        }
        else
        {
            edtSearch.setVisibility(View.VISIBLE);
            spinnUserType.setVisibility(View.VISIBLE);
        }
        rq = Volley.newRequestQueue(getActivity());
        rippleGotoDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Each keystroke refilters using the whole current text. TeamFilter also applies the
        // spinner's type, so both criteria combine.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // adapter stays null until a response with at least one member has been
                    // parsed, so typing before then does nothing.
                    if (adapter  != null) {
                        adapter.getFilter().filter(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // onMapReady creates mClusterManager, and the response handler and the filter both call
        // it. Both skip it while it is still null.
        initilizeMap();
        // Without a network, no request is made. The main layout is hidden and a bold no-internet
        // message, image and back button are shown instead.
        if(AppUtils.isNetworkAvailable(getActivity()))
        {
            pd= new TransparentProgressDialog(getActivity(),R.drawable.app_logo,"<b>Please Wait,</b><br/>while getting your team member...");
            pd.show();
            // The Handler is built on the main thread, so handleMessage runs there and may touch
            // views. The worker thread signals it from a finally block, so it also runs after a
            // failed request.
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The progress dialog is dismissed first, whatever the outcome, and the field
                    // is cleared so it is not dismissed twice.
                    if ( (pd!=null) && pd.isShowing() ){
                        pd.dismiss();
                        pd=null;
                    }
                    // If the fragment was detached while the request ran, getActivity() would
                    // return null, so the handler stops here.
                    if(!isAdded()) return;
                    if(!isServerBusy)
                    {
                        if (!responseData.equals("") && responseData!=null) {
                            try{
                                JSONObject Json = new JSONObject(responseData);
                                String success = Json.getString("success");
                                // Only success "1" is parsed. Any other value hides the main
                                // layout and shows "No Record Found".
                                if(success.equals("1"))
                                {
                                    JSONArray team_stats = Json.getJSONArray("team_stats");
                                    JSONObject jsonObject;
                                    // Each entry overwrites the six counts, so the last entry's
                                    // counts are the ones shown.
                                    for(int i=0; i<team_stats.length(); i++)
                                    {
                                        jsonObject = team_stats.getJSONObject(i);
                                        team_totalmembers = jsonObject.getString("team_totalmembers");
                                        team_totalcompany = jsonObject.getString("team_totalcompany");
                                        team_totalcnf = jsonObject.getString("team_totalcnf");
                                        team_totaldistributor = jsonObject.getString("team_totaldistributor");
                                        team_totalretailer = jsonObject.getString("team_totalretailer");
                                        team_totalsalesman = jsonObject.getString("team_totalsalesman");
                                    }
                                    userTypeList = new ArrayList<>();
                                    // The label order fixes the spinner positions, with "All"
                                    // first. For example, a count of "12" gives "All (12)".
                                    // TeamFilter relies on the "All" text and on the type names
                                    // inside these labels.
                                    userTypeList.add("All" +" ("+team_totalmembers+")");
                                    userTypeList.add("Company" +" ("+team_totalcompany+")");
                                    userTypeList.add("C&F" +" ("+team_totalcnf+")");
                                    userTypeList.add("Distributor" +" ("+team_totaldistributor+")");
                                    userTypeList.add("Retailer" +" ("+team_totalretailer+")");
                                    userTypeList.add("Salesman" +" ("+team_totalsalesman+")");
                                    ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item,
                                            userTypeList);
                                    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    spinnUserType.setAdapter(dataAdapter);
                                    JSONArray team_members = Json.getJSONArray("team_members");
                                    // The three lists are new objects but hold the same MyTeam
                                    // instances, so myTeam and userTeamList can later diverge
                                    // through filtering without copying members.
                                    myTeam = new ArrayList<MyTeam>();
                                    userTeamList = new ArrayList<>();
                                    spinnTeamList = new ArrayList<>();
                                    for(int i=0; i<team_members.length(); i++)
                                    {
                                        jsonObject = team_members.getJSONObject(i);
                                        String member_id = jsonObject.getString("member_id");
                                        String member_type = jsonObject.getString("member_type");
                                        // Decoding entities such as &amp; lets this text equal the
                                        // "C&F" spinner label that the filter compares it with.
                                        member_type = Html.fromHtml(member_type).toString();
                                        String member_img = jsonObject.getString("member_img");
                                        String member_name = jsonObject.getString("member_name");
                                        String member_email = jsonObject.getString("member_email");
                                        String member_phone = jsonObject.getString("member_phone");
                                        String member_blocked = jsonObject.getString("member_blocked");
                                        String member_latitude = jsonObject.getString("member_latitude");
                                        String member_longitude = jsonObject.getString("member_longitude");
                                        String member_address1 = jsonObject.getString("member_address1");
                                        String member_address2 = jsonObject.getString("member_address2");
                                        String member_address_line_2 =jsonObject.getString("member_address_line_2");
                                        String is_offline_customer = jsonObject.getString("is_offline_customer");
                                        boolean isOfflineCutomer;
                                        if(is_offline_customer.equals("Y")||is_offline_customer.equals("y"))
                                        {
                                            isOfflineCutomer = true;
                                        }
                                        else{
                                            isOfflineCutomer=false;
                                        }

                                        // org.json's getString returns the text "null" for a JSON
                                        // null. Replacing it with "0" lets parseDouble succeed
                                        // later, and TeamFilter's positive-coordinate check then
                                        // keeps such members off the map.
                                        if(member_latitude.equals("null"))
                                        {
                                            member_latitude="0";
                                        }
                                        if(member_longitude.equals("null"))
                                        {
                                            member_longitude="0";
                                        }
                                        MyTeam team = new MyTeam(member_id,member_type,member_img,member_name,
                                                member_email,member_phone,member_blocked,member_latitude,
                                                member_longitude,member_address1,member_address2,member_address_line_2,isOfflineCutomer);
                                        myTeam.add(team);
                                        userTeamList.add(team);
                                        spinnTeamList.add(team);
                                        // If the map is not ready yet, members are not added here.
                                        // They reach the map only when a filter pass runs after
                                        // onMapReady.
                                        if(mClusterManager != null)
                                            mClusterManager.addItem(team);

                                    }

                                    relMain.setVisibility(View.VISIBLE);
                                    rippleGotoDash.setVisibility(View.VISIBLE);
                                    txtMessage.setVisibility(View.GONE);
                                    txtMessage1.setVisibility(View.GONE);
                                    imgNoInternet.setVisibility(View.GONE);
                                    rippleGotoDash.setVisibility(View.GONE);
                                    // An empty member list leaves adapter null, so the search box
                                    // and spinner have nothing to filter.
                                    if(myTeam.size()>0) {
                                        adapter = new CustomAdapter(getActivity(),R.layout.raw_my_team,myTeam);
                                        lstData.setAdapter(adapter);
                                        if(mClusterManager != null)
                                            mClusterManager.cluster();
                                        lstData .setVisibility(View.VISIBLE);
                                        txtMessage.setVisibility(View.GONE);
                                    }else{
                                        lstData .setVisibility(View.GONE);
                                        txtMessage.setText("No Records Found");
                                        txtMessage.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    relMain.setVisibility(View.GONE);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText("No Record Found");
                                }
                            }catch (Exception ex)
                            {
                                // Any missing key or bad JSON lands here and shows a toast. Lists
                                // and views parsed before the failure stay as they are.
                                ex.printStackTrace();
                                AppUtils.showShortToast(getActivity(),"Something Went Wrong Please Try after some Time");
                            }
                        }
                    }else{
                        AppUtils.showShortToast(getActivity(),"Something Went Wrong Please Try after some Time");
                    }
                }
            };

            // The blocking HTTP call runs off the main thread. Exceptions are caught so that the
            // finally block always posts message 0 to the handler.
            Thread t = new Thread(){
                public void run() {
                    super.run();
                    try {
                        getTeamMember();
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }finally {
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            t.start();

        }
        else
        {
            AppUtils.showShortToast(getActivity(),getString(R.string.noInternet));
            relMain.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
            txtMessage1.setVisibility(View.VISIBLE);
            txtMessage1.setTypeface(null, Typeface.BOLD);
            imgNoInternet.setVisibility(View.VISIBLE);
            rippleGotoDash.setVisibility(View.VISIBLE);
            txtMessage1.setText(getString(R.string.noInternet));
        }
        // A selection stores the label in type and reruns the filter with the current search text,
        // so changing the type keeps the search applied.
        spinnUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type  = spinnUserType.getSelectedItem().toString();

                if (adapter  != null) {
                    adapter.getFilter().filter(edtSearch.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }
    public void init(View v)
    {
        // Looks up the views that onCreateView's listeners and the response handler use. It must
        // run before any of them are touched.
        spinnUserType = (AppCompatSpinner)v.findViewById(R.id.spinnUserType);
        edtSearch = (LightEditText)v.findViewById(R.id.edtSearch);
        relMain = (RelativeLayout)v.findViewById(R.id.relMain);
        txtMessage = (LightTextView)v.findViewById(R.id.txtMessage);
        txtMessage1 = (LightTextView)v.findViewById(R.id.txtMessage1);
        lstData = (ListView)v.findViewById(R.id.lstData);
        rippleGotoDash = (RippleView)v.findViewById(R.id.rippleGotoDash);
        imgNoInternet =(AppCompatImageView)v.findViewById(R.id.imgNoInternet);
        lin1 = (LinearLayout)v.findViewById(R.id.lin1);
    }
    /**
     * verify the availability of Google Play Services.
     */
    private void initilizeMap() {

        // When Play Services is unavailable, only the error dialog appears and onMapReady never
        // runs. mClusterManager then stays null, and the list still works without the map.
        int resultCode=GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 10);
            dialog.show();
        } else {
            // Getting reference to SupportMapFragment
            SupportMapFragment fm = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);

            // getMapAsync calls onMapReady later on the main thread, usually after the request
            // thread has already started.
            fm.getMapAsync(this);

            if (fm == null) {
                AppUtils.showShortToast(getActivity(), "Failed to load map");
            }
        }
    }
    /**
     * Swaps the dashboard into content_frame in place of this fragment, without adding the change
     * to the back stack.
     */
    public void onBack() {
        Fragment fragment = new UserDashboard();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment)
                .commit();
    }
    //OnMapReadyCallback get method call
    @Override
    public void onMapReady(GoogleMap g) {
        // The map reference is kept before the permission check, but the setup below is skipped if
        // the check returns.
        Log.d("MyTeamMembers","On Map Ready");
        googleMap =  g;
        // Below Marshmallow, location permissions are granted at install. On newer versions, if
        // neither fine nor coarse location is granted, the method returns before creating
        // mClusterManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        // This requires one of the location permissions confirmed above.
        googleMap.setMyLocationEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        // The camera starts at a fixed point and zoom level 3, and stays there until a filter pass
        // fits it to the members' bounds.
        double latitude = 21;
        double longitude = 78;
        CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(3);
        googleMap.moveCamera(center);
        googleMap.animateCamera(zoom);
        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<MyTeam>(getActivity(), googleMap);
        // The renderer's constructor reads googleMap and mClusterManager, so it can only be built
        // after both are assigned.
        mClusterManager.setRenderer(new TeamMemberRender());

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        googleMap.setOnCameraIdleListener(mClusterManager);
        // Marker and info window clicks go to the cluster manager, which passes them on to this
        // fragment's four callbacks below.
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
    }
    /**
     * Runs on the worker thread and reports only through responseData and isServerBusy. The
     * handler reads both after the finally block posts its message.
     */
    public void getTeamMember()
    {
        try {
            String original = loginUserId;
            byte[] data = null;
            // Base64.DEFAULT adds a trailing newline, which URLEncoder then escapes along with
            // "=". For example, id "42" encodes to "NDI=\n" and is sent as "NDI%3D%0A".
            data = original.getBytes("UTF-8");
            String encodedLoginUserId = Base64.encodeToString(data, Base64.DEFAULT);
            String data1 = AppUtils.APP_URL+"team.php?skey="+AppUtils.APP_SKEY+"&service=view_team_service&login_user_id="+ URLEncoder.encode(encodedLoginUserId);
            if(AppUtils.isDebug)
            Log.d("URL",""+data1);
            BasicHttpParams params = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(params);
            HttpGet httpPost = new HttpGet(data1);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // When execute returns no response, responseData stays "" and the handler shows
            // nothing new.
            if (httpResponse != null) {
                InputStream res = httpResponse.getEntity().getContent();
                String content = AppUtils.convertStreamToString(res);
                if(AppUtils.isDebug)
                Log.d("Response","Response Data "+content);
                responseData=content;
            }
        }catch (ClientProtocolException e) {
            // UnsupportedEncodingException from getBytes is an IOException, so it also lands in
            // the branch below. Other runtime exceptions reach the thread's catch instead and
            // leave isServerBusy false.
            isServerBusy=true;
            e.printStackTrace();
        } catch (IOException e) {
            isServerBusy=true;
            e.printStackTrace();
        }
    }

    /**
     * Each list row shows a member's name, type, email, phone and image. getFilter supplies one
     * TeamFilter, which refills the rows and redraws the map markers.
     */
    public class CustomAdapter extends ArrayAdapter<MyTeam> {
        Context context;
        int layout;
        ArrayList<MyTeam> data;
        ArrayList<MyTeam> originalMyTeams;
        public ImageLoader imageLoader;
        TeamFilter filter;
        LayoutInflater inflate;
        public CustomAdapter(Context context,int layout, List<MyTeam> data) {
            super(context,layout, data);
            this.layout = layout;
            this.context = context;
            // The cast needs an ArrayList. The list passed in is myTeam, so data, ArrayAdapter's
            // own storage and myTeam are one object.
            this.data= (ArrayList<MyTeam>)data;
            originalMyTeams = new ArrayList<>();
            // This copy is replaced by userTeamList on the first filter pass.
            originalMyTeams.addAll(data);
            imageLoader=new ImageLoader(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled. Only a newly inflated row builds the holder and icon
            // backgrounds, and a reused row gets its holder back from the tag.
            if(convertView==null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                convertView = inflater.inflate(layout,parent,false);
                holder = new ViewHolder();
                holder.imgTeamMember = (AppCompatImageView)convertView.findViewById(R.id.imgUserImage);
                holder.txtName = (HeaderTextView)convertView.findViewById(R.id.txtName);
                holder.txtUserType = (LightTextView)convertView.findViewById(R.id.txtUserType);
                holder.iconEmail = (IconicTextView)convertView.findViewById(R.id.iconEmail);
                holder.iconPhone = (IconicTextView)convertView.findViewById(R.id.iconPhone);
                holder.txtEmail = (LightTextView)convertView.findViewById(R.id.txtEmail);
                holder.txtPhoneNumber = (LightTextView)convertView.findViewById(R.id.txtPhone);
                holder.linMain = (LinearLayout)convertView.findViewById(R.id.linMain);

                // An envelope glyph in black sits beside the email text. setBackground needs API
                // 16, so older versions use the deprecated setter.
                IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(getActivity());
                iconicFontDrawable.setIcon(FontAwesomeIcon.ENVELOPE);
                iconicFontDrawable.setIconColor(getResources().getColor(R.color.black));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.iconEmail.setBackground(iconicFontDrawable);
                else
                    holder.iconEmail.setBackgroundDrawable(iconicFontDrawable);

                // The phone field's icon uses the BELL glyph, drawn in the same way as the email
                // icon.
                IconicFontDrawable iconicFontDrawable2 = new IconicFontDrawable(getActivity());
                iconicFontDrawable2.setIcon(FontAwesomeIcon.BELL);
                iconicFontDrawable2.setIconColor(getResources().getColor(R.color.black));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.iconPhone.setBackground(iconicFontDrawable2);
                else
                    holder.iconPhone.setBackgroundDrawable(iconicFontDrawable2);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Reads the same list that publishResults clears and refills, so the row positions
            // follow the current filter.
            final MyTeam teams = data.get(position);
            String member_name = teams.getMember_name();
            // A name of the form "Store1 (Owner1)" shows "Owner1" as the name. A "(" with no later
            // ")" leaves the name as it is.
            if(member_name.contains("(") && member_name.indexOf(")", member_name.indexOf("(")) >= 0){
                int start = member_name.indexOf("(")+1;
                int end = member_name.indexOf(")", start);
                member_name = member_name.substring(start,end);
                member_name = member_name.trim();
            }
            // Offline customers get a marker added to the displayed name only. The stored name is
            // unchanged, so searching is not affected.
            if(teams.isIs_offline_customer()){
                member_name+= " ( Offline Customer )";
                holder.txtName.setText(member_name);
            }else{
                holder.txtName.setText(member_name);
            }
            // The text before "(" becomes the type suffix. For "Store1 (Owner1)" as a Retailer,
            // the row reads "Retailer (Store1  )", because the kept trailing space is followed by
            // " )".
            String user_type  = teams.getMember_name();
            // Unlike the name branch above, this test checks only for "(", so "A(B" with no ")"
            // still gets a suffix of "A".
            if(teams.getMember_name().contains("("))
            {
                int end = user_type.indexOf("(");
                user_type = user_type.substring(0,end);
                holder.txtUserType.setText(Html.fromHtml(teams.getMember_type())+" ("+user_type+" )");
            }else{
                holder.txtUserType.setText(Html.fromHtml(teams.getMember_type()));
            }
            holder.txtEmail.setText(teams.getMember_email());
            holder.txtPhoneNumber.setText(teams.getMember_phone());
            String  user_img = teams.getMember_img();
            // No image is requested when the URL is empty or the text "null".
            if(!user_img.equals("") && !user_img.equals("null"))
            {
                imageLoader.DisplayImage(user_img, holder.imgTeamMember);
            }
            return  convertView;
        }

        @Override
        public Filter getFilter() {
            // The filter is created once and reused, so overlapping filter calls go to the same
            // TeamFilter.
            if (filter == null) {
                filter = new TeamFilter();
            }

            return filter;


        }
        /**
         * Filter runs performFiltering on a background thread and publishResults on the UI thread.
         * Only publishResults touches views and the map.
         */
        public class TeamFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The search text is lowercased here and each name is lowercased below, so
                // matching is a case-insensitive substring test.
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();
                if (constraint != null) {
                    ArrayList<MyTeam> filteredItems = new ArrayList<MyTeam>();
                    if(AppUtils.isDebug)
                        Log.d("Spinn team list size", "size "+userTeamList.size());
                    // Each pass starts from the full member set, not from the previous result.
                    originalMyTeams = (ArrayList<MyTeam>)userTeamList;
                    for (int i = 0, l = originalMyTeams.size(); i < l; i++) {
                        MyTeam team = originalMyTeams.get(i);
                        String teamType = type;
                        Log.d("Team Type",""+teamType);
                        // An "All" label checks names only. An empty search keeps every member,
                        // because every string contains "".
                        if(teamType.contains("All")){
                            String nameTemp = team.getMember_name().toLowerCase();
                            if (nameTemp.contains(constraint)) {
                                filteredItems.add(team);
                            }
                        }else{
                            // The lowercased label must contain the member's type. For example,
                            // "c&f (3)" contains "c&f", so C&F members pass, and a type of
                            // "retailer" matches "retailer (5)".
                            if(teamType.toString().toLowerCase().trim().contains(team.getMember_type().toString().toLowerCase().trim())){
                                // With blank search text, every member of the chosen type is kept.
                                if(constraint.toString().trim().length()>0) {
                                    String nameTemp = team.getMember_name().toLowerCase();
                                    if (nameTemp.contains(constraint)) {
                                        filteredItems.add(team);
                                    }
                                }else{
                                    filteredItems.add(team);
                                }
                            }
                        }
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    synchronized(this) {
                        result.values = originalMyTeams;
                        result.count = originalMyTeams.size();
                    }
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The cast relies on performFiltering always storing an ArrayList in values.
                filterTeam = (ArrayList<MyTeam>) results.values;
                notifyDataSetChanged();
                // clear() and add() act on the adapter's backing list, which is myTeam, so myTeam
                // ends up holding exactly the filter result.
                clear();
                for (int i = 0, l = filterTeam.size(); i < l; i++)
                    add(filterTeam.get(i));
                notifyDataSetInvalidated();
                if(filterTeam.size()>0) {
                    lstData.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                }
                else{
                    lstData.setVisibility(View.GONE);
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText("No Records Founds");
                }
                // Without a map, only the list changes.
                if(mClusterManager == null) return;
                markerList = new ArrayList<>();
                // All cluster items are dropped and re-added from the filter result. This keeps
                // the map in step with the list, except for members without positive coordinates.
                mClusterManager.clearItems();
                for (int j=0; j<filterTeam.size();j++)
                {
                    MyTeam myTeam = filterTeam.get(j);
                    if(!myTeam.getMember_latitude().equals("") && !myTeam.getMember_longitude().equals(""))
                    {
                        double lat = Double.parseDouble(myTeam.getMember_latitude());
                        double lon = Double.parseDouble(myTeam.getMember_longitude());
                        MarkerOptions options = new MarkerOptions().position(new LatLng(lat,lon)).title(myTeam.getMember_name());
                        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker));
                        // Only strictly positive latitude and longitude are placed. A member
                        // stored as "0" from a JSON null, or one with a negative coordinate, stays
                        // in the list but not on the map.
                        if(lat>0 && lon>0) {
                            markerList.add(options);
                            mClusterManager.addItem(myTeam);
                        }
                    }
                }
                mClusterManager.cluster();
                // LatLngBounds.Builder.build() throws IllegalStateException when no point was
                // included. The catch below then leaves the camera where it was when no member has
                // a position.
                try {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (MarkerOptions marker : markerList) {
                        builder.include(marker.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    int padding = 25;
                    // This call fits the bounds into the map view with 25 pixels of padding.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    googleMap.animateCamera(cu);
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onClusterClick(Cluster<MyTeam> cluster) {
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<MyTeam> cluster) {

    }

    @Override
    public boolean onClusterItemClick(MyTeam myTeam) {
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(MyTeam myTeam) {

    }

    /**
     * Draws single members as name labels and groups of two or more as count labels. It also
     * appends every drawn member to myTeam when the last filter allows it.
     */
    private class TeamMemberRender extends DefaultClusterRenderer<MyTeam> {
        public TeamMemberRender(){
            // Reads googleMap and mClusterManager when constructed, so it must be created inside
            // onMapReady after both are set.
            super(getActivity(), googleMap, mClusterManager);
        }


        @Override
        protected void onBeforeClusterItemRendered(MyTeam item, MarkerOptions markerOptions) {

            // If there is only one person fot this location (not clustered)
            final IconGenerator mIconGenerator = new IconGenerator(getActivity());
            mIconGenerator.setStyle(10);
            // The marker bitmap is built from the member's name, so each single marker shows who
            // it is.
            Bitmap bmp = mIconGenerator.makeIcon(item.getMember_name(),
                    getResources().getColor(R.color.white));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
            // Any member drawn on the map that myTeam does not already contain (by contains) is
            // appended to it, unless the last filter pass left it out. That is the same list the
            // adapter displays.
            if(!myTeam.contains(item) && (filterTeam == null || filterTeam.contains(item))) {
                myTeam.add(item);
            }
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than one member.
            return cluster.getSize() > 1;
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MyTeam> cluster,
                                               MarkerOptions markerOptions) {
            final IconGenerator mIconGenerator = new IconGenerator(getActivity());
            mIconGenerator.setStyle(10);
            // The label shows the member count. For example, a cluster of 4 reads "4 Team
            // Members".
            Bitmap bmp = mIconGenerator.makeIcon(String.valueOf(cluster.getSize())+" Team Members",
                    getResources().getColor(R.color.white));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
            // The cluster's items are copied into a list so they can be read by index.
            List<MyTeam> teams = new ArrayList<MyTeam>(cluster.getItems());
            for(int i = 0;i<teams.size();i++)
            {
                MyTeam team = teams.get(i);
                // Uses the same rule as single markers, so members inside clusters also reach the
                // list only when the last filter allowed them.
                if(!myTeam.contains(team) && (filterTeam == null || filterTeam.contains(team))) {
                    myTeam.add(team);
                }
            }
        }
    }

}
