package com.sylavik.o4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.ViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Rules the ordering jobs rest on: cart totals (tax, discount, free quantity slabs), a refused order, filters. */
public class OrderRulesTest extends OrderingBase {

    /** Row free quantity and total, then the cart's free quantity and grand total. */
    static String totals(MyCart cart, String product) {
        ViewHolder row = cartRow(cart, product, false);
        View bottom = cart.findViewById(R.id.linBottom);
        return (row.linFreeQty.getVisibility() == View.VISIBLE ? row.txtFreeQty.getText() : "-") + " " + row.txtTotal.getText() + " | " + txt(bottom, R.id.txtFreeQty) + " " + txt(bottom, R.id.txtGrandTotal);
    }

    @Test
    public void cartTotalsFollowTaxDiscountAndFreeQuantitySlabs() {
        MainActivity main = open(TestSupport.RETAILER).get();
        // Paracetamol: 20.00 less 5 % = 19.00, GST 12 %, free 1 for 10-49, 6 for 50-99;
        // Sanitizer: 150.00 less 10 % = 135.00, GST 18 %, no free quantity: 2 x 135.00 x 1.18 = 318.60
        addToCart(orderNow(main), "Paracetamol 500mg (10 tablets)", 49, "Hand Sanitizer 500ml", 2);
        MyCart cart = openCart(main);
        String para = "Paracetamol 500mg (10 tablets)";
        assertEquals("1 Rs. 1042.72 | 1 Rs. 1361.32", totals(cart, para));
        cartRow(cart, para, false).linPlus.performClick();
        assertEquals("6 Rs. 1064.00 | 6 Rs. 1382.60", totals(cart, para));
        // above the last slab the highest one passed still counts; below the first none does
        cartRow(cart, para, false).edtQty.setText("100");
        assertEquals("6 Rs. 2128.00 | 6 Rs. 2446.60", totals(cart, para));
        cartRow(cart, para, false).edtQty.setText("9");
        assertEquals("- Rs. 191.52 | 0 Rs. 510.12", totals(cart, para));
        // Clear empties the cart, the badge and the stored copy
        cart.findViewById(R.id.rippleClear).performClick();
        confirmDialog();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.linemptyView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txtBadge).getVisibility());
        assertEquals("", TestSupport.prefs().getString("MyOrder_" + id(TestSupport.RETAILER), "x"));
    }

    @Test
    public void refusedOrdersKeepTheCart() {
        MainActivity main = open(TestSupport.RETAILER).get();
        addToCart(orderNow(main), "Cough Syrup 100ml", 2);
        product("CSY100").active = false; // withdrawn by the seller meanwhile
        MyCart cart = openCart(main);
        cart.findViewById(R.id.rippleConfirm).performClick();
        await(() -> "The product Cough Syrup 100ml is no longer available. Please sync your data.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppUtils.myOrderData.size());
        assertTrue(ordersOf(TestSupport.RETAILER).isEmpty());
    }

    @Test
    public void catalogueFiltersBySellerAndCategoryTogether() {
        secondSeller();
        MainActivity main = open(TestSupport.RETAILER).get();
        ProductFragment catalogue = orderNow(main);
        assertEquals(4, rows(catalogue).size());
        FilterViewData filter = filter(main, catalogue);
        check(filter, "Second Wholesale"); // Seller, the first list
        filter.findViewById(R.id.rippleApplyFilter).performClick();
        await(() -> rows(catalogue).equals(List.of("Bandage Roll")));
        // categories offered are those of the sellers chosen: the second seller has none
        filter = filter(main, catalogue);
        ListView menu = filter.findViewById(R.id.listMenu);
        await(() -> menu.getChildCount() == 2);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.txtMessage).getVisibility());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        check(filter, "Second Wholesale"); // untick
        check(filter, "Demo Pharma Distributors");
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        check(filter, "Tablets");
        filter.findViewById(R.id.rippleApplyFilter).performClick();
        await(() -> rows(catalogue).equals(List.of("Paracetamol 500mg (10 tablets)")));
        filter(main, catalogue).findViewById(R.id.rippleClearFilter).performClick();
        await(() -> rows(catalogue).size() == 4);
    }

    static FilterViewData filter(MainActivity main, ProductFragment catalogue) {
        catalogue.getView().findViewById(R.id.ripple).performClick();
        return start(FilterViewData.class, next(main));
    }
}
