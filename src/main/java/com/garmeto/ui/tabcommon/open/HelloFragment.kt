/*
 * Shows a daily list of recommended users to greet, in two titled sections laid out in a
 * four-column grid. The user can send greetings to the checked users or toggle automatic greeting.
 * The RecommentHelloData read in getExtrasData fills the subtitle and the switch label right away,
 * while the section list is built 200 ms after the enter animation. Clicks go to the presenter,
 * which answers through two callbacks: sayResult closes the page on success, and setResult flips
 * the isauto flag and refreshes the switch.
 */
package com.garmeto.ui.tabcommon.open

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.RecommendSectionData
import com.garmeto.http.entity.RecommentHelloData
import com.garmeto.mvp.Contract
import com.garmeto.mvp.HelloPresenterImpl
import kotlinx.android.synthetic.main.fragment_hello_recommend.*
import me.yokeyword.fragmentation.anim.FragmentAnimator

class HelloFragment : BaseFragment<Contract.HelloView, HelloPresenterImpl>(), Contract.HelloView {

    companion object {
        private const val EXTRA_DATA = "EXTRA_DATA"

        fun instance(result: RecommentHelloData?): HelloFragment {
            val fragment = HelloFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_DATA, result)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: RecommendHelloItemAdapter? = null
    /**
     * A null passed to instance gives an empty recommendation, so the page opens empty.
     */
    private lateinit var mData: RecommentHelloData

    override fun createPresenterInstance(): HelloPresenterImpl {
        return HelloPresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {
        mData = bundle.getSerializable(EXTRA_DATA) as RecommentHelloData? ?: RecommentHelloData("", "", null, null)
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_hello_recommend
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun doLogicFunc() {
        // The back button is hidden, and the right title button serves as skip.
        setBackVisible(false)
        setTitle(R.string.string_everyday_recommend)
        setTitleRight(R.string.string_jump, R.color.selector_base_blue_color)
        initViewData()
        fragmentAnimator = FragmentAnimator(R.anim.v_fragment_enter, R.anim.v_fragment_exit,
                R.anim.no_anim, R.anim.no_anim)
        attachClickListener(tv_right)
        attachClickListener(btn_say_hello)
        attachClickListener(tv_open_switch)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        if (mData != null) {
            // The section data is posted on the subtitle view and filled in 200 ms after the enter
            // animation ends.
            tv_title_sub.postDelayed({ setViewData() }, 200)
        }
    }

    private fun initViewData() {
        tv_title_sub.text = StringUtils.nullToStr(mData.describe)
        setSwitchState()
        // The grid has four columns, and scrolling is disabled in both directions, so the grid
        // itself never scrolls.
        rv_interest?.layoutManager = object : GridLayoutManager(_mActivity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        mAdapter = RecommendHelloItemAdapter(this)
        mAdapter?.bindToRecyclerView(rv_interest)
        rv_interest?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                // A null parent counts as position 0, which still receives the offset.
                val adapterPosition = parent?.getChildAdapterPosition(view!!) ?: 0
                val margin = ViewUtils.dp2px(14f).toInt()
                // 仅第一行的条目加底部间距
                if(adapterPosition<4){
                    if(outRect!=null){
                        outRect.bottom =margin/4
                    }
                }
            }
        })
    }

    private fun setViewData() {
        // Both headers are always added, even when a list is null. For example, two items in one
        // and a null two give four entries: header, two items, header.
        val sectionList: MutableList<RecommendSectionData> = mutableListOf()
        sectionList.add(RecommendSectionData(true, "关爱萌新"))
        mData.one?.forEach {
            sectionList.add(RecommendSectionData(it))
        }
        sectionList.add(RecommendSectionData(true, "共同爱好"))

        mData.two?.forEach {
            sectionList.add(RecommendSectionData(it))
        }
        mAdapter?.setNewData(sectionList)
    }

    private fun setSwitchState() {
        // Any value other than "1", including null, counts as off, so the label offers to switch
        // automatic greeting on and is shown in blue.
        if (mData.isauto != "1") {
            tv_open_switch.text = getString(R.string.string_open_say_hello)
            tv_open_switch.setTextColor(ContextCompat.getColor(_mActivity, R.color.blue_press))
        } else {
            tv_open_switch.text = getString(R.string.string_close_say_hello)
            tv_open_switch.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_hint))
        }
    }

    override fun sayResult(isSuccess: Boolean) {
        if (isSuccess) {
            pop()
        }
    }

    override fun setResult(isSuccess: Boolean) {
        if (isSuccess) {
            // The flag is flipped locally only after the presenter reports success, which keeps
            // the label in step with the request sent from onViewClicked.
            if (mData.isauto != "1") {
                mData.isauto = "1"
            } else {
                mData.isauto = "0"
            }
            setSwitchState()
        }
    }

    override fun onViewClicked(view: View) {
        when (view) {
        //跳过
            tv_right -> {
                pop()
            }
        //打招呼开关
            tv_open_switch -> {
                // Passes true when the flag is currently off, which asks to switch automatic
                // greeting on.
                mPresenter?.setSayHello(mData.isauto != "1")
            }
        //发送打招呼
            btn_say_hello -> {
                // Nothing is sent unless at least one item is checked. The checked items are
                // passed through StringUtils.formatWithComma.
                if (EmptyUtils.isNotEmpty(mAdapter?.checkedItem)) {
                    // The !! depends on the emptiness check just above.
                    mPresenter?.sayHello(StringUtils.formatWithComma(mAdapter?.checkedItem!!))
                }
            }
        }
    }
}
