package net.pelvevik.androidcolocator.ordering

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.vancouverpride.R

/** Moves between the ordering screens of the main screen, keeping Back through them. */
class OrderingNavigator(val activity: MainMobileActivity) {

    /** Shows [fragmentClass] over the screen shown; Back returns to it. */
    fun push(fragmentClass: Class<out GOBaseFragment>, args: Bundle?) {
        // If the shown fragment is missing or is not a GOBaseFragment, nothing happens.
        val shown = activity.supportFragmentManager.findFragmentById(R.id.fragment) as? GOBaseFragment ?: return
        activity.pushFragment(shown, fragmentClass, args)
    }

    /** Back to the screen before. */
    fun back() {
        activity.supportFragmentManager.popBackStack()
    }

    /** Back to the first screen of ordering, the vendor list. */
    fun backToStart() {
        // A null name with INCLUSIVE pops every entry, not just the top one.
        activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
