package com.sylavik.o4all;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AddTaskStaff;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

/**
 * Fragment for creating a task, or editing one when the "isEdit" argument is true. It collects a
 * date, a description and, from the shared staff list, the assignees, then sends them to
 * tasks.php.
 */
public class AddNewTask extends Fragment {

    int year, month, day;

    String taskId,taskDate,taskDesc,auth_type,taskUserId;

    ListView lstMyStaff;

    CustomAdapter customAdapter;

    HeaderTextView txtLabel;

    LightTextView txtTaskDate, txtTaskUsers;

    LightEditText edttaskDiscription;

    LightButton rippleAddTask, rippleCancelTask;

    List<AddTaskStaff> staffList,staffListPrev;

    ViewHolder holder;

    Dialog dialog;
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_task, container, false);
        AppUtils.fragment= new AddNewTask();
        // Preferences file named after the app name. "auth_type" and "uid" default to empty
        // strings when absent.
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");
        init(view);
          // getArguments() must be non-null. A missing "isEdit" key reads as false.
          isEdit = getArguments().getBoolean("isEdit");
        taskAssigneduserId = new ArrayList<>();
        // An "S" auth_type hides the assignee picker here.
        if(auth_type.equals("S")){
            txtTaskUsers.setVisibility(View.GONE);
        }
        else{
            txtTaskUsers.setVisibility(View.VISIBLE);
        }
        if(isEdit){
            taskId = getArguments().getString("taskId");
            taskDate = getArguments().getString("taskDate");
            taskDesc = getArguments().getString("taskDesc");
            txtTaskDate.setText(taskDate);
            edttaskDiscription.setText(taskDesc);
            taskAssignedUser = getArguments().getString("taskAssignId");
            // "taskAssignId" must be present when editing. An empty string preselects nobody, and
            // otherwise the value is split on commas into ids.
            if(taskAssignedUser.length()>0){
                String[] items = taskAssignedUser.split(",");
                for (int i = 0; i < items.length; i++) {
                    taskAssigneduserId.add(items[i]);
                }
            }
        }
        if(isEdit){
            rippleAddTask.setText("Update Task");
            txtLabel.setText("Update Task");
        }
        else{
            rippleAddTask.setText("Add Task");
            txtLabel.setText("Add Task");}
        staffList = new ArrayList<AddTaskStaff>();
        staffListPrev = new ArrayList<AddTaskStaff>();
          // addAll copies references, so these are the same objects as in
          // AppUtils.staffListGlobal. setChecked here changes them there as well. Entries whose id
          // is not in taskAssigneduserId are unchecked.
          staffList.addAll(AppUtils.staffListGlobal);
        for (int i = 0; i <staffList.size(); i++) {
            AddTaskStaff agentList = staffList.get(i);
            if(taskAssigneduserId.contains(agentList.getId())){
                agentList.setChecked(true);
            }
            else{
                agentList.setChecked(false);
            }

        }
        // Holds the same objects as staffList, not copies. Later check changes show up in both
        // lists.
        staffListPrev.addAll(staffList);
        // This runs after the auth_type check above, so the picker stays hidden for an "S"
        // auth_type and is otherwise visible whenever any staff exist.
        if(staffList.size()>0 && !auth_type.equals("S")){
            txtTaskUsers.setVisibility(View.VISIBLE);
        }
        else{
            txtTaskUsers.setVisibility(View.GONE);
        }

        displayStaffList();

        rippleAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (isValid()) {
                        if(isEdit){
                            AppUtils.pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>" + "Please Wait," + "</b>" + "<br/>" + "While Updating your task...");
                            AppUtils.pd.show();
                        }
                        else{
                        AppUtils.pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>" + "Please Wait," + "</b>" + "<br/>" + "While Adding New Task...");
                        AppUtils.pd.show();}
                        // Created inside a click listener, so this Handler is bound to the main
                        // thread's looper. The worker thread below only stores results in fields,
                        // and this handler does the dialog dismissal, JSON parsing and toasts on
                        // the UI thread.
                        final Handler mHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                    AppUtils.pd.dismiss();
                                    AppUtils.pd = null;
                                }
                                if (!isAdded()) return;
                                // isServerBusy is set to true only by addTask/updateTask when the
                                // request fails with a protocol or I/O error. It is reset here so
                                // the next submit starts clean.
                                if (!isServerBusy) {
                                    if (responseMessage != null && responseMessage.length() > 0) {
                                        try {
                                            JSONObject object = new JSONObject(responseMessage);
                                            // The server reports the outcome in "success". Its
                                            // "error_msg" text is shown in both branches, and only
                                            // "1" leaves the screen.
                                            if (object.getString("success").equals("1")) {
                                                String msg1 = object.getString("error_msg");
                                                AppUtils.showShortToast(getActivity(), msg1);
                                                onBack();
                                            } else {
                                                String msg1 = object.getString("error_msg");
                                                AppUtils.showShortToast(getActivity(), msg1);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            AppUtils.showShortToast(getActivity(), "Something went wrong please try again...");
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
                                    if(isEdit){
                                        updateTask();
                                    }
                                    else{
                                        addTask();}

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Sent from finally so the progress dialog is always
                                    // dismissed, even when addTask or updateTask throws something
                                    // other than the two caught I/O exceptions.
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }.start();
                    }
                } else {
                    AppUtils.showLongToast(getActivity(), getString(R.string.noInternet));
                }
            }
        });

        rippleCancelTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        txtTaskDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), pickerListener, year, month, day);
                dialog.getDatePicker().setCalendarViewShown(false);
                // One second before now, so today itself stays selectable while earlier days are
                // blocked.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                if(isEdit){
                    // stored task date is dd-MM-yyyy
                    String[] items = taskDate.split("-");
                     int day = Integer.parseInt(items[0]);
                     // DatePicker months are zero-based, so a month field of "03" becomes 2.
                     int month = Integer.parseInt(items[1])-1;
                     int year =Integer.parseInt(items[2]);
                    dialog.getDatePicker().updateDate(year,month,day);
                    dialog.getDatePicker().setCalendarViewShown(false);

                }
                dialog.show();

            }
        });

        txtTaskUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        return view;
    }

    SharedPreferences mPref;

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            // Converted back to one-based for display. For example, day 7 with month index 2 gives
            // "07-03-" followed by the year. This is the dd-MM-yyyy form parsed when editing.
            month = selectedMonth + 1;
            day = selectedDay;
            String mon = "", dte = "";
            if (month < 10) {
                mon = "0" + month;
            } else {
                mon = "" + month;
            }
            if (day < 10) {
                dte = "0" + day;
            } else {
                dte = "" + day;
            }
            txtTaskDate.setText(dte + "-" + mon + "-" + year);
        }
    };

    public void init(View view) {
        txtLabel = (HeaderTextView) view.findViewById(R.id.txtLabel);
        txtTaskDate = (LightTextView) view.findViewById(R.id.txtTaskDate);
        txtTaskUsers = (LightTextView) view.findViewById(R.id.txtTaskUsers);
        edttaskDiscription = (LightEditText) view.findViewById(R.id.edttaskDiscription);
        rippleAddTask = (LightButton) view.findViewById(R.id.rippleAddTask);
        rippleCancelTask = (LightButton) view.findViewById(R.id.rippleCancelTask);
    }

    /**
     * Replaces this fragment in content_frame with the task list. It is called on cancel and after
     * a successful save.
     */
    public void onBack() {
        ViewTask viewTask = new ViewTask();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, viewTask).commit();
    }

    String loginUserId;
    String responseMessage = "";
    boolean isServerBusy = false;
    String taskAssignedUser;
    boolean isEdit = false;
    List<String> taskAssigneduserId;
    /**
     * Runs on a worker thread. It leaves its result in responseMessage, or sets isServerBusy on a
     * request failure, for the main-thread handler to read.
     */
    public void addTask() {
        String url = null;
        byte[] dataUserId = null, dataTaskDate = null,dataTaskDiscription = null;
        try {
            dataUserId = loginUserId.getBytes("UTF-8");
            dataTaskDate = txtTaskDate.getText().toString().getBytes("UTF-8");
            dataTaskDiscription = edttaskDiscription.getText().toString().trim().toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT appends a line break, and its output can contain '+', '/' and '='.
        // URLEncoder then turns these into %0A, %2B, %2F and %3D, so the server receives the
        // encoded text with that trailing newline.
        String encodedUserId = Base64.encodeToString(dataUserId, Base64.DEFAULT);
        String encodedTaskDate = Base64.encodeToString(dataTaskDate, Base64.DEFAULT);
        String encodedDiscription = Base64.encodeToString(dataTaskDiscription, Base64.DEFAULT);
        try {
            url =  AppUtils.APP_URL + "tasks.php?skey=" +  AppUtils.APP_SKEY + "&service=add_task&login_user_id=" + URLEncoder.encode(encodedUserId) + "&task_date="
                    + URLEncoder.encode(encodedTaskDate) + "&task_description=" + URLEncoder.encode(encodedDiscription) + "&assigned_to=" + URLEncoder.encode(taskUserId);
            // The full URL, including skey, is logged only when AppUtils.isDebug is on.
            if ( AppUtils.isDebug) Log.d("Url", "" + url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParams);
        HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(getRequest);
            if (httpResponse != null) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                responseMessage = AppUtils.convertStreamToString(inputStream);
                if ( AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }


    /**
     * Same request as addTask but with service=update_task and the Base64 task id appended. taskId
     * must be non-null, which only the edit path sets.
     */
    public void updateTask() {
        String url = null;
        byte[] dataUserId = null, dataTaskDate = null,dataTaskDiscription = null,dataTaskId = null;
        try {
            dataUserId = loginUserId.getBytes("UTF-8");
            dataTaskDate = txtTaskDate.getText().toString().trim().getBytes("UTF-8");
               dataTaskDiscription = edttaskDiscription.getText().toString().trim().getBytes("UTF-8");
            dataTaskId = taskId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodedUserId = Base64.encodeToString(dataUserId, Base64.DEFAULT);
        String encodedTaskDate = Base64.encodeToString(dataTaskDate, Base64.DEFAULT);
        String encodedDiscription = Base64.encodeToString(dataTaskDiscription, Base64.DEFAULT);
        String encodedTaskId = Base64.encodeToString(dataTaskId, Base64.DEFAULT);
        try {
            url =  AppUtils.APP_URL + "tasks.php?skey=" +  AppUtils.APP_SKEY + "&service=update_task&login_user_id=" + URLEncoder.encode(encodedUserId) + "&task_date="
                    + URLEncoder.encode(encodedTaskDate) + "&task_description=" + URLEncoder.encode(encodedDiscription) + "&assigned_to=" + URLEncoder.encode(taskUserId)+ "&task_id="
                    + URLEncoder.encode(encodedTaskId);
            if ( AppUtils.isDebug) Log.d("Url", "" + url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParams);
        HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(getRequest);
            if (httpResponse != null) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                responseMessage = AppUtils.convertStreamToString(inputStream);
                if ( AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }



    public void showDialog() {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.staff_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);


        lstMyStaff = (ListView) dialog.findViewById(R.id.listCustomer);

        LightEditText edtSearch = (LightEditText) dialog.findViewById(R.id.edtSearch);
        LightButton rippleAddTask = (LightButton) dialog.findViewById(R.id.rippleAddTask);
        dialog.show();
        for (int i = 0; i < staffList.size(); i++) {
            AddTaskStaff agentList = staffList.get(i);
            Log.d("Staff",agentList.getId() + " " + agentList.getUser_name() + " " + agentList.isChecked());
        }
        // This adapter is backed by staffList itself, so ticking a box changes staffList entries
        // directly.
        customAdapter = new CustomAdapter(getActivity(), R.layout.raw_all_users, staffList);
        lstMyStaff.setAdapter(customAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String amt = editable.toString();
                setCustomAdapter(amt);
            }
        });

        rippleAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not cancelable, so this button is the only way to close it. It
                // refreshes the summary text and taskUserId from the current check flags.
                staffListPrev.clear();
                staffListPrev.addAll(staffList);
                displayStaffList();
                dialog.dismiss();
            }
        });
    }


    /**
     * Case-insensitive substring match on user name. An empty query matches every entry. The
     * filtered list holds the same objects, so checks made while filtering are kept.
     */
    public void setCustomAdapter(String editable) {
        List<AddTaskStaff> filterlist = new ArrayList<AddTaskStaff>();
        for (int i = 0; i < staffList.size(); i++) {
            AddTaskStaff agentList = staffList.get(i);
            String amt = agentList.getUser_name();
            if (amt.toLowerCase().contains(editable.toLowerCase())) {
                filterlist.add(agentList);
            }
        }
        customAdapter = new CustomAdapter(getActivity(), R.layout.raw_all_users, filterlist);
        lstMyStaff.setAdapter(customAdapter);
    }


    /**
     * Rebuilds taskUserId and the summary from the check flags. Two checked entries with ids 4 and
     * 9 give taskUserId "4,9", while each name in the summary is followed by a comma.
     */
    public void displayStaffList() {
        StringBuffer sbBuffer = new StringBuffer();
        StringBuffer sbBuffer1 = new StringBuffer();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < staffList.size(); i++) {
            AddTaskStaff agentList = staffList.get(i);
            if (agentList.isChecked()) {
                sbBuffer.append(agentList.getUser_name() + ",");
                list.add(agentList.getId());
            }
        }
        for (int j = 0; j < list.size(); j++) {
            if (j == list.size() - 1) {
                sbBuffer1.append(list.get(j));
            } else {
                sbBuffer1.append(list.get(j) + ",");
            }
        }
        taskUserId = sbBuffer1.toString();
        // When every entry is checked, the summary reads "All Selected" instead of listing names.
        // An empty staffList also matches here, since 0 == 0.
        if (list.size() == staffList.size())
            txtTaskUsers.setText("All Selected");
        else
            txtTaskUsers.setText(sbBuffer.toString());
    }


    /**
     * The date is checked before the description, and only the first missing field is reported.
     */
    public boolean isValid() {
        if (txtTaskDate != null && txtTaskDate.getText().toString().trim().length() > 0) {
            if (edttaskDiscription != null && edttaskDiscription.getText().toString().trim().length() > 0) {
                return true;
            }
            AppUtils.showShortToast(getActivity(), "Please Enter task detail...");
            return false;
        }
        AppUtils.showShortToast(getActivity(), "Please Select Date....");
        return false;
    }


    /**
     * Row adapter for the staff picker. Each row is one checkbox labelled with the user name and
     * bound to an AddTaskStaff.
     */
    public class CustomAdapter extends ArrayAdapter<AddTaskStaff> {

        int layout;

        Context context;

        ArrayList<AddTaskStaff> data;

        LayoutInflater inflate;

        ArrayList<AddTaskStaff> originalMyTeams;


        public CustomAdapter(Context context, int layout, List<AddTaskStaff> dataList) {
            super(context, layout, dataList);

            this.layout = layout;
            this.context = context;
            // The cast requires an ArrayList, and both callers in this class pass one.
            data = (ArrayList<AddTaskStaff>) dataList;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layout, parent, false);
                // The holder is a fragment field that is reassigned on every getView call. It is
                // only valid until the next row is bound.
                holder = new ViewHolder();
                holder.chkValue = (AppCompatCheckBox) convertView.findViewById(R.id.chkChecked);
                convertView.setTag(holder);
                // Added only when a row is first inflated. Recycled rows keep this listener and
                // rely on the tag set below.
                holder.chkValue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        AddTaskStaff agentList = (AddTaskStaff) cb.getTag();
                        agentList.setChecked(cb.isChecked());
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AddTaskStaff agentList = data.get(position);
            holder.chkValue.setText(agentList.getUser_name());
            // setChecked does not fire the OnClickListener, so binding a row never writes back
            // into the item. Only a user tap calls setChecked on the model.
            holder.chkValue.setChecked(agentList.isChecked());
            // The tag is re-pointed on every bind. The listener attached once per inflated row
            // therefore always updates the item currently shown, even after the row is recycled.
            holder.chkValue.setTag(agentList);

            return convertView;

        }
    }


    }
