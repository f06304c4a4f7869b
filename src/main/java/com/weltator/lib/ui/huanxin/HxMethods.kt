package com.weltator.lib.ui.huanxin

import android.text.TextUtils
import com.base.util.UserInfoUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.EaseUI
import com.weltator.lib.util.LogUtil
import java.util.Collections

class HxMethods {

    companion object {

        /**
         * 获取数据
         */
        fun loadConversationList(): ArrayList<EMConversation> {
            val chatManager = EMClient.getInstance().chatManager()
            val allConversations = chatManager.allConversations
            val pairs = ArrayList<Pair<Long, EMConversation>>()

            synchronized(allConversations) {
                for (conversation in allConversations.values) {
                    if (conversation.allMessages.size != 0) {

                        val lastMessage = conversation.lastMessage

                        val pair = Pair(lastMessage.msgTime, conversation)
                        pairs.add(pair)
                    }
                }
            }

            try {
                sortConversationByLastChatTime(pairs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val arrayList = ArrayList<EMConversation>()
            for (emConversation in pairs) {
                arrayList.add(emConversation.second)
            }

            return arrayList
        }


        // 按最后消息时间倒序排列
        private fun sortConversationByLastChatTime(conversationList: MutableList<Pair<Long, EMConversation>>) {
            Collections.sort(conversationList, Comparator { con1, con2 ->
                if (con1.first == con2.first) {
                    0
                } else if (con2.first > con1.first) {
                    1
                } else {
                    -1
                }
            })


        }

        /**
         * 获取未读消息人数
         */
        fun getUnReadNum(): Int {

            var num = 0

            val conversationList = loadConversationList()
            for (emConversation in conversationList) {
                if (emConversation.unreadMsgCount > 0) {
                    num++
                }
            }
            return num
        }

        /**
         * 登录环信
         */
        fun loginHx(id: String, pwd: String, onNext: (() -> Unit)? = null) {
            if (!TextUtils.isEmpty(id)) {

                EMClient.getInstance().login(id, pwd, object : EMCallBack {
                    override fun onSuccess() {
                        LogUtil.getInstance().info("环信登录" + UserInfoUtil.getInstance().chatUserId)
                        EMClient.getInstance().groupManager().loadAllGroups()
                        EMClient.getInstance().chatManager().loadAllConversations()
                        onNext?.invoke()
                    }

                    override fun onError(code: Int, message: String) {
                        LogUtil.getInstance().info("环信登陆失败code${code}message:$message")
                    }

                    override fun onProgress(progress: Int, status: String) {
                    }
                })

            }
        }

        /**
         * 通知是否显示
         */
        fun setPushNotification(pushSet: Boolean) {
            val instance = EaseUI.getInstance()
            instance.setSettingsProvider(object : EaseUI.EaseSettingsProvider {
                override fun isMsgVibrateAllowed(message: EMMessage?): Boolean {
                    return pushSet
                }

                override fun isMsgSoundAllowed(message: EMMessage?): Boolean {
                    return pushSet
                }

                override fun isMsgNotifyAllowed(message: EMMessage?): Boolean {
                    return pushSet
                }

                override fun isSpeakerOpened(): Boolean {
                    return pushSet
                }
            })
        }

        /**
         * 退出环信
         */
        fun hxLoginOut() {
            EMClient.getInstance().logout(false, object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.getInstance().info("环信:退出成功")
                }

                override fun onError(code: Int, message: String) {
                    LogUtil.getInstance().info("环信:退出失败" + message + "code:" + code)
                    hxLoginOut()
                }

                override fun onProgress(progress: Int, status: String) {
                }

            })
        }


    }


}
