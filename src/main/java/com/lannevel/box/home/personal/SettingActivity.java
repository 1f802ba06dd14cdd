/*
 * Shows a settings list whose rows are built from config; they open the about screen or a web view
 * for the user agreement or privacy policy. onCreate registers on the event bus, builds the item
 * list, then attaches the adapter, which reads that list on each bind and count. A bus message
 * with code 5 tells UserAccountManager the account changed and closes the screen. The bus
 * registration is undone in onDestroy.
 */
package com.lannevel.box.home.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.x5Webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import answer.core.UserAccountManager;
import answer.core.AppConfig;
import answer.core.RippleHelper;
import answer.core.BusManager;
import org.greenrobot.eventbus.Subscribe;
import answer.core.StringUtils;

public class SettingActivity extends AppBoxBaseActivity {

    private RecyclerView recyclerView;
    private SettingAdapter adapter;
    private List<SettingItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so this screen gets bus messages only while it
        // lives.
        BusManager.getDefault().register(this);
        setContentView(R.layout.layout_setting_activity);


        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        recyclerView.setNestedScrollingEnabled(false);


        // Items must exist before the adapter is attached, since getItemCount and binding read
        // them.
        initItems();
        adapter = new SettingAdapter();
        recyclerView.setAdapter(adapter);


        final TextView titleView = findViewById(R.id.title);
        titleView.setText("设置");


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds two to four rows. Account and security and about always appear; the agreement and
     * privacy rows appear only when their URLs are non-empty. Keys, not titles, select the click
     * action.
     */
    private void initItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        // 账号与安全
        SettingItem customerServiceItem = new SettingItem();
        customerServiceItem.title = "账号与安全";
        customerServiceItem.key = "key_customer_service";
        customerServiceItem.iconRes = R.drawable.logo;
        items.add(customerServiceItem);

        // 用户协议
        if (StringUtils.isNotEmpty(AppConfig.userAgreementUrl)) {
            SettingItem userItem = new SettingItem();
            userItem.title = "用户协议";
            userItem.key = "key_user_agreement";
            userItem.iconRes = R.drawable.logo;
            items.add(userItem);
        }

        // 隐私政策
        if (StringUtils.isNotEmpty(AppConfig.userPrivacyUrl)) {
            SettingItem privacyItem = new SettingItem();
            privacyItem.title = "隐私政策";
            privacyItem.key = "key_user_privacy";
            privacyItem.iconRes = R.drawable.logo;
            items.add(privacyItem);
        }

        // 关于我们
        SettingItem feedbackItem = new SettingItem();
        feedbackItem.title = "关于我们";
        feedbackItem.key = "key_app_config";
        feedbackItem.iconRes = R.drawable.logo;
        items.add(feedbackItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int code = event.messageCode;
        // On code 5, the account manager is notified with the flags true, false, true before the
        // screen finishes.
        if (code == 5) {
            UserAccountManager.getInstance().notifyAccountChanged(true, false, true);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getDefault().unregister(this);
    }

    @Override
    public String getPageName() {
        return "p_personal_safe";
    }


    class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView arrowView;
        ImageView iconView;
        View divider;

        public SettingViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            arrowView = itemView.findViewById(R.id.arrow);
            iconView = itemView.findViewById(R.id.icon);
            divider = itemView.findViewById(R.id.line);
            // The ripple is applied once per inflated row, not on each bind.
            RippleHelper.applyRipple(itemView.findViewById(R.id.root), R.drawable.ripple_bg);

        }
    }

    static class SettingItem {
        public String title;
        public String key;
        public int iconRes;

        private SettingItem() {
        }
    }

    /**
     * Binds rows from items by position. Each bind sets the divider, title, icon and a fresh click
     * listener, because holders are recycled.
     */
    class SettingAdapter extends RecyclerView.Adapter {
        private SettingAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SettingViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public SettingViewHolder createHolder(ViewGroup parent, int viewType) {
            return new SettingViewHolder(LayoutInflater.from(SettingActivity.this).inflate(R.layout.setting_item, parent, false));
        }

        public void bindHolder(SettingViewHolder holder, final int position) {
            final SettingItem item = items.get(position);

            // The last row hides its divider: with four items, position 3 hides it and positions 0
            // to 2 show it.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account and security key has no case here, so tapping that row does
                    // nothing.
                    switch (item.key) {
                        case "key_app_config":
                            startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                            break;
                        case "key_user_agreement":
                            // The configurer adds the source page name and the row title as extras
                            // on the web view intent.
                            WebViewActivity.startWebViewActivity(SettingActivity.this, AppConfig.userAgreementUrl, new WebViewActivity.IntentConfigurer() {
                                @Override
                                public void configure(Intent itn) {
                                    itn.putExtra("from", "p_personal");
                                    itn.putExtra("title", item.title);
                                }
                            });
                            break;
                        case "key_user_privacy":
                            WebViewActivity.startWebViewActivity(SettingActivity.this, AppConfig.userPrivacyUrl, new WebViewActivity.IntentConfigurer() {
                                @Override
                                public void configure(Intent itn) {
                                    itn.putExtra("from", "p_personal");
                                    itn.putExtra("title", item.title);
                                }
                            });
                            break;
                        default:
                            break;

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero if initItems has not run yet.
            return items == null ? 0 : items.size();
        }

    }


}
