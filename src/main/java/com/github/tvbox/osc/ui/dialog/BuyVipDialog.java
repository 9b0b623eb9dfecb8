/*
 * Shows a purchase dialog that lists the goods attached to a user, tracks which item is selected,
 * and on confirmation requests an order and draws the returned data as a QR code. The constructor
 * fills mGoodList before initGoodsRV hands it to the adapter. The selection listeners keep
 * mGoodsName current, and goBuy passes it to doOrderShowQr. bGoBuy decides whether the shared
 * button places an order or returns to the list. The order request runs on a background thread,
 * and its result is posted back to the UI thread.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.ui.adapter.GoodsItemAdapter;
import com.github.tvbox.osc.ui.tv.QRCodeGen;
import com.github.tvbox.osc.util.FastClickCheckUtil;
import com.obnerel.commonsurport.L;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.UIUtil;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.uisupport.bean.Goods;
import com.uisupport.bean.RspOrder;
import com.uisupport.bean.RspUser;
import com.uisupport.update.HttpUtil;
import com.wuqi.bannana.tv.R;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;


public class BuyVipDialog extends BaseDialog {

    public interface OnListener {
        void ok();
    }

    private Activity mAct;

    private TvRecyclerView goodsRV;
    private ImageView imgView;
    private List<Goods> mGoodList = null;
    /**
     * True means the next button press places an order and shows the QR view; false means the
     * press goes back to the goods list.
     */
    private boolean bGoBuy = true;
    private TextView mSureBuyBtn;
    private TextView mTipTV;
    /**
     * Name of the selected goods, which goBuy sends with the order; it stays null when the user
     * has no goods.
     */
    private String mGoodsName;
    private GoodsItemAdapter goodsAdapter;
    private LinearLayout mQrLayout;

    public BuyVipDialog(Activity activity, RspUser.User user, OnListener listener) {
        super(activity);
        setContentView(R.layout.dialog_tip);
        mAct = activity;

        TextView tipInfoTv = findViewById(R.id.tipInfo);
        TextView okBtnTv = findViewById(R.id.okBtn);
        mSureBuyBtn = findViewById(R.id.sure_buy_btn);
        mTipTV = findViewById(R.id.tip_tv);
        mQrLayout = findViewById(R.id.qr_code_layout);
        goodsRV = findViewById(R.id.goodsRV);
        imgView = findViewById(R.id.tip_img);

        // The device's Android ID is shown as the default account that a payment applies to.
        String msg = "当前设备默认账号：" + PhoneParams.getAndroidID(mAct.getBaseContext())+ "，支付成功后重启APP生效";
        okBtnTv.setText(msg);
        // With a null user the title keeps its layout text and mGoodList stays null, so the
        // adapter gets no data.
        if (user != null) {
            tipInfoTv.setText(user.vipTitle);
            mGoodList = user.goodsList;
        }

        // Must run after mGoodList is assigned, because it passes the list to the adapter and
        // reads its first element.
        initGoodsRV();
        setClickListener();
    }

    private void setClickListener() {
        if (mSureBuyBtn == null)
            return;
        // The button toggles between ordering (showing the QR code) and going back to the goods list
        mSureBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bGoBuy) {
                    goBuy();
                    bGoBuy = false;
                } else {
                    goBack();
                    bGoBuy = true;
                }
            }
        });
    }

    /**
     * The order request is asynchronous, so the views switch at once and the QR image appears only
     * when the network reply arrives.
     */
    private void goBuy() {
        doOrderShowQr(mGoodsName);
        goodsRV.setVisibility(View.GONE);
        mQrLayout.setVisibility(View.VISIBLE);
        mSureBuyBtn.setText("返回");
    }

    private void goBack() {
        goodsRV.setVisibility(View.VISIBLE);
        mQrLayout.setVisibility(View.GONE);
        mSureBuyBtn.setText("确定购买");
    }

    private void initGoodsRV() {
        goodsRV.setHasFixedSize(true);
        goodsRV.setLayoutManager(new V7LinearLayoutManager(mAct, V7LinearLayoutManager.VERTICAL, false));

        goodsAdapter = new GoodsItemAdapter();

        goodsRV.setAdapter(goodsAdapter);
        goodsAdapter.setNewData(mGoodList);
        // Item 0 is preselected and its name stored, so confirming without moving focus orders the
        // first goods.
        goodsAdapter.setSelectedIndex(0);
        if (!NullUtil.isNull(mGoodList)) {
            mGoodsName = mGoodList.get(0).getName();
            mTipTV.setText(mGoodsName);
        }

        goodsRV.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // A negative position indexes no item and would make the list lookup throw, so it
                // is ignored.
                if (position < 0) {
                    return;
                }
                goodsAdapter.setSelectedIndex(position);
                mGoodsName = mGoodList.get(position).getName();
                mTipTV.setText(mGoodsName);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                goodsAdapter.setSelectedIndex(position);
                mGoodsName = mGoodList.get(position).getName();
                mTipTV.setText(mGoodsName);
            }

        });

        // This is the adapter's click path, separate from TvRecyclerView's focus callbacks, and it
        // updates the same selection state.
        goodsAdapter.setOnItemClickListener((adapter, view, position) -> {
            FastClickCheckUtil.check(view);
            goodsAdapter.setSelectedIndex(position);
            mGoodsName = mGoodList.get(position).getName();
            mTipTV.setText(mGoodsName);
        });

        goodsRV.scrollToPosition(0);

    }

    /**
     * Confirm-like keys, and also menu, settings and volume keys, open the QR view. bGoBuy is
     * flipped as the button does, so the button's next press goes back to the list.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is still passed to super afterwards, so its default handling is kept.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SETTINGS:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                // Unlike the button, this does not check bGoBuy, so each such key press sends a
                // new order and redraws the QR.
                goBuy();
                bGoBuy = false;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doOrderShowQr(final String goodsName) {
        // The network call runs off the main thread, and each view update is posted back through
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                final RspOrder rspOrder = HttpUtil.order(mAct, goodsName);
                // A null response and a false resultStatus both end in the failure toast.
                if (rspOrder != null && rspOrder.resultStatus) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!NullUtil.isNull(rspOrder.resultData)){
                                L.d("imgUrl=" + rspOrder.resultData );
                                // resultData is encoded into a square QR bitmap whose side of 500
                                // mm is converted to pixels for this screen.
                                Bitmap bitmap = QRCodeGen.generateBitmap(rspOrder.resultData, AutoSizeUtils.mm2px(getContext(), 500), AutoSizeUtils.mm2px(getContext(), 500));
                                // A null bitmap leaves whatever image was shown before.
                                if(bitmap != null) {
                                    imgView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                } else {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.showToast(mAct, "获取二维码失败，请检查网络后重试。");
                        }
                    });
                }
            }
        }.start();

    }

}
