package com.jalnoren.widgets.loading

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.R
import com.jalnoren.utils.Logger
import com.jalnoren.utils.ResourceUtil
import com.jalnoren.utils.frameanimation.FrameAnimation
import com.jalnoren.utils.frameanimation.FrameAnimations
import com.sinyee.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.sinyee.jalnoren.base.AppContext
import com.sinyee.jalnoren.base.proxy.AnalysisManager
import com.sinyee.jalnoren.utils.HandlerUtil
import com.sinyee.jalnoren.utils.NotchScreenUtil
import com.superdo.magina.autolayout.util.AutoLayoutUtil
import com.superdo.magina.autolayout.widget.AutoFrameLayout

/**
 * 功能：BB项目定制的 Loading，含关闭按钮
 **/
class BBLoadingLayout @JvmOverloads constructor(
    private val mContext: Context,
    private val mAttrs: AttributeSet? = null,
    private val mDefStyleAttr: Int = 0
) : AutoFrameLayout(mContext, mAttrs, mDefStyleAttr) {
    private lateinit var loadingBgView: View
    private lateinit var loadingIv: ImageView
    private lateinit var loadingTitleTv: TextView
    private lateinit var ivClose: ImageView

    // 是否已经彻底销毁了
    private var detached = false
    private var frameAnimation: FrameAnimation? = null
    /**
     * Holds whichever enter or exit sequence is running; it is set to null only in
     * onDetachedFromWindow.
     */
    private var animatorSet: AnimatorSet? = null

    // loading文本
    private val loadingText = ResourceUtil.getString(R.string.bb_common_loading)

    // loading 角色帧动画列表
    private val characterList =
        arrayListOf(R.array.qiqi_frame_array, R.array.miaomiao_frame_array, R.array.tutu_frame_array)
    /**
     * Starts at -1 so that the first getNextCharacterIndex call returns 0, the first character.
     */
    private var characterIndex = -1
    /**
     * Holds the dot suffix last shown; getDotText moves it one step through its cycle on each
     * call.
     */
    private var dotText = ""
    /**
     * A self-rescheduling tick: each run updates the title and posts itself again, so the dots
     * keep cycling every 700 ms until the runnable is removed in onDetachedFromWindow.
     */
    private val titleUpdater: Runnable = Runnable {
        updateTitle()
        scheduleTitleUpdate()
    }

    private fun log(msg: String) {
        Logger.log("${TAG}, $msg")
    }

    /**
     * Cancels the previous sequence and drops the listeners attached to the set itself, then
     * installs a fresh empty set for the caller to fill, so only one enter or exit sequence is
     * ever held.
     */
    private fun resetAnimatorSet() {
        animatorSet?.cancel()
        animatorSet?.removeAllListeners()
        animatorSet = AnimatorSet()
    }

    init {
        // The layout is inflated into this view, so the child lookups below search this layout's
        // own children.
        val root = View.inflate(mContext, R.layout.bb_loading_layout, this)
        loadingBgView = root.findViewById(R.id.loadingBgView)
        loadingIv = root.findViewById(R.id.loadingIv)
        loadingTitleTv = root.findViewById(R.id.loadingTitleTv)
        ivClose = root.findViewById(R.id.ivClose)
        ivClose.visibility = View.GONE

        ShapeBuilder.create().strokeWidth(1).backgroundColor(R.color.loading_circle_bg).into(loadingBgView)
        // The circle and the character both start at scale 0, so the enter sequence grows them
        // from nothing.
        loadingBgView.scaleX = 0f
        loadingBgView.scaleY = 0f

        loadingIv.scaleX = 0f
        loadingIv.scaleY = 0f
        // The pivot is 350 by 513 scaled units, reduced to 80% of that on a pad, so the scale
        // animations grow and shrink the character around that point.
        loadingIv.pivotX = AutoLayoutUtil.scaledSize(350) * if (ResourceUtil.isPad()) 0.8f else 1.0f
        loadingIv.pivotY = AutoLayoutUtil.scaledSize(513) * if (ResourceUtil.isPad()) 0.8f else 1.0f

        // Android 关闭按钮的约束位置需要考虑刘海屏
        val notchSize = NotchScreenUtil.getNotchSize(AppContext.get())
        // A notch size of 0 means none was reported, and the close button then gets the fixed 20
        // offset instead.
        val leftMargin = if (notchSize == 0f) 20f else notchSize
        AutoLayoutUtil.setMargin(ivClose, 0f, 0f, leftMargin, 15f, 0f, 0f)

        // The dot animation starts here at construction time, before the layout is ever shown, and
        // runs whether or not the layout is visible.
        updateTitle()
        scheduleTitleUpdate()

        // The layout stays hidden until showLoadingNow makes it visible.
        this.visibility = View.GONE
    }

    private fun updateTitle() {
        loadingTitleTv.text = loadingText + getDotText()
    }

    /**
     * The cycle runs "" to ".  ", then to ".. " through the else branch, then to "...", then back
     * to ".  ", so after the first call the suffix is always three characters wide.
     */
    private fun getDotText(): String {
        dotText = when (dotText) {
            "" -> ".  "
            ".. " -> "..."
            "..." -> ".  "
            else -> ".. "
        }
        return dotText
    }

    /**
     * For example, with three characters the returned indexes run 0, 1, 2, 0, 1 and so on.
     */
    private fun getNextCharacterIndex(): Int {
        if (++characterIndex >= characterList.size) {
            characterIndex = 0
        }
        return characterIndex
    }

    private fun scheduleTitleUpdate() {
        // The tick is posted on the title view, and onDetachedFromWindow removes it from that same
        // view.
        loadingTitleTv.postDelayed(titleUpdater, 700)
    }

    /**
     * The circle grows past full size first; the character then grows while the circle settles,
     * and both settle at scale 1.
     */
    private fun playCharacterEnter(frameArrayId: Int) {
        val bgAnim1 = ObjectAnimator.ofPropertyValuesHolder(
            loadingBgView,
            PropertyValuesHolder.ofFloat("scaleX", 0f, 1.1f),
            PropertyValuesHolder.ofFloat("scaleY", 0f, 1.1f)
        ).setDuration(250)

        val bgAnim2 = ObjectAnimator.ofPropertyValuesHolder(
            loadingBgView,
            PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f)
        ).setDuration(100)

        val imgAnim1 = ObjectAnimator.ofPropertyValuesHolder(
            loadingIv,
            PropertyValuesHolder.ofFloat("scaleX", 0f, 1.1f),
            PropertyValuesHolder.ofFloat("scaleY", 0f, 1.1f)
        ).setDuration(150)

        val imgAnim2 = ObjectAnimator.ofPropertyValuesHolder(
            loadingIv,
            PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f)
        ).setDuration(150)

        bgAnim1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The frame animation for this character is created only once the circle has finished
            // its first growth.
            override fun onAnimationEnd(animation: Animator) {
                log("characterEnter bgAnim1 onAnimationEnd111")
                // onDetachedFromWindow sets detached before it cancels the set, so a cancel that
                // still reaches this child listener creates no new frame animation.
                if (detached) {
                    return
                }
                log("characterEnter bgAnim1 onAnimationEnd222")
                val newAnimation = FrameAnimations.create(
                    loadingIv,
                    frameArrayId,
                    FRAME_RATE,
                )
                // The previous character's animation is released before it is replaced, so only
                // one frame animation ever holds loadingIv.
                frameAnimation?.release()
                frameAnimation = newAnimation
                frameAnimation?.setAnimationListener(FrameAnimationCallback(this@BBLoadingLayout))
                frameAnimation?.setLooping(true)
                frameAnimation?.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        resetAnimatorSet()
        animatorSet?.apply {
            val settleAndGrowSet = AnimatorSet()
            settleAndGrowSet.playTogether(bgAnim2, imgAnim1)
            // Timeline: bgAnim1 runs for 250 ms, then bgAnim2 (100 ms) and imgAnim1 (150 ms) run
            // together for 150 ms, then imgAnim2 runs for 150 ms, making 550 ms in all.
            playSequentially(bgAnim1, settleAndGrowSet, imgAnim2)
            start()
        }
    }


    /**
     * Shrinks the character over 250 ms, and 100 ms after the set starts it shrinks the circle
     * over 150 ms, so both reach scale 0 together at 250 ms.
     */
    private fun playExitAnimation() {
        val bgAnim1 = ObjectAnimator.ofPropertyValuesHolder(
            loadingBgView,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        ).setDuration(150)

        bgAnim1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                log("characterExit bgAnim1 onAnimationEnd111")
                // Ending the exit starts the next character's enter, so the characters rotate in a
                // loop.
                playCharacterEnter(characterList[getNextCharacterIndex()])
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        val imgAnim1 = ObjectAnimator.ofPropertyValuesHolder(
            loadingIv,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        ).setDuration(250)

        resetAnimatorSet()
        animatorSet?.apply {
            play(imgAnim1)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // bgAnim1 is started by a post rather than by the set, so it is not part of
                    // the set that resetAnimatorSet cancels.
                    postDelayed({
                        bgAnim1.start()
                    }, 100)
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            start()
        }

    }

    /**
     * 调此方法前，请做是否需要展示loading的判断
     */
    fun showLoadingNow() {
        // Makes the layout visible, records the show and starts a timed event, then brings in the
        // next character; all of this runs on the UI thread.
        HandlerUtil.runOnUiThread {
            this.visibility = View.VISIBLE
            log("showLoading 2222")
            // 记录事件
            AnalysisManager.aiolos().recordEvent("D539EAEBB_F825_4E0E_430D_15E66338F798")
            // 开始记录时长
            AnalysisManager.aiolos().startEvent("J6D92D43C_C9E9_4C3D_E0BE_72BB5EDFE2BD")

            // Each show moves on to the next character, so repeated shows do not always start with
            // the same one.
            playCharacterEnter(characterList[getNextCharacterIndex()])
        }
    }

    /**
     * Links the frame animation to the layout: a reported stop starts the exit sequence, and the
     * other two callbacks only log.
     */
    private class FrameAnimationCallback(val layout: BBLoadingLayout) : FrameAnimations.FrameAnimationListener {
        override fun onFrameStopped() {
            layout.log("AnimationStopped")
            layout.playExitAnimation()
        }

        override fun onFrameUpdate(resourceId: Int, bitmap: Bitmap?) {
            layout.log("onUpdate")
        }

        override fun onFrameRepeat() {
            layout.log("onAnimationRepeat")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attached again after a detach: frame animations may be created again, and a shown layout
        // brings in a character at once.
        if (detached) {
            detached = false
            if (visibility == View.VISIBLE) playCharacterEnter(characterList[getNextCharacterIndex()])
        }
    }

    override fun onDetachedFromWindow() {
        log("onDetachedFromWindow")
        loadingTitleTv.removeCallbacks(titleUpdater)
        // The flag must be set before the set is cancelled so that the enter listener can see it.
        detached = true
        resetAnimatorSet()
        animatorSet?.cancel()
        animatorSet = null
        frameAnimation?.release()
        frameAnimation = null
        super.onDetachedFromWindow()
    }

    /**
     * 展示。会自己判断当前的loading是否已经展示，不需要外部请求方先判断
     */
    fun requestShowLoading() {
        log("showLoading 1111")
        HandlerUtil.runOnUiThread {
            log("showLoading 1111")
            // This check keeps repeated requests from recording the show again and restarting the
            // timed event.
            if (this.visibility == View.VISIBLE) {
                return@runOnUiThread
            }
            showLoadingNow()
        }
    }

    fun setOnCloseListener(listener: View.OnClickListener) {
        ivClose.setOnClickListener(listener)
        // The close button stays hidden until a listener is set, and it stays visible from then
        // on.
        ivClose.visibility = View.VISIBLE
    }

    /**
     * 关闭。当前Loading将会马上被GONE
     */
    fun requestHideLoading() {
        HandlerUtil.runOnUiThread {
            log("hideLoading 1111")
            // This check stops a second hide from ending the timed event again; requestFinishHide
            // can still be called on its own without changing visibility.
            if (View.GONE == this.visibility) {
                return@runOnUiThread
            }
            this.visibility = View.GONE
            requestFinishHide()
        }
    }

    /**
     * 停止动画并结束时长记录
     */
    fun requestFinishHide() {
        HandlerUtil.runOnUiThread {
            log("hideLoading 2222")
            // The same id that showLoadingNow passes to startEvent is ended here, so the recorded
            // time spans from show to hide.
            frameAnimation?.stop()
            animatorSet?.pause()
            // 结束记录时长
            AnalysisManager.aiolos().endEvent("J6D92D43C_C9E9_4C3D_E0BE_72BB5EDFE2BD")
        }
    }

    companion object {

        const val TAG = "BBLoadingLayout_TAG"

        /**
         * This is the rate passed to FrameAnimations.create for every character.
         */
        const val FRAME_RATE = 7

        fun debugLog(msg: String) {
            Logger.log("$TAG, $msg")
        }
    }
}
