package com.sylavik.o4all;
import android.app.Dialog;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCart extends AppCompatActivity {

    ListView lstData,lstCustomerList;
    int totalQty = 0;
    double grandTotal = 0.00;
    DecimalFormat df;
    ArrayAdapter<String> dataAdapter;
    List<String> customerList,customerCityList,customerId;
    HeaderTextView txtTotalQty,txtFreeQty,txtTotalItem,txtGrandTotal;
    RippleView btnClear,btnConfirm,btnContinue;
    IconicTextView iconClear,iconConfirm,iconContinue;
    IconicTextView iconSign;
    RippleView rippleSign;
    Dialog dialog;
    String auth_type;
    LinearLayout linCustomer,linemptyView,linBottom;
    Context con;
    DBHelper db;
    int pos = -1;
    LightTextView txtCustomer,txtCustomerName;
    /**
     * Free quantities keyed by an integer. The values are numeric strings, and an empty string
     * means no free quantity.
     */
    HashMap<Integer,String> hashFrQty = new HashMap<>();
    List<AssignCustomer> assignedCustomerList,salesManCustomer;

    public void showDialogChangeCustomer() {
        dialog = new Dialog(MyCart.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_dialog);
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(WMLP);

        lstCustomerList = (ListView) dialog.findViewById(R.id.listCustomer);
        LightEditText edtSearch = (LightEditText) dialog.findViewById(R.id.edtSearch);

        customerList = new ArrayList<>();
        customerCityList = new ArrayList<>();
        customerId = new ArrayList<>();

        salesManCustomer = new ArrayList<>();
        salesManCustomer = db.getAllAsignCustomer();

        for(int i=0;i < salesManCustomer.size();i++)
        {
            AssignCustomer ac = salesManCustomer.get(i);
            String name = ac.getCustomerName();
            String id = ac.getCustomerid();
            String city = ac.getCity();
            customerList.add(name);
            customerId.add(id);
            customerCityList.add(city);
        }


        // Rows are filled by position from customerList and customerCityList, so both lists must
        // stay the same length and in the same order.
        dataAdapter = new ArrayAdapter<String>(this,R.layout.two_line_list, R.id.text1, customerList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AppCompatTextView tv1 = (AppCompatTextView) view.findViewById(R.id.text1);
                AppCompatTextView tv2 = (AppCompatTextView) view.findViewById(R.id.text2);
                tv1.setText(customerList.get(position));
                tv2.setText(customerCityList.get(position));
                return view;
            }
        };

        lstCustomerList.setAdapter(dataAdapter);
        lstCustomerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
                // The name is read from the adapter, not customerList, because after a search the
                // clicked position indexes the filtered list. The loop below takes the first
                // customer with that name, so if two customers share a name, the first one's id is
                // always used.
                String name = parent.getItemAtPosition(pos).toString();
                // The customer field is disabled once a customer has been chosen from the dialog.
                txtCustomer.setEnabled(false);
                AppUtils.myCustomerName = name;
                for(int i=0;i<salesManCustomer.size();i++)
                {
                    AssignCustomer ac = salesManCustomer.get(i);
                    String cName = ac.getCustomerName();
                    if(cName.equals(name))
                    {
                        AppUtils.myCustomerId = ac.getCustomerid();
                        assignedCustomerList = new ArrayList<>();
                        assignedCustomerList = db.getSelectedAsignCustomer(AppUtils.myCustomerId);
                        break;
                    }
                }

                txtCustomer.setText(AppUtils.myCustomerName);
                updateCart();
                setHeaderFooter();
                // This is the position in whatever list was showing when clicked, which may be
                // filtered. It is not an index into salesManCustomer.
                AppUtils.pos = pos;
                dialog.dismiss();
                txtCustomerName.setVisibility(View.VISIBLE);
                txtCustomerName.setText("Change Customer");
            }
        });

        // The adapter is rebuilt on every edit, so the visible list always reflects the full
        // current search text.
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = s.toString();
                setCustomAdapter(text);
            }
        });

        dialog.show();
    }

    /**
     * Rebuilds the customer list from a case-insensitive substring match on the name. An empty
     * search matches every customer, for example after the text is deleted. A city is copied with
     * its name so both filtered lists stay aligned by index.
     */
    public void setCustomAdapter(String str){
        final List<String> listData_temp = new ArrayList<>();
        final List<String> listCity_temp = new ArrayList<>();

        for (int i=0; i < customerList.size(); i++) {
            if (customerList.get(i).toLowerCase().contains(str.toLowerCase())) {
                listData_temp.add(customerList.get(i));
                listCity_temp.add(customerCityList.get(i));
            }
        }

        // This adapter reads the filtered copies, not the full lists. Positions seen in the click
        // handler refer to these copies.
        dataAdapter = new ArrayAdapter<String>(this,R.layout.two_line_list, R.id.text1, listData_temp) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AppCompatTextView tv1 = (AppCompatTextView) view.findViewById(R.id.text1);
                AppCompatTextView tv2 = (AppCompatTextView) view.findViewById(R.id.text2);
                tv1.setText(listData_temp.get(position));
                tv2.setText(listCity_temp.get(position));
                return view;
            }
        };

        lstCustomerList.setAdapter(dataAdapter);
    }

    public void showDialog()
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_signature);
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(WMLP);
        final RippleView rpCancel = (RippleView)dialog.findViewById(R.id.rippleCancel);
        final RippleView rpClear = (RippleView)dialog.findViewById(R.id.rippleClear);
        final RippleView rpSave = (RippleView)dialog.findViewById(R.id.rippleSave);

        final GestureOverlayView signPad = (GestureOverlayView)dialog.findViewById(R.id.gestureSign);
        IconicTextView iconCancel = (IconicTextView)dialog.findViewById(R.id.iconCancel);
        IconicTextView iconClear = (IconicTextView)dialog.findViewById(R.id.iconClear);
        IconicTextView iconSave = (IconicTextView)dialog.findViewById(R.id.iconSave);

        IconicFontDrawable iconicDrawable2 = new IconicFontDrawable(this);
        iconicDrawable2.setIcon(FontAwesomeIcon.REMOVE);
        iconicDrawable2.setIconColor(getResources().getColor(R.color.white));

        // setBackground exists only from API 16. Older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16){
            iconCancel.setBackground(iconicDrawable2);
        }else {
            iconCancel.setBackgroundDrawable(iconicDrawable2);
        }

        IconicFontDrawable iconicDrawable3 = new IconicFontDrawable(this);
        iconicDrawable3.setIcon(FontAwesomeIcon.REPEAT);
        iconicDrawable3.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconClear.setBackground(iconicDrawable3);
        }else {
            iconClear.setBackgroundDrawable(iconicDrawable3);
        }

        IconicFontDrawable iconicDrawable5 = new IconicFontDrawable(this);
        iconicDrawable5.setIcon(FontAwesomeIcon.SAVE);
        iconicDrawable5.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconSave.setBackground(iconicDrawable5);
        }else {
            iconSave.setBackgroundDrawable(iconicDrawable5);
        }
        final AppCompatImageView imgSign = (AppCompatImageView)dialog.findViewById(R.id.imgSign);

        rpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rpClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signPad.cancelClearAnimation();
                signPad.clear(true);
                signPad.setVisibility(View.VISIBLE);
                imgSign.setVisibility(View.GONE);
                // Both flags are reset together, so the next Save needs a fresh touch and takes a
                // new capture.
                AppUtils.mySign = null;
                AppUtils.isOverlay = false;

            }
        });

        rpSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isOverlay only becomes true in the touch listener on the pad. Save therefore
                // refuses until the pad has been touched at least once since the last clear.
                if(AppUtils.isOverlay)
                {
                    if(signPad != null) {
                        // A saved signature is never overwritten here. The user must press Clear
                        // first, which nulls mySign.
                        if(AppUtils.mySign == null)
                        {
                            // capture the drawn signature as a bitmap
                            signPad.setDrawingCacheEnabled(true);
                            AppUtils.mySign = Bitmap.createBitmap(signPad.getDrawingCache());
                            AppUtils.showShortToast(con,"Signature Saved Successfully");
                            dialog.dismiss();
                        }
                        else
                        {
                            AppUtils.showLongToast(con,"You already Save your Signature for re-signature clear the signature");
                        }

                    }
                    else
                        dialog.dismiss();
                }
                else
                {
                    AppUtils.showShortToast(con,"Please Draw your signature");
                }


            }
        });

        signPad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.isOverlay = true;
                // Returning false leaves the event unconsumed, so the overlay still receives it
                // and draws the stroke.
                return false;
            }
        });

        // When a signature is already held, the dialog opens showing that bitmap instead of the
        // drawing pad.
        if(AppUtils.mySign != null)
        {
            imgSign.setImageBitmap(AppUtils.mySign);
            imgSign.setVisibility(View.VISIBLE);
            signPad.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * On platform versions before API 19, addFooterView must be called before the list's adapter
     * is set.
     */
    public void setFooter() {
        View followUp = getLayoutInflater().inflate(R.layout.footer_button, null);

        iconSign = (IconicTextView)followUp.findViewById(R.id.iconSign);
        rippleSign = (RippleView)followUp.findViewById(R.id.rippleGetSignature);

        IconicFontDrawable iconicDrawable = new IconicFontDrawable(con);
        iconicDrawable.setIcon(FontAwesomeIcon.PENCIL);
        iconicDrawable.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconSign.setBackground(iconicDrawable);
        }else {
            iconSign.setBackgroundDrawable(iconicDrawable);
        }

        iconClear = (IconicTextView) followUp.findViewById(R.id.iconClear);
        iconConfirm = (IconicTextView) followUp.findViewById(R.id.iconConfirm);
        iconContinue = (IconicTextView) followUp.findViewById(R.id.iconContinue);

        btnClear = (RippleView) followUp.findViewById(R.id.rippleClear);
        btnConfirm = (RippleView) followUp.findViewById(R.id.rippleConfirm);
        btnContinue = (RippleView) followUp.findViewById(R.id.rippleContinue);

        // With no order rows, Continue is the only footer button left visible.
        if(AppUtils.myOrderData.size() > 0) {

            rippleSign.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.VISIBLE);
        }
        else{

            rippleSign.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            btnContinue.setVisibility(View.VISIBLE);
        }

        IconicFontDrawable iconicDrawable2 = new IconicFontDrawable(con);
        iconicDrawable2.setIcon(FontAwesomeIcon.REMOVE);
        iconicDrawable2.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconClear.setBackground(iconicDrawable2);
        }else {
            iconClear.setBackgroundDrawable(iconicDrawable2);
        }

        IconicFontDrawable iconicDrawable3 = new IconicFontDrawable(con);
        iconicDrawable3.setIcon(FontAwesomeIcon.REPLY);
        iconicDrawable3.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconContinue.setBackground(iconicDrawable3);
        }else {
            iconContinue.setBackgroundDrawable(iconicDrawable3);
        }

        IconicFontDrawable iconicDrawable4 = new IconicFontDrawable(con);
        iconicDrawable4.setIcon(FontAwesomeIcon.OK);
        iconicDrawable4.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconConfirm.setBackground(iconicDrawable4);
        }else {
            iconConfirm.setBackgroundDrawable(iconicDrawable4);
        }

        // The signature button is shown only when auth_type is "S". This overrides the visibility
        // set above from the order count.
        if(auth_type.equals("S"))
        {

            rippleSign.setVisibility(View.VISIBLE);
        }
        else
        {
            rippleSign.setVisibility(View.GONE);
        }
        lstData.addFooterView(followUp);
    }

    /**
     * Totals are rebuilt from scratch on every call rather than adjusted. Rows whose quantity is
     * "" or "0", or whose product id is "", add nothing.
     */
    public void setGrandTotal()
    {
        String strTotal = "";
        int qty = 0;
        double total = 0.00;
        totalQty = 0;
        grandTotal = 0.00;

        // An empty header list hides every action button, the totals bar, the list and the
        // customer row, and shows the empty view instead.
        if(AppUtils.myOrderDataHeader.size() > 0)
        {
            for(int i=0;i<AppUtils.myOrderDataHeader.size();i++)
            {
                MyOrderData md = AppUtils.myOrderDataHeader.get(i);
                if(md.getQty().equals("") || md.getQty().equals("0") || md.getProductId().equals(""))
                {

                }
                else
                {
                    // The quantity must be a whole-number string. A value such as "2.5" throws
                    // NumberFormatException here.
                    qty = Integer.parseInt(md.getQty());
                    totalQty = totalQty+qty;
                    // Thousands separators are stripped before parsing. For example, "1,250.50"
                    // becomes 1250.5.
                    strTotal = md.getTotal().replace(",","");
                    total = Double.parseDouble(strTotal);
                    grandTotal = grandTotal+total;
                    AppUtils.totalQty = totalQty;
                    AppUtils.totalPrice = grandTotal;
                }
            }


            rippleSign.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.VISIBLE);
            linemptyView.setVisibility(View.GONE);
            if(auth_type.equals("S"))
            {
                rippleSign.setVisibility(View.VISIBLE);
            }
            else
            {
                rippleSign.setVisibility(View.GONE);
            }
        }
        else
        {
            AppUtils.totalQty = 0;
            AppUtils.totalPrice = 0.00;

            rippleSign.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            btnContinue.setVisibility(View.GONE);
            linBottom.setVisibility(View.GONE);
            lstData.setVisibility(View.GONE);
            linemptyView.setVisibility(View.VISIBLE);

            if (auth_type.equals("S")) {
                rippleSign.setVisibility(View.GONE);
                linCustomer.setVisibility(View.GONE);
            }
            else
            {
                rippleSign.setVisibility(View.GONE);
                linCustomer.setVisibility(View.GONE);
            }
        }

        // The free quantity is the sum of all hashFrQty values, with empty strings counted as
        // none. For example, values "2", "" and "3" give 5.
        int free = 0;
        for(Map.Entry<Integer,String> fr : hashFrQty.entrySet())
        {
            if(fr.getValue().equals(""))
            {

            }
            else
            {
                free = free+Integer.parseInt(fr.getValue());
            }
        }
        txtFreeQty.setText(""+free);

        txtTotalQty.setText(""+AppUtils.totalQty);
        // The item count is the size of myOrderData, while the quantity and price totals come from
        // myOrderDataHeader.
        txtTotalItem.setText(""+AppUtils.myOrderData.size());

        // The price is formatted with df and prefixed by the currency string resource.
        txtGrandTotal.setText(getString(R.string.Rs)+" "+df.format(AppUtils.totalPrice));
    }
}
