/*
 * Shows recommended people as a deck of swipeable cards, where the top card is adapter position 0.
 * Lazy init asks the presenter for data, and resultRecommendData builds the deck by linking the
 * RecyclerView, CardLayoutManager, MyItemTouchHelper and CardItemTouchHelperCallback. A swiped
 * card, whether dragged by hand or slid by btn_one's animation, goes through the callback's
 * onSwiped, which reports a dislike to the presenter. noLikeResult then pulses the button and
 * hides the deck once the adapter is empty. The greeting and chat buttons act on the current top
 * card, which getCurrentData reads from the adapter.
 */
package com.garmeto.ui.tab_two

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.animation.Interpolator

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.CurRecommendData
import com.garmeto.mvp.Contract
import com.garmeto.mvp.RecommendPresenterImpl
import com.garmeto.ui.tab_four.SingleChatFragment
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.widget.cardswipelayout.CardItemTouchHelperCallback
import com.garmeto.widget.cardswipelayout.CardLayoutManager
import com.garmeto.widget.cardswipelayout.OnSwipeListener
import com.garmeto.widget.cardswipelayout.helper.MyItemTouchHelper

import kotlinx.android.synthetic.main.fragment_current_swipe_recommend.*

class CurrentRecommendSwipeFragment : BaseFragment<Contract.RecommendView, RecommendPresenterImpl>(), Contract.RecommendView {
    // Assigned only in setMyRecyclerView, so it stays uninitialized until a non-empty result
    // arrives.
    private lateinit var mCommonAdapter: RecommendItemAdapter

    override fun createPresenterInstance(): RecommendPresenterImpl = RecommendPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_current_swipe_recommend

    // The recommendation request waits for lazy init rather than running as soon as the view
    // exists.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mPresenter?.recommend()
    }

    override fun doLogicFunc() {
        setTitle(R.string.string_current_recommend)
        setEmptyView("", "")
        btn_one.attachClickListener()
        btn_two.attachClickListener()
        btn_three.attachClickListener()
    }

    private fun setListener() {
        // Both whole-card taps and child-view taps open the detail page for the id of the tapped
        // card.
        mCommonAdapter.setOnItemClickListener { adapter, _, position -> start(PersonDetailFragment.instance((adapter.data[position] as CurRecommendData).id)) }
        mCommonAdapter.setOnItemChildClickListener { adapter, _, position -> start(PersonDetailFragment.instance((adapter.data[position] as CurRecommendData).id)) }
    }

    override fun resultRecommendData(result: List<CurRecommendData>?) {
        if (EmptyUtils.isNotEmpty(result)) {
            btn_one.visibility = View.VISIBLE
            // Records the deck size for btn_one's guard, and onSwiped refreshes it after each
            // swipe.
            DataCenter.instance.swipeCount = result?.size ?: 0
            // The non-null assertion relies on the non-empty check above.
            setMyRecyclerView(result!!)
        } else {
            btn_one.visibility = View.GONE
        }
    }

    private var touchHelperCallback: CardItemTouchHelperCallback<CurRecommendData>? = null
    private fun setMyRecyclerView(result: List<CurRecommendData>) {
        // The return value is ignored, so this call changes nothing.
        recyclerView?.hasFixedSize()
        recyclerView?.setItemViewCacheSize(3)
        mCommonAdapter = RecommendItemAdapter()

        touchHelperCallback = CardItemTouchHelperCallback<CurRecommendData>(recyclerView, mCommonAdapter, result)
        touchHelperCallback?.setOnSwipedListener(object : OnSwipeListener<CurRecommendData> {
            override fun onSwiping(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int) {}

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, t: CurRecommendData?, direction: Int) {
                // Stores the adapter's size as the callback leaves it after the swipe.
                DataCenter.instance.swipeCount = mCommonAdapter.data.size
                // A card without an id is still reported, with an empty id.
                mPresenter?.nolike(t?.id ?: "")
            }

            // Runs when the callback reports the deck cleared, and hides both the slide button and
            // the list.
            override fun onSwipedClear() {
                btn_one.visibility = View.GONE
                recyclerView?.visibility = View.GONE
            }

            override fun onSelectedChanged(state: Int) {}

            override fun onRecoverEnd(mRecyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, direction: Int, simulation: Boolean, remove: Boolean) {}

            override fun startSwipeOut(mRecyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?) {}

            override fun clearView(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?) {}

        })

        // The helper and its callback each hold a reference to the other.
        val itemTouchHelper = MyItemTouchHelper(touchHelperCallback)
        touchHelperCallback?.setMyItemTouchHelper(itemTouchHelper)
        // The layout manager is handed the same helper that the callback was linked to.
        val layoutManager = CardLayoutManager(recyclerView, itemTouchHelper, true)
        layoutManager.setRecycleChildrenOnDetach(true)

        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = mCommonAdapter
        // Data is set before the helper attaches, so the first layout already has cards to stack.
        mCommonAdapter.setNewData(result)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        setListener()
    }

    // A failed dislike leaves the UI as it is; only success pulses the button and may hide an
    // emptied deck.
    override fun noLikeResult(isSuccess: Boolean) {
        if (isSuccess) {
            btnAnimator()
            if (EmptyUtils.isEmpty(mCommonAdapter.data)) {
                btn_one.visibility = View.GONE
                recyclerView?.visibility = View.GONE
            }
        }
    }

    override fun onViewClicked(view: View) {
        when (view) {
            // The slide needs more than one card. With swipeCount 1 the last card cannot be slid
            // off by the button.
            btn_one -> if (DataCenter.instance.swipeCount > 1) {
                val viewHolder = getTopViewHolder()
                simulateSlide(ItemTouchHelper.LEFT, viewHolder)
            }
            // With no deck, the presenter receives an empty id.
            btn_two -> mPresenter?.sendhello(getCurrentData()?.id ?: "")
            btn_three -> {
                // A missing top card or an empty id shows a toast and stops before the chat screen
                // opens.
                if (EmptyUtils.isEmpty(getCurrentData()?.id)) {
                    showToastMsg("对方已下线")
                    return
                }
                start(SingleChatFragment.instance(getCurrentData()?.name ?: "", getCurrentData()?.im ?: ""))
            }
        }
    }

    // The top card is always index 0; null when the deck is empty or was never built.
    private fun getCurrentData(): CurRecommendData? {
        return if (!::mCommonAdapter.isInitialized || EmptyUtils.isEmpty(mCommonAdapter.data))
            null
        else
            mCommonAdapter.data[0]
    }

    // The subtitle shows only when it has text. The button needs both a subtitle and a listener,
    // and btnStr itself is not checked.
    fun setEmptyView(title: String, subTitle: String? = "", btnStr: String? = "", listener: View.OnClickListener? = null) {
        tv_empty_title?.text = title
        if (EmptyUtils.isNotEmpty(subTitle)) {
            ViewUtils.setViewInVisible(false, tv_empty_title_sub)
            tv_empty_title_sub?.text = subTitle
        } else {
            ViewUtils.setViewInVisible(true, tv_empty_title_sub)
        }

        if (EmptyUtils.isNotEmpty(subTitle) && EmptyUtils.isNotEmpty(listener)) {
            ViewUtils.setViewInVisible(false, btn_empty)
            btn_empty?.text = btnStr
            btn_empty?.setOnClickListener(listener)
        } else {
            ViewUtils.setViewInVisible(true, btn_empty)
        }
    }

    private fun getTopViewHolder(): RecyclerView.ViewHolder? {
        // Returns null when position 0 has no laid-out view holder, and simulateSlide then does
        // nothing.
        return recyclerView.findViewHolderForAdapterPosition(0)
    }

    // Blocks a second simulated slide until the current animation ends.
    private var running: Boolean = false //标记是否正在执行动画
    private fun simulateSlide(swipingType: Int, viewHolder: RecyclerView.ViewHolder?) {
        if (running || viewHolder == null) return
        running = true
        val disappearView = viewHolder.itemView
        val rect = Rect()
        disappearView.getHitRect(rect)//获取这个item相对于父布局的Rect
        val pWidth = recyclerView.width //父布局宽度
        val curX = disappearView.x
        val extraOffsetX = 50
        val offsetX: Int = when (swipingType) {
            // Moves the card so its right edge ends 50px past the left border. With rect.right
            // 1000 and curX 40, offsetX is -1050 and the target X is -1010.
            ItemTouchHelper.LEFT -> -Math.max(rect.right, 0) - extraOffsetX
            // With parent width 1080 and rect.left 40, offsetX is 1040 + 50 = 1090 and the target
            // X is 1130.
            ItemTouchHelper.RIGHT -> Math.max(pWidth - rect.left, 0) + extraOffsetX
            else -> throw RuntimeException("未校验的类型！")
        }
        // Animates the absolute X property from the card's current position to curX + offsetX over
        // 800ms.
        val animator = ObjectAnimator.ofFloat(disappearView, "X", offsetX + curX)
                .setDuration(800)
        animator.interpolator = sInterpolator
        animator.addUpdateListener { animation ->
            //处理旋转角度
            val maxRotation = 8.0f
            val currentPlayTime = animation.currentPlayTime / 1000.0f
            // A reference position that grows linearly from 0 to the card width over the
            // animation's duration.
            val mChildInitX = currentPlayTime / (animation.duration / 1000.0f) * disappearView.width
            // Tilt is the card's distance from that reference, scaled by 8/500 and clamped to ±8
            // degrees. At the start, with x = 40, the tilt is 0.64 degrees.
            var rotation = (disappearView.x - mChildInitX) * maxRotation / 500.0f
            if (rotation > maxRotation) {
                rotation = maxRotation
            } else if (rotation < -maxRotation) {
                rotation = -maxRotation
            }
            disappearView.rotation = rotation
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {//动画开始时，标记当前行为移除行，就像手动滑动一样
                // Marks the card as leaving before it moves, as a hand swipe would.
                touchHelperCallback?.startSwipeOut(recyclerView, viewHolder)
            }

            // Resets the tilt and the running flag, then drives the callback through recovery and
            // onSwiped so the swipe is reported as if done by hand. The RIGHT path passes a null
            // holder to onRecoverEnd.
            override fun onAnimationEnd(animation: Animator) {
                disappearView.clearAnimation()
                disappearView.rotation = 0f
                running = false
                if (swipingType == ItemTouchHelper.LEFT) {
                    touchHelperCallback?.onRecoverEnd(recyclerView, viewHolder, ItemTouchHelper.LEFT, true, true)
                    touchHelperCallback?.onSwiped(viewHolder, ItemTouchHelper.LEFT)
                } else {
                    touchHelperCallback?.onRecoverEnd(recyclerView, null, ItemTouchHelper.RIGHT, true, true)
                    touchHelperCallback?.onSwiped(viewHolder, ItemTouchHelper.RIGHT)
                }
            }
        })
        // Starts the animation 50ms later, on the RecyclerView's message queue.
        recyclerView.postDelayed({ animator.start() }, 50)
    }

    private fun btnAnimator() {
        // Scales the button text 1.0 to 0.8 to 1.2 to 1.0 on both axes together, over one second.
        val animationX = ObjectAnimator.ofFloat(btn_one_text, "scaleX", 1.0f, 0.8F, 1.2F, 1.0F)
        val animationY = ObjectAnimator.ofFloat(btn_one_text, "scaleY", 1.0f, 0.8F, 1.2F, 1.0F)
        val animatorSet = AnimatorSet()
        animatorSet.play(animationX).with(animationY)
        animatorSet.duration = 1000
        animatorSet.start()
    }

    // Quintic ease-out, (v-1)^5 + 1. It maps 0 to 0, 0.5 to 0.96875 and 1 to 1, so the card covers
    // most of its distance early.
    private var sInterpolator: Interpolator = Interpolator { v ->
        val t = v - 1.0f
        t * t * t * t * t + 1.0f
    }

}
