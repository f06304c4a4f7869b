/*
 * Shows recorded network traffic from the shared netData buffer and lets the user copy a request
 * URL, clear the log or switch servers. NetHistoryUtil's isTestUrl flag drives the title, the
 * switch button label and the host picked on switching. The switch handler first passes the flag
 * to setServer, then reassigns the imported baseUrl from getHostUrl and rebuilds the Retrofit
 * service, and only then refreshes the label, so the label reads the flag after setServer has run.
 */
package com.qualedor.isport.coach.ui.net

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.base.net.RetrofitConfig
import com.base.net.netData
import com.base.net.params as requestParams
import com.base.util.Methods
import com.base.widget.CustomTitle
import com.blankj.utilcode.util.ToastUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.BaseUrl as baseUrl
import com.qualedor.isport.coach.net.RetrofitService

class RequestDataShow : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.request_data_show)

        var instance = NetHistoryUtil.getInstance()
        if (instance.isTestUrl) {
            findViewById<CustomTitle>(R.id.customTitle).setTitleText("测试接口查看")
        } else {
            findViewById<CustomTitle>(R.id.customTitle).setTitleText("正式接口查看")
        }
        findViewById<CustomTitle>(R.id.customTitle).setBackListener {
            finish()
        }
        val tvContent=findViewById<TextView>(R.id.tvContent)
        tvContent.text = netData


        val btnCopy=findViewById<Button>(R.id.btnCopy);
        btnCopy.setOnClickListener {

            // Only the first three parts are joined and copied
            var url: String =""
            // With four entries a, b, c and d, the loop appends a, b and c, then breaks at index
            // 3; with fewer than three entries, all of them are joined.
            for ((index, value) in requestParams.withIndex()) {
                if(index>2) break
                url=url+value
            }

            Methods.CopyToClipboard(this,url)
            ToastUtils.showShort("复制成功")
        }
        // Sets the label to match the current flag before any click.
        changeBtnState()

        val btnChange =  findViewById<Button>(R.id.btnChange);
        btnChange.setOnClickListener {
            NetHistoryUtil.getInstance().setServer(NetHistoryUtil.getInstance().isTestUrl)
            baseUrl =  NetHistoryUtil.getInstance().getHostUrl()
            RetrofitConfig.getInstance(baseUrl, this)?.create(RetrofitService::class.java)
            changeBtnState()
            ToastUtils.showShort("切换之后建议重新打开APP")
        }
        val btnClear= findViewById<Button>(R.id.btnClear)
        btnClear.setOnClickListener {
            // Assigns a new empty builder instead of clearing the old one, so the view must be
            // handed the new object below to show the empty log.
            netData= StringBuilder("")
            val tvContent=findViewById<TextView>(R.id.tvContent)
            tvContent.text = netData
        }

    }

    private fun changeBtnState(){
        if(NetHistoryUtil.getInstance().isTestUrl){
            val btnChange = findViewById<Button>(R.id.btnChange);
            btnChange.setText("切换(当前测试)")
        }else{
            var btnChange = findViewById<Button>(R.id.btnChange);
            btnChange.setText("切换(当前正式)")
        }
    }
}
