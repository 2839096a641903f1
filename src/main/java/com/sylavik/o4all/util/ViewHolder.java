package com.sylavik.o4all.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;

/**
 * Row views shared by the list adapters. Each adapter fills only the fields of its own row layout;
 * the rest stay null. Views looked up without a cast must have exactly these classes in the layouts.
 */
public class ViewHolder {
    public AppCompatCheckBox chkDelete, chkMessage, chkValue;
    public AppCompatImageView imgApprove, imgDelete, imgEdit, imgLock, imgProduct, imgProductStatus,
            imgReceiver, imgSender, imgTeamMember;
    public AppCompatTextView txtFreeQty, txtSubTotal;
    public HeaderTextView txtArea, txtContactPerson, txtCustomerName, txtDiscPerce, txtDiscPerceCart,
            txtDiscPerceChange, txtDiscPrice, txtDiscPriceCart, txtDiscPriceChange, txtDisPrice,
            txtExpiryDate, txtFq, txtFqChange, txtMerchantName, txtName, txtOrderDate, txtOrderId,
            txtOrderName, txtPhone, txtProductName, txtProductNameChange, txtQty, txtReceiverMessage,
            txtRegisterDate, txtRemark, txtSenderMessage, txtSoldBy, txtStatus, txtStoreName, txtSubTot,
            txtSubTotChange, txtTitle, txtTotal, txtTotalChange, txtTotalItemQty, txtTotalQTy, txtType,
            txtUnitPrice, txtUnitPriceChange;
    public IconicTextView iconDelete, iconEdit, iconEmail, iconMinus, iconPhone, iconPlus;
    public LightButton btnAddToCart, btnModify, btnPlace;
    public LightEditText edtQty, edtRemark;
    public LightTextView txtCartQty, txtCategoryName, txtCheckValue, txtComment, txtDateReceiver,
            txtDateSender, txtDiscription, txtDist, txtEmail, txtFreeQtyLabel, txtMerchantLabel, txtMessage,
            txtMessageDate, txtMessageSender, txtNameReceiver, txtNameSender, txtOPrice, txtOrderInfo,
            txtPhoneNumber, txtPlaceAddress, txtPlaceName, txtProductCode, txtProName, txtRemarkMessage,
            txtSubTotalLabel, txtUserType;
    public LinearLayout linAttachMent, linDiscount, linDiscountPrice, linExpiry, linFreeQty, linImageView,
            linMain, linMinus, linOrder, linOrderData, linPlus, linProduct, linSubTotal, linTax, linTaxData,
            linTotal, linUnitPrice;
    public NetworkImageView imgNetwork;
    public RelativeLayout linReceiver, linSender, relOrderStatus;
    public RippleView rippleDelete, rippleEdit, rippleView;
    public View view, view1, view2;
}
