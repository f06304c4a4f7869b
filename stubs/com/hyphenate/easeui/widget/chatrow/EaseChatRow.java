// Replacement for EaseUI's EaseChatRow (not served here): only the members this app calls.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

/**
 * One row of the chat list. The constructor inflates it (onInflateView), finds the common views
 * by their EaseUI ids (timestamp, bubble, progress_bar, msg_status) and then the subclass views
 * (onFindViewById), and sets the message up (onSetUpView); the adapter calls setUpView again when
 * it reuses the row for another message.
 */
public abstract class EaseChatRow extends LinearLayout {
    protected final LayoutInflater inflater;
    protected final Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected TextView timeStampView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        initView();
        setUpView(message, position);
    }

    private void initView() {
        onInflateView();
        timeStampView = findById("timestamp");
        bubbleLayout = findById("bubble");
        progressBar = findById("progress_bar");
        statusView = findById("msg_status");
        // rows whose layout lacks these views still get them (hidden), so status updates work
        if (progressBar == null) progressBar = addHidden(new ProgressBar(context));
        if (statusView == null) {
            statusView = addHidden(new ImageView(context));
            statusView.setImageResource(android.R.drawable.stat_notify_error);
        }
        (bubbleLayout != null ? bubbleLayout : this).setOnClickListener(v -> onBubbleClick());
        onFindViewById();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findById(String name) {
        int id = getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    private <T extends View> T addHidden(T view) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Shows message (the row at position) in this row. */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        if (timeStampView != null) {
            timeStampView.setText(DateUtils.formatDateTime(context, message.getMsgTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            timeStampView.setVisibility(VISIBLE);
        }
        onSetUpView();
    }

    /** Makes the row follow the sending of its message: onUpdateView runs on each status change. */
    protected void setMessageSendCallback() {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                post(EaseChatRow.this::onUpdateView);
            }

            @Override
            public void onError(int code, String error) {
                post(EaseChatRow.this::onUpdateView);
            }

            @Override
            public void onProgress(int progress, String status) {
                post(EaseChatRow.this::onUpdateView);
            }
        });
    }

    /** Inflates the row layout into this view. */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /** Called after a status change of the message. */
    protected abstract void onUpdateView();

    /** Fills the views with the message. */
    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
