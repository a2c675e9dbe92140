/*
 * Shows a paged list of past feedback fetched over the network with a position cursor. init sets
 * up the toolbar and list, then requests the first page; reaching the last fully visible item
 * requests another. Each successful response stores the returned cursor in nextPos and gives the
 * adapter the items together with the cursor that request used.
 */
package com.pelrizo.a.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrizo.app.activity.adapter.FeedbackHistAdapter
import com.pelrizo.app.api.ApiService
import com.pelrizo.app.model.ApiResponse
import com.pelrizo.app.model.FeedbackPage
import com.pelrizo.app.utils.StatusBarHelper
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.utils.utils.ContextUtils
import com.wzra.wmhpntwf.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackHisActivity : BaseActivity() {

    private lateinit var navigationBar: Toolbar

    private lateinit var recView: RecyclerView
    private lateinit var adapter: FeedbackHistAdapter

    /**
     * Cursor for the next request, where null asks for the first page. Only a non-blank cursor
     * from the server replaces it, so a blank one keeps the old value.
     */
    private var nextPos: String? = null

    /**
     * View.setOnScrollChangeListener needs API 23, which is why this method is restricted.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        navigationBar.setTitle("反馈历史")
        StatusBarHelper.setupStatusBar(this, navigationBar)

        recView = findViewById(R.id.rec_list)
        val layoutManager = LinearLayoutManager(this)
        recView.layoutManager = layoutManager
        adapter = FeedbackHistAdapter()
        recView.adapter = adapter
        // Request the next page once the last item is fully visible
        recView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.itemCount - 1) {
                // Runs on each scroll change while the end stays visible, and each call starts its
                // own request.
                loadData()
            }
        }

        loadData()
    }

    override fun onResume() {
        super.onResume()
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_his
    }

    private fun loadData() {
        val api = DataClient.create(ApiService::class.java)
        // Captured before enqueueing so the adapter gets the cursor this page was asked with, even
        // if nextPos changes first; the first call passes null.
        val requestPos = nextPos
        val call = api.getFeedbackPage(requestPos)
        call.enqueue(object : Callback<ApiResponse<FeedbackPage>> {
            override fun onFailure(call: Call<ApiResponse<FeedbackPage>>, t: Throwable) {
                // Callbacks that arrive after the activity is destroyed do nothing.
                if (ContextUtils.isDestroyed(this@FeedbackHisActivity)) return
                Toast.makeText(this@FeedbackHisActivity, "请检查网络后再试", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onResponse(
                call: Call<ApiResponse<FeedbackPage>>,
                response: Response<ApiResponse<FeedbackPage>>,
            ) {
                if (ContextUtils.isDestroyed(this@FeedbackHisActivity)) return
                val bean = response.body()
                // Only code 0 counts as success; other codes and a null body change nothing.
                if (bean?.code == 0) {
                    val pos = bean.data?.pos
                    if (!pos.isNullOrBlank()) {
                        nextPos = pos
                    }
                    adapter.setPage(requestPos, bean.data?.list)
                }
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackHisActivity::class.java))
        }
    }
}
