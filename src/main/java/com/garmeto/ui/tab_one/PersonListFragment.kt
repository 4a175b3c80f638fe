/*
 * Shows a paged list of people and switches its requests, title button and end-of-list views on
 * whether DataCenter reports a login. reqHttpData asks the presenter for a page, and
 * personListResult gets the rows back. reCreateData wraps the rows, with optional banner rows,
 * into PersonMultiData for the adapter, and personListResult then closes paging with a footer.
 * Filters come back from FilterFragment through onFragmentResult into mParamsMap and restart from
 * the first page. Tapping a row opens a detail or certify page, and the follow button round-trips
 * through the presenter into resultAttention.
 */
package com.garmeto.ui.tab_one

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.MainActivity
import com.garmeto.MainFragment
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.PersonData
import com.garmeto.http.entity.PersonMultiData
import com.garmeto.manager.BaseMainListTabFragment
import com.garmeto.manager.eventbus.LoginEvent
import com.garmeto.mvp.Contract
import com.garmeto.mvp.PersonPresenterImpl
import com.garmeto.ui.tab_five.MinePictureListFragment
import com.garmeto.ui.tab_five.certify.CertifyCardFragment
import com.garmeto.widget.LoginRegisterDialog

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

/**
 * 人员列表
 */
class PersonListFragment : BaseMainListTabFragment<PersonMultiData, PersonItemAdapter, Contract.PersonView, PersonPresenterImpl>(), Contract.PersonView {
    /**
     * emptyListView serves logged-in users and emptyNoLoginListView serves guests; each is used
     * first as the empty view and later as the end-of-list footer.
     */
    private var emptyListView: View? = null
    private var emptyNoLoginListView: View? = null
    private var tvEmptyTitleSub: TextView? = null
    private var btnClear: Button? = null
    private var btnReset: Button? = null
    private var tvEmptyTitleSubNoLogin: TextView? = null
    private var btnClearNoLogin: Button? = null

    override fun getResourceId(): Int =
        R.layout.fragment_title_refresh_list

    override fun initSwipeEnable(): Boolean {
        return false
    }

    /**
     * Logged-in users send mParamsMap, filled with page and cate; guests send the page index,
     * DataCenter's sex value and a fixed city string instead. Existing footers are dropped first
     * so a new end footer can be added once this page's result arrives.
     */
    override fun reqHttpData() {
        mCommonAdapter.removeAllFooterView()
        if (DataCenter.instance.isLogin) {
            addCommonParams()
            mPresenter?.getPersonList(mParamsMap)
        } else {
            mPresenter?.getPersonList(mPageIndex, DataCenter.instance.getReViewSex(), "杭州市")
        }
    }

    override fun initAdapter(): PersonItemAdapter {
        return PersonItemAdapter(this)
    }

    override fun createPresenterInstance(): PersonPresenterImpl {
        return PersonPresenterImpl()
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.app_name)
        if (DataCenter.instance.isLogin) {
            setBackVisible(false)
            setTitleRight(R.string.string_filter, R.color.selector_base_blue_color)
        } else {
            setTitleRight(R.string.string_login_register, R.color.selector_base_blue_color)
        }
        // mParamsMap is lateinit, so it must be assigned here before any request or click builds
        // parameters.
        mParamsMap = hashMapOf()
        setEmptyView()
        setListener()
    }

    private fun setListener() {
        attachClickListener(this.view!!.findViewById<TextView>(R.id.tv_right))
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                // Gives every item, including the first, an 8dp gap above it.
                outRect?.top = ViewUtils.dp2px(8f).toInt()
            }
        })
        mCommonAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as PersonMultiData
            // Type 1 rows are the banner rows built in reCreateData; code 33 marks the photo
            // banner, and any other code opens the card certification page.
            if (item.type == 1) {
                if (item.certifyType == 33) {
                    (parentFragment as MainFragment).start(MinePictureListFragment.instance())
                } else {
                    (parentFragment as MainFragment).start(CertifyCardFragment.instance(false))
                }
            } else {
                val personData = item.data
                (parentFragment as MainFragment).start(PersonDetailFragment.instance(personData?.id
                        ?: ""))
            }
        }
        // The button stays disabled until resultAttention re-enables it, which blocks repeat taps
        // while a request is pending. The third argument is true when the person is not currently
        // liked, including when data or the like flag is null, so each tap asks for the opposite
        // state.
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_attention) {
                if (!DataCenter.instance.isLogin) {
                    goToLogin()
                } else {
                    val item = adapter.data[position] as PersonMultiData
                    view.isEnabled = false
                    mPresenter?.attention(item.data?.id ?: "", position, !(item.data?.getIsLike() == true))
                }
            }
        }
    }

    override fun personListResult(isSuccess: Boolean, result: List<PersonData>?) {
        if (isSuccess) {
            doRightLogic(reCreateData(result))
            // A page shorter than PAGE_SIZE, or an empty one, means there is nothing more to load.
            if (EmptyUtils.isEmpty(result) || (result?.size ?: 0) < PAGE_SIZE) {
                mCommonAdapter.loadMoreEnd(true)
                // The footer is skipped when the first page came back empty, leaving the empty
                // view in place, and also when a footer already exists. Clearing the empty view's
                // children first detaches the footer view that setEmptyView placed there, because
                // Android will not add a view that still has a parent.
                if ((mPageIndex != PAGE_START || !EmptyUtils.isEmpty(result)) && mCommonAdapter.footerLayoutCount < 1) {
                    if (mCommonAdapter.emptyView != null) {
                        val view = mCommonAdapter.emptyView as ViewGroup
                        view.removeAllViews()
                    }
                    if (DataCenter.instance.isLogin) {
                        recyclerView?.postDelayed({ mCommonAdapter.addFooterView(emptyListView!!) }, 100)
                    } else {
                        mCommonAdapter.addFooterView(emptyNoLoginListView!!)
                    }
                }
                // True only when the adapter holds no rows at all, which pads the text downward
                // with blank lines.
                setEmptyTextStr(EmptyUtils.isEmpty(mCommonAdapter.data))
            }
        } else {
            setErrorData()
        }
    }

    override fun resultAttention(isSuccess: Boolean, position: Int, isAttention: Boolean) {
        // If the row has scrolled off screen there is no holder, so neither the button nor the
        // islike flag is updated.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        if (viewHolder != null) {
            val button = (viewHolder as BaseViewHolder).getView<Button>(R.id.btn_attention)
            button.isEnabled = true
            if (isSuccess) {
                if (isAttention) {
                    button.background = ContextCompat.getDrawable(_mActivity, R.drawable.selector_shape_base_gray)
                    button.text = getString(R.string.string_btn_not_attention)
                    val data = mCommonAdapter.data[position]
                    data?.data?.islike = 1
                } else {
                    button.background = ContextCompat.getDrawable(_mActivity, R.drawable.selector_shape_base_blue_orange)
                    button.text = getString(R.string.string_attention)
                    val data = mCommonAdapter.data[position]
                    data?.data?.islike = 0
                }
            }
        }
    }

    /**
     * Set by resultBanner and read only by reCreateData, so they affect a page only if they arrive
     * before that page's list result.
     */
    private var isIdBanner = false
    private var isPhotoBanner = false
    override fun resultBanner(isIdBanner: Boolean, isPhotoBanner: Boolean) {
        this.isIdBanner = isIdBanner
        this.isPhotoBanner = isPhotoBanner
    }

    /**
     * Returns null for an empty result. For example, three people on page PAGE_START with
     * isPhotoBanner set give four rows: the code 33 banner, then three type 0 rows. The id banner
     * (code 22) is added only on page PAGE_START + 1.
     */
    private fun reCreateData(result: List<PersonData>?): List<PersonMultiData>? {
        var reList: MutableList<PersonMultiData>? = null
        if (!EmptyUtils.isEmpty(result)) {
            reList = arrayListOf()
            if (mPageIndex == PAGE_START && isPhotoBanner) {
                reList.add(PersonMultiData(null, 1, 33))
            }
            if (mPageIndex == PAGE_START + 1 && isIdBanner) {
                reList.add(PersonMultiData(null, 1, 22))
            }
            if (result != null) {
                for (it in result) {
                    // mCate ends up as the last person's cate, with "1" as the fallback, and it is
                    // sent with the next request.
                    mCate = StringUtils.nullToStr(it.cate, "1")
                    reList.add(PersonMultiData(it, 0))
                }
            }
        }
        return reList
    }

    private fun shouldAddCertify(): Boolean {
        return DataCenter.instance.isLogin && (isIdBanner || isPhotoBanner)
                && mCommonAdapter.data.size % 30 == 0
    }

    private var mCate = "1"
    override fun setBackListener(): View.OnClickListener {
        return View.OnClickListener {
            (_mActivity as MainActivity).onBackPressedSupport()
        }
    }

    private fun addCommonParams() {
        // Written on every request, so these two keys override whatever page and cate the filter
        // map carried.
        mParamsMap["page"] = mPageIndex.toString()//设置默认参数
        mParamsMap["cate"] = mCate
    }

    /**
     * 设置空列表视图
     */
    private fun setEmptyView() {
        emptyListView = LayoutInflater.from(_mActivity).inflate(R.layout.view_person_empty, null)
        tvEmptyTitleSub = emptyListView?.findViewById(R.id.tv_empty_title_sub)
        btnClear = emptyListView?.findViewById(R.id.btn_clear)
        btnReset = emptyListView?.findViewById(R.id.btn_reset)
        tvEmptyTitleSub?.text = this.getString(R.string.string_empty_person)

        emptyNoLoginListView = LayoutInflater.from(_mActivity).inflate(R.layout.view_person_end_login, null)
        tvEmptyTitleSubNoLogin = emptyNoLoginListView?.findViewById(R.id.tv_empty_title_sub_no_login)
        btnClearNoLogin = emptyNoLoginListView?.findViewById(R.id.btn_clear_no_login)

        attachClickListener(btnClear!!)
        attachClickListener(btnReset!!)
        attachClickListener(btnClearNoLogin!!)
        if (DataCenter.instance.isLogin) {
            setEmptyView(emptyListView!!)
        } else {
            setEmptyView(emptyNoLoginListView!!)
        }
    }

    private fun setEmptyTextStr(isDataEmpty: Boolean) {
        if (!isDataEmpty) {
            if (DataCenter.instance.isLogin) {
                tvEmptyTitleSub?.text = this.getString(R.string.string_end_person)
            } else {
                val noLoginStr = SpannableStringUtils.getBuilder(this.getString(R.string.string_empty_person_login))
                        .setProportion(1.1f)
                        .append(this.getString(R.string.string_end_person_login))
                        .create()
                tvEmptyTitleSubNoLogin?.text = noLoginStr
            }
        } else {
            if (DataCenter.instance.isLogin) {
                tvEmptyTitleSub?.text = "\n\n\n" + this.getString(R.string.string_empty_person)
            } else {
                val noLoginStr = SpannableStringUtils.getBuilder("\n\n\n" + this.getString(R.string.string_empty_person_login))
                        .setProportion(1.1f)
                        .append(this.getString(R.string.string_end_person_login))
                        .create()
                tvEmptyTitleSubNoLogin?.text = noLoginStr
            }
        }
    }

    /**
     * The title button opens the filter for logged-in users and the login dialog for guests.
     * btnClear drops every filter and resets cate and the label before reloading. btnReset reopens
     * the filter screen.
     */
    override fun onViewClicked(view: View) {
        if (view == this.view!!.findViewById<TextView>(R.id.tv_right)) {
            if (DataCenter.instance.isLogin) {
                (parentFragment as MainFragment).extraTransaction()
                        .startForResultDontHideSelf(FilterFragment(), FILTER_BACK)
            } else {
                goToLogin()
            }
        } else if (view == btnClear) {
            mParamsMap.clear()
            mCate = "1"
            this.view!!.findViewById<TextView>(R.id.tv_right).text = getString(R.string.string_filter)
            preRequest()
        } else if (view == btnReset) {
            (parentFragment as MainFragment).extraTransaction()
                    .startForResultDontHideSelf(FilterFragment(), FILTER_BACK)
        } else if (view == btnClearNoLogin) {
            goToLogin()
        }
    }

    /**
     * Restarts from the first page: it clears footers and rows so that personListResult sees an
     * empty adapter, then requests with the current mParamsMap.
     */
    private fun preRequest() {
        mPageIndex = PAGE_START
        mCommonAdapter.removeAllFooterView()
        mCommonAdapter.setNewData(null)
        addCommonParams()
        mPresenter?.getPersonList(mParamsMap)
    }

    private lateinit var mParamsMap: HashMap<String, String>

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The returned map replaces mParamsMap outright, so earlier filter keys are not merged in.
        if (requestCode == FILTER_BACK && resultCode == Activity.RESULT_OK && data != null) {
            val map = data.getSerializable(FILTER_PARAMS) as HashMap<String, String>
            this.view!!.findViewById<TextView>(R.id.tv_right).text = getString(R.string.string_filtered)
            mParamsMap = map
            preRequest()
        }
    }

    private fun goToLogin() {
        // When the dialog completes, the hosting activity is finished and a LoginEvent carrying
        // the register flag and phone is posted on the default EventBus.
        val dialog = LoginRegisterDialog(_mActivity, object : LoginRegisterDialog.SendTextListener {
            override fun complete(isRegister: Boolean, phone: String) {
                _mActivity.finish()
                EventBus.getDefault().post(LoginEvent(isRegister, phone))
            }
        })
        dialog.show()
    }

    companion object {
        const val FILTER_PARAMS = "FILTER_PARAMS"
        /**
         * Request code that links the startForResultDontHideSelf calls to onFragmentResult.
         */
        const val FILTER_BACK = 0x111
    }
}
