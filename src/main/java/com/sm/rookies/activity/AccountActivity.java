/*
 * Shows an account screen with three lists: order history, points saved and points used. Each list
 * is filled from fixed sample records. `onCreate` calls `initListeners` first, because
 * `initControl` attaches the listener fields it builds; `initDatas` must also run before
 * `initControl`, which passes its lists to the three adapters. Visible lists are switched by
 * toggling layout visibility, never by rebinding adapters. The `saveOrUse` flag, shared by two
 * listeners, remembers which point list was chosen so that returning to the point tab shows it
 * again. The only navigation away is the back button or the archive button.
 */
package com.sm.rookies.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

import java.util.ArrayList;

public class AccountActivity extends BaseActivity {

    /**
     * Entries of the category spinner, shown in this order. They are bound through
     * `CustomSpinnerAdapter` in `initControl`.
     */
    private String[] item = {"전체", "포인트", "굿즈상품"};
    Spinner categorySpinner;
    /**
     * The three listener fields stay null until `initListeners` assigns them. Calling
     * `setOnClickListener` with them earlier would register null and leave the buttons inert.
     */
    private View.OnClickListener topBarClickListener;
    private View.OnClickListener btnClickListener;
    private View.OnClickListener bottomBtnClickListener;

    UButton orderHistoryButton;
    UButton pointHistoryButton;
    /**
     * True while the saved-points list is the chosen point sub-list, false for the used-points
     * list. `btnClickListener` writes it and `topBarClickListener` reads it. It starts true, so
     * the first visit to the point tab shows the saved list. It is a boxed `Boolean` unboxed in
     * the `if`, so it must never be set to null.
     */
    Boolean saveOrUse = true;

    UButton pointSaveHistoryButton;
    UButton pointUseHistoryButton;


    ListView orderHistoryListView;
    ListView pointSaveHistoryListView;
    ListView pointUseHistoryListView;


    UButton pdPageBottomButton;
    UButton myRookieBottomButton;
    UButton archiveBottomButton;

    /**
     * Each list is built by `initDatas` and handed to an adapter, which keeps the same reference.
     * Changes made to these lists later would be what the adapters render.
     */
    ArrayList<OrderHistoryArray> arrOrderHistoryList;
    ArrayList<PointSaveHistoryArray> arrPointSaveHistoryList;
    ArrayList<PointUseHistoryArray> arrPointUseHistoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        // Order matters: listeners, then data, then controls. `initControl` consumes both the
        // listener fields and the lists.
        initListeners();
        initDatas();
        initControl();

        //google analytics
        Util.googleAnalytics("account", this);
    }

    /**
     * Creates the three backing lists and fills them with hard-coded records: three orders, three
     * saved-point entries and six used-point entries. Only the final record of each list has
     * `isLast` set to true, which is what shows the closing line under the last row.
     */
    private void initDatas(){
        //구매내역
        arrOrderHistoryList = null;
        arrPointSaveHistoryList = null;
        arrPointUseHistoryList = null;

        // New empty lists are created on every call, so records never accumulate if this method
        // runs again.
        arrOrderHistoryList = new ArrayList<AccountActivity.OrderHistoryArray>();
        arrPointSaveHistoryList = new ArrayList<AccountActivity.PointSaveHistoryArray>();
        arrPointUseHistoryList = new ArrayList<AccountActivity.PointUseHistoryArray>();

        OrderHistoryArray oh;
        oh = new OrderHistoryArray();
        oh.id = 0;
        oh.strDate = "2014.09.09";
        oh.strCardText = "신용카드 (1234-1234-1234-1234)ing";
        oh.strDescText = "블라블라블라";
        oh.strMoneyText = "10,000원";
        // `isDeliveryBtn` decides whether the row's delivery button is shown. In this sample set
        // only the second order has it true.
        oh.isDeliveryBtn = false;
        oh.isLast = false;

        arrOrderHistoryList.add(oh);

        oh = new OrderHistoryArray();
        oh.id = 1;
        oh.strDate = "2014.09.08";
        oh.strCardText = "00카드 (1234-1234-1234-1234)사용";
        oh.strDescText = "으하하하하";
        oh.strMoneyText = "20,000원";
        oh.isLast = false;
        oh.isDeliveryBtn = true;
        arrOrderHistoryList.add(oh);

        oh = new OrderHistoryArray();
        oh.id = 2;
        oh.strDate = "2014.09.07";
        oh.strCardText = "00카드 (1234-1234-1234-1234)사용";
        oh.strDescText = "으하하하하";
        oh.strMoneyText = "20,000원";
        oh.isDeliveryBtn = false;
        // The last order sets `isLast` true, so the order list is the only one whose final row
        // shows its line.
        oh.isLast = true;

        arrOrderHistoryList.add(oh);

        //적립내역
        PointSaveHistoryArray psh;
        // Saved-point records carry no delivery flag. Their rows only show date, contents text,
        // point text and the optional line.
        psh = new PointSaveHistoryArray();
        psh.id = 0;
        psh.strDate = "2014.10.10";
        psh.strContentsText = "9월월급";
        psh.strPointText = "20,000";
        psh.isLast = false;
        arrPointSaveHistoryList.add(psh);

        psh = new PointSaveHistoryArray();
        psh.id = 1;
        psh.strDate = "2014.10.09";
        psh.strContentsText = "8월월급";
        psh.strPointText = "20,000";
        psh.isLast = false;
        arrPointSaveHistoryList.add(psh);

        psh = new PointSaveHistoryArray();
        psh.id = 2;
        psh.strDate = "2014.10.08";
        psh.strContentsText = "성과급";
        psh.strPointText = "20,000";
        psh.isLast = true;
        arrPointSaveHistoryList.add(psh);

        //사용내역
        PointUseHistoryArray puh;
        puh = new PointUseHistoryArray();
        puh.id = 0;
        puh.strDate = "2014.10.12";
        puh.strSectionText = "TRAINING";
        puh.strDescText = "감성보컬 R&B";
        puh.strRookieNameText = "태용";
        puh.strpointText = "5,000";
        puh.isLast = false;
        arrPointUseHistoryList.add(puh);

        puh = new PointUseHistoryArray();
        puh.id = 1;
        puh.strDate = "2014.10.11";
        puh.strSectionText = "TRAINING";
        puh.strDescText = "감성보컬 R&B";
        puh.strRookieNameText = "태용";
        puh.strpointText = "5,000";
        puh.isLast = false;
        arrPointUseHistoryList.add(puh);

        puh = new PointUseHistoryArray();
        puh.id = 2;
        puh.strDate = "2014.10.12";
        puh.strSectionText = "TRAINING";
        puh.strDescText = "감성보컬 R&B";
        puh.strRookieNameText = "태용";
        puh.strpointText = "6,000";
        puh.isLast = false;
        arrPointUseHistoryList.add(puh);

        puh = new PointUseHistoryArray();
        // This record repeats id 0 and id 3 is never used. The adapters never read `id`
        // (`getItemId` returns the position), so the duplicate has no effect on what is shown.
        puh.id = 0;
        puh.strDate = "2014.10.12";
        puh.strSectionText = "TRAINING";
        puh.strDescText = "감성보컬 R&B";
        puh.strRookieNameText = "태용";
        puh.strpointText = "5,000";
        puh.isLast = false;
        arrPointUseHistoryList.add(puh);

        puh = new PointUseHistoryArray();
        puh.id = 4;
        puh.strDate = "2014.09.12";
        puh.strSectionText = "TRAINING";
        puh.strDescText = "감성보컬 R&B";
        puh.strRookieNameText = "태용";
        puh.strpointText = "3,000";
        puh.isLast = false;
        arrPointUseHistoryList.add(puh);

        puh = new PointUseHistoryArray();
        puh.id = 5;
        puh.strDate = "2014.09.12";
        puh.strSectionText = "TRAINING";
        puh.strDescText = "감성보컬 R&B";
        puh.strRookieNameText = "태용";
        puh.strpointText = "3,000";
        // Only this sixth entry closes the used-points list with a visible line.
        puh.isLast = true;
        arrPointUseHistoryList.add(puh);
    }

    /**
     * Looks up the header, the tab and sub-tab buttons, the bottom buttons, the spinner and the
     * three list views. It wires them to the listeners from `initListeners` and the lists from
     * `initDatas`, so both must have run first.
     */
    private void initControl() {

        BasicTextView headerName = (BasicTextView) findViewById(R.id.headerName);
        headerName.setText("ACCOUNT");

        UButton backBtn = (UButton) findViewById(R.id.btn_topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The switch has only a default branch, so any click on this button finishes the
                // activity.
                switch( v.getId() ) {

                    default:
                        finish();
                        break;
                }
            }
        });

        // The two top tab buttons share `topBarClickListener`, which tells them apart by view id.
        orderHistoryButton = (UButton) findViewById(R.id.account_button_order_history);
        orderHistoryButton.setOnClickListener(topBarClickListener);

        pointHistoryButton = (UButton) findViewById(R.id.account_button_point_history);
        pointHistoryButton.setOnClickListener(topBarClickListener);

        // All three bottom buttons share one listener, but only the archive id has a case there.
        // Clicks on the other two fall through the switch and do nothing.
        pdPageBottomButton = (UButton) findViewById(R.id.button_pd_page);
        pdPageBottomButton.setOnClickListener(bottomBtnClickListener);

        myRookieBottomButton = (UButton) findViewById(R.id.button_my_rookie);
        myRookieBottomButton.setOnClickListener(bottomBtnClickListener);

        archiveBottomButton = (UButton) findViewById(R.id.button_archive);
        archiveBottomButton.setOnClickListener(bottomBtnClickListener);

        // The resource id is spelled `accounyt_...` here and in `btnClickListener`. Both must keep
        // matching the layout id exactly as it stands.
        pointSaveHistoryButton = (UButton) findViewById(R.id.accounyt_button_point_save_history);
        pointSaveHistoryButton.setOnClickListener(btnClickListener);

        pointUseHistoryButton = (UButton) findViewById(R.id.account_button_point_use_history);
        pointUseHistoryButton.setOnClickListener(btnClickListener);

        categorySpinner = (Spinner) findViewById(R.id.account_point_option);
        // The closed spinner uses the stock `simple_spinner_item` row through the inherited
        // `getView`. Only the dropdown rows use the custom layout.
        ArrayAdapter<String> adapter =  new CustomSpinnerAdapter(this,
                android.R.layout.simple_spinner_item,
                item);
        categorySpinner.setAdapter(adapter);

        orderHistoryListView = (ListView) findViewById(R.id.account_order_list);
        // `simple_list_item_1` is only passed to the superclass. The overridden `getView` inflates
        // its own row layout, so this resource never decides what a row looks like.
        CustomOrderHistoryAdapter OrderHistoryAdapter = new CustomOrderHistoryAdapter(this,
                android.R.layout.simple_list_item_1,
                arrOrderHistoryList);
        orderHistoryListView.setAdapter(OrderHistoryAdapter);
        // The height helper is called after `setAdapter`, so the list view it receives already
        // holds this adapter's rows.
        Util.setListViewHeightBasedOnChildren(orderHistoryListView);

        pointSaveHistoryListView = (ListView) findViewById(R.id.account_point_save_list);
        CustomPointSaveHistoryAdapter PointSaveHistoryAdapter = new CustomPointSaveHistoryAdapter(this,
                android.R.layout.simple_list_item_1,
                arrPointSaveHistoryList);
        pointSaveHistoryListView.setAdapter(PointSaveHistoryAdapter);
        Util.setListViewHeightBasedOnChildren(pointSaveHistoryListView);

        pointUseHistoryListView = (ListView) findViewById(R.id.account_point_use_list);
        CustomPointUseHistoryAdapter PointUseHistoryAdapter = new CustomPointUseHistoryAdapter(this,
                android.R.layout.simple_list_item_1,
                arrPointUseHistoryList);
        pointUseHistoryListView.setAdapter(PointUseHistoryAdapter);
        // All three lists are bound up front; which one is visible is decided later purely by
        // layout visibility.
        Util.setListViewHeightBasedOnChildren(pointUseHistoryListView);
    }



    /**
     * Builds the three click listeners. They act on fields that `initControl` assigns afterwards,
     * which works because the handlers only run on clicks, after `onCreate` has finished.
     */
    private void initListeners() {
        // Handles the two top tabs. It highlights the pressed tab (account background, white
        // text), greys out the other (white box, light grey text) and chooses which list layouts
        // are visible.
        topBarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.account_button_order_history:
                        orderHistoryButton.setBackgroundResource(R.drawable.bg_bth_account);
                        orderHistoryButton.setTextColor(Color.parseColor("#ffffff"));

                        pointHistoryButton.setBackgroundResource(R.drawable.whitebox_box);
                        pointHistoryButton.setTextColor(Color.parseColor("#e5e5e5"));

                        // The sort bar is hidden on the order tab and shown again on the point
                        // tab.
                        LinearLayout Layout = (LinearLayout)findViewById(R.id.account_select_sort);
                        Layout.setVisibility(View.GONE);

                        // On the order tab the order list is visible and both point lists are
                        // hidden, whatever `saveOrUse` holds.
                        RelativeLayout orderLayout = (RelativeLayout)findViewById(R.id.account_order_list_layout);
                        orderLayout.setVisibility(View.VISIBLE);
                        RelativeLayout pointSaveLayout = (RelativeLayout)findViewById(R.id.account_point_save_list_layout);
                        pointSaveLayout.setVisibility(View.GONE);
                        RelativeLayout pointUseLayout = (RelativeLayout)findViewById(R.id.account_point_use_list_layout);
                        pointUseLayout.setVisibility(View.GONE);
                        break;

                    case R.id.account_button_point_history:
                        orderHistoryButton.setBackgroundResource(R.drawable.whitebox_box);
                        orderHistoryButton.setTextColor(Color.parseColor("#e5e5e5"));

                        pointHistoryButton.setBackgroundResource(R.drawable.bg_bth_account);
                        pointHistoryButton.setTextColor(Color.parseColor("#ffffff"));

                        LinearLayout Layout2 = (LinearLayout)findViewById(R.id.account_select_sort);
                        Layout2.setVisibility(View.VISIBLE);

                        // Restores the sub-list last chosen with the save/use buttons. For
                        // example, after tapping the used-points button (`saveOrUse` false),
                        // switching to orders and back to points reopens the used-points list
                        // instead of resetting to saved points.
                        if (saveOrUse) {

                            RelativeLayout orderLayout2 = (RelativeLayout)findViewById(R.id.account_order_list_layout);
                            orderLayout2.setVisibility(View.GONE);
                            RelativeLayout pointSaveLayout2 = (RelativeLayout)findViewById(R.id.account_point_save_list_layout);
                            pointSaveLayout2.setVisibility(View.VISIBLE);
                            RelativeLayout pointUseLayout2 = (RelativeLayout)findViewById(R.id.account_point_use_list_layout);
                            pointUseLayout2.setVisibility(View.GONE);
                        }
                        else {
                            RelativeLayout orderLayout2 = (RelativeLayout)findViewById(R.id.account_order_list_layout);
                            orderLayout2.setVisibility(View.GONE);
                            RelativeLayout pointSaveLayout2 = (RelativeLayout)findViewById(R.id.account_point_save_list_layout);
                            pointSaveLayout2.setVisibility(View.GONE);
                            RelativeLayout pointUseLayout2 = (RelativeLayout)findViewById(R.id.account_point_use_list_layout);
                            pointUseLayout2.setVisibility(View.VISIBLE);

                        }

                        break;
                }
            }
        };

        // Handles the save/use sub-tab buttons. Each case shows its own list and hides the other
        // two, swaps which button has the bordered style, and records the choice in `saveOrUse`.
        btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.accounyt_button_point_save_history:
                        RelativeLayout orderLayout = (RelativeLayout)findViewById(R.id.account_order_list_layout);
                        orderLayout.setVisibility(View.GONE);
                        RelativeLayout pointSaveLayout = (RelativeLayout)findViewById(R.id.account_point_save_list_layout);
                        pointSaveLayout.setVisibility(View.VISIBLE);
                        RelativeLayout pointUseLayout = (RelativeLayout)findViewById(R.id.account_point_use_list_layout);
                        pointUseLayout.setVisibility(View.GONE);

                        // The selected sub-tab gets the bordered drawable with light text. The
                        // unselected one is cleared to a transparent background with darker text.
                        pointSaveHistoryButton.setBackgroundResource(R.drawable.bg_border_7f7464);
                        pointSaveHistoryButton.setTextColor(Color.parseColor("#cccccc"));

                        // With eight hex digits `parseColor` reads ARGB, so alpha 00 makes this
                        // fully transparent and removes any drawable set before.
                        pointUseHistoryButton.setBackgroundColor(Color.parseColor("#00000000"));
                        pointUseHistoryButton.setTextColor(Color.parseColor("#555555"));
                        // Stored so `topBarClickListener` can restore this choice when the point
                        // tab is selected again.
                        saveOrUse = true;
                        break;

                    case R.id.account_button_point_use_history:
                        RelativeLayout orderLayout2 = (RelativeLayout)findViewById(R.id.account_order_list_layout);
                        orderLayout2.setVisibility(View.GONE);
                        RelativeLayout pointSaveLayout2 = (RelativeLayout)findViewById(R.id.account_point_save_list_layout);
                        pointSaveLayout2.setVisibility(View.GONE);
                        RelativeLayout pointUseLayout2 = (RelativeLayout)findViewById(R.id.account_point_use_list_layout);
                        pointUseLayout2.setVisibility(View.VISIBLE);

                        pointSaveHistoryButton.setBackgroundColor(Color.parseColor("#00000000"));
                        pointSaveHistoryButton.setTextColor(Color.parseColor("#555555"));

                        pointUseHistoryButton.setBackgroundResource(R.drawable.bg_border_7f7464);
                        pointUseHistoryButton.setTextColor(Color.parseColor("#cccccc"));
                        saveOrUse = false;
                        break;
                }
            }
        };

        // Bottom navigation: only the archive button has a case.
        bottomBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_archive:
                        Intent intent = new Intent(AccountActivity.this, ArchiveActivity.class);
                        startActivity(intent);
                        // Finishing after `startActivity` removes this screen, so going back from
                        // the archive screen does not return here.
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * Plain record behind one order row. `isLast` and `isDeliveryBtn` are boxed and unboxed in
     * `getView`, so each record must set both; a null would throw there.
     */
    static class OrderHistoryArray {
        public int id;
        public String strDate;
        public String strCardText;
        public String strDescText;
        public String strMoneyText;

        public Boolean isLast;
        public Boolean isDeliveryBtn;
    }

    /**
     * Wraps the order list and hands the same list to the superclass and to `m_List`. `getCount`
     * and `getItem` read `m_List` directly.
     */
    public class CustomOrderHistoryAdapter extends ArrayAdapter<OrderHistoryArray> {
        private ArrayList<OrderHistoryArray> m_List;
        public CustomOrderHistoryAdapter(Activity context, int textViewResourceId, ArrayList<OrderHistoryArray> data) {
            super(context, textViewResourceId, data);
            m_List = data;

        }

        @Override
        public int getCount(){
            return m_List.size();
        }

        @Override
        public OrderHistoryArray getItem(int position){
            return m_List.get(position);
        }

        @Override
        public long getItemId(int position){
            // The row position doubles as the item id; the record's own `id` field is not used.
            return position;
        }

        /**
         * Uses the view-holder pattern. A fresh row is inflated and its child views cached in the
         * tag only when `convertView` is null; a recycled row reuses the cached holder. Every
         * field is then rewritten from the record at `position`.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            orderViewHolder viewHolder  = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_order_history, parent, false);

                viewHolder = new orderViewHolder();
                viewHolder.date = (BasicTextView) convertView.findViewById(R.id.account_order_history_date);
                viewHolder.card = (BasicTextView) convertView.findViewById(R.id.account_order_history_card);
                viewHolder.desc = (BasicTextView) convertView.findViewById(R.id.account_order_history_desc);
                viewHolder.money = (BasicTextView) convertView.findViewById(R.id.account_order_history_money);
                viewHolder.btn = (UButton) convertView.findViewById(R.id.account_order_history_delivery);
                viewHolder.line = (ImageView) convertView.findViewById(R.id.account_order_history_line);
                convertView.setTag(viewHolder);

            } else {
                // This cast assumes every recycled view came from this adapter's own inflate
                // branch, which is the only place the tag is set.
                viewHolder = (orderViewHolder) convertView.getTag();
            }

            viewHolder.date.setText(m_List.get(position).strDate);
            viewHolder.card.setText(m_List.get(position).strCardText);
            viewHolder.desc.setText(m_List.get(position).strDescText);
            viewHolder.money.setText(m_List.get(position).strMoneyText);

            // Both branches set visibility because a recycled row keeps the state of the record it
            // showed before. Without the `else`, a delivery button could stay visible on an order
            // that has none.
            if (m_List.get(position).isDeliveryBtn) {
                viewHolder.btn.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.btn.setVisibility(View.GONE);
            }

            // Same reasoning as above: the line must be hidden explicitly on rows that are not
            // last.
            if (m_List.get(position).isLast) {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.line.setVisibility(View.GONE);
            }


            return convertView;
        }
    }

    /**
     * Caches the six child views of an order row so `getView` does not search for them again on
     * each rebind.
     */
    public class orderViewHolder {
        public BasicTextView date;
        public BasicTextView card;
        public BasicTextView desc;
        public BasicTextView money;
        public UButton btn;
        public ImageView line;
    }

    /**
     * Plain record behind one saved-points row. `isLast` must be set, since `getView` unboxes it.
     */
    static class PointSaveHistoryArray {
        public int id;
        public String strDate;
        public String strContentsText;
        public String strPointText;

        public Boolean isLast;
    }

    /**
     * Same structure as the order adapter, but for saved-point records and their own row layout.
     */
    public class CustomPointSaveHistoryAdapter extends ArrayAdapter<PointSaveHistoryArray> {
        private ArrayList<PointSaveHistoryArray> m_List;
        public CustomPointSaveHistoryAdapter(Activity context, int textViewResourceId, ArrayList<PointSaveHistoryArray> data) {
            super(context, textViewResourceId, data);
            m_List = data;

        }

        @Override
        public int getCount(){
            return m_List.size();
        }

        @Override
        public PointSaveHistoryArray getItem(int position){
            return m_List.get(position);
        }

        @Override
        public long getItemId(int position){
            // The position is returned as the id, as in the other adapters.
            return position;
        }

        /**
         * Inflates `listview_point_save_history` only for new rows and caches four views in the
         * holder. On reuse it reads the holder from the tag. `strContentsText` fills the view held
         * as `desc`.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            pointSaveViewHolder viewHolder  = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_point_save_history, parent, false);

                viewHolder = new pointSaveViewHolder();
                viewHolder.date = (BasicTextView) convertView.findViewById(R.id.account_point_save_history_date);
                viewHolder.desc = (BasicTextView) convertView.findViewById(R.id.account_point_save_history_desc);
                viewHolder.point = (BasicTextView) convertView.findViewById(R.id.account_point_save_history_point);
                viewHolder.line = (ImageView) convertView.findViewById(R.id.account_point_save_history_line);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (pointSaveViewHolder) convertView.getTag();
            }

            viewHolder.date.setText(m_List.get(position).strDate);
            viewHolder.desc.setText(m_List.get(position).strContentsText);
            viewHolder.point.setText(m_List.get(position).strPointText);

            // The line is shown or hidden on every bind, so a recycled row never keeps a stale
            // line.
            if (m_List.get(position).isLast) {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.line.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    /**
     * Holder for the four child views of a saved-points row.
     */
    public class pointSaveViewHolder {
        public BasicTextView date;
        public BasicTextView desc;
        public BasicTextView point;
        public ImageView line;
    }

    /**
     * Plain record behind one used-points row. The point text field is spelled `strpointText`, and
     * `isLast` must be non-null because `getView` unboxes it.
     */
    static class PointUseHistoryArray {
        public int id;
        public String strDate;
        public String strSectionText;
        public String strDescText;
        public String strRookieNameText;
        public String strpointText;

        public Boolean isLast;
    }

    /**
     * Same pattern as the other two list adapters, backed by the used-points list.
     */
    public class CustomPointUseHistoryAdapter extends ArrayAdapter<PointUseHistoryArray> {
        private ArrayList<PointUseHistoryArray> m_List;
        public CustomPointUseHistoryAdapter(Activity context, int textViewResourceId, ArrayList<PointUseHistoryArray> data) {
            super(context, textViewResourceId, data);
            m_List = data;

        }

        @Override
        public int getCount(){
            return m_List.size();
        }

        @Override
        public PointUseHistoryArray getItem(int position){
            return m_List.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        /**
         * Binds five text fields and the line of a used-points row. New rows are inflated and
         * their views cached once; recycled rows reuse the holder from their tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            pointUseViewHolder viewHolder  = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_point_use_history, parent, false);

                viewHolder = new pointUseViewHolder();
                viewHolder.date = (BasicTextView) convertView.findViewById(R.id.account_point_use_history_date);
                viewHolder.section = (BasicTextView) convertView.findViewById(R.id.account_point_use_history_section);
                viewHolder.desc = (BasicTextView) convertView.findViewById(R.id.account_point_use_history_desc);
                viewHolder.rookie = (BasicTextView) convertView.findViewById(R.id.account_point_use_history_rookie);
                viewHolder.point = (BasicTextView) convertView.findViewById(R.id.account_point_use_history_point);
                viewHolder.line = (ImageView) convertView.findViewById(R.id.account_point_use_history_line);
                convertView.setTag(viewHolder);

            } else {
                // The cast relies on the tag having been set by this adapter's inflate branch.
                viewHolder = (pointUseViewHolder) convertView.getTag();
            }

            viewHolder.date.setText(m_List.get(position).strDate);
            viewHolder.section.setText(m_List.get(position).strSectionText);
            viewHolder.desc.setText(m_List.get(position).strDescText);
            viewHolder.rookie.setText(m_List.get(position).strRookieNameText);
            viewHolder.point.setText(m_List.get(position).strpointText);

            // Set in both branches so recycled rows do not carry over line visibility.
            if (m_List.get(position).isLast) {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.line.setVisibility(View.GONE);
            }


            return convertView;
        }
    }


    /**
     * Holder for the six child views of a used-points row.
     */
    public class pointUseViewHolder {
        public BasicTextView date;
        public BasicTextView section;
        public BasicTextView desc;
        public BasicTextView rookie;
        public BasicTextView point;
        public ImageView line;
    }

    /**
     * Overrides only the dropdown rendering of the spinner. It keeps the hosting activity for its
     * layout inflater, and the label array for lookup by position.
     */
    public class CustomSpinnerAdapter extends ArrayAdapter<String> {

        private Activity context;
        String[] data = null;


        public CustomSpinnerAdapter(Activity context, int resource, String[] values) {
            super(context, resource, values);
            this.context = context;
            data = values;
        }

        /**
         * Inflates `adapter_spinner` only when no recycled row is given, then writes the label at
         * `position` into `spinner_text1`.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            if(row==null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.adapter_spinner, parent, false);
            }

            // `data` is the same array passed to the superclass, so `position` is in range for any
            // position the spinner asks for.
            String item = data[position];

            // A null label leaves the row's text as it was. On a recycled row that is the previous
            // label.
            if (item != null) { // Parse the data from each object and set it.
                TextView text1 = (TextView) row.findViewById(R.id.spinner_text1);
                text1.setText(item);
            }

            return row;
        }
    }
}
