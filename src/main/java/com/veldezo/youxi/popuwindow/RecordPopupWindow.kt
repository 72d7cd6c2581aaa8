/*
 * Shows a full-width popup menu of seven entries and reports which one the user picked. The
 * constructor inflates the layout and sets the window's size, focus and animation. It then wires
 * each entry so that a tap calls the listener with CLICK and that entry's number from 1 to 7, then
 * dismisses the window. A touch listener on the root view closes the window when a finger lifts
 * outside the layout_pop area. Callers build it and then show it with one of PopupWindow's show
 * methods.
 */
package com.veldezo.youxi.popuwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener

@SuppressLint("InflateParams")
class RecordPopupWindow(context: Context, private val onActionListener: OnActionListener) : PopupWindow() {

    /**
     * Root of the inflated layout, through which every entry lookup and the bounds check go.
     */
    private val mMenuView: View

    init {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the root's own layout params are not applied and the
        // width and height set below decide the window's size.
        mMenuView = inflater.inflate(R.layout.pop_record, null)

        this.contentView = mMenuView
        //设置弹出窗体的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体的高
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置弹出窗体可点击
        this.isFocusable = true
        //设置弹出窗体动画效果
        this.animationStyle = R.style.AppTheme_PopStyle

        mMenuView.findViewById<TextView>(R.id.layout_type_1).setOnClickListener {
            // The number is boxed as the listener's payload, so receivers read it back as an Int;
            // tapping the third entry delivers (CLICK, 3).
            onActionListener.onAction(CLICK, 1)
            this.dismiss()
        }
        mMenuView.findViewById<TextView>(R.id.layout_type_2).setOnClickListener {
            onActionListener.onAction(CLICK, 2)
            this.dismiss()
        }
        mMenuView.findViewById<TextView>(R.id.layout_type_3).setOnClickListener {
            onActionListener.onAction(CLICK, 3)
            this.dismiss()
        }
        mMenuView.findViewById<TextView>(R.id.layout_type_4).setOnClickListener {
            onActionListener.onAction(CLICK, 4)
            this.dismiss()
        }
        mMenuView.findViewById<TextView>(R.id.layout_type_5).setOnClickListener {
            onActionListener.onAction(CLICK, 5)
            this.dismiss()
        }
        mMenuView.findViewById<TextView>(R.id.layout_type_6).setOnClickListener {
            onActionListener.onAction(CLICK, 6)
            this.dismiss()
        }
        mMenuView.findViewById<TextView>(R.id.layout_type_7).setOnClickListener {
            onActionListener.onAction(CLICK, 7)
            this.dismiss()
        }
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(OnTouchListener { v, event ->
            val top = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).top
            val bottom = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).bottom
            val left = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).left
            val right = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).right
            val x = event.x
            val y = event.y
            // Only the lift of the finger is checked, so a drag that starts inside and ends
            // outside also closes the window. For example, if layout_pop spans y 200 to 800,
            // lifting at y 100 dismisses it.
            if (event.action == MotionEvent.ACTION_UP) {
                if (x < left || x > right || y < top || y > bottom) {
                    this@RecordPopupWindow.dismiss()
                }
            }
            // Returning true consumes every touch that reaches the root view, whether it lands
            // inside or outside the box.
            true
        })

    }


    companion object {

        /**
         * Action code passed as the first listener argument for every entry tap.
         */
        const val CLICK = "RecordPopupWindow.CLICK"
    }


}
