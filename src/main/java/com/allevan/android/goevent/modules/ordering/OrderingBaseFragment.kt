/*
 * Sets up what every ordering fragment shares during onCreate: a basket persistence built from the
 * attached context, the shared Ordering mode and helper objects, and the host activity's
 * navigator. Subclasses can use navigator only after their call to super.onCreate returns.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import net.pelvevik.androidcolocator.ordering.OrderingNavigator

abstract class OrderingBaseFragment : GOBaseFragment() {

    /**
     * Stays null when no context is attached during onCreate, so callers reach it through safe
     * calls.
     */
    protected var basketPersistence: Ordering.BasketPersistence? = null
        private set

    protected val orderingMode = Ordering.OrderingMode

    protected val orderingHelper = Ordering.OrderingHelper

    protected lateinit var navigator: OrderingNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let {
            basketPersistence = Ordering.BasketPersistence.from(it)
        }

        // The cast requires a MainMobileActivity host; any other activity throws
        // ClassCastException here.
        navigator = (activity as MainMobileActivity).navigator
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
