package com.allevan.android.goevent.goframework

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.navigation.FeatureHelper

/**
 * Shows one fragment on its own, named by the intent (see FeatureHelper.createIntent).
 */
open class GOOneFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // On recreation the fragment manager restores the fragment. Replacing it here would throw
        // away the restored one and its state.
        if (savedInstanceState == null) {
            // Without this extra, the container stays empty.
            intent.getStringExtra(FeatureHelper.EXTRA_FRAGMENT)?.let { name ->
                @Suppress("UNCHECKED_CAST")
                replaceFragment(Class.forName(name) as Class<out Fragment>,
                    intent.getBundleExtra(FeatureHelper.EXTRA_FRAGMENT_ARGS))
            }
        }
    }

    /** Shows a new [fragmentClass] with [fragmentArgs] in place of the current one. */
    fun replaceFragment(fragmentClass: Class<out Fragment>, fragmentArgs: Bundle?) {
        // The class needs a public no-argument constructor, or getConstructor throws.
        val fragment = fragmentClass.getConstructor().newInstance()
        fragment.arguments = fragmentArgs
        // commit, not commitNow: the fragment is attached after this returns.
        supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
    }

    open fun getLayoutResId(): Int = R.layout.go_one_fragment_activity

    /** Whether the fragments here may paint their background early (see FastBackgroundDrawing). */
    open fun onFastBackgroundDrawingRequested(): Boolean = true
}
