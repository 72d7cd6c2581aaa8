/*
 * Hosts two tab children, NetShoppingFragment and LocalLifeFragment, in the expend_content
 * container and switches between them with fade transactions while recolouring the tab labels and
 * underlines. onViewCreated pads the container below the status bar on Lollipop and later, wires
 * the two tab layouts to changeTab, then calls setupFragments, which adds or reuses both children
 * hidden and shows the one at mTabIndex. changeTab moves between them through showTab, which
 * tracks the visible child in mTabIndex. showFragment instead creates children lazily and tracks
 * them in mFragments and mLastIndex.
 */
package com.veldezo.youxi.fragment

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.utils.UIUtils

class ExpendMoneyFragment : BaseFragment() {

    /**
     * Children created on first use by showFragment, indexed by tab position and kept apart from
     * mTabFragments.
     */
    private val mFragments = arrayOfNulls<Fragment>(2)
    private var mTabFragments = arrayOfNulls<Fragment>(2)
    /**
     * -1 means showFragment has shown nothing yet, so there is no previous child to hide.
     */
    private var mLastIndex = -1
    /**
     * Position of the visible child in mTabFragments; showTab hides the child at this index before
     * replacing it.
     */
    private var mTabIndex = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById<RelativeLayout>(R.id.layout_container).setPadding(0, UIUtils.getStatusBarHeight(context), 0, 0)
        }

        view.findViewById<LinearLayout>(R.id.layout_net_shopping).setOnClickListener { changeTab(0) }
        view.findViewById<LinearLayout>(R.id.layout_local_life).setOnClickListener { changeTab(1) }

        setupFragments()
    }

    private fun setupFragments() {
        // Class names double as fragment tags, so findFragmentByTag can find these same children
        // again.
        val cs = arrayOf<Class<*>>(NetShoppingFragment::class.java, LocalLifeFragment::class.java)
        val transaction = fragmentManager!!.beginTransaction()
        for (i in cs.indices) {
            // children restored after a recreation are reused; new ones are added
            mTabFragments[i] = fragmentManager!!.findFragmentByTag(cs[i].name)
                    ?: Fragment.instantiate(context, cs[i].name).also { transaction.add(R.id.expend_content, it, cs[i].name) }
            transaction.hide(mTabFragments[i]!!)
        }
        transaction.commit()
        // Runs as a second transaction after the one that added and hid both children, so index 0
        // becomes visible once both exist; with mTabIndex starting at 0 the first tab shows
        // without a click.
        fragmentManager!!.beginTransaction().show(mTabFragments[mTabIndex]!!).commit()
    }

    private fun showTab(position: Int) {
        // Tapping the tab already shown returns early, so no transaction or animation runs.
        if (position == mTabIndex) {
            return
        }

        // mTabIndex changes only after hide has read it, so going from 0 to 1 shows child 1 and
        // hides child 0.
        fragmentManager!!.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .show(mTabFragments[position]!!)
                .hide(mTabFragments[mTabIndex]!!)
                .also { mTabIndex = position }
                .commit()
    }

    private fun showFragment(position: Int) {
        if (position == mLastIndex) {
            return
        }

        val fragmentTransaction = fragmentManager!!.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)

        //如果Fragment还没有创建
        if (mFragments[position] == null) {
            mFragments[position] = when (position) {
                0 -> NetShoppingFragment()
                1 -> LocalLifeFragment()
                else -> NetShoppingFragment()
            }
            fragmentTransaction.add(R.id.expend_content, mFragments[position]!!)
        } else {
            fragmentTransaction.show(mFragments[position]!!)
        }

        // The hide joins the same transaction as the add or show, so both changes fade together.
        if (mLastIndex != -1) {
            fragmentTransaction.hide(mFragments[mLastIndex]!!)
        }
        mLastIndex = position

        fragmentTransaction.commit()
    }

    private fun changeTab(position: Int) {
        showTab(position)

        // Position 0 gives the net shopping label text_black and the local life label text_while;
        // any other position swaps them.
        val selectedColor = ContextCompat.getColor(context!!, R.color.text_black)
        val unselectedColor = ContextCompat.getColor(context!!, R.color.text_while)

        view!!.findViewById<TextView>(R.id.tv_net_shopping).setTextColor(
                if (position == 0) selectedColor else unselectedColor)

        view!!.findViewById<TextView>(R.id.tv_local_life).setTextColor(
                if (position == 0) unselectedColor else selectedColor)

        // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift.
        view!!.findViewById<View>(R.id.view_net_shopping).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        view!!.findViewById<View>(R.id.view_local_life).visibility = if (position != 0) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_expend_money, container, false)
    }

}
