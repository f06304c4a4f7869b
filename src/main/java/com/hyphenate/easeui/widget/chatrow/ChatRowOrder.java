/*
 * Renders a chat message as an order card using string attributes carried on the message. The
 * inflated layout depends on message direction, onFindViewById binds the card and avatar views,
 * and onSetUpView fills in the order code, name, price and product picture, then the avatar. It
 * finishes with handleTextMessage, which shows send progress for outgoing messages or sends a read
 * receipt for incoming ones.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;

public class ChatRowOrder extends EaseChatRowText {

    EaseImageView mIv_userhead;
    TextView mTextViewDes;
    TextView mTextViewprice;
    ImageView mImageView;
    TextView  mTv_code;

    public ChatRowOrder(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);

    }



    @Override
    protected void onInflateView() {
        // Received and sent messages use separate layouts, so both must define the same view ids
        // that onFindViewById looks up.
        inflater.inflate(
                message.direct() ==
                        EMMessage.Direct.RECEIVE ?
                        R.layout.ease_row_received_message_order :
                        R.layout.ease_row_sent_message_order, this);
    }

    @Override
    protected void onFindViewById() {

        //转成自定义的图片
        mIv_userhead = (EaseImageView) findViewById(R.id.iv_userhead);

        mTextViewDes = (TextView) findViewById(R.id.tv_description);
        mTextViewprice = (TextView) findViewById(R.id.tv_price);
        mImageView = (ImageView) findViewById(R.id.iv_picture);
        mTv_code = (TextView) findViewById(R.id.tv_code);



    }

    @Override
    protected void onUpdateView() {
        // This refreshes the whole adapter rather than rebinding only this row, so every visible
        // row is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSetUpView() {
        String  code = message.getStringAttribute("OrderCode","");//字段
        String name = message.getStringAttribute("OrderName","");
        String image = message.getStringAttribute("OrderImage","");
        String price = message.getStringAttribute("OrderPrice","");

        // A missing OrderCode attribute falls back to an empty string, which hides the code view
        // entirely (GONE leaves no blank space).
        if (TextUtils.isEmpty(code)) {
            mTv_code.setVisibility(GONE);

        } else {
            mTv_code.setVisibility(VISIBLE);
            mTv_code.setText(code);
        }

        mTextViewDes.setText(name);
        // The price is shown as stored with a yuan sign in front, so an empty price displays just
        // "¥".
        mTextViewprice.setText("¥" + price);
        //商品大头像
        Glide.with(getContext()).load(image).into(mImageView);
        String chatUserhelperPic = message.getStringAttribute("ChatUserPic","");//字段

        // When the sender is the logged-in user, the avatar is the user's own face from the "user
        // info" preferences; otherwise it is the sender's picture from "saveInfo", stored under
        // the key sender + "_image" (sender "alice" gives "alice_image").
        String fromUserName = EMClient.getInstance().getCurrentUser();
        String chatUserName = message.getFrom();

        SharedPreferences infoSp = context.getSharedPreferences("user info", Context.MODE_PRIVATE);
        SharedPreferences spFrom = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String fromHeader = spFrom.getString(chatUserName + "_image", "");
        String toHeader = infoSp.getString("userFace", "");


        // With no ChatUserPic attribute, the avatar is loaded only if the sender has a saved
        // picture; with the attribute present, it loads either way.
        if (TextUtils.isEmpty(chatUserhelperPic)) {
            if (!TextUtils.isEmpty(fromHeader)) {
                if (fromUserName.equals(chatUserName)) {
                    Glide.with(getContext()).load(toHeader).into(mIv_userhead);
                } else {
                    Glide.with(getContext()).load(fromHeader).into(mIv_userhead);
                }
            }
        } else {
            if (fromUserName.equals(chatUserName)) {
                Glide.with(getContext()).load(toHeader).into(mIv_userhead);
            } else {
                Glide.with(getContext()).load(fromHeader).into(mIv_userhead);
            }
        }

        // This runs last so the status views reflect the message once the card content is in
        // place.
        handleTextMessage();
    }

    @Override
    protected void onBubbleClick() {
    }

    @Override
    protected void handleTextMessage() {
        // For sent messages, CREATE and FAIL show the status icon, INPROGRESS shows only the
        // progress bar, and SUCCESS hides both.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Only one-to-one chat messages that are not yet acknowledged get a read receipt;
            // group messages are skipped, and a failed receipt is only printed.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
