/*
 * Runs a one-to-one chat screen on the Hyphenate client. onCreate reads the peer id, stores the
 * user's own avatar for order rows, sets the title from the stored peer name and wires the send
 * button. refresh reloads the peer's conversation into MessageAdapter, marks it read and scrolls
 * to the end; it runs on each resume and after each send. MessageAdapter builds a text row or an
 * order row for each message.
 */
package com.weltator.lib.ui.huanxin.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.ChatRowOrder
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText
import com.weltator.lib.R
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * One-to-one chat with the user of extra "userId": the conversation's messages, and a text input.
 * Extras "chatusernick"/"chatuserpic" are the current user's own name and avatar.
 */
class ChatActivity : AppCompatActivity() {
    // Set in onCreate before any refresh; an absent extra gives an empty id.
    private lateinit var userId: String
    private val adapter = MessageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        userId = intent.getStringExtra("userId") ?: ""
        // The order rows read the own avatar from here, the peer's from "saveInfo" (AppConfig).
        getSharedPreferences("user info", Context.MODE_PRIVATE).edit().putString("userFace", intent.getStringExtra("chatuserpic") ?: "").apply()
        // Falls back to the raw id when AppConfig stored no name for it.
        tvTitle.text = getSharedPreferences("saveInfo", Context.MODE_PRIVATE).getString(userId + "_name", null) ?: userId
        listView.adapter = adapter
        btnSend.setOnClickListener {
            // Input that is empty or only whitespace sends nothing.
            val text = etMessage.text.toString().trim()
            if (text.isNotEmpty()) {
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId))
                etMessage.setText("")
                // The sent message shows at once because the conversation is reloaded.
                refresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        // What is shown is read: the exchange list's unread marks go.
        EMClient.getInstance().chatManager().getConversation(userId).markAllMessagesAsRead()
        adapter.messages = EMClient.getInstance().chatManager().getConversation(userId).allMessages
        adapter.notifyDataSetChanged()
        // Jumps to the newest message.
        listView.setSelection(adapter.count - 1)
    }

    /** Messages with order attributes show as ChatRowOrder, the others as text rows. */
    private inner class MessageAdapter : BaseAdapter() {
        var messages: List<EMMessage> = emptyList()

        override fun getCount() = messages.size
        override fun getItem(position: Int) = messages[position]
        override fun getItemId(position: Int) = position.toLong()
        /**
         * Three types: 0 for plain text, and 1 and 2 for order rows, one per message direction, so
         * a recycled row is only reused for its own kind.
         */
        override fun getViewTypeCount() = 3
        override fun getItemViewType(position: Int): Int {
            val message = messages[position]
            // An empty OrderName means plain text; otherwise the type is 1 plus the direction's
            // ordinal, so sent and received orders get separate types.
            return if (message.getStringAttribute("OrderName", "").isEmpty()) 0 else 1 + message.direct().ordinal
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val message = messages[position]
            // A recycled row is bound again with setUpView; only when none is given is a new row
            // built for this message's type.
            val row = (convertView as EaseChatRow?)?.apply { setUpView(message, position) }
                    ?: if (getItemViewType(position) == 0) EaseChatRowText(this@ChatActivity, message, position, this)
                    else ChatRowOrder(this@ChatActivity, message, position, this)
            // The user's own messages align to the end, the peer's to the start.
            row.gravity = if (message.direct() == EMMessage.Direct.SEND) Gravity.END else Gravity.START
            return row
        }
    }
}
