/*
 * Shows the logged-in user's tasks from a remote tasks service and lets the user search them by
 * description, mark one complete or not complete, open one in AddNewTask for editing, and delete
 * one or several. Every network action follows one pattern: a progress dialog opens on the UI
 * thread, and a background Thread calls a request method (getTasks, approveTask, deleteTask or
 * deleteMultipleTask). That method stores the raw reply in responseMessage, or sets isServerBusy
 * when the HTTP call fails, and then a Handler parses the JSON on the UI thread. The shared fields
 * responseMessage, isServerBusy and pd carry each result from the worker to its handler, and every
 * successful change calls refreshTask to reload the list. Which add, edit, complete and delete
 * controls appear depends on auth_type and on access-right strings read from the local database.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.AddTaskStaff;
import com.sylavik.o4all.data.MyTaskData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns both the list screen and its request methods, so the inner adapter reads and
 * writes the fragment's fields directly: taskIdDelete for ticked rows, pd for the progress dialog,
 * and the task lists for filtering.
 */
public class ViewTask extends Fragment {
    LightEditText edtSearch;
    RippleView rippleGoToDash;
    LightTextView txtMessage;
    ListView lstData;
    LinearLayout linDelete,linAddTask;
    SharedPreferences mPref;
    String loginUserId,auth_type;
    /**
     * myTaskData is the list handed to the adapter. An ArrayAdapter's clear and add change the
     * list it was given, so a search narrows this list in place. myTaskDataOriginal keeps a full
     * copy so each search starts from every loaded task, and filterTask holds the most recent
     * search result.
     */
    List<MyTaskData> filterTask,myTaskData,myTaskDataOriginal;
    CustomAdapter adapter;
    /**
     * Raw body of the latest HTTP reply, written on a worker thread and read by the handler that
     * runs after it. It is overwritten only when a response object comes back, and a null or empty
     * value is treated as a failure.
     */
    String  responseMessage="";
    /**
     * Set to true by a request method when the HTTP call throws ClientProtocolException or
     * IOException. Each handler resets it to false after showing the error, so the next request
     * starts clear.
     */
    boolean isServerBusy=false;
    DBHelper db;
    IconicTextView iconAddTask,iconDeleteTask;
    /**
     * access rights start here
     */
    List<AccessRights> accessRights;
    /**
     * Flat list of the access_rights string from each AccessRights record. Rights are checked with
     * contains() against string resources, both in onCreateView and for every row the adapter
     * inflates.
     */
    List<String> accessRightsList;
    /**
     * access rights end here
     */
    List<String> taskIdDelete=new ArrayList<String>();
    /**
     * One progress dialog reference shared by every request. Each handler dismisses it and sets it
     * to null, so only the most recently opened dialog can be closed this way.
     */
    TransparentProgressDialog pd;
    AppCompatImageView imgNoInternet;
    /**
     * Inflates the layout, reads auth_type and uid from private SharedPreferences named after the
     * app_name string, builds the access list, and sets which action bars show. It then starts the
     * first load and wires the listeners. init must run before refreshTask and before the
     * visibility checks, because both use the view fields that init fills in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.view_task, container, false);
        AppUtils.fragment=new ViewTask();
        mPref=getActivity().getSharedPreferences(getString(R.string.app_name),getActivity().MODE_PRIVATE);
        init(view);
        auth_type = mPref.getString("auth_type", "");
        loginUserId=mPref.getString("uid", "");
        db=new DBHelper(getActivity());
        accessRights=new ArrayList<AccessRights>();
        accessRightsList=new ArrayList<String>();
        accessRights=db.getAccessRights();
        // Turns each AccessRights record into its plain right string, so later permission checks
        // are a single contains() call on accessRightsList.
        for(int i=0;i<accessRights.size();i++){
            AccessRights access=accessRights.get(i);
            accessRightsList.add(access.getAccess_rights());
        }
        // When auth_type is "E", the add and delete bars each appear only if the matching right
        // was found in the database. Any other auth_type value shows both bars with no rights
        // check.
        if(auth_type.equals("E")) {
            if(accessRightsList.contains(getString(R.string.access_dash_task_add))) {
                linAddTask.setVisibility(View.VISIBLE);
            }
            else
            {
                linAddTask.setVisibility(View.GONE);
            }
            if(accessRightsList.contains(getString(R.string.access_dash_task_delete))) {
                linDelete.setVisibility(View.VISIBLE);
            }
            else
            {
                linDelete.setVisibility(View.GONE);
            }
        }
        else
        {
            linAddTask.setVisibility(View.VISIBLE);
            linDelete.setVisibility(View.VISIBLE);
        }
         // Only starts the load and returns at once. The list is filled later by the handler in
         // refreshTask once the worker thread has finished.
         refreshTask();
        // Returns to the dashboard by replacing whatever is shown in content_frame with a new
        // UserDashboard.
        rippleGoToDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment dashboard=new UserDashboard();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,dashboard).commit();
            }
        });
        linAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddNewTask opens only when a network is available. An isEdit value of false
                // tells that screen to create a new task rather than load an existing one.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    Fragment addTask=new AddNewTask();
                    Bundle args=new Bundle();
                    args.putBoolean("isEdit",false);
                    addTask.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, addTask).commit();
                }else
                {
                    AppUtils.showLongToast(getActivity(),getString(R.string.noInternet));
                }
            }
        });
        // Each change to the search text runs the adapter's filter. Until a load returns at least
        // one task the adapter is null, so typing before then does nothing.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null) {
                    if(adapter!=null) {
                        adapter.getFilter().filter(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        linDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-delete needs at least one ticked row. With none, it shows a hint and sends
                // nothing.
                if(taskIdDelete.size()>0) {
                    // Joins the ticked ids with commas and no trailing separator. For example,
                    // ticked ids 4, 9 and 12 give "4,9,12".
                    final StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < taskIdDelete.size(); i++) {
                        if (i == (taskIdDelete.size() - 1)) {
                            sb.append(taskIdDelete.get(i));
                        } else {
                            sb.append(taskIdDelete.get(i) + ",");
                        }
                    }
                    // Network availability is checked before the confirmation dialog opens, so an
                    // offline user gets a toast instead of a dialog.
                    if (AppUtils.isNetworkAvailable(getActivity())) {

                        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(getActivity());
                        dialogBuilder
                                .withTitle("Confirm")
                                .withMessage("Are you sure want Delete selected task?")
                                .withIcon(getResources().getDrawable(R.drawable.app_logo))
                                .withButton1Text("Yes")
                                .withButton2Text("No")
                                .isCancelableOnTouchOutside(true)
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Yes was pressed. The progress dialog opens on the UI
                                        // thread before the worker starts, so it covers the whole
                                        // request.
                                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>while deleting multiple task...");
                                        pd.show();
                                        // The joined id string is fixed here. Rows ticked after
                                        // this point are not part of this request.
                                        final String taskId = sb.toString();

                                        // Created on the UI thread, so handleMessage runs there
                                        // after the worker posts its empty message. That makes it
                                        // safe to touch views and show toasts from it.
                                        final Handler handle = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                // The dialog is dismissed before the attachment
                                                // check, so it closes even if the user has already
                                                // left this fragment.
                                                if (pd != null && pd.isShowing()) {
                                                    pd.dismiss();
                                                    pd = null;
                                                }
                                                // Once the fragment is detached getActivity can
                                                // return null, so the handler stops here instead of
                                                // showing toasts or reloading.
                                                if (!isAdded()) return;
                                                // A success value of "1" clears the selection and
                                                // reloads. Both the success and failure branches
                                                // show the server's error_msg text as the toast.
                                                if (!isServerBusy) {
                                                    if (responseMessage != null && responseMessage.length() > 0) {
                                                        try {
                                                            JSONObject json = new JSONObject(responseMessage);
                                                            if (json.getString("success").equals("1")) {
                                                                taskIdDelete.clear();
                                                                String message = json.getString("error_msg");
                                                                AppUtils.showShortToast(getActivity(), message);
                                                                refreshTask();
                                                            } else {
                                                                String message = json.getString("error_msg");
                                                                AppUtils.showShortToast(getActivity(), message);
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        isServerBusy = false;
                                                        AppUtils.showShortToast(getActivity(), "Something went wrong please try again...");
                                                    }
                                                } else {
                                                    isServerBusy = false;
                                                    AppUtils.showShortToast(getActivity(), "Something went wrong please try again...");
                                                }
                                            }
                                        };
                                        // The request runs off the UI thread. The finally block
                                        // posts to the handler even when deleteMultipleTask
                                        // throws, so the progress dialog is always dismissed.
                                        new Thread() {
                                            public void run() {
                                                super.run();

                                                try {
                                                    deleteMultipleTask(taskId);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    handle.sendEmptyMessage(0);
                                                }
                                            }
                                        }.start();
                                        // The confirmation dialog closes as soon as the worker
                                        // starts. Progress is shown only by pd from then on.
                                        dialogBuilder.dismiss();
                                    }
                                })
                                .setButton2Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                })
                                .show();

                    } else {
                        AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                    }
                }else
                {
                    // Reached when no checkbox is ticked.
                    AppUtils.showShortToast(getActivity(),"Select Task to Delete...");
                }
            }
        });
        return view;
    }
    /**
     * Finds every view this screen uses and gives the add and delete icons white FontAwesome
     * backgrounds: a PLUS glyph for add and a CHECK glyph for delete.
     */
    public void init(View view)
    {
        rippleGoToDash=(RippleView)view.findViewById(R.id.rippleGotoDash);
        txtMessage=(LightTextView)view.findViewById(R.id.txtMessage);
        lstData=(ListView)view.findViewById(R.id.lstData);
        linDelete=(LinearLayout)view.findViewById(R.id.linDelete);
        linAddTask=(LinearLayout)view.findViewById(R.id.linAddTask);
        edtSearch=(LightEditText)view.findViewById(R.id.edtSearch);
        iconAddTask=(IconicTextView)view.findViewById(R.id.iconAddTask);
        iconDeleteTask=(IconicTextView)view.findViewById(R.id.iconDelete);
        imgNoInternet=(AppCompatImageView)view.findViewById(R.id.imgNoInternet);
        IconicFontDrawable iconicCheckd=new IconicFontDrawable(getActivity());
        iconicCheckd.setIcon(FontAwesomeIcon.CHECK);
        iconicCheckd.setIconColor(getResources().getColor(R.color.white));

        IconicFontDrawable iconicUnCheckd=new IconicFontDrawable(getActivity());
        iconicUnCheckd.setIcon(FontAwesomeIcon.PLUS);
        iconicUnCheckd.setIconColor(getResources().getColor(R.color.white));
        // View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            iconDeleteTask.setBackgroundDrawable(iconicCheckd);
            iconAddTask.setBackgroundDrawable(iconicUnCheckd);
        }else{
            iconDeleteTask.setBackground(iconicCheckd);
            iconAddTask.setBackground(iconicUnCheckd);
        }

    }
    /**
     * Reloads the task list when online, using the shared dialog, worker thread and handler
     * pattern. When offline it hides every action and shows the no-internet message and image.
     * Each successful complete or delete also calls this method.
     */
    public void refreshTask()
    {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While getting your task...");
            pd.show();
            // Runs on the UI thread after getTasks returns. It rebuilds the task lists, the global
            // staff list and the adapter from the reply.
            final Handler handle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    if (!isAdded()) return;
                    if (!isServerBusy) {
                        if (responseMessage != null && responseMessage.length() > 0) {
                            // The list area is made visible before parsing. A later empty result,
                            // or a failure reply, hides it again.
                            lstData.setVisibility(View.VISIBLE);
                            txtMessage.setVisibility(View.GONE);
                            imgNoInternet.setVisibility(View.GONE);
                            try {
                                JSONObject json = new JSONObject(responseMessage);
                                if (json.getString("success").equals("1")) {
                                        // Fresh lists on each successful reload, so rows from the
                                        // previous load are not carried over.
                                        myTaskData =new ArrayList<MyTaskData>();
                                        myTaskDataOriginal=new ArrayList<>();
                                        taskIdDelete.clear();
                                        JSONArray jsonArry = json.getJSONArray("task_data");
                                        for (int i = 0; i < jsonArry.length(); i++) {
                                            JSONObject task = jsonArry.getJSONObject(i);
                                            String taskId = task.getString("id");
                                            String taskCreatedById = task.getString("created_by_user_id");
                                            String taskCreatedByName = task.getString("created_by_user_name");
                                            String taskDate = task.getString("task_date");
                                            String taskDesc = task.getString("task_description");
                                            String taskAsAssignedToMe = task.getString("is_assigned_to_me");
                                            String taskStatus = task.getString("task_status");
                                            // The assigned user ids arrive as a JSON array. They
                                            // are joined into one comma string, for example
                                            // ["3","7"] becomes "3,7", which the edit button
                                            // passes on as taskAssignId.
                                            JSONArray arrayAssignTo = task.getJSONArray("task_assigned_to_ids");
                                            List<String> list = new ArrayList<String>();
                                            for (int j = 0; j < arrayAssignTo.length(); j++) {
                                                list.add(arrayAssignTo.getString(j));
                                            }
                                            final StringBuilder sb = new StringBuilder();
                                            for (int j = 0; j < list.size(); j++) {
                                                if (j == (list.size() - 1)) {
                                                    sb.append(list.get(j));
                                                } else {
                                                    sb.append(list.get(j) + ",");
                                                }
                                            }
                                            MyTaskData task1 = new MyTaskData(taskId, taskCreatedById, taskCreatedByName, taskDate, taskDesc, taskAsAssignedToMe, taskStatus, sb.toString(),false);
                                            /***
                                             * Date Filter according to login userID
                                             */
                                            Calendar calender=Calendar.getInstance();
                                            // Builds today's date as day-month-year with no zero
                                            // padding. Calendar.MONTH is zero-based, hence the +1.
                                            // SimpleDateFormat ignores the pattern's letter count
                                            // when parsing numbers, so "5-3-…" still parses with
                                            // dd-MM-yyyy.
                                            int currentYear=calender.get(Calendar.YEAR);
                                            int currentMonth=calender.get(Calendar.MONTH);
                                            int currentDay=calender.get(Calendar.DAY_OF_MONTH);
                                            String currentDate=currentDay+"-"+(currentMonth+1)+"-"+currentYear;

                                            // task_date must be in dd-MM-yyyy form. A value that
                                            // fails to parse throws into the catch below, which
                                            // ends the loop and leaves the adapter untouched.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                                    "dd-MM-yyyy");
                                            Date taskDateDate = dateFormat
                                                    .parse(taskDate);
                                            Date currentDateDate = dateFormat
                                                    .parse(currentDate);
                                            // Tasks the user created are dropped once their date
                                            // is before today. Tasks created by others are kept
                                            // whatever their date. A task dated today stays,
                                            // because before() is false for two equal midnight
                                            // dates.
                                            if(taskCreatedById.equals(loginUserId)) {
                                                if (taskDateDate.before(currentDateDate)) {
                                                    //do nothing
                                                } else {
                                                    myTaskData.add(task1);
                                                }
                                            }else
                                            {
                                                myTaskData.add(task1);
                                            }
                                        }
                                    // The task_team_array entries replace
                                    // AppUtils.staffListGlobal, a static list, on every successful
                                    // reload rather than being appended to it. If the array is
                                    // missing, getJSONArray throws and the adapter is not built.
                                    JSONArray jsonArrayGroup=json.getJSONArray("task_team_array");
                                    AppUtils.staffListGlobal=new ArrayList<AddTaskStaff>();
                                    for(int j=0;j<jsonArrayGroup.length();j++){
                                        JSONObject jsonObjectGroup=jsonArrayGroup.getJSONObject(j);
                                        String user_id=jsonObjectGroup.getString("id");
                                        String user_type=jsonObjectGroup.getString("user_type");
                                        String user_name=jsonObjectGroup.getString("user_name");
                                        AddTaskStaff staff=new AddTaskStaff(user_id,user_type,user_name,false);
                                        AppUtils.staffListGlobal.add(staff);
                                    }
                                    // The full copy is taken before the adapter exists, because
                                    // the adapter's filter later clears and refills myTaskData
                                    // itself.
                                    if(myTaskData.size()>0) {
                                        myTaskDataOriginal.addAll(myTaskData);
                                        adapter = new CustomAdapter(getActivity(), R.layout.raw_my_tasks, myTaskData);
                                        lstData.setAdapter(adapter);
                                    }
                                    else
                                    {
                                        // An empty result hides delete, search and the list, and
                                        // shows the no_records image with the dashboard link.
                                        AppUtils.showShortToast(getActivity(), "No Records Found");
                                        linDelete.setVisibility(View.GONE);
                                        edtSearch.setVisibility(View.GONE);
                                        lstData.setVisibility(View.GONE);
                                        txtMessage.setVisibility(View.VISIBLE);
                                        txtMessage.setText("No Records Found");
                                        txtMessage.setTypeface(null, Typeface.BOLD);
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            imgNoInternet.setBackgroundDrawable(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                                        } else {
                                            imgNoInternet.setBackground(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                                        }
                                        imgNoInternet.setVisibility(View.VISIBLE);
                                        rippleGoToDash.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // optString supplies a fallback, so a failure reply without
                                    // error_msg still gives a message instead of throwing.
                                    String message = json.optString("error_msg", "Something went wrong please try again...");
                                    AppUtils.showShortToast(getActivity(), message);
                                    lstData.setVisibility(View.GONE);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText(message);
                                    txtMessage.setTypeface(null, Typeface.BOLD);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty body shows the generic error. INVISIBLE keeps the image's
                            // space in the layout while hiding it.
                            isServerBusy = false;
                            AppUtils.showShortToast(getActivity(), "Something went wrong please try again...");
                            lstData.setVisibility(View.GONE);
                            txtMessage.setVisibility(View.VISIBLE);
                            imgNoInternet.setVisibility(View.INVISIBLE);
                            txtMessage.setTypeface(null, Typeface.BOLD);
                            txtMessage.setText("Something went wrong please try again...");
                        }
                    } else {
                        // HTTP failure path, reached when getTasks caught an I/O or protocol
                        // exception. The flag is reset so the next request starts clear.
                        AppUtils.showShortToast(getActivity(), "Something Went worng please try again...");
                        isServerBusy = false;
                        lstData.setVisibility(View.GONE);
                        txtMessage.setVisibility(View.VISIBLE);
                        imgNoInternet.setVisibility(View.INVISIBLE);
                        txtMessage.setText("Something went wrong please try again...");
                        txtMessage.setTypeface(null, Typeface.BOLD);
                    }
                }
            };
            new Thread() {
                public void run() {
                    super.run();

                    try {
                        // Any exception from getTasks is logged, and finally still wakes the
                        // handler so the dialog closes.
                        getTasks();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handle.sendEmptyMessage(0);
                    }
                }
            }.start();
        } else {
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
            // Offline: the add, delete and search controls are hidden, and only the dashboard link
            // stays usable.
            linAddTask.setVisibility(View.GONE);
            linDelete.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            lstData.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.noInternet));
            txtMessage.setTypeface(null, Typeface.BOLD);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                imgNoInternet.setBackgroundDrawable(AppUtils.appContext.getResources().getDrawable(R.drawable.no_internet));
            } else {
                imgNoInternet.setBackground(AppUtils.appContext.getResources().getDrawable(R.drawable.no_internet));
            }
            imgNoInternet.setVisibility(View.VISIBLE);
            rippleGoToDash.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Requests the list_my_tasks service. The user id is sent as Base64 of its UTF-8 bytes and
     * then URL-encoded. For example, id "42" becomes "NDI=" plus the trailing newline that
     * Base64.DEFAULT adds, which is sent as "NDI%3D%0A".
     */
    public void getTasks()
    {
        String url=null;
        byte[] data = null;
        try {
            // convert string to base64
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String userInfoDecode= Base64.encodeToString(data, Base64.DEFAULT);
        try {
            url=AppUtils.APP_URL+"tasks.php?skey="+ AppUtils.APP_SKEY+"&service=list_my_tasks&login_user_id="+ URLEncoder.encode(userInfoDecode);

          if(AppUtils.isDebug)
            Log.d("Url", "" + url);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();
        HttpClient client =new MyHttpClient(params);
        HttpGet get = new HttpGet(url);
        try
        {
            // The HTTP status code is not checked. Any body is stored in responseMessage and
            // judged later by the handler's JSON parse. Only protocol and I/O errors set
            // isServerBusy. Other exceptions reach the worker thread's catch.
            HttpResponse httpResponse = client.execute(get);
            if (httpResponse != null) {
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
               if(AppUtils.isDebug)
                Log.d("response message", "response " + responseMessage);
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
     * Sends complete_a_task when the given status is "Y" in any letter case, and uncomplete_a_task
     * for any other value. Both the user id and the task id are Base64-encoded and then
     * URL-encoded.
     */
    public void approveTask(String taskId,String status)
    {
        String url=null;
        byte[] data = null;
        byte[] dataTaskId=null;
        try {
            // convert string to base64
            data = loginUserId.getBytes("UTF-8");
            dataTaskId=taskId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String userInfoDecode= Base64.encodeToString(data, Base64.DEFAULT);
        String  taskIdDecode=Base64.encodeToString(dataTaskId, Base64.DEFAULT);
        try {

            // toUpperCase makes "y" and "Y" pick the same service. The adapter passes the task's
            // current status here.
            if(status.toUpperCase().equals("Y"))
             url=AppUtils.APP_URL+"tasks.php?skey="+ AppUtils.APP_SKEY+"&service=complete_a_task&login_user_id="+ URLEncoder.encode(userInfoDecode)+"&task_id="+URLEncoder.encode(taskIdDecode);
            else
             url=AppUtils.APP_URL+"tasks.php?skey="+ AppUtils.APP_SKEY+"&service=uncomplete_a_task&login_user_id="+ URLEncoder.encode(userInfoDecode)+"&task_id="+URLEncoder.encode(taskIdDecode);
            if(AppUtils.isDebug)
            Log.d("Url", "" + url);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();
        HttpClient client =new MyHttpClient(params);
        HttpGet get = new HttpGet(url);
        try
        {
            HttpResponse httpResponse = client.execute(get);
            if (httpResponse != null) {
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
                if(AppUtils.isDebug)
                Log.d("response message", "response " + responseMessage);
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
     * Deletes one task through the delete_task service. Here the task id is only URL-encoded, not
     * Base64-encoded as in approveTask.
     */
    public void deleteTask(String taskId)
    {
        String url=null;
        byte[] data = null;
        try {
            // convert string to base64
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String userInfoDecode= Base64.encodeToString(data, Base64.DEFAULT);
        try {
            url=AppUtils.APP_URL+"tasks.php?skey="+ AppUtils.APP_SKEY+"&service=delete_task&login_user_id="+ URLEncoder.encode(userInfoDecode)+"&task_id="+URLEncoder.encode(taskId);
            if(AppUtils.isDebug)
            Log.d("Url", "" + url);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();
        HttpClient client =new MyHttpClient(params);
        HttpGet get = new HttpGet(url);
        try
        {
            HttpResponse httpResponse = client.execute(get);
            if (httpResponse != null) {
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
                if(AppUtils.isDebug)
                Log.d("response message", "response " + responseMessage);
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
     * Sends the comma-joined ids to the same delete_task service in one request. URL encoding
     * turns each comma into %2C, so "4,9,12" travels as "4%2C9%2C12".
     */
    public void deleteMultipleTask(String taskId)
    {
        String url=null;
        byte[] data = null;
        try {
            // convert string to base64
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String userInfoDecode= Base64.encodeToString(data, Base64.DEFAULT);
        try {
            url=AppUtils.APP_URL+"tasks.php?skey="+ AppUtils.APP_SKEY+"&service=delete_task&login_user_id="+ URLEncoder.encode(userInfoDecode)+"&task_id="+URLEncoder.encode(taskId);
           if(AppUtils.isDebug)
            Log.d("Url", "" + url);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();
        HttpClient client =new MyHttpClient(params);
        HttpGet get = new HttpGet(url);
        try
        {
            HttpResponse httpResponse = client.execute(get);
            if (httpResponse != null) {
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
                if(AppUtils.isDebug)
                Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy=true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy=true;
        }
    }

    /**********************************Custom adapter start here**********************************/
    public class CustomAdapter extends ArrayAdapter<MyTaskData>
    {
        /**
         * The context must be an Activity, because its LayoutInflater is used. The list must be an
         * ArrayList, because it is cast to one. The same list object is passed to ArrayAdapter, so
         * changes made through the adapter reach the caller's myTaskData.
         */
        public CustomAdapter(Context context, int resource,List<MyTaskData> list) {
            super(context, resource,list);
            this.layout=resource;
            this.context=context;
            this.data =(ArrayList<MyTaskData>) list;
            inflater=((Activity)context).getLayoutInflater();
            originalcustomerList=new ArrayList<MyTaskData>();
            originalcustomerList.addAll(list);
        }
        Context context;
        int layout;
        LayoutInflater inflater;
        LayoutInflater inflate;
        /**
         * Same object as the adapter's backing list. getView reads rows from it by position, so
         * after a search it holds only the matching tasks.
         */
        ArrayList<MyTaskData> data;
        /**
         * Starts as a copy of the list given to the constructor. Each filtering run points it at
         * the fragment's myTaskDataOriginal instead.
         */
        ArrayList<MyTaskData> originalcustomerList;
        /**
         * Creates one TaskFilter on first use and reuses it for every later keystroke.
         */
        @Override
        public Filter getFilter() {
            if(filter==null)
                filter=new TaskFilter();
            return filter;
        }
        TaskFilter filter;
        /**
         * Recycles row views through a ViewHolder stored in the view's tag. Per-row listeners are
         * attached each time a row is bound, so clicks act on the task currently shown in that
         * row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            View view=convertView;
            ViewHolder holder=null;
            // New row: inflate it, cache its child views, and set the first visibility from the
            // rights. The checkbox listener is attached only once per inflated view.
            if(view==null)
            {
                holder=new ViewHolder();
                view=inflater.inflate(layout,parent,false);
                holder.chkDelete=(AppCompatCheckBox) view.findViewById(R.id.chkChecked);
                holder.txtDiscription=(LightTextView)view.findViewById(R.id.txtDescription);
                holder.imgApprove=(AppCompatImageView) view.findViewById(R.id.imgApprove);
                holder.imgEdit=(AppCompatImageView) view.findViewById(R.id.imgEdit);
                holder.imgDelete=(AppCompatImageView) view.findViewById(R.id.imgDelete);
                holder.linMain=(LinearLayout)view.findViewById(R.id.linMain);
                view.setTag(holder);

                // The first visibility for "E" users depends on the edit and delete rights.
                // Per-task rules are applied again below on every bind.
                if(auth_type.equals("E")) {
                    if (accessRightsList.contains(getString(R.string.access_dash_task_edit))) {
                        holder.imgEdit.setVisibility(View.VISIBLE);
                        holder.imgApprove.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgEdit.setVisibility(View.GONE);
                        holder.imgApprove.setVisibility(View.GONE);
                    }
                    if (accessRightsList.contains(getString(R.string.access_dash_task_delete))) {
                        holder.imgDelete.setVisibility(View.VISIBLE);
                        holder.chkDelete.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgDelete.setVisibility(View.GONE);
                        holder.chkDelete.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.imgEdit.setVisibility(View.VISIBLE);
                    holder.imgDelete.setVisibility(View.VISIBLE);
                    holder.chkDelete.setVisibility(View.VISIBLE);
                }
                holder.chkDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task is read from the checkbox tag, which is set on every bind, so a
                        // recycled row updates the task it currently shows.
                        AppCompatCheckBox checkBox=(AppCompatCheckBox)v;
                        MyTaskData checked=(MyTaskData)checkBox.getTag();
                        checked.setChecked(checkBox.isChecked());
                        // Unticking removes the id. Ticking adds it only if it is absent, which
                        // keeps duplicates out of the comma list sent for multi-delete.
                        if(!checkBox.isChecked())
                            taskIdDelete.remove(checked.getId());
                        else if(!taskIdDelete.contains(checked.getId()))
                            taskIdDelete.add(checked.getId());
                    }
                });
            }else
            {
                holder=(ViewHolder)view.getTag();
            }
            // The position indexes data, which after a search holds only the matching tasks.
            final MyTaskData task=data.get(position);
            // Tasks the user created use the background colour, and tasks from others use the
            // taskAssigned colour.
            if(task.getCreated_by_user_id().equals(loginUserId))
            {
                holder.linMain.setBackgroundColor(getResources().getColor(R.color.background));
            }else
            {
                holder.linMain.setBackgroundColor(getResources().getColor(R.color.taskAssigned));
            }
            // For "E" users with the edit right, edit shows only on their own tasks while complete
            // shows on all of them. Delete and the checkbox also show only on their own tasks.
            // INVISIBLE on the checkbox keeps the row's layout aligned.
            if(auth_type.equals("E")) {
                if (accessRightsList.contains(getString(R.string.access_dash_task_edit))) {
                    if (task.getCreated_by_user_id().equals(loginUserId)) {
                        holder.imgEdit.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgEdit.setVisibility(View.GONE);
                    }
                    holder.imgApprove.setVisibility(View.VISIBLE);
                }
                if (accessRightsList.contains(getString(R.string.access_dash_task_delete))) {
                    if (task.getCreated_by_user_id().equals(loginUserId)) {
                        holder.imgDelete.setVisibility(View.VISIBLE);
                        holder.chkDelete.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgDelete.setVisibility(View.GONE);
                        holder.chkDelete.setVisibility(View.INVISIBLE);
                    }
                }
            }
            else
            {
                // For other users, delete and the checkbox show on their own tasks, and edit shows
                // only while the status is "Y". On tasks by others, edit and delete are hidden.
                if (task.getCreated_by_user_id().equals(loginUserId)) {
                    holder.imgEdit.setVisibility(View.VISIBLE);
                    holder.imgDelete.setVisibility(View.VISIBLE);
                    holder.chkDelete.setVisibility(View.VISIBLE);
                    if(!task.getTask_status().toUpperCase().equals("Y")) {
                        holder.imgEdit.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.imgEdit.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.imgEdit.setVisibility(View.GONE);
                    holder.imgDelete.setVisibility(View.GONE);
                    holder.chkDelete.setVisibility(View.INVISIBLE);
                }
            }
            holder.txtDiscription.setText(task.getTask_description());
            // The tick comes from the model, because a recycled view may still show the previous
            // task's tick.
            holder.chkDelete.setChecked(task.isChecked());
            holder.chkDelete.setTag(task);
            // Status "Y" in any letter case shows the approve image. Any other status shows the
            // block image.
            if(task.getTask_status().toUpperCase().equals("Y")) {
                holder.imgApprove.setImageResource(R.drawable.approve);
            }
            else
            {
                holder.imgApprove.setImageResource(R.drawable.block);
            }

            // The task used here is the final local bound for this position, so each click sends
            // that task's id and its current status.
            holder.imgApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While Completing your task...");
                        pd.show();
                        final String taskId = task.getId();

                        final Handler handle = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                    pd = null;
                                }
                                if (!isAdded()) return;
                                if (!isServerBusy) {
                                    if (responseMessage != null && responseMessage.length() > 0) {
                                        try {
                                            JSONObject json = new JSONObject(responseMessage);
                                            if (json.getString("success").equals("1")) {
                                                String message = json.getString("error_msg");
                                                AppUtils.showShortToast(getActivity(), message);
                                                refreshTask();
                                            } else {
                                                String message = json.getString("error_msg");
                                                AppUtils.showShortToast(getActivity(), message);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        isServerBusy = false;
                                        AppUtils.showShortToast(getActivity(), "Something went wrong please try again...");
                                    }
                                } else {
                                    isServerBusy = false;
                                    AppUtils.showShortToast(getActivity(), "Something went wrong please try again...");
                                }
                            }
                        };
                        new Thread() {
                            public void run() {
                                super.run();

                                try {
                                    approveTask(taskId, task.getTask_status());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // finally always posts to the handler, so pd closes even if
                                    // approveTask throws.
                                    handle.sendEmptyMessage(0);
                                }
                            }
                        }.start();
                    } else {
                        AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                    }

                }
            });
            // Reads the task again at click time and passes its id, date, description and
            // assigned-ids string to AddNewTask, with isEdit set to true.
            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyTaskData task = data.get(position);
                    String task_id=task.getId();
                    String task_date=task.getTask_date();
                    String task_desc=task.getTask_description();
                    String task_assigned_to_ids=task.getTask_assigned_to_ids();
                    Fragment editTask=new AddNewTask();
                    Bundle args=new Bundle();
                    args.putBoolean("isEdit",true);
                    args.putString("taskId",task_id);
                    args.putString("taskDate",task_date);
                    args.putString("taskDesc",task_desc);
                    args.putString("taskAssignId",task_assigned_to_ids);
                    editTask.setArguments(args);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame,editTask).commit();
                }
            });
            // Single delete follows the same confirm, worker and handler flow as multi-delete, but
            // sends only this task's id.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(getActivity());
                        dialogBuilder
                                .withTitle("Confirm")
                                .withMessage("Are you sure want Delete selected task?")
                                .withIcon(getResources().getDrawable(R.drawable.app_logo))
                                .withButton1Text("Yes")
                                .withButton2Text("No")
                                .isCancelableOnTouchOutside(true)
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While Deleting your task...");
                                        pd.show();
                                        // The id is captured before the worker starts, so the
                                        // request is tied to the task that was tapped.
                                        final String taskId = task.getId();
                                        final Handler handle = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                if (pd != null && pd.isShowing()) {
                                                    pd.dismiss();
                                                    pd = null;
                                                }
                                                if (!isAdded()) return;
                                                if (!isServerBusy) {
                                                    if (responseMessage != null && responseMessage.length() > 0) {
                                                        try {
                                                            JSONObject json = new JSONObject(responseMessage);
                                                            if (json.getString("success").equals("1")) {
                                                                String message = json.getString("error_msg");
                                                                AppUtils.showShortToast(getActivity(), message);
                                                                refreshTask();
                                                            } else {
                                                                String message = json.getString("error_msg");
                                                                AppUtils.showShortToast(getActivity(), message);
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        isServerBusy = false;
                                                        AppUtils.showShortToast(getActivity(), "Something went wrong please try again...");
                                                    }
                                                } else {
                                                    isServerBusy = false;
                                                    AppUtils.showShortToast(getActivity(), "Something went wrong pleasea try again...");
                                                }
                                            }
                                        };
                                        new Thread() {
                                            public void run() {
                                                super.run();

                                                try {
                                                    deleteTask(taskId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    // finally always posts to the handler, so pd closes
                                                    // even if deleteTask throws.
                                                    handle.sendEmptyMessage(0);
                                                }
                                            }
                                        }.start();
                                        dialogBuilder.dismiss();
                                    }
                                })
                                .setButton2Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                })
                                .show();

                    } else {
                        AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                    }
                }
            });
            return view;
        }
        /**
         * Filter runs performFiltering on a background worker thread and publishResults on the UI
         * thread, so only publishResults touches views and the adapter.
         */
        public  class TaskFilter extends  Filter{

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is a case-insensitive substring test on the description. "Rep" finds
                // "Weekly report". An empty string matches every task, because contains("") is
                // true, so clearing the search restores the full list.
                String filterString=constraint.toString().toLowerCase();

                FilterResults results=new FilterResults();

                if(filterString!=null){

                    ArrayList<MyTaskData> foundFilter=new ArrayList<MyTaskData>();
                    // The source is reset to the full loaded list on each run. A new search
                    // therefore never works only on the previous, narrower result.
                    originalcustomerList=(ArrayList<MyTaskData>)myTaskDataOriginal;
                    for(int i=0,l=originalcustomerList.size();i<l;i++)
                    {
                        MyTaskData customer=originalcustomerList.get(i);
                        if(customer.getTask_description().toLowerCase().contains(filterString))
                            foundFilter.add(customer);
                    }
                    results.count=foundFilter.size();
                    results.values=foundFilter;
                }
                else
                {
                    synchronized(this)
                    {
                        results.values=originalcustomerList;
                        results.count=originalcustomerList.size();
                    }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clears the adapter and adds each match. Because the adapter shares its list with
                // myTaskData, that list ends up holding only the matches.
                filterTask=(ArrayList<MyTaskData>) results.values;
                CustomAdapter.this.notifyDataSetChanged();
                CustomAdapter.this.clear();
                for(int i=0,l=filterTask.size();i<l;i++) {
                    CustomAdapter.this.add(filterTask.get(i));

                }
                CustomAdapter.this.notifyDataSetInvalidated();
                // No matches shows the "No Task Founds" text with the no_records image. Any later
                // non-empty result hides them again and shows the list.
                if(filterTask.size()>0) {
                    lstData.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                    imgNoInternet.setVisibility(View.GONE);
                }else
                {
                    lstData.setVisibility(View.GONE);
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText("No Task Founds");
                    txtMessage.setTypeface(null, Typeface.BOLD);
                    imgNoInternet.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imgNoInternet.setBackgroundDrawable(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                    } else {
                        imgNoInternet.setBackground(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                    }
                }
            }
        }

    }
}
