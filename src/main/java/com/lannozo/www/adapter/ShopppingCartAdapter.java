/*
 * Binds shopping-cart rows in a RecyclerView. Each TzmMyCartModel row shows a picture, name, SKU
 * text, a quantity field, a line total and icons for check state, availability and receiving type.
 * Button taps go to the OnItemClickListener's onItemClick with the tapped view and position. A
 * typed quantity is held in the shared fields num and mPosition and reported through onEdNum when
 * the soft keyboard hides. isChildCheck is set by the quantity field and the keyboard callbacks,
 * and tells the text watcher whether an edit came from the user. The adapter-wide tag hides the
 * delete button when it is 1.
 */
package com.lannozo.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.EditCartApi;
import com.lannozo.www.api.TzmDelCartApi;
import com.lannozo.www.bean.TzmMyCartModel;
import com.lannozo.www.utils.SoftKeyBoardListener;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.widget.PercentRelativeLayout;

import java.math.BigDecimal;
import java.util.List;

public class ShopppingCartAdapter extends RecyclerView.Adapter<ShopppingCartAdapter.MyHolderView> {
    private String TAG = "ShopppingCartAdapter";
    /**
     * Set by the constructor; when it is 1, every row's delete button is made invisible.
     */
    public int tag;
    public boolean isAllCheck;
    public List<TzmMyCartModel> list;
    public boolean isChildCheck = false;//防止刷新子控件时影响输入框
    private Context context;
    /**
     * Reset to 0 on each keyboard show and incremented on each hide.
     */
    int keyboardHidesSinceShow = 0;
    private LayoutInflater layoutInflater;
    private EditCartApi editCartApi;
    private TzmDelCartApi delCartApi;
    private ApiClient apiClient;
    /**
     * The last quantity typed, as text, shared by all rows; mPosition is the row it was typed in.
     * The text watcher fills both, and they are read when the keyboard hides.
     */
    String num;
    int mPosition = 0;



    public ShopppingCartAdapter(Context context, List<TzmMyCartModel> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * 创建ViewHolder
     */

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so RecyclerView applies default layout parameters to the row.
        return new MyHolderView(layoutInflater.inflate(R.layout.shoppingcart_item, null, false));
    }

    /**
     * 绑定ViewHolder
     */

    @Override
    public void onBindViewHolder(final MyHolderView holder, final int position) {
        TzmMyCartModel entity = list.get(position);
        // The cursor stays hidden until the field is tapped or the keyboard appears.
        holder.et_num.setCursorVisible(false);
        holder.et_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.et_num.setCursorVisible(true);
                // Marks that the user is editing, so the text watcher starts recording the typed
                // quantity.
                isChildCheck = true;
            }
        });
        // The context must be an Activity or this cast throws. The listener is registered again on
        // every bind, and its callbacks act on the holder bound in that call.
        SoftKeyBoardListener.setListener((Activity) context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                holder.et_num.setCursorVisible(true);
                isChildCheck = true;
                keyboardHidesSinceShow = 0;
            }

            @Override
            public void keyBoardHide(int height) {
                holder.et_num.setCursorVisible(false);
                isChildCheck = false;
                // Counts hides since the last show, so only the first hide after a show calls
                // onEdNum, once a quantity has been typed. Further hide callbacks are ignored
                // until the keyboard appears again. A reported quantity is cleared, so it is not
                // sent again after a later show without typing.
                keyboardHidesSinceShow++;
                if (keyboardHidesSinceShow == 1 && num != null) {
                    listener.onEdNum(num, mPosition);//修改数量
                    num = null;
                }
            }
        });


        holder.et_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only logs the done action; returning false leaves the action to the EditText's
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e(TAG, "onEditorAction: " + v.getText() + " -:" + position);

                }
                return false;
            }
        });
        holder.et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text during binding also fires this watcher. While isChildCheck is
                // false, such changes are ignored, so the number from the model is not taken as a
                // user edit.
                if (isChildCheck) {
                    num = s.toString();
                    mPosition = position;
                    // An emptied field is filled with "1"; that setText fires the watcher again,
                    // which records "1" for this row.
                    if (TextUtils.isEmpty(num)) {
                        num = "1";
                        holder.et_num.setText(num);
                    }
                }

            }
        });


        // One listener serves every button in the row: it switches on the clicked view's id and
        // reports the matching holder view with the position captured at bind time. Unknown ids
        // are ignored.
        View.OnClickListener rowButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.im_add:
                        listener.onItemClick(holder.im_add, position);
                        break;
                    case R.id.im_reduce:
                        listener.onItemClick(holder.im_reduce, position);
                        break;
                    case R.id.checkboxmid:
                        listener.onItemClick(holder.checkboxmid, position);
                        break;
                    case R.id.tv_delete:
                        listener.onItemClick(holder.tv_delete, position);
                        break;
                    case R.id.tv_product_name:
                        listener.onItemClick(holder.tv_product_name, position);
                        break;
                    default:
                        break;
                }

            }
        };

        // tag 1 is a normal product row; tag 2 only hides the middle view, and other values change
        // nothing here.
        if (entity.tag == 1) {
            holder.rl_midview.setVisibility(View.VISIBLE);
            holder.ll_bottomview.setVisibility(View.GONE);
            // A row counts as unavailable when status is 0 or isActive is 0 or 2. For example,
            // status 0 with isActive 2 shows the acstatusover image, because the status check
            // comes first.
            if (entity.status == 0 ||entity.isActive == 2 ||entity.isActive == 0) {
                holder.iv_tag_status.setVisibility(View.VISIBLE);
                if (entity.status == 0) {
                    holder.iv_tag_status.setImageResource(R.mipmap.acstatusover);
                }
                else if (entity.isActive == 2 ||entity.isActive == 0) {
                    holder.iv_tag_status.setImageResource(R.mipmap.acover);
                }
                // An unavailable row keeps only the delete button live: clicks on the name, add,
                // reduce and checkbox are cleared, the checkbox is hidden and v_above is shown.
                holder.tv_product_name.setOnClickListener(null);
                holder.checkboxmid.setVisibility(View.INVISIBLE);
                holder.v_above.setVisibility(View.VISIBLE);
                holder.im_add.setOnClickListener(null);
                holder.im_reduce.setOnClickListener(null);
                holder.checkboxmid.setOnClickListener(null);
                holder.tv_delete.setOnClickListener(rowButtonListener);
                holder.tv_product_name.setTextColor(ContextCompat.getColor(context, R.color.tzm_text_sys_default_light));
                holder.tv_price.setTextColor(ContextCompat.getColor(context, R.color.tzm_text_sys_default_light));
            }
            else {
                // Available rows get all their listeners back, which matters when the holder last
                // showed an unavailable state.
                holder.iv_tag_status.setVisibility(View.GONE);
                holder.tv_product_name.setOnClickListener(rowButtonListener);
                holder.checkboxmid.setVisibility(View.VISIBLE);
                holder.v_above.setVisibility(View.GONE);
                holder.im_add.setOnClickListener(rowButtonListener);
                holder.im_reduce.setOnClickListener(rowButtonListener);
                holder.checkboxmid.setOnClickListener(rowButtonListener);
                holder.tv_delete.setOnClickListener(rowButtonListener);
                holder.tv_product_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_price.setTextColor(ContextCompat.getColor(context, R.color.base_old));

            }
            holder.tv_product_name.setText(entity.name);
            holder.et_num.setText(entity.number + "");
            if (StringUtils.isNotEmpty(entity.skuValue)) {
                holder.tv_skuvalue.setText(entity.skuValue);
            } else {
                holder.tv_skuvalue.setText(null);
            }
            // The total multiplies price and quantity as BigDecimals built from strings, so the
            // product is exact before it becomes a double. For example, price "12.5" with number 3
            // gives 37.5, shown as "¥ 37.5".
            Double price = new BigDecimal(String.valueOf(entity.price)).multiply(new BigDecimal(String.valueOf(entity.number))).doubleValue();
            // A price without a decimal point is shown as an integer total instead: "12" with
            // number 3 gives "¥ 36" rather than "¥ 36.0".
            if (entity.price.contains(".")) {
                holder.tv_price.setText("¥ " + price);
            } else {
                holder.tv_price.setText("¥ " + Integer.parseInt(entity.price) * entity.number);
            }

            // The same image is shown while loading and when loading fails.
            Glide.with(context).load(entity.image).error(R.mipmap.loding_defult).placeholder(R.mipmap.loding_defult).into(holder.iv_picture);

            if (entity.isCheck) {
                holder.checkboxmid.setImageResource(R.mipmap.icon_checked);
            } else {
                holder.checkboxmid.setImageResource(R.mipmap.icon_checkbox);
            }

            // 处理删除按钮
            if (tag == 1) {
                holder.tv_delete.setVisibility(View.INVISIBLE);

            } else {
                holder.tv_delete.setVisibility(View.VISIBLE);

            }
            holder.tv_delete.setTag(position);

            // receivingType 0 and 1 each get their own icon; any other value hides the icon.
            if (entity.receivingType == 0) {
                holder.iv_receiving_type.setImageResource(R.mipmap.cart_wl);
                holder.iv_receiving_type.setVisibility(View.VISIBLE);
            } else if (entity.receivingType == 1) {
                holder.iv_receiving_type.setImageResource(R.mipmap.cart_zt);
                holder.iv_receiving_type.setVisibility(View.VISIBLE);
            } else {
                holder.iv_receiving_type.setVisibility(View.GONE);
            }



        } else if (entity.tag == 2) {
            holder.rl_midview.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return list.size();

    }


    class MyHolderView extends RecyclerView.ViewHolder {
        PercentRelativeLayout rl_midview;
        ImageView checkboxmid;
        TextView tv_price;
        TextView tv_product_name;
        ImageView iv_picture;
        EditText et_num;
        ImageView im_add;
        ImageView im_reduce;
        LinearLayout ll_bottomview;
        TextView tv_count;
        TextView tv_allprice;
        TextView tv_delete;
        TextView tv_skuvalue;
        ImageView iv_tag_status;
        View v_above;
        TextView tv_discountTextStr;
        ImageView iv_receiving_type;

        public MyHolderView(View view) {
            super(view);
            ll_bottomview = view.findViewById(R.id.ll_bottomview);
            rl_midview = view.findViewById(R.id.rl_midview);
            tv_count = view.findViewById(R.id.tv_count);
            tv_price = view.findViewById(R.id.tv_price);
            checkboxmid = view.findViewById(R.id.checkboxmid);
            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_allprice = view.findViewById(R.id.tv_allprice);
            iv_picture = view.findViewById(R.id.iv_picture);
            et_num = view.findViewById(R.id.et_num);
            im_add = view.findViewById(R.id.im_add);
            im_reduce = view.findViewById(R.id.im_reduce);
            tv_delete = view.findViewById(R.id.tv_delete);
            tv_skuvalue = view.findViewById(R.id.tv_skuvalue);
            iv_tag_status = view.findViewById(R.id.iv_tag_status);
            v_above = view.findViewById(R.id.v_above);
            tv_discountTextStr = view.findViewById(R.id.tv_discountTextStr);
            iv_receiving_type = view.findViewById(R.id.iv_receiving_type);


        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //  自定义的点击事件接口
    public interface OnItemClickListener {
        /**
         * Receives the tapped holder view (add, reduce, checkbox, delete or name) and the row's
         * position.
         */
        void onItemClick(View view, int position);
        /**
         * Receives the quantity as typed, or "1" for an emptied field, and the row it was typed
         * in.
         */
        void onEdNum(String num, int position);

    }

    private OnItemClickListener listener;

    // 点击事件开放给外部的setter方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
