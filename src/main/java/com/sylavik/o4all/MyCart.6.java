package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.Remark;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MyCart extends AppCompatActivity {
	String auth_type;

	DecimalFormat df;
	JSONStringer jsonStr = new JSONStringer();
	ViewHolder holder;
	List<TaxList> taxList;
	List<FreeQuantity> fqList;
	HeaderTextView txtFreeQty;
	/**
	 * Keys are product ids parsed to Integer. Values are the free quantity of the slab last chosen
	 * for that product.
	 */
	HashMap<Integer,String> hashFrQty = new HashMap<Integer,String>();
	LightEditText edtRemark;
	DBHelper db;
	String loginUserId;
	SharedPreferences mPref;
	Gson gson;
	LinearLayout linMain;
	
	/**
	 * Rows are of three kinds: a seller header, product rows, and a per-seller footer that carries
	 * the remark field.
	 */
	public class CustomAdapter extends ArrayAdapter<MyOrderData>{
		int layout;
		Context context;
		ArrayList<MyOrderData> data;
		LayoutInflater inflate;
		boolean isUpdate = false;
		private DisplayImageOptions options;
		public CustomAdapter(Context context, int layout,ArrayList<MyOrderData> data) {
			super(context, layout,data);
			this.context = context;
			this.layout = layout;
			this.data = data;
		}

		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {
			MyOrderData myOrder = getItem(position);
			if(rowView == null){
				rowView = ((Activity)context).getLayoutInflater().inflate(layout, parent,false);
				holder = new ViewHolder();

				holder.linOrderData = rowView.findViewById(R.id.linMain);
				holder.imgProduct = rowView.findViewById(R.id.imgProductImage);
				holder.txtProductName = rowView.findViewById(R.id.txtProductName);
				holder.txtProductCode = rowView.findViewById(R.id.txtProductCode);
				holder.rippleView = rowView.findViewById(R.id.rippleDelete);
				holder.iconDelete = rowView.findViewById(R.id.iconDelete);
				holder.iconMinus = rowView.findViewById(R.id.iconMinus);
				holder.iconPlus = rowView.findViewById(R.id.iconPlus);
				holder.edtQty = rowView.findViewById(R.id.edtQty);
				holder.edtQty.setTypeface(null, Typeface.BOLD);

				// One watcher and one pair of click listeners are attached per inflated row view,
				// not per getView call.
				holder.edtQty.addTextChangedListener(new MyTextWatcher(rowView));
				holder.linPlus = rowView.findViewById(R.id.linPlus);
				holder.linPlus.setOnClickListener(new PlusButtonClickListener(rowView));

				holder.linMinus = rowView.findViewById(R.id.linMinus);
				holder.linMinus.setOnClickListener(new MinusButtonClickListener(rowView));
				holder.txtUnitPrice = rowView.findViewById(R.id.txtUnitPrice);
				holder.txtDiscPerceCart = rowView.findViewById(R.id.txtDiscPerce);
				holder.txtDiscPriceCart = rowView.findViewById(R.id.txtDiscPrice);
				holder.txtTotal = rowView.findViewById(R.id.txtTotal);
				holder.txtSoldBy = rowView.findViewById(R.id.txtSoldBy);
				holder.edtRemark = rowView.findViewById(R.id.edtRemark);
				holder.edtRemark.setTypeface(null, Typeface.BOLD);

				holder.linTax = rowView.findViewById(R.id.linTax);
				holder.linSubTotal = rowView.findViewById(R.id.linSubtotal);
				holder.linFreeQty = rowView.findViewById(R.id.linFreeQty);
				holder.linExpiry = rowView.findViewById(R.id.linExpiry);
				holder.linUnitPrice = rowView.findViewById(R.id.linUnitPrice);
				holder.linTotal = rowView.findViewById(R.id.linTotal);
				holder.linDiscount = rowView.findViewById(R.id.linDiscount);
				holder.txtSubTotal = rowView.findViewById(R.id.txtSubTotal);
				holder.txtSubTotalLabel = rowView.findViewById(R.id.txtSubTotalLabel);
				holder.txtFreeQtyLabel = rowView.findViewById(R.id.txtFreeQtyLabel);
				holder.txtFreeQty = rowView.findViewById(R.id.txtFreeQty);
				holder.txtExpiryDate = rowView.findViewById(R.id.txtExpiryDate);

				IconicFontDrawable iconPlus = new IconicFontDrawable(context);
				iconPlus.setIcon(FontAwesomeIcon.PLUS);
				iconPlus.setIconColor(getResources().getColor(R.color.white));

				// setBackground exists only from API 16 (Jelly Bean). Older devices need the
				// deprecated setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.iconPlus.setBackground(iconPlus);
				} else {
					holder.iconPlus.setBackgroundDrawable(iconPlus);
				}

				IconicFontDrawable iconMinus = new IconicFontDrawable(context);
				iconMinus.setIcon(FontAwesomeIcon.MINUS);
				iconMinus.setIconColor(getResources().getColor(R.color.white));

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.iconMinus.setBackground(iconMinus);
				} else {
					holder.iconMinus.setBackgroundDrawable(iconMinus);
				}

				IconicFontDrawable iconDelete = new IconicFontDrawable(context);
				iconDelete.setIcon(FontAwesomeIcon.TRASH);
				iconDelete.setIconColor(getResources().getColor(R.color.white));

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.iconDelete.setBackground(iconDelete);
				} else {
					holder.iconDelete.setBackgroundDrawable(iconDelete);
				}

				holder.txtTotal.setTag(position);
				holder.linTax.setTag(position);
				holder.txtSubTotal.setTag(position);
				holder.edtRemark.setTag(position);

				// These visibilities are set only when the row is inflated. The per-item tax and
				// subtotal checks further down override them.
				if(AppUtils.hasTax){
					holder.linTax.setVisibility(View.VISIBLE);
					holder.linSubTotal.setVisibility(View.VISIBLE);
				} else {
					holder.linTax.setVisibility(View.GONE);
					holder.linSubTotal.setVisibility(View.GONE);
				}
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			// A recycled row still carries the position it was inflated for, so every position tag
			// is rewritten on each call.
			holder.txtTotal.setTag(position);
			holder.linTax.setTag(position);
			holder.iconPlus.setTag(position);
			holder.iconMinus.setTag(position);
			holder.txtSubTotal.setTag(position);
			holder.edtRemark.setTag(position);

			int piTag = (int) holder.iconPlus.getTag();
			holder.iconPlus.setTag(piTag);

			int miTag = (int) holder.iconMinus.getTag();
			holder.iconMinus.setTag(miTag);

			int ttTag = (int) holder.txtTotal.getTag();
			holder.txtTotal.setTag(ttTag);

			int tlTag = (int) holder.linTax.getTag();
			holder.linTax.setTag(tlTag);

			int stTag = (int) holder.txtSubTotal.getTag();
			holder.txtSubTotal.setTag(stTag);

			int erTag = (int) holder.edtRemark.getTag();
			holder.edtRemark.setTag(erTag);

			final AppCompatEditText edtRemark = holder.edtRemark;
			// These tags are reset to the current item on every call. A recycled row keeps the
			// listeners attached when it was inflated, and these tags are what tie it to the item
			// it now shows.
			holder.edtQty.setTag(myOrder);
			holder.linPlus.setTag(myOrder);
			holder.linMinus.setTag(myOrder);

			// Header and footer rows have no image and an empty product id. The product name
			// "Footer" is what separates the remark footer from the seller header.
			if(myOrder.getProductImage() == null && myOrder.getProductId().equals("")){
				if(myOrder.getProductName().equals("Footer")){

					holder.linOrderData.setVisibility(View.GONE);
					holder.txtSoldBy.setVisibility(View.GONE);
					holder.edtRemark.setVisibility(View.VISIBLE);
					holder.edtQty.setEnabled(false);
					// If several remarks share this seller, the last one in the list wins.
					for(int r=0;r<AppUtils.remark.size();r++){
						Remark remarks = AppUtils.remark.get(r);
						if(myOrder.getSellerId().equals(remarks.getSellerId())){
							holder.edtRemark.setText(remarks.getRemark());
						}
					}
					
				} else {
					holder.linOrderData.setVisibility(View.GONE);
					holder.edtQty.setEnabled(false);
					holder.txtSoldBy.setVisibility(View.VISIBLE);
					// For auth type "S" the header shows the customer being ordered for. Otherwise
					// it shows the seller.
					if(auth_type.equals("S")) {
						holder.txtSoldBy.setText(Html.fromHtml("<b>Order For,</b><br/>" + AppUtils.myCustomerName));
					} else {
						holder.txtSoldBy.setText(Html.fromHtml("<b>Order To,</b><br/>" + myOrder.getSoldBy()));
					}

					holder.edtRemark.setVisibility(View.GONE);
				}
			} else {
				holder.txtSoldBy.setVisibility(View.GONE);
				holder.edtRemark.setVisibility(View.GONE);
				holder.linOrderData.setVisibility(View.VISIBLE);
				holder.edtQty.setEnabled(true);
			}

			String free_qty_id = "";
			int flag = 0;
			String max_range = "",min_range = "",quantity = "";
			String[] table_free_qty_ids = null;

			// Header and footer rows leave free_qty_id empty, which hides the free-quantity
			// section for them.
			if(!myOrder.getProductId().equals("")){
				free_qty_id = myOrder.getFr_id_available().toString().trim();
			}

			if(free_qty_id.length()>0){
				// free_qty_id holds a comma-separated list of slab ids. A single id takes the
				// one-element path below, which runs the same query and selection.
				if(free_qty_id.contains(",")){
					table_free_qty_ids = free_qty_id.split(",");
					
					
					fqList = new ArrayList<FreeQuantity>();
					fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(table_free_qty_ids.length),table_free_qty_ids);
					
					if(fqList.size() > 0){
						// pick the highest slab whose range contains the ordered quantity
						int min = 0,max = 0;
						for(int j=0;j<fqList.size();j++){
							FreeQuantity fq = fqList.get(j);
							String min_val = fq.getFr_min();
							String max_val = fq.getFr_max();
							
							// The quantity and both slab bounds must parse as ints. An empty or
							// non-numeric value throws NumberFormatException, and nothing in
							// getView catches it.
							if(AppUtils.checkInRange(Integer.parseInt(min_val), Integer.parseInt(max_val), Integer.parseInt(myOrder.getQty()))){
								// A slab replaces the current pick only when both its max and min
								// are at least as large as the pick's. Overlapping slabs therefore
								// depend on list order: with 1-50 and 10-20 both containing the
								// quantity, whichever comes first is kept, since neither beats the
								// other on both bounds.
								if(Integer.parseInt(max_val)>=max && Integer.parseInt(min_val)>=min){
									min = Integer.parseInt(min_val);max = Integer.parseInt(max_val);
									quantity = fq.getFr_qty();
									free_qty_id = fq.getFr_id();
									min_range = fq.getFr_min();
									max_range = fq.getFr_max();
									flag = 1;
								}
							}
						}

						if(flag == 1){
							if(!hashFrQty.containsKey(myOrder.getProductId())){
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							} else {
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							}

							if(!quantity.equals("")){
								holder.linFreeQty.setVisibility(View.VISIBLE);
								holder.txtFreeQty.setText(quantity);
							} else {
								holder.linFreeQty.setVisibility(View.GONE);
							}
						} else {
							// no range matched: take the highest slab the quantity has already passed
							min=0;max=0;
							free_qty_id = "";quantity="";min_range="";max_range="";

							for(int j=0;j<fqList.size();j++){
								FreeQuantity fq = fqList.get(j);
								String min_val = fq.getFr_min();
								String max_val = fq.getFr_max();

								// This is the fallback when no slab contains the quantity: take
								// the highest slab whose max is at or below it. Example: slabs
								// 10-19 (free 1) and 20-29 (free 3) with quantity 35 pick 20-29,
								// so 3 are free. With quantity 5 nothing qualifies, the fields
								// stay empty and the free-quantity row is hidden.
								if(Integer.parseInt(max_val)<=Integer.parseInt(myOrder.getQty())){
									if(Integer.parseInt(max_val)>=max && Integer.parseInt(min_val)>=min){
										min = Integer.parseInt(min_val);max = Integer.parseInt(max_val);
										quantity = fq.getFr_qty();
										free_qty_id = fq.getFr_id();
										min_range = fq.getFr_min();
										max_range = fq.getFr_max();
									}
								}
							}

							// Both branches write the same values, so the product's entry and the
							// item's free-quantity fields are replaced either way. Writing empty
							// strings here clears a slab the item held before.
							if(!hashFrQty.containsKey(myOrder.getProductId())){
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							} else {
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							}

							if(!quantity.equals("")){
								holder.linFreeQty.setVisibility(View.VISIBLE);
								holder.txtFreeQty.setText(quantity);
							} else {
								holder.linFreeQty.setVisibility(View.GONE);
							}
						}
					}
				} else {
					table_free_qty_ids = new String[1];
					table_free_qty_ids[0] = free_qty_id;
					
					fqList = new ArrayList<FreeQuantity>();
					fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(1), table_free_qty_ids);
					
					if(fqList.size()>0){
						// pick the highest slab whose range contains the ordered quantity
						int min = 0,max = 0;
						for(int j=0;j<fqList.size();j++){
							FreeQuantity fq = fqList.get(j);

							String min_val = fq.getFr_min();
							String max_val = fq.getFr_max();


							if(AppUtils.checkInRange(Integer.parseInt(min_val), Integer.parseInt(max_val), Integer.parseInt(myOrder.getQty()))){
								if(Integer.parseInt(max_val)>=max && Integer.parseInt(min_val)>=min){
									min = Integer.parseInt(min_val);max = Integer.parseInt(max_val);
									quantity = fq.getFr_qty();
									free_qty_id = fq.getFr_id();
									min_range = fq.getFr_min();
									max_range = fq.getFr_max();
									flag = 1;
								}
							}
						}

						if(flag == 1){
							if(!hashFrQty.containsKey(myOrder.getProductId())){
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							} else {
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							}

							if(!quantity.equals("")){
								holder.linFreeQty.setVisibility(View.VISIBLE);
								holder.txtFreeQty.setText(quantity);
							} else {
								holder.linFreeQty.setVisibility(View.GONE);
							}
						}  else {
							// no range matched: take the highest slab the quantity has already passed
							min=0;max=0;
							free_qty_id = "";quantity="";min_range="";max_range="";

							for(int j=0;j<fqList.size();j++){
								FreeQuantity fq = fqList.get(j);
								String min_val = fq.getFr_min();
								String max_val = fq.getFr_max();

								if(Integer.parseInt(max_val)<=Integer.parseInt(myOrder.getQty())){
									if(Integer.parseInt(max_val)>=max && Integer.parseInt(min_val)>=min){
										min = Integer.parseInt(min_val);max = Integer.parseInt(max_val);
										quantity = fq.getFr_qty();
										free_qty_id = fq.getFr_id();
										min_range = fq.getFr_min();
										max_range = fq.getFr_max();
									}
								}
							}

							if(!hashFrQty.containsKey(myOrder.getProductId())){
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							} else {
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							}

							if(!quantity.equals("")){
								holder.linFreeQty.setVisibility(View.VISIBLE);
								holder.txtFreeQty.setText(quantity);
							} else {
								holder.linFreeQty.setVisibility(View.GONE);
							}
						}
					}
				}
			} else {
				holder.linFreeQty.setVisibility(View.GONE);
			}

			// The position is copied into a final local so the anonymous watcher below can read
			// it.
			final int position1 = position;
			
			final AppCompatEditText edtFinalRemark = edtRemark;
			holder.edtRemark.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Only the footer row, with empty quantity, empty product id and the name
					// "Footer", writes remarks. Each seller keeps one Remark, updated in place or
					// appended.
					MyOrderData myOrder = data.get(position1);
					edtFinalRemark.getId();
					final AppCompatEditText edtTextView = edtRemark;
					if(myOrder.getQty().equals("") && myOrder.getProductId().equals("") && myOrder.getProductName().equals("Footer")){
						if(edtFinalRemark != null){
							int iterator = -1;
							for(int r=0;r<AppUtils.remark.size();r++)
							{
								Remark remarks = AppUtils.remark.get(r);
								if(remarks.getSellerId().equals(myOrder.getSellerId())){
									isUpdate = true;
									iterator = r;
									break;
								} else {
									isUpdate = false;
								}
							}
							
							if(isUpdate){
								AppUtils.remark.get(iterator).setRemark(edtTextView.getText().toString());
								Log.d("remark ", "" + edtTextView.getText().toString());
							} else {
								Remark remarks = new Remark(myOrder.getSellerId(), edtTextView.getText().toString());
								AppUtils.remark.add(remarks);
							}
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			
			holder.txtProductName.setText(myOrder.getProductName());
			holder.txtProductCode.setText("Product Code " + myOrder.getProduct_code());

			// Commas are removed before parsing, so a value like "1,250.00" reads as 1250.0.
			if(!myOrder.getDiscountedPrice().equals("")){
				if(Double.parseDouble(myOrder.getDiscountedPrice().replace(",","")) > 0){
					double discountPer = Double.parseDouble(myOrder.getDiscountPer().replace(",",""));

					holder.linDiscount.setVisibility(View.VISIBLE);

					// A positive discounted price with a zero discount percent still hides the
					// discount section.
					if(discountPer > 0)
						holder.txtDiscPerceCart.setText("Discount ( " + myOrder.getDiscountPer() + " %)");
					else {
						holder.txtDiscPerceCart.setText("Discount % N/A");
						holder.linDiscount.setVisibility(View.GONE);
					}

					holder.txtDiscPriceCart.setText("Discounted Price ( " + getString(R.string.Rs) + " " + myOrder.getDiscountedPrice() + " )");
				} else {
					Log.i("Message", "Discount Filed Gone");
					holder.linDiscount.setVisibility(View.GONE);
				}
			}

			if(myOrder.getTotal().equals("")){

			} else {
				if(Double.parseDouble(myOrder.getTotal().replace(",","")) > 0)
					holder.txtTotal.setText(getString(R.string.Rs) + " " + myOrder.getTotal());
				else
					holder.txtTotal.setText("N/A");
			}

			if(AppUtils.isDebug)
				Log.i("Total ", "total " + myOrder.getTotal() + " position " + position);

			if(myOrder.getUnitPrice().equals("")){

			} else {
				if(Double.parseDouble(myOrder.getUnitPrice().replace(",","")) > 0)
					holder.txtUnitPrice.setText(getString(R.string.Rs) + " " + myOrder.getUnitPrice());
				else
					holder.txtUnitPrice.setText("N/A");
			}

			if(!myOrder.getExpiry_date().equals("") && !myOrder.getExpiry_date().equals("N/A")){
				holder.linExpiry.setVisibility(View.VISIBLE);

				holder.txtExpiryDate.setText(myOrder.getExpiry_date());

			} else {
				holder.linExpiry.setVisibility(View.GONE);
			}

			// Only product rows get a quantity written back. Header and footer rows keep the field
			// disabled.
			if(!myOrder.getQty().equals("") && !myOrder.getProductId().equals("")){
				holder.edtQty.setText(myOrder.getQty());
			}

			if(AppUtils.isDebug)
				Log.i("qty in load ", "qty " + myOrder.getQty() + " in pos " + position1);

			if(!myOrder.getSubTotal().equals("")){
				if(Double.parseDouble(myOrder.getSubTotal().replace(",","")) > 0)
					holder.txtSubTotal.setText(getString(R.string.Rs) + " " + myOrder.getSubTotal());
				else
					holder.txtSubTotal.setText("N/A");
			}

			// The tax lines are built as a JSON array and then parsed back into rows. Each amount
			// is subtotal × rate / 100, so a 1000 subtotal at 18 gives 180, formatted by df. Ids
			// missing from taxList add nothing, and an empty or zero subtotal yields an empty
			// array, which hides linTax.
			if(myOrder.getTax_id().trim().length()>0){
				try{
					// A fresh stringer is used for each row so entries from a previous row are not
					// carried over.
					jsonStr = new JSONStringer();
					if(!myOrder.getTax_id().contains(",")){
						jsonStr.array();
						double subtotal,per;

						String t_id = myOrder.getTax_id().toString().trim();
						for(int j=0;j<taxList.size();j++){
							TaxList tax = taxList.get(j);
							if(tax.getTax_id().equals(t_id)){
								String tax_name = tax.getTax_name();
								per = Double.parseDouble(tax.getTax_rate());
								subtotal = myOrder.getSubTotal().equals("")?0:Double.parseDouble(myOrder.getSubTotal().replace(",",""));

								if(subtotal > 0){
									jsonStr.object().key("tax_name").value(tax_name)
											.key("tax_percentage").value(df.format(per) + "")
											.key("tax_amount").value("" + df.format(subtotal*per/100)).endObject();
								}
								// Only the first tax entry with this id is used.
								break;
							}
						}
						jsonStr.endArray();
					}else {
						jsonStr.array();
						double subtotal, per;

						// Each listed id contributes its own line, so an id listed twice shows
						// twice.
						String[] t_id = myOrder.getTax_id().split(",");

						for (int i = 0; i < t_id.length; i++) {
							for (int j = 0; j < taxList.size(); j++) {
								TaxList tax = taxList.get(j);

								if (tax.getTax_id().equals(t_id[i])) {
									String tax_name = tax.getTax_name();
									per = Double.parseDouble(tax.getTax_rate());
									subtotal = myOrder.getSubTotal().equals("") ? 0 : Double.parseDouble(myOrder.getSubTotal().replace(",",""));

									if(subtotal > 0){
										jsonStr.object().key("tax_name").value(tax_name)
												.key("tax_percentage").value(df.format(per) + "")
												.key("tax_amount").value("" + df.format(subtotal * per / 100)).endObject();
									}
									break;
								}
							}
						}
						jsonStr.endArray();
					}

					try {
						String jsonString = jsonStr.toString();
						Log.d("json string", "" + jsonString);
						JSONArray jArr = new JSONArray(jsonString);
						if (jArr.length() > 0){
							holder.linTax.setVisibility(View.VISIBLE);
						} else {
							holder.linTax.setVisibility(View.GONE);
						}
						// A recycled row may still hold tax lines from its previous item, so they
						// are cleared before adding new ones.
						holder.linTax.removeAllViews();
						for (int i = 0; i<jArr.length(); i++) {
							JSONObject jsonObject = jArr.getJSONObject(i);
							
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// The layout is inflated without a parent. Its layout params are
							// supplied in addView below.
							View mLayout = inflater.inflate(R.layout.raw_tax_my_cart, null, false);   

							final AppCompatTextView txtTaxLbl = mLayout.findViewById(R.id.txtTaxLabel);
							final AppCompatTextView txtTax = mLayout.findViewById(R.id.txtTax);

							txtTaxLbl.setText(jsonObject.getString("tax_name")+"( "+jsonObject.getString("tax_percentage")+" %)");
							txtTax.setText(getString(R.string.Rs) + " " +jsonObject.getString("tax_amount"));

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							// setMargins takes pixels, so this top gap is 10 px, not 10 dp.
							params.setMargins(0, 10, 0, 0);

							holder.linTax.addView(mLayout, params);
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				 
			} else {
				holder.linTax.setVisibility(View.GONE);
			}

			if(myOrder.getProductImage() != null && !myOrder.getProductId().equals("")){
				// Uri.fromFile percent-encodes the path, and decode turns it back into the plain
				// file URI string that is passed to the loader.
				String full_path = Uri.decode(Uri.fromFile(new File(myOrder.getProductImage())).toString());
				ImageLoader.getInstance().displayImage(full_path , holder.imgProduct , options);
			} else {
				String full_path = Uri.decode(Uri.fromFile(new File("")).toString());
				ImageLoader.getInstance().displayImage(full_path , holder.imgProduct , options);
			}

			if(!myOrder.getUnitPrice().equals("")){
				if(Double.parseDouble(myOrder.getUnitPrice().replace(",","")) <= 0){
					holder.linUnitPrice.setVisibility(View.GONE);
				} else {
					holder.linUnitPrice.setVisibility(View.VISIBLE);
				}
			}

			if(!myOrder.getSubTotal().equals("")){
				double subtotal = Double.parseDouble(myOrder.getSubTotal().replace(",",""));
				double total = Double.parseDouble(myOrder.getTotal().replace(",",""));

				// The subtotal line is hidden when it is not positive or equals the total, since
				// then no tax was added. A non-empty subtotal requires a non-empty total here,
				// because parsing an empty total throws.
				if(subtotal <= 0 || subtotal == total){
					holder.linSubTotal.setVisibility(View.GONE);
				} else {
					holder.linSubTotal.setVisibility(View.VISIBLE);
				}
			}

			if(!myOrder.getTotal().equals("")){
				if(Double.parseDouble(myOrder.getTotal().replace(",","")) <= 0){
					holder.linTotal.setVisibility(View.GONE);
				} else {
					holder.linTotal.setVisibility(View.VISIBLE);
				}
			}

			holder.rippleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
					dialog.withTitle("Confirm")
							.withMessage("Are you sure want Delete this item?")
							.withIcon(getResources().getDrawable(R.drawable.app_logo))
							.withButton1Text("Yes")
							.withButton2Text("No")
							.isCancelableOnTouchOutside(true)
							.setButton1Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Positions index myOrderDataHeader, which also holds the
									// header and footer rows. The product is then found in
									// myOrderData by product id, and only the first match is
									// removed. The product has to be there, since remove(-1)
									// throws.
									MyOrderData myOrder = AppUtils.myOrderDataHeader.get(position);

									int it = -1;
									for(int j=0;j<AppUtils.myOrderData.size();j++){
										MyOrderData order = AppUtils.myOrderData.get(j);
										if(myOrder.getProductId().equals(order.getProductId())){
											it = j;
											break;
										}
									}

									AppUtils.myOrderData.remove(it);

									hashFrQty.remove(Integer.parseInt(myOrder.getProductId())) ;

									// The header and footer rows are rebuilt before the totals and
									// badge are refreshed. Only then is the cart saved.
									setHeaderFooter();

									setGrandTotal();

									MainActivity.setBadge();

									SharedPreferences.Editor editor = mPref.edit();
									String myOrderJson = gson.toJson(AppUtils.myOrderData);
									// The cart is stored per user as Gson JSON under "MyOrder_"
									// plus the login id. commit() writes synchronously before the
									// dialog closes.
									editor.putString("MyOrder_"+loginUserId,myOrderJson);
									editor.commit();

									dialog.dismiss();
								}
							})
							.setButton2Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							})
							.show();

				}
			});

			return rowView;
		}

	}
}
