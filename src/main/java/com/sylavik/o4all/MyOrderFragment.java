/*
 * Hosts the order screens as swipeable tabs, and the set of tabs depends on the user's role and
 * access rights. onCreateView reads auth_type and loads access-right strings from DBHelper. For
 * roles other than "S", it fills pagerLabel and fragmentNormaluser in step. It then attaches one
 * of two pager adapters and jumps to the tab index passed in the arguments.
 * SectionsPagerAdapterSalesman offers two fixed tabs, while SectionsPagerAdapter serves the
 * prebuilt fragments and labels by index. mViewPager and pagerLabel are static, so each new
 * instance replaces the values shared by all instances.
 */
package com.sylavik.o4all;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends Fragment {
    public static ViewPager mViewPager;
    PagerTabStrip pageTitleStrip;
    SectionsPagerAdapter mSectionsPagerAdapter;
    SectionsPagerAdapterSalesman mSectionsPagerAdapterSalesman;

    /**
     * Labels for SectionsPagerAdapter, indexed the same way as fragmentNormaluser; each
     * onCreateView assigns a fresh list.
     */
    public static ArrayList<String> pagerLabel = new ArrayList<String>();
    Typeface typeFace;
    SharedPreferences mPref;
    ArrayList<Fragment> fragmentSalesman = new ArrayList<Fragment>();
    ArrayList<Fragment> fragmentNormaluser;
    DBHelper db;
    List<AccessRights> accessRights;
    List<String> accessRightsList;
    String auth_type;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public MyOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_home, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), 0);
        auth_type = mPref.getString("auth_type", "");
        db = new DBHelper(getActivity());
        db.getWritableDatabase();
        accessRights = new ArrayList<AccessRights>();
        accessRights = db.getAccessRights();
        accessRightsList = new ArrayList<String>();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights access = accessRights.get(i);
            accessRightsList.add(access.getAccess_rights());
        }

        // "S" accounts get the create-new-order and sales-order tabs with no access-rights check.
        if (auth_type.equals("S")) {
            pagerLabel = new ArrayList<String>();
            ProductFragment obj = new ProductFragment();
            fragmentSalesman.add(obj);
            pagerLabel.add(getString(R.string._create_new_order));
            MyPurchaseOrder orderObj = new MyPurchaseOrder();
            fragmentSalesman.add(orderObj);
            pagerLabel.add(getString(R.string._my_sales_order));
            mSectionsPagerAdapterSalesman = new SectionsPagerAdapterSalesman(getChildFragmentManager());
        } else {
            fragmentNormaluser = new ArrayList<Fragment>();
            pagerLabel = new ArrayList<String>();
            // "E" accounts get each tab only when they hold its right, in the fixed order create,
            // purchase, sales. For example, with only the purchase and sales rights there are two
            // tabs and tab 0 is the purchase list. With none of the three rights the pager is
            // empty.
            if (auth_type.equals("E")) {
                if (accessRightsList.contains(getString(R.string.access_my_order_create_new))) {//Access for create new
                    ProductFragment obj = new ProductFragment();
                    fragmentNormaluser.add(obj);
                    pagerLabel.add(getString(R.string._create_new_order));
                }

                if (accessRightsList.contains(getString(R.string.access_my_order_purchase_order_list))) {//Access for Purchase List
                    MyPurchaseOrder orderObj = new MyPurchaseOrder();
                    fragmentNormaluser.add(orderObj);
                    pagerLabel.add(getString(R.string._my_purchase_order));
                }

                if (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list))) {//Access for Sales order
                    MySalesOrder obj = new MySalesOrder();
                    fragmentNormaluser.add(obj);
                    pagerLabel.add(getString(R.string._my_sales_order));
                }

                mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            } else {
                //Create new order
                pagerLabel.add(getString(R.string._create_new_order));
                // Any other role gets all five tabs, and each label is added next to its fragment
                // so the two lists stay aligned.
                ProductFragment obj = new ProductFragment();
                fragmentNormaluser.add(obj);

                //Create Purchase order
                pagerLabel.add(getString(R.string._my_purchase_order));
                MyPurchaseOrder orderObj = new MyPurchaseOrder();
                fragmentNormaluser.add(orderObj);

                //Sales order
                pagerLabel.add(getString(R.string._my_sales_order));
                MySalesOrder obj1 = new MySalesOrder();
                fragmentNormaluser.add(obj1);

                //Consumer Product Order
                pagerLabel.add(getString(R.string._my_consumer_product_order));
                MyConsumerProductOrder consuOrderObj = new MyConsumerProductOrder();
                fragmentNormaluser.add(consuOrderObj);

                //Consumer Prescription Order
                pagerLabel.add(getString(R.string._my_consumer_prescription_order));
                MyConsumerPrescriptionOrder prescriptionOrder = new MyConsumerPrescriptionOrder();
                fragmentNormaluser.add(prescriptionOrder);
                mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            }
        }
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // This check must match the branch above: for "S" only the salesman adapter was built, and
        // mSectionsPagerAdapter would still be null.
        if (auth_type.equals("S")) {
            mViewPager.setAdapter(mSectionsPagerAdapterSalesman);
        } else {
            mViewPager.setAdapter(mSectionsPagerAdapter);
        }
        //Set current index
        mViewPager.setCurrentItem(0);
        //Set offsetscreenlimit
        mViewPager.setOffscreenPageLimit(1);
        // getArguments() must be non-null here, and a missing "position" key gives 0. ViewPager
        // clamps an index past the last tab to the last tab. This call replaces the earlier
        // setCurrentItem(0).
        int getCurrentPosition = getArguments().getInt("position");
        mViewPager.setCurrentItem(getCurrentPosition);
        pageTitleStrip = (PagerTabStrip) rootView.findViewById(R.id.pager_title_strip);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        // Only TextView children present at this moment get the font.
        for (int i = 0; i < pageTitleStrip.getChildCount(); ++i) {
            View nextChild = pageTitleStrip.getChildAt(i);
            if (nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTypeface(typeFace);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class SectionsPagerAdapterSalesman extends FragmentStatePagerAdapter {

        public SectionsPagerAdapterSalesman(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on every call: position 1 gives MyPurchaseOrder and any other
            // position gives ProductFragment. Titles come from getPageTitle rather than
            // pagerLabel, and positions other than 0 and 1 get a null title.
            switch (position) {
                case 1:
                    return new MyPurchaseOrder();
                default:
                    return new ProductFragment();
            }
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string._create_new_order);
                case 1:
                    return getString(R.string._my_sales_order);
            }
            return null;
        }
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt instance at the same index as its label in pagerLabel, so the two
         * lists must keep the same length and order.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentNormaluser.get(position);
        }

        @Override
        public int getCount() {
            return fragmentNormaluser.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Only adds logging; super returns POSITION_UNCHANGED, so notifyDataSetChanged keeps
            // the existing pages.
            if (AppUtils.isDebug)
                Log.i("position", "position " + object.toString());
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagerLabel.get(position);
        }
    }
}
