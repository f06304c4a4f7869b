// Replacement for EaseUI's EaseChatRowText (not served here): only the members this app calls.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

/** A text message row: the text, and the send status or a read receipt. */
public class EaseChatRowText extends EaseChatRow {
    protected TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Builds a bare TextView in code, unlike EaseUI, which inflates a sent or received row
        // layout and finds the text view in onFindViewById, which is empty in this stub.
        contentView = new TextView(context);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        if (contentView != null && message.getBody() instanceof EMTextMessageBody) {
            contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
        }
        handleTextMessage();
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }

    /** Sent message: shows its status. Received one-to-one message: sends the read receipt. */
    protected void handleTextMessage() {
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            EMMessage.Status s = message.status();
            progressBar.setVisibility(s == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
            statusView.setVisibility(s == EMMessage.Status.CREATE || s == EMMessage.Status.FAIL ? VISIBLE : GONE);
        } else if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }
}
